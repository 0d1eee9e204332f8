/*
 * Tags an AppCategoryEntity with one of two display kinds. Equality and hashing combine the kind
 * with the entity's own equals and hashCode, so they reach down into the entity's whole app list.
 */
package com.melvenix.android.ui.entity.app;

public class AppCategoryWrapper {
    private ViewType viewType;
    private AppCategoryEntity appCategoryEntity;


    /**
     * equals compares the kind first, so the same entity under BOUTIQUE and under NORMAL gives two
     * unequal wrappers.
     */
    public enum ViewType {
        BOUTIQUE, NORMAL
    }

    protected boolean canEqual(Object other) {
        return other instanceof AppCategoryWrapper;
    }

    public AppCategoryEntity getAppCategoryEntity() {
        return appCategoryEntity;
    }

    public void setAppCategoryEntity(AppCategoryEntity appCategoryEntity) {
        this.appCategoryEntity = appCategoryEntity;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AppCategoryWrapper)) {
            return false;
        }
        AppCategoryWrapper other = (AppCategoryWrapper) o;
        if (!other.canEqual(this)) {
            return false;
        }
        ViewType thisViewType = getViewType();
        ViewType otherViewType = other.getViewType();
        if (thisViewType == null ? otherViewType != null : !thisViewType.equals(otherViewType)) {
            return false;
        }
        AppCategoryEntity thisEntity = getAppCategoryEntity();
        AppCategoryEntity otherEntity = other.getAppCategoryEntity();
        // Delegates to AppCategoryEntity.equals, which walks both app lists, so the cost grows
        // with the number of apps.
        if (thisEntity == null ? otherEntity != null : !thisEntity.equals(otherEntity)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        ViewType thisViewType = getViewType();
        // With both fields null the result is 1*59+43 = 102, then 102*59+43 = 6061.
        result = result * PRIME + (thisViewType == null ? 43 : thisViewType.hashCode());
        AppCategoryEntity thisEntity = getAppCategoryEntity();
        result = result * PRIME + (thisEntity == null ? 43 : thisEntity.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "AppCategoryWrapper(mViewType=" + getViewType() + ", mAppCategoryEntity=" + getAppCategoryEntity()
                + ")";
    }
}
