/*
 * Holds one shop item as strings, built from database rows, sample data or the item endpoint, and
 * hands them out through getters.
 */
package com.mj.android_project_10_self_service.ui.shop;

public class Menu {

    private String ITEM_ID, ITEM_IMAGE, ITEM_NAME, ITEM_DETAILS, STOCK_QTY, UOM, ITEM_PRICE, MRP, DISCOUNT, SAVINGS, CAT_IMAGE;

    /**
     * Arguments are positional, with the price fifth and the stock quantity sixth, an order that
     * differs from the field declaration.
     */
    public Menu(String ITEM_ID, String ITEM_IMAGE, String ITEM_NAME, String ITEM_DETAILS, String ITEM_PRICE,
                String STOCK_QTY, String UOM, String MRP, String DISCOUNT, String SAVINGS, String CAT_IMAGE) {

        this.ITEM_ID = ITEM_ID;
        this.ITEM_IMAGE = ITEM_IMAGE;
        this.ITEM_NAME = ITEM_NAME;
        this.ITEM_DETAILS = ITEM_DETAILS;
        this.STOCK_QTY = STOCK_QTY;
        this.UOM = UOM;
        this.ITEM_PRICE = ITEM_PRICE;
        this.MRP = MRP;
        this.DISCOUNT = DISCOUNT;
        this.SAVINGS = SAVINGS;
        this.CAT_IMAGE = CAT_IMAGE;
    }

    public String getItemID() {
        return ITEM_ID;
    }

    public String getItemImage() {
        // Trims on every read, so a null image name throws NullPointerException here.
        return ITEM_IMAGE.trim();
    }

    public String getItemName() {
        return ITEM_NAME;
    }

    public String getItemDetails() {
        return ITEM_DETAILS;
    }

    public String getItemPrice() {
        return ITEM_PRICE;
    }

    public boolean isItemAvailability() {
        // Parses the stock text as an int: "3" gives true, "0" or "-1" false, and text such as
        // "2.5" or "null" throws NumberFormatException.
        return Integer.parseInt(STOCK_QTY) > 0;
    }

    public String getUOM() {
        return UOM;
    }

    public String getMRP() {
        return MRP;
    }

    public String getDISCOUNT() {
        return DISCOUNT;
    }

    public String getSAVINGS() {
        return SAVINGS;
    }

    public String getCatImage() {
        return CAT_IMAGE;
    }

}
