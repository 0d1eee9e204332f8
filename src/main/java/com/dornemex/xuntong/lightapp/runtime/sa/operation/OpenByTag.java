/*
 * Opens the file category named by the tag request parameter through LightAppNavigator. An empty
 * tag gets a params-empty error. On success no reply is sent here.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;

/**
 * 根据 tag 打开我的文件分类
 */
public class OpenByTag extends BaseJsOperation {

    public OpenByTag(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest2 jsRequest, JsResponse resp) throws Exception {
        // The result of getParams is used directly, so this call expects a parameter object to be
        // present.
        String tag = jsRequest.getParams().optString("tag");
        if (StringUtils2.isEmpty(tag)) {
            resp.setError(AppHelper.getString3(R.string.params_empty));
            resp.send();
            return;
        }
        LightAppNavigator.openMyFileCategory(activity, tag);
    }
}
