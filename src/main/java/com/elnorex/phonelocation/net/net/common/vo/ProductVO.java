package com.elnorex.phonelocation.net.net.common.vo;

import java.util.List;

/**
 * A membership product; checked is the list's selection, not sent by the server.
 */
public class ProductVO {
    private long id;
    private String name;
    private String description;
    private float price;
    private float oldPrice;
    private List<ProductFeatureVO> productFeatures;
    /**
     * Gson fills this like any other field, so it is false on a decoded product unless the reply
     * has it.
     */
    private boolean checked;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public float getPrice() {
        return price;
    }

    public float getOldPrice() {
        return oldPrice;
    }

    public List<ProductFeatureVO> getProductFeatures() {
        return productFeatures;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Changes only this object; nothing is sent to the server.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
