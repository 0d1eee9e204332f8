/*
 * Handles a JS request to pick invoice cards. execute fetches a card signature from the server and
 * passes it to WXInvoice.chooseCard, and the outcome arrives later as a local broadcast. The
 * broadcast receiver deserializes the returned card list with Gson and converts each entry into an
 * InvoiceCard. It then submits an InvoiceCardRequest and answers with the server's invoice IDs.
 * The receiver is registered before the signature request, and it is unregistered on either early
 * failure return in execute or on the first broadcast it receives.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.WXInvoice;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.request.InvoiceCardRequest;
import com.galvonex.request.InvoiceCardSignRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceOperation extends BaseJsOperation {
    /**
     * Gson target for one entry of the invoiceCardResult JSON array. The SerializedName
     * annotations bind the keys card_id, encrypt_code and app_id, so renaming these Java fields
     * does not change the JSON format.
     */
    public static class WXInvoiceResult implements IProguardKeeper {
        @SerializedName("card_id")
        private String cardId;
        @SerializedName("encrypt_code")
        private String encryptCode;
        @SerializedName("app_id")
        private String appId;

        public String getAppId() {
            return appId;
        }

        public String getCardId() {
            return cardId;
        }

        public String getEncryptCode() {
            return encryptCode;
        }

        @Override
        public String toString() {
            return "WXInvoiceResult{" +
                    "cardId='" + cardId + '\'' +
                    ", encryptCode='" + encryptCode + '\'' +
                    ", appId='" + appId + '\'' +
                    '}';
        }
    }

    /**
     * Receives the result broadcast that follows chooseCard. It handles only one broadcast,
     * because it unregisters itself before looking at the intent.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first means that even a null, mismatched or failed intent ends the
            // listening, so a later broadcast cannot answer the same request twice.
            unregisterResultReceiver();
            if (intent == null) {
                return;
            }
            if (!"com.galvonex.bridge.invoice".equals(intent.getAction())) {
                return;
            }
            // A missing success extra counts as a failure because the default is false, and the
            // error extra is passed on as is, even if it is null.
            if (!intent.getBooleanExtra("success", false)) {
                String error = intent.getStringExtra("error");
                response.error(error);
                return;
            }
            String sourceType = intent.getStringExtra("sourceType");
            String invoiceWechatResult = intent.getStringExtra("invoiceCardResult");
            List<WXInvoiceResult> wxList;
            try {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List<WXInvoiceResult> type at
                // runtime, which Gson needs to build WXInvoiceResult elements rather than maps.
                Type type = new TypeToken<List<WXInvoiceResult>>() {
                }.getType();
                wxList = gson.fromJson(invoiceWechatResult, type);
                Logger.info("InvoiceOperation", "微信客户端返回：" + invoiceWechatResult);
            } catch (Exception e) {
                // Malformed JSON ends the flow with an error, and no server call is made.
                Logger.error("InvoiceOperation", e.getMessage());
                response.error(e.getMessage());
                return;
            }
            // Gson returns null for a null or empty input string, so a missing invoiceCardResult
            // extra yields an empty success object instead of an error.
            if (wxList == null) {
                response.success(new JSONObject());
                return;
            }
            // Only the card ID and encrypt code are forwarded, and each entry's appId is not used.
            // For example, two entries produce two InvoiceCards in the same order.
            List<InvoiceCardRequest.InvoiceCard> invoiceCards = new ArrayList<>();
            for (WXInvoiceResult wxResult : wxList) {
                InvoiceCardRequest.InvoiceCard invoiceCard = new InvoiceCardRequest.InvoiceCard();
                invoiceCard.setCardId(wxResult.getCardId());
                invoiceCard.setEncryptCode(wxResult.getEncryptCode());
                invoiceCards.add(invoiceCard);
            }
            // Uses submitRequest with a Callback2 whose onError or onSuccess completes the
            // response.
            NetworkManager.getInstance().submitRequest(new InvoiceCardRequest(sourceType, invoiceCards, new Response.Callback2<JSONArray>() {
                @Override
                protected void onError(NetworkException error) {
                    response.error(error.getErrorMessage());
                }

                @Override
                protected void onSuccess(JSONArray invoiceIds) {
                    try {
                        JSONObject object = new JSONObject();
                        // The server's JSONArray is wrapped as {"invoiceIds": [...]}, so the
                        // caller gets an object rather than a bare array.
                        object.put("invoiceIds", invoiceIds);
                        response.success(object);
                    } catch (JSONException e) {
                        Logger.error("InvoiceOperation", e.getMessage());
                        response.error(e.getMessage());
                    }
                }
            }));
        }
    };

    public InvoiceOperation(Activity activity, Object... thiz) {
        super(activity, thiz);
    }

    /**
     * Filters to the single invoice bridge action, and LocalBroadcastManager limits delivery to
     * this app's process.
     */
    private void registerResultReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galvonex.bridge.invoice");
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);
        lbm.registerReceiver(resultReceiver, intentFilter);
    }

    /**
     * Called both from the receiver itself and from the early failure returns in execute.
     */
    private void unregisterResultReceiver() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);
        lbm.unregisterReceiver(resultReceiver);
    }

    @Override
    public void execute(final JsRequest2 request, final JsResponse response) throws Exception {
        // Marks the response to be kept, because the result is delivered later through the
        // receiver rather than when execute returns.
        response.setKeepCallback(true);
        JSONObject jsonObject = request.getParams();
        // Defaults to INVOICE_WECHAT when the params are null or have no sourceType key.
        String sourceType = "INVOICE_WECHAT";
        if (jsonObject != null && jsonObject.has("sourceType")) {
            sourceType = jsonObject.getString("sourceType");
        }
        // Registered before the sign request and the chooser, so that the result broadcast cannot
        // arrive before the receiver is listening.
        registerResultReceiver();
        // performRequest is a blocking call, so execute must not run on the main thread.
        Response response2 = NetworkManager.getInstance().performRequest(new InvoiceCardSignRequest(sourceType, null));
        // On failure, the network error message is returned and the receiver is removed, since no
        // chooser will run.
        if (!response2.isSuccess()) {
            response.error(response2.getError().getErrorMessage());
            unregisterResultReceiver();
            return;
        }
        InvoiceCardSignRequest.Result result = (InvoiceCardSignRequest.Result) response2.getResult();
        // All five signature fields must be present to open the chooser. If any is null, a generic
        // string-resource error is returned and the whole result is logged.
        if (result.getAppId() == null || result.getCardSign() == null || result.getCardType() == null || result.getTimestamp() == null || result.getNonceStr() == null) {
            response.error(AppUtils.getString2(R.string.js_bridge_2));
            Logger.error("InvoiceOperation", result.toString());
            unregisterResultReceiver();
            return;
        }
        WXInvoice wxInvoice = new WXInvoice(activity);
        // execute returns right after starting the chooser, and the response is completed later in
        // resultReceiver.
        wxInvoice.chooseCard(result.getAppId(), result.getCardSign(), result.getTimestamp(), result.getCardType(), result.getNonceStr());
    }
}
