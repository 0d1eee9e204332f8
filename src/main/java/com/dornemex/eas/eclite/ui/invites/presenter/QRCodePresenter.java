/*
 * Drives a QR code screen in one of four modes chosen from intent extras when start() runs:
 * company invite, personal partner link, external group or internal group. Each mode fetches or
 * builds a URL, keeps it in qrCodeUrl, renders it into a 176dp square bitmap through the QR
 * generator, and pushes header, description, action button and mode to the view. Later user
 * actions reuse that state: saveImage and shareImage derive the file name from qrCodeUrl, share
 * and shareImage read the cached group, and sharing goes through a lazily created SharedUtil.
 * setView and setIntent must come first, because loading touches the view at once.
 */
package com.dornemex.eas.eclite.ui.invites.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.attosoft.imagechoose.compat.DefaultFileNameGenerator;
import com.attosoft.imagechoose.compat.FileNameGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.ShareLinkInfo;
import com.melvenix.android.domain.ShareMediaMsg;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.BitmapUtil;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupQrcodeShareRequest;
import com.dornemex.eas.eclite.message.InnerGroupQrcodeRequest;
import com.dornemex.eas.eclite.message.ShareInfoResponse;
import com.dornemex.eas.eclite.message.openserver.CompanyContactResponse;
import com.dornemex.eas.eclite.message.openserver.NetworkInfoByEidRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.AsyncRemoter;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.invites.view.QRCodeView;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.language.LanguageUtils;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.WXDoShareRequest;
import com.galvonex.scan.callback.ScanObserver;
import com.galvonex.scan.qrcode.QrScanFactory;

import e.k.a.task.TaskManager;
import app.medal.GroupQrCodeResult;
import app.portal.PortalHelper;

import java.io.File;

@NBSInstrumented
public class QRCodePresenter implements QRCodeContract {
    /**
     * Cast to Activity for every AsyncRemoter call, so the external group and company modes fail
     * with a ClassCastException unless this is an Activity.
     */
    Context context;
    private String groupId;
    /**
     * Written by whichever loader finishes last. saveImage does nothing while it is empty, and
     * both image actions build their file name from it.
     */
    private String qrCodeUrl;
    private boolean isFromInviteQrcode;
    private boolean isFromPersonQrcode;
    /**
     * Built once when the presenter is constructed, from Me and UserPrefs at that moment. It
     * carries inviter id, network id and ext id as query parameters and is only used in personal
     * mode.
     */
    private String partnerUrl = AppConfig.openEndpoint + "/invite/views/partner/partner.html?inviterId=" +
            Me.get().getUserId()+ "&networkId=" + UserPrefs.getNetworkId()+ "&yzjfuntion=profile&id=" +
            Me.get().getExtId();

    private Intent intent;
    /**
     * Created on first use by share or prepareThumbAndShare. shareToWeixin relies on one of them
     * having done so.
     */
    private SharedUtil sharedUtil;
    /**
     * Replaced from UserPrefs in loadFromIntent before any request uses it. loadInviteQrcode
     * passes it to the invite call.
     */
    private String networkId = "1";

    /**
     * 图片存储名称
     */
    FileNameGenerator imageNamer = new DefaultFileNameGenerator();
    private QRCodeView view;
    /**
     * Set only by showGroupQrcode from the cache, so it stays null in company and personal modes
     * and when the group is not cached. shareImage and share treat null as having no group
     * thumbnail.
     */
    private Group group;

    public QRCodePresenter(Context context) {
        this.context = context;
    }


    /**
     * Always returns non-null text. It returns "" for an empty timeline or for any exception
     * thrown while formatting the date or filling the string resource.
     */
    private String getDescription(String timeline) {
        if (StringUtils2.isEmpty(timeline)) {
            return "";
        }
        try {
            return context.getResources().getString(R.string.enterprise_qrcode_description, DateUtils.formatDate(timeline));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reports a shared URL to the server and does nothing when the URL is empty. The outcome is
     * only logged, and the caller never waits on it.
     */
    private void sendShareRequest(String url) {
        if (com.melvenix.android.util.StringUtils.isEmpty(url)) {
            return;
        }
        WXDoShareRequest req = new WXDoShareRequest(new Response.Callback2<Void>() {
            @Override
            protected void onError(NetworkException e) {
                Logger.debug("getactiveAccount", "false==" + e.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void aVoid) {
                Logger.debug("getactiveAccount", "success");
            }
        });
        req.setUrl(url);
        NetworkManager.getInstance().submitRequest(req);
    }


    /**
     * If the group is missing from the cache, the header is skipped but the QR code is still
     * requested. The member count adds one to the participant list size, so 4 participants show as
     * "Name(5)".
     */
    private void showGroupQrcode(String groupId) {
        if (StringUtils2.isEmpty(groupId)) {
            return;
        }
        group = Cache.getGroup(groupId);
        if (group != null) {
            // Asks for a 180-pixel variant of the group avatar URL.
            String headUrl = ImageLoaderUtils.getResizeUrl(group.headerUrl, 180);
            int count = 1;
            if (group.paticipant != null) {
                count += group.paticipant.size();
            }
            view.showHeader(headUrl, group.groupName + "(" + count + ")", null);
        }
        // Group ids ending with the external suffix get a share-to-WeChat button (id 1), mode 2
        // and the share-info request. All other ids get a save button (id 3), mode 1 and the
        // inner-group request.
        if (groupId.endsWith(AppConfig.extSuffix)) {
            view.setActionButton(context.getResources().getString(R.string.qrcode_share_to_wx), 1);
            view.setMode(2);
            loadGroupQrcodeByUrl(groupId);
        } else {
            view.setActionButton(context.getResources().getString(R.string.qrcode_save), 3);
            view.setMode(1);
            loadInnerGroupQrcode(groupId);
        }
    }

    /**
     * Starts two independent async loads. The company header and the QR code can reach the view in
     * either order.
     */
    private void loadCompanyQrcode() {
        loadCompanyInfo();
        loadInviteQrcode();
    }

    /**
     * networkId is refreshed even when there is no intent; with a null intent nothing else is
     * shown. The invite flag wins over the person flag. When neither is set, the group path runs
     * with groupId, which returns early if the extra is absent.
     */
    private void loadFromIntent() {
        networkId = app.store.UserPrefs.getInstance().getInviteApprove();
        if (intent != null) {
            groupId = intent.getStringExtra("intent_groupId");
            isFromInviteQrcode = intent.getBooleanExtra("intent_is_from_invite_qrcode",false);
            isFromPersonQrcode = intent.getBooleanExtra("intent_is_from_person_qrcode", false);
            networkId = app.store.UserPrefs.getInstance().getInviteApprove();
            if (isFromInviteQrcode) {
                loadCompanyQrcode();
                // Button and mode are set at once, while the company info and invite link are
                // still loading.
                view.setActionButton(context.getResources().getString(R.string.qrcode_share_to_wx), 1);
                view.setMode(4);
            } else if (isFromPersonQrcode) {
                // Personal mode needs no network: the QR code is generated locally from
                // partnerUrl.
                showQrcodeImage(partnerUrl);
                view.setActionButton(context.getResources().getString(R.string.qrcode_share_to_wx), 1);
                view.showDescription(context.getResources().getString(R.string.qrcode_myperson_qrcode));
                view.showHeader(Me.get().photoUrl, Me.get().name, "");
                view.setMode(3);
            } else {
                showGroupQrcode(groupId);
            }
        }
    }

    /**
     * Receives the group id from showGroupQrcode and sends it as the request's groupId. A failed
     * response is ignored, leaving the view without a QR code or description.
     */
    private void loadGroupQrcodeByUrl(String url) {
        if (StringUtils2.isEmpty(url)) {
            return;
        }
        GroupQrcodeShareRequest request = new GroupQrcodeShareRequest();
        request.groupId = url;
        request.extId = Me.get().getExtId();
        ShareInfoResponse response = new ShareInfoResponse();

        AsyncRemoter.send((Activity) context, request, response, new ResultCallback<BaseResponse2>() {

            @Override
            public void onResult(BaseResponse2 response) {
                if (response.isSuccess()) {
                    ShareInfoResponse responseZip = (ShareInfoResponse) response;
                    qrCodeUrl = responseZip.url;
                    // The description is shown even when the returned URL is empty. Only the QR
                    // image depends on the URL.
                    view.showDescription(responseZip.desc);
                    if (StringUtils2.isEmpty(qrCodeUrl)) {
                        return;
                    }
                    // Renders a 176dp by 176dp bitmap. Generator errors and cancels are ignored,
                    // so on failure the QR area simply stays empty.
                    QrScanFactory.createGenerator(context, MediaUtils.dpToPx(context, 176), MediaUtils.dpToPx(context, 176), qrCodeUrl, null).start(new ScanObserver() {
                        @Override
                        public void onResult(int type, Object obj) {
                            Bitmap bitmap = (Bitmap) obj;
                            view.showQrcode(bitmap);
                        }

                        @Override
                        public void onError(String msg) {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows a cancelable wait dialog. Success and onInviteFailed dismiss it; onErrorCode leaves it
     * as it is.
     */
    private void loadInviteQrcode() {
        LoadingDialogManager.getInstance().showLoadingWithOptions(context, context.getString(R.string.contact_please_wait), true, false);
        PortalHelper.getInstance().inviteUser(networkId, "4", new PortalHelper.InviteCallback() {
            @Override
            public void onInviteSuccess(ShareLinkInfo info) {
                LoadingDialogManager.getInstance().dismiss();
                qrCodeUrl = info.url;
                // The server's description takes priority. When it is empty, text is built from
                // the timeline, and it becomes "" if the timeline is empty or fails to format.
                if (StringUtils2.isEmpty(info.description)) {
                    view.showDescription(getDescription(info.timeline));
                } else {
                    view.showDescription(info.description);
                }
                // Without a URL there is nothing to encode; qrCodeUrl stays empty, so saveImage
                // later returns early.
                if (StringUtils2.isEmpty(qrCodeUrl)) {
                    return;
                }
                QrScanFactory.createGenerator(context, MediaUtils.dpToPx(context, 176), MediaUtils.dpToPx(context, 176f), qrCodeUrl, null).start(new ScanObserver() {
                    @Override
                    public void onResult(int type, Object obj) {
                        Bitmap bitmap = (Bitmap) obj;
                        view.showQrcode(bitmap);
                    }

                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }

            @Override
            public void onErrorCode(String errorCode, String msg) {

            }

            @Override
            public void onInviteFailed(String error) {
                // Dismisses the dialog before showing the failure message.
                LoadingDialogManager.getInstance().dismiss();
                ToastUtils2.showShortToast(context, error);
            }
        });
    }


    /**
     * Generates the QR code locally. It also stores the URL in qrCodeUrl so that saving and
     * sharing have a name source.
     */
    private void showQrcodeImage(String url) {
        if (StringUtils2.isEmpty(url)) {
            return;
        }
        qrCodeUrl = url;
        QrScanFactory.createGenerator(context, MediaUtils.dpToPx(context, 176), MediaUtils.dpToPx(context, 176), qrCodeUrl, null).start(new ScanObserver() {
            @Override
            public void onResult(int type, Object obj) {
                Bitmap bitmap = (Bitmap) obj;
                view.showQrcode(bitmap);
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onCancel() {
            }
        });

    }

    /**
     * Fills the header with the company network's photo and name plus a fixed organisation label.
     * A failed response or a null contact leaves the header unchanged.
     */
    private void loadCompanyInfo() {
        NetworkInfoByEidRequest request = new NetworkInfoByEidRequest();
        request.eid = Me.get().open_eid;
        CompanyContactResponse response = new CompanyContactResponse();
        AsyncRemoter.send((Activity) context, request, response, new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                if (response.isSuccess()) {
                    CompanyContactResponse result = (CompanyContactResponse) response;
                    CompanyContact co = result.contact;
                    if (co != null) {
                        String headUrl = co.networkPhotoUrl;
                        String organisation = context.getResources().getString(R.string.enterprise_qrcode_type);
                        view.showHeader(headUrl, result.contact.networkName, organisation);
                    }
                }
            }
        });
    }

    /**
     * Builds a WeChat share message that does not go to the friend circle, using the URL, title
     * and description from the share response. The thumbnail comes from the downloaded file, or
     * from the app icon when there is no file. If decoding fails, thumbData is left unset and the
     * share still goes out.
     */
    private void shareToWeixin(final ShareInfoResponse shareResponse, final File file) {
        ShareMediaMsg shareInfo = new ShareMediaMsg();
        shareInfo.shareTarget = 2;
        shareInfo.isShareToFriendCircle = false;
        shareInfo.shareType = 3;
        shareInfo.shareUrl = shareResponse.url;
        shareInfo.shareTitle = shareResponse.weixinTitle;
        shareInfo.shareContent = shareResponse.weixinDesc;

        if (file != null) {
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(file.getPath());
            if (bitmap != null) {
                shareInfo.thumbData = BitmapUtil.compressToPng(bitmap, true);
            }
        } else {
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.app_icon);
            if (bitmap != null) {
                shareInfo.thumbData = BitmapUtil.compressToPng(bitmap, true);
            }
        }
        // sharedUtil must already exist here. Both callers create it before reaching this line.
        sharedUtil.shareDefault(shareInfo);
    }


    /**
     * Uses the image cache's file for thumbUrl when present; otherwise it downloads in a
     * background task before sharing. If the download throws, the file stays null and
     * shareToWeixin falls back to the app icon, so the share still happens.
     */
    private void prepareThumbAndShare(final ShareInfoResponse shareResponse, final String thumbUrl) {
        if (sharedUtil == null) {
            sharedUtil = new SharedUtil(context);
        }
        File file = ImageLoaderUtils.getCacheFile(thumbUrl);
        if (file == null) {
            TaskManager.execute(null, new TaskManager.TaskCallback<String>() {

                // Carries the downloaded file from the background step to onSuccess.
                private File file = null;

                @Override
                public void doInBackground(String checked) throws AbsException {
                    try {
                        // Glide's downloadOnly(...).get() blocks until the file is ready, which is
                        // why it runs inside the background task.
                        file = Glide.with(context).load(thumbUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String type, AbsException e) {

                }

                @Override
                public void onSuccess(String result) {
                    shareToWeixin(shareResponse, file);
                }
            });
        } else {
            shareToWeixin(shareResponse, file);
        }
    }

    @Override
    public void saveImage(final View view) {
        if (view == null || StringUtils2.isEmpty(qrCodeUrl)) {
            return;
        }
        LoadingDialogManager.getInstance().showLoadingDialog(context, AppHelper.getString3(R.string.contact_saving_picture_please_wait));
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            // Captured when the task object is built, on the calling thread, not inside
            // doInBackground.
            Bitmap bitmap = ImageUtils.getViewBitmap2(view);
            boolean saved = false;
            boolean existed = false;

            @Override
            public void onError(String type, AbsException e) {
                LoadingDialogManager.getInstance().dismiss();
                ToastUtils2.showShortToast(context, AppHelper.getString3(R.string.contact_picture_save_fail));
            }

            @Override
            public void doInBackground(String input) throws AbsException {
                final String fileName = imageNamer.generate(qrCodeUrl);
                String path = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
                String imgPath = path + fileName + ".jpg";
                File f = new File(imgPath);
                if (f.exists()) {
                    Intent intent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(f);
                    intent1.setData(uri);
                    context.sendBroadcast(intent1);//这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片了
                    saved = true;
                    existed = true;
                    return;
                }
                if (bitmap == null) {
                    saved = false;
                } else {
                    // An empty returned path means the write failed; saved then stays false and
                    // the failure toast is shown.
                    String b = ImageUtils.saveBitmapToCamera(fileName, 90, bitmap);
                    if (StringUtils2.isEmpty(b)) {
                        saved = false;
                    } else {
                        saved = true;
                        // Rebuilds the same path as imgPath so the media scanner is pointed at the
                        // newly written file.
                        String filePath = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator + fileName + ".jpg";
                        File file = new File(filePath);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        context.sendBroadcast(intent);
                    }
                    // The bitmap is recycled after every write attempt. Each saveImage call
                    // captures a fresh one.
                    bitmap.recycle();
                }
            }

            @Override
            public void onSuccess(String result) {
                LoadingDialogManager.getInstance().dismiss();
                if (saved) {
                    if (existed) {
                        ToastUtils2.showShortToast(context, AppHelper.getString3(R.string.contact_picture_exist));
                    } else {
                        ToastUtils2.showShortToast(context, AppHelper.getString3(R.string.contact_picture_save_success));
                    }
                } else {
                    ToastUtils2.showShortToast(context, AppHelper.getString3(R.string.contact_picture_save_fail));
                }

            }
        });
    }

    @Override
    public String[] parseGroupInfo(String inviteMsg) {
        if (StringUtils2.isEmpty(inviteMsg)) {
            return null;
        }
        String[] result = new String[2];
        try {
            if (LanguageUtils.isChinese()) {
                int indexStart = inviteMsg.indexOf(AppHelper.getString3(R.string.contact_qrcode_url));
                int indexEnd = inviteMsg.indexOf(AppHelper.getString3(R.string.contact_day));
                if (indexStart == -1 || indexEnd == -1) {

                } else {
                    // Takes text starting 3 characters after the URL marker and running through
                    // the first character of the day marker.
                    String organisation = inviteMsg.substring(indexStart + 3, indexEnd + 1);
                    if (!StringUtils2.isEmpty(organisation)) {
                        result[0] = organisation;
                    }
                }
                indexStart = inviteMsg.indexOf("(");
                indexEnd = inviteMsg.indexOf(")");
                if (indexEnd != -1 && indexStart != -1) {
                    String groupName = inviteMsg.substring(indexStart + 1, indexEnd - 1);
                    if (!StringUtils2.isEmpty(groupName)) {
                        result[1] = groupName;
                    }
                }
            } else {
                int indexStart = inviteMsg.indexOf("for");
                int indexEnd = inviteMsg.indexOf("(");
                if (indexStart == -1 || indexEnd == -1) {

                } else {
                    String organisation = inviteMsg.substring(indexStart + 3, indexEnd);
                    if (!StringUtils2.isEmpty(organisation)) {
                        result[0] = organisation;
                    }
                }


                indexStart = inviteMsg.indexOf("(");
                indexEnd = inviteMsg.indexOf(")");
                if (indexEnd != -1 && indexStart != -1) {
                    String groupName = inviteMsg.substring(indexStart + 1, indexEnd);
                    if (!StringUtils2.isEmpty(groupName)) {
                        result[1] = groupName;
                    }
                }


            }

            // Runs after either language branch. The final group name is therefore the whole text
            // between the first "(" and the first ")" whenever that text is non-empty.
            int indexStart = inviteMsg.indexOf("(");
            int indexEnd = inviteMsg.indexOf(")");
            if (indexEnd != -1 && indexStart != -1) {
                String groupName = inviteMsg.substring(indexStart + 1, indexEnd);
                if (!StringUtils2.isEmpty(groupName)) {
                    result[1] = groupName;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     *
     * @param type  0—分享二维码图片，其他－分享群链接
     */
    @Override
    public void share(final View qrcodeContainer, final int type) {
        // Type 0 shares a bitmap of the container view. Any other type asks the server for the
        // group's share info and then shares that link to WeChat.
        if (sharedUtil == null) {
            sharedUtil = new SharedUtil(context);
        }
        if (type == 0) {
            TaskManager.execute(null, new TaskManager.TaskCallback<String>() {

                private Bitmap bitmap;

                @Override
                public void onError(String type, AbsException e) {
                    ToastUtils2.showShortToast(context, AppHelper.getString3(R.string.share_failed_im));
                }

                @Override
                public void doInBackground(String input) throws AbsException {
                    // The bitmap is taken in the background step. onSuccess rejects a null or
                    // recycled result with the share-failed toast.
                    bitmap = ImageUtils.getViewBitmap2(qrcodeContainer);
                }

                @Override
                public void onSuccess(String result) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        sharedUtil.shareImage(context, false, bitmap);
                    } else {
                        Logger.error("GroupQRCodeActivity  shareQrImageToWX() 获取bitmap失败");
                        ToastUtils2.showShortToast(context, AppHelper.getString3(R.string.share_failed_im));
                    }
                }
            });
        } else {
            TaskManager.execute(null, new TaskManager.TaskCallback<String>() {

                ShareInfoResponse response = new ShareInfoResponse();

                @Override
                public void doInBackground(String input) throws AbsException {
                    // With no group id, no request is sent and the response object stays as
                    // created.
                    if (StringUtils2.isEmpty(QRCodePresenter.this.groupId)) {
                        return;
                    }
                    GroupQrcodeShareRequest request = new GroupQrcodeShareRequest();
                    request.groupId = QRCodePresenter.this.groupId;
                    request.extId = Me.get().getExtId();
                    // A synchronous HTTP call, which is possible here only because it runs in the
                    // background step.
                    HttpRemoter.send(request, response);
                }

                @Override
                public void onSuccess(String result) {
                    if (response != null && response.isSuccess()) {
                        // group comes from the cache in showGroupQrcode; without it the app icon
                        // is used as the thumbnail.
                        if (group != null) {
                            prepareThumbAndShare(response, group.headerUrl);
                        } else {
                            shareToWeixin(response, null);
                        }
                        // Reports the shared URL right after the share is started. This does not
                        // wait for a thumbnail download in prepareThumbAndShare.
                        sendShareRequest(response.url);
                    }
                }

                @Override
                public void onError(String type, AbsException e) {

                }
            });
        }

    }

    @Override
    public void shareImage(final View qrcodeContainer) {
        if (qrcodeContainer == null) {
            return;
        }
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            // Captured on the calling thread when the task object is created.
            Bitmap bitmap = ImageUtils.getViewBitmap2(qrcodeContainer);
            File file;
            String path;

            @Override
            public void onError(String type, AbsException e) {
                Logger.debug("QrCodeShare", AppHelper.getString3(R.string.contact_share_qrcode_fail) + " +" + e.getMessage());
                ToastUtils2.showShortToast(context, AppHelper.getString3(R.string.contact_share_qrcode_fail));
            }

            @Override
            public void doInBackground(String input) throws AbsException {
                final String fileName = imageNamer.generate(qrCodeUrl);
                String dirPath = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
                path = dirPath + fileName + ".jpg";
                file = new File(path);
                if (file.exists()) {
                    return;
                }
                if (bitmap == null) {
                    return;
                }
                String tempPath = ImageUtils.saveBitmapToCamera(fileName, 90, bitmap);
                file = new File(tempPath);
                // Recycled after saving; the file path, not the bitmap, is what the forwarding
                // screen receives.
                bitmap.recycle();
            }

            @Override
            public void onSuccess(String result) {
                if (file != null) {
                    Intent send2 = new Intent(context, ForwardingSelectActivity.class);
                    send2.setAction(Intent.ACTION_SEND);
                    send2.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    if (group != null) {
                        if (group.isExtGroup()) {
                            send2.putExtra("intent_extra_extfriend", true);
                        } else {
                            send2.putExtra("forward_group_qrcode", true);
                            send2.putExtra("intent_extra_extfriend", false);
                        }
                    } else {
                        send2.putExtra("intent_extra_extfriend", true);
                    }
                    send2.putExtra("is_show_multi_forwarding", false);
                    // The type is an app-specific marker string that the forwarding screen
                    // receives in place of a MIME type.
                    send2.setType("intent_type_form_share_qrcode");
                    context.startActivity(send2);
                } else {
                    Logger.debug("QrCodeShare", AppHelper.getString3(R.string.share_qr_code_error));
                    ToastUtils2.showShortToast(context, AppHelper.getString3(R.string.contact_share_qrcode_fail));
                }
            }
        });
    }


    @Override
    public void setView(QRCodeView view) {
        this.view = view;
    }

    /**
     * Internal-group loader, sent through NetworkManager instead of AsyncRemoter, so it does not
     * need an Activity. Success stores the URL, shows the description and generates the QR code
     * when the URL is non-empty. Errors show the server message as a toast.
     */
    public void loadInnerGroupQrcode(String groupId) {
        if (StringUtils2.isEmpty(groupId)) {
            return;
        }
        InnerGroupQrcodeRequest request = new InnerGroupQrcodeRequest(new Response.Callback2<GroupQrCodeResult>() {
            @Override
            protected void onSuccess(GroupQrCodeResult result) {
                qrCodeUrl = result.getUrl();
                view.showDescription(result.getDesc());
                if (StringUtils2.isEmpty(qrCodeUrl)) {
                    return;
                }
                QrScanFactory.createGenerator(context, MediaUtils.dpToPx(context, 176), MediaUtils.dpToPx(context, 176), qrCodeUrl, null).start(new ScanObserver() {
                    @Override
                    public void onResult(int type, Object obj) {
                        Bitmap bitmap = (Bitmap) obj;
                        view.showQrcode(bitmap);
                    }

                    @Override
                    public void onError(String msg) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });

            }

            @Override
            protected void onError(NetworkException e) {
                ToastUtils2.showShortToast(context, e.getErrorMessage());
            }
        });
        // The group id is set after the callback is attached and before submitting; the request
        // goes out without it otherwise.
        request.setGroupId(groupId);
        NetworkManager.getInstance().submitRequest(request);
    }

    @Override
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void start() {
        loadFromIntent();
    }
}
