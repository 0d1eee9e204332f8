package com.gardatia.sandbox.controller.utility;

import java.util.List;

public class Base64Util {
    private List<ComponentName> chooserComponents;
    private List<ComponentName> exactMatchComponents;
    private List<ComponentName> packageExemptList;
    private List<ComponentName> packageWhiteList;
    private List<ComponentName> pickerComponents;
    private List<ComponentName> sdk29ExemptComponents;

    public List<ComponentName> getChooserComponents() {
        return chooserComponents;
    }

    public void setChooserComponents(List<ComponentName> chooserComponents) {
        this.chooserComponents = chooserComponents;
    }

    public List<ComponentName> getExactMatchComponents() {
        return exactMatchComponents;
    }

    public void setExactMatchComponents(List<ComponentName> exactMatchComponents) {
        this.exactMatchComponents = exactMatchComponents;
    }

    public List<ComponentName> getPackageExemptList() {
        return packageExemptList;
    }

    public void setPackageExemptList(List<ComponentName> packageExemptList) {
        this.packageExemptList = packageExemptList;
    }

    public List<ComponentName> getPackageWhiteList() {
        return packageWhiteList;
    }

    public void setPackageWhiteList(List<ComponentName> packageWhiteList) {
        this.packageWhiteList = packageWhiteList;
    }

    public List<ComponentName> getPickerComponents() {
        return pickerComponents;
    }

    public void setPickerComponents(List<ComponentName> pickerComponents) {
        this.pickerComponents = pickerComponents;
    }

    public List<ComponentName> getSdk29ExemptComponents() {
        return sdk29ExemptComponents;
    }

    public void setSdk29ExemptComponents(List<ComponentName> sdk29ExemptComponents) {
        this.sdk29ExemptComponents = sdk29ExemptComponents;
    }
}
