/*
 * The body of a cart submit. Gson serializes it with these field names as the JSON keys, and
 * CartActivity fills it with the amounts already turned into strings.
 */
package com.mj.android_project_10_self_service.ui.shop;

import java.util.List;

public class CartEntry {
    private String ENTRY_BY;
    private String TTL_AMOUNT;
    private String DISCOUNT;
    private String STORE_ID;
    private List<Cart> CART_LIST;

    public CartEntry(String empId, String ttlAmount, String discount, String storeID, List<Cart> cartArrayList) {
        this.ENTRY_BY = empId;
        this.TTL_AMOUNT = ttlAmount;
        this.DISCOUNT = discount;
        this.STORE_ID = storeID;
        this.CART_LIST = cartArrayList;
    }
}
