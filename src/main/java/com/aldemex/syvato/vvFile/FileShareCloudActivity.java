/*
 * Lets the user browse a cloud drive folder by folder and pick files to share or play, returning
 * the shared files to the calling activity. Startup reads the intent extras, builds the views,
 * logs in to the drive and then lists the root folder "0". Background tasks from TaskManager write
 * the responses into fields (accessResponse, fileListResponse), and their UI callbacks read those
 * fields back. Folder navigation keeps parallel stacks of parent IDs and names. Selected rows are
 * kept in the adapter as position strings, and sending turns them into upload requests whose
 * results go back through setResult.
 */
package com.aldemex.syvato.vvFile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.syvato.filelist.FileListAdapter;

import com.melvenix.android.dailog.PopupWindowGrid;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.view.MyTouchListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.aldemex.syvato.client.bean.FolderListRequest;
import com.aldemex.syvato.client.bean.FolderListResult;
import com.aldemex.syvato.client.bean.MyDirOrFile;
import com.aldemex.syvato.client.bean.MyFile;
import com.aldemex.syvato.client.bean.SharedDriveClient;
import com.aldemex.syvato.client.bean.UserLoginResult;
import com.aldemex.ui.base.SwipeBackActivity2;
import com.aldemex.workbench.request.YunpanUploadRequest;

import e.k.a.task.TaskManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@NBSInstrumented
public class FileShareCloudActivity extends SwipeBackActivity2 {
    private TextView noFileHintText;
    private TextView sendFileButton;
    private ImageView myFileImage;
    private LinearLayout contentLayout;
    private LinearLayout sendFileLayout;
    private boolean isRefreshing;
    private FileListAdapter fileAdapter;
    private MyTouchListView fileListView;


    /**
     * Title shown in the title bar, from the "titleName" extra; falls back to an empty string when
     * that extra is absent.
     */
    private String titleName;


    //云盘相关
    private UserLoginResult accessResponse;
    /**
     * Written by the background part of loadDirectory and read by its onSuccess callback; cleared
     * to null before each fetch so a failed fetch can be detected.
     */
    private FolderListResult fileListResponse;

    /**
     * True only when the "top_title" extra equals the play-selection string; in this mode
     * updateFileList does not rebuild fileList.
     */
    private boolean isSelectPlayMode;
    private boolean showSendButton;

    /**
     * The same list instance is handed to FileListAdapter in initViews, so clearing or appending
     * here followed by notifyDataSetChanged changes what the list shows.
     */
    private List<MyDirOrFile> dirOrFiles;

    /**
     * Token and drive user ID filled by initCloudAccess; while either is empty, fetchDirectory
     * sends no request.
     */
    private String cloudAccessToken = "";
    private String cloudUserId = "";
    private List<MyFile> fileList = new ArrayList<>();
    private LoadingFooter loadingFooter;

    /**
     * 目录ID
     */
    private String currentDirId = "0";
    /**
     * 目录名称
     */
    private String currentDirName = "0";
    /**
     * 父目录id
     */
    private ArrayList<String> dirIdStack = new ArrayList<>();
    /**
     * Kept in step with dirIdStack: both are pushed together on entering a folder and popped
     * together after a successful back load.
     */
    private ArrayList<String> dirNameStack = new ArrayList<>();
    /**
     * False while a back load is running, which tells updateFileList to pop the stacks; true after
     * entering a folder, so the stacks stay as pushed.
     */
    private boolean isBackNavigation = true;
    /**
     * ID of the most recently started task; each execute call overwrites it, and back and close
     * actions cancel only this task.
     */
    private int requestTaskId = -1;
    private boolean needReload = false;
    private List<KdDocInfos> kdDocInfoList = new ArrayList<>();
    private String topTitle = "";

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        titleBar.setTitleBgColorAndStyle(
                R.color.file_common, false, true);

        // The launching intent must carry extras, since getExtras() is dereferenced directly here
        // and in onCreate.
        titleName = getIntent().getExtras().getString("titleName");
        topTitle = getIntent().getExtras().getString("top_title");

        if (titleName == null) {
            titleName = "";
        }

        if ("选择文件播放".equals(topTitle)) {
            isSelectPlayMode = true;
        } else {
            isSelectPlayMode = false;
        }

        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopTitle(titleName);

        titleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Stops any running load or upload so its callbacks do not touch the list after
                // the activity closes.
                TaskManager.getInstance().getThreadPool().cancel(requestTaskId, true);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TaskManager.getInstance().getThreadPool().cancel(requestTaskId, true);
                // An empty stack means the root is shown, so the left button closes the activity
                // instead of going up.
                if (dirIdStack.size() > 0) {
                    dirOrFiles.clear();
                    // Removing any existing footer first keeps exactly one loading footer; the
                    // adapter is set again after the footer is added.
                    if (fileListView.getFooterViewsCount() > 0) {
                        fileListView.removeFooterView(loadingFooter.getView());
                    }
                    fileListView.addFooterView(loadingFooter.getView(), null, false);
                    fileListView.setAdapter(fileAdapter);
                    isBackNavigation = false;
                    // Loads the parent ID from the top of the stack; the stack itself is popped in
                    // updateFileList only after that load succeeds.
                    loadDirectory(dirIdStack.get(dirIdStack.size() - 1));
                } else {
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // When needReload is set, any returning child activity makes the list restart from the
        // root folder "0".
        if (needReload) {
            dirOrFiles.clear();
            loadDirectory("0");
        }
        // A RESULT_OK reply to request code 4 is passed straight to this activity's caller,
        // and the activity closes.
        if (resultCode == Activity.RESULT_OK && requestCode == 4) {
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 获取云盘目录数据
     */
    private void loadDirectory(final String id) {
        // Clears the selection because selected rows are stored as positions, which would point at
        // the wrong entries in a new listing.
        fileAdapter.getSelectedNames().clear();

        // During a pull refresh the footer keeps its state; otherwise it shows loading until a
        // callback sets it to TheEnd or Idle.
        if (!isRefreshing) {
            loadingFooter.setState(LoadingFooter.State.Loading);
        }
        requestTaskId = TaskManager.execute(id, new TaskManager.TaskCallback<String>() {

            @Override
            public void onError(String dirId, AbsException exception) {
                // Only resets the footer; the refreshing flag stays as it was.
                loadingFooter.setState(LoadingFooter.State.TheEnd);

            }

            @Override
            public void doInBackground(String dirId) throws AbsException {
                // All exceptions from the fetch are caught here and only logged, so onSuccess
                // still runs after a failed request, with no response set.
                fileListResponse = null;
                try {
                    fetchDirectory(dirId);
                } catch (Exception e) {
                    Log.e("FileShareActivity", "JSONEXCEPTION");
                }
            }

            @Override
            public void onSuccess(String dirId) {
                // A null response covers a failed fetch and also a fetch skipped because the token
                // or user ID was empty.
                if (fileListResponse == null) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                    isRefreshing = false;
                    ToastUtils2.showShortToast(FileShareCloudActivity.this, "访问网盘出错");
                    return;
                }
                try {
                    // Exceptions from filling the list are logged and dropped, so a failed update
                    // leaves the footer state as it was.
                    updateFileList();
                } catch (Exception e) {
                    Log.e("FileShareActivity", "dirOrFiles has cleared but for(...get(i))");
                }
            }
        });
    }

    /**
     * 获取分享文件
     */
    private void shareFiles(final ArrayList<MyFile> fileList) throws JSONException {

        // Same footer rule as loadDirectory: it shows loading unless a refresh is in progress.
        if (!isRefreshing) {
            loadingFooter.setState(LoadingFooter.State.Loading);
        }
        final List<YunpanUploadRequest> requests = new ArrayList<>();
        final List<KdDocInfos> sharedFiles = new ArrayList<>();

        LoadingDialogManager.getInstance().showLoading(this,
                getResources().getString(R.string.ext_89));

        // One upload request per selected file, carrying the drive user ID and token together with
        // the file's ID, name and size and the current user's openId and network ID.
        for (int i = 0; i < fileList.size(); i++) {
            YunpanUploadRequest request = new YunpanUploadRequest(null);
            request.setRequestParams(cloudUserId, fileList.get(i).getId(),
                    cloudAccessToken, Me.get().openId,
                    UserPrefs.getNetworkId(), fileList.get(i).getName(), fileList.get(i).getSize());
            requests.add(request);
        }

        requestTaskId = TaskManager.execute(fileList, new TaskManager.TaskCallback<ArrayList<MyFile>>() {

            @Override
            public void onError(ArrayList<MyFile> files, AbsException exception) {
                LoadingDialogManager.getInstance().dismissLoading();
                loadingFooter.setState(LoadingFooter.State.TheEnd);
                ToastUtils2.showShortToast(FileShareCloudActivity.this,
                        "网络请求失败,分享文件失败");

            }

            @Override
            public void doInBackground(ArrayList<MyFile> files) throws AbsException {
                // Passes the request list and the sharedFiles list to the upload helper; onSuccess
                // then hands that same sharedFiles list to returnSharedFiles.
                ActivityIntentTools.uploadYunpanFiles(sharedFiles, requests);
            }

            @Override
            public void onSuccess(ArrayList<MyFile> files) {
                LoadingDialogManager.getInstance().dismissLoading();

                returnSharedFiles(sharedFiles);
            }
        });
    }

    private void initCloudAccess() {
        // The integer argument is not used; the task only runs the login in the background.
        requestTaskId = TaskManager.execute(0, new TaskManager.TaskCallback<Integer>() {
            @Override
            public void onError(Integer param, AbsException exception) {
                ToastUtils2.showShortToast(FileShareCloudActivity.this, "访问网盘出错" + exception.getMsg());
            }

            @Override
            public void doInBackground(Integer param) throws AbsException {
                accessResponse = SharedDriveClient.loginAndFetchToken(FileShareCloudActivity.this);
            }

            @Override
            public void onSuccess(Integer param) {
                // Only an OK login stores the token and user ID and opens the root folder; a null
                // or non-OK response shows a toast and leaves the list empty.
                if (accessResponse != null && accessResponse.isOk()) {
                    cloudAccessToken = accessResponse.getToken();
                    cloudUserId = accessResponse.getCloudUserId();
                    loadDirectory("0");
                } else {
                    ToastUtils2.showShortToast(FileShareCloudActivity.this, "用户没有网盘访问授权");
                }
            }
        });
    }


    /**
     * 获取目录/文件信息
     *
     * @param directoryId
     */
    private void fetchDirectory(String directoryId) throws JSONException {

        // With no token or user ID the response stays null, which onSuccess in loadDirectory
        // reports as a drive access error.
        if (!TextFormatUtil.isEmpty(cloudAccessToken) && !TextFormatUtil.isEmpty(cloudUserId)) {
            fileListResponse = SharedDriveClient.loadFolderList(new FolderListRequest(
                    directoryId, cloudUserId, cloudAccessToken));
        }
    }

    private void updateFileList() {
        if (fileListResponse.isOk()) {
            if (fileListResponse.items != null && !fileListResponse.items.isEmpty()) {
                // The footer state is chosen from the list size counted before this page's items
                // are appended.
                if (dirOrFiles.size() < 20) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
                contentLayout.setVisibility(View.VISIBLE);
                noFileHintText.setVisibility(View.GONE);
                myFileImage.setVisibility(View.GONE);
                dirOrFiles.addAll(fileListResponse.items);
                fileAdapter.notifyDataSetChanged();
                isRefreshing = false;

                //选择要分享的文件或文件夹
                if (!isSelectPlayMode) {
                    // Rebuilds the list from every loaded entry that has file info; directory
                    // entries have none and are skipped.
                    fileList = new ArrayList<>();
                    for (int i = 0; i < dirOrFiles.size(); i++) {
                        MyFile file = dirOrFiles.get(i).fileInfo;
                        if (file != null) {
                            fileList.add(file);
                        }
                    }
                }
            } else {
                // With an empty folder, a normal load shows the empty hint, while a refresh only
                // ends the footer and clears the flag.
                if (!isRefreshing) {
                    showEmptyHint();
                } else {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                    isRefreshing = false;
                }
                loadingFooter.setState(LoadingFooter.State.TheEnd);
            }

            // On a successful back load this pops the stacks into the current folder. Example:
            // root, then A, then B gives stacks [0, A]; going back loads A, then current becomes A
            // and the stack becomes [0]; going back again loads 0, empties the stack and shows the
            // root title.
            if (dirIdStack.size() != 0 && !isBackNavigation) {
                currentDirId = dirIdStack.get(dirIdStack.size() - 1);
                currentDirName = dirNameStack.get(dirNameStack.size() - 1);
                dirIdStack.remove(dirIdStack.size() - 1);
                dirNameStack.remove(dirNameStack.size() - 1);
                if (dirIdStack.size() == 0) {
                    titleBar.setTopTitle("我的网盘");
                } else {
                    titleBar.setTopTitle(currentDirName);
                }
            }
        } else {
            // Both branches end the footer; only a refresh also clears the refreshing flag.
            if (!isRefreshing) {
                loadingFooter.setState(LoadingFooter.State.TheEnd);
            } else {
                loadingFooter.setState(LoadingFooter.State.TheEnd);
                isRefreshing = false;
            }
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(FileShareCloudActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtfile_share_vv);
        initActionBar(this);
        // dirOrFiles, showSendButton and loadingFooter are set before initViews because it passes
        // the list to the adapter, hides the send bar from the flag and adds the footer.
        dirOrFiles = new ArrayList<>();
        showSendButton = getIntent().getExtras().getBoolean("isShowSendBtn");

        loadingFooter = new LoadingFooter(FileShareCloudActivity.this);
        initViews();
        // Started last, because a successful login calls loadDirectory, which uses the adapter and
        // footer built in initViews.
        initCloudAccess();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, FileShareCloudActivity.class.getName());
        // Keys other than back, actions other than down, and back presses at the root all go to the
        // default handling. The default back handling closes the
        // activity.
        if (dirIdStack.size() == 0 || keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onKeyDown(keyCode, event);
        }
        // Same steps as the title bar's left button: cancel the running task, reset list and
        // footer, and load the parent with isBackNavigation false. Returning true consumes the
        // back press.
        TaskManager.getInstance().getThreadPool().cancel(requestTaskId, true);
        dirOrFiles.clear();
        if (fileListView.getFooterViewsCount() > 0) {
            fileListView.removeFooterView(loadingFooter.getView());
        }
        fileListView.addFooterView(loadingFooter.getView(), null, false);
        fileListView.setAdapter(fileAdapter);
        isBackNavigation = false;
        loadDirectory(dirIdStack.get(dirIdStack.size() - 1));
        return true;
    }

    private void initViews() {
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        noFileHintText = (TextView) findViewById(R.id.no_file_hint_text);
        sendFileLayout = (LinearLayout) findViewById(R.id.linear_sendfile);
        myFileImage = (ImageView) findViewById(R.id.myfile_image);
        sendFileButton = (TextView) findViewById(R.id.sendFileBtn);
        sendFileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                sendSelectedFiles();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Without the send option the send bar is hidden and the adapter is created without it, so
        // file rows cannot be selected.
        if (!showSendButton)
            sendFileLayout.setVisibility(View.GONE);

        fileListView = (MyTouchListView) findViewById(R.id.fileListView);
        fileListView.addFooterView(loadingFooter.getView(), null, false);
        fileAdapter = new FileListAdapter(FileShareCloudActivity.this, dirOrFiles, showSendButton);
        fileListView.setAdapter(fileAdapter);
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);

                // Clicks that are not on a loaded entry, such as clicks on the footer row, are
                // ignored.
                if (dirOrFiles.isEmpty() || position >= dirOrFiles.size()) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }

                MyDirOrFile dir = dirOrFiles.get(position);

                if (dir.dirInfo != null) {
                    dirOrFiles.clear();
                    if (fileListView.getFooterViewsCount() > 0) {
                        fileListView.removeFooterView(loadingFooter.getView());
                    }
                    fileListView.addFooterView(loadingFooter.getView(), null, false);
                    fileListView.setAdapter(fileAdapter);
                    isBackNavigation = true;

                    // Pushes the folder being left before switching, so a later back load can
                    // return to it.
                    dirIdStack.add(currentDirId);
                    dirNameStack.add(currentDirName);
                    currentDirId = dir.dirInfo.getId();
                    currentDirName = dir.dirInfo.getName();
                    titleBar.setTopTitle(currentDirName);
                    loadDirectory(dir.dirInfo.getId());

                } else if (dir.fileInfo != null && showSendButton) {

                    // Files can only be selected when the send option is on; otherwise clicking a
                    // file does nothing.
                    toggleItemSelection(view, position);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        new PopupWindowGrid(FileShareCloudActivity.this);
    }

    /**
     * The refreshing flag is cleared only when it was set; both branches end the footer.
     */
    private void returnSharedFiles(List<KdDocInfos> kdDocInfoList) {
        if (!isRefreshing) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        } else {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            isRefreshing = false;
        }
        // Each KdDocInfos becomes a KdFileInfo with its name, extension, length, ID and upload
        // date, marked as not encrypted.
        List<KdFileInfo> fileList = new ArrayList<KdFileInfo>();

        Intent intent = new Intent();
        if (kdDocInfoList.size() > 0) {

            for (int i = 0; i < kdDocInfoList.size(); i++) {
                KdDocInfos kdDocInfo = kdDocInfoList.get(i);
                KdFileInfo kdFileInfo = new KdFileInfo();
                kdFileInfo.setFileName(kdDocInfo.fileName);
                kdFileInfo.setFileExt(kdDocInfo.fileExt);
                kdFileInfo.setFileLength(kdDocInfo.length);
                kdFileInfo.setFileId(kdDocInfo.fileID);
                kdFileInfo.setUploadDate(kdDocInfo.uploadDate);
                kdFileInfo.setEncrypted(false);
                fileList.add(kdFileInfo);
            }
            // The list is an ArrayList, so it can be put into the intent as a Serializable under
            // "fileList".
            intent.putExtra("fileList", (Serializable) fileList);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            ToastUtils2.showShortToast(FileShareCloudActivity.this,
                    "分享文件失败");
        }
    }

    /**
     * 标注选择文件
     */
    private void toggleItemSelection(View itemView, int position) {
        // Uses the holder stored as the row view's tag to change the checkbox image in place,
        // without redrawing the whole list.
        FileListAdapter.ViewHolder2 holder = (FileListAdapter.ViewHolder2) itemView.getTag();

        // Selection is keyed by the row position as a string; a second click on the same row
        // removes it again.
        boolean isChecked = fileAdapter.getSelectedNames().contains(String.valueOf(position));

        if (!isChecked) {
            fileAdapter.getSelectedNames().add(String.valueOf(position));
        } else {
            fileAdapter.getSelectedNames().remove(String.valueOf(position));
        }

        // isChecked still holds the state before the toggle, so a row that was checked now gets
        // the unchecked image.
        int checkBoxRes = isChecked ? R.drawable.file_select_uncheck
                : R.drawable.file_select_check;
        holder.checkView.setImageResource(checkBoxRes);
        holder.checkView.setTag(!isChecked);
    }

    private void showEmptyHint() {
        contentLayout.setVisibility(View.GONE);
        myFileImage.setVisibility(View.VISIBLE);
        noFileHintText.setVisibility(View.VISIBLE);
        noFileHintText.setText("没有发现任何文件喔!");
    }

    public void sendSelectedFiles() {
        List<String> selectedPositions = fileAdapter.getSelectedNames();
        if (selectedPositions.size() == 0) {
            ToastUtils2.showShortToast(FileShareCloudActivity.this,
                    "没有选择分享文件");
            return;
        }
        ArrayList<MyFile> selectedFiles = new ArrayList<MyFile>();
        for (int i = 0; i < selectedPositions.size(); i++) {
            // Each stored position string is parsed back into an index into dirOrFiles, the
            // listing the selection was made from.
            int position = Integer.parseInt(selectedPositions.get(i));
            selectedFiles.add((dirOrFiles.get(position)).fileInfo);
        }
        try {
            // shareFiles declares JSONException; if it is thrown, the user sees a toast and
            // nothing is sent.
            shareFiles(selectedFiles);
        } catch (JSONException e) {
            ToastUtils2.showShortToast(FileShareCloudActivity.this,
                    "分享文件,请求云盘下载文件异常");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the application that this activity paused; onResume reports the matching resume.
        EContactApplication.activityPaused();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FileShareCloudActivity.class.getName());
        super.onResume();
        EContactApplication.activityResumed();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FileShareCloudActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FileShareCloudActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FileShareCloudActivity.class.getName());
        super.onStop();
    }
}
