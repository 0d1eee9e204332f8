/*
 * Drives a file picker with three tabs (my files, shared files, public files). Each tab's list
 * loads in pages of 20 through FileListPresenter, and the results are cached per tab in
 * FileListState. Files can be ticked here or in folder and my-file sub-screens, whose picks come
 * back through onActivityResult. The total across all three sources is capped at 10 and shown on
 * the title-bar button. Confirming merges the picks, resolves any without a file id through the
 * presenter, then opens chat, shows a forward dialog for a cached group, or returns the files as
 * the activity result.
 */
package com.galvonex.ui.viewHolder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.adapter.HeaderFooterUtils;
import com.melvenix.android.ui.list.FolderFileItem;
import com.melvenix.android.ui.list.FolderFileList;
import com.melvenix.android.ui.list.ListItem;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewholder.BaseViewHolder;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.FileShareUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.FileListState;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.forward.ForwardDialogHelper;
import com.galvonex.im.forward.ForwardTarget;
import com.galvonex.ui.activity.KdFileMainActivity;
import com.galvonex.ui.activity.KdMyFileListActivity;
import com.galvonex.ui.activity.KdNormalFileListActivity;
import com.galvonex.ui.presenter.FileListPresenter;

import app.chat.send.MessageItemFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Serves as the presenter's load and operate listener, and as the click listener for the tabs, the
 * header entries and the title-bar button. It holds all selection and paging state for the
 * activity passed in, and initView must run before any loading, since paging and tab switching use
 * the adapter and footer it builds.
 */
@NBSInstrumented
public class KdFileMainViewHolder extends BaseViewHolder implements FileListPresenter.FileOperateListener, FileListPresenter.FileLoadListener, View.OnClickListener {
    /**
     * Request codes for the my-file and folder sub-screens; the raw code 20 used for previews and
     * share mode is handled separately in onActivityResult, which passes its result straight
     * through.
     */
    private static final int REQUEST_SELECTED_MYFILE = 21;
    private static final int REQUEST_SELECTED_FOLDERFILE = 22;
    private KdFileMainActivity activity;
    private FileListPresenter presenter;
    private View shareFileUnderline;
    private View publicFileUnderline;

    /**
     * TYPE_NONE is only the starting value of currentType, so the first switchType call is not
     * skipped as a repeat.
     */
    public enum FileType {
        TYPE_MYFILE,
        TYPE_SHARE_FILE,
        TYPE_PUBLIC_FILE,
        TYPE_NONE
    }

    /**
     * Files ticked on this screen; selectedCount tracks how many of them there are.
     */
    private List<KdFileInfo> selectedFiles = new ArrayList<>();
    /**
     * Replaced as a whole by each folder sub-screen result and passed back into the next launch,
     * so earlier picks stay ticked there.
     */
    private List<KdFileInfo> selectedFolderFiles;
    /**
     * Replaced as a whole by each my-file sub-screen result and handed back on the next launch in
     * the same way.
     */
    private List<KdFileInfo> selectedMyFiles;
    /**
     * Rebuilt on every confirm from the three selection lists before sending.
     */
    private List<KdFileInfo> mergedFiles = new ArrayList<>();

    /**
     * Defaults to true when the launching intent has no value, and also controls how
     * FolderFileList builds its items.
     */
    private boolean selectMode;
    private boolean wpsShare;
    private String groupId;
    /**
     * 上个页面文件夹名字 id
     */
    private String fromDirName;
    private String fromDirId;
    private boolean jumpToChat;
    //h5
    private boolean fromJs;

    /**
     * Tab currently shown; paging results for any other tab are cached but not displayed.
     */
    private FileType currentType;

    private RecyclerView fileListView;
    private HeaderAndFooterRecyclerViewAdapter adapter;
    private LoadingFooter footer;
    private LinearLayout noFileView;
    private TextView noFileHintText;
    private TextView searchMyFileText;
    private TextView searchShareFileText;
    private TextView searchPublicFileText;
    private View myFileHeader;
    private View myFileUnderline;

    /**
     * Its items list is given to the adapter directly in initView, so every change to it must be
     * followed by a notify call.
     */
    private FolderFileList fileListData;
    /**
     * Per-tab page number, loaded files and end-of-list flag, so switching tabs can show cached
     * results without loading again.
     */
    private Map<FileType, FileListState> typeStates;
    /**
     * Taps are routed by the view id of the tapped child. The image opens the file, the check
     * boxes toggle selection, and a row opens a sub-list if it is a folder. Otherwise a row
     * toggles selection in select mode or opens the file outside it. Positions past the end of the
     * data, such as the footer row, are ignored.
     */
    private BaseRecyclerItemHolder.ItemClickListener itemClickListener = new BaseRecyclerItemHolder.ItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            if (fileListData.isEmpty()) {
                return;
            }

            if (position >= fileListData.size()) {
                return;
            }

            KdFileInfo info = fileListData.getFileInfo(position);
            int id = view.getId();
            if (id == R.id.item_image) {
                if (info != null) {
                    // 图片,视频等
                    openFileByType(info);
                }

                return;
            }
            if (id == R.id.item_check || id == R.id.left_check_icon) {
                // 勾选和选择文件夹
                toggleSelect(position);
                return;
            }
            // 根据是否为图片/视频/文件会用不同方式打开
            if (info != null) {
                if (info.isFolder()) {
                    // 文件夹
                    KdNormalFileListActivity.launch(activity, REQUEST_SELECTED_FOLDERFILE, info.getFileName(),
                            info.getTpFileId(), getTypeCode(currentType), selectedFolderFiles, countSelected());
                } else if (selectMode) {
                    toggleSelect(position);
                } else {
                    // 文件
                    openFileByType(info);
                }
            }
        }
    };
    /**
     * Turns the presenter's methodTag back into a tab; it is the inverse of getTypeCode, and
     * unknown tags fall back to my files.
     */
    private FileType typeFromPosition(int pos) {
        switch (pos) {
            case 1:
                return FileType.TYPE_MYFILE;
            case 2:
                return FileType.TYPE_SHARE_FILE;
            case 3:
                return FileType.TYPE_PUBLIC_FILE;
            default:
                return FileType.TYPE_MYFILE;
        }
    }

    private LoadingFooter.State getFooterState() {
        return footer.getState();
    }

    /**
     * My files has no hint here; showEmptyView returns before using the hint for that tab.
     */
    private int getEmptyHint(FileType type) {
        switch (type) {
            case TYPE_SHARE_FILE:
                return R.string.file_no_share_file;
            case TYPE_PUBLIC_FILE:
                return R.string.file_no_public_file;
            default:
                return 0;
        }
    }

    /**
     * Codes 1 to 3 are sent to the presenter as the search type and come back as methodTag in
     * onFilesOperated.
     */
    private int getTypeCode(FileType type) {
        switch (type) {
            case TYPE_MYFILE:
                return 1;
            case TYPE_SHARE_FILE:
                return 2;
            case TYPE_PUBLIC_FILE:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * Loads the next page once scrolling settles with the last adapter position visible, unless a
     * load is already running or the tab is fully loaded.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Checking the footer state stops repeated requests for a page that is already being
            // loaded or does not exist.
            if (getFooterState() == LoadingFooter.State.Loading || getFooterState() == LoadingFooter.State.TheEnd) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();

            if (visibleItemCount > 0
                    && newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisiblePosition == (totalItemCount - 1)) {

                loadNextPage(currentType);
            }
        }

        // Records the last visible position on every scroll, so the idle check above can compare
        // it with the item count.
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
        }
    };
    private int lastVisiblePosition;
    private int selectedCount = 0;

    /**
     * Reads the launch options from the intent and registers this object for both presenter
     * callbacks. It also creates one empty state per real tab; TYPE_NONE has none.
     */
    public KdFileMainViewHolder(KdFileMainActivity kdFileMainActivity) {
        this.activity = kdFileMainActivity;
        presenter = new FileListPresenter();
        presenter.setActionListener(this);
        presenter.setListListener(this);

        selectMode = activity.getIntent().getBooleanExtra("selectFileMode", true);
        wpsShare = activity.getIntent().getBooleanExtra("wpsShare", false);
        groupId = activity.getIntent().getStringExtra("groupId");
        fromDirName = activity.getIntent().getStringExtra("from_dir_name");
        fromDirId = activity.getIntent().getStringExtra("from_dir_id");
        jumpToChat = activity.getIntent().getBooleanExtra("is_jump_2_chatact", false);
        fromJs = activity.getIntent().getBooleanExtra("extra_from_js", false);
        // Must differ from TYPE_MYFILE, or the switchType call at the end of initView would return
        // early and nothing would load.
        currentType = FileType.TYPE_NONE;
        fileListData = new FolderFileList(selectMode);
        typeStates = new HashMap<>();
        typeStates.put(FileType.TYPE_MYFILE, new FileListState());
        typeStates.put(FileType.TYPE_SHARE_FILE, new FileListState());
        typeStates.put(FileType.TYPE_PUBLIC_FILE, new FileListState());
    }

    /**
     * Adds the picks from all three sources; for example, 2 ticked here, 3 from folders and 1 from
     * my files give 6.
     */
    private int countSelected() {
        int count = selectedCount
                + (selectedFolderFiles == null ? 0 : selectedFolderFiles.size())
                + (selectedMyFiles == null ? 0 : selectedMyFiles.size());
        return count;
    }

    @Override
    public void initView() {
        fileListView = activity.findViewById(R.id.fileListRv);
        // A grid with one column, so rows lay out like a plain list.
        GridLayoutManager manager = new GridLayoutManager(activity, 1);
        fileListView.setLayoutManager(manager);
        fileListView.setOnScrollListener(scrollListener);

        RecyclerViewAdapter viewAdapter = new RecyclerViewAdapter(activity, itemClickListener);
        viewAdapter.setItems(fileListData.getItems());
        adapter = new HeaderAndFooterRecyclerViewAdapter(viewAdapter);
        footer = new LoadingFooter(activity);
        footer.setTextColor(activity.getResources().getColor(R.color.fc2));
        fileListView.setAdapter(adapter);
        // The loading footer is added once here; its state later shows loading, idle or end of
        // list.
        HeaderFooterUtils.addFooterIfAbsent(fileListView, footer.getView());

        myFileHeader = activity.findViewById(R.id.ll_myfile_header);
        // 展开收起按钮
        View button = myFileHeader.findViewById(R.id.myfile_topc);
        button.setVisibility(View.GONE);
        myFileHeader.findViewById(R.id.myfile_upload).setOnClickListener(this);
        myFileHeader.findViewById(R.id.myfile_download).setOnClickListener(this);
        myFileHeader.findViewById(R.id.myfile_collection).setOnClickListener(this);
        myFileHeader.findViewById(R.id.item_myfile_upload_icon).setBackgroundResource(R.drawable.doc_tip_upload_yp);
        myFileHeader.findViewById(R.id.item_myfile_download_icon).setBackgroundResource(R.drawable.doc_tip_download_yp);
        myFileHeader.findViewById(R.id.item_myfile_collection_icon).setBackgroundResource(R.drawable.doc_tip_favorite_yp);
        // 收藏(删除)
        myFileHeader.findViewById(R.id.myfile_collection).setVisibility(View.GONE);
        myFileHeader.findViewById(R.id.myfile_collection_above_divider).setVisibility(View.GONE);
        noFileView = activity.findViewById(R.id.fag_nofile_view);
        noFileHintText = (TextView) activity.findViewById(R.id.no_file_hint_text);
        searchMyFileText = activity.findViewById(R.id.tv_search_myfile);
        searchShareFileText = activity.findViewById(R.id.tv_search_share_file);
        searchPublicFileText = activity.findViewById(R.id.tv_search_public_file);
        myFileUnderline = activity.findViewById(R.id.myfile_underline);
        shareFileUnderline = activity.findViewById(R.id.share_file_underline);
        publicFileUnderline = activity.findViewById(R.id.public_file_underline);
        searchMyFileText.setOnClickListener(this);
        searchShareFileText.setOnClickListener(this);
        searchPublicFileText.setOnClickListener(this);
        activity.getTitleBar().setTopRightClickListener(this);
        // Starts with the send button disabled and showing no count.
        updateSendButton(0);
        // Shows the my-files tab and requests its first page.
        switchType(FileType.TYPE_MYFILE);

    }

    /**
     * In wpsShare mode the file is returned at once if its share data exists; otherwise a preview
     * opens with request code 20, and its result is passed back unchanged. Outside that mode,
     * image types go to the gallery and everything else to the file preview.
     */
    private void openFileByType(KdFileInfo info) {
        if (info != null) {
            if (wpsShare) {
                String fileData = FileShareUtil.getShareFileInfo(info);
                if (fileData != null) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_share_file", fileData);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    openPreviewForShare(info, 20);
                }
            } else {
                // A file counts as an image when its extension maps to the large image icon.
                if (ImageUitls.getFileIcon(info.getFileExt(), false) == R.drawable.file_tip_img_big) {
                    openImagePreview(info);
                } else {
                    openPreview(info);
                }
            }
        }
    }

    private void openPreview(KdFileInfo info) {
        Intent i = new Intent(activity, FilePreviewActivity.class);
        i.putExtra("previewfile", info);
        activity.startActivity(i);
    }

    private void openPreviewForShare(KdFileInfo info, int requestCode) {
        Intent i = new Intent(activity, FilePreviewActivity.class);
        i.putExtra("previewfile", info);
        i.putExtra("wpsShare", wpsShare);
        i.putExtra("startDownload", true);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Builds a gallery from every image in the current list and opens it at the tapped file. For
     * example, a list of [document, image A, image B] with B tapped gives [A, B] and index 1. If
     * the tapped file is not found, nothing opens.
     */
    private void openImagePreview(KdFileInfo info) {
        if(!fileListData.isEmpty()) {
            int index = -1;
            ArrayList<ImageInfo> infos = new ArrayList<>();
            for (ListItem item : fileListData.getItems()){
                // Each list item is cast to FolderFileItem; items without file info are skipped.
                KdFileInfo fileInfo = ((FolderFileItem)item).getFileInfo();
                if (fileInfo == null) {
                    continue;
                }
                int typeImg = ImageUitls.getFileIcon(fileInfo.getFileExt(), false);
                if (typeImg == R.drawable.file_tip_img_big) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.idOnServer = fileInfo.getFileId();
                    // A gif is detected only by the extension's suffix, ignoring case.
                    if (fileInfo.getFileExt().toLowerCase().endsWith("gif")) {
                        imageInfo.isGifType = 1;
                    } else {
                        imageInfo.isGifType = 0;
                    }
                    imageInfo.mSize = fileInfo.getFileLength();
                    imageInfo.fromServer = 1;
                    infos.add(imageInfo);
                    if (info.getFileId().equals(fileInfo.getFileId())) {
                        index = infos.size() - 1;
                    }
                }
            }
            if (index >=0) {
                MultiImagesFrameActivity.launch(activity, "", infos, index);
            }
        }
    }

    /**
     * Opens a my-file list with the current my-file picks and the total count, so that screen can
     * continue the same selection. In wpsShare mode it uses code 20, so its result finishes this
     * screen directly.
     */
    private void openMyFileList(String titleName) {
        Intent myFileIntent = new Intent(activity, KdMyFileListActivity.class);
        myFileIntent.putExtra("titleName", titleName);
        myFileIntent.putExtra("extra_from_js", fromJs);
        myFileIntent.putExtra("extra_show_secfile", true);
        myFileIntent.putExtra("wpsShare", wpsShare);
        myFileIntent.putExtra("selectFileMode", selectMode);
        myFileIntent.putExtra("fileList", (Serializable) selectedMyFiles);
        myFileIntent.putExtra("selectSize", countSelected());
        if (wpsShare) {
            activity.startActivityForResult(myFileIntent, 20);
        } else {
            activity.startActivityForResult(myFileIntent, REQUEST_SELECTED_MYFILE);
        }
    }

    /**
     * A RESULT_OK from a sub-screen or from the title button merges all picks and sends them.
     * RESULT_CANCELED closes this screen, and any other code only refreshes the button count.
     */
    private void onSelectionResult(int resultCode) {
        if (Activity.RESULT_OK == resultCode) {
            mergedFiles.clear();
            mergedFiles.addAll(selectedFiles);
            if (selectedFolderFiles != null && !selectedFolderFiles.isEmpty()) {
                mergedFiles.addAll(selectedFolderFiles);
            }
            if (selectedMyFiles != null && !selectedMyFiles.isEmpty()) {
                mergedFiles.addAll(selectedMyFiles);
            }
            // When the launching folder id is set, every merged file is tagged with it before
            // sending.
            if (!TextFormatUtil.isBlank(fromDirId)) {
                for (KdFileInfo file : mergedFiles) {
                    file.setFolderId(fromDirId);
                }
            }
            sendFiles(mergedFiles);
        } else if (Activity.RESULT_CANCELED == resultCode) {
            activity.finish();
        } else {
            updateSendButton(countSelected());
        }
    }

    /**
     * Footer shows the end state. The empty view appears only when hideFooter is set and pageNum
     * is still 1; pageNum grows only on non-empty results, so a value of 1 means nothing has been
     * loaded for that tab.
     */
    private void markLoadAll(FileType fileType, boolean hideFooter) {
        setFooterState(LoadingFooter.State.TheEnd);
        if (1 == typeStates.get(fileType).pageNum && hideFooter) {
            showEmptyView();
        }
        typeStates.get(fileType).isLoadAll = true;
    }

    private void loadNextPage(FileType fileType) {
        loadPage(fileType);
    }

    /**
     * The first page clears the shown list. The offset comes from the page number, so pageNum 3
     * requests items 40 to 59 as offset 40 and count 20.
     */
    private void loadPage(FileType fileType) {
        setFooterState(LoadingFooter.State.Loading);
        if (typeStates.get(fileType).pageNum <= 1) {
            fileListData.clear();
            adapter.notifyDataSetChanged();
        }
        presenter.searchFiles(getTypeCode(fileType), (typeStates.get(fileType).pageNum - 1) * 20, 20);
    }

    /**
     * Deselecting is always allowed, but adding is refused with a toast once the total across all
     * sources reaches 10.
     */
    private void toggleSelect(int position) {
        KdFileInfo info = fileListData.getFileInfo(position);
        // 选择和取消选择
        if (selectedFiles.contains(info)) {
            selectedFiles.remove(info);
            fileListData.getItem(position).setChecked(false);
            selectedCount--;
        } else if (10 == countSelected()) {
            // 限制发送数量
            ToastUtils2.showShortToast(activity, R.string.choose_at_most_10);
            return;
        } else {
            selectedFiles.add(info);
            fileListData.getItem(position).setChecked(true);
            selectedCount++;
        }
        updateSendButton(countSelected());
    }

    /**
     * Highlights the chosen tab, shows the my-files header only on that tab, and sets currentType
     * last. loadPage results are later matched against that value.
     */
    private void updateTabs(FileType to) {
        myFileHeader.setVisibility(to == FileType.TYPE_MYFILE ? View.VISIBLE : View.GONE);
        myFileUnderline.setVisibility(to == FileType.TYPE_MYFILE ? View.VISIBLE: View.INVISIBLE);
        shareFileUnderline.setVisibility(to == FileType.TYPE_SHARE_FILE ? View.VISIBLE: View.INVISIBLE);
        publicFileUnderline.setVisibility(to == FileType.TYPE_PUBLIC_FILE ? View.VISIBLE: View.INVISIBLE);

        searchMyFileText.setTextColor(activity.getResources().getColor(to == FileType.TYPE_MYFILE ? R.color.fc5 : R.color.fc2));
        searchShareFileText.setTextColor(activity.getResources().getColor(to == FileType.TYPE_SHARE_FILE ? R.color.fc5 : R.color.fc2));
        searchPublicFileText.setTextColor(activity.getResources().getColor(to == FileType.TYPE_PUBLIC_FILE ? R.color.fc5 : R.color.fc2));
        currentType = to;
    }

    /**
     * A tab with cached files is redrawn from the cache, with this screen's ticks restored, and
     * its footer returns to end or idle. A tab with no cache restarts at page 1 and loads.
     */
    private void switchType(FileType to) {
        if (currentType == to) {
            return;
        }
        updateTabs(to);
        fileListView.setVisibility(View.VISIBLE);
        noFileView.setVisibility(View.GONE);
        if (!typeStates.get(to).fileInfoList.isEmpty()) {
            fileListData.clear();
            fileListData.addMarkedItemsWithFileType(typeStates.get(to).fileInfoList, selectedFiles, to);
            adapter.notifyDataSetChanged();
            if (typeStates.get(to).isLoadAll) {
                markLoadAll(to, false);
            } else {
                setFooterState(LoadingFooter.State.Idle);
            }
        } else {
            typeStates.get(to).pageNum = 1;
            loadPage(to);
        }
    }

    /**
     * Only the end state changes the text: more than 8 rows show the no-more-files message, and
     * shorter lists show a blank footer.
     */
    private void setFooterState(LoadingFooter.State state) {
        footer.setState(state);
        if (LoadingFooter.State.TheEnd == state) {
            if (fileListData.size() > 8) {
                footer.setTextRes(R.string.file_chat_nomorefile);
            } else {
                footer.setText("");
            }
        }
    }

    /**
     * The my-files tab never shows the empty view, because its header entries stay useful even
     * with no files.
     */
    private void showEmptyView() {
        if (FileType.TYPE_MYFILE == currentType) {
            return;
        }
        fileListView.setVisibility(View.GONE);
        noFileView.setVisibility(View.VISIBLE);
        noFileHintText.setText(getEmptyHint(currentType));
    }

    /**
     * fromJs picks confirm labels instead of send labels. A count of 0 disables the button;
     * otherwise the count is formatted into the label and the button is enabled.
     */
    private void updateSendButton(int count) {
        if (count == 0) {
            activity.getTitleBar().setRightBtnText(fromJs ? R.string.confirm : R.string.file_send);
            activity.getTitleBar().getTopRightBtn().setEnabled(false);
        } else {
            activity.getTitleBar().setRightBtnText(activity.getString(fromJs ? R.string.file_confirm_size : R.string.file_send_size, count));
            activity.getTitleBar().getTopRightBtn().setEnabled(true);
        }
    }

    /**
     * Called after presenter.showFiles resolves files that had no id. They are appended to the
     * files that already had ids, which sendFiles stored in loadedFiles, and everything is
     * delivered together; an empty result delivers only the stored ones.
     */
    @Override
    public void onFilesLoaded(List<KdFileInfo> fileList) {
        if (fileList != null && !fileList.isEmpty()) {
            loadedFiles.addAll(fileList);
        }
        deliverFiles(loadedFiles);
    }
    private List<KdFileInfo> loadedFiles = new ArrayList<>();
    /**
     * Folders are dropped. If every remaining file has an id they are delivered at once. Otherwise
     * the files with ids wait in loadedFiles while the presenter resolves the rest.
     */
    public void sendFiles(List<KdFileInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<KdFileInfo> noFileid = new ArrayList<>();
        List<KdFileInfo> hasFileId = new ArrayList<>();
        for (KdFileInfo info: list) {
            if (info.isFolder()) {
                continue;
            }
            if (TextFormatUtil.isEmpty(info.getFileId())) {
                noFileid.add(info);
            } else {
                hasFileId.add(info);
            }
        }
        if (noFileid.isEmpty()) {
            deliverFiles(hasFileId);
        } else {
            loadedFiles.clear();
            loadedFiles.addAll(hasFileId);
            presenter.showFiles(noFileid);
        }

    }
    /**
     * Chooses one of three outcomes. With jumpToChat set it opens the chat screen with the files.
     * With a source group id it builds a forward dialog for that group. Otherwise it finishes with
     * the files as the result, together with the pLink and type values from the launching intent.
     */
    public void deliverFiles(final List<KdFileInfo> files) {
        String fromGroupId = activity.getIntent().getStringExtra("from_group_id");
        if (jumpToChat) {
            for (KdFileInfo file : files) {
                // Both values are copied from the launching intent onto every file, even when they
                // are null.
                file.setFolderId(fromDirId);
                file.setFolderName(fromDirName);
            }
            final Intent intent = new Intent();
            intent.setClass(activity, ChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("groupId", groupId);
            intent.putExtra("shareObject", (Serializable) files);
            activity.startActivityForResult(intent, 1);

        } else if (!TextFormatUtil.isEmpty(fromGroupId)) {
                // The group is read from the cache on an io thread. If it is not cached, nothing
                // is emitted and no dialog appears.
                Observable.create(new ObservableOnSubscribe<Group>() {
                    @Override
                    public void subscribe(ObservableEmitter<Group> emitter) throws Exception {
                        Group group = Cache.getGroup(fromGroupId);
                        if (group != null) {
                            emitter.onNext(group);
                        }
                        emitter.onComplete();
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Group>() {
                            @Override
                            public void accept(Group group) throws Exception {
                                // The group is the only forward target. Folders, and files the
                                // factory cannot turn into a message item, are left out.
                                List<ForwardTarget> targets = new ArrayList<>();
                                targets.add(group);
                                ArrayList<SendMessageItem> items = new ArrayList<>();
                                for (KdFileInfo selectAttachment : files) {
                                    if (selectAttachment.isFolder()) {
                                        continue;
                                    }
                                    SendMessageItem item = MessageItemFactory.fromFileInfo(selectAttachment);
                                    if (item != null) {
                                        items.add(item);
                                    }
                                }
                                Intent intent = new Intent();
                                intent.putExtra("BundleShareManyMsgAlone", items);
                                ForwardDialogHelper.createDialog(activity, targets, intent);
                            }
                        });
        } else {
            Intent intent = new Intent();
            intent.putExtra("fileList", (Serializable) files);
            intent.putExtra("pLink", activity.getIntent().getBooleanExtra("pLink", false));
            String type = activity.getIntent().getStringExtra("type");
            intent.putExtra("type", type);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * Shown when the presenter reports no data, using the application context, so it does not
     * depend on this screen still being open.
     */
    @Override
    public void onNoData() {
        ToastUtils2.showShortToast(MelvenixApplication.getAppContext(), R.string
                .file_send_error);
    }

    /**
     * Routes the title-bar button, the three tabs and the three my-file header entries. Ids not
     * listed are ignored.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_right:
                // done
                onSelectionResult(Activity.RESULT_OK);
                break;
            case R.id.tv_search_myfile:
                switchType(FileType.TYPE_MYFILE);
                break;
            case R.id.tv_search_share_file:
                switchType(FileType.TYPE_SHARE_FILE);
                break;
            case R.id.tv_search_public_file:
                switchType(FileType.TYPE_PUBLIC_FILE);
                break;
            case R.id.myfile_upload:
                openMyFileList(activity.getResources().getString(R.string.myfile_upload_byme));
                SigninEventTracker.trackEvent("myfile_upload");
                break;
            case R.id.myfile_download:
                openMyFileList(activity.getResources().getString(R.string.myfile_download_byme));
                SigninEventTracker.trackEvent("myfile_download");
                break;
            case R.id.myfile_collection:
                openMyFileList(activity.getResources().getString(R.string.myfile_collection_byme));
                SigninEventTracker.trackEvent("myfile_favorite");
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Resetting the footer to idle lets the next idle scroll retry the failed page.
     */
    @Override
    public void onError(String message, int methodTag) {
        if (MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }
        setFooterState(LoadingFooter.State.Idle);
    }

    /**
     * methodTag tells which tab the page belongs to. Results are cached in that tab's state even
     * when another tab is shown. For example, 20 files raise pageNum from 1 to 2 and set the
     * footer idle, while 7 files mark the tab fully loaded.
     */
    @Override
    public void onFilesOperated(List<KdFileInfo> list, String message, int methodTag) {
        if (MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }
        FileType type = typeFromPosition(methodTag);
        if (list != null && !list.isEmpty()) {
            typeStates.get(type).fileInfoList.addAll(list);
            typeStates.get(type).pageNum++;
        }

        if (currentType == type) {
            // a tab is selected
            if (list != null && !list.isEmpty()) {
                int pos = fileListData.size();
                fileListData.addItemsWithFileType(list, type);
                if (list.size() < 20) {
                    markLoadAll(currentType, false);
                } else {
                    setFooterState(LoadingFooter.State.Idle);
                }
                // Once 20 or more rows exist, only the new range is inserted; smaller lists, such
                // as a first page just cleared, are fully refreshed.
                if (pos >= 20) {
                    adapter.notifyItemRangeInserted(pos, list.size());
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // An empty page ends the list, and on the first page it also shows the empty view.
                markLoadAll(currentType, true);
            }
        }
    }

    /**
     * Code 20 passes the preview or share result straight back and closes this screen. The two
     * sub-screen codes first replace their selection list when data is present, then apply the
     * result code through onSelectionResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 20:
                activity.setResult(resultCode, data);
                activity.finish();
                break;
            case REQUEST_SELECTED_MYFILE:
                if (data != null) {
                    selectedMyFiles = (List<KdFileInfo>) data.getExtras().get("fileList");
                }
                onSelectionResult(resultCode);
                break;
            case REQUEST_SELECTED_FOLDERFILE:
                if (data != null) {
                    selectedFolderFiles = (List<KdFileInfo>) data.getExtras().get("fileList");
                }
                onSelectionResult(resultCode);
                break;
            default:
                break;
        }
    }

}
