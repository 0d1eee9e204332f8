/*
 * Holds one selectable item read from XML: an id string, an integer image value, and English and
 * Chinese names, with getters, setters and a toString listing all four fields. XMLHelper fills the
 * id and names but not the image value.
 */
package com.huawei.sharedrive.sdk.android.util;

public class TestSelectItem {
    private String id;
    private int ItemImage;
    private String ItemNameEn;
    private String ItemNameCn;
    public String getId() {
        return id;
    }

    public int getItemImage() {
        return ItemImage;
    }

    public String getItemNameCn() {
        return ItemNameCn;
    }

    public String getItemNameEn() {
        return ItemNameEn;
    }

    public void setId(String _id) {
        this.id = _id;
    }

    public void setItemImage(int itemImage) {
        ItemImage = itemImage;
    }

    public void setItemNameCn(String idename) {
        ItemNameCn = idename;
    }

    public void setItemNameEn(String ideEn) {
        ItemNameEn = ideEn;
    }

    @Override
    public String toString() {
        return "TestSelectItem [id=" + id + ", ItemImage=" + ItemImage
                + ", ItemNameEn=" + ItemNameEn + ", ItemNameCn=" + ItemNameCn
                + "]";
    }
}
