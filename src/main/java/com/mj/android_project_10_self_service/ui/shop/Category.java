/*
 * Immutable holder for one category: its ID, name, image and owning store, all strings set once in
 * the constructor.
 */
package com.mj.android_project_10_self_service.ui.shop;

public class Category {
    /**
     * There are no setters; each getter returns its value unchanged.
     */
    private String CAT_ID, CAT_NAME, CAT_IMAGE, STORE_ID, STORE_TITLE;
    public Category(String category_id, String category_name, String category_image, String store_id, String store_title){
        CAT_ID = category_id; CAT_NAME = category_name; CAT_IMAGE = category_image; STORE_ID = store_id; STORE_TITLE = store_title;
    }
    public String getCategoryImage() { return CAT_IMAGE; }
    public String getCategoryName() { return CAT_NAME; }
    public String getCategoryId() { return CAT_ID; }
    public String getStoreId() { return STORE_ID; }
    public String getStoreTitle() { return STORE_TITLE; }
}
