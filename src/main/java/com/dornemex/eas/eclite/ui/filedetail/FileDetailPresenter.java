/*
 * Drives a file detail screen inside FilePreviewActivity. The constructor reads the launching
 * Intent, either its extras or a fileid/filename/fileext/filesize URI, into a KdFileInfo. initView
 * then binds the views, asks FileDetailModel for the file's detail and shows a loading dialog. The
 * model answers through the FileDetailCallback methods, which fill in read counts, the sharer
 * avatar grid, the preview button and the label and enabled state of the main action button. The
 * main action opens a local copy, previews the file or starts a download, whose progress and end
 * flow back through onProgress, onFinish, onStart and onCancel. The downloading flag ties these
 * callbacks to back and cancel handling, and fromWpsShare makes a finished download return its
 * path as the activity result instead of opening the file.
 */
package com.dornemex.eas.eclite.ui.filedetail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import e.k.a.file.FilePaths;
import app.dialog.factory.DialogFactory;
import app.util3.IoUtils;

import com.melvenix.android.dailog.FileShareDialog;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.PersonStore;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.FileSharePersonActivity;
import com.melvenix.android.ui.adapter.ShareePersonAdapter;
import com.melvenix.android.ui.viewholder.BaseViewHolder;
import com.melvenix.android.ui.viewmodel.WebFilePresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.LocalFileUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.MyAllFilesActivity;
import com.dornemex.eas.eclite.ui.filemodel.FileDetailModel;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.FileShareUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.extperson.PersonLoader;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.search.entity.YunFileBean;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also serves as the views' click listener and as the model's callback. Every view lookup happens
 * in initViews, so callbacks that write into views rely on initView having run first.
 */
@NBSInstrumented
public class FileDetailPresenter extends BaseViewHolder implements View.OnClickListener,
        FileDetailModel.FileDetailCallback {

    private ImageView fileIconIv;
    private TextView fileNameView;
    private TextView fileSizeView;
    private Button actionButton;
    private View previewButton;
    private LinearLayout projectionLayout;
    private ImageView projectionIv;
    private TextView projectionTv;
    private TextView readCountTv;
    private ImageView portraitIv;
    private TextView userNameView;
    private TextView dpiView;
    private RelativeLayout shareInfoLayout;
    private View allLayout;
    private HorizontalScrollView headerScrollView;
    private GridView headerGrid;

    private LinearLayout downloadProgressLayout;
    private ImageView cancelDownIv;
    private ProgressBar downloadProgressBar;
    private TextView progressTextView;
    private RelativeLayout readCountLayout;
    private FilePreviewActivity activity;
    /**
     * Created in the constructor with this presenter as its callback; every load, transfer and
     * open request goes through it.
     */
    private FileDetailModel downloadHelper;
    /**
     * Bound to the constructor's thread; it runs the 500 ms auto-download and the 50 ms grid
     * scroll.
     */
    private Handler handler;
    private KdFileInfo fileInfo;
    /**
     * Number of files the sharer contributed, taken from the loaded detail; openAllFiles does
     * nothing while it is zero.
     */
    private int uploadCount;
    private int readCount;
    /**
     * True only when the Intent flags the file as encrypted and TeamPrefs.isWpsFeature() is on; it
     * shows the secret banner and skips the More button setup in initViews.
     */
    private boolean encrypted = false;
    /**
     * Copied from fileInfo.isSecert() after the detail loads; an encrypted, non-secret file with
     * no preview URL gets a disabled action button.
     */
    private boolean secret = false;
    /**
     * Set by beginDownload and cleared by resetDownloadUi and onFinish; while it is true, back and
     * cancel stop the transfer instead of leaving the screen.
     */
    private boolean downloading = false;
    private FileDetail fileDetail;
    /**
     * Created on the first More tap and reused afterwards.
     */
    private FileShareDialog moreDialog;
    /**
     * People shown in the header grid; replaced by the detail result and refilled by
     * onSyncPersonEvent on a worker thread.
     */
    private ArrayList<PersonDetail> personList;
    /**
     * Sharer passed in the 'filefromdetail' extra; when null, read stats and the sharer section
     * stay hidden and person syncing is skipped.
     */
    private PersonDetail personDetail;
    private ShareePersonAdapter personAdapter;
    /**
     * Stays null until the detail loads, then holds the file's preview URL, or an empty string
     * when loading returned nothing.
     */
    private String previewUrl = null;
    private View secretView;
    /**
     * Set by the 'wpsShare' extra; makes a finished or cancelled download close the activity,
     * returning the local path on success.
     */
    private boolean fromWpsShare = false;
    /**
     * From the 'online_doc_visiable' extra; the preview button can only show when it is true.
     */
    private boolean onlineDocVisible = false;

    /**
     * Created on the constructor thread; onSyncPersonEvent posts through it to get back from the
     * executor thread before touching views.
     */
    private Handler mainHandler = new Handler();

    /**
     * Only reads the Intent; views are bound later by initView, so fileInfo may still be null
     * here, and initView closes the screen in that case.
     */
    public FileDetailPresenter(FilePreviewActivity activity) {
        this.activity = activity;
        this.downloadHelper = new FileDetailModel(this);
        this.handler = new Handler();
        parseIntent();
    }

    /**
     * Shows the cloud-folder source row instead of the bottom action layout when the file came
     * from a cloud folder. It must run after initViews has found allLayout, which it toggles.
     */
    private void initYunSource() {
        yunSourceLayout = activity.findViewById(R.id.xtfile_ll_yun_file_source);

        yunSourceTitle = (CommonListItem) activity.findViewById(R.id.xtfile_item_yun_source_title);
        yunSourceDetail = (CommonListItem) activity.findViewById(R.id.xtfile_item_yun_source_detail);

        YunFileBean mYunFile = fileInfo.getYunFile();
        //源文件信息检查
        if (mYunFile == null) {
            yunSourceLayout.setVisibility(View.GONE);
            //显示底部布局
            allLayout.setVisibility(View.VISIBLE);
        } else {
            //显示源文件信息
            yunSourceLayout.setVisibility(View.VISIBLE);
            //隐藏底部布局
            allLayout.setVisibility(View.GONE);

            yunSourceTitle.getSmallTitleHolder().setIndexTextRes(R.string.fag_xtfile_viewer_yunfile_from_text);

            yunSourceDetail.getContactInfoHolder().setIconResource(R.drawable.file_icon_public_folder);
            yunSourceDetail.getContactInfoHolder().setName(mYunFile.getFolder_name());

            // The owner line is added only when an owner name exists; otherwise the subtitle is
            // left unset.
            if (!TextUtils.isEmpty(mYunFile.getOwner_name())) {
                yunSourceDetail.getContactInfoHolder().setSubtitle(AppUtils.getString2(R.string.fag_xtfile_viewer_yunfile_folder_owner) + mYunFile.getOwner_name());
            }
        }
        // The listener is attached even while the row is hidden, and it rechecks the cloud file at
        // tap time, so a file without a URL only gets a toast.
        yunSourceDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileInfo.getYunFile() != null && !TextUtils.isEmpty(fileInfo.getYunFile().getUrl())) {
                    LightAppNavigator.openWebView(activity, fileInfo.getYunFile().getUrl(), AppUtils.getString2(R.string.file_preview_text));
                } else {
                    ToastUtils2.showShortToast(activity, R.string.search_tips_ext3);
                }
            }
        });
    }

    private View yunSourceLayout;
    private CommonListItem yunSourceTitle;
    private CommonListItem yunSourceDetail;

    /**
     * Handles the preview button: it asks the model to open the file through trackDownloadAction,
     * then logs the 'online preview' navigation event under two event keys.
     */
    private void trackOnlinePreview() {
        trackDownloadAction();
        HashMap<String, String> map1 = new HashMap<String, String>();
        map1.put("导航名称", "在线预览");
        SigninEventTracker.trackWithParams(activity, "msg_filedetpage_Operatnagat", map1);
        SigninEventTracker.trackWithParams(activity, "percenter_filedetpage_nagatname", map1);
    }

    /**
     * When the caller set 'startDownload', enables the action button early and runs the main
     * action 500 ms later, after the rest of initView, including the detail request, has been
     * issued.
     */
    private void autoStartDownload() {
        Intent intent = activity.getIntent();
        boolean startDownload = intent.getBooleanExtra("startDownload", false);
        if (startDownload) {
            actionButton.setEnabled(true);
            handler.postDelayed(new Runnable() {
                public void run() {
                    onPrimaryAction();
                }
            }, 500);
        }
    }

    /**
     * Binds every view this presenter touches and fills in what is known before the detail
     * arrives. The action button starts disabled with the download label; onDetailLoaded later
     * enables it and picks its final label.
     */
    private void initViews() {
        fileNameView = (TextView) activity.findViewById(com.aldemex.vvsdk.R.id.fileName);
        fileSizeView = (TextView) activity.findViewById(R.id.fileSize);
        actionButton = (Button) activity.findViewById(R.id.actionBtn);
        previewButton = activity.findViewById(R.id.previewBtn);
        projectionLayout = (LinearLayout) activity.findViewById(R.id.ll_projection);
        projectionIv = (ImageView) activity.findViewById(R.id.iv_projection);
        projectionTv = (TextView) activity.findViewById(R.id.tv_projection);
        portraitIv = (ImageView) activity.findViewById(R.id.file_portrait_iv);
        userNameView = (TextView) activity.findViewById(R.id.file_username_tv);
        progressTextView = (TextView) activity.findViewById(R.id.tv_filepreview_prograss);
        dpiView = (TextView) activity.findViewById(R.id.file_dpi_tv);
        shareInfoLayout = (RelativeLayout) activity.findViewById(R.id.layout_share_info);
        allLayout = activity.findViewById(R.id.layout_all);
        headerScrollView = (HorizontalScrollView) activity.findViewById(R.id.file_scrollView);
        headerGrid = (GridView) activity.findViewById(R.id.file_gridView_header);

        downloadProgressLayout = (LinearLayout) activity.findViewById(R.id.ll_download_progress);
        cancelDownIv = (ImageView) activity.findViewById(R.id.iv_cancel_down);
        downloadProgressBar = (ProgressBar) activity.findViewById(R.id.downloadProgress);
        fileIconIv = (ImageView) activity.findViewById(com.aldemex.vvsdk.R.id.fileIcon);
        readCountTv = (TextView) activity.findViewById(R.id.tv_readcount);
        readCountLayout = (RelativeLayout) activity.findViewById(R.id.layout_readcount);
        secretView = activity.findViewById(R.id.ll_secret);
        actionButton.setEnabled(false);
        actionButton.setText(R.string.download);
        fileNameView.setText(fileInfo.getFileName());
        fileSizeView.setText(StringUtils2.formatFileSize(String.valueOf(fileInfo.getFileLength())));
        // The icon is chosen from the extension. Image types get the generic image icon, which
        // serves as the placeholder while a w260 thumbnail is fetched from the server by file id.
        int resId = ImageUitls.getFileIcon(fileInfo.getFileExt(), true);
        //此类图标改为从网络加载缩略图
        if (resId == R.drawable.file_tip_img_big) {
            String profileUrl = YzjRemoteUrlAssembler.buildFileDownloadUrl(fileInfo.getFileId(), "w260");
            ImageLoaderUtils.loadImageWithDefault(activity, profileUrl, fileIconIv, resId, false);
        } else {
            fileIconIv.setImageResource(resId);
        }

        headerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Grid positions map directly to personList indexes, because refreshHeaderGrid
                // builds the adapter from the same list.
                if (personList != null && !personList.isEmpty()) {
                    openUserInfo(personList.get(position).id, personList.get(position));
                }
            }
        });

        // Progress callbacks pass percentages, so a max of 100 lets them be set directly.
        downloadProgressBar.setMax(100);
        actionButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        projectionLayout.setOnClickListener(this);
        readCountLayout.setOnClickListener(this);
        portraitIv.setOnClickListener(this);
        shareInfoLayout.setOnClickListener(this);
        cancelDownIv.setOnClickListener(this);
        // Taps on the title bar's right button also arrive in onClick.
        activity.getTitleBar().setTopRightClickListener(this);
        if (!encrypted) {//非加密
            if (!StringUtils2.isEmpty(fileInfo.getFileId())) {
                activity.getTitleBar().setRightBtnText(R.string.more);
                activity.getTitleBar().setRightBtnStatus(View.VISIBLE);
            }
        }
        actionButton.setBackgroundResource(R.drawable.selector_file_download);
        readCountTv.setTextColor(activity.getResources().getColor(R.color.file_common));

        if (encrypted) {
            secretView.setVisibility(View.VISIBLE);
        }

        // This check runs last and sets the right button for every file: hidden for read-only
        // files and shown as More otherwise, whatever the encrypted branch above did.
        if (fileInfo.isReadOnly()) {//只读文件
            activity.getTitleBar().setRightBtnStatus(View.GONE);
        } else {
            activity.getTitleBar().setRightBtnText(R.string.more);
            activity.getTitleBar().setRightBtnStatus(View.VISIBLE);
        }

        initYunSource();
    }

    /**
     * Shows a blocking loading dialog and passes the sharer and file to the model's shareToPerson;
     * onDetailLoaded or onDestroy dismisses the dialog.
     */
    private void loadFileDetail() {
        LoadingDialogManager.getInstance().showLoadingById(activity,
                R.string.please_waiting);

        if (fileInfo != null) {
            downloadHelper.shareToPerson(personDetail, fileInfo);
        }

    }

    /**
     * Entry point after construction. The views must exist before the auto-download and the detail
     * request, because their callbacks write into them.
     */
    @Override
    public void initView() {
        // Without file info nothing can be shown, so the screen closes with an error toast.
        if (fileInfo == null) {
            ToastUtils2.showShortToast(activity, R.string.file_error);
            activity.finish();
            return;
        }

        initViews();
        autoStartDownload();
        // Reports status 0 to the model before loading; onPrimaryAction reports 1 when a download
        // starts.
        runFileAction(0);
        loadFileDetail();
        release();
    }

    private String getStringRes(int id) {
        return activity.getResources().getString(id);
    }

    /**
     * Opens a person's profile from the header grid. Ids prefixed 'XT-' or 'EXT_' are skipped, as
     * are PersonDetail entries whose hasOpened is negative.
     */
    private void openUserInfo(String personId, HeaderController.Header header) {
        if (StringUtils2.isEmpty(personId) || header == null) {
            return;
        }
        if (personId.startsWith("XT-") || personId.startsWith("EXT_")) {
            return;
        }
        if (header instanceof PersonDetail) {
            if (((PersonDetail) header).hasOpened < 0) {
                return;
            }
        }
        Intent intent = new Intent();
        intent.setClass(activity, XTUserInfoFragmentNewActivity.class);
        intent.putExtra("userId", personId);
        intent.putExtra("header", header);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }


    /**
     * Reads launch data in two stages: the Intent extras first, then, if the Intent carries a data
     * URI, its query parameters, which replace fileInfo entirely.
     */
    private void parseIntent() {

        personDetail = (PersonDetail) activity.getIntent().getSerializableExtra("filefromdetail");
        fromWpsShare = activity.getIntent().getBooleanExtra("wpsShare", false);
        encrypted = activity.getIntent().getBooleanExtra("Extra_File_Is_Encrypted", false);
        // The encrypted flag is kept only when the WPS feature is on; otherwise the file is
        // treated as plain.
        encrypted = encrypted ? TeamPrefs.isWpsFeature() : encrypted;
        fileInfo = (KdFileInfo) activity.getIntent().getSerializableExtra("previewfile");
        onlineDocVisible = activity.getIntent().getBooleanExtra("online_doc_visiable", false);
        if (fileInfo != null) {
            //加密文件判断
            fileInfo.setEncrypted(encrypted);
            if (!TextFormatUtil.isEmpty(fileInfo.getFileName())) {
                if (fileInfo.getFileName().contains(".")) {
                    // The tracked extension is everything after the first dot, so 'report.v2.pdf'
                    // is logged as 'v2.pdf'.
                    int index = fileInfo.getFileName().indexOf(".");
                    String fileext = fileInfo.getFileName().substring(index + 1, fileInfo.getFileName().length());
                    HashMap<String, String> map1 = new HashMap<String, String>();
                    map1.put("文件类型", fileext);
                    SigninEventTracker.trackWithParams(activity, "msg_filedetpage", map1);
                }
            }
        }

        Uri uri = activity.getIntent().getData();
        if (uri == null) {
            return;
        }
        String fileId = SchemeRouter.getUriParam(uri, "fileid");
        String fileName = SchemeRouter.getUriParam(uri, "filename");
        String fileExt = SchemeRouter.getUriParam(uri, "fileext");
        String fileSize = SchemeRouter.getUriParam(uri, "filesize");
        // A missing or non-numeric 'filesize' leaves the size at 0, because the parse exception is
        // swallowed.
        long fsize = 0;
        try {
            fsize = Long.valueOf(fileSize);
        } catch (Exception e) {

        }

        // File info built from the URI replaces any info that came from the extras.
        fileInfo = new KdFileInfo(fileId, fileName, fileExt, fsize, "");
    }

    /**
     * Ends the flow once a local copy exists. For a WPS share the local path is returned as the
     * result and the activity closes; otherwise the file is opened locally and the activity stays
     * open.
     */
    private void finishWithResult() {
        if (fromWpsShare) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("extra_share_file", FilePaths.getFinalPath(fileInfo));
            activity.setResult(Activity.RESULT_OK, returnIntent);
            activity.finish();
        } else {
            activity.setResult(Activity.RESULT_OK);
            FileShareUtil.openLocalFile(activity, fileInfo);
        }
    }

    /**
     * Opens the sharer's file list only if they contributed at least one file. The user name
     * prefers the file's owner name, and the user id prefers the sharer's wbUserId.
     */
    private void openAllFiles() {
        if (uploadCount > 0) {
            Intent intent = new Intent(activity, MyAllFilesActivity.class);
            intent.putExtra("extra_groupid", fileInfo.getGroupId());
            intent.putExtra("extra_user_name", fileInfo.getOwnerName() == null ? personDetail.name : fileInfo.getOwnerName());
            intent.putExtra("extra_user_id", personDetail != null ? personDetail.wbUserId : fileInfo.getOwnerId());
            activity.startActivity(intent);
        }
    }

    /**
     * Ends the model's work through resetDownloadUi and dismisses a loading dialog that may still
     * be showing.
     */
    @Override
    public void onDestroy() {
        resetDownloadUi();
        LoadingDialogManager.getInstance().dismiss();
    }

    /**
     * Asks the model to stop the running transfer; the caller resets the UI separately.
     */
    private void stopDownloadTask() {
        downloadHelper.stopTransfer();
    }

    /**
     * Hands the file to the model's previewFile; onPrimaryAction uses it for read-only files that
     * have a preview URL.
     */
    private void showReadOnlyDialog() {
        downloadHelper.previewFile(fileInfo, activity);
    }

    /**
     * Hands the file to the model's openFile; the preview button reaches it through
     * trackOnlinePreview.
     */
    private void trackDownloadAction() {
        downloadHelper.openFile(fileInfo, activity);
    }

    /**
     * Asks the model to refresh the file; this runs when the user answers the cancel dialog with
     * the negative button.
     */
    private void cancelDownloadTask() {
        downloadHelper.refreshFile();
    }

    /**
     * Forwards an action code with the file to the model's notifyStatus; nothing is sent while
     * fileInfo is null.
     */
    private void runFileAction(int action) {
        if (fileInfo != null) {
            downloadHelper.notifyStatus(action, fileInfo);
        }
    }

    /**
     * 设置阅读数
     *
     * @param uploadCount 共享文件数
     * @param readCount   阅读人数
     */
    private void updateReadStats(int uploadCount, int readCount) {
        // Without a sharer, nothing in this section is shown or tracked.
        if (personDetail == null) {
            return;
        }

        // Zero or negative counts hide the readers row; otherwise the count fills the formatted
        // string.
        if (readCount <= 0) {
            readCountLayout.setVisibility(View.GONE);
        } else {
            readCountLayout.setVisibility(View.VISIBLE);
            String readString = activity.getResources().getString(R.string.file_read_count, readCount);
            readCountTv.setText(readString);
        }

        if (personDetail == null) {
            shareInfoLayout.setVisibility(View.GONE);
            return;
        }
        shareInfoLayout.setVisibility(View.VISIBLE);
        String name = personDetail.name;
        userNameView.setText(name);
        // The contributed-file count, for example 3, is inserted into the file_devote_file format
        // string.
        String devoteFile = activity.getResources().getString(R.string.file_devote_file, uploadCount);
        dpiView.setText(devoteFile);
        // Requests the avatar at size 180.
        String profileUrl = ImageLoaderUtils.buildSizedPhotoUrl(personDetail.photoUrl, 180);
        ImageLoaderUtils.loadAvatar(activity, profileUrl, portraitIv);

        //贡献文件
        HashMap<String, String> map1 = new HashMap<String, String>();
        map1.put("贡献文件数量", "" + uploadCount);
        SigninEventTracker.trackWithParams(activity, "msg_filedetpage_contrfile", map1);
    }

    private void setPreviewVisible(boolean v) {
        previewButton.setVisibility(v ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the flag before handing the file to the model, so back and cancel handling treat the
     * transfer as running.
     */
    private void beginDownload() {
        downloading = true;
        downloadHelper.forwardFile(fileInfo);
    }

    /**
     * Returns the screen to its idle state and tears down the model's work. View updates are
     * skipped while the views are still null, as when onDestroy runs after initView closed early.
     */
    private void resetDownloadUi() {
        downloading = false;
        downloadHelper.destroy();

        if (actionButton != null && downloadProgressBar != null
                && progressTextView != null) {
            actionButton.setText(R.string.download);
            downloadProgressBar.setProgress(0);
            progressTextView.setText(activity.getResources()
                    .getString(R.string.file_download_percent, 0));
            downloadProgressLayout.setVisibility(View.GONE);
            progressTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one action in priority order: open an existing local copy, preview a read-only file,
     * refuse when storage is short, start a download if the type can be opened, or show a toast. A
     * 50 MB file with 20 MB free, for example, stops at the storage check.
     */
    public void onPrimaryAction() {
        String path = FileShareUtil.getLocalPath(fileInfo);
        if (!MediaUtils.isBlank(path)) {
            finishWithResult();
            HashMap<String, String> map1 = new HashMap<String, String>();
            map1.put("导航名称", "打开");
            SigninEventTracker.trackWithParams(activity, "msg_filedetpage_Operatnagat", map1);
            SigninEventTracker.trackWithParams(activity, "percenter_filedetpage_nagatname", map1);
            return;
        }
        // Preview takes over only when file preview is enabled, a preview URL is known, the file
        // is read-only and it is not CSV.
        if (TeamPrefs.isFilePreview() && !StringUtils2.isBlank(previewUrl) && fileInfo.isReadOnly()
                && !fileInfo.getFileExt().equalsIgnoreCase("csv")) {
            showReadOnlyDialog();
            return;
        }
        if (LocalFileUtils.getAvailableStorageSize() < fileInfo
                .getFileLength()) {
            ToastUtils2.showShortToast(activity,
                    R.string.file_tip_no_enough_memory);
            return;
        }

        // The download starts first; then status 1 is reported and the 'download' navigation event
        // is logged.
        if (FileShareUtil.canOpen(fileInfo)) {
            beginDownload();
            runFileAction(1);

            HashMap<String, String> map1 = new HashMap<String, String>();
            map1.put("导航名称", "下载");
            SigninEventTracker.trackWithParams(activity, "msg_filedetpage_Operatnagat", map1);
            SigninEventTracker.trackWithParams(activity, "percenter_filedetpage_nagatname", map1);
        } else {
            ToastUtils2.showShortToast(activity,
                    R.string.tips_not_open_file);
        }
    }

    /**
     * Returns false when idle so the caller handles back normally. During a download it stops the
     * transfer, resets the UI, closes WPS-share screens and returns true to consume the event.
     */
    public boolean handleBackPressed() {
        if (!downloading) {
            return false;
        }
        stopDownloadTask();
        resetDownloadUi();
        if (fromWpsShare) {
            activity.finish();
        }
        return true;
    }

    /**
     * Lays the sharer avatars out as a single horizontal row, one fixed-width column per person,
     * so the grid scrolls inside headerScrollView. Does nothing when the list is empty or the
     * share section is not visible.
     */
    public void refreshHeaderGrid() {
        if (personList == null || personList.isEmpty()
                || shareInfoLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        ViewGroup.LayoutParams params = headerGrid.getLayoutParams();
        // The width is 58 dp per person plus 10 dp, so three people need about 184 dp.
        params.width = personList.size() * AppUtils.DisplayUtils.dipToPx(58.0F) + AppUtils.DisplayUtils.dipToPx(10.0F);
        headerGrid.setLayoutParams(params);
        headerGrid.setNumColumns(personList.size());
        headerGrid.setColumnWidth(AppUtils.DisplayUtils.dipToPx(47.0F));
        headerGrid.setHorizontalSpacing(AppUtils.DisplayUtils.dipToPx(10.0F));
        headerGrid.setStretchMode(GridView.NO_STRETCH);

        // Scrolling to the right end waits 50 ms so it happens after the new width has been laid
        // out.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                headerScrollView.arrowScroll(View.FOCUS_RIGHT);
            }
        }, 50);

        // The adapter is created once and afterwards only receives the new list.
        if (personAdapter == null) {
            personAdapter = new ShareePersonAdapter(activity, personList);
            headerGrid.setAdapter(personAdapter);
        } else {
            personAdapter.setPersons(personList);
            personAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onProgress(int progress) {
        // The progress is a percentage in the bar's 0 to 100 range and is mirrored in the text.
        downloadProgressBar.setProgress(progress);
        progressTextView.setText(activity.getResources()
                .getString(R.string.file_download_percent, progress));
    }

    @Override
    public void onStart() {
        // Shows the download-error toast and puts the button, bar and labels back to their
        // pre-download state.
        ToastUtils2.showShortToast(activity, R.string.file_download_error);
        actionButton.setEnabled(true);
        downloadProgressBar.setProgress(0);
        downloadProgressLayout.setVisibility(View.GONE);
        progressTextView.setVisibility(View.GONE);

        actionButton.setText(R.string.download);
    }

    @Override
    public void onFinish() {
        // Clears the running flag, relabels the button as open, and tells FilePaths the download
        // finished before the file's final path is read.
        downloading = false;
        downloadProgressLayout.setVisibility(View.GONE);
        downloadProgressBar.setProgress(0);
        actionButton.setText(R.string.file_open_file);

        ToastUtils2.showShortToast(activity, R.string.download_success);
        progressTextView.setVisibility(View.INVISIBLE);

        FilePaths.finishDownload(fileInfo);

        // WPS shares return the final path and close; otherwise finishWithResult opens the
        // downloaded file.
        if (fromWpsShare) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("extra_share_file", FilePaths.getFinalPath(fileInfo));
            activity.setResult(Activity.RESULT_OK, returnIntent);
            activity.finish();
        } else {
            finishWithResult();
        }
    }

    @Override
    public void onCancel() {
        // Only reveals the progress layout and its text; onProgress sets the bar's value.
        downloadProgressLayout.setVisibility(View.VISIBLE);
        progressTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDetailLoaded(FileDetail result) {
        // Ignored once the activity is finishing. Otherwise it dismisses the loading dialog,
        // merges the result into fileInfo, updates read stats and the avatar grid, and settles the
        // action button.
        if (MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }
        LoadingDialogManager.getInstance().dismiss();
        if (result != null) {
            fileDetail = result;
            fileInfo.updateFileDetail(result);
            secret = fileInfo.isSecert();
            previewUrl = fileInfo.getPreviewUrl();
            uploadCount = result.uploadCount;
            readCount = result.readCount;

            personList = result.personDetailList;
            if (personList != null) {
                updateReadStats(uploadCount, readCount);
            }

            // When the detail lists more user ids than there are loaded persons, the missing ids
            // are fetched. For users [a, b, c] with person a known, pending becomes [b, c], sent
            // as [b_ext, c_ext] for an external sharer.
            if (personDetail != null && result.users != null && result.users.size() > 0) {
                int headerSize = personList == null ? 0 : personList.size();
                if (headerSize < result.users.size()) {

                    // A copy, so removing known ids leaves result.users intact for
                    // onSyncPersonEvent, which reads it through fileDetail.
                    List<String> pending = new ArrayList<>(result.users);
                    for (int i = 0; i < headerSize; i++) {
                        pending.remove(personList.get(i).wbUserId);
                    }

                    if (personDetail.isExtPerson()) {
                        for (int i = 0; i < pending.size(); i++) {
                            pending.set(i, pending.get(i) + "_ext");
                        }

                        // External people are fetched synchronously, so the call runs on the
                        // shared task executor rather than the main thread.
                        IoUtils.getTaskExecutor().submit(new Runnable() {
                            @Override
                            public void run() {
                                ActivityIntentTools.fetchPersonDetailsSync(pending);
                            }
                        });
                    } else {
                        PersonLoader.getInstance().loadPersonsAsync(pending, 1);
                    }
                }
            }

            refreshHeaderGrid();
            //显示预览按钮
            boolean isCanView = !TextUtils.isEmpty(fileInfo.getGroupId()) && !TextUtils.isEmpty(fileInfo.getMsgId());
            setPreviewVisible(!TextUtils.isEmpty(fileInfo.getFileId()) && FileShareUtil.isPreviewSupported(fileInfo.getFileExt()) && isCanView && onlineDocVisible);
        } else {
            // Without a result the preview path is closed off and the read stats show nothing.
            previewUrl = "";
            updateReadStats(0, 0);
        }

        actionButton.setEnabled(true);
        // The label depends on whether a local copy exists: open if it does, download otherwise.
        String text = MediaUtils.isBlank(FileShareUtil.getLocalPath(fileInfo)) ?
                activity.getResources().getString(R.string.download) : activity.getResources().getString(R.string.file_open_file);
        actionButton.setText(text);
        // Encrypted, non-secret files without a preview URL get a disabled button with the
        // unsupported label; CSV files are exempt.
        if (StringUtils2.isBlank(previewUrl)
                && encrypted && !secret && !fileInfo.getFileExt().equalsIgnoreCase("csv")) {
            actionButton.setEnabled(false);
            actionButton.setText(R.string.file_preview_unsupport);
        }

    }

    /**
     * Returns false when idle. Otherwise it stops the transfer at once and asks the user to
     * confirm: the negative button asks the model to refresh the file, and the positive one resets
     * the UI and closes WPS-share screens.
     */
    public boolean confirmCancelDownload() {
        if (!downloading) {
            return false;
        }
        stopDownloadTask();
        DialogFactory.createNormalDialog(activity, getStringRes(R.string.tip),
                getStringRes(R.string.file_cancel_download_file),
                AppHelper.getString3(R.string.custom_dialog_reg_device_negative), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        cancelDownloadTask();
                    }
                }, AppHelper.getString3(R.string.custom_dialog_reg_device_positive), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        resetDownloadUi();
                        if (fromWpsShare) {
                            activity.finish();
                        }
                    }
                }, true, true);
        return true;
    }

    @Override
    public void onClick(View v) {

        // Routes taps by view id; the cancel icon behaves like the back key.
        switch (v.getId()) {
            case R.id.iv_cancel_down:
                handleBackPressed();
                break;
            case R.id.previewBtn:
                trackOnlinePreview();
                break;
            case R.id.actionBtn:
                onPrimaryAction();
                break;
            case R.id.layout_readcount:
                Bundle readerBundle = new Bundle();
                readerBundle.putSerializable(FileSharePersonActivity.FILE_INFO_KEY, fileInfo);
                ActivityIntentTools.startActivityWithBundle(activity, FileSharePersonActivity.class, readerBundle);

                HashMap<String, String> map2 = new HashMap<String, String>();
                map2.put("阅读人数", "" + readCount);
                SigninEventTracker.trackWithParams(activity, "msg_filedetpage_Recreadlist", map2);
                break;
            case R.id.layout_share_info:
            case R.id.file_portrait_iv:
                openAllFiles();
                break;
            // Logs the 'More' navigation and shows the share dialog, creating it on the first tap.
            case R.id.btn_right:
                HashMap<String, String> map1 = new HashMap<String, String>();
                map1.put("导航名称", activity.getResources().getString(R.string.more));
                SigninEventTracker.trackWithParams(activity, "percenter_filedetpage_nagatname", map1);

                if (moreDialog == null) {
                    moreDialog = new FileShareDialog(activity, new WebFilePresenter(activity, fileInfo));
                }
                moreDialog.showFor(fileInfo, 0);
                break;

        }
    }

    public void release() {
    }

    /**
     * 人员信息同步完成时触发
     */
    public void onSyncPersonEvent() {

        // Rebuilds the avatar list after person data has synced, but only when a sharer exists and
        // the detail lists more users than are shown. The store query runs on the task executor,
        // personList is refilled there, and the grid refresh is posted back to the main thread.
        if (personDetail == null) {
            return;
        }
        if (fileDetail != null && fileDetail.users != null && fileDetail.users.size() > 0) {
            int headerSize = personList == null ? 0 : personList.size();
            if (headerSize < fileDetail.users.size()) {
                IoUtils.getTaskExecutor().submit(new Runnable() {
                    @Override
                    public void run() {

                        // Looks up every user id in the detail, as external or internal people
                        // depending on the sharer, so the list is replaced rather than appended
                        // to.
                        List<PersonDetail> tempList = PersonStore.getInstance().queryByWbUserIds(fileDetail.users, personDetail.isExtPerson(), false);
                        if (personList == null) {
                            personList = new ArrayList<>();
                        }
                        personList.clear();
                        personList.addAll(tempList);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshHeaderGrid();
                            }
                        });
                    }
                });
            }

        }
    }
}
