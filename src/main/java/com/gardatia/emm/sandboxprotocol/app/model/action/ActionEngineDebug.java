/*
 * Carries a debug command for the engine: a debug kind plus two ints and two strings, all set
 * together by setArguments. writeToParcel appends them after the base header. The fields stay
 * unset until setArguments runs, and writeToParcel takes mType's ordinal, so setArguments must be
 * called first.
 */
package com.gardatia.emm.sandboxprotocol.app.model.action;

import android.os.Parcel;

import com.gardatia.emm.sandboxprotocol.protocol.ProtocolWrapper;

/**
 * @Description: <安全引擎调试>.<br>
 */
public class ActionEngineDebug extends ActionBase {
    public enum TDebugType {
        ENone,
        EAction,
        EShell
    }

    private TDebugType mType;
    private int mArgInt1;
    private int mArgInt2;
    private String mArgString1;
    private String mArgString2;

    public ActionEngineDebug() {
        super(ActionType.ENGINE_DEBUG);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof ActionEngineDebug)) {
            return false;
        }

        ActionEngineDebug model = (ActionEngineDebug) other;

        // Compares the kind by identity, since enum constants are singletons. The strings are
        // compared by calling equals on the other object's values, so those must be non-null.
        return model.mType == mType && model.mArgInt1 == mArgInt1 && model.mArgInt2 == mArgInt2 &&
                model.mArgString1.equals(mArgString1) && model.mArgString2.equals(mArgString2);
    }

    public void setArguments(TDebugType type, int iInt1, int iInt2, String stringArg1,
                             String stringArg2) {
        mType = type;
        mArgInt1 = iInt1;
        mArgInt2 = iInt2;
        mArgString1 = stringArg1;
        mArgString2 = stringArg2;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ActionEngineDebug:{");
        builder.append("mType:" + mType + ", ");
        builder.append("mArgInt1:" + mArgInt1 + ", ");
        builder.append("mArgInt2:" + mArgInt2 + ", ");
        builder.append("mArgString1:" + mArgString1 + ", ");
        builder.append("mArgString2:" + mArgString2);
        builder.append("}");

        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel) {
        super.writeToParcel(parcel);
        // Sends the kind as its ordinal, so reordering TDebugType changes the value on the wire;
        // for example, EShell is 2.
        parcel.writeInt(mType.ordinal());
        parcel.writeInt(mArgInt1);
        parcel.writeInt(mArgInt2);
        // Writes both strings through ProtocolWrapper.writeCString rather than Parcel.writeString,
        // after the two ints and in argument order.
        ProtocolWrapper.writeCString(parcel, mArgString1);
        ProtocolWrapper.writeCString(parcel, mArgString2);
    }
}
