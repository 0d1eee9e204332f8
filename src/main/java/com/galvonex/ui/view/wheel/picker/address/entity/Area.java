package com.galvonex.ui.view.wheel.picker.address.entity;

import java.io.Serializable;

/**
 * One place of the address picker (a province, a city or a county): its code and name.
 */
public class Area implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The place's code, which is its id.
     */
    public String getCode() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name == null ? "" : name;
    }
}
