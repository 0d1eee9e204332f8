package app.bridge;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;

import org.json.JSONObject;

/**
 * 切换首页底部导航页: "index" is the bottom tab to show (0 messages, 1 workbench, 2 applications,
 * 3 colleagues).
 */
public class SwitchBottomNavPageOp extends BaseJsOperation {

    public SwitchBottomNavPageOp(Activity activity, Object... extras) {
        super(activity, extras);
    }

    @Override
    public void execute(JsRequest2 request, final JsResponse response) throws Exception {
        JSONObject data = request.getParams();
        final int index = data != null ? data.optInt("index", -1) : -1;
        final HomeMainFragmentActivity home = HomeMainFragmentActivity.getActivityInstance();
        if (index < 0 || index > 3 || home == null || home.isFinishing()) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            response.setErrorCode(1);
            return;
        }
        response.setAsync(true);
        post(new Runnable() {
            @Override
            public void run() {
                home.selectTab(index);
                response.setSuccess(true);
                response.done();
            }
        });
    }
}
