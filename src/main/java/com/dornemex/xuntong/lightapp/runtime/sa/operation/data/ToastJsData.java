package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

/**
 * Parameters of ui.toast.
 */
public class ToastJsData implements IProguardKeeper {
    private String message;

    public String getMessage() {
        return message;
    }
}
