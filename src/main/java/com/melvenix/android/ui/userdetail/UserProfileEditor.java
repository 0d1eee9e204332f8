/*
 * Binds the host screen's gender row, name text, name edit icon, portrait and portrait edit icon,
 * and routes their clicks to dialogs that change the current user's name, gender or avatar. Each
 * change submits a network request. Its success callback writes the new value into the shared Me
 * object, stored preferences, any cached PersonDetail and the visible view. The avatar change runs
 * across activity results: request code 0 (gallery) and 1 (camera) both launch a crop with code 2,
 * and code 2 uploads tempPhotoFile. The host has to forward onActivityResult, onSaveInstanceState
 * and onRestoreInstanceState here so that file survives recreation.
 */
package com.melvenix.android.ui.userdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.dialog.factory.DialogFactory;
import app.store.AppPrefs;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ImageRotationUtil;
import com.melvenix.android.util.LocalFileUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AvatarChangeEvent;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.account.UpdateAvatarRequest;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.dao.LoginPersonDao;
import com.galvonex.contact.extperson.TextLengthUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangeUserNameRequest;
import com.galvonex.request.ChangeUserPhotoRequest;
import com.galvonex.request.SaveMyGenderRequest;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.helper.ProfileFieldFlags;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.galvonex.utils.FileUriUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.truba.touchgallery.bean.MediaItem;

/*
 * Handles editing of the current user's name, gender and avatar.
 */
@NBSInstrumented
public class UserProfileEditor implements View.OnClickListener {
    /**
     * Labels are resolved once when the class loads. Everywhere in this class, gender code 0 shows
     * otherGenderLabel, 1 shows maleLabel and any other value shows femaleLabel.
     */
    private static final String maleLabel = AppHelper.getString3(R.string.edit_colleague_info_male);
    private static final String femaleLabel = AppHelper.getString3(R.string.edit_colleague_info_female);
    private static final String otherGenderLabel = AppHelper.getString3(R.string.act_add_sondepartment_tv_dept_manager_text);

    private Activity activity;
    private User user;
    private boolean editable;
    /**
     * Read only when the gender row is clicked, through ProfileFieldFlags.isGenderEnabled.
     */
    private final Map<String, Boolean> fieldFlags;

    private CommonListItem genderItem;
    private TextView nameText;
    private ImageView nameEditIcon;
    private ImageView portraitView;
    private ImageView headEditIcon;

    /**
     * Holds the camera output and crop destination created by createTempPhotoFile; the code-2
     * result uploads whatever file it points to, and its path is saved under "photo_file_path".
     */
    private File tempPhotoFile;
    private ProgressDialog progressDialog = null;
    private DialogBottom genderDialog = null;
    private Uri photoUri = null;
    /**
     * Set by the name dialog and read again in requestChangeName's success callback, so that
     * callback stores this field rather than its newName argument.
     */
    protected String editedName = "";

    /**
     * Views are looked up by id in the activity, so the activity's layout must already be set; a
     * missing id gives null and the following setOnClickListener call fails.
     */
    public UserProfileEditor(Activity activity, User user, Map<String, Boolean> fieldFlags, boolean editable) {
        this.activity = activity;

        genderItem = (CommonListItem) this.activity.findViewById(R.id.layout_user_gender);
        nameText = (TextView) this.activity.findViewById(R.id.tv_setting_person_name);
        nameEditIcon = (ImageView) this.activity.findViewById(R.id.edit_group_name);
        portraitView = (ImageView) this.activity.findViewById(R.id.im_setting_person_picture);
        headEditIcon = (ImageView) this.activity.findViewById(R.id.edit_head_picture);

        genderItem.setOnClickListener(this);
        nameEditIcon.setOnClickListener(this);
        portraitView.setOnClickListener(this);
        headEditIcon.setOnClickListener(this);

        // For example, Me.get().gender == 2 is neither 0 nor 1, so the row shows femaleLabel.
        genderItem.getSingleHolder().setDetailText(Me.get().gender == 0 ? otherGenderLabel
                : Me.get().gender == 1 ? maleLabel : femaleLabel);
        this.user = user;
        this.editable = editable;
        this.fieldFlags = fieldFlags;
    }

    /**
     * A single ProgressDialog is created lazily and reused; each call only replaces its message
     * and shows it again.
     */
    private void showProgress(String s) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this.activity);
        }
        progressDialog.setMessage(s);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * The bottom dialog is created once and reused; the list order fixes index 0 to male, 1 to
     * female and 2 to other.
     */
    private void showGenderDialog() {
        if (genderDialog == null) {
            genderDialog = new DialogBottom(this.activity);
        }

        final ArrayList<String> texts = new ArrayList<String>();
        texts.add(maleLabel);
        texts.add(femaleLabel);
        texts.add(otherGenderLabel);

        genderDialog.showWithTexts(texts, new DialogBottom.IndexSelectListener() {

            @Override
            public void onIndexSelected(int index) {

                final String gender = texts.get(index);

                // The chosen label maps back to the stored code: index 1 gives femaleLabel, which
                // gives 2. A label matching none falls back to 0.
                final int genderMark = maleLabel.equals(gender) ? 1
                        : femaleLabel.equals(gender) ? 2
                        : otherGenderLabel.equals(gender) ? 0
                        : 0;
                // Picking the gender already stored sends no request.
                if (genderMark != Me.get().gender) {
                    requestSaveGender(genderMark);
                }

            }
        });
    }

    /**
     * The dialog is prefilled with the name currently shown, and the OK handler takes the entered
     * text from the clicked view's tag.
     */
    private void showNameDialog() {
        editedName = this.nameText.getText().toString();
        DialogFactory.createEditDialogWithCancel(this.activity,
                this.activity.getString(R.string.contact_input_nickname),
                "",
                editedName,
                AppHelper.getString3(R.string.timeline_menu_cancel),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View view) {
                        MessageTextUtils.hideKeyboard(UserProfileEditor.this.activity);
                    }
                },
                AppHelper.getString3(R.string.btn_dialog_ok),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View view) {
                        editedName = (String) view.getTag();
                        // Text over 100 bytes by TextLengthUtils.getByteLength only shows a toast
                        // and returns, without hiding the keyboard or sending anything.
                        if (TextLengthUtils.getByteLength(editedName) > 100) {
                            ToastUtils2.showShortToast(UserProfileEditor.this.activity, UserProfileEditor.this.activity.getString(R.string.contact_name_length_100));
                            return;
                        }

                        MessageTextUtils.hideKeyboard(UserProfileEditor.this.activity);
                        // A blank name opens a warning instead; a name equal to the one shown is
                        // ignored; only a different, non-blank name reaches the server.
                        if (MediaUtils.isBlank(editedName)) {
                            showEmptyNameWarning();
                        } else if (!UserProfileEditor.this.nameText.getText().toString().equals(editedName)) {
                            requestChangeName(editedName);
                        }
                    }
                },
                false);
    }

    private void showEmptyNameWarning() {
        DialogFactory.createSimpleDialog(this.activity,
                null,
                AppHelper.getString3(R.string.edit_colleague_info_5),
                AppHelper.getString3(R.string.btn_dialog_ok),
                null);
    }

    /**
     * Logs one "settings_me_open_set" event whose map has a single entry: the localized operate
     * key mapped to the changed item's name.
     */
    private void recordSettingsEvent(String itemName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(this.activity.getResources().getString(R.string.userinfo_operate_key), itemName);
        SigninEventTracker.logMap("settings_me_open_set", map);
    }

    /**
     * Both callbacks dismiss the progress first. Only onSuccess writes the name: into user (when
     * set), Me, the "xt_me_user_name" preference, the cached PersonDetail and nameText. An error
     * only shows the server's message.
     */
    private void requestChangeName(final String newName) {
        SigninEventTracker.trackEvent("settings_personal_name");
        showProgress(AppHelper.getString3(R.string.edit_colleague_info_3));

        ChangeUserNameRequest request = new ChangeUserNameRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onError(NetworkException error) {
                dismissProgress();
                com.dornemex.eas.eclite.ui.utils.ToastUtils2.showLongToastText(UserProfileEditor.this.activity,
                        error.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void result) {
                dismissProgress();
                recordSettingsEvent(UserProfileEditor.this.activity.getResources().getString(R.string.userinfo_operate_name));
                if (UserProfileEditor.this.user != null) {
                    UserProfileEditor.this.user.userName = editedName;
                    UserPrefs.saveUserInfo(UserProfileEditor.this.user);
                }
                Me.get().userName = editedName;
                AppPrefs.getInstance().putString4("xt_me_user_name", editedName);

                // The cache entry is keyed by the current user's id and is rewritten only when one
                // already exists.
                PersonDetail personDetail = Cache.getPersonByAltId(Me.get().id);
                if (personDetail != null) {
                    personDetail.userName = editedName;
                    Cache.cachePerson(personDetail);
                }
                nameText.setText(editedName);
            }
        });
        request.setParams(UserPrefs.getToken(), UserPrefs.getTokenSecret(),
                AppConfig.envUrl,
                newName,
                Me.get().open_eid);
        NetworkManager.getInstance().submitRequest(request);
    }

    // 保存临时文件到缓存文件夹
    private void saveAvatarFile(String photoUrl, File tempPhotoFile) {
        // Moves the uploaded file into LocalFileUtils.imagesPath, named by the MD5 token of the
        // new photo URL, so the stored file is keyed by that URL.
        String token = LocalFileUtils.getMd5Token(photoUrl);
        File newPhotoFile = new File(LocalFileUtils.imagesPath, token);
        tempPhotoFile.renameTo(newPhotoFile);
    }

    private void dismissProgress() {
        // Nothing is dismissed once the activity is finishing. A dialog that is absent or already
        // hidden is skipped, so this can be called when no progress was shown.
        if (activity.isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * A fresh temp file is made first because the camera writes into it; the result comes back
     * with request code 1.
     */
    private void takePhoto() {
        createTempPhotoFile();
        MediaUtils.openCamera(activity, 1, tempPhotoFile);
    }

    /**
     * The picker is limited to one image through the "max" extra; its result returns with request
     * code 0 and a "result" list.
     */
    private void pickImage() {
        Intent intent = new Intent();
        intent.putExtra("max", 1);
        intent.setClass(activity, MultiImageChooseActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    private void refreshImageCache(File imageFile) {
        // A null file is skipped; otherwise the path goes to ImageUtils.rotateImageFile with a
        // null second argument.
        if (imageFile == null) {
            return;
        }

        ImageUtils.rotateImageFile(imageFile.getAbsolutePath(), null);
    }


    private void uploadTempPhoto() {
        if (tempPhotoFile != null) {
            uploadAvatar(tempPhotoFile);
        }
    }

    /**
     * The avatar URL gets the appendSpec180Param parameter before loading, and the name falls back
     * to Me.get().name when userName is empty.
     */
    public void refreshUserInfo() {
        String img = ImageRotationUtil.appendSpec180Param(Me.get().photoUrl);
        ImageLoaderUtils.loadCircleAvatar(activity,
                img,
                portraitView,
                R.drawable.common_img_people);
        nameText.setText(StringUtils2.isEmpty(Me.get().userName) ? Me.get().name : ("" + Me.get().userName));
    }


    public void setUser(User user) {
        this.user = user;
    }


    /**
     * On error, the server message is shown, or a generic server-error text when it is empty. On
     * success, the code goes into Me and its stored copy, the cached PersonDetail and the gender
     * row. The row is skipped when the activity is finishing.
     */
    public void requestSaveGender(final int gender) {
        showProgress(AppHelper.getString3(R.string.edit_colleague_info_13));
        SaveMyGenderRequest request = new SaveMyGenderRequest(new Response.ResponseCallback<Void>() {
            @Override
            public void onError(NetworkException error) {
                final String errorMessage = error.getErrorMessage();
                com.dornemex.eas.eclite.ui.utils.ToastUtils2.showLongToastText(UserProfileEditor.this.activity,
                        StringUtils2.isEmpty(errorMessage) ? AppHelper.getString3(R.string.request_server_error) : errorMessage);
                dismissProgress();
            }

            @Override
            public void onSuccess(Void result) {
                recordSettingsEvent(UserProfileEditor.this.activity.getResources().getString(R.string.userinfo_operate_gender));
                // The assignment inside the call sets Me.get().gender and passes the same value to
                // Me.putGender.
                Me.putGender(Me.get().gender = gender);
                PersonDetail personDetail = Cache.getPersonByAltId(Me.get()
                        .id);
                if (personDetail != null) {
                    personDetail.gender = gender;
                    Cache.cachePerson(personDetail);
                }
                if (!UserProfileEditor.this.activity.isFinishing())
                    UserProfileEditor.this.genderItem.getSingleHolder().setDetailText(Me.get().gender == 0 ? otherGenderLabel
                            : Me.get().gender == 1 ? maleLabel : femaleLabel);
                dismissProgress();
            }

        });
        request.setGender(gender);
        NetworkManager.getInstance().submitRequest(request);
    }


    /**
     * The progress is dismissed on both paths. On success the result string is turned into a
     * download URL by YzjRemoteUrlAssembler, and a second UpdateAvatarRequest is sent with a null
     * callback.
     */
    public void uploadAvatar(final File photoFile) {
        showProgress(AppHelper.getString3(R.string.update_user_info));
        ChangeUserPhotoRequest request = new ChangeUserPhotoRequest(new Response.ResponseCallback<String>() {
            @Override
            public void onError(NetworkException error) {
                final String errorMessage = error.getErrorMessage();
                com.dornemex.eas.eclite.ui.utils.ToastUtils2.showLongToastText(UserProfileEditor.this.activity,
                        StringUtils2.isEmpty(errorMessage) ? AppHelper.getString3(R.string.request_server_error) : errorMessage);
                dismissProgress();
            }

            @Override
            public void onSuccess(String result) {
                UpdateAvatarRequest request = new UpdateAvatarRequest(null);
                NetworkManager.getInstance().submitRequest(request);

                recordSettingsEvent(UserProfileEditor.this.activity.getResources().getString(R.string.userinfo_operate_icon));
                // Without a user object, none of the URL updates, the file move or the reload run,
                // so Me keeps its old photoUrl.
                if (UserProfileEditor.this.user != null) {
                    String img = YzjRemoteUrlAssembler.buildFileDownloadUrl(result, "");
                    UserProfileEditor.this.user.profileImageUrl = img;
                    Me.get().photoUrl = UserProfileEditor.this.user.profileImageUrl;
                    UserPrefs.saveUser(UserProfileEditor.this.user);
                    new LoginPersonDao().updateProfile(UserProfileEditor.this.user.id, UserProfileEditor.this.user.profileImageUrl);
                    saveAvatarFile(UserProfileEditor.this.user.profileImageUrl, photoFile);
                    if (!UserProfileEditor.this.activity.isFinishing()) {
                        String newImg = ImageRotationUtil.appendSpec180Param(UserProfileEditor.this.user.profileImageUrl);
                        ImageLoaderUtils.loadCircleAvatar(activity,
                                newImg,
                                UserProfileEditor.this.portraitView,
                                R.drawable.common_img_people);
                    }
                }
                // Runs whether or not user was set, storing whatever photoUrl Me now holds; when
                // user was null that is the previous URL.
                Me.putPhotoUrl(Me.get().photoUrl);
                PersonDetail personDetail = Cache.getPersonByAltId(Me.get()
                        .id);
                if (personDetail != null && user != null) {
                    personDetail.photoUrl = user.profileImageUrl;
                    Cache.cachePerson(personDetail);
                }
                // Posted on the bus after all stores are updated, so subscribers read the new URL.
                BusProvider.post(new AvatarChangeEvent());
                dismissProgress();
            }
        });

        request.setParams(UserPrefs.getToken(), UserPrefs.getTokenSecret(),
                AppConfig.envUrl,
                Me.get().open_eid,
                photoFile.getAbsolutePath());
        NetworkManager.getInstance().submitRequest(request);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The portrait and its edit icon share one case. The gender row first passes its flag to
        // ActivityIntentTools.passFlag and opens the dialog only when the flag allows it. Other
        // ids do nothing, and the instrumentation enter/exit calls bracket every path.
        switch (v.getId()) {
            case R.id.im_setting_person_picture:
            case R.id.edit_head_picture: {
                SigninEventTracker.trackZhugeEvent(this.activity, "percenter_modifhead");
                showPhotoChooser();
                break;
            }
            case R.id.layout_user_gender: {
                boolean isModifyAble = ProfileFieldFlags.isGenderEnabled(fieldFlags);
                ActivityIntentTools.passFlag(activity, isModifyAble);
                if (isModifyAble) {
                    showGenderDialog();
                }
                break;
            }
            case R.id.edit_group_name: {
                onNameClick();
                break;
            }
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @SuppressLint("SimpleDateFormat")
    public void createTempPhotoFile() {
        File file = null;
        String fileName;
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        for (int i = 0; i < 100; ++i) {
            String subIndex = "_" + i;
            fileName = dateFormat.format(date) + subIndex + ".jpg";
            file = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "DCIM" + File.separator + "Camera"
                    + File.separator, fileName);
            if (!file.exists()) {
                break;
            }
        }
        tempPhotoFile = file;
    }

    /**
     * Item 0 starts the camera, item 1 the gallery picker, and item 2 (cancel) falls to the
     * default case. The two tracking calls run when the chooser opens, not when an item is picked.
     */
    public void showPhotoChooser() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final String[] photoChoose = new String[]{
                AppHelper.getString3(R.string.contact_takepicture),
                AppHelper.getString3(R.string.contact_choose_picture),
                AppHelper.getString3(R.string.timeline_menu_cancel)};
        builder.setTitle(AppHelper.getString3(R.string.ext_173)).setItems(
                photoChoose, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                takePhoto();
                                break;
                            case 1:
                                pickImage();
                                break;
                            default:
                                break;
                        }
                    }
                });
        builder.create().show();
        SigninEventTracker.trackEvent("settings_personal_headpicture");
        SigninEventTracker.logWithContext(activity, "点击头像-点击编辑头像");

    }

    public void onNameClick() {
        showNameDialog();
    }

    /**
     * Branches only on requestCode. Code 0 needs data with a non-empty "result" list: the first
     * item's path becomes the crop input, and a new temp file is its output. Code 1 rotates the
     * camera file, then crops it. Both crops return with code 2, which uploads tempPhotoFile.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            createTempPhotoFile();

            // 获取图片
            @SuppressWarnings("unchecked")
            List<MediaItem> list = (List<MediaItem>) data.getExtras().get(
                    "result");

            photoUri = FileUriUtils.getFileUri(new File(list.get(0).getData()));

            Intent intent = MediaUtils.createCropIntent(
                    activity.getApplicationContext(), tempPhotoFile,
                    photoUri, false);
            activity.startActivityForResult(intent, 2);
        } else if (requestCode == 1) { // camera
            refreshImageCache(tempPhotoFile);
            Intent intent;
            // android7.0以上通过FileProvider提供uri，避免暴露文件路径
            if (Build.VERSION.SDK_INT > 23) {
                String authority = AppConfig.fileProviderAuthority;
                Uri mImageUri = FileProvider.getUriForFile(activity, authority,
                        tempPhotoFile);
                intent = MediaUtils.createCropIntent(
                        activity.getApplicationContext(), tempPhotoFile,
                        mImageUri, true);
            } else {
                // The shot moves to "<name>.tmp", which frees its old name, so the new temp file
                // may reuse that name within the same second. The crop then reads the .tmp file
                // and writes a different file.
                File oldFile = new File(tempPhotoFile.getAbsolutePath() + ".tmp");
                tempPhotoFile.renameTo(oldFile);
                createTempPhotoFile();
                intent = MediaUtils.createCropIntent(
                        activity.getApplicationContext(), tempPhotoFile,
                        Uri.fromFile(oldFile), true);
            }
            activity.startActivityForResult(intent, 2);
        } else if (requestCode == 2) {
            // The owner screen keeps tempPhotoFile across a recreation; without a file nothing is
            // uploaded.
            if (this.tempPhotoFile != null)
                uploadTempPhoto();
        }

    }

    /**
     * Stores only the temp file's path; onRestoreInstanceState reads the same key and ignores a
     * null bundle or a missing entry.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (tempPhotoFile != null) {
            outState.putString("photo_file_path", tempPhotoFile.getAbsolutePath());
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getString("photo_file_path") != null) {
            tempPhotoFile = new File(savedInstanceState.getString("photo_file_path"));
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
