/*
 * Builds and shares the signed-in user's own name card. start() runs a chain of steps: it requests
 * a short link for cardUrl, then loads custom card info (falling back to the fields of Me), then
 * draws a QR code for cardUrl with a magnifier logo, then checks the ext-profile permission and
 * blurs the shown QR when adding is not allowed. The results are kept in cardUrl, personInfo and
 * qrBitmap, and refresh, save, share and the QR dialog reuse them. setView must be called before
 * start(), because every callback uses view directly. Save and share draw a View to a bitmap and
 * write it as a JPEG under DCIM/Camera, named from cardUrl plus the screen orientation.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.EditMyNameCardActivity;
import com.galvonex.contact.request.GetCustomCardinfoRequest;
import com.galvonex.domain.UserExtProfile;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GenerateshortlinkRequest;
import com.galvonex.request.GetUserExtProfileRequest;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.scan.callback.ScanObserver;
import com.galvonex.scan.qrcode.QrScanFactory;
import com.galvonex.utils.BitmapBlur;

import app.contact.callback.AvatarCallback;
import app.contact.ui.ShareView;
import e.k.a.task.TaskManager;
import app.dialog.factory.DialogFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class MyNameCardPresenter implements ShareView {

    /**
     * Filled only by showQrCodeDialog, from Me's photo URL with a size parameter added.
     */
    private String photoUrl;
    /**
     * 名片链接，获取到短链接后会被替换
     */
    private String cardUrl = "http://" + AppConfig.apiHost + "/invite/views/partner/partner.html" + "?inviterId=" + Me.get().getUserId() + "&networkId=" +
            UserPrefs.getNetworkId() + "&yzjfuntion=profile" +
            "&id=" + Me.get().getExtId();
    /**
     * Created lazily on the first shareQrToWeChat call and reused afterwards.
     */
    private SharedUtil shareUtil;
    private Context context;
    /**
     * Must be set through setView before start(), refreshCard() or onActivityResult(); each
     * network and QR callback calls it without a null check.
     */
    private AvatarCallback view;
    /**
     * Stays null until loadCardInfo's callback runs; refreshCard uses null here, or a null
     * qrBitmap, to rerun the whole start chain.
     */
    PersonInfo personInfo = null;
    /**
     * Holds the sharp QR image; applyBlurBackground only hands the blurred copy to the view and
     * never overwrites this field, so refreshCard can restore the sharp image.
     */
    Bitmap qrBitmap = null;
    Bitmap magnifierBitmap = null;
    /**
     * Turns cardUrl plus the orientation into the JPEG file name that saveCardPicture and
     * shareQrCode both use, so each can find a file the other already wrote.
     */
    com.attosoft.imagechoose.compat.FileNameGenerator imageChooser = new com.attosoft.imagechoose.compat.DefaultFileNameGenerator();
    /**
     * Replaced by a new dialog each time showMoreMenu runs; the listener dismisses it.
     */
    private DialogBottom bottomDialog = null;

    /**
     * The context is cast to Activity in showQrCodeDialog, showMoreMenu, the edit-card menu case
     * and onActivityResult, so it must be an Activity for those paths.
     */
    public MyNameCardPresenter(Context context) {
        this.context = context;
    }

    /***
     * 生成QrCode
     */
    private void generateQrCode(String rawUrl, Bitmap logo) {
        // Draws a 176dp by 176dp QR code. Success and error both go on to loadUserExtProfile, so
        // the permission check runs even when no QR image exists.
        QrScanFactory.createGenerator(context,
                MediaUtils.dpToPx(context, 176.0F), MediaUtils.dpToPx(context, 176.0F),
                rawUrl, logo).subscribe(new ScanObserver() {
            @Override
            public void onResult(int type, Object result) {
                qrBitmap = (Bitmap) result;
                view.setQrBitmap(qrBitmap);
                view.refreshCardView();
                loadUserExtProfile();
            }

            @Override
            public void onError(String errMsg) {
                // On failure qrBitmap keeps its old value (null on a first run), so a later
                // refreshCard restarts the chain.
                view.setQrBitmap(null);
                view.refreshCardView();
                loadUserExtProfile();
            }

            // A cancel ends the chain here: the view is not refreshed and the permission check is
            // skipped.
            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 生成带logo的QrCode
     */
    private void generateQrCodeWithLogo(String rawUrl) {
        // If decoding the logo resource throws, the QR is still made, just without a logo.
        try {
            magnifierBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.maginfier_upright);
            generateQrCode(rawUrl, magnifierBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            generateQrCode(rawUrl, null);
        }
    }

    /**
     * 获取工作电话
     */
    private String getOfficialPhone(PersonInfo personInfo) {
        // Returns "" when there is no person or no matching contact, and the view receives that
        // value as the phone.
        if (personInfo == null) {
            return "";
        }
        List<LoginContact> mLoginContacts = personInfo.mLoginContacts;
        if (mLoginContacts != null) {
            for (int i = 0; i < mLoginContacts.size(); i++) {
                LoginContact li = mLoginContacts.get(i);
                // The first contact of type "P" whose name contains the localized official-phone
                // label wins; later matches are ignored.
                if (li.type.equals("P") && li.name.contains(context.getString(R.string.contact_offical_phone))) {
                    return li.value;
                }
            }
        }
        return "";
    }

    /**
     * 模糊背景
     */
    private void applyBlurBackground() {
        // Blurs with radius 24 on the task thread and hands the result to the view on success; if
        // qrBitmap is null, blur stays null and the view is left unchanged.
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            Bitmap blur = null;

            @Override
            public void doInBackground(Object object) throws AbsException {
                if (qrBitmap != null) {
                    blur = BitmapBlur.blur(context, qrBitmap, 24.0f);
                }
            }

            @Override
            public void onSuccess(Object object) {
                if (blur != null) {
                    view.setQrBitmap(blur);
                }
            }

            @Override
            public void onError(Object object, AbsException exception) {

            }
        });
    }

    private void requestShortLink(String url) {
        GenerateshortlinkRequest request = new GenerateshortlinkRequest(
                new Response.Callback2<String>() {

                    @Override
                    protected void onSuccess(String s) {
                        if (!TextFormatUtil.isEmpty(s)) {
                            cardUrl = s + "?yzjfuntion=profile" + "&id=" + Me.get().getExtId();
                        } else {
                            cardUrl = url;
                        }
                        loadCardInfo();
                    }

                    @Override
                    protected void onError(NetworkException p) {
                        cardUrl = url;
                        loadCardInfo();
                    }
                });
        request.setUrl(url);
        NetworkManager.getInstance().submitRequest(request);
    }

    private void loadCardInfo() {

        // Shows loading before the request; the next step, showPersonInfo, follows in either
        // callback branch.
        view.showLoading();
        GetCustomCardinfoRequest request = new GetCustomCardinfoRequest(
                new Response.Callback2<PersonInfo>() {

                    @Override
                    protected void onSuccess(PersonInfo data) {
                        // A null reply is treated like a failure: the card is filled from Me and
                        // the official phone is passed as "".
                        if (data != null) {
                            personInfo = data;
                            view.showPersonInfo(personInfo, getOfficialPhone(personInfo));
                        } else {
                            personInfo = new PersonInfo();
                            personInfo.name = Me.get().name;
                            personInfo.defaultPhone = Me.get().defaultPhone;
                            personInfo.department = Me.get().department;
                            personInfo.company = Me.get().getCurrentCompanyName();
                            personInfo.email = Me.get().email;
                            personInfo.jobTitle = Me.get().jobTitle;
                            personInfo.photoUrl = Me.get().photoUrl;
                            view.showPersonInfo(personInfo, "");
                        }

                        // Encodes whatever cardUrl holds now: the short link if requestShortLink
                        // got one, otherwise the long URL.
                        generateQrCodeWithLogo(cardUrl);
                    }

                    @Override
                    protected void onError(NetworkException p) {
                        // Same fallback card as a null reply, so the user still sees a card and a
                        // QR code when the request fails.
                        personInfo = new PersonInfo();
                        personInfo.name = Me.get().name;
                        personInfo.defaultPhone = Me.get().defaultPhone;
                        personInfo.department = Me.get().department;
                        personInfo.company = Me.get().getCurrentCompanyName();
                        personInfo.email = Me.get().email;
                        personInfo.jobTitle = Me.get().jobTitle;
                        personInfo.photoUrl = Me.get().photoUrl;
                        view.showPersonInfo(personInfo, "");
                        generateQrCodeWithLogo(cardUrl);
                    }
                });
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * 能否展示我的名片信息
     */
    private void loadUserExtProfile() {
        // Stores the permission in UserPrefs, which showMoreMenu later reads to decide whether to
        // offer Save. On error the view is enabled, but the stored flag keeps its earlier value.
        GetUserExtProfileRequest request = new GetUserExtProfileRequest(new Response.Callback2<UserExtProfile>() {
            @Override
            protected void onSuccess(UserExtProfile data) {
                if (data != null) {
                    UserPrefs.setUserExtProfilePermitted(data.isCanAdd());
                    view.setAddEnabled(data.isCanAdd());
                    // Only a denied permission blurs the QR image; an allowed one leaves the sharp
                    // image shown.
                    if (!data.isCanAdd()) {
                        applyBlurBackground();
                    }
                }
            }

            @Override
            protected void onError(NetworkException p) {
                view.setAddEnabled(true);
            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    @Override
    public void setView(AvatarCallback view) {
        this.view = view;
    }

    @Override
    public void start() {
        // Starts the chain with the current cardUrl; after a short link has been applied, a later
        // start sends that short link instead.
        requestShortLink(cardUrl);
    }

    @Override
    public void refreshCard() {
        // Reruns everything when data is missing; otherwise it redraws from the cached card and
        // sharp QR and repeats only the permission check, which blurs the image again if adding is
        // still denied.
        if (personInfo == null || qrBitmap == null) {
            start();
        } else {
            view.showPersonInfo(personInfo, getOfficialPhone(personInfo));
            view.setQrBitmap(qrBitmap);
            loadUserExtProfile();
        }
    }

    @Override
    public void shareQrToWeChat(final View view) {
        if (shareUtil == null) {
            shareUtil = new SharedUtil(context);
        }

        // Draws the given view to a bitmap on the task thread; a null or recycled bitmap gives the
        // same error toast as a task failure, and nothing is shared.
        TaskManager.TaskCallback<String> callback = new TaskManager.TaskCallback<String>() {
            private Bitmap bitmap;

            @Override
            public void onError(String tag, AbsException ex) {
                ToastUtils2.showShortToast(context, context.getString(R.string.contact_error_share));
            }

            @Override
            public void doInBackground(String obj) throws AbsException {
                bitmap = ImageUtils.getViewBitmap2(view);
            }

            @Override
            public void onSuccess(String obj) {
                if (bitmap == null || bitmap.isRecycled()) {
                    Logger.error("GroupQRCodeActivity  shareQrImageToWX() 获取bitmap失败");
                    ToastUtils2.showShortToast(context, context.getString(R.string.contact_error_share));
                    return;
                }
                shareUtil.shareImage(context, false, bitmap);
            }
        };
        TaskManager.execute(null, callback);
    }

    public void saveCardPicture(final View view) {
        // Does nothing when the view is null.
        if (view == null || StringUtils2.isEmpty(cardUrl + context.getResources().getConfiguration().orientation)) {
            return;
        }
        LoadingDialogManager.getInstance().showLoadingDialog(context, context.getString(R.string.contact_saving_picture));

        TaskManager.TaskCallback<String> callback = new TaskManager.TaskCallback<String>() {
            // A field initializer, so the view is drawn on the calling thread when the callback is
            // built, before the task runs; shareQrToWeChat draws inside doInBackground instead.
            Bitmap bitmap = ImageUtils.getViewBitmap2(view);
            boolean sucess = false;
            boolean exist = false;

            @Override
            public void onError(String tag, AbsException ex) {
                LoadingDialogManager.getInstance().dismiss();
                ToastUtils2.showShortToast(context, context.getString(R.string.contact_error_picture_save));
            }

            @Override
            public void doInBackground(String obj) throws AbsException {
                // The name comes from cardUrl plus Configuration.orientation, so portrait and
                // landscape captures of the same card get different files, e.g. cardUrl + "1"
                // versus cardUrl + "2".
                String fileName = imageChooser.generate(cardUrl + context.getResources().getConfiguration().orientation);
                String rawPath = Environment.getExternalStorageDirectory() + File.separator + "DCIM"
                        + File.separator + "Camera" + File.separator;
                final String resultPath = rawPath + fileName + ".jpg";
                File file = new File(resultPath);
                // An existing file is not rewritten; it is only sent to the media scanner again,
                // and the user sees the already-exists toast.
                if (file.exists()) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                    sucess = true;
                    exist = true;
                    return;
                }

                if (bitmap == null) {
                    sucess = false;
                    return;
                }

                // Saves at JPEG quality 90; an empty returned path counts as failure, and the scan
                // broadcast is sent only on success.
                String result = ImageUtils.saveBitmapToCamera(fileName, 90, bitmap);
                if (StringUtils2.isEmpty(result)) {
                    sucess = false;
                } else {
                    sucess = true;
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                }
                // The bitmap is recycled after the write and is not used again by this callback.
                bitmap.recycle();
            }

            @Override
            public void onSuccess(String obj) {
                // Picks one of three toasts from the flags set in doInBackground: saved, already
                // exists, or save failed.
                LoadingDialogManager.getInstance().dismiss();
                if (sucess) {
                    if (exist) {
                        ToastUtils2.showShortToast(context, context.getString(R.string.contact_picture_exist));
                    } else {
                        ToastUtils2.showShortToast(context, context.getString(R.string.contact_picture_save_success));
                    }
                } else {
                    ToastUtils2.showShortToast(context, context.getString(R.string.contact_error_picture_save));
                }
            }
        };
        TaskManager.execute(null, callback).intValue();
    }

    @Override
    public void showQrCodeDialog() {
        // Adds size parameter 180 only when the URL is non-empty; the dialog gets the sharp
        // qrBitmap, which may be null if generation failed.
        photoUrl = Me.get().photoUrl;
        if (!TextFormatUtil.isEmpty(photoUrl)) {
            photoUrl = ImageLoaderUtils.appendSpecParam(photoUrl, 180);
        }

        DialogFactory.createQrCodeDialog((Activity) context, photoUrl, Me
                .get().name, qrBitmap).show();
    }

    @Override
    public void shareQrCode(final View view) {

        // Does nothing when the view is null; as in saveCardPicture, the view is drawn when the
        // callback is built.
        if (view == null) {
            return;
        }
        TaskManager.TaskCallback<String> callback = new TaskManager.TaskCallback<String>() {
            String shareName;
            File shareFile;
            Bitmap bitmap = ImageUtils.getViewBitmap2(view);

            @Override
            public void onError(String tag, AbsException ex) {
                Logger.debug("QrCodeShare", context.getString(R.string.contact_qrcode_share_fail) + ex.getMessage());
                ToastUtils2.showShortToast(context, context.getString(R.string.contact_qrcode_share_fail));
            }

            @Override
            public void doInBackground(String obj) throws AbsException {
                String fileName = imageChooser.generate(cardUrl + context.getResources().getConfiguration().orientation);
                String rawPath = Environment.getExternalStorageDirectory() + File.separator + "DCIM"
                        + File.separator + "Camera" + File.separator;
                // Same folder and naming as saveCardPicture, so a card already saved there is
                // shared without being written again.
                shareName = rawPath + fileName + ".jpg";

                // shareFile points at the expected path before the checks; it is replaced by the
                // real saved path only after a new save.
                shareFile = new File(shareName);
                if (shareFile.exists()) {
                    return;
                }

                if (bitmap == null) {
                    return;
                }
                // The path returned by the save is the one that gets shared.
                String savedPath = ImageUtils.saveBitmapToCamera(fileName, 90, bitmap);

                shareFile = new File(savedPath);
                bitmap.recycle();
            }

            @Override
            public void onSuccess(String obj) {

                if (shareFile != null) {
                    // Sends the image to the in-app forwarding picker as an ACTION_SEND stream,
                    // with the external-friend flag and a custom type string.
                    Intent intent = new Intent(context, ForwardingSelectActivity.class);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                    intent.putExtra("intent_extra_extfriend", true);
                    intent.setType("intent_type_form_share_qrcode");
                    context.startActivity(intent);
                } else {
                    Logger.debug("QrCodeShare", AppUtils.getString2(R.string.share_qr_code_error));
                    ToastUtils2.showShortToast(context, context.getString(R.string.contact_qrcode_share_fail));
                }
            }
        };

        TaskManager.execute(null, callback);
    }

    @Override
    public void showMoreMenu(final View view) {
        if (view == null) {
            return;
        }
        bottomDialog = new DialogBottom(context);
        final List<Integer> strList = new ArrayList<Integer>();
        // Save appears only when the last stored ext-profile permission allows it; Scan and Cancel
        // are always listed.
        if (UserPrefs.isUserExtProfilePermitted()) {
            strList.add(R.string.qrcode_save);
        }
        strList.add(R.string.qrcode_scan);
        strList.add(R.string.qrcode_cancel);
        DialogBottom.IdSelectListener listener = new DialogBottom.IdSelectListener() {
            @Override
            public void onIdSelected(int resId) {
                // The dialog is dismissed before any action, whichever item was picked.
                bottomDialog.dismiss();
                switch (resId) {
                    // Request code 1 is the code onActivityResult checks to reload the card after
                    // editing.
                    case R.string.contact_edit_namecard_title:
                        Intent intent = new Intent();
                        intent.setClass(context, EditMyNameCardActivity.class);
                        ((Activity)context).startActivityForResult(intent, 1);
                        break;
                    case R.string.qrcode_save:
                        saveCardPicture(view);
                        break;
                    case R.string.qrcode_scan:
                        Activity activity = (Activity) context;
                        activity.startActivity(new Intent(context, CameraFetureBizActivity.class));
                        break;
                    case R.string.qrcode_cancel:
                        if (bottomDialog != null) {
                            bottomDialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        bottomDialog.showWithResIds(strList, listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only on code 1 with RESULT_OK and non-null data; loadCardInfo makes a new QR
        // from the current cardUrl without asking for a new short link.
        if (requestCode == 1) {
            Activity activity = (Activity) context;
            if (resultCode == activity.RESULT_OK && data != null) {
                loadCardInfo();
            }
        }
    }

}
