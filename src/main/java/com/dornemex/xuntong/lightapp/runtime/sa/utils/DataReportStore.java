/*
 * A process-wide map from any non-null key to a DataReport. Each setter creates the report for its
 * key on first use, sets one field and returns the report. get reads the report and remove drops
 * it. A null key makes every setter return null without touching the map.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.DataReport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataReportStore {
    /**
     * ConcurrentHashMap accepts no null keys, which is why each setter checks for null before
     * reaching getOrCreate.
     */
    private static Map<Object, DataReport> reports = new ConcurrentHashMap<>();

    public static DataReport get(Object key) {
        return reports.get(key);
    }

    private static DataReport getOrCreate(Object key) {
        // Creates an empty report the first time a key is seen. Later calls reuse it, so fields
        // set by different setters add up on one report.
        if (!reports.containsKey(key)) {
            reports.put(key, new DataReport());
        }
        return reports.get(key);
    }

    public static DataReport remove(Object key) {
        return reports.remove(key);
    }

    public static DataReport setClickPoint(Object key, String clickPoint) {
        if (key == null) {
            return null;
        }
        DataReport report = getOrCreate(key);
        report.clickPoint = clickPoint;

        return report;
    }

    public static DataReport setHybrid(Object key, boolean hybrid) {
        if (key == null) {
            return null;
        }
        DataReport report = getOrCreate(key);
        report.isHybrid = hybrid;

        return report;
    }

    public static DataReport setRequestPoint(Object key, String requestPoint) {
        if (key == null) {
            return null;
        }
        DataReport report = getOrCreate(key);
        report.requestPoint = requestPoint;

        return report;
    }

}
