/*
 * Shows the signed-in user's business card for editing: name, photo, company, department, job
 * title, phone and email. Card data is fetched on start and written into the list rows; if the
 * fetch fails, the cached current-user object fills them instead. Pickers for company, job, phone,
 * camera, gallery and crop are started for a result, and onActivityResult writes their answers
 * back into the rows or into the photo fields. Save reads the rows back and uploads the cropped
 * photo, if there is one, before saving the card. Name changes take a separate path: they go
 * straight to the server and update every local copy of the user.
 */
package com.galvonex.contact;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.MobileBindReplacePhoneActivity;
import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.domain.PersonTeamInfo;
import com.galvonex.contact.request.GetCustomCardinfoRequest;
import com.galvonex.contact.request.SaveCustomCardRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangeUserNameRequest;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import app.store.AppPrefs;
import app.dialog.factory.DialogFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Request codes shared by the launches and onActivityResult: 10 camera, 11 gallery pick, 12 crop,
 * 13 company choice, 14 job title, 15 phone binding.
 */
@NBSInstrumented
public class EditMyNameCardActivity extends SwipeBackActivity implements View.OnClickListener {

    private TextView nameView;
    // 头像
    private ImageView headPictureEdit;
    // 群名
    private ImageView groupNameEdit;
    private CommonListItem companyItem;
    private CommonListItem departmentItem;
    private CommonListItem jobTitleItem;
    private CommonListItem phoneItem;
    private CommonListItem emailItem;
    /**
     * Set only by the title bar's save button; finishEditing reports RESULT_OK to the caller only
     * when it is true.
     */
    private boolean hasChanged = false;// 是否改变信息

    /**
     * Holds the URI of the last gallery pick, which is the source of the crop started for request
     * 11.
     */
    private Uri photoUri = null;
    /**
     * Empty until a crop returns; once set, it wins over the server photo in showPersonInfo and is
     * the file that save uploads.
     */
    private String picturePath; // 拍照路径
    /**
     * Company id that is sent with the save; it comes from the loaded card and is replaced when
     * the user picks a company (request 13).
     */
    private String selectEid;

    private ImageView personPictureView;
    /**
     * Last card the server returned; saveCardInfo falls back to its picId when no new photo id is
     * given.
     */
    private PersonInfo personInfo;
    /**
     * Shared by camera, gallery and crop: each flow creates a fresh file here first, and the crop
     * result is read back from it for request 12.
     */
    File photoFile = null;

    // 拍照
    private void launchCamera() {
        // A new file is made before every capture so the camera never writes into an earlier
        // photo; the camera result arrives as request 10.
        createPhotoFile();
        MediaUtils.openCamera(EditMyNameCardActivity.this, 10, photoFile);
    }

    private void startCrop() {
        // Passes the captured file to ImageUtils.rotateImageFile before the crop reads it.
        refreshPhotoCache(photoFile);
        Intent intent;
        // On SDK 24 and later, the captured file is shared through the FileProvider content URI,
        // and the crop output goes to the same photoFile.
        if (Build.VERSION.SDK_INT > 23) {
            intent = MediaUtils.createCropIntent(getApplicationContext(), photoFile, FileProvider.getUriForFile(this, AppConfig.FILE_PROVIDER_AUTHORITY, photoFile),
                    true);
        } else {
            // On older versions, the capture is moved to a ".tmp" file and a new photoFile is
            // made, so the crop reads the .tmp copy and writes to a separate file.
            File tempFile = new File(photoFile.getAbsolutePath() + ".tmp");
            photoFile.renameTo(tempFile);
            createPhotoFile();
            intent = MediaUtils.createCropIntent(EditMyNameCardActivity.this, photoFile, Uri.fromFile(tempFile), true);
        }
        // The crop result returns as request 12, which takes photoFile as the final picture.
        startActivityForResult(intent, 12);
    }

    private void startPhoneBind() {
        Intent intent = new Intent(this, MobileBindReplacePhoneActivity.class);
        // The phone text shown now goes to the bind screen; the result (request 15) reloads the
        // whole card rather than reading an extra.
        intent.putExtra("MobileBindPhoneNumber", phoneItem.getSingleHolder().getContentText());
        startActivityForResult(intent, 15);
    }

    private void startJobEdit() {
        Intent intent = new Intent(this, SetMyJobActivity.class);
        // The current job text goes along, and intent_only_need_result asks the screen to hand the
        // title back; request 14 reads it from "intent_job_result".
        intent.putExtra("extra_setjob", jobTitleItem.getSingleHolder().getContentText());
        intent.putExtra("intent_only_need_result", true);
        startActivityForResult(intent, 14);
    }

    private void initViews() {

        personPictureView = (ImageView) findViewById(R.id.im_setting_person_picture);
        headPictureEdit = (ImageView) findViewById(R.id.edit_head_picture);
        groupNameEdit = (ImageView) findViewById(R.id.edit_group_name);
        companyItem = (CommonListItem) findViewById(R.id.layout_namecard_company);
        departmentItem = (CommonListItem) findViewById(R.id.layout_namecard_department);
        jobTitleItem = (CommonListItem) findViewById(R.id.layout_namecard_jobtitle);
        phoneItem = (CommonListItem) findViewById(R.id.layout_namecard_phone);
        nameView = (TextView) findViewById(R.id.tv_setting_person_name);
        emailItem = (CommonListItem) findViewById(R.id.layout_namecard_email);
        // 设置监听事件
        headPictureEdit.setOnClickListener(this);
        groupNameEdit.setOnClickListener(this);
        companyItem.setOnClickListener(this);
        jobTitleItem.setOnClickListener(this);
        // Department and email get no click listener here, so their arrows are hidden to show they
        // cannot be edited.
        departmentItem.getSingleHolder().setArrowVisibility(View.INVISIBLE);
        emailItem.getSingleHolder().setArrowVisibility(View.INVISIBLE);

    }

    private void showPersonInfo(final PersonInfo data) {
        // A null card comes from a failed or empty load; the rows then show the cached current
        // user, with no placeholder for empty fields, and nothing is shown when that user is also
        // missing.
        if (data == null) {
            if (Me.get() != null) {
                ImageLoaderUtils.loadImage(this, Me.get().photoUrl, personPictureView, R.drawable.common_img_people);
                nameView.setText((StringUtils2.isEmpty(Me.get().name) ? Me.get().defaultPhone : Me.get().name));
                companyItem.getSingleHolder().setContentText(Me.get().getCurrentCompanyName());
                departmentItem.getSingleHolder().setContentText(Me.get().department);
                jobTitleItem.getSingleHolder().setContentText(Me.get().jobTitle);
                phoneItem.getSingleHolder().setContentText(Me.get().defaultPhone);
                emailItem.getSingleHolder().setContentText(Me.get().email);
            }
            return;
        }

        // A locally cropped photo takes priority, so reloading the card after phone binding does
        // not replace an unsaved new photo with the server one.
        if (!TextUtils.isEmpty(picturePath)) {
            ImageLoaderUtils.loadImage(this, picturePath, personPictureView, R.drawable.common_img_people);
        } else {
            ImageLoaderUtils.loadImage(this, YzjRemoteUrlAssembler.assemblePhotoUrl(data.picId, ""), personPictureView, R.drawable.common_img_people);
        }
        nameView.setText((StringUtils2.isEmpty(data.name) ? data.defaultPhone : data.name));
        // Each empty field shows the navorg_unsetting placeholder text; saveCardInfo clears only
        // text equal to contact_edit_namecard_undesign before sending.
        companyItem.getSingleHolder().setContentText(TextUtils.isEmpty(data.eName) ? getString(R.string.navorg_unsetting) : data.eName);
        departmentItem.getSingleHolder().setContentText(TextUtils.isEmpty(data.department) ? getString(R.string.navorg_unsetting) : data.department);
        jobTitleItem.getSingleHolder().setContentText(TextUtils.isEmpty(data.jobTitle) ? getString(R.string.navorg_unsetting) : data.jobTitle);
        phoneItem.getSingleHolder().setContentText(TextUtils.isEmpty(data.defaultPhone) ? getString(R.string.navorg_unsetting) : data.defaultPhone);
        // The phone row's arrow is hidden only once a server card is shown; the row itself still
        // has no click listener here.
        phoneItem.getSingleHolder().setArrowVisibility(View.INVISIBLE);
        emailItem.getSingleHolder().setContentText(TextUtils.isEmpty(data.email) ? getString(R.string.navorg_unsetting) : data.email);
    }

    /**
     * 加载名片信息
     */
    private void loadCardInfo() {

        GetCustomCardinfoRequest request = new GetCustomCardinfoRequest(new Response.Callback2<PersonInfo>() {

            @Override
            protected void onSuccess(PersonInfo result) {
                // This assignment happens even for a null result, so a later save then falls back
                // to the current user's photoId.
                personInfo = result;
                // selectEid keeps its previous value when the result is null.
                if (result != null)
                    selectEid = result.selectEid;
                showPersonInfo(result);
            }

            @Override
            protected void onError(NetworkException error) {
                // On failure, personInfo is left as it was, and only the display falls back to the
                // cached user.
                showPersonInfo(null);
            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    private void saveCardInfo(String picId) {
        // Photo id priority: the new upload id, then the loaded card's picId, then the current
        // user's photoId. For example, uploadPhoto("") with a loaded card sends that card's
        // existing picId.
        if (TextUtils.isEmpty(picId)) {
            if (personInfo != null) {
                picId = personInfo.picId;
            } else {
                if (Me.get() != null)
                    picId = Me.get().photoId;
            }
        }
        // Both outcomes close the loading dialog that uploadPhoto opened, so every save path ends
        // with that dialog dismissed.
        SaveCustomCardRequest request = new SaveCustomCardRequest(new Response.Callback2<Void>() {
            @Override
            protected void onSuccess(Void result) {
                LoadingDialogManager.getInstance().dismissLoading();
                ToastUtils2.showToast(EditMyNameCardActivity.this, getString(R.string.contact_edit_extperson_save_cardinfo_success));
            }

            @Override
            protected void onError(NetworkException error) {
                LoadingDialogManager.getInstance().dismissLoading();
                ToastUtils2.showToast(EditMyNameCardActivity.this, error.getErrorMessage());
            }
        });
        String companyName = companyItem.getSingleHolder().getContentText();
        String department = departmentItem.getSingleHolder().getContentText();
        String jobTitle = jobTitleItem.getSingleHolder().getContentText();

        // Row text equal to the contact_edit_namecard_undesign placeholder is sent as an empty
        // string rather than as literal text.
        companyName = TextUtils.isEmpty(companyName) || companyName.equals(getString(R.string.contact_edit_namecard_undesign)) ? "" : companyName;
        department = TextUtils.isEmpty(department) || department.equals(getString(R.string.contact_edit_namecard_undesign)) ? "" : department;
        jobTitle = TextUtils.isEmpty(jobTitle) || jobTitle.equals(getString(R.string.contact_edit_namecard_undesign)) ? "" : jobTitle;
        request.setCompanyName(companyName);
        request.setDepartment(department);
        // Me.get() is dereferenced here without the null check used earlier in this method.
        request.setExtEid(Me.get().open_eid);
        request.setPicId(picId);
        request.setJobTitle(jobTitle);
        // This is either the company id from the loaded card or the one chosen through request 13.
        request.setSelectEid(selectEid);
        NetworkManager.getInstance().submitRequest(request);
    }

    private void uploadPhoto(String picturePath) {
        // The loading dialog opens before either branch; only saveCardInfo's callbacks close it.
        LoadingDialogManager.getInstance().showLoading(this, "");
        // With no cropped photo, the upload is skipped and the card is saved with the existing
        // picture id.
        if (StringUtils2.isEmpty(picturePath)) {
            saveCardInfo("");
            return;
        }

        List<String> sendfilePath = new ArrayList<String>();
        if (!TextUtils.isEmpty(picturePath)) {
            sendfilePath.add(picturePath);
        }

        SendShareLocalFileRequest request = new SendShareLocalFileRequest(new Response.Callback2<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> result) {
                // Only the first returned file's id is used. A null or empty list, or a network
                // error, still saves the card, just without the new photo.
                boolean isSuccess = result != null;
                isSuccess = isSuccess && result.size() > 0;
                if (isSuccess) {
                    KdFileInfo fileinfo = result.get(0);
                    String photoId = fileinfo.getFileId();
                    saveCardInfo(photoId);
                } else {
                    saveCardInfo("");
                }
            }

            @Override
            protected void onError(NetworkException error) {
                saveCardInfo("");
            }
        });
        request.setFilePaths(sendfilePath);
        NetworkManager.getInstance().submitRequest(request);
    }

    private void refreshPhotoCache(File photoFile) {
        if (photoFile == null) {
            return;
        }
        // The null second argument is passed to rotateImageFile as it stands; this call runs on
        // the captured file in place before cropping.
        com.melvenix.android.image.ImageUtils.rotateImageFile(photoFile.getAbsolutePath(), null);
    }

    private void finishEditing() {

        // Leaving without ever pressing save finishes with no result set, so the caller sees the
        // default result.
        if (hasChanged) {
            Intent data = new Intent();
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private void showNameDialog() {

        DialogFactory.showInputDialog(this, AppHelper.getString3(R.string.input_team_name), "",
                nameView.getText().toString(), AppHelper.getString3(R.string.cancel), new MyDialogBase.ButtonClickListener() {

                    @Override
                    public void onButtonClick(View v) {
                        MessageTextUtils.hideKeyboard(EditMyNameCardActivity.this);
                    }
                }, AppHelper.getString3(R.string.confirm), new MyDialogBase.ButtonClickListener() {

                    @Override
                    public void onButtonClick(View v) {
                        MessageTextUtils.hideKeyboard(EditMyNameCardActivity.this);
                        // The input dialog passes the entered text as the confirm button's tag.
                        String name = (String) v.getTag();
                        // A blank name opens an error alert and leaves the current name unchanged.
                        if (MediaUtils.isBlank(name)) {
                            DialogFactory.showAlertDialog(EditMyNameCardActivity.this, null, getString(R.string.contact_edit_namecard_name_error),
                                    AppHelper.getString3(R.string.confirm), null);
                            return;
                        }

                        // If the name matches what is already shown, no request is sent.
                        if (!nameView.getText().toString().equals(name)) {
                            changeUserName(name);
                        }
                    }
                }, false);
    }

    /**
     * 显示图片选择
     */
    private void showPictureChooser(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String[] items = {context.getString(R.string.contact_takepicture), context.getString(R.string.contact_choose_picture)};
        builder.setTitle(context.getString(R.string.contact_please_choose_operation)).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The item indices follow the items array: 0 is take a photo and 1 is choose from
                // the gallery.
                switch (which) {
                    // 拍照
                    case 0:
                        launchCamera();
                        break;
                    // 从相册中获取
                    case 1:
                        Intent intent = MediaUtils.createPickImageIntent(context);
                        // No chooser is started when no pick intent is available, and the dialog
                        // simply closes.
                        if (intent != null) {
                            startActivityForResult(intent, 11);
                        }
                        break;
                    default:
                }
            }
        });

        builder.create().show();
    }

    private void changeUserName(final String userName) {
        // The event is tracked before the request, so it is counted whether or not the rename
        // succeeds.
        SigninEventTracker.trackEvent("settings_personal_name");
        ChangeUserNameRequest request = new ChangeUserNameRequest(new Response.Callback2<Void>() {
            @Override
            protected void onSuccess(Void result) {
                // On success, the name is copied into each local store: saved user prefs, the
                // in-memory Me, the "xt_me_user_name" pref and the cached person record. Other
                // screens that read any of these then see the same name.
                User user = UserPrefs.getUser();
                if (user != null) {
                    user.userName = userName;
                    UserPrefs.saveUserInfo(user);
                }
                Me.get().userName = userName;
                AppPrefs.getInstance().putString4("xt_me_user_name", userName);

                // The cached record is looked up by the current user's id and written back only if
                // it exists.
                PersonDetail self = Cache.getPersonByAltId(Me.get().id);
                if (self != null) {
                    self.userName = userName;
                    Cache.cachePerson(self);
                }
                nameView.setText(userName);
            }

            @Override
            protected void onError(NetworkException error) {
                ToastHelper.showToast(EditMyNameCardActivity.this, error.getErrorMessage());
            }
        });
        request.setParams(UserPrefs.getToken(), UserPrefs.getTokenSecret(), AppConfig.ENV_URL, userName, Me.get().open_eid);
        NetworkManager.getInstance().submitRequest(request);

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(getResources().getString(R.string.contact_edit_namecard_title));
        // The right button is the save action; the left button leaves through finishEditing.
        titleBar.setRightBtnText(getString(R.string.contact_edit_namecard_save));

        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finishEditing();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The flag is set before the upload starts, so leaving later reports RESULT_OK
                // even if the save request fails.
                hasChanged = true;
                uploadPhoto(picturePath);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The company (13) and job (14) cases ignore a cancelled result or missing data and keep
        // the current row text.
        switch (requestCode) {
            case 13:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    PersonTeamInfo info = (PersonTeamInfo) data.getSerializableExtra("intent_result_back_teaminfo");
                    if (info != null) {
                        String companyName = info.getCompanyName();
                        String dept = info.getDepartment();
                        // The chosen company's id replaces selectEid, even when its name is empty
                        // and the row shows the placeholder.
                        selectEid = info.geteId();
                        if (!TextUtils.isEmpty(companyName)) {
                            companyItem.getSingleHolder().setContentText(companyName);
                        } else {
                            companyItem.getSingleHolder().setContentText(getString(R.string.navorg_unsetting));
                        }

                        if (!TextUtils.isEmpty(dept)) {
                            departmentItem.getSingleHolder().setContentText(dept);
                        } else {
                            departmentItem.getSingleHolder().setContentText(getString(R.string.navorg_unsetting));
                        }
                    }
                }
                break;
            case 14:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    String jobtitle = data.getStringExtra("intent_job_result");
                    if (!TextUtils.isEmpty(jobtitle)) {
                        jobTitleItem.getSingleHolder().setContentText(jobtitle);
                    } else {
                        jobTitleItem.getSingleHolder().setContentText(getString(R.string.navorg_unsetting));
                    }
                }
                break;
            // The card is reloaded whatever the result code was, because the bind screen may have
            // changed the phone.
            case 15:
                //重新获取名片信息
                loadCardInfo();
                break;
            case 10:
                if (resultCode != RESULT_OK) {
                    return;
                }
                // A successful capture goes straight into cropping; on cancel the captured file
                // stays unused.
                startCrop();
                break;
            case 11:
                if (data != null && resultCode == RESULT_OK) {
                    // A fresh photoFile is the crop's output, and the picked URI is the source;
                    // the crop result returns as request 12.
                    createPhotoFile();
                    photoUri = data.getData();
                    startActivityForResult(MediaUtils.createCropIntent(getApplicationContext(), photoFile, photoUri, false), 12);
                } else {
                    return;
                }
                break;
            case 12:
                if (resultCode != RESULT_OK) {
                    return;
                }
                // The cropped file is only previewed here and kept in picturePath; nothing is
                // uploaded until the save button is pressed.
                if (photoFile != null) {
                    String photoPath = photoFile.getAbsolutePath();
                    if (!TextUtils.isEmpty(photoPath)) {
                        picturePath = photoPath;
                        ImageLoaderUtils.loadLocalImage(this, photoPath, personPictureView, R.drawable.common_img_people, true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * finishEditing runs first so its setResult lands before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        finishEditing();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The phone case is reached only if that row sends clicks here, and initViews does not
        // register it.
        switch (v.getId()) {
            case R.id.edit_head_picture:
                showPictureChooser(this);
                break;
            case R.id.edit_group_name:
                showNameDialog();
                break;
            case R.id.layout_namecard_company:
                // 跳转到设置公司
                Intent intent = new Intent();
                intent.setClass(EditMyNameCardActivity.this, ShowCurrentPersonCompanyListActivity.class);
                // The company row's current text goes to the list screen; the choice returns as
                // request 13 with a PersonTeamInfo extra.
                intent.putExtra("intent_from_current_companyname", companyItem.getSingleHolder().getContentText());
                startActivityForResult(intent, 13);
                break;
            case R.id.layout_namecard_jobtitle:
                startJobEdit();
                break;
            case R.id.layout_namecard_phone:
                startPhoneBind();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(EditMyNameCardActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The layout must be set and the views bound before loadCardInfo, because its callbacks
        // write straight into those views.
        setContentView(R.layout.act_edit_mynamecard);
        initActionBar(this);
        initViews();
        loadCardInfo();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    public void createPhotoFile() {
        String picName = "IMG";
        Date date = new Date(System.currentTimeMillis());
        // The quotes make "IMG" a literal in the pattern, so names look like IMG_<date>_<time>
        // followed by a counter suffix.
        SimpleDateFormat format = new SimpleDateFormat("'" + picName + "'_yyyyMMdd_HHmmss");
        File file = null;
        int i = 0;
        // 最多尝试 100 个序号，取第一个尚不存在的文件
        for (; i < 100; i++) {
            // The counter suffix keeps names unique within one second: if "_0.jpg" already exists,
            // "_1.jpg" is tried next, and so on.
            String countStr = "_" + i;
            file = com.melvenix.android.image.ImageUtils.createCameraFile(format.format(date) + countStr + ".jpg");
            if (!file.exists()) {
                break;
            }
        }
        // photoFile is set to the last candidate checked by the loop.
        photoFile = file;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, EditMyNameCardActivity.class.getName());
        // The key event is reported to the instrumentation and then handled by the base class as
        // usual.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override below only brackets the base call with instrumentation hooks and
        // adds no behaviour of its own.
        NBSAppInstrumentation.activityRestartBeginIns(EditMyNameCardActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(EditMyNameCardActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(EditMyNameCardActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(EditMyNameCardActivity.class.getName());
        super.onStop();
    }

}
