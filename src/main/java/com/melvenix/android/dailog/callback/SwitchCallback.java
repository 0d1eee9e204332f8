package com.melvenix.android.dailog.callback;

/** Told the answer of a "switch to ...?" dialog: true when the user chose to switch. */
public interface SwitchCallback {

    void onResult(boolean switched);
}
