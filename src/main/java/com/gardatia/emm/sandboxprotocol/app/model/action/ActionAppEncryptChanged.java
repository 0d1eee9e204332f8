/*
 * Reads one change in a sandbox app's encryption state from a Parcel as two ints, status first and
 * then changeType, and getCurStatus merges the two into one of four combined codes. The
 * constructor reads straight from the Parcel, so the Parcel must be positioned at this record's
 * fields.
 */
package com.gardatia.emm.sandboxprotocol.app.model.action;

import android.os.Parcel;

/**
 * 沙盒应用加密状态的变化
 */
public class ActionAppEncryptChanged extends ActionAppBase {
    public static final int TYPE_ENABLE_2_DISABLE = 3;
    public static final int TYPE_DISABLE_2_ENABLE = 4;

    public static final int STATUS_START = 1;
    public static final int STATUS_END = 2;

    public static final int STATUS_DISABLE_ING = 5;
    public static final int STATUS_DISABLE_END = 6;

    public static final int STATUS_ENABLE_ING = 7;
    public static final int STATUS_ENABLE_END = 8;

    /**
     * Raw phase read from the Parcel, expected to be STATUS_START or STATUS_END; it stays 0 until
     * read.
     */
    private int status = 0;

    private int changeType = 0;

    public ActionAppEncryptChanged(Parcel p) {
        super(ActionAppBase.ActionAppType.EActionAppEncryptChanged);
        readFromParcel(p);
    }

    /**
     * 获取加密状态的改变类型.
     */
    public int getChangeType() {
        return changeType;
    }

    /**
     * 获取当前改变的状态.
     */
    public int getCurStatus() throws RuntimeException {
        // Maps the pair to one code: changeType 3 with status 1 gives 5, and changeType 4 with
        // status 2 gives 8. Any other pair, including the default zeros, falls through and throws.
        if (TYPE_ENABLE_2_DISABLE == changeType) {
            if (STATUS_START == status) {
                return STATUS_DISABLE_ING;
            }

            if (STATUS_END == status) {
                return STATUS_DISABLE_END;
            }
        }

        if (TYPE_DISABLE_2_ENABLE == changeType) {
            if (STATUS_START == status) {
                return STATUS_ENABLE_ING;
            }

            if (STATUS_END == status) {
                return STATUS_ENABLE_END;
            }
        }

        throw new RuntimeException("Status error!");
    }

    /**
     * 获取加密状态变化的状态.
     */
    public int getStatus() {
        return status;
    }

    @Override
    protected void readFromParcel(Parcel p) {
        // Reads status before changeType, the order the fields arrive in.
        status = p.readInt();
        changeType = p.readInt();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append(super.toString());
        builder.append(", ");
        builder.append(status);
        builder.append(", ");
        builder.append(changeType);
        builder.append("}");

        return builder.toString();
    }
}
