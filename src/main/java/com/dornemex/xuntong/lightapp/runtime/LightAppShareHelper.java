/*
 * Builds and shows share dialogs for a light-app web activity, opens camera, gallery and file
 * pickers, and relays results back to the web side. shareMessageWithThumbnail is the share entry
 * point: it may first load a thumbnail asynchronously, then shareMessage fills a media message
 * from a chat message, or falls back to shareWebPage for the loaded page. The share fields and the
 * lazily created ShareOtherDialog live on the helper, so they carry over from one share to the
 * next. Activity results go to the ActivityJSBridgeImplForResult made in the constructor, and
 * release cancels pending work.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.dao.PersonStore;
import com.melvenix.android.domain.ShareMediaMsg;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.melvenix.android.util.MediaUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.TitleBarView;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.aldemex.metting.utils.DigestUrlUtils;

import e.k.a.task.TaskManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Deprecated
@NBSInstrumented
public class LightAppShareHelper {
    /**
     * Owning activity; its webController supplies the fallback URL and title, receives JS
     * responses and is told when a picker dialog is cancelled.
     */
    protected LightAppActivity activity;
    /**
     * Together with request, this must be non-null for respond to reach the JS side; if either is
     * null, sendJsResponse returns at once.
     */
    private LightAppJsHandler response;
    private LightAppInfoProvider request;

    private V9LoadingDialog loadingDialog;

    /**
     * Created in the constructor with this helper; onActivityResult and release delegate to it.
     */
    private ActivityJSBridgeImplForResult resultHandler;
    /**
     * Set only when a share URL carries a "p" parameter, so a URL without one keeps the value from
     * an earlier share, or false at first.
     */
    private boolean canShare;
    /**
     * Overwritten only by an "appid" or "client_id" URL parameter, so a share whose URL has
     * neither reuses the previous value as the dialog channel.
     */
    private String appId;
    private String shareAppName;
    private String shareTitle;
    private String shareContent;
    private String shareThumbBase64;
    private String shareUrl;
    /**
     * Created on first share and reused, so settings not reset per call, such as the QQ flag,
     * persist between shares.
     */
    private ShareOtherDialog shareDialog = null;

    /**
     * Camera output target; each takePhoto call replaces it with a new file.
     */
    protected File photoFile;

    private Group group;
    private RecMessageItem message;
    private String titleName;
    private TitleBarView chatFragment;
    /**
     * Only a value above zero makes release cancel a thread-pool task; -1 means none.
     */
    private int downloadId = -1;


    protected boolean initialized = false;

    /**
     * Intent extras are read here, once, so the chat message and group used later come from the
     * launching intent.
     */
    public LightAppShareHelper(LightAppActivity activity) {
        this.activity = activity;
        // 初始化JS返回句柄
        resultHandler = new ActivityJSBridgeImplForResult(this);

        readIntentExtras(activity);
    }

    /**
     * With data it calls handleResult; with null data and setLoading false it clears loading and
     * sends a generic message; with null data and setLoading true it sends nothing extra. In each
     * of these cases handleMessage is still called with true.
     */
    private void sendJsResponse(JSONObject data, LightAppInfoProvider request,
                                LightAppJsHandler response, boolean setLoading) {
        if (response == null || request == null) {
            return;
        }

        if (data != null) {
            response.handleResult(data);
        } else if (!setLoading) {
            response.setLoading(false);
            response.onMessage(AppUtils.getString(R.string.js_bridge_1));
        }
        activity.webController.handleMessage(request, response, true);
    }

    /**
     * Names candidates like IMG_<yyyyMMdd_HHmmss>_0.jpg, then _1 and so on up to _99, returning
     * the first one that does not exist; if all 100 exist, the _99 file is returned anyway.
     */
    public static File createImageFile() {
        // Create an image file name
        Date date = new java.util.Date(System.currentTimeMillis());
        // The quotes make IMG a literal, not a date pattern.
        SimpleDateFormat df = new java.text.SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        File image = null;
        final int MAX = 100;
        for (int i = 0; i < MAX; i++) {
            String suffix = "_" + i;
            image = ImageUtils.createCameraFile(df.format(date) + suffix
                    + ".jpg");
            if (!image.exists()) {
                break;
            }
        }
        return image;
    }

    /**
     * Requests any MIME type that can be opened as a stream; if no app can handle it, the
     * exception is swallowed and no result ever arrives for this request code.
     */
    private void openFileChooser(int requestCode) {
        // 打开文件请求
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("*/*");
        i.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            activity.startActivityForResult(i, requestCode);
        } catch (ActivityNotFoundException ex) {
        }
    }

    /**
     * Missing extras yield null for the title, message and group.
     */
    private void readIntentExtras(Activity activity) {
        titleName = activity.getIntent().getStringExtra("titleName");
        message = (RecMessageItem) activity.getIntent().getSerializableExtra("RecMessageItem");
        activity.getIntent().getIntExtra("RecMessageItem_IndexAttach", 0);
        group = (Group) activity.getIntent().getSerializableExtra("Group");
    }

    //领用Camera拍图片
    private void takePhoto(int requestCode) {
        // nanoTime keeps names distinct between quick successive captures.
        photoFile = ImageUtils.createCameraFile(System.nanoTime() + ".jpg");
        MediaUtils.openCamera(activity, requestCode, photoFile);
    }

    //从相册里选择
    private void pickImages(int requestCode) {
        Intent intent = new Intent();
        // Tells the chooser that the pick was started from the JS side.
        intent.putExtra("extra_from_js", true);
        intent.setClass(activity, MultiImageChooseActivity.class);
        activity.startActivityForResult(intent,
                requestCode);
    }

    // 带缩略图的webpage share msg
    private void shareMessage(RecMessageItem message, int index, Group group, String toUserIds, String url, String title, String appId, boolean hideVv,
                              boolean hideBuluo, boolean hideWechat, boolean hideMoments) {
        shareTitle = title;
        shareUrl = url;

        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(url)) {
            // Query parameters drive the permission and app id checks below; an empty URL leaves
            // the map empty.
            params.putAll(DigestUrlUtils.parseQueryParams(url));
        }

        if (params.containsKey("p")) {
            String userId = params.get("p");
            PersonDetail person = PersonStore.getInstance().getByPersonId(userId);
            // Bypassing the limit requires the person to be found locally, to be a public account
            // and to pass isCanShare("").
            canShare = null != person && person.isPublicAccount() && person.isCanShare("");
        }

        if (params.containsKey("appid")) {
            this.appId = params.get("appid");
        }

        // Tried only when appid did not set a value, which includes a value kept from an earlier
        // share.
        if (TextUtils.isEmpty(this.appId) && params.containsKey("client_id")) {
            this.appId = params.get("client_id");
        }

        // Without a chat message, the web page path takes over, using the title and URL stored
        // just above.
        if (null == message) {
            shareWebPage(hideVv, hideBuluo, hideWechat, hideMoments);
            return;
        }

        if (shareDialog == null) {
            shareDialog = new ShareOtherDialog(activity);
        }

        shareDialog.setShareChannel(this.appId);
        shareDialog.setHideSms(true);
        shareDialog.setHideVv(hideVv);
        shareDialog.setHideBuluo(hideBuluo);
        shareDialog.setHideWechat(hideWechat);
        shareDialog.setHideMoments(hideMoments);
        shareDialog.setBypassShareLimit(canShare);
        shareDialog.setShareListener(null);

        ShareMediaMsg msg = ShareMediaMsg.getMediaMsgFromRecMsg(message, index, group);
        // If no media message can be built, the method returns without showing a dialog.
        if (msg == null) {
            return;
        }

        if (!StringUtils.isNullOrEmpty(shareTitle)) {
            // A title supplied by the page replaces both the share title and the message title.
            msg.shareTitle = msg.shareMsgTitle = shareTitle;
        }

        if (!StringUtils.isNullOrEmpty(shareContent)) {
            msg.shareContent = shareContent;
        }

        if (!StringUtils.isNullOrEmpty(shareThumbBase64)) {
            // The base64 thumbnail replaces the message's image bytes, and the icon URL is
            // cleared.
            msg.thumbData = com.galvonex.utils.ImageCompressor.thumbnailBytes(shareThumbBase64);
            msg.thumbDataBase64 = shareThumbBase64;
            msg.shareIconUrl = null;
        }

        if (!StringUtils.isNullOrEmpty(shareAppName)) {
            msg.shareAppName = shareAppName;
        }

        //分享的链接
        if (!StringUtils.isNullOrEmpty(shareUrl)) {
            msg.shareUrl = shareUrl;
        }

        // This is the method parameter, not the app id field set from the URL above, so the two
        // can differ.
        if (!StringUtils.isNullOrEmpty(appId)) {
            msg.appId = appId;
        }

        // 消息类型 2 隐藏QQ，6 显示QQ
        if (message.msgType == 2) {
            shareDialog.setHideQq(true);
        } else if (message.msgType == 6) {
            shareDialog.setHideQq(false);
        }
        if (msg != null) {
            shareDialog.showWithMediaMsg(msg);
        }
    }

    private void shareWebPage(boolean hideVv, boolean hideBuluo, boolean hideWechat, boolean hideMoments) {
        if (shareDialog == null) {
            shareDialog = new ShareOtherDialog(activity);
        }

        shareDialog.setShareChannel(appId);
        shareDialog.setBypassShareLimit(canShare);
        shareDialog.setHideSms(true);
        shareDialog.setHideVv(hideVv);
        shareDialog.setHideBuluo(hideBuluo);
        shareDialog.setHideWechat(hideWechat);
        shareDialog.setHideMoments(hideMoments);

        shareDialog.setShareListener(null);

        String title = shareTitle;
        String desc = shareContent;
        String imgThumbBase64 = shareThumbBase64;
        String appName = shareAppName;
        String shareUrl = this.shareUrl;
        ShareMediaMsg mediaMessage;
        // An empty share URL or title falls back to the page currently loaded in the web view,
        // whose URL loses its login ticket.
        mediaMessage = ShareMediaMsg.genMediaMsgFromWeb(StringUtils.isNullOrEmpty(shareUrl) ? activity.stripTicketParam(activity.webController.getUrl()) : shareUrl,
                StringUtils.isNullOrEmpty(title) ? activity.webController.getTitle() : title, desc, imgThumbBase64, appName, appId);
        shareDialog.showWithMediaMsg(mediaMessage);
    }

    /**
     * Uses the request and response fields, so it does nothing unless both are set.
     */
    public void respond(JSONObject data, boolean setLoading) {
        sendJsResponse(data, request, response, setLoading);
    }

    public void showImageSourceDialog(final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Cancelling reports a null result to the web controller, so a pending file request is
        // completed rather than left waiting.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // canceled
                if (activity.webController != null) {
                    activity.webController.onFileChooserResult(null, null);
                }
            }
        });
        final String[] items = new String[]{AppHelper.getString(R.string.multexpression_item_camera),
                AppHelper.getString(R.string.contact_choose_picture),};
        final String title = AppHelper.getString(R.string.ext_173);
        builder.setTitle(title).setItems(items, new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                // 图片
                switch (item) {
                    // Request code 14 maps to camera code 9 or gallery code 7; any other code maps
                    // to 8 or 2, and these values must match what the result handler expects.
                    case 0:
                        if (requestCode == 14) {
                            takePhoto(9);
                        } else {
                            takePhoto(8);
                        }
                        break;
                    case 1:
                        if (requestCode == 14) {
                            pickImages(7);
                        } else {
                            pickImages(2);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same as the image dialog, with a third choice for any file.
     */
    public void showFileSourceDialog(final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // canceled
                if (activity.webController != null) {
                    activity.webController.onFileChooserResult(null, null);
                }
            }
        });
        final String[] items = new String[]{AppHelper.getString(R.string.multexpression_item_camera),
                AppHelper.getString(R.string.contact_choose_picture),
                AppHelper.getString(R.string.myfile_select_file)};
        final String title = AppHelper.getString(R.string.ext_173);
        builder.setTitle(title).setItems(items, new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                // 图片
                switch (item) {
                    case 0:
                        if (requestCode == 14) {
                            takePhoto(9);
                        } else {
                            takePhoto(8);
                        }
                        break;
                    case 1:
                        if (requestCode == 14) {
                            pickImages(7);
                        } else {
                            pickImages(2);
                        }
                        break;
                    case 2:
                        // The file choice always uses request code 27, whatever requestCode was
                        // passed in.
                        openFileChooser(27);
                        break;
                    default:
                        break;
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultHandler != null)
            resultHandler.onActivityResult(requestCode, resultCode, intent);
    }

    public void release() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        // Cancels and interrupts the task, then drops any pending work in the result handler.
        if (downloadId > 0) {
            TaskManager.getInstance().getThreadPool().cancelTask(downloadId, true);
        }
        if (resultHandler != null) {
            resultHandler.cancelPendingTask();
        }
    }

    public void refreshChat() {
        if (chatFragment != null) {
            chatFragment.refreshTitleBarMenu();
        }
    }

    public void setChatFragment(TitleBarView chatFragment) {
        this.chatFragment = chatFragment;
    }

    /**
     * Only URLs starting with "http", in any letter case, are loaded. The share then runs in the
     * callback, after the bytes are stored as base64. Other values share at once and reuse any
     * thumbnail kept from an earlier share.
     */
    public void shareMessageWithThumbnail(final RecMessageItem message, final int index, final Group group, final String toUserIds, final String url,
                                          final String title, final String appId, String shareAppName, final String thumbImageUrl, final boolean hideVv, final boolean hideBuluo,
                                          final boolean hideWechat, final boolean hideMoments) {
        this.shareAppName = shareAppName;
        if (!TextUtils.isEmpty(thumbImageUrl) && thumbImageUrl.toLowerCase().startsWith("http")) {
            ImageLoaderUtils.loadThumbnailBytes(MelvenixApplication.getAppContext(), thumbImageUrl, new ImageLoaderUtils.ByteArrayCallback() {

                @Override
                public void onBytesLoaded(byte[] bytes) {
                    // Base64.DEFAULT inserts line breaks into the encoded string.
                    shareThumbBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
                    shareMessage(message, index, group, toUserIds, url, title, appId, hideVv, hideBuluo, hideWechat, hideMoments);
                }
            });
        } else {
            shareMessage(message, index, group, toUserIds, url, title, appId, hideVv, hideBuluo, hideWechat, hideMoments);
        }
    }
}
