/*
 * Holds one active flag for a guide component, read through isActive and set through setActive,
 * which subclasses may override to update their views.
 */
package com.galvonex.guide;

/**
 * 引导页管理类基类。
 */
public abstract class GuideBase {
    /**
     * 活跃状态
     */
    private boolean active;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
