/*
 * Gets an invoice-card signature from the server, then has WXInvoice open multi-select card
 * choosing. The chosen cards come back as a local broadcast. The receiver is registered before the
 * network call and unregistered on every failure path and when the broadcast arrives, so it lives
 * for one pending request only. The response is async because success or error is sent later from
 * onReceive.
 */
package app.bridge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.WXInvoice;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.aldemex.melvenix.client.R;
import com.aldemex.request.InvoiceNewCardSignRequest;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceCardOperation extends BaseJsOperation {
    /**
     * 批量获取发票卡券，签名
     */

    private BroadcastReceiver invoiceReceiver = new BroadcastReceiver() {
        // Unregisters first, so only one broadcast is handled per request, even when the broadcast
        // is not the expected action.
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterInvoiceReceiver();
            // Only the invoice action this class registered for is processed. Anything else is
            // dropped after unregistering.
            if (intent != null && "com.galvonex.bridge.invoice".equals(intent.getAction())) {
                boolean isSuccess = intent.getBooleanExtra("success", false);
                // A failure broadcast passes its "error" extra on unchanged, and that extra may be
                // null.
                if (!isSuccess) {
                    String error = intent.getStringExtra("error");
                    response.error(error);
                    return;
                }
                String invoiceCardResult = intent.getStringExtra("invoiceCardResult");
                // An empty result string gives an empty JSON object. Non-empty text must parse as
                // a JSON array, or the parse message is returned as an error.
                if (TextFormatUtil.isEmpty(invoiceCardResult)) {
                    response.success(new JSONObject());
                } else {
                    try {
                        JSONArray jsonArray = NBSJSONArrayInstrumentation.init(invoiceCardResult);
                        response.success(jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        response.error(e.getMessage());
                    }
                }
            }
        }
    };
    public InvoiceCardOperation(Activity activity, Object... objs) {
        super(activity, objs);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        // The bridge waits for the later success or error call instead of finishing when execute
        // returns.
        response.setAsync(true);
        JSONObject jsonObject = request.getParams();
        // The flag defaults to "0" when there are no params or the key is absent. It is passed
        // unchanged to chooseMultiSelectCard.
        String flag = "0";
        if(jsonObject !=null && jsonObject.has("isMulit")){
             flag = jsonObject.getString("isMulit");
        }
        // Registration happens before any work, so the receiver is in place by the time the card
        // flow can broadcast.
        registerInvoiceReceiver();
        // performRequest returns the finished response directly. On failure, its error message is
        // sent and the receiver is removed, because no broadcast will follow.
        Response invoiceResp = NetworkManager.getInstance().performRequest(new InvoiceNewCardSignRequest(null));
        if (!invoiceResp.isSuccess()) {
            String error = invoiceResp.getError().getErrorMessage();
            response.error(error);
            unregisterInvoiceReceiver();
            return;
        }
        InvoiceNewCardSignRequest.Result result = (InvoiceNewCardSignRequest.Result) invoiceResp.getResult();

        // The card chooser starts only when signature, timestamp and nonce are all non-null.
        // Otherwise a generic error is returned, the result is logged and the receiver is removed.
        if (result.getSignature() != null && result.getTimestamp() != null && result.getNoncestr() != null) {
            //appService id
            new WXInvoice(activity).chooseMultiSelectCard("YOUR_WECHAT_APP_ID", result.getSignature(), result.getTimestamp(), "INVOICE", result.getNoncestr(),flag);
        } else {
            response.error(AppUtils.getString2(R.string.js_bridge_2));
            Logger.error("InvoiceOperation", result.toString());
            unregisterInvoiceReceiver();
        }


    }


    /**
     * LocalBroadcastManager keeps delivery inside the app process.
     */
    private void registerInvoiceReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galvonex.bridge.invoice");
        LocalBroadcastManager.getInstance(activity)
                .registerReceiver(invoiceReceiver, intentFilter);
    }

    private void unregisterInvoiceReceiver() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(invoiceReceiver);
    }

}
