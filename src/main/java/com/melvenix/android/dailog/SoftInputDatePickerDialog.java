/*
 * A DatePickerDialog that asks for the soft keyboard to stay hidden when its window is first
 * shown. It also overrides onStop with an empty body.
 */
package com.melvenix.android.dailog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

public class SoftInputDatePickerDialog extends DatePickerDialog {

    public SoftInputDatePickerDialog(Context context,
                                     OnDateSetListener callBack, int year, int monthOfYear,
                                     int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the hidden-keyboard mode is set once the dialog's window
        // has been set up.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    @Override
    protected void onStop() {
        // 不掉用super.onStop();
    }

}
