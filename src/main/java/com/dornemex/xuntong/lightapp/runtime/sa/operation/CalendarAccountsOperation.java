/*
 * Answers a JS bridge request with the calendar accounts found on the device, replying
 * asynchronously once READ_CALENDAR has been granted or refused. A shared agenda error type in
 * HybridAppHelper is reset to 0 before the permission request. On success it is read back after
 * AgendaManager returns the account list. reportAccounts turns that number into a success with
 * JSON data, or into error 16301 or 16302. A refused permission always sends 16302 and then shows
 * a permission dialog.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;

import com.melvenix.android.data.settings.HybridAppHelper;
import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.d.PermissionManager2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.mars.xlog.Log;
import com.aldemex.melvenix.client.R;
import com.galvonex.agenda.model.AccountListBean;

import app.agenda.AgendaManager;
import app.agenda.contract.AgendaUploadMapper;
import permission.helper.PermissionHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 获取当前设备上的日历账户
 */
@NBSInstrumented
public class CalendarAccountsOperation extends BaseJsOperation {

    public CalendarAccountsOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest2 request, final JsResponse jsResponse) throws Exception {
        // The reply is sent later from the permission callback, so the response must be marked
        // async before execute returns.
        jsResponse.setAsync(true);
        // Resetting to 0 keeps an error type left by an earlier call from turning this fetch into
        // a failure.
        HybridAppHelper.setAgendaErrorType(0);
        PermissionManager2.getInstance().requestPermissions(activity, 0, new PermissionManager2.PermissionCallback() {
            @Override
            public void onSuccess() {
                Log.d("AgendaQueryAccounts", "fetch read calendar permission success.");
                AccountListBean accountListBean = AgendaManager.getInstance().getAccountList();
                // The state is read only after getAccountList has run, so any error type present
                // at that point decides which reply is sent.
                int state = HybridAppHelper.getAgendaErrorType();
                reportAccounts(jsResponse, accountListBean, state);
            }

            @Override
            public void onFail() {
                Log.d("AgendaQueryAccounts", "fetch read calendar permission fail.");
                // 5 is the value that reportAccounts maps to the permission-error branch with code
                // 16302.
                HybridAppHelper.setAgendaErrorType(5);
                reportAccounts(jsResponse, null, 5);
                // The failure reply has already been sent when the dialog is shown, so the
                // dialog's outcome cannot change the JS result.
                showPermissionDialog();
            }
        }, Manifest.permission.READ_CALENDAR);
    }

    /**
     * Maps the state to a reply: 0 or below sends the mapped account JSON as success; 1 to 4 sends
     * 16301 with js_bridge_2; 5 or above sends 16302 with js_bridge_20. For example, state 3 gives
     * 16301 and state 5 gives 16302.
     */
    private void reportAccounts(final JsResponse jsResponse, AccountListBean accountListBean, int state) {
        if (state <= 0) {
            try {
                JSONObject jsonObject = AgendaUploadMapper.toJson(accountListBean);
                jsResponse.setData(jsonObject);
                jsResponse.setSuccess(true);
                jsResponse.send();

                Log.d("AgendaQueryAccounts", "获取到日历账户的json为:" + NBSJSONObjectInstrumentation.toString(jsonObject));
            } catch (JSONException e) {
                // If the account list cannot be mapped to JSON, the reply is the same 16301 error
                // as a non-permission agenda error.
                jsResponse.setSuccess(false);
                jsResponse.setErrorCode(16301);
                jsResponse.setError(AppUtils.getString2(R.string.js_bridge_2));
                jsResponse.send();
            }
        } else if (state < 5) {
            jsResponse.setSuccess(false);
            jsResponse.setError(AppUtils.getString2(R.string.js_bridge_2));
            jsResponse.setErrorCode(16301);
            jsResponse.send();
        } else {
            jsResponse.setSuccess(false);
            jsResponse.setError(AppUtils.getString2(R.string.js_bridge_20));
            jsResponse.setErrorCode(16302);
            jsResponse.send();
        }
    }

    private void showPermissionDialog() {
        // No dialog is shown for a finishing activity. runOnUiThread makes the dialog run on the
        // UI thread, whichever thread onFail is called on.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PermissionHelper.showPermissionDialog(activity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }, AppUtils.getString2(R.string.js_bridge_20));
                }
            });
        }
    }
}
