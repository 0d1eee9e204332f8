/*
 * Lets the logged-in user change their display name and portrait. Tapping the name row opens a
 * text dialog, and a confirmed new name is checked for spaces, length and allowed characters, then
 * sent at once; the user object the server returns is saved to UserPrefs. Tapping the picture row
 * offers the camera or the gallery, and either result passes through a crop activity into `file`.
 * That file is previewed and is only uploaded when the title bar's save button is pressed; success
 * stores the user, updates the login record, moves the file into the image directory and closes
 * the screen. Whether `file` is null decides the picture menu, the back-key prompt and what save
 * does, and its path is kept across activity recreation.
 */
package com.melvenix.android.ui.fragment;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.dao.LoginUserDaoHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.StatusNewActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.melvenix.android.network.HttpParameters;

public class UpdateUserInfoFragment extends SwipeBackActivity implements OnClickListener {

    private EditText mEditText;

    private TextView wg_screen_name = null;
    private ImageView portrait = null;
    private RelativeLayout layout_name, layout_pic;
    private static final String[] arrayList = new String[]{"上传头像"};

    View view_user_profile;

    private User user;
    private LoginUserDaoHelper mLoginUserDaoHelper;

    /**
     * Only the first back key-down (repeat count 0) is taken over and sent to getTitleBack, which
     * may ask before closing; repeats and other keys go to the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean returnValue;
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                getTitleBack();
                return true;
            }
        }
        returnValue = super.dispatchKeyEvent(event);
        return returnValue;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Keeps the pending photo path so that onActivityResult still knows the capture or crop target
     * if the activity is recreated while the camera or crop app is in front.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (file != null) {
            outState.putString("photo_file_path", file.getAbsolutePath());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The path is restored before the views are built so that `file` already reflects a
        // pending photo when the menus and back handling run.
        if (savedInstanceState != null && savedInstanceState.getString("photo_file_path") != null) {
            file = new File(savedInstanceState.getString("photo_file_path"));
        }
        setContentView(R.layout.update_usernews);
        // findViews must run before loadDatas, which writes into those views, and before
        // initEvent, which attaches listeners to them.
        findViews();
        loadDatas();
        initEvent();
    }

    private void initEvent() {
        layout_name.setOnClickListener(this);
        layout_pic.setOnClickListener(this);
    }

    private void findViews() {
        wg_screen_name = (TextView) findViewById(R.id.showName);
        portrait = (ImageView) findViewById(R.id.portrait);
        layout_name = (RelativeLayout) findViewById(R.id.layout_name);
        layout_pic = (RelativeLayout) findViewById(R.id.layout_pic);
        // The edit box is made in code rather than taken from the layout; it becomes the content
        // view of the name dialog, which is built once and then reused.
        mEditText = new EditText(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("编辑资料");
        mTitleBar.setRightBtnText("保存");
        // Save only uploads a pending portrait; a name change is already sent when the name dialog
        // is confirmed.
        mTitleBar.setTopRightClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                saveUserIcon();
            }
        });
    }

    /**
     * Holds the candidate name between the dialog and the request; on a failed update it is reset
     * to the shown name, so it falls back to the current one.
     */
    protected String strRanName = "";
    /**
     * Shared by both uploads: each request makes a new dialog here, and its callbacks dismiss
     * whichever one is current.
     */
    private ProgressDialog mProgressDialog = null;

    /**
     * Also called when the pending picture is cleared, so that the stored portrait replaces the
     * cropped preview.
     */
    private void loadDatas() {
        user = UserPrefs.getUser();

        strRanName = user.screenName;
        wg_screen_name.setText(strRanName);

        String url = "";
        if (user != null) {
            url = user.profileImageUrl;
        }
        if (StringUtils.hasText(url)) {
            ImageLoaderUtils.displayImage(url, portrait, R.drawable.common_img_userpic_normal);
        }
    }

    /**
     * The request is built from the strRanName field, which the name dialog set just before
     * saveUserName ran; the other profile fields are sent as empty strings.
     */
    public void updateUserName(final String userName) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在提交用户信息,请稍等...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();

        HttpClientKDCommonPostPacket updateProfile = AccountBusinessPacket.updateProfile(
                strRanName, "", "", "", "");

        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(updateProfile, this, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {

            @Override
            public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                try {
                    // The response JSON becomes the new user object; if it cannot be parsed, the
                    // shown name is kept and strRanName is rolled back to match it.
                    user = new User(packet.mJsonObject);
                    UserPrefs.setUser(user);
                    wg_screen_name.setText(strRanName);
                } catch (WeiboException e) {
                    strRanName = wg_screen_name.getText().toString();
                    ToastUtils.showMessage(UpdateUserInfoFragment.this, "修改信息失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFail(int Id, HttpClientKDCommonPostPacket packet, AbsException exception) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A server message containing this phrase means the name is taken or rejected, and
                // it gets its own toast; any other failure gets the generic one.
                if (exception.getMessage().contains("name already exist or illegal")) {
                    ToastUtils.showMessage(UpdateUserInfoFragment.this, "此用户名已被注册", Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.showMessage(UpdateUserInfoFragment.this, "修改信息失败", Toast.LENGTH_SHORT);
                }
                strRanName = wg_screen_name.getText().toString();
            }
        });
    }

    /**
     * Uploads the cropped file as an image/jpeg file parameter; on success the user is stored,
     * then the login record and the local file are updated before the screen closes.
     */
    public void updateUserIcon(final File file) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在提交用户信息,请稍等...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();

        HttpParameters.FileParameter fParam = new HttpParameters.FileParameter();
        fParam.path = file.getAbsolutePath();
        fParam.fileType = "image/jpeg";

        HttpClientKDCommonPostPacket updateProfileImage = AccountBusinessPacket
                .updateProfileImage(fParam);

        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(updateProfileImage, this, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {

            @Override
            public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                try {
                    user = new User(packet.mJsonObject);
                    UserPrefs.setUser(user);

                    saveLoginUser(user);
                    copyFile(user.profileImageUrl, file);

                    finish();
                } catch (WeiboException e) {
                    ToastUtils.showMessage(UpdateUserInfoFragment.this, "修改信息失败", Toast.LENGTH_SHORT);
                }


            }

            @Override
            public void onFail(int Id, HttpClientKDCommonPostPacket packet, AbsException exception) {

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                ToastUtils.showMessage(UpdateUserInfoFragment.this, "修改信息失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Moves the uploaded file into FileUtils.IMAGE_PATH under the MD5 hash of the new portrait
     * URL, so the image already sits locally under a name taken from that URL.
     */
    private void copyFile(String profileImageUrl, File file) {
        String md5Hash = FileUtils.getMD5Hash(profileImageUrl);
        File nFile = new File(FileUtils.IMAGE_PATH, md5Hash);
        file.renameTo(nFile);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(layout_name)) {

            showUpdateTitleDialog();

        } else if (v.equals(layout_pic)) {

            AlertDialog.Builder builder = new Builder(this);

            // The menu depends on whether a photo is pending; with one, a clear option sits at
            // index 0 and shifts camera and gallery to 1 and 2. Cancel, the last item, falls to
            // default and does nothing.
            if (file == null) {
                final String[] arrayList = new String[]{"拍照", "选择照片", "取消"};

                builder.setTitle("请您选择要进行的操作").setItems(arrayList,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0: {
                                        // 拍照
                                        getPicFromCapture();
                                        break;
                                    }
                                    case 1: {
                                        // 从相册选取
                                        getPicFromContent();
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        }
                );

            } else {
                final String[] arrayList = new String[]{"清除图片", "拍照", "选择照片", "取消"};

                builder.setTitle("请您选择要进行的操作").setItems(arrayList,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0: {
                                        // 清除图片
                                        file = null;
                                        loadDatas();
                                        break;
                                    }
                                    case 1: {
                                        // 拍照
                                        getPicFromCapture();
                                        break;
                                    }
                                    case 2: {
                                        // 从相册选取
                                        getPicFromContent();
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        }
                );

            }

            builder.create().show();
        }

    }

    AlertDialog dialog;

    // 用户名输入框，与返回确认框分开保存
    private AlertDialog mNameDialog;

    /**
     * Closes at once when no photo is pending; otherwise asks whether to discard it, and only the
     * positive button finishes.
     */
    private void getTitleBack() {
        if (file == null) {
            finish();
        } else {
            dialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("确定要放弃保存吗？")
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create();
            dialog.show();
        }
    }


    private Uri uri = null;

    /**
     * Request codes that onActivityResult uses to tell the gallery pick, the camera shot and the
     * crop step apart.
     */
    private final int requestcode_getPhoto = 0, requestcode_takePhoto = 1, requestcode_cutPhoto = 2;

    /**
     * Target of the camera and crop steps. It stays non-null once a camera capture has been
     * started, even if that capture is later cancelled, because getPicFromCapture creates it
     * before the camera opens.
     */
    File file;

    /**
     * Deletes any file of the same name first so that the capture or crop writes into a fresh
     * empty file; if creation throws, the error is only printed and `file` still points at the
     * path.
     */
    public void createFilePhoto() {

        file = new File(FileUtils.IMAGE_PATH, Utils.getPhotoFileName());
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Gallery result: a new target file is created only now, and the picked image URI is
            // cropped into it.
            if (requestCode == requestcode_getPhoto) { // 选择图片

                if (resultCode == RESULT_OK) {

                    createFilePhoto();


                    uri = data.getData();

                    Intent intent = Utils.cameraCrop(getApplicationContext(), file, uri, false);

                    startActivityForResult(intent, requestcode_cutPhoto);

                }
            } else if (requestCode == requestcode_takePhoto) { // 拍照

                if (resultCode == RESULT_OK) {

                    // The camera wrote into `file`, so it is renamed aside (for example "x.jpg"
                    // becomes "x.jpg.tmp") and a new file is created as the crop output, keeping
                    // the crop source and output apart.
                    File filebg = new File(file.getAbsolutePath() + ".tmp");

                    file.renameTo(filebg);

                    createFilePhoto();

                    Intent intent = Utils.cameraCrop(getApplicationContext(), file, Uri.fromFile(filebg), true);

                    startActivityForResult(intent, requestcode_cutPhoto);
                }
            } else if (requestCode == requestcode_cutPhoto) { // 图片裁剪

                // After a successful crop the new picture is shown from the local file as a
                // preview; nothing is uploaded until save.
                if (resultCode == RESULT_OK) {
                    if (file != null) {
                        ImageLoaderUtils.displayImage(
                                "file://" + file.getAbsolutePath(), portrait, R.drawable.common_img_userpic_normal);
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }

    private void getPicFromCapture() {
        // 拍照

        createFilePhoto();

        // The camera is given `file` as its output, which the takePhoto branch of onActivityResult
        // later reads.
        StatusNewActivity.openCameraCapture(this, requestcode_takePhoto, file);
    }

    private void getPicFromContent() {
        // 从相册选取

        Intent picIntent = Utils.getPicFromSDCard(this);

        // When no gallery intent can be built, the tap does nothing.
        if (picIntent != null) {
            startActivityForResult(picIntent, requestcode_getPhoto);
        }
    }

    /**
     * Counts the name's length in units where one double-byte GBK character or two single-byte
     * characters make one unit. The GBK byte length minus the char count gives the number of
     * double-byte chars, and the rest are single-byte. For example, "ab中" gives 4 bytes minus 3
     * chars, so 1 double-byte char and 2 single-byte chars, for 1 + 1 = 2 units.
     */
    protected int getNumLeftStr() {
        int leftStr = 0;
        int terminal = 0;
        int numreplace = 0, charactor = 0;
        try {
            numreplace = (String.valueOf(strRanName.trim())).getBytes("GBK").length - strRanName.length();
            charactor = strRanName.length() - numreplace;
            if (charactor > 0) {
                if (charactor % 2 == 1) {
                    terminal = 1;
                } else {
                    terminal = 0;
                }
                // With terminal equal to charactor % 2, this reduces to charactor / 2 rounded
                // down; for example, both 4 and 5 single-byte characters give 2.
                charactor = (charactor / 2) + (charactor % 2) - terminal;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        leftStr = numreplace + charactor;
        // An odd single-byte count that lands exactly on 10 units, such as 21 ASCII letters, is
        // pushed to 21 so that it fails the upper limit of 10; 20 letters stay at 10 and pass.
        if (leftStr == 10 && terminal > 0) {
            leftStr = 21;
        }
        return leftStr;
    }

    private void showUpdateTitleDialog() {
        strRanName = wg_screen_name.getText().toString().trim();
        mEditText.setText(strRanName);
        // Built only once, because it always wraps the same EditText; later calls just refill the
        // text and show it again.
        if (mNameDialog == null) {
            mNameDialog = new Builder(this).setTitle("请输入用户名")
                    .setView(mEditText)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            strRanName = mEditText.getText().toString().trim();
                            dialog.dismiss();
                            ActivityUtils.hideInputManager(UpdateUserInfoFragment.this);

                            // A request is only sent for a non-empty name that differs from the
                            // one shown; strRanName already holds the typed text either way.
                            if ((!Utils.isEmptyString(strRanName))
                                    && !wg_screen_name.getText().toString().equals(strRanName)) {
                                saveUserName();
                            }

                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityUtils.hideInputManager(UpdateUserInfoFragment.this);
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        mNameDialog.show();
    }

    private void saveUserName() {
        // The dialog trims the name, so any space left is inside it and its index is above 0.
        if (strRanName.indexOf(" ") > 0) {
            ToastUtils.showMessage(this, "用户名不能包含空格", Toast.LENGTH_LONG);
        } else {
            if (getNumLeftStr() >= 2 && getNumLeftStr() <= 10) {
                // Allows CJK characters from U+4E00 to U+9FBF, word characters (letters, digits
                // and underscore) and the dot, and requires the whole name to match.
                Pattern pattern = Pattern.compile("[\\u4E00-\\u9FBF\\w.]+");
                Matcher matcher = pattern.matcher(strRanName);
                if (matcher.matches()) {
                    updateUserName(strRanName);
                } else {
                    ToastUtils.showMessage(this, "用户名只允许中英文、数字、下划线（_）和点号（.）", Toast.LENGTH_LONG);
                }
            } else if (getNumLeftStr() < 2) {
                ToastUtils.showMessage(this, "用户名不能少于4个英文字母或2个汉字", Toast.LENGTH_LONG);
            } else {
                ToastUtils.showMessage(this, "用户名不能多于20个英文字母或10个汉字", Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Without a pending photo, save just closes the screen.
     */
    private void saveUserIcon() {
        if (file != null) {
            updateUserIcon(file);
        } else {
            finish();
        }
    }

    /**
     * The DAO is created lazily on first use, and the stored login entry for this user id gets the
     * new portrait URL.
     */
    private void saveLoginUser(User user) {
        if (mLoginUserDaoHelper == null)
            mLoginUserDaoHelper = new LoginUserDaoHelper();

        mLoginUserDaoHelper.updateLogin(user.id, user.profileImageUrl);
    }
}
