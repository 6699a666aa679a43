/*
 * Holds one order record whose string fields are set once by the constructor and read through
 * getters. OrderHistoryAdapter uses MEMO_NO as the row label. It uses SHOP_MID or APP_MID to match
 * CartHistory lines by their flag, FLAG and STATUS to choose the status text, and the VAT,
 * discount and net payable strings as they are for the totals.
 */
package com.mj.android_project_10_self_service.ui.shop;

public class Order {

    private String APP_MID, SHOP_MID, MEMO_NO, ENTRY_DATE, STATUS, FLAG, VAT_AMOUNT, DISCOUNT, NET_PAYABLE;

    public Order(String APP_MID, String SHOP_MID, String MEMO_NO, String ENTRY_DATE, String STATUS, String FLAG, String VAT_AMOUNT, String DISCOUNT, String NET_PAYABLE) {
        this.APP_MID = APP_MID;
        this.SHOP_MID = SHOP_MID;
        this.MEMO_NO = MEMO_NO;
        this.ENTRY_DATE = ENTRY_DATE;
        this.STATUS = STATUS;
        this.FLAG = FLAG;
        this.VAT_AMOUNT = VAT_AMOUNT;
        this.DISCOUNT = DISCOUNT;
        this.NET_PAYABLE = NET_PAYABLE;
    }

    public String getAPP_MID() {
        return APP_MID;
    }

    public String getSHOP_MID() {
        return SHOP_MID;
    }

    public String getMEMO_NO() {
        return MEMO_NO;
    }

    public String getENTRY_DATE() {
        return ENTRY_DATE;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public String getFLAG() {
        return FLAG;
    }

    public String getVAT_AMOUNT() {
        return VAT_AMOUNT;
    }

    public String getDISCOUNT() {
        return DISCOUNT;
    }

    public String getNET_PAYABLE() {
        return NET_PAYABLE;
    }
}
