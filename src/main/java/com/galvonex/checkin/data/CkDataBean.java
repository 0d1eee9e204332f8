/*
 * Serializable payload for a check-in list: a count, two long work-duration totals, a list of
 * PointBean and a list of SignBean.
 */
package com.galvonex.checkin.data;

import java.io.Serializable;
import java.util.List;

public class CkDataBean implements Serializable {
    /**
     * Stored separately from the lists; nothing here keeps it equal to points.size() or
     * signs.size().
     */
    private int count;
    private long innerWorkLong;
    private long outerWorkLong;
    /**
     * Both lists are null until their setters run, and the getters return the fields directly, so
     * changes made through a returned list show up in this bean.
     */
    private List<PointBean> points;
    private List<SignBean> signs;

    public int getCount() {
        return count;
    }

    public long getInnerWorkLong() {
        return innerWorkLong;
    }

    public long getOuterWorkLong() {
        return outerWorkLong;
    }

    public List<PointBean> getPoints() {
        return points;
    }

    public List<SignBean> getSigns() {
        return signs;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setInnerWorkLong(long innerWorkLong) {
        this.innerWorkLong = innerWorkLong;
    }

    public void setOuterWorkLong(long outerWorkLong) {
        this.outerWorkLong = outerWorkLong;
    }

    public void setPoints(List<PointBean> points) {
        this.points = points;
    }

    public void setSigns(List<SignBean> signs) {
        this.signs = signs;
    }
}
