package com.galvonex.ui.view.wheel.picker.address.entity;

/**
 * A county (district) of a city.
 */
public class County extends Area {
    private String cityId;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
