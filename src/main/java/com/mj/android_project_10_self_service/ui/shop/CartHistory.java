/*
 * One item line of an order kept on the device, tied to its Order by mID. All values are held as
 * strings, and getTotalPrice parses them when asked.
 */
package com.mj.android_project_10_self_service.ui.shop;

public class CartHistory {
    private String itemID, itemName, itemQuantity, itemPrice, flag, mID;

    public CartHistory(String mID, String itemID, String itemName, String itemQuantity, String itemPrice, String flag) {
        this.mID = mID;
        this.itemID = itemID;
        this.itemName = itemName;
        this.itemQuantity = itemQuantity;
        this.itemPrice = itemPrice;
        this.flag = flag;
    }

    public String getMID() {
        return mID;
    }

    public String getItemID() {
        return itemID;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemQuantity() {
        return itemQuantity;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    /**
     * Parses the quantity as an int and the price as a double: "3" and "12.5" give 37.5. A
     * quantity such as "2.5" throws a NumberFormatException.
     */
    public double getTotalPrice() {
        return Integer.parseInt(itemQuantity) * Double.parseDouble(itemPrice);
    }

    public String getFlag() {
        return flag;
    }
}
