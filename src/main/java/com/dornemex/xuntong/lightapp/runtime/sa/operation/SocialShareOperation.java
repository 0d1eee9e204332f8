/*
 * Shows a share dialog for text, image or link content sent by a web page and reports which
 * channel the user chose. execute resolves appId and posts the work. The posted task configures a
 * reused ShareOtherDialog and builds a ShareMediaMsg from the shareContent JSON. It then registers
 * this object with getResultCallback so dispatchIntent receives the share broadcast. SMS shares
 * are answered at once from the dialog listener. Other channels are answered from dispatchIntent
 * when a broadcast with a matching transaction prefix arrives.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.domain.ShareMediaMsg;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.Base64Coder;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.BarStateController;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IntentHandler;
import com.aldemex.melvenix.client.R;
import com.galvonex.utils.ImageCompressor;

import org.json.JSONObject;

public class SocialShareOperation extends BaseJsOperation implements IntentHandler {
    public SocialShareOperation(Activity activity, Object... extras) {
        super(activity, extras);
    }

    /**
     * Prefix passed to SharedUtil.createUniqueId for msg.transaction; dispatchIntent only handles
     * broadcasts whose transaction carries this prefix.
     */
    private String shareTag = "SocialShareOperationTAG";
    /**
     * 分享to 的目标
     */
    private String shareWay = null;
    /**
     * 分享way
     */
    private String chosenShareWay = null;

    /**
     * Created on first use and kept, so later requests on this operation reuse the same dialog and
     * replace its listener.
     */
    private ShareOtherDialog shareDialog;
    private String appId = null;

    /**
     * Handles only the invitejoingroup action whose transaction carries shareTag. Success replies
     * {"shareWay": chosenShareWay}, and failure replies with the js_bridge_1 string. A matching
     * transaction always unregisters this operation afterwards, whether or not a reply is sent.
     */
    @Override
    public void dispatchIntent(Context context, Intent intent) {
        if (intent == null || !"com.galvonex.share.invitejoingroup".equals(intent.getAction())) {
            return;
        }
        boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
        String transaction = intent.getStringExtra("extra_transaction");
        if (shareTag.equals(SharedUtil.getIdPrefix(transaction))) {
            // 分享完成或取消后的结果回调
            if (!TextUtils.isEmpty(shareWay) || !"sms".equals(chosenShareWay)) {
                // The reply is skipped only when no shareWay was requested and SMS was chosen,
                // because onShare already answered that case. For example, shareWay "" with chosen
                // "sms" gives false || false, so there is no second reply; shareWay "qq" gives
                // true and replies.
                try {
                    if (isSuccess) {
                        JSONObject data = new JSONObject();
                        data.put("shareWay", chosenShareWay);
                        response.setData(data);
                        response.finish();

                    } else {
                        response.fail(AppUtils.getString2(R.string.js_bridge_1));
                        response.finish();
                    }
                } catch (Exception e) {
                    response.fail(e.getMessage());
                    response.finish();
                }

            }
            getResultCallback().remove(this);
        }
    }

    @Override
    public void execute(final JsRequest2 request, final JsResponse response) throws Exception {
        if (request == null) return;
        final JSONObject params = request.getJson();
        if (params == null) {
            response.setSuccess(false);
            response.setMessage(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }
        // appId precedence: the bar title is the default, a non-empty appId in params replaces it,
        // and a non-empty appId inside shareContent replaces both and also sets msg.appId.
        BarStateController barStateController = (BarStateController) getExtra(BarStateController.class);
        if (barStateController != null) {
            appId = barStateController.getTitle();
        }
        response.setAsync(true);
        post(new Runnable() {
            @Override
            public void run() {
                // shareWay is the filter requested by the page and passed to applyShareFilter,
                // separate from chosenShareWay, which the listener sets.
                shareWay = params.optString("shareWay");

                int shareType = params.optInt("shareType");

                String shareContent = params.optString("shareContent");

                String shareAppName = params.optString("appName");

                String shareAppId = params.optString("appId");

                if (!TextFormatUtil.isEmpty(shareAppId)) {
                    appId = shareAppId;
                }

                if (shareDialog == null) {
                    shareDialog = new ShareOtherDialog(activity);
                }

                shareDialog.setShareChannel(appId);

                shareDialog.setShareListener(new ShareOtherDialog.ShareListener() {
                    @Override
                    public void onShare(String shareWay) {
                        chosenShareWay = shareWay;
                        // Only sms is answered here; every other channel waits for the broadcast
                        // handled in dispatchIntent.
                        if (!TextUtils.isEmpty(chosenShareWay)
                                && "sms".equals(chosenShareWay)) {
                            // 短信类型分享结果需要在此处返回，微信类型事件需要在广播中返回
                            try {
                                JSONObject data = new JSONObject();
                                data.put("shareWay", chosenShareWay);
                                response.setData(data);
                                response.finish();
                            } catch (Exception e) {
                                response.fail(e.getMessage());
                                response.finish();
                            }
                        }
                    }
                });
                shareDialog.applyShareFilter(shareWay);
                ShareMediaMsg msg = new ShareMediaMsg();
                msg.appId = appId;
                msg.shareAppName = shareAppName;
                try {
                    // shareContent must be a JSON object string; a parse failure lands in the
                    // catch below and fails the response with the exception message.
                    JSONObject shareJsonObject = new JSONObject(shareContent);
                    String shareText = shareJsonObject.optString("text");

                    String shareImageData = shareJsonObject.optString("imageData");
                    byte[] byte_a = Base64Coder.decodeToBytes(shareImageData);

                    String shareTitle = shareJsonObject.optString("title");
                    String contentAppId = shareJsonObject.optString("appId");
                    if (!TextFormatUtil.isEmpty(contentAppId)) {
                        appId = contentAppId;
                        msg.appId = contentAppId;
                    }
                    String jsonAppName = shareJsonObject.optString("appName");
                    if (!TextFormatUtil.isEmpty(jsonAppName)) {
                        msg.shareAppName = jsonAppName;
                    }
                    String shareDescription = shareJsonObject.optString("description");
                    String shareThumbData = shareJsonObject.optString("thumbData");
                    msg.thumbDataBase64 = shareThumbData;
                    byte[] byte_ = null;
                    byte_ = ImageCompressor.thumbnailBytes(shareThumbData);

                    // The thumbnail built from thumbData is capped at 32768 bytes (32 KiB); a
                    // larger one fails with code 413 before anything is shared, while a null
                    // result passes the check.
                    if (byte_ != null && byte_.length > 32768) {
                        response.setSuccess(false);
                        response.setCode(413);
                        response.setMessage(AppHelper.getString3(R.string.check_send_thumbnail_more_32k));
                        response.finish();
                        return;
                    }

                    String shareWebPageUrl = shareJsonObject.optString("webpageUrl");

                    msg.shareType = shareType;
                    // shareType 2 uses the decoded imageData bytes as both thumbData and bitmap
                    // source. Type 1 sends plain text and hides the QQ option. Type 3 sends title,
                    // description, the size-checked thumbnail and the URL, plus shareIconUrl only
                    // when shareWay is "qq". Any other value sets none of these fields.
                    switch (shareType) {
                        case 2:
                            // 图片分享
                            msg.sharePhotoUrl = shareJsonObject.optString("sharePhotoUrl");
                            msg.thumbData =  byte_a;
                            if (msg.bitmap == null) {
                                msg.bitmap = BitmapFactory.decodeByteArray(byte_a,
                                        0, byte_a.length);
                            }
                            break;
                        case 1:
                            // 处理文本分享
                            msg.shareContent = shareText;
                            shareDialog.setHideQq(true);
                            break;
                        case 3:
                            // 链接分享
                            msg.shareTitle = shareTitle;
                            msg.shareContent = shareDescription;
                            msg.thumbData = byte_;

                            msg.shareUrl = shareWebPageUrl;

                            if ("qq".equals(shareWay)) {
                                msg.shareIconUrl = shareJsonObject.optString("shareIconUrl");
                            }
                            break;
                    }

                    // The transaction is created just before sharing, and registration with
                    // getResultCallback follows, so dispatchIntent can match the resulting
                    // broadcast by the shareTag prefix.
                    msg.transaction = SharedUtil.createUniqueId(shareTag);
                    shareDialog.shareMedia(msg);
                    getResultCallback().add(SocialShareOperation.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    response.fail(e.getMessage());
                    response.finish();
                }
            }
        });
    }
}
