/*
 * Switches the app to another company for a JS bridge request that carries an eid: it starts the
 * company switch screen, then finishes the home activity. A missing params object or an empty eid
 * sets error js_bridge_2 without calling send. On success nothing is written to the response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;

import org.json.JSONObject;

public class OpenEnterpriseHome extends BaseJsOperation {


    public OpenEnterpriseHome(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        JSONObject paramsObj = request.getParams();
        if (paramsObj == null) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }
        String eid = paramsObj.optString("eid");
        if (!StringUtils2.isEmpty(eid)) {
            // The switch screen is started before the home activity is finished.
            ActivityIntentTools.openSwitchCompanyDelayFinish(activity, eid);
            HomeMainFragmentActivity.finishHomeMainActivity();
        } else {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
        }
    }


}
