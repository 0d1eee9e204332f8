/*
 * Describes one check-in point with an id, a name, a type, an index, start, middle and end times,
 * and two description strings. Points sort by pointIndex through compareTo, and fromCursor builds
 * a bean from the current row of a database cursor by column name.
 */
package com.galvonex.checkin.data;

import android.database.Cursor;

import androidx.annotation.NonNull;

import com.galvonex.logsdk.Logger;

import java.io.Serializable;

public class PointBean implements Comparable<PointBean>, Serializable {
    private String endTime;
    private String middleTime;
    private String pointDesc;
    private String pointId;
    private int pointIndex;
    private String pointName;
    private String pointType;
    private String ruleDesc;
    private String startTime;

    /**
     * Orders ascending by pointIndex through Integer.compareTo, which avoids subtraction overflow;
     * indexes 2 and 0 give a positive result, so index 0 sorts first, and equal indexes return 0.
     */
    @Override
    public int compareTo(@NonNull PointBean o) {
        return Integer.valueOf(pointIndex).compareTo(o.getPointIndex());
    }

    /**
     * Reads the cursor's current row, so the caller must move the cursor to a row first; the bean
     * is created before any column is read, so a failed read returns a partly filled bean rather
     * than null.
     */
    public static PointBean fromCursor(Cursor cursor) {
        PointBean pointBean = null;
        try {
            pointBean = new PointBean();
            pointBean.setPointId(cursor.getString(cursor.getColumnIndex("point_id")));
            pointBean.setPointName(cursor.getString(cursor.getColumnIndex("point_name")));
            pointBean.setPointType(cursor.getString(cursor.getColumnIndex("point_type")));
            // point_index is read as text and parsed; a null or non-numeric value throws
            // NumberFormatException, which leaves the index at 0 and every later field null, so a
            // value of "abc" keeps only the id, name and type.
            pointBean.setPointIndex(Integer.valueOf(cursor.getString(cursor.getColumnIndex("point_index"))));
            pointBean.setStartTime(cursor.getString(cursor.getColumnIndex("point_start_time")));
            pointBean.setEndTime(cursor.getString(cursor.getColumnIndex("point_end_time")));
            pointBean.setMiddleTime(cursor.getString(cursor.getColumnIndex("point_middle_time")));
            pointBean.setPointDesc(cursor.getString(cursor.getColumnIndex("point_desc")));
            pointBean.setRuleDesc(cursor.getString(cursor.getColumnIndex("rule_desc")));
        } catch (Exception e) {
            // Only the exception message is logged and the error is swallowed, so callers cannot
            // tell a partial bean from a complete one.
            Logger.error(e.getMessage());
        }
        return pointBean;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getMiddleTime() {
        return middleTime;
    }

    public String getPointDesc() {
        return pointDesc;
    }

    public String getPointId() {
        return pointId;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public String getPointName() {
        return pointName;
    }

    public String getPointType() {
        return pointType;
    }

    public String getRuleDesc() {
        return ruleDesc;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setMiddleTime(String middleTime) {
        this.middleTime = middleTime;
    }

    public void setPointDesc(String pointDesc) {
        this.pointDesc = pointDesc;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    public void setRuleDesc(String ruleDesc) {
        this.ruleDesc = ruleDesc;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
