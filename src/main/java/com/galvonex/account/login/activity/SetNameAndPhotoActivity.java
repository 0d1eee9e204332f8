/*
 * Collects the user's display name and avatar. Tapping the photo opens a chooser. The camera path
 * (request 1) writes into photoFile, rotates it, moves it to a .tmp file and crops it into a fresh
 * photoFile. The gallery path (request 0) crops the picked Uri into a fresh photoFile. Both crops
 * return as request 2, which shows and uploads photoFile. photoFile is the state these steps
 * share, and its path survives instance-state saving, so a result arriving after recreation still
 * finds the file. A successful rename updates the cached user, sets RESULT_OK and finishes.
 */
package com.galvonex.account.login.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.core.content.FileProvider;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ImageRotationUtil;
import com.melvenix.android.util.LocalFileUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.ToastUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.account.UpdateAvatarRequest;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.dao.LoginPersonDao;
import e.k.a.task.TaskManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangeUserNameRequest;
import com.galvonex.request.ChangeUserPhotoRequest;

import java.io.File;
import java.io.IOException;

/**
 * 设置姓名和 头像
 */
@NBSInstrumented
public class SetNameAndPhotoActivity extends SwipeBackActivity {


    private View rootView;
    private ImageView photoView;
    private Button confirmButton;
    private EditText nameInput;
    /**
     * Filled from the extras BUNDLE_AVATAR_URL and BUNDLE_USERNAME in onCreate, and used only to
     * prefill the screen.
     */
    private String avatarUrl;
    private String presetUsername;
    /**
     * Uri returned by the gallery, used as the crop source in the request 0 path.
     */
    private Uri photoUri;
    /**
     * Current working image: first the camera output, then the crop target. Each createPhotoFile
     * call replaces it with a new empty file, so an older file that is still needed must be
     * captured before that call, as the camera path does with its .tmp copy.
     */
    File photoFile;

    public SetNameAndPhotoActivity() {
        app.store.AppPrefs.getInstance();
        photoUri = null;
    }

    /**
     * Starts the picker with request code 0. When MediaUtils returns no intent, nothing is started
     * and no result arrives.
     */
    private void pickPhotoFromGallery() {
        Intent intent = MediaUtils.createPickImageIntent(this);
        if (intent != null) {
            startActivityForResult(intent, 0);
        }
    }

    /**
     * photoFile is replaced before the camera opens, so the capture is written to a fresh empty
     * file under request code 1.
     */
    private void takePhoto() {
        createPhotoFile();
        MediaUtils.openCamera(this, 1, photoFile);
    }

    /**
     * Passes the file's path to ImageUtils.rotateImageFile with a null second argument. It runs in
     * the camera path's background step before the file is moved, and a null file is skipped.
     */
    private void refreshAvatarCache(File file) {

        if (file == null) {
            return;
        }

        ImageUtils.rotateImageFile(file.getAbsolutePath(), null);
    }

    /**
     * 提交名称
     */
    public void submitName() {
        // Whitespace-only names count as blank and stop here with a toast; otherwise the trimmed
        // name is sent.
        if (isNameBlank(nameInput)) {
            ToastUtils2.showLongToastText(SetNameAndPhotoActivity.this
                    , AppUtils.getString2(com.aldemex.melvenix.client.R.string.edit_colleague_info_4));
            return;
        }
        changeName(nameInput.getText().toString().trim());
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(AppUtils.getString2(com.aldemex.melvenix.client.R.string.add_person_info));
        // The right button is hidden, but it still gets the next label and a listener that runs
        // the same submitName as the confirm button.
        titleBar.setRightBtnStatus(View.GONE);
        titleBar.setRightBtnText(AppUtils.getString2(com.aldemex.melvenix.client.R.string.act_enterprise_auth_input_btn_next_text));
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                submitName();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result from the picker, camera or crop is ignored, leaving
        // photoFile and the shown avatar unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // The picked image stays where the gallery keeps it. A new empty photoFile is made
                // off the UI thread to receive the crop, and the crop starts with request code 2
                // only after that step succeeds. If the step fails, onError does nothing and no
                // crop appears.
                photoUri = data.getData();
                TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {


                    @Override
                    public void doInBackground(Object inParam) throws AbsException {

                        createPhotoFile();
                    }

                    @Override
                    public void onError(Object inParam, AbsException e) {

                    }

                    @Override
                    public void onSuccess(Object inParam) {
                        Context context = getApplicationContext();
                        Intent cropIntent = MediaUtils.createCropIntent(context, photoFile, photoUri, false);
                        startActivityForResult(cropIntent, 2);
                    }
                });
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
                    // Kept on the callback so doInBackground can hand the moved capture to
                    // onSuccess.
                    File tmpFile = null;

                    @Override
                    public void doInBackground(Object inParam) throws AbsException {
                        // The order matters: the capture is rotated in place, renamed to its path
                        // plus .tmp, and only then is photoFile replaced by a new empty file. For
                        // a capture at path p, the crop reads p.tmp and writes to the newly named
                        // photoFile.
                        refreshAvatarCache(photoFile);
                        tmpFile = new File(photoFile.getAbsolutePath() + ".tmp");
                        photoFile.renameTo(tmpFile);
                        createPhotoFile();
                    }

                    @Override
                    public void onError(Object inParam, AbsException e) {

                    }

                    @Override
                    public void onSuccess(Object inParam) {
                        // The crop starts only if the activity is not finishing, since the
                        // background step may end after the user has left.
                        if (SetNameAndPhotoActivity.this != null && !SetNameAndPhotoActivity.this.isFinishing()) {
                            Intent intent = null;
                            // From API 24 on, handing a file Uri to another app throws
                            // FileUriExposedException, so the .tmp file is shared through the
                            // FileProvider authority; older versions use Uri.fromFile.
                            if (Build.VERSION.SDK_INT > 23) {
                                Context context = getApplicationContext();
                                intent = MediaUtils.createCropIntent(context, photoFile, FileProvider.getUriForFile(SetNameAndPhotoActivity.this,
                                        AppConfig.fileProviderAuthority, tmpFile), true);
                            } else {
                                intent = MediaUtils.createCropIntent(SetNameAndPhotoActivity.this.getApplicationContext(), photoFile, Uri.fromFile(tmpFile), true);
                            }

                            startActivityForResult(intent, 2);
                        }
                    }
                });
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // Request 2 means the crop wrote into photoFile. When no photoFile was created or
                // restored, the upload is skipped.
                if (photoFile != null) {
                    uploadAvatar(photoFile);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SetNameAndPhotoActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Restored before anything else, so a camera or crop result delivered after the activity
        // was recreated refers to the path saved in onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.getString("photo_file_path") != null) {
            photoFile = new File(savedInstanceState.getString("photo_file_path"));
        }
        setContentView(com.aldemex.melvenix.client.R.layout.act_setting_photoname);
        initActionBar(this);
        // Extras are read before initViews because initViews uses them to prefill the avatar and
        // the name.
        avatarUrl = getIntent().getStringExtra("BUNDLE_AVATAR_URL");
        presetUsername = getIntent().getStringExtra("BUNDLE_USERNAME");
        initViews();
        bindListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SetNameAndPhotoActivity.class.getName());
        super.onResume();
        EContactApplication.onActivityResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is saved. With no photoFile the key is absent, and onCreate leaves the
        // field null.
        if (photoFile != null) {
            outState.putString("photo_file_path", photoFile.getAbsolutePath());
        }
    }

    public void createPhotoFile() {
        // Points photoFile at a new name from MediaUtils.createImageFileName under
        // LocalFileUtils.imagesPath, deletes any file already there, and creates it empty. It runs
        // on a background thread in both result paths and on the UI thread in takePhoto.
        photoFile = new File(LocalFileUtils.imagesPath, MediaUtils.createImageFileName());
        if (photoFile.exists()) {
            photoFile.delete();
        }

        try {
            photoFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void initViews() {
        rootView = findViewById(com.aldemex.melvenix.client.R.id.root_view);

        // In this layout the name field has the id inputPassword.
        nameInput = (EditText) findViewById(com.aldemex.melvenix.client.R.id.inputPassword);

        photoView = (ImageView) findViewById(com.aldemex.melvenix.client.R.id.photo);
        confirmButton = (Button) findViewById(com.aldemex.melvenix.client.R.id.finish_person_info_confirm);

        // The preset avatar is loaded from the URL returned by
        // ImageRotationUtil.appendSpec180Param; an empty or missing URL leaves the layout's image.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoaderUtils.loadPeopleAvatar(this, ImageRotationUtil.appendSpec180Param(avatarUrl), photoView);
        }

        if (!TextUtils.isEmpty(presetUsername)) {
            nameInput.setText(presetUsername);
            // The cursor goes after the prefilled name, so typing appends to it.
            CommonUtils.moveCursorToEnd(nameInput);
        }
    }

    protected void bindListeners() {
        // Tapping anywhere on the root view dismisses the soft keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                MessageTextUtils.hideKeyboard(SetNameAndPhotoActivity.this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View content) {
                NBSActionInstrumentation.onClickEventEnter(content, this);
                AlertDialog.Builder dlgChooseMode = new AlertDialog.Builder(SetNameAndPhotoActivity.this);
                // Items in order: camera, gallery, cancel. Cancel (which is 2) matches no case, so
                // choosing it only closes the dialog.
                final String arrayOfString[] = {AppUtils.getString2(com.aldemex.melvenix.client.R.string.multexpression_item_camera), AppUtils.getString2(com.aldemex.melvenix.client.R.string.contact_choose_picture), AppUtils.getString2(com.aldemex.melvenix.client.R.string.cancel)};
                dlgChooseMode.setTitle(AppUtils.getString2(com.aldemex.melvenix.client.R.string.ext_173)).setItems(
                        arrayOfString, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        takePhoto();
                                        break;
                                    case 1:
                                        pickPhotoFromGallery();
                                        break;
                                }
                            }

                        });
                dlgChooseMode.create().show();
                // The event is recorded each time the chooser opens, whichever item is then
                // picked.
                SigninEventTracker.trackEvent("settings_personal_headpicture");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        ScrollView scroll = (ScrollView) findViewById(com.aldemex.melvenix.client.R.id.setting_photoname_scroll);
        CommonUtils.bindKeyboardAutoScroll(scroll);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                submitName();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Trims before measuring, so a name of three spaces counts as blank. trim never returns null,
     * so only the length test decides.
     */
    protected boolean isNameBlank(EditText editText) {
        String name = editText.getText().toString().trim();
        if (name == null || name.length() <= 0) {
            return true;
        }
        return false;
    }

    public void uploadAvatar(File portraitFile) {

        // The local file is shown as a circular image at once, before the server answers. The
        // upload then sends the file path with the token, secret, environment URL and open_eid.
        ImageLoaderUtils.loadCircleImage(this, portraitFile.getAbsolutePath(), photoView, com.aldemex.melvenix.client.R.drawable.common_img_people, true);
        ChangeUserPhotoRequest request = new ChangeUserPhotoRequest(new Response.ResponseCallback<String>() {
            @Override
            protected boolean isCanceled() {
                // Reports the request as canceled once the activity is finishing.
                return SetNameAndPhotoActivity.this.isFinishing();
            }

            @Override
            protected void onError(NetworkException error) {
                // Falls back to the generic server-error text when the server gives no message,
                // and puts the placeholder back over the local preview shown before the upload.
                String errorMsg = error.getErrorMessage();
                if (TextFormatUtil.isNullOrEmpty(errorMsg)) {
                    errorMsg = AppUtils.getString2(com.aldemex.melvenix.client.R.string.request_server_error);
                }
                ToastUtils2.showLongToastText(SetNameAndPhotoActivity.this, errorMsg);
                ImageLoaderUtils.displayAvatar(SetNameAndPhotoActivity.this, "", photoView, com.aldemex.melvenix.client.R.drawable.common_img_people, false);
            }

            @Override
            protected void onSuccess(String avatar) {
                // An UpdateAvatarRequest with a null callback is sent on every success, even when
                // no URL came back.
                UpdateAvatarRequest request = new UpdateAvatarRequest(null);
                NetworkManager.getInstance().submitRequest(request);
                // Only a non-null URL is stored. The plain URL goes into the saved user and into
                // LoginPersonDao under user.id, while the view shows the same URL with
                // appendSpec180Param applied.
                if (avatar != null) {
                    String avatarBig = avatar;
                    avatarBig = ImageRotationUtil.appendSpec180Param(avatarBig);
                    User user = UserPrefs.getUser();
                    user.profileImageUrl = avatar;
                    UserPrefs.saveUser(user);
                    new LoginPersonDao().updateProfile(user.id, user.profileImageUrl);
                    ImageLoaderUtils.displayAvatar(SetNameAndPhotoActivity.this, avatarBig, photoView, com.aldemex.melvenix.client.R.drawable.common_img_people, false);
                }
            }
        });
        request.setParams(UserPrefs.getToken(), UserPrefs.getTokenSecret(), AppConfig.envUrl, Me.get().open_eid, portraitFile.getAbsolutePath());
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Sends the new name with the token, secret, environment URL and open_eid; the name is final
     * so the callback can use it. On success the name is set on the user object from
     * UserPrefs.getUser() and on Me, RESULT_OK goes back to the caller and the screen closes. On
     * error the server text is toasted and the screen stays open.
     */
    public void changeName(final String newName) {
        ChangeUserNameRequest request = new ChangeUserNameRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onError(NetworkException error) {
                ToastUtils2.showLongToastText(SetNameAndPhotoActivity.this, error.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void data) {
                UserPrefs.getUser().screenName = newName;
                Me.get().name = newName;
                SetNameAndPhotoActivity.this.setResult(RESULT_OK);
                SetNameAndPhotoActivity.this.finish();
            }
        });
        request.setParams(UserPrefs.getToken(), UserPrefs.getTokenSecret(), AppConfig.envUrl, newName, Me.get().open_eid);
        NetworkManager.getInstance().submitRequest(request);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SetNameAndPhotoActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SetNameAndPhotoActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SetNameAndPhotoActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SetNameAndPhotoActivity.class.getName());
        super.onStop();
    }
}
