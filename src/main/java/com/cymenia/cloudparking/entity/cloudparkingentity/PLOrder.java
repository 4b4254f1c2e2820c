package com.cymenia.cloudparking.entity.cloudparkingentity;

/**
 * A parking order delivered by push (actions 102 and 105): what the car owes at a lot.
 */
public class PLOrder {

    private String ID;
    private String No;
    private String UserID;
    private String MerchantsID;
    private String ParkName;
    private String OrderTime;
    private String PaymentID;
    private int Fee;

    /**
     * Fills the order to pay from this parking order: one item, at the whole fee.
     */
    public void setOrderInfo(OrderInfo orderInfo) {
        orderInfo.fill(UserID, MerchantsID, ID, No, ParkName, OrderTime, PaymentID, Fee);
    }
}
