/*
 * Routes a ShareMediaMsg to one of several share channels: dispatchShare switches on shareTarget
 * to QQ, WeChat chat or Moments, SMS, a Weibo helper, an in-app colleague share page or a
 * forwarding screen. The WeChat and QQ paths first check that the client app is installed, create
 * their SDK handles on first use, build a request from shareType and send it. Image and thumbnail
 * work can run on background threads, in which case sendToWeChat finishes the request from a
 * callback. The WeChat API handle is static and shared by all instances, while the QQ handles and
 * the Activity belong to each instance. Mini-program share and launch, a direct image share and
 * small transaction-id helpers use the same WeChat handle.
 */
package com.melvenix.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import app.article.ArticleUtils;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.ShareMediaMsg;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.request.DownloadSharedImageRequest;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.ImageCompressor;

import e.k.a.task.TaskManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@NBSInstrumented
public class SharedUtil {

    /**
     * Only an Activity context is kept. With any other context, activity stays null, yet the share
     * methods call activity.getString or startActivity, so they need this constructor to have
     * received an Activity.
     */
    public SharedUtil(Context context) {
        super();
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * Package-private so QQShareTask and QQShareListener can pass it to the QQ SDK and to
     * trackInviteSent.
     */
    Activity activity;

    /**
     * Builds a SendMessageToWX request from shareType: 1 is text, 2 or 4 is an image and 3 is a
     * webpage. Any other type sends the message with its starting mini-program object. The image
     * and webpage cases can finish asynchronously and return early, which leaves the send to their
     * callbacks. toastMsg is stored in AppPrefs by sendToWeChat.
     */
    private void shareToWeChat(final ShareMediaMsg shareMediaMsg, final String toastMsg) {
        if (shareMediaMsg == null) {
            return;
        }
        // The channel label is logged under the caller's trace tag before the install check, so
        // attempts made without WeChat installed are counted too.
        if (shareMediaMsg.isShareToFriendCircle) {
            SigninEventTracker.logPair(shareMediaMsg.shareStatisticsTraceTag, "朋友圈");
        } else {
            SigninEventTracker.logPair(shareMediaMsg.shareStatisticsTraceTag, "微信");
        }

        // Without the WeChat package only a toast is shown; initWeChat runs after this check, so
        // the API handle is created only when the app is present.
        boolean installed = AppUtils.isPackageInstalled("com.tencent.mm");
        if (!installed) {
            ToastUtils2.showShortToast(AppUtils.getAppContext(), activity.getString(R.string.toast_54));
            return;
        }
        initWeChat(activity);

        // init shared content
        final WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        final WXMediaMessage mediaMessage = new WXMediaMessage(miniProgramObject);
        final SendMessageToWX.Req req = new SendMessageToWX.Req();

        switch (shareMediaMsg.shareType) {
            case 1: {
                // A transaction supplied by the caller is kept as is. Otherwise buildTransaction
                // makes one such as "text1690000000000", whose type prefix getTagFromTransaction
                // can later recover.
                if (TextUtils.isEmpty(shareMediaMsg.transaction)) {
                    req.transaction = buildTransaction("text");
                } else {
                    req.transaction = shareMediaMsg.transaction;
                }
                WXTextObject textObject = new WXTextObject();
                textObject.text = ShareMediaMsg.getContentWithUrl(shareMediaMsg);
                mediaMessage.mediaObject = textObject;
                mediaMessage.description = ShareMediaMsg.getContentWithUrl(shareMediaMsg);
            }
            break;
            case 2:
            case 4: {
                if (TextUtils.isEmpty(shareMediaMsg.transaction)) {
                    req.transaction = buildTransaction("img");
                } else {
                    req.transaction = shareMediaMsg.transaction;
                }
                String photoUrl = shareMediaMsg.sharePhotoUrl;
                Bitmap bitmap;
                // Image sources are tried in this order: an http(s) URL is downloaded, any other
                // non-empty value is treated as a local file path, and shareMediaMsg.bitmap is
                // used only when there is no path at all.
                if (photoUrl != null && !StringUtils2.isEmpty(photoUrl)) {
                    if (photoUrl.toLowerCase().startsWith("http://") || photoUrl.toLowerCase().startsWith("https://")) {
                        // The method returns right after TaskManager.execute. For a URL the
                        // request is therefore sent only from onSuccess, never from the common
                        // send after the switch.
                        TaskManager.execute(null, new TaskManager.TaskCallback<Void>() {
                            // Written by doInBackground and read afterwards by onSuccess.
                            private Bitmap bitmap;

                            private String errorMsg;

                            @Override
                            public void doInBackground(Void param) throws AbsException {
                                DownloadSharedImageRequest request = new DownloadSharedImageRequest(photoUrl, null);
                                Response response = NetworkManager.getInstance().performRequest(request);
                                if (!response.isSuccess()) {
                                    throw new AbsException(AppUtils.getString2(R.string.ext_582), response.getError());
                                }
                                // An OutOfMemoryError while taking the result is turned into an
                                // AbsException with its own message, so the failure reaches
                                // onError instead of escaping.
                                try {
                                    bitmap = (Bitmap) response.getResult();
                                } catch (OutOfMemoryError e) {
                                    errorMsg = AppUtils.getString2(R.string.ext_583);
                                    throw new AbsException(errorMsg);
                                } catch (Exception e) {
                                    errorMsg = AppUtils.getString2(R.string.ext_582);
                                    throw new AbsException(errorMsg, e);
                                }
                                // A successful response with no bitmap is also treated as an
                                // error. onSuccess still returns without sending if the bitmap is
                                // null or recycled.
                                if (bitmap == null) {
                                    errorMsg = AppUtils.getString2(R.string.ext_584);
                                    throw new AbsException(errorMsg);
                                }

                            }

                            @Override
                            public void onSuccess(Void v) {
                                if (bitmap == null || bitmap.isRecycled()) {
                                    return;
                                }
                                // WeChat gets a thumbnail forced to 150x150 whatever the source
                                // aspect ratio, plus the full bitmap as the image object.
                                Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                                mediaMessage.thumbData = ImageCompressor.bitmapToBytes(thumb);
                                mediaMessage.mediaObject = new WXImageObject(bitmap);
                                sendToWeChat(mediaMessage, req, shareMediaMsg, toastMsg);
                            }

                            @Override
                            public void onError(Void t, AbsException e) {
                                // errorMsg is set only by the decode failures in doInBackground. A
                                // failed network response leaves it null, so the generic toast_88
                                // text is shown.
                                ToastUtils2.showShortToast(activity, errorMsg == null ? AppUtils.getString2(R.string.toast_88) : errorMsg);
                                Logger.getInstance("SharedUtil");
                                Logger.error(e.getMessage());
                            }
                        });
                        return;
                    } else if (!StringUtils2.isEmpty(photoUrl) || (shareMediaMsg.thumbData == null || shareMediaMsg.thumbData.length <= 0)) {
                        // The path must exist on disk; otherwise a toast is shown and nothing is
                        // sent.
                        File file = new File(photoUrl);
                        if (!file.exists()) {
                            ToastUtils2.showShortToast(AppUtils.getAppContext(), activity.getString(R.string.toast_55));
                            return;
                        }

                        WXImageObject imageObject = new WXImageObject();
                        // The image object refers to the file path. The decoded bitmap is used
                        // only for the thumbnail and is recycled once it has been scaled.
                        imageObject.setImagePath(photoUrl);
                        mediaMessage.mediaObject = imageObject;
                        bitmap = NBSBitmapFactoryInstrumentation.decodeFile(photoUrl);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                            bitmap.recycle();
                            // This thumbnail goes through BitmapUtil.compressToPng rather than
                            // ImageCompressor.bitmapToBytes. The branch then reaches the break and
                            // is sent by the common sendToWeChat call after the switch.
                            mediaMessage.thumbData = BitmapUtil.compressToPng(thumb, true);
                        }
                    } else {
                        bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(shareMediaMsg.thumbData, 0, shareMediaMsg.thumbData.length);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                            mediaMessage.thumbData = ImageCompressor.bitmapToBytes(thumb);
                            mediaMessage.mediaObject = new WXImageObject(bitmap);

                            sendToWeChat(mediaMessage, req, shareMediaMsg, toastMsg);
                        }
                    }

                } else if (shareMediaMsg.bitmap != null) {
                    // A bitmap supplied by the caller is used as is and is not recycled here.
                    bitmap = shareMediaMsg.bitmap;
                    Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                    mediaMessage.thumbData = ImageCompressor.bitmapToBytes(thumb);
                    mediaMessage.mediaObject = new WXImageObject(bitmap);
                }


            }
            break;
            // Thumbnail sources are tried in this order: raw thumbData bytes are decoded, else
            // shareIconUrl is loaded, else the page is sent with no thumbnail. The first two
            // return early and send from their callbacks.
            case 3: {
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = shareMediaMsg.shareUrl;
                mediaMessage.mediaObject = webpageObject;
                mediaMessage.title = shareMediaMsg.shareTitle;
                mediaMessage.description = shareMediaMsg.shareContent;
                if (shareMediaMsg.thumbData != null && shareMediaMsg.thumbData.length > 0) {
                    // Decoding runs on the io scheduler and the send runs on the main thread. The
                    // empty string emitted only signals that mediaMessage.thumbData is ready; a
                    // failed decode still sends, just without a thumbnail.
                    Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(ObservableEmitter<String> e) throws Exception {
                            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(shareMediaMsg.thumbData, 0, shareMediaMsg.thumbData.length);
                            if (bitmap != null && !bitmap.isRecycled()) {
                                Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                                mediaMessage.thumbData = ImageCompressor.bitmapToBytes(thumb);
                            }
                            e.onNext("");
                            e.onComplete();
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            if (TextUtils.isEmpty(shareMediaMsg.transaction)) {
                                req.transaction = buildTransaction("web");
                            } else {
                                req.transaction = shareMediaMsg.transaction;
                            }
                            sendToWeChat(mediaMessage, req, shareMediaMsg, toastMsg);

                        }
                    });
                    return;
                } else if (shareMediaMsg.shareIconUrl != null) {
                    // When no usable bitmap arrives, both callbacks fall back to the app's square
                    // icon, and either one ends in sendToWeChat, so a load failure does not block
                    // the share.
                    ImageLoaderUtils.loadBitmapAsync(shareMediaMsg.shareIconUrl, new ImageLoaderUtils.BitmapCallback() {
                        Bitmap thumb = null;

                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            thumb = bitmap;
                            if (thumb != null && !thumb.isRecycled()) {
                                mediaMessage.setThumbImage(thumb);
                            } else {
                                thumb = NBSBitmapFactoryInstrumentation.decodeResource(activity.getResources(), R.drawable.app_icon_square);
                                if (thumb != null && !thumb.isRecycled()) {
                                    mediaMessage.setThumbImage(thumb);
                                }
                            }
                            if (TextUtils.isEmpty(shareMediaMsg.transaction)) {
                                req.transaction = buildTransaction("web");
                            } else {
                                req.transaction = shareMediaMsg.transaction;
                            }
                            sendToWeChat(mediaMessage, req, shareMediaMsg, toastMsg);

                        }

                        @Override
                        public void onError(String errorMessage) {
                            thumb = NBSBitmapFactoryInstrumentation.decodeResource(activity.getResources(), R.drawable.app_icon_square);
                            if (thumb != null && !thumb.isRecycled()) {
                                mediaMessage.setThumbImage(thumb);
                            }
                            if (TextUtils.isEmpty(shareMediaMsg.transaction)) {
                                req.transaction = buildTransaction("web");
                            } else {
                                req.transaction = shareMediaMsg.transaction;
                            }
                            sendToWeChat(mediaMessage, req, shareMediaMsg, toastMsg);
                        }
                    });

                    return;
                }
                // With no thumbnail source the request is sent at once, on the calling thread.
                if (!TextUtils.isEmpty(shareMediaMsg.transaction)) {
                    req.transaction = shareMediaMsg.transaction;
                    sendToWeChat(mediaMessage, req, shareMediaMsg, toastMsg);
                    return;
                }
                req.transaction = buildTransaction("web");
                sendToWeChat(mediaMessage, req, shareMediaMsg, toastMsg);
                return;
            }
        }
        // Reached after the text case, after image cases that did not return early, and for
        // shareType values the switch does not handle.
        sendToWeChat(mediaMessage, req, shareMediaMsg, toastMsg);

    }

    /**
     * Logs an "invite_send" event whose single map entry holds the given type label. It is called
     * from QQShareListener after a completed QQ share.
     */
    final void trackInviteSent(Activity activity, String type) {
        HashMap<String, String> param = new HashMap<>();
        param.put(AppUtils.getString2(R.string.contact_invited_success_type), type);
        SigninEventTracker.logMap("invite_send", param);
    }


    /**
     * The final step of each shareToWeChat path. It attaches the message, picks Moments or chat
     * from isShareToFriendCircle, sends through the static wxApi, and then records flags and the
     * success toast in AppPrefs. It needs initWeChat to have run, as shareToWeChat does before
     * reaching it.
     */
    private void sendToWeChat(final WXMediaMessage mediaMessage, final SendMessageToWX.Req req, ShareMediaMsg shareMediaMsg, String shareToastMsg) {
        req.message = mediaMessage;
        if (shareMediaMsg.isShareToFriendCircle) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        wxApi.sendReq(req);

        // shareStatisticsType values 1 and 2 each set their own AppPrefs flag; other values set
        // none.
        if (shareMediaMsg.shareStatisticsType == 1) {
            AppPrefs.setX5Enabled(true);
        } else if (shareMediaMsg.shareStatisticsType == 2) {
            AppPrefs.setFaceInvitesWx(true);
        }

        // A null or empty message is stored as "", which replaces any toast text left by an
        // earlier share.
        if (TextUtils.isEmpty(shareToastMsg)) {
            //save pref
            AppPrefs.setWxShareSuccToast("");
        } else {
            AppPrefs.setWxShareSuccToast(shareToastMsg);
        }


    }

    /**
     * Appends "-" and the current millis, e.g. "abc" gives "abc-1690000000000". An input that
     * already holds "-" does not round-trip through getIdPrefix: "a-b" becomes
     * "a-b-1690000000000", whose prefix is "a".
     */
    public static String createUniqueId(String s) {
        if (TextUtils.isEmpty(s)) return String.valueOf(System.currentTimeMillis());
        return s + "-" + System.currentTimeMillis();
    }

    /**
     * Joins the type and the current millis with no separator, which is why getTagFromTransaction
     * stops at the first digit. A type containing digits, such as "img2", therefore comes back as
     * "img", and a null type gives bare millis and an empty tag.
     */
    public static String buildTransaction(String type) {
        return ((type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis()));
    }

    /**
     * Static, so the first initWeChat call creates one handle that every instance and every later
     * context reuses.
     */
    private static IWXAPI wxApi;

    /**
     * Starts a new thread for each share. QQShareTask makes the SDK call there with a
     * QQShareListener that carries statisticsType.
     */
    private void doQQShare(Bundle bundle, int statisticsType) {
        new Thread(new QQShareTask(this, bundle, statisticsType)).start();
    }

    // Returns the first non-empty group(1) of the regex in the text, or the text unchanged
    private String extractByRegex(String text, String regex) {
        if (TextUtils.isEmpty(text))
            return text;

        if (TextUtils.isEmpty(regex))
            return text;
        // The regex is compiled on each call and needs at least one capturing group, or group(1)
        // throws. For example, "code:42" with "code:(\\d+)" returns "42".
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find()) {
            if (TextUtils.isEmpty(m.group(1))) {
                continue;
            }
            text = m.group(1);
            break;
        }
        return text;
    }

    /**
     * Created by initQQ and read by QQShareTask on its own thread.
     */
    QQShare qqShare;
    private Tencent tencent;

    /**
     * Returns the text before the first "-", e.g. "abc-123" gives "abc". Null or empty input gives
     * "". A single trailing "-", as in "abc-", leaves one piece once split drops the empty tail,
     * so "abc-" is returned whole, and "-abc" gives "".
     */
    public static String getIdPrefix(String id) {
        if (TextUtils.isEmpty(id)) return "";
        String[] ids = id.split("-");
        if (ids != null && ids.length > 1) {
            return ids[0];
        }
        return id;
    }

    /**
     * 分享图片文件给同事
     */
    public static void shareImageToColleague(Activity activity, KdFileInfo fileInfo) {
        // The bundle carries the file id under "pictures" and the file name under
        // "attachmentsNames", and SchemeOutUtil opens the in-app share page with it.
        Bundle bundle = new Bundle();
        bundle.putString("source", "shareColleague");
        bundle.putString("from", activity.getResources().getString(com.welnetra.net.sdk.R.string.app_name));
        bundle.putString("type", "image");
        String pictures = fileInfo.getFileId();
        bundle.putString("pictures", pictures);
        bundle.putString("attachmentsNames", fileInfo.getFileName());
        SchemeOutUtil.openSchemePage(activity, bundle, SchemeOutUtil.SharedEnum.SHARE);
    }

    /**
     * Builds a colleague-share bundle from a chat message according to msgType. Type 4 is refused,
     * type 6 shares one image-text attachment as a webpage, and type 7 shares the app-share fields
     * as a webpage. Type 2 and unmatched types keep plain text, and file messages are shared as an
     * image or a file.
     */
    public static void shareMessageToWeibo(Activity activity, RecMessageItem eventMsg, ShareMediaMsg shareMediaMsg, int index, Group group) {
        Bundle bundle = new Bundle();
        if (eventMsg == null)
            return;
        String text = eventMsg.content;
        bundle.putString("type", "text");
        //verify msg is legal
        if (eventMsg.msgType == 4) {
            return;
        } else if (eventMsg.msgType == 6) {
            ImageTextMsgEntity imageTextMsgEntity = new ImageTextMsgEntity(eventMsg);
            if (imageTextMsgEntity.attaches == null || imageTextMsgEntity.attaches.size() == 0) {
                return;
            }
            // Defaults to the first attachment. When shareMediaMsg is given, the first attachment
            // whose title equals shareTitle is chosen instead, e.g. titles [A, B, B] with
            // shareTitle B pick index 1.
            int attachIndex = 0;
            if (shareMediaMsg != null) {
                for (int i = 0; i < imageTextMsgEntity.attaches.size(); i++) {
                    if (TextUtils.equals(imageTextMsgEntity.attaches.get(i).title, shareMediaMsg.shareTitle)) {
                        attachIndex = i;
                        break;
                    }
                }
            }

            text = imageTextMsgEntity.attaches.get(attachIndex).text;
            bundle.putString("type", "webpage");
            bundle.putString("title", imageTextMsgEntity.attaches.get(attachIndex).title);
            bundle.putString("content", imageTextMsgEntity.attaches.get(attachIndex).text);
            bundle.putString("webpageUrl", imageTextMsgEntity.attaches.get(attachIndex).url);
        } else if (eventMsg.msgType == 7) {
            bundle.putString("type", "webpage");
            if (TextUtils.isEmpty(eventMsg.paramJson)) {
                return;
            }
            AppShareMsgEntity entity = new AppShareMsgEntity(eventMsg);
            bundle.putString("title", entity.title);
            bundle.putString("content", entity.content);
            bundle.putString("webpageUrl", entity.webpageUrl);
        } else if (eventMsg.msgType == 2) {
            bundle.putString("type", "text");
        } else if (eventMsg.isFileMsg() && !TextUtils.isEmpty(eventMsg.paramJson)) {
            FileMsgEntity fileMsgEntity = new FileMsgEntity(eventMsg);
            if (FileTypeHelper.isImageExtension(fileMsgEntity.ext)) {
                text = activity.getString(R.string.ext_454);
                bundle.putString("type", "image");
                bundle.putString("pictures", fileMsgEntity.fileId);
            } else {
                text = activity.getString(R.string.ext_455);
                bundle.putString("type", "file");
                bundle.putString("attachments", fileMsgEntity.fileId);
            }
            bundle.putString("attachmentsNames", fileMsgEntity.name);
        }

        // content is set last from text, so it replaces any content the branches above put.
        bundle.putString("content", text);
        bundle.putString("source", "shareColleague");
        bundle.putString("from", activity.getResources().getString(com.welnetra.net.sdk.R.string.app_name));
        SchemeOutUtil.openSchemePage(activity, bundle, SchemeOutUtil.SharedEnum.SHARE);
        // The event is logged after the page is opened, for every message that got this far.
        SigninEventTracker.trackEvent("msg_sharetoweibo");

        // 公众号文章分享埋点
        if (group != null && group.isPublicAccount()) {
            // bundle.getString("webpageUrl") is null for message types that put no URL.
            ArticleUtils.reportArticleClick("list_article_share_click",
                    eventMsg, bundle.getString("webpageUrl"));
        }
    }

    /**
     * Opens the same colleague-share page, filled straight from the ShareMediaMsg title, content
     * and URL. shareRecMessage uses it when no chat message is attached.
     */
    public static void shareWebpageToWeibo(Activity activity, ShareMediaMsg shareMediaMsg) {
        Bundle bundle = new Bundle();
        bundle.putString("source", "shareColleague");
        bundle.putString("from", activity.getResources().getString(com.welnetra.net.sdk.R.string.app_name));
        bundle.putString("type", "webpage");
        bundle.putString("title", shareMediaMsg.shareTitle);
        bundle.putString("content", shareMediaMsg.shareContent);
        bundle.putString("webpageUrl", shareMediaMsg.shareUrl);
        SchemeOutUtil.openSchemePage(activity, bundle, SchemeOutUtil.SharedEnum.SHARE);
        SigninEventTracker.trackEvent("msg_sharetoweibo");
    }

    /**
     * A non-null qqShare means this has already run. Unlike wxApi, these handles are instance
     * fields, so each SharedUtil makes its own Tencent instance.
     */
    private void initQQ(Context activity) {
        if (null == qqShare) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
            qqShare = new QQShare(activity, tencent.getQQToken());
        }
    }

    /**
     * Creates and registers the static WeChat handle on first use only; later calls ignore their
     * context.
     */
    private void initWeChat(Context activity) {
        if (null == wxApi) {
            wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
    }


    /**
     * Target 5: shares the attached chat message when there is one, else the webpage fields of the
     * ShareMediaMsg, both through the colleague-share page.
     */
    private void shareRecMessage(ShareMediaMsg shareMsg) {
        if (shareMsg == null) {
            return;
        }
        RecMessageItem eventMsg = shareMsg.shareMsg;
        if (eventMsg == null) {
            shareWebpageToWeibo(activity, shareMsg);
            return;
        }
        shareMessageToWeibo(activity, eventMsg, shareMsg, 0, null);
    }

    /**
     * Target 6: packs the share into a bundle for ForwardingSelectActivity, both as separate keys
     * and as a serialized SendMessageItem. shareMsgTitle fills title, text and theme, and
     * shareContent fills content and cellContent.
     */
    private void shareLightApp(ShareMediaMsg shareMsg) {
        if (shareMsg == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("shareType", ShareConstants.ShareTypes.LIGHT_APP.value());
        bundle.putString("title", shareMsg.shareMsgTitle);
        bundle.putString("text", shareMsg.shareMsgTitle);
        bundle.putString("theme", shareMsg.shareMsgTitle);
        bundle.putString("content", shareMsg.shareContent);
        bundle.putString("cellContent", shareMsg.shareContent);
        bundle.putString("sharedObject", ShareConstants.SharedObject.ALL.value());
        // Missing thumbData is filled with the app icon as PNG and written back to shareMsg. This
        // changes the caller's object, and both bundle entries below get the same bytes.
        if (shareMsg.thumbData == null) {
            shareMsg.thumbData = AppHelper.BitmapUtils.toPngBytes(NBSBitmapFactoryInstrumentation.decodeResource(
                    AppHelper.getContext().getResources(), R.drawable.app_icon));
        }
        // HexCodec turns the bytes into a string for the bundle. It runs twice, here and again
        // inside the SendMessageItem arguments.
        bundle.putString("thumbData", HexCodec.encode(shareMsg.thumbData));
        bundle.putString("webpageUrl", shareMsg.shareUrl);
        bundle.putString("appName", shareMsg.shareAppName);
        bundle.putString("lightAppId", shareMsg.appId);
        bundle.putString("appId", shareMsg.appId);
        // customStyle is included only when it is zero or more, so a negative value leaves the key
        // out.
        if (shareMsg.shareCustomStyle >= 0) {
            bundle.putInt("customStyle", shareMsg.shareCustomStyle);
        }
        bundle.putSerializable("ShareMsg", SendMessageItem.fromWebForShare(shareMsg.shareUrl, shareMsg.shareMsgTitle, shareMsg.shareContent, HexCodec.encode(shareMsg.thumbData), shareMsg.shareAppName));
        ActivityIntentTools.startActivityWithBundle(activity, ForwardingSelectActivity.class, bundle);

    }

    /**
     * Target 1: shareType 1 returns before the trace is logged. Type 2 shares a local image path
     * and type 3 a link card; any other type sends a bundle holding only the flags.
     */
    private void shareToQQ(final ShareMediaMsg shareMsg) {
        if (shareMsg == null) {
            return;
        }

        if (shareMsg.shareType == 1) {
            return;
        }
        SigninEventTracker.logPair(shareMsg.shareStatisticsTraceTag, "QQ");
        boolean installed = AppUtils.isPackageInstalled("com.tencent.mobileqq");
        if (!installed) {
            ToastUtils2.showShortToast(AppUtils.getAppContext(), activity.getString(R.string.toast_53));
            return;
        }
        initQQ(activity);

        // init shared content
        final Bundle bundle = new Bundle();
        switch (shareMsg.shareType) {
            case 2: {
                bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
                bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, shareMsg.sharePhotoUrl);
            }
            break;
            case 3: {
                bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                bundle.putString(QQShare.SHARE_TO_QQ_TITLE, shareMsg.shareTitle);
                // The localized invite_ling_qq_fixed string is used as a regex. Its first
                // non-empty group 1 in shareContent becomes the summary, and with no match the
                // whole content is used.
                String invite = activity.getString(R.string.invite_ling_qq_fixed);
                String s = this.extractByRegex(shareMsg.shareContent, invite);
                bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, s);
                // The target URL key is left out when shareUrl is null, while the image URL is put
                // even when it is null.
                if (shareMsg.shareUrl != null) {
                    bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareMsg.shareUrl);
                }
                bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareMsg.shareIconUrl);
            }
            break;
        }

        // Starting from 0 means the Qzone-item-hide bit is the only flag set.
        int flags = 0x00;
        flags |= QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE;

        // default to qq friend
        bundle.putInt(QQShare.SHARE_TO_QQ_EXT_INT, flags);
        // Passing the statistics type into the task lets the listener label the invite once the
        // share completes.
        doQQShare(bundle, shareMsg.shareStatisticsType);

    }

    /**
     * Target 4: opens the SMS composer with no recipient through "smsto:". For link shares (type
     * 3) the body is the bracketed title, the content and the URL on CRLF-separated lines, e.g.
     * title T, content C and URL U give "【T】\r\nC\r\nU". Other types use just the content.
     */
    private void shareBySms(final ShareMediaMsg shareMsg) {
        if (shareMsg == null) {
            return;
        }
        SigninEventTracker.logPair(shareMsg.shareStatisticsTraceTag, "短信");

        String smsContent = shareMsg.shareContent;
        if (shareMsg.shareType == 3) {
            smsContent = "【" + shareMsg.shareTitle + "】\r\n" + shareMsg.shareContent + "\r\n" + shareMsg.shareUrl;
        }
        Uri smsToUri = Uri.parse("smsto" + ":");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsContent);
        activity.startActivity(intent);
    }

    /**
     * Target 3: logs the trace pair and leaves the rest to WeiboShareHelper, whose constructor
     * receives the activity and the message.
     */
    private void shareToWeibo(final ShareMediaMsg shareMsg) {
        if (shareMsg == null) {
            return;
        }
        SigninEventTracker.logPair(shareMsg.shareStatisticsTraceTag, "微博");

        new WeiboShareHelper(activity, shareMsg);
    }

    /**
     * Passes no success toast. dispatchShare sets isShareToFriendCircle before calling this, and
     * that flag is what makes sendToWeChat pick the Moments scene.
     */
    private void shareToFriendCircle(ShareMediaMsg shareMsg) {
        shareToWeChat(shareMsg, null);
    }

    /**
     * Sends a mini-program card to a WeChat chat and returns its transaction id at once, before
     * the thumbnail work and the send finish. Unlike shareToWeChat, it skips the install check and
     * always uses the chat scene.
     */
    @SuppressLint("CheckResult")
    public String shareMiniProgram(final String webpageUrl, final int miniprogramType, final String userName, final String path, final String title, final String description, final String thumb, final boolean withShareTicket) {
        initWeChat(activity);

        // init 微信小程序 object
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        miniProgramObject.webpageUrl = webpageUrl;
        // A miniprogramType outside the SDK's release-to-preview range falls back to release;
        // values inside the range are kept.
        if (miniprogramType < WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE || miniprogramType > WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW) {
            miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        } else {
            miniProgramObject.miniprogramType = miniprogramType;
        }
        miniProgramObject.userName = userName;
        miniProgramObject.path = path;
        miniProgramObject.withShareTicket = withShareTicket;
        final WXMediaMessage mediaMessage = new WXMediaMessage(miniProgramObject);
        mediaMessage.title = title;
        mediaMessage.description = description;

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("MiniProgram");
        req.message = mediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // thumb may be a data URL, in which case only the part after "base64," is decoded,
                // e.g. "data:image/png;base64,XYZ" yields "XYZ". A null thumb or invalid Base64
                // throws inside subscribe and reaches the error consumer.
                String thumbData = thumb;
                if (thumbData.startsWith("data:") && thumbData.split("base64,").length > 1) {
                    thumbData = thumbData.split("base64,")[1];
                }

                byte[] bts = Base64.decode(thumbData, Base64.DEFAULT);
                Bitmap bitmap = NBSBitmapFactoryInstrumentation
                        .decodeByteArray(bts, 0, bts.length);
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Data over 128 KB (131072 bytes) goes through ImageUtils.compressToBytes with
                    // 128, and smaller data is set through setThumbImage. If compressToBytes
                    // returns null, the bytes are decoded with decodeSampledBytes(bts, 800, 800)
                    // and re-encoded as JPEG at quality 85.
                    if (bts.length > 128 * 1024) {
                        byte[] bytes = ImageUtils.compressToBytes(bitmap, 128);
                        if(bytes == null) {
                            Bitmap decodeBitmap = ImageUtils.decodeSampledBytes(bts, 800, 800);
                            if(decodeBitmap != null) {
                                try {
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    decodeBitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                                    bytes = baos.toByteArray();
                                    if(bytes.length > 128 * 1024) {
                                        // onError(null) ends the stream and is taken by the
                                        // subscriber's error consumer, so nothing is sent.
                                        e.onError(null);
                                        e.onComplete();
                                        return;
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        }
                        // When the fallback produced no bytes, thumbData is null and the card is
                        // sent without a thumbnail.
                        mediaMessage.thumbData = bytes;
                    } else {
                        mediaMessage.setThumbImage(bitmap);
                    }
                }
                // An image that cannot be decoded also reaches here, so the card is still sent,
                // just without a thumbnail.
                e.onNext("");
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // The send runs on the main thread after the thumbnail work. The error consumer
                // only prints, so a step that errors sends nothing.
                wxApi.sendReq(req);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });


        return req.transaction;
    }

    /**
     * Returns false only when WeChat is not installed. Otherwise it brings WeChat's launcher
     * activity to the front, then asks the SDK to open the mini program, and returns true.
     */
    public boolean openMiniProgram(final int miniprogramType, final String userName, final String path) {
        initWeChat(activity);

        if (!wxApi.isWXAppInstalled()) {
            ToastUtils2.showShortToast(AppUtils.getAppContext(), activity.getString(R.string.toast_56));
            return false;
        }

        try {
            PackageManager packageManager = activity.getPackageManager();
            // getLaunchIntentForPackage can return null. The resulting exception is caught and
            // printed, and the mini-program request is still sent.
            Intent it = packageManager.getLaunchIntentForPackage("com.tencent.mm");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(it.getComponent());
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }


        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        if (miniprogramType < WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE || miniprogramType > WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW) {
            req.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        } else {
            req.miniprogramType = miniprogramType;
        }

        req.userName = userName;
        // An empty path leaves req.path unset.
        if (!TextUtils.isEmpty(path)) {
            req.path = path;
        }
        wxApi.sendReq(req);
        return true;
    }

    /**
     * 分享图片
     *
     * @param activity
     * @param isShareTimeLine
     * @param bitmap
     */
    public void shareImage(Context activity, boolean isShareTimeLine, Bitmap bitmap) {
        // Shares a bitmap to chat or Moments with a thumbnail whose longer side is 150, e.g.
        // 600x300 gives 150x75 and 300x600 gives 75x150, while a square gives 150x150. The source
        // bitmap is recycled after scaling, so callers must not use it afterwards.
        initWeChat(activity);
        WXImageObject imageObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObj;
        Bitmap sourceBitmap = null;
        if (bitmap.getWidth() > bitmap.getHeight()) {
            sourceBitmap = Bitmap.createScaledBitmap(bitmap, 150, (int) (bitmap.getHeight() * 1f / bitmap.getWidth() * 150), true);
        } else {
            sourceBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 1f / bitmap.getHeight() * 150), 150, true);
        }
        bitmap.recycle();

        msg.thumbData = BitmapUtil.compressToPng(sourceBitmap, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = isShareTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * Same as dispatchShare with no success toast text.
     */
    public void shareDefault(ShareMediaMsg shareMsg) {
        dispatchShare(shareMsg, null);
    }

    /**
     * Maps shareTarget as follows: 1 QQ, 2 WeChat chat, 3 Weibo helper, 4 SMS, 5 colleague share,
     * 6 forwarding, 7 Moments; other values do nothing. aftershareMethodName reaches only the
     * WeChat chat path, where it is stored as the success toast text.
     */
    public void dispatchShare(ShareMediaMsg shareMsg, String aftershareMethodName) {
        if (shareMsg == null) {
            return;
        }
        switch (shareMsg.shareTarget) {
            case 1: {
                shareToQQ(shareMsg);
            }
            break;
            case 2: {
                shareToWeChat(shareMsg, aftershareMethodName);
            }
            break;
            case 4: {
                shareBySms(shareMsg);
            }
            break;
            case 3: {
                shareToWeibo(shareMsg);
            }
            break;
            case 7: {
                // Target 7 marks the message for Moments before handing it on, and the flag stays
                // set on the caller's object.
                shareMsg.isShareToFriendCircle = true;
                shareToFriendCircle(shareMsg);
            }
            break;
            case 5: {
                shareRecMessage(shareMsg);
            }
            break;
            case 6: {
                shareLightApp(shareMsg);
            }
            break;
        }
    }

    /** The type a transaction made by buildTransaction starts with, e.g. "web" of "web1690000000000". */
    public static String getTagFromTransaction(String transaction) {
        // Null gives "". A transaction with no digits is returned whole, and one that starts with
        // a digit, as buildTransaction(null) makes, gives "".
        if (transaction == null) {
            return "";
        }
        int i = 0;
        while (i < transaction.length() && !Character.isDigit(transaction.charAt(i))) {
            i++;
        }
        return transaction.substring(0, i);
    }
}
