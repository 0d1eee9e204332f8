package com.gardatia.sandbox.controller.update;

import android.text.TextUtils;

public class EngineVersion {
    private static final int VERSION_CODE_MAX_LEN = 5;
    private static final int VERSION_PARTS_MIN_CNT = 2;

    private int[] mVersionCode;
    private int mBuildNumber;

    private EngineVersion(int[] versionCode, int buildNumber) {
        mVersionCode = versionCode;
        mBuildNumber = buildNumber;
    }

    /**
     * Returns null for an empty string or fewer than two parts. Integer.parseInt throws
     * NumberFormatException on a non-numeric piece.
     */
    public static EngineVersion parse(String version) {
        if (TextUtils.isEmpty(version)) {
            return null;
        }

        version = version.trim();
        String[] pieces = version.split("\\.");
        if (pieces.length < VERSION_PARTS_MIN_CNT) {
            return null;
        }

        int buildNumber;
        int n = pieces.length - 1;
        int[] versionCode = new int[VERSION_CODE_MAX_LEN];
        for (int i = 0; i < n && i < VERSION_CODE_MAX_LEN; ++i) {
            versionCode[i] = Integer.parseInt(pieces[i]);
        }
        buildNumber = Integer.parseInt(pieces[n]);
        return new EngineVersion(versionCode, buildNumber);
    }

    /**
     * Only the sign of the result is meaningful. The build number decides only when all five code
     * parts are equal.
     */
    public int compare(EngineVersion b) {
        for (int i = 0; i < VERSION_CODE_MAX_LEN; ++i) {
            if (mVersionCode[i] != b.mVersionCode[i]) {
                return mVersionCode[i] - b.mVersionCode[i];
            }
        }

        return mBuildNumber - b.mBuildNumber;
    }

    public int getBuildNumber() {
        return mBuildNumber;
    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public int[] getVersionCode() {
        return mVersionCode;
    }

    /**
     * Always prints five code parts, so "2.1" prints as "2.0.0.0.0.1".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int e : mVersionCode) {
            sb.append(e);
            sb.append(".");
        }

        sb.append(mBuildNumber);
        return sb.toString();
    }
}
