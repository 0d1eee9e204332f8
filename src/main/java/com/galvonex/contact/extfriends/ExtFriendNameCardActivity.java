/*
 * Shows a person's business card built from a PersonInfo passed in the launching Intent: avatar,
 * name, job, company, contact fields and a QR code. onCreate inflates the views, reads the intent,
 * fills the card, and then, if the person has an id, appends that id to qrcodeUrl and generates
 * the QR image. fillCard shows a loading dialog under the same non-empty-id condition, and the QR
 * generator's result or error callback dismisses it. Tapping the QR code opens a share dialog once
 * a QR bitmap exists. The save button renders the card view to a bitmap and writes it to the
 * camera folder on a background task, reporting the outcome with a toast. requestId ties that task
 * to its cancellation in onDestroy.
 */
package com.galvonex.contact.extfriends;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.attosoft.imagechoose.compat.AttoCreateImageNameHelper;
import com.attosoft.imagechoose.compat.DefaultCreateImageNameHelper;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.RemarkBean;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.scan.callback.ScanObserver;
import com.galvonex.scan.qrcode.QrScanFactory;
import e.k.a.task.TaskManager;
import app.dialog.factory.DialogFactory;

import java.io.File;
import java.util.List;

@NBSInstrumented
public class ExtFriendNameCardActivity extends SwipeBackActivity {

    /**
     * This key carries the Serializable PersonInfo extra that readIntent reads.
     */
    public static String PERSON_INFO_EXTRA = "INTETN_PERSON_INFO";

    private PersonInfo personInfo;

    private View namecardMainView;
    /**
     * These views are filled by fillCard and fillRemark; each one's final visibility is settled by
     * hideEmptyFields.
     */
    TextView nameText, jobText, companyText, deptText, mobileText, telText, emailText, saveButton, qrcodeTipsText;
    ImageView iconView, qrcodeView;
    private String photoUrl;

    RelativeLayout dialogRoot;

    /**
     * qrcodeSourceBitmap is the centre image decoded from resources. qrcodeBitmap is the generated
     * code; it stays null until generation returns a bitmap, and it gates sharing.
     */
    Bitmap qrcodeSourceBitmap = null, qrcodeBitmap = null;

    /**
     * Supplies the file name for saved card images. doInBackground looks the file up under this
     * name to decide whether the card was already saved.
     */
    AttoCreateImageNameHelper imageNameHelper = new DefaultCreateImageNameHelper();

    /**
     * This is the id returned when the save task starts, used to cancel that task in onDestroy.
     */
    private int requestId;

    /**
     * The base URL ends with "id=" so that onCreate can append the person id; an id of "abc"
     * yields "...&id=abc".
     */
    private String qrcodeUrl = AppConfig.openEndpoint + "/invite/c/qrcode?yzjfuntion=profile&id=";


    /**
     * The QR image is square, 176 dp converted to pixels and used for both width and height, with
     * the given bitmap as its centre image.
     */
    private void makeQrCode(final String qrcodeUrl, final Bitmap bitmap, final PersonInfo personInfo) {
        final int widthAndHeight = MediaUtils.dpToPx(this, 176.0F);
        QrScanFactory.createGenerator(this, widthAndHeight, widthAndHeight, qrcodeUrl, bitmap).generate(new ScanObserver() {
            @Override
            public void onResult(int type, Object result) {
                // A null result hides the QR view, and then clicks never share because
                // qrcodeBitmap stays null.
                qrcodeBitmap = (Bitmap) result;
                if (qrcodeBitmap == null) {
                    qrcodeView.setVisibility(View.GONE);
                } else {
                    qrcodeView.setVisibility(View.VISIBLE);
                    qrcodeView.setImageBitmap(qrcodeBitmap);
                }

                // This closes the loading dialog opened in fillCard. The isShowing check avoids
                // dismissing a dialog that is not shown.
                if (LoadingDialogManager.getInstance().isShowing()) {
                    LoadingDialogManager.getInstance().dismiss();
                }
            }

            @Override
            public void onError(String msg) {
                // A failure leaves qrcodeView as it is and only closes the loading dialog.
                if (LoadingDialogManager.getInstance().isShowing()) {
                    LoadingDialogManager.getInstance().dismiss();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * If decoding the centre image throws, the code is still generated, with a null centre bitmap.
     */
    private void loadQrCode(final String qrcodeUrl) {
        try {
            qrcodeSourceBitmap = NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(), R.drawable.maginfier_upright);
            makeQrCode(qrcodeUrl, qrcodeSourceBitmap, personInfo);
        } catch (Exception e) {
            e.printStackTrace();
            makeQrCode(qrcodeUrl, null, personInfo);
        }
    }

    private void initViews() {
        dialogRoot = (RelativeLayout) findViewById(R.id.ll_dialog_root);

        namecardMainView = findViewById(R.id.rl_namecard_main);
        nameText = (TextView) findViewById(R.id.tv_myname);
        jobText = (TextView) findViewById(R.id.tv_myjob);
        companyText = (TextView) findViewById(R.id.tv_mycompany);
        deptText = (TextView) findViewById(R.id.tv_mydept);
        mobileText = (TextView) findViewById(R.id.tv_mymobile);
        telText = (TextView) findViewById(R.id.tv_mytel);
        emailText = (TextView) findViewById(R.id.tv_myemail);

        iconView = (ImageView) findViewById(R.id.iv_myicon);
        qrcodeView = (ImageView) findViewById(R.id.iv_myqrcode);

        saveButton = (TextView) findViewById(R.id.tv_save_namecard);

        qrcodeTipsText = (TextView) findViewById(R.id.tv_myqrcode_tips);
        // The tip text depends on whether the user is in personal space mode.
        if (UserPrefs.isPersonalSpace()) {
            qrcodeTipsText.setText(this.getResources().getString(R.string.qrcode_myqrcode_personalspace));
        } else {
            qrcodeTipsText.setText(this.getResources().getString(R.string.qrcode_myqrcode));
        }

        // The share dialog needs the generated bitmap, so taps are ignored until generation
        // succeeds.
        qrcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (qrcodeBitmap != null) {
                    shareQrCode();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void readIntent() {
        final Intent intent = getIntent();
        // With no Intent, personInfo stays null: fillCard returns at once and no QR code is
        // generated.
        if (intent == null) {
            return;
        }
        personInfo = (PersonInfo) intent.getSerializableExtra(PERSON_INFO_EXTRA);
    }

    /**
     * Fills the primary fields first, then supplements them from remarks. A null person leaves the
     * card untouched.
     */
    private void fillCard(final PersonInfo personInfo) {
        if (personInfo == null) {
            return;
        }
        // The loading dialog opens only for a non-empty id, the same condition under which
        // onCreate starts QR generation, whose callbacks close it.
        if (!TextFormatUtil.isEmpty(personInfo.id)) {
            LoadingDialogManager.getInstance().showLoadingDialog(
                    this,
                    getString(R.string.contact_please_wait));
        }

        setTextOrHide(nameText, personInfo.name);
        setTextOrHide(jobText, personInfo.jobTitle);
        setTextOrHide(companyText, personInfo.company_name);
        // The mobile line gets its prefix only when there is a phone; an empty phone passes "" so
        // the view hides.
        setTextOrHide(mobileText, TextFormatUtil.isEmpty(personInfo.defaultPhone) ? "" : "Mobile："
                + personInfo.defaultPhone);
        photoUrl = personInfo.photoUrl;
        if (!TextFormatUtil.isEmpty(photoUrl)) {
            // Adds a size parameter of 180 to the avatar URL; an empty URL is passed through
            // unchanged.
            photoUrl = ImageLoaderUtils.appendSpecParam(photoUrl, 180);
        }

        ImageLoaderUtils.loadCircleAvatar(this, photoUrl, iconView,
                R.drawable.common_img_people);

        List<LoginContact> customRemarks = personInfo.customRemarks;
        // Custom remarks take precedence. The remarkBean fallback is used only when the list is
        // null or empty.
        if (customRemarks != null && customRemarks.size() > 0) {
            // 自定义扩展信息

            for (int i = 0; i < personInfo.customRemarks.size(); i++) {
                fillRemark(personInfo.customRemarks.get(i), personInfo);
            }
        } else {
            RemarkBean remarkBean = personInfo.remarkBean;
            if (remarkBean != null) {
                // Remark company and job fill in only when the primary field is empty, so primary
                // values are never overwritten here.
                if (!TextFormatUtil.isEmpty(remarkBean.companyName)
                        && TextFormatUtil.isEmpty(personInfo.company_name)) {
                    companyText.setVisibility(View.VISIBLE);
                    companyText.setText(personInfo.remarkBean.companyName);
                }

                if (!TextFormatUtil.isEmpty(personInfo.remarkBean.jobTitle)
                        && TextFormatUtil.isEmpty(personInfo.jobTitle)) {
                    jobText.setVisibility(View.VISIBLE);
                    jobText.setText(personInfo.remarkBean.jobTitle);
                }
            }
        }

        // This runs last so that each field's visibility matches its final text, which also hides
        // fields the remarks never touched.
        hideEmptyFields();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Captures personInfo.id at click time; saveCardImage does nothing when it is
                // empty.
                saveCardImage(namecardMainView, personInfo.id);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void hideEmptyFields() {
        toggleVisibility(companyText);
        toggleVisibility(deptText);
        toggleVisibility(emailText);
        toggleVisibility(mobileText);
        toggleVisibility(nameText);
        toggleVisibility(telText);
        toggleVisibility(jobText);
    }

    private void saveCardImage(final View mainView, final String userId) {
        // Saving needs both the card view and a non-empty user id; otherwise nothing is shown or
        // started.
        if (mainView != null && !TextFormatUtil.isEmpty(userId)) {
            LoadingDialogManager
                    .getInstance()
                    .showLoadingDialog(this,
                            getString(R.string.contact_saving_picture));

            requestId = ((TaskManager) null).execute(null, new TaskManager.TaskCallback<String>() {

                // doInBackground sets these flags and onSuccess reads them to pick the toast.
                boolean saved = false, existed = false;
                // The bitmap is captured when the callback object is created, before any
                // background work.
                Bitmap bitmap = ImageUtils.getViewBitmap2(mainView);

                @Override
                public void onSuccess(String object) {
                    LoadingDialogManager.getInstance().dismiss();
                    // There are three outcomes: saved and already present gives the "exists"
                    // toast, saved gives the success toast, and anything else gives the error
                    // toast.
                    if (saved) {
                        if (existed) {
                            Activity activity = ExtFriendNameCardActivity.this;
                            ToastUtils2.showShortToast(activity,
                                    activity.getString(R.string.contact_picture_exist));
                        } else {
                            Activity activity = ExtFriendNameCardActivity.this;
                            ToastUtils2.showShortToast(activity,
                                    activity.getString(R.string.contact_picture_save_success));
                        }
                    } else {
                        Activity activity = ExtFriendNameCardActivity.this;
                        ToastUtils2.showShortToast(activity,
                                activity.getString(R.string.contact_error_picture_save));
                    }
                }

                @Override
                public void onError(String errorCode, AbsException e) {
                    LoadingDialogManager.getInstance().dismiss();
                    Activity activity = ExtFriendNameCardActivity.this;
                    ToastUtils2.showShortToast(activity,
                            activity.getString(R.string.contact_error_picture_save));
                }

                @Override
                public void doInBackground(String object) throws AbsException {
                    final String fileName = imageNameHelper
                            .createImageName(userId);
                    // The target is DCIM/Camera on external storage, with a .jpg extension.
                    final String oldWay = Environment.getExternalStorageDirectory()
                            + File.separator
                            + "DCIM" + File.separator + "Camera" + File.separator;
                    File file = new File(oldWay + fileName + ".jpg");
                    // An existing file is only re-announced to the media scanner and counted as
                    // saved and existed; the card is not written again.
                    if (file.exists()) {
                        Intent intent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        sendBroadcast(intent);
                        saved = true;
                        existed = true;
                        return;
                    }

                    // A card that could not be rendered to a bitmap is reported as not saved.
                    if (bitmap == null) {
                        saved = false;
                        return;
                    }

                    // Writes at JPEG quality 90; an empty returned path means the write failed.
                    final String path = ImageUtils.saveBitmapToCamera(
                            fileName, 90, bitmap);
                    if (StringUtils2.isEmpty(path)) {
                        saved = false;
                    } else {
                        saved = true;
                        Intent intent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        sendBroadcast(intent);
                    }
                    // Frees the rendered bitmap after the write attempt, so it cannot be used
                    // afterwards.
                    bitmap.recycle();
                }
            });
        }
    }

    /**
     * Maps one remark to a card field by comparing its label with localized string resources, so
     * labels must match the current locale's strings exactly. Name, company and mobile fill in
     * only when the person's own value is empty. Department, job title, email and office phone are
     * written whenever their label matches, replacing earlier text.
     */
    private void fillRemark(LoginContact contact, PersonInfo person) {
        if (contact == null) {
            return;
        }

        if (contact.name.equals(getString(R.string.contact_name))) {// 姓名
            if (!TextFormatUtil.isEmpty(contact.value) && TextFormatUtil.isEmpty(person.name)) {
                setTextOrHide(nameText, contact.value);
            }
        } else if (contact.name.equals(getString(R.string.contact_enterpirse_name))
                || contact.name.equals(getString(R.string.contact_company))) {// 公司名称
            if (!TextFormatUtil.isEmpty(contact.value) && TextFormatUtil.isEmpty(person.company_name)) {
                setTextOrHide(companyText, contact.value);
            }
        } else if (contact.name.equals(getString(R.string.contact_department))) {// 部门
            setTextOrHide(deptText, contact.value);
        } else if (contact.name.equals(getString(R.string.contact_jobtitle))) {// 职位
            setTextOrHide(jobText, contact.value);
        } else if (contact.name.equals(getString(R.string.contact_email))) {// 邮箱
            setTextOrHide(emailText, "Email：" + contact.value);
        } else if (contact.name.equals(getString(R.string.contact_offical_phone))) {// 办公电话
            setTextOrHide(telText, "Tel：" + contact.value);
        } else if (contact.name.equals(getString(R.string.contact_communicate_way))) {// 常用电话
            if (!TextFormatUtil.isEmpty(contact.value) && TextFormatUtil.isEmpty(person.defaultPhone)) {
                setTextOrHide(mobileText, "Mobile：" + contact.value);
            }
        }
    }

    /**
     * Sets visibility from the text the view currently holds.
     */
    private void toggleVisibility(TextView textview) {
        if (TextFormatUtil.isEmpty(textview.getText().toString())) {
            textview.setVisibility(View.GONE);
        } else {
            textview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For an empty value it only hides the view and leaves any existing text in place.
     */
    private void setTextOrHide(TextView textview, String value) {
        if (TextFormatUtil.isEmpty(value)) {
            textview.setVisibility(View.GONE);
        } else {
            textview.setVisibility(View.VISIBLE);
            textview.setText(value);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Uses the dark title bar style with a back icon and no button text.
        titleBar.setBtnStyleDark(true);
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        titleBar.setTopTitle(getResources().getString(R.string.extpersoninfo_namecard_title));
    }

    /**
     * The views must exist before fillCard writes into them, and personInfo must be read before
     * fillCard and the QR URL use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ExtFriendNameCardActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_namecard_base);
        initActionBar(this);
        initViews();

        readIntent();

        fillCard(personInfo);
        if (personInfo != null
                && !TextFormatUtil.isEmpty(personInfo.id)) {
            qrcodeUrl = qrcodeUrl + personInfo.id;
            loadQrCode(qrcodeUrl);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the background save through its recorded id, interrupting it if it is running.
        TaskManager.getInstance().getThreadPool().cancel(requestId, true);
    }

    public void shareQrCode() {
        // Rebuilds the sized avatar URL exactly as fillCard does. This is reached only after a QR
        // bitmap exists, which requires a non-null personInfo.
        photoUrl = personInfo.photoUrl;
        if (!TextFormatUtil.isEmpty(photoUrl)) {
            photoUrl = ImageLoaderUtils.appendSpecParam(photoUrl, 180);
        }
        DialogFactory.createQrCodeDialog(this, photoUrl, personInfo.name, qrcodeBitmap).show();
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ExtFriendNameCardActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ExtFriendNameCardActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ExtFriendNameCardActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ExtFriendNameCardActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ExtFriendNameCardActivity.class.getName());
        super.onStop();
    }
}
