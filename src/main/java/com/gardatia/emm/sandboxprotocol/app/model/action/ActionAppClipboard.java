package com.gardatia.emm.sandboxprotocol.app.model.action;

import android.content.ClipData;
import android.content.ClipDescription;
import android.os.Parcel;

/**
 * A clipboard call of an app in the sandbox: the call's type, the app's clip bytes (a slice of
 * data), when the app last copied, and the system clipboard's clip and description at the time.
 */
public class ActionAppClipboard extends ActionAppBase {

    /** The clipboard calls, by the value the engine sends. */
    public enum ClipboardType {
        EActionTypeClipboardType_None,
        EActionTypeClipboardType_Copy,
        EActionTypeClipboardType_Paste,
        EActionTypeClipboardType_HasClip,
        EActionTypeClipboardType_HasText,
        EActionTypeClipboardType_getClipDescription
    }

    /** The clip bytes: len bytes of data from pos. */
    public static class ClipboardBytes {
        public final byte[] data;
        public final int pos;
        public final int len;

        public ClipboardBytes(byte[] data, int pos, int len) {
            this.data = data;
            this.pos = pos;
            this.len = len;
        }
    }

    private ClipboardType clipboardType = ClipboardType.EActionTypeClipboardType_None;

    private boolean samSungMethod;

    private long appCopyTs;

    private ClipboardBytes clipboardBytes;

    private ClipData sysData;

    private ClipDescription sysDescription;

    public ActionAppClipboard(Parcel p) {
        super(ActionAppType.EActionAppClipboard);
        readFromParcel(p);
    }

    @Override
    protected void readFromParcel(Parcel p) {
        int type = p.readInt();
        ClipboardType[] types = ClipboardType.values();
        clipboardType = type >= 0 && type < types.length ? types[type] : ClipboardType.EActionTypeClipboardType_None;
        samSungMethod = p.readInt() != 0;
        appCopyTs = p.readLong();
        byte[] data = p.createByteArray();
        clipboardBytes = new ClipboardBytes(data == null ? new byte[0] : data, 0, data == null ? 0 : data.length);
        if (p.readInt() != 0) {
            sysData = ClipData.CREATOR.createFromParcel(p);
        }
        if (p.readInt() != 0) {
            sysDescription = ClipDescription.CREATOR.createFromParcel(p);
        }
    }

    public ClipboardType getClipboardType() {
        return clipboardType;
    }

    public boolean isSamSungMethod() {
        return samSungMethod;
    }

    public long getAppCopyTs() {
        return appCopyTs;
    }

    public ClipboardBytes getClipboardBytes() {
        return clipboardBytes;
    }

    public ClipData getSysData() {
        return sysData;
    }

    public ClipDescription getSysDescription() {
        return sysDescription;
    }
}
