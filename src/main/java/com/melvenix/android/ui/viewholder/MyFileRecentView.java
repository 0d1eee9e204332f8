/*
 * Drives the recent-files tab of the file screen. A header of entries leads to other file sources,
 * and below it a list shows the first page of recent documents; in select mode the user checks
 * rows and hands them back to the caller. The constructor reads launch flags from the activity's
 * intent and registers this object for both presenter callbacks. initView must run before any
 * callback, because it creates the views and adapter those callbacks touch. Recent documents come
 * from the server first; on failure a locally saved copy is loaded, and each successful server
 * load refreshes that copy. Results from child screens arrive in onActivityResult and become this
 * activity's result before it finishes.
 */
package com.melvenix.android.ui.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.adapter.FileListAdapter;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewmodel.FileManagePresenter;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.message.openserver.FileQueryRequest;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.MyFileListActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.FileShareUtil;
import com.dornemex.eas.eclite.ui.utils.PortalUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.aldemex.syvato.vvFile.FileShareCloudActivity;
import com.aldemex.syvato.vvFile.FileShareLocalActivity;

import app.dialog.factory.DialogFactory;
import app.dialog.factory.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * 功能描述:
 * 1) 最近文件列表
 * 2) 跳转到网盘(pc,上传,下载,收藏)
 * 3) 界面跳转
 * 4) 点击文件跳转到预览
 * 5) 选择(普通/秘密)发送文件
 */

@NBSInstrumented
public class MyFileRecentView extends BaseViewHolder implements
        FileManagePresenter.FileListener,
        FileManagePresenter.ResultCallback<List<KdFileInfo>>,
        View.OnClickListener,
        FileListAdapter.SelectionListener {
    /**
     * Placeholder inside the header, shown whenever a load yields no rows.
     */
    private LinearLayout noRecentLayout;
    private LinearLayout firstLine;
    private ListView recentList;
    private TextView sendFileBtn;
    private TextView sendFileBtnSecret;
    private LinearLayout sendFileLayout;
    private TextView selectCountText;
    private RelativeLayout pcLayout;
    private RelativeLayout uploadLayout;
    private RelativeLayout downloadLayout;
    private RelativeLayout collectionLayout;
    private LinearLayout collectionAboveDivider;
    private RelativeLayout cloudLayout;
    private RelativeLayout localLayout;
    private LinearLayout cloudAboveDivider;
    private LinearLayout localAboveDivider;

    /**
     * Host screen: source of intent extras and resources, and the target of every setResult and
     * finish call here.
     */
    private MyFileActivity activity;
    private LoadingFooter loadingFooter;
    private FileListAdapter recentAdapter;
    /**
     * Rows handed to the adapter; selected ids are indices into this list, so replacing its
     * contents changes what each id means.
     */
    private List<KdFileInfo> fileList = new ArrayList<>();
    /**
     * Reused for every navigation event; only its single key is overwritten on each click.
     */
    private HashMap<String, String> navParams = new HashMap<>();

    /**
     * Tag written onto saved files and used by onListLoaded to accept only the matching saved
     * list.
     */
    private final String docType = "recent_doc";

    private boolean selectFileMode;
    private boolean wpsShare;
    private boolean fromApplication;
    /**
     * Set in applyIntentExtras (default true) and passed on to the file list screens.
     */
    private boolean showSecFile;
    private FileManagePresenter viewModel;

    public MyFileRecentView(MyFileActivity activity) {
        this.activity = activity;
        selectFileMode = activity.getIntent().getBooleanExtra("selectFileMode", false);
        wpsShare = activity.getIntent().getBooleanExtra("wpsShare", false);
        fromApplication = activity.getIntent().getBooleanExtra("fromApplication", false);
        activity.getIntent().getBooleanExtra("extra_from_js", false);

        // The presenter reports both server results and saved-copy results back to this object.
        viewModel = new FileManagePresenter();
        viewModel.setFileListener(this);
        viewModel.setResultCallback(this);
    }

    @Override
    public void initView() {
        // Inflated with no parent because the list adopts it as a header view below.
        View headerView = LayoutInflater.from(activity).inflate(R.layout.myfile_listheadr, null);
        loadingFooter = new LoadingFooter(activity);
        pcLayout = (RelativeLayout) headerView.findViewById(R.id.myfile_topc);
        uploadLayout = (RelativeLayout) headerView.findViewById(R.id.myfile_upload);
        downloadLayout = (RelativeLayout) headerView.findViewById(R.id.myfile_download);
        collectionLayout = (RelativeLayout) headerView.findViewById(R.id.myfile_collection);
        collectionAboveDivider = (LinearLayout) headerView.findViewById(R.id.myfile_collection_above_divider);
        // Hidden, but its click listener is still registered below, so the extra_goto_dir route
        // can still trigger it through performClick.
        collectionLayout.setVisibility(View.GONE);
        collectionAboveDivider.setVisibility(View.GONE);
        noRecentLayout = (LinearLayout) headerView.findViewById(R.id.myfile_norecent_layout);
        firstLine = (LinearLayout) headerView.findViewById(R.id.myfile_firstline);
        recentList = (ListView) activity.findViewById(R.id.myfile_recent_list);
        sendFileBtn = (TextView) activity.findViewById(R.id.myfile_sendFileBtn);
        sendFileBtnSecret = (TextView) activity.findViewById(R.id.myfile_sendFileBtn_secret);
        sendFileLayout = (LinearLayout) activity.findViewById(R.id.myfile_linear_sendfile);
        selectCountText = (TextView) activity.findViewById(R.id.tv_myfile_select_cunt);
        // The counter starts at zero; onSelectionChanged and toggleSelection keep it current.
        selectCountText.setText(activity.getResources().getString(R.string.file_choose_bottom_myfile_select_count, 0));
        cloudLayout = (RelativeLayout) headerView.findViewById(R.id.myfile_cloud);
        cloudAboveDivider = (LinearLayout) headerView.findViewById(R.id.myfile_cloud_above_divider);
        localLayout = (RelativeLayout) headerView.findViewById(R.id.myfile_local);
        localAboveDivider = (LinearLayout) headerView.findViewById(R.id.myfile_local_above_divider);
        localLayout.setVisibility(View.VISIBLE);
        localAboveDivider.setVisibility(View.VISIBLE);


        //-- 点击事件注册
        cloudLayout.setOnClickListener(this);
        localLayout.setOnClickListener(this);
        // Header and footer are both added as non-selectable, and before setAdapter, which older
        // platform versions require.
        recentList.addHeaderView(headerView, null, false);
        recentList.addFooterView(loadingFooter.getView(), null, false);
        // Select mode swaps the PC entry and first line for the send bar, and builds the adapter
        // in checkable mode.
        if (selectFileMode) {
            pcLayout.setVisibility(View.GONE);
            sendFileLayout.setVisibility(View.VISIBLE);
            firstLine.setVisibility(View.GONE);
            recentAdapter = new FileListAdapter(activity, fileList, true, this);
            showSelectFileTipsIfNeeded();
        } else {
            // Share mode also hides the PC entry, but rows stay non-checkable.
            if (wpsShare) {
                pcLayout.setVisibility(View.GONE);
            }
            recentAdapter = new FileListAdapter(activity, fileList, false, this);
        }

        recentList.setAdapter(recentAdapter);
        pcLayout.setOnClickListener(this);
        uploadLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        sendFileBtn.setOnClickListener(this);
        sendFileBtnSecret.setOnClickListener(this);
        recentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // 第一项是列表头
                position = position - 1;
                if (position >= 0) {
                    if (selectFileMode) {
                        // In select mode a tap only toggles the check and never opens the file.
                        toggleSelection(position);
                    } else {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("所属板块",
                                activity.getResources().getString(R.string.myfile_recent_doc));
                        // Records which section the opened document came from before opening it.
                        SigninEventTracker.trackWithParams(
                                activity,
                                "percenter_document",
                                params);
                        onFileClicked(fileList.get(position));
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        // The request goes out before applyIntentExtras, which may navigate away at once through
        // performClick.
        requestRecentDocs();
        applyIntentExtras();
    }

    /**
     * Reads the secret-file flag and an optional starting directory from the intent, then adjusts
     * the send bar or jumps into that directory.
     */
    private void applyIntentExtras() {
        showSecFile = activity.getIntent().getBooleanExtra("extra_show_secfile", true);
        // Secret sending needs both the team feature and the extra_show_secfile flag; otherwise
        // only the plain send button remains, with the send-image label.
        if (!TeamPrefs.isWpsFeature() || !showSecFile) {
            sendFileBtn.setText(AppHelper.getString(R.string.act_multi_image_choose_tv_send_image_text));
            sendFileBtnSecret.setVisibility(View.GONE);
            activity.findViewById(R.id.view_divide).setVisibility(View.GONE);
        }

        String gotoDir = activity.getIntent().getStringExtra("extra_goto_dir");
        if (gotoDir == null) {
            return;
        }
        // Each known directory name clicks the matching header entry, so tracking and navigation
        // run exactly as for a real tap; unknown names do nothing.
        if (gotoDir.equals("mycomputer")) {
            pcLayout.performClick();
        } else if (gotoDir.equals("myupload")) {
            uploadLayout.performClick();
        } else if (gotoDir.equals("mydownload")) {
            downloadLayout.performClick();
        } else if (gotoDir.equals("mystow")) {
            collectionLayout.performClick();
        }
    }

    /**
     * Asks the server for page 0 of up to 20 recent documents, newest first, under action code 4;
     * in share mode the query is limited to the extensions in a string resource.
     */
    private void requestRecentDocs() {
        // The footer shows loading until onFilesLoaded or onFailed resets it.
        loadingFooter.setState(LoadingFooter.State.Loading);
        try {
            FileQueryRequest request = new FileQueryRequest("/docrest/doc/user/showmydoc");
            request.setPageIndex(0);
            request.setPageSize(20);
            request.setQryType(0);
            request.setNetworkId(UserPrefs.getNetworkId());

            request.setType("recent");
            request.setDesc(true);
            if (wpsShare) {
                request.setFileExt(AppHelper.getString(R.string.share_file_ext));
            }
            viewModel.sendRequest(request, 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Stops pending presenter work so no callback reaches the views after the screen closes.
        viewModel.cancel();
    }

    @Override
    public void onFilesLoaded(int action, List<KdFileInfo> result) {
        loadingFooter.setState(LoadingFooter.State.TheEnd);
        if (result != null && !result.isEmpty()) {
            noRecentLayout.setVisibility(View.GONE);
            fileList.clear();
            fileList.addAll(result);
            recentAdapter.notifyDataSetChanged();
            // Outside share mode every file is tagged with docType and the whole list is saved, so
            // onFailed can fall back to it later; a share-filtered list is never saved.
            if (!wpsShare) {
                recentFiles.clear();
                for (KdFileInfo kdFileInfo : fileList) {
                    // Tags the same objects held in fileList, not copies.
                    kdFileInfo.setFileType(docType);
                    recentFiles.add(kdFileInfo);
                }
                saveRecentDocs(recentFiles, docType);
            }
        } else {
            noRecentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReadStatusLoaded(int action, List<KdFileInfo> items, List<KdFileInfo> nextCheckedIds) {

    }

    @Override
    public void onFailed(int errorCode) {
        loadingFooter.setState(LoadingFooter.State.TheEnd);

        loadRecentDocs();
    }

    @Override
    public void onFolderFilesLoaded(int pageIndex, List<KdFileInfo> files, int totalCount, int pageSize) {
        // no op
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.myfile_cloud:
                navParams.put("导航名称", activity.getResources().getString(R.string.myfile_cloud_byme));
                SigninEventTracker.trackWithParams(activity, "percenter_myfile_nagat", navParams);
                // In select mode the cloud entry opens an in-app picker under request code 4, so
                // whatever it returns is forwarded directly; otherwise the external cloud app is
                // launched.
                if (this.selectFileMode) {
                    Intent intent = new Intent(activity, FileShareCloudActivity.class);
                    intent.putExtra("titleName", "我的云盘");
                    intent.putExtra("top_title", "选择文件");
                    intent.putExtra("isShowCheckList", true);
                    intent.putExtra("isShowSendBtn", true);
                    activity.startActivityForResult(intent, 4);
                } else {
                    openCloudDisk();
                }
                break;
            case R.id.myfile_topc:
                FileShareUtil.startTransferToPc(activity);
                navParams.put("导航名称", activity.getResources().getString(R.string.myfile_to_pc));
                SigninEventTracker.trackWithParams(activity, "percenter_myfile_nagat", navParams);
                break;
            case R.id.myfile_upload:
                navParams.put("导航名称", activity.getResources().getString(R.string.myfile_upload_byme));
                SigninEventTracker.trackWithParams(activity, "percenter_myfile_nagat", navParams);
                openFileList(activity.getResources().getString(R.string.myfile_upload_byme));
                if (fromApplication) {
                    SigninEventTracker.trackEvent("myfile_upload");
                }
                break;
            case R.id.myfile_download:
                navParams.put("导航名称", activity.getResources().getString(R.string.myfile_download_byme));
                SigninEventTracker.trackWithParams(activity, "percenter_myfile_nagat", navParams);
                openFileList(activity.getResources().getString(R.string.myfile_download_byme));
                if (fromApplication) {
                    SigninEventTracker.trackEvent("myfile_download");
                }
                break;
            // The collection entry skips the navigation event and is tracked only when the screen
            // was opened from the application list.
            case R.id.myfile_collection:
                openFileList(activity.getResources().getString(R.string.myfile_collection_byme));
                if (fromApplication) {
                    SigninEventTracker.trackEvent("myfile_favorite");
                }
                break;
            case R.id.myfile_local:
                navParams.put("导航名称", activity.getResources().getString(R.string.myfile_local_byme));
                SigninEventTracker.trackWithParams(activity, "percenter_myfile_nagat", navParams);
                Intent intent = new Intent(activity, FileShareLocalActivity.class);
                // The local picker always opens under request code 4; its send button shows only
                // in select mode.
                intent.putExtra("isShowSendBtn", selectFileMode);
                activity.startActivityForResult(intent, 4);
                break;
            case R.id.myfile_sendFileBtn:
                sendSelectedFiles(false);
                break;
            case R.id.myfile_sendFileBtn_secret:
                // The first secret-send tap shows a one-time notice and sends nothing, so the user
                // must tap again; the flag is cleared before the dialog so the notice appears at
                // most once.
                if (AppPrefs.isNeedShowFileSecretDocTips()) {
                    AppPrefs.setNeedShowFileSecretDocTips(false);
                    DialogFactory.showAlertDialog(activity,
                            AppHelper.getString(R.string.deptgroup_reminder),
                            AppHelper.getString(R.string.secret_model_update_file_support_office_pdf_type),
                            AppHelper.getString(R.string.colleague_org_str_person_btn),
                            null);
                } else {
                    sendSelectedFiles(true);
                }
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void loadRecentDocs() {
        // Loads the saved copy for docType; in share mode the presenter is told to apply the share
        // filter.
        viewModel.loadFiles(docType, wpsShare);
    }

    private void showSelectFileTipsIfNeeded() {
        // The select-file tip appears only once and only when the team feature is on.
        if (AppPrefs.isNeedShowSelectFileTips() && TeamPrefs.isWpsFeature()) {
            DialogFactory.showSelectFileTips(activity);
            AppPrefs.setNeedShowSelectFileTips(false);
        }
    }

    /**
     * Scratch list refilled on each successful server load and handed to saveFiles.
     */
    private List<KdFileInfo> recentFiles = new ArrayList<>();

    private void saveRecentDocs(final List<KdFileInfo> files, final String fileType) {
        viewModel.saveFiles(files, fileType);
    }

    /**
     * Share mode returns the file's share URI when one exists and finishes; without a URI it opens
     * a preview under request code 4 with download enabled. Otherwise image files open in the
     * gallery and all other files in the preview screen.
     */
    private void onFileClicked(KdFileInfo file) {
        if (file != null) {
            if (wpsShare) {
                String fileUri = FileShareUtil.getShareFileUri(file);
                if (!StringUtils2.isBlank(fileUri)) {
                    Intent data = new Intent();
                    data.putExtra("extra_share_file", fileUri);
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                } else {
                    previewFileForResult(file, 4);
                }
            } else {
                int resId = ImageUitls.getFileIcon(file.getFileExt(), false);
                // A file counts as an image when its extension maps to the big image icon.
                if (resId == R.drawable.file_tip_img_big) {
                    previewImages(file);
                } else {
                    previewFile(file);
                }
            }
        }
    }

    /**
     * 预览文件
     */
    private void previewFile(KdFileInfo file) {
        Intent intent = new Intent(activity, FilePreviewActivity.class);
        intent.putExtra("previewfile", file);
        activity.startActivity(intent);
    }

    /**
     * 预览文件并返回结果
     */
    private void previewFileForResult(KdFileInfo file, int requestCode) {
        Intent intent = new Intent(activity, FilePreviewActivity.class);
        intent.putExtra("previewfile", file);
        intent.putExtra("wpsShare", wpsShare);
        intent.putExtra("startDownload", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 切换图片
     */
    private void previewImages(KdFileInfo file) {
        if (fileList == null || fileList.isEmpty()) {
            return;
        }
        int fingerPos = -1;
        ArrayList<ImageInfo> imageList = new ArrayList<>();
        for (KdFileInfo tmp : fileList) {
            int resId = ImageUitls.getFileIcon(tmp.getFileExt(), false);
            if (resId == R.drawable.file_tip_img_big) {
                ImageInfo image = new ImageInfo();
                image.idOnServer = tmp.getFileId();
                // GIFs are detected by extension suffix, ignoring case.
                if (tmp.getFileExt().toLowerCase().endsWith("gif")) {
                    image.isGifType = 1;
                } else {
                    image.isGifType = 0;
                }
                image.mSize = tmp.getFileLength();
                image.fromServer = 1;
                imageList.add(image);
                // Records the index within the image-only list, not within fileList.
                if (file.getFileId().equals(tmp.getFileId())) {
                    fingerPos = imageList.size() - 1;
                }
            }
        }
        if (fingerPos >= 0) {
            MultiImagesFrameActivity.launch(activity, "", imageList, fingerPos);
        }
    }

    /**
     * Launches the external cloud app through its scheme URI, restricted to its package and
     * carrying login extras from the user store. If that start throws, the portal helper starts
     * the app with the same bundle; if the package is missing, a notice dialog is shown instead.
     */
    private void openCloudDisk() {
        PortalModel model = new PortalModel();
        model.setAppName("企业云盘"); //名称
        model.setPackageName("com.huawei.onebox"); //包名
        model.setAppClientSchema("clouddisk://corp.signIn.activity");
        model.setAppDldURL("http://files.example/app");
        model.setWebURL("http://files.example/app");
        model.setAppType(3);
        if (PortalUtil.getInstance(activity).isPackageInstalled(model.getPackageName())) {
            Uri uri = Uri.parse(model.getAppClientSchema());
            Intent intent2 = new Intent();
            intent2.setData(uri);
            intent2.setPackage(model.getPackageName());

            Bundle bundle = new Bundle();
            String name = app.store.UserPrefs.getInstance().getUserName();
            String pwd = app.store.UserPrefs.getInstance().getPassword();
            bundle.putString("loginName", name);
            bundle.putString("loginPwd", pwd);
            intent2.putExtras(bundle);
            try {
                activity.startActivity(intent2);
            } catch (Exception e) {
                PortalUtil.getInstance(activity).startApp(bundle,
                        model.getPackageName());
            }
        } else {
            DialogUtils.showOkDialog(activity, AppHelper.getString(R.string.not_install_cloud_disk_notice));
        }
    }

    /**
     * Opens a file list screen with the current mode flags. Share mode uses request code 4 so the
     * result is forwarded directly; otherwise code 100 merges the child's picks with this screen's
     * selection.
     */
    private void openFileList(String titleName) {
        Intent intent = new Intent(activity, MyFileListActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("extra_show_secfile", showSecFile);
        intent.putExtra("wpsShare", wpsShare);
        intent.putExtra("selectFileMode", selectFileMode);
        if (wpsShare) {
            activity.startActivityForResult(intent,
                    4);
        } else {
            activity.startActivityForResult(intent,
                    100);
        }
    }

    @Override
    public void onSelectionChanged(int selectedCount) {
        selectCountText.setText(activity.getResources().getString(R.string.file_choose_bottom_myfile_select_count, selectedCount));
    }

    @Override
    public void onLoadError(String type) {
        noRecentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onListLoaded(String type, List<KdFileInfo> morePageData) {
        if (docType.equals(type)) {
            fileList.addAll(morePageData);
            if (!fileList.isEmpty()) {
                recentAdapter.notifyDataSetChanged();
            } else {
                noRecentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Selected ids are list indices stored as strings, and the adapter's own list is edited in
     * place. Tapping index 2 adds "2"; tapping it again removes it. The counter and the checks are
     * then refreshed.
     */
    private void toggleSelection(int position) {
        final List<String> selectedID = recentAdapter.getSelectedIds();
        if (!selectedID.contains(String.valueOf(position))) {
            selectedID.add(String.valueOf(position));
        } else {
            selectedID.remove(String.valueOf(position));
        }
        selectCountText.setText(activity.getResources().getString(
                R.string.file_choose_bottom_myfile_select_count, selectedID.size()));
        recentAdapter.notifyDataSetChanged();
    }

    /**
     * With no selection it shows a toast and keeps the screen open. Otherwise it maps each id to
     * its row in selection order, so ids "3" then "0" give row 3 then row 0, and marks each file
     * encrypted or not. It then returns the files with the caller's pLink and type extras and
     * finishes.
     */
    private void sendSelectedFiles(boolean isSecret) {
        final List<String> selectedID = recentAdapter.getSelectedIds();
        if (selectedID == null || selectedID.isEmpty()) {
            ToastUtils2.showToast(activity, activity.getString(R.string.toast_39));
            return;
        }
        final ArrayList<KdFileInfo> filesList = new ArrayList<>();
        for (int i = 0; i < selectedID.size(); i++) {
            KdFileInfo file = fileList.get(Integer.parseInt(selectedID.get(i)));
            if (file != null) {
                // Changes the shared row objects, so the flag stays on them if the screen is
                // reused.
                file.setEncrypted(isSecret);
            }
            filesList.add(file);
        }
        Intent intent = new Intent();
        intent.putExtra("fileList", filesList);
        intent.putExtra("pLink", activity.getIntent().getBooleanExtra("pLink", false));
        intent.putExtra("type", (activity.getIntent().getStringExtra("type")));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 4 forwards the child's data as this activity's result, whatever its resultCode and
        // even if the data is null.
        if (requestCode == 4) {
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else if (requestCode == 100) {
            // Code 100 returns this screen's selected rows first, followed by the child's
            // fileList; for example two rows here plus three from the child give five. If the
            // child returned no data, nothing is set and the screen stays open.
            Intent intent = new Intent();
            if (data != null) {
                final ArrayList<KdFileInfo> filesList = new ArrayList<>();
                // The fileList extra is cast unchecked to a list of file infos.
                List<KdFileInfo> tempList = (List<KdFileInfo>) data.getExtras().get("fileList");
                final List<String> selectedID = recentAdapter.getSelectedIds();
                if (selectedID != null && !selectedID.isEmpty()) {
                    for (int i = 0; i < selectedID.size(); i++) {
                        KdFileInfo file = fileList.get(Integer.parseInt(selectedID.get(i)));
                        filesList.add(file);
                    }
                }
                if (tempList != null && !tempList.isEmpty()) {
                    filesList.addAll(tempList);
                }
                intent.putExtra("fileList", filesList);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }
}
