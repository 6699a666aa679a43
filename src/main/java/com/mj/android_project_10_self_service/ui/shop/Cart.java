/*
 * Holds one cart line: item id, name, quantity, and price and discount kept as strings, plus a
 * stock-out flag. Price and discount are parsed to double on every read, so a non-numeric string
 * throws `NumberFormatException` and a null one throws `NullPointerException`. The parsing happens
 * at read time, never at construction.
 */
package com.mj.android_project_10_self_service.ui.shop;

public class Cart {
    private String ITEM_ID, ITEM_NAME, ITEM_PRICE, ITEM_DISCOUNT;
    private int ITEM_QUANTITY;
    /**
     * Starts false; only `setStockOut` changes it, since the constructor does not take it.
     */
    private boolean STOCK_OUT = false;

    public Cart(String item_id, String item_name, int item_quantity, String item_price, String item_discount) {
        ITEM_ID = item_id;
        ITEM_NAME = item_name;
        ITEM_QUANTITY = item_quantity;
        ITEM_PRICE = item_price;
        ITEM_DISCOUNT = item_discount;
    }

    public String getItemID() {
        return ITEM_ID;
    }

    public String getItemName() {
        return ITEM_NAME;
    }

    public int getItemQuantity() {
        return ITEM_QUANTITY;
    }

    public double getItemPrice() {
        return Double.parseDouble(ITEM_PRICE);
    }

    /**
     * The line total uses the current quantity. For example, price "12.50" with quantity 3 gives
     * 37.5. The discount is not applied here.
     */
    public double getTotalPrice() {
        return Double.parseDouble(ITEM_PRICE) * ITEM_QUANTITY;
    }

    public double getItemDiscount() {
        return Double.parseDouble(ITEM_DISCOUNT);
    }

    public boolean isStockOut() {
        return STOCK_OUT;
    }

    /**
     * No range check is made, so zero or a negative quantity is stored and makes `getTotalPrice`
     * return 0 or a negative amount.
     */
    public void setItemQuantity(int quantity) {
        ITEM_QUANTITY = quantity;
    }

    public void setStockOut(boolean stockOut) {
        STOCK_OUT = stockOut;
    }
}
