package com.galvonex.ui.view.wheel.picker.address.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A province with its cities (the loader fills them as City objects).
 */
public class Province extends Area {
    private List<? extends Area> cities = new ArrayList<>();

    public List<? extends Area> getCities() {
        return cities;
    }

    public void setCities(List<? extends Area> cities) {
        this.cities = cities == null ? new ArrayList<Area>() : cities;
    }
}
