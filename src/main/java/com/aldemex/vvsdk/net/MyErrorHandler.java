/*
 * Handles REST client exceptions by logging their message at error level, tagged with the class
 * name of the context given at construction.
 */
package com.aldemex.vvsdk.net;

import android.content.Context;
import android.util.Log;

import org.springframework.core.NestedRuntimeException;

public class MyErrorHandler implements RestErrorHandler {

    Context context;

    public MyErrorHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onRestClientExceptionThrown(NestedRuntimeException e) {
        Log.e(context.getClass().getName(), e.getMessage());
    }

}
