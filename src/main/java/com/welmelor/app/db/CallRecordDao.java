/*
 * Static helpers over the greenDAO session's call-record table: insert, delete by primary key, and
 * two queries. Both queries keep only rows whose Uid equals the house id cached in the current
 * user session. They return rows ordered by start time, oldest first, so results change when that
 * cached house id changes.
 */
package com.welmelor.app.db;

import com.brirolor.global.entity.UserSessionCache;
import com.welmelor.app.entity.CallRecord;

import java.util.List;

public class CallRecordDao {
    public static void insertRecord(CallRecord record){
        GreenDaoManager.get().getSession().getCallRecordDao().insert(record);
    }
    public static void deleteRecord(long id){
        // The id is the record's primary key.
        GreenDaoManager.get().getSession().getCallRecordDao().deleteByKey(id);

    }
    public static List<CallRecord> queryAll(){
        return GreenDaoManager.get().getSession().getCallRecordDao().queryBuilder()
                .where(com.welmelor.app.entity.CallRecordDao.Properties.Uid.eq(UserSessionCache.get().getHouseId()))
                .orderAsc(com.welmelor.app.entity.CallRecordDao.Properties.StartTime).list();
    }

    /**
     * Same house filter and ordering as queryAll, plus IsAnswer equal to the exact string "FALSE";
     * records stored with any other text, such as lower case, do not match.
     */
    public static List<CallRecord> queryByIsAnswer(){
        return GreenDaoManager.get().getSession().getCallRecordDao().queryBuilder()
                .where(com.welmelor.app.entity.CallRecordDao.Properties.Uid.eq(UserSessionCache.get().getHouseId()),
                        com.welmelor.app.entity.CallRecordDao.Properties.IsAnswer.eq("FALSE"))
                .orderAsc(com.welmelor.app.entity.CallRecordDao.Properties.StartTime).list();
    }
}
