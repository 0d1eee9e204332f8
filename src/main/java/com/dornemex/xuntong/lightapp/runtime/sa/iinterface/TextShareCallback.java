/*
 * Single-method callback that is handed a TopTextShareData object to share.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.TopTextShareData;

public interface TextShareCallback {
    void onShare(TopTextShareData topTextShareData);
}
