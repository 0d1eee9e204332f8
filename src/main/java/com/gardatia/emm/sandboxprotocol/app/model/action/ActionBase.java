/*
 * Base for actions sent to the sandbox, holding a fixed type and a settable session id. It writes
 * both at the head of the Parcel as two ints, the type code and then the session id, and
 * subclasses call super.writeToParcel before appending their own fields.
 */
package com.gardatia.emm.sandboxprotocol.app.model.action;

import android.os.Parcel;

import com.gardatia.emm.sandboxprotocol.app.model.base.IUUParcelable;

public class ActionBase implements IUUParcelable {

    private final ActionType baseType;
    private int baseSessionId = 0;

    public ActionBase(ActionType type) {
        baseType = type;
    }

    public int sessionId() {
        return baseSessionId;
    }

    public void setSessionId(int sessionId) {
        baseSessionId = sessionId;
    }

    @Override
    public String toString() {
        return baseType + ", " + baseSessionId;
    }

    public ActionType type() {
        return baseType;
    }

    @Override
    public final int typeToParcel() {
        return 1;
    }

    @Override
    public void writeToParcel(Parcel parcel) {
        // Writes the enum's numeric code rather than its ordinal, which ActionType.valueOf(int)
        // maps back.
        parcel.writeInt(baseType._value);
        parcel.writeInt(baseSessionId);
    }

    @Override
    public int sizeToParcel() {
        return 1;
    }
}
