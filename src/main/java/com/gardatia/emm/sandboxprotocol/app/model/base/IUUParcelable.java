package com.gardatia.emm.sandboxprotocol.app.model.base;

import android.os.Parcel;

/**
 * A protocol value the engine reads from a Parcel: its kind, its content, and its size in values.
 */
public interface IUUParcelable {

    int typeToParcel();

    void writeToParcel(Parcel parcel);

    int sizeToParcel();
}
