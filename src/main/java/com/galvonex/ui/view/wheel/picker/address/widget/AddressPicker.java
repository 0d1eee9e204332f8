package com.galvonex.ui.view.wheel.picker.address.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.galvonex.ui.view.wheel.picker.address.entity.Area;
import com.galvonex.ui.view.wheel.picker.address.entity.City;
import com.galvonex.ui.view.wheel.picker.address.entity.County;
import com.galvonex.ui.view.wheel.picker.address.entity.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * Province / city / county picker: one wheel per level in a dialog; turning a wheel refills the
 * wheels below it. The county wheel can be hidden (province and city only).
 */
public class AddressPicker {

    public interface OnAddressPickListener {
        /**
         * county is null when the county wheel is hidden or the city has no counties.
         */
        void onAddressPicked(Province province, City city, County county);
    }

    private final Activity activity;
    private final List<Province> provinces;
    private boolean hideCounty;
    private double[] columnWeights = {1, 1, 1};
    private String selectedProvince = "";
    private String selectedCity = "";
    private String selectedCounty = "";
    private OnAddressPickListener listener;

    private NumberPicker provinceWheel;
    private NumberPicker cityWheel;
    private NumberPicker countyWheel;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces == null ? new ArrayList<Province>() : provinces;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setColumnWeight(double... weights) {
        if (weights != null && weights.length > 0) {
            this.columnWeights = weights;
        }
    }

    /**
     * Preselects the places whose id or name match (empty values keep the first entry).
     */
    public void setSelectedItem(String province, String city, String county) {
        this.selectedProvince = province == null ? "" : province;
        this.selectedCity = city == null ? "" : city;
        this.selectedCounty = county == null ? "" : county;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (provinces.isEmpty() || activity == null || activity.isFinishing()) {
            return;
        }
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);

        provinceWheel = addWheel(row, 0);
        cityWheel = addWheel(row, 1);
        if (!hideCounty) {
            countyWheel = addWheel(row, 2);
        }

        int p = indexOf(provinces, selectedProvince);
        fill(provinceWheel, provinces, p);
        fillCities(p, selectedCity);

        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities(newVal, "");
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCounties(provinceWheel.getValue(), newVal, "");
            }
        });

        new AlertDialog.Builder(activity)
                .setView(row)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deliver();
                    }
                })
                .show();
    }

    private NumberPicker addWheel(LinearLayout row, int column) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        float weight = column < columnWeights.length ? (float) columnWeights[column] : 1f;
        row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
        return wheel;
    }

    private void fillCities(int provinceIndex, String selected) {
        List<? extends Area> cities = provinces.get(provinceIndex).getCities();
        int c = indexOf(cities, selected);
        fill(cityWheel, cities, c);
        fillCounties(provinceIndex, c, selectedCounty);
    }

    private void fillCounties(int provinceIndex, int cityIndex, String selected) {
        if (countyWheel == null) {
            return;
        }
        List<County> counties = countiesOf(provinceIndex, cityIndex);
        fill(countyWheel, counties, indexOf(counties, selected));
    }

    private List<County> countiesOf(int provinceIndex, int cityIndex) {
        List<? extends Area> cities = provinces.get(provinceIndex).getCities();
        if (cityIndex < cities.size() && cities.get(cityIndex) instanceof City) {
            return ((City) cities.get(cityIndex)).getCounties();
        }
        return new ArrayList<>();
    }

    private void deliver() {
        if (listener == null) {
            return;
        }
        int p = provinceWheel.getValue();
        Province province = provinces.get(p);
        City city = null;
        List<? extends Area> cities = province.getCities();
        int c = cityWheel.getValue();
        if (c < cities.size()) {
            city = toCity(cities.get(c), province);
        }
        County county = null;
        if (countyWheel != null) {
            List<County> counties = countiesOf(p, c);
            if (countyWheel.getValue() < counties.size()) {
                county = counties.get(countyWheel.getValue());
            }
        }
        listener.onAddressPicked(province, city, county);
    }

    private static City toCity(Area area, Province province) {
        if (area instanceof City) {
            return (City) area;
        }
        City city = new City();
        city.setId(area.getId());
        city.setName(area.getName());
        city.setProvinceId(province.getId());
        return city;
    }

    private static void fill(NumberPicker wheel, List<? extends Area> items, int selected) {
        String[] names = new String[Math.max(1, items.size())];
        if (items.isEmpty()) {
            names[0] = " ";
        }
        for (int i = 0; i < items.size(); i++) {
            names[i] = items.get(i).toString();
        }
        // The old values must go before the range shrinks below their count.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(Math.min(Math.max(selected, 0), names.length - 1));
    }

    private static int indexOf(List<? extends Area> items, String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        for (int i = 0; i < items.size(); i++) {
            Area a = items.get(i);
            if (key.equals(a.getId()) || key.equals(a.getName())) {
                return i;
            }
        }
        return 0;
    }
}
