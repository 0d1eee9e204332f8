package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

/**
 * Payload of the webViewScrollChange event.
 */
public class WebViewScrollData implements IProguardKeeper {

}
