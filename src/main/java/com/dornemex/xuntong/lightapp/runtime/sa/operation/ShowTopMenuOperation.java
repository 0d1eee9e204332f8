/*
 * Shows a menu at the top of a light app page through a TopMenuCallback supplied among the
 * constructor's extras. The request params are parsed with Gson into ShowTopMenuData, the menu is
 * shown from a posted Runnable, and each chosen item answers the page with that item's callBackId.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.google.gson.Gson;
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TopMenuCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ShowTopMenuData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.aldemex.melvenix.client.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轻应用页面上方加菜单
 */
public class ShowTopMenuOperation extends BaseJsOperation {
    /**
     * 构造函数
     *
     * @param activity   上下文
     * @param extraParam 传入的其他参数
     */
    public ShowTopMenuOperation(Activity activity, Object... extraParam) {
        super(activity, extraParam);
    }

    @Override
    public void execute(JsRequest2 request, final JsResponse jsResponse) throws Exception {
        final TopMenuCallback fellowTopTitle = getExtra(TopMenuCallback.class);
        if (fellowTopTitle == null) {
            // Without the host callback, the call is rejected with the unsupported-interface
            // message naming IFellowTopTitle.
            throw new IllegalArgumentException(activity.getString(R.string.not_support_use, "IFellowTopTitle"));
        }

        Gson gson = GsonHolder.getSerializeNullsGson();
        // Parsed on the calling thread, so malformed params throw from execute before anything is
        // posted.
        final ShowTopMenuData data = gson.fromJson(request.getParams().toString(), ShowTopMenuData.class);
        // execute returns before the menu appears; the page hears back only when an item is
        // selected.
        post(new Runnable() {
            @Override
            public void run() {
                fellowTopTitle.showMenu(data.menuList, new MenuCallback() {
                    @Override
                    public void onMenuItemSelected(ShowTopMenuData.MenuItem2 item) {
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("callBackId", item.callBackId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // If the put fails, the stack trace is printed and an object without
                        // callBackId is still sent.
                        jsResponse.onSuccess(jo);
                    }
                });
            }
        });
    }

    /**
     * Receives the item chosen from the shown menu; the implementation in execute answers the JS
     * request with it.
     */
    public interface MenuCallback {
        void onMenuItemSelected(ShowTopMenuData.MenuItem2 item);
    }
}
