/*
 * Returns the host's top padding to the page as {"paddingTop": n}, read from the supplied
 * PaddingProvider.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.ui;

import com.dornemex.xuntong.lightapp.runtime.base.PaddingProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseCallbackOperation;
import com.galvonex.request.IProguardKeeper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPaddingTopOperation extends BaseCallbackOperation<IProguardKeeper, PaddingProvider> {

    @Override
    protected void run(IProguardKeeper iProguardKeeper, PaddingProvider paddingProvider) {
        // Without a provider nothing is sent, so the page gets neither a success nor an error from
        // this operation.
        if (paddingProvider != null) {
            int paddingTop = paddingProvider.getPaddingTop();
            JSONObject data = new JSONObject();
            try {
                data.put("paddingTop", paddingTop);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendSuccessData(data);
        }
    }

}
