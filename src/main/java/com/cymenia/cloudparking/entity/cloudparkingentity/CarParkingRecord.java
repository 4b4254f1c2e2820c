/*
 * Holds one parking record as sixteen text fields with plain getters and setters; unlike the other
 * entity classes here it is not Parcelable. Four fields have two accessor pairs, one with
 * lower-case names such as getPlateid and one camel-case such as getPlateId, and both pairs read
 * and write the same field. No value is parsed or checked, and unset fields stay null.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

public class CarParkingRecord {
    private String plateid;
    private String intime;
    private String outtime;
    private String parkid;
    private String createTime;
    private String carType;
    private String chargePlan;
    private String communityId;
    private String id;
    private String recordId;
    private String lockStatus;
    private String parkName;
    /**
     * Kept as the text it was given; the class does not derive it from intime and outtime.
     */
    private String stopTime;
    private String inImageName;
    private String outImageName;
    private String inOut;

    /**
     * Leaves all sixteen fields null.
     */
    public CarParkingRecord() {
    }

    /**
     * Sets seven fields, with parkName first rather than plateid; the other nine, such as id,
     * recordId, lockStatus and outImageName, stay null until their setters run.
     */
    public CarParkingRecord(String parkName, String plateid, String intime, String outtime, String parkid, String stopTime, String inImageName) {
        this.parkName = parkName;
        this.plateid = plateid;
        this.intime = intime;
        this.outtime = outtime;
        this.parkid = parkid;
        this.stopTime = stopTime;
        this.inImageName = inImageName;
    }

    public String getPlateid() {
        return plateid;
    }

    public void setPlateid(String plateid) {
        this.plateid = plateid;
    }

    public String getOuttime() {
        return outtime;
    }

    public void setOuttime(String outtime) {
        this.outtime = outtime;
    }

    public String getIntime() {
        return intime;
    }

    public void setIntime(String intime) {
        this.intime = intime;
    }

    public String getParkid() {
        return parkid;
    }

    public void setParkid(String parkid) {
        this.parkid = parkid;
    }

    public String getInImageName() {
        return inImageName;
    }

    public void setInImageName(String inImageName) {
        this.inImageName = inImageName;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getChargePlan() {
        return chargePlan;
    }

    public void setChargePlan(String chargePlan) {
        this.chargePlan = chargePlan;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInOut() {
        return inOut;
    }

    public void setInOut(String inOut) {
        this.inOut = inOut;
    }

    public String getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(String lockStatus) {
        this.lockStatus = lockStatus;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    /**
     * Second accessor pair for plateid: setPlateId and setPlateid overwrite the same value, so
     * whichever runs last wins.
     */
    public String getPlateId() {
        return plateid;
    }

    public void setPlateId(String plateId) {
        this.plateid = plateId;
    }

    /**
     * Same sharing for intime: getInTime and getIntime always return the same value.
     */
    public String getInTime() {
        return intime;
    }

    public void setInTime(String inTime) {
        this.intime = inTime;
    }

    /**
     * outtime is likewise shared with getOuttime and setOuttime.
     */
    public String getOutTime() {
        return outtime;
    }

    public void setOutTime(String outTime) {
        this.outtime = outTime;
    }

    /**
     * parkid is likewise shared with getParkid and setParkid.
     */
    public String getParkId() {
        return parkid;
    }

    public void setParkId(String parkId) {
        this.parkid = parkId;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public String getOutImageName() {
        return outImageName;
    }

    public void setOutImageName(String outImageName) {
        this.outImageName = outImageName;
    }

    @Override
    public String toString() {
        // Prints only seven values, those the constructor takes; the other nine fields, among them
        // id, recordId and lockStatus, never show up in the text.
        return "CarParkingRecord{" +
                "parkName='" + parkName + '\'' +
                ", plateId='" + plateid + '\'' +
                ", inTime='" + intime + '\'' +
                ", outTime='" + outtime + '\'' +
                ", parkId='" + parkid + '\'' +
                ", stopTime='" + stopTime + '\'' +
                ", outImageName='" + inImageName + '\'' +
                '}';
    }
}
