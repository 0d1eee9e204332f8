/*
 * Drives a paged file picker that can step into folders, inside KdNormalFileListActivity. The
 * constructor reads the mode flags, the file category, the preselected files and the starting
 * folder from the launching intent. folderStack keeps one FolderState per opened folder, holding
 * that folder's page number, its loaded files and whether it is fully loaded. initView wires the
 * RecyclerView, loading footer and empty view, then requests the first page. requestFileList asks
 * FileListPresenter for 20 files at a time, and the presenter answers through onFilesOperated or
 * onError, which update the adapter, the footer and the top FolderState. Row taps toggle
 * selection, open a subfolder or preview files; goBack restores the parent folder from its cached
 * list.
 */
package com.galvonex.ui.viewHolder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.HeaderFooterUtils;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.list.FolderFileItem;
import com.melvenix.android.ui.list.FolderFileList;
import com.melvenix.android.ui.list.ListItem;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewholder.BaseViewHolder;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.FileShareUtil;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.FolderState;
import com.galvonex.ui.activity.KdNormalFileListActivity;
import com.galvonex.ui.presenter.FileListPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Registered with the presenter as its FileOperateListener, so every searchByKeyword result
 * returns through onFilesOperated or onError.
 */
public class FileListViewHolder extends BaseViewHolder implements FileListPresenter.FileOperateListener {
    private KdNormalFileListActivity activity;
    private RecyclerView recyclerView;
    private LoadingFooter loadingFooter;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    private FileListPresenter presenter;
    private FolderFileList fileAdapter;
    /**
     * The top entry is the folder on screen and the bottom entry is the folder from the "folderId"
     * extra, so popping the bottom entry in goBack means leaving the screen.
     */
    private Stack<FolderState> folderStack;
    private KdFileMainViewHolder.FileType fileType;
    /**
     * When true, a tap on a file row (not on its check or image views) toggles selection instead
     * of opening the file; the constructor replaces the default with the intent's value.
     */
    private boolean selectFileMode = true;
    private boolean wpsShareMode = false;
    /**
     * Passed to addMarkedItemsWithFileType on every load, and returned to the caller in
     * finishWithResult.
     */
    private List<KdFileInfo> selectedFiles;
    private LinearLayout emptyView;
    /**
     * Checks the tapped child view's id first: the check box and the left check icon toggle
     * selection, and the image opens the file even for a folder. Only a tap elsewhere on the row
     * opens a folder, then selects or opens a file depending on selectFileMode.
     */
    private BaseRecyclerItemHolder.ItemClickListener itemClickListener = new BaseRecyclerItemHolder.ItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            // Drops positions that no longer map to a file, for example a tap that arrives just
            // after requestFileList cleared the list for a first page.
            if (fileAdapter.isEmpty() || position >= fileAdapter.size()) {
                return;
            }
            KdFileInfo fileInfo = fileAdapter.getFileInfo(position);
            int viewId = itemView.getId();
            if (viewId == R.id.item_check) {
                toggleSelect(position);
            } else if (viewId == R.id.item_image) {
                if (fileInfo != null) {
                    openFile(fileInfo);
                }
            } else if (viewId == R.id.left_check_icon) {
                toggleSelect(position);
            } else if (fileInfo.isFolder()) {
                openFolder(fileInfo);
            } else if (selectFileMode) {
                toggleSelect(position);
            } else {
                openFile(fileInfo);
            }
        }
    };
    /**
     * Updated in onScrolled and read in onScrollStateChanged to decide whether to load the next
     * page.
     */
    private int lastVisiblePosition;
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Stops a second request while one is in flight, and stops requests for a folder
            // already marked fully loaded by showLoadEnd.
            if (getLoadState() == LoadingFooter.State.Loading || getLoadState() == LoadingFooter.State.TheEnd) {
                return;
            }

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();

            // load the next page once scrolling stops on the last item
            if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition == totalItemCount - 1) {
                // The page requested is the top FolderState's pageNum, which onFilesOperated
                // advances after each non-empty result.
                loadPage(requestTypeOf(fileType));
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // lastVisiblePosition is tracked on every scroll for the paging check in
            // onScrollStateChanged.
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so this first branch already handles
            // the one-column grid set in initView; with any other layout manager the position
            // stays unchanged.
            if(layoutManager instanceof LinearLayoutManager){
                lastVisiblePosition =
                        ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
            }else if(layoutManager instanceof GridLayoutManager){
                lastVisiblePosition =
                        ((GridLayoutManager)layoutManager).findLastVisibleItemPosition();
            }
        }
    };
    /**
     * Starts from the "selectSize" extra, not from selectedFiles.size(), and toggleSelect compares
     * it with the limit of 10.
     */
    private int selectedCount = 0;

    /**
     * Reads launch options only; no views are looked up here, because that happens in initView.
     */
    public FileListViewHolder(KdNormalFileListActivity activity) {
        this.activity = activity;
        selectFileMode = activity.getIntent().getBooleanExtra("selectFileMode", true);
        wpsShareMode = activity.getIntent().getBooleanExtra(
                "wpsShare", false);
        int requestType = activity.getIntent().getIntExtra("requestType", 0);
        fileType = fileTypeFromRequest(requestType);
        selectedCount = this.activity.getIntent().getIntExtra("selectSize", selectedCount);
        // A missing "fileList" extra becomes an empty list, so toggleSelect and the adapter can
        // add to it without a null check.
        selectedFiles = (List<KdFileInfo>) this.activity.getIntent().getSerializableExtra("fileList");
        if (selectedFiles == null) {
            selectedFiles = new ArrayList<>();
        }
        fileAdapter = new FolderFileList(selectFileMode);
        folderStack = new Stack<>();
        // Root folder state built from the "folderId" extra.
        folderStack.add(new FolderState(activity.getIntent().getStringExtra("folderId")));
        presenter = new FileListPresenter();
        presenter.setActionListener(this);
    }

    /**
     * Pushes a state for the tapped folder and requests its listing; the parent's loaded files
     * stay in its own FolderState so goBack can redraw them without a request.
     */
    private void openFolder(KdFileInfo fileInfo) {
        folderStack.add(new FolderState(fileInfo.getTpFileId()));
        activity.getTitleBar().setTopTitle(fileInfo.getFileName());
        requestFileList(requestTypeOf(fileType));
    }

    /**
     * Matches on getTpOrFileId ignoring case rather than on the object itself, so a file passed in
     * through the intent still matches the freshly loaded entry for the same id; returns -1 when
     * nothing matches.
     */
    private int indexOfFile(List<KdFileInfo> list, KdFileInfo fileInfo) {
        for (KdFileInfo kdFileInfo : list) {
            if (kdFileInfo.getTpOrFileId().equalsIgnoreCase(fileInfo.getTpOrFileId())) {
                return list.indexOf(kdFileInfo);
            }
        }
        return -1;
    }

    /**
     * Maps request type 1, 2 and 3 to my, shared and public files; 0 (the constructor's default)
     * and any other value give my files.
     */
    private KdFileMainViewHolder.FileType fileTypeFromRequest(int requestType) {
        switch (requestType) {
            case 1:
                return KdFileMainViewHolder.FileType.TYPE_MYFILE;
            case 2:
                return KdFileMainViewHolder.FileType.TYPE_SHARE_FILE;
            case 3:
                return KdFileMainViewHolder.FileType.TYPE_PUBLIC_FILE;
        }
        return KdFileMainViewHolder.FileType.TYPE_MYFILE;
    }

    /**
     * Depends on loadingFooter, which is created in initView, so it can only be used after
     * initView.
     */
    private LoadingFooter.State getLoadState() {
        return loadingFooter.getState();
    }

    /**
     * Inverse of fileTypeFromRequest for the request sent to the presenter: shared gives 2, public
     * gives 3, anything else gives 1.
     */
    private int requestTypeOf(KdFileMainViewHolder.FileType fileType) {
        if (fileType == KdFileMainViewHolder.FileType.TYPE_SHARE_FILE) {
            return 2;
        } else if (fileType == KdFileMainViewHolder.FileType.TYPE_PUBLIC_FILE) {
            return 3;
        }
        return 1;
    }

    /**
     * In share mode the file's share path is returned to the caller and the screen closes; if no
     * path is available, a downloading preview is started for a result with request code 20.
     */
    private void openFile(KdFileInfo kdFileInfo) {
        if (kdFileInfo == null) {
            return;
        }
        if (wpsShareMode) {
            String path = FileShareUtil
                    .getShareFilePath(kdFileInfo);
            if (path != null) {
                Intent i = new Intent();
                i.putExtra("extra_share_file", path);
                activity.setResult(Activity.RESULT_OK, i);
                activity.finish();
            } else {
                previewFileForResult(kdFileInfo, 20);
            }
            return;
        }
        // Whether a file is an image is decided by the icon chosen for its extension, the same
        // test previewImages uses to build the gallery.
        int fileResType = ImageUitls.getFileIcon(kdFileInfo.getFileExt(), false);
        if (fileResType == R.drawable.file_tip_img_big) {
            previewImages(kdFileInfo);
        } else {
            previewFile(kdFileInfo);
        }
    }

    private void previewFile(KdFileInfo fileInfo) {
        Intent intent = new Intent(activity, FilePreviewActivity.class);
        intent.putExtra("previewfile", fileInfo);
        activity.startActivity(intent);
    }

    /**
     * startDownload and wpsShare are passed to the preview; its result comes back to the activity
     * under the given request code.
     */
    private void previewFileForResult(KdFileInfo fileInfo, int result) {
        Intent intent = new Intent(activity, FilePreviewActivity.class);
        intent.putExtra("previewfile", fileInfo);
        intent.putExtra("wpsShare",
                wpsShareMode);
        intent.putExtra("startDownload", true);
        activity.startActivityForResult(intent, result);
    }

    /**
     * Builds the gallery from every image row loaded so far, in list order, and opens it at the
     * tapped file. Example: rows [doc, a.png, b.gif] tapped on b.gif give two images with start
     * index 1. Nothing opens if the tapped file's id isn't among them.
     */
    private void previewImages(KdFileInfo kdFileInfo) {
        if (!fileAdapter.isEmpty()) {
            ArrayList<ImageInfo> paths = new ArrayList<>();
            int index = -1;
            for (ListItem item : fileAdapter.getItems()) {
                KdFileInfo info = ((FolderFileItem) item).getFileInfo();
                if (info != null && ImageUitls.getFileIcon(info.getFileExt(), false) == R.drawable.file_tip_img_big) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.idOnServer = info.getFileId();
                    // The extension is lowercased first, so "GIF" and "gif" both set the gif flag.
                    if (info.getFileExt().toLowerCase().endsWith("gif")) {
                        imageInfo.isGifType = 1;
                    } else {
                        imageInfo.isGifType = 0;
                    }
                    imageInfo.mSize = info.getFileLength();
                    // Images are marked as server-side and identified by idOnServer and mSize
                    // rather than by a local path.
                    imageInfo.fromServer = 1;
                    paths.add(imageInfo);
                    if (kdFileInfo.getFileId().equals(info.getFileId())) {
                        index = paths.size() - 1;
                    }
                }
            }
            if (index >= 0) {
                MultiImagesFrameActivity.launch(activity,"", paths, index);
            }
        }
    }

    /**
     * Sets isLoadAll on the top folder so goBack can restore the TheEnd footer. pageNum is still 1
     * only when no page has returned files, so the empty view appears only for a folder with no
     * files at all.
     */
    private void showLoadEnd(boolean empty) {
        setFooterState(LoadingFooter.State.TheEnd);
        if (1 == folderStack.peek().pageNum && empty) {
            emptyView.setVisibility(View.VISIBLE);
        }
        folderStack.peek().isLoadAll = true;
    }

    private void loadPage(int cmd) {
        requestFileList(cmd);
    }

    /**
     * The offset comes from the top folder's pageNum: page 1 asks for items 0–19 and page 3 for
     * items 40–59. A pageNum of 1 or less also clears the list first, so a folder's first page
     * never appends to the previous folder's rows.
     */
    private void requestFileList(int cmd) {
        setFooterState(LoadingFooter.State.Loading);
        emptyView.setVisibility(View.GONE);
        if (folderStack.peek().pageNum <= 1) {
            fileAdapter.clear();
            headerFooterAdapter.notifyDataSetChanged();
        }
        presenter.searchByKeyword(folderStack.peek().pFolderId, cmd, (folderStack.peek().pageNum - 1) * 20, 20);
    }

    /**
     * Removes the file if its id is already selected. Otherwise it adds the file, unless
     * selectedCount has reached 10, in which case a toast is shown and nothing changes. After each
     * change the send button in the title bar is updated.
     */
    private void toggleSelect(int position) {
        KdFileInfo fileInfo = fileAdapter.getFileInfo(position);
        int index;
        if ((index = indexOfFile(selectedFiles, fileInfo)) >= 0) {
            selectedFiles.remove(index);
            fileAdapter.getItem(position).setChecked(false);
            selectedCount--;
        } else {
            if (10 == selectedCount) {
                ToastUtils2.showShortToast(activity, R.string.choose_at_most_10);
                return;
            }
            selectedFiles.add(fileInfo);
            fileAdapter.getItem(position).setChecked(true);
            selectedCount++;
        }
        updateSelectCount(selectedCount);
    }

    /**
     * For TheEnd, the "no more files" text is shown only when more than 8 rows are loaded; shorter
     * lists get a blank footer.
     */
    private void setFooterState(LoadingFooter.State state) {
        loadingFooter.setState(state);
        if (LoadingFooter.State.TheEnd == state) {
            if (fileAdapter.size() > 8) {
                loadingFooter.setTextRes(R.string.file_chat_nomorefile);
            } else {
                loadingFooter.setText("");
            }
        }
    }

    /**
     * Used by goBack, where the restored list can be empty; a null item list counts as empty.
     */
    private void updateEmptyView() {
        List<ListItem> items = fileAdapter.getItems();
        if (items != null && items.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Zero disables the send button and shows the plain label; any other count enables it with the
     * count in the label, for example file_send_size formatted with 3.
     */
    private void updateSelectCount(int count) {
        if (count == 0) {
            activity.getTitleBar().getTopRightBtn().setEnabled(false);
            activity.getTitleBar().setRightBtnText(R.string.file_send);
        } else {
            activity.getTitleBar().getTopRightBtn().setEnabled(true);
            activity.getTitleBar().setRightBtnText(activity.getString(R.string.file_send_size, count));
        }
    }

    /**
     * Must run before any load or callback, because it creates loadingFooter, headerFooterAdapter
     * and emptyView, which requestFileList, setFooterState and showLoadEnd use.
     */
    @Override
    public void initView() {
        recyclerView = activity.findViewById(R.id.fileListRv);
        // A grid with one column, so the rows lay out like a plain list.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
        recyclerView.setOnScrollListener(scrollListener);

        RecyclerViewAdapter adapter = new RecyclerViewAdapter(activity, itemClickListener);
        adapter.setItems(fileAdapter.getItems());
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        loadingFooter = new LoadingFooter(activity);
        loadingFooter.setTextColor(activity.getResources().getColor(R.color.fc2));
        recyclerView.setAdapter(headerFooterAdapter);
        HeaderFooterUtils.addFooterIfAbsent(
                recyclerView, loadingFooter.getView());

        // The search bar and the header are hidden; this screen only browses a folder.
        activity.findViewById(R.id.search_layout).setVisibility(View.GONE);
        activity.findViewById(R.id.ll_myfile_header).setVisibility(View.GONE);
        emptyView = activity.findViewById(R.id.fag_nofile_view);

        updateSelectCount(selectedCount);

        // Resets the root folder to page 1, so the first request clears the list and asks for
        // offset 0.
        folderStack.peek().pageNum = 1;
        requestFileList(requestTypeOf(fileType));
    }

    /**
     * Returns false once the root state has been popped, telling the caller to leave. Otherwise it
     * redraws the parent from its cached fileInfoList with the current selection marks and
     * restores its footer from isLoadAll. The parent's pageNum is kept, so scrolling continues
     * with its next page.
     */
    public boolean goBack() {
        folderStack.pop();
        if (folderStack.isEmpty()) {
            return false;
        } else {
            fileAdapter.clear();
            fileAdapter.addMarkedItemsWithFileType(folderStack.peek().fileInfoList, selectedFiles, fileType);
            updateEmptyView();
            setFooterState(folderStack.peek().isLoadAll ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);
            headerFooterAdapter.notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Returns the current selection, together with the pLink and type extras echoed from the
     * launching intent.
     */
    public void finishWithResult(int result) {
        Intent intent = new Intent();
        intent.putExtra("fileList", (Serializable) selectedFiles);
        intent.putExtra("pLink", activity.getIntent().getBooleanExtra("pLink", false));
        intent.putExtra("type", activity.getIntent().getStringExtra("type"));
        activity.setResult(result, intent);
        activity.finish();
    }

    /**
     * Puts the footer back to Idle without changing pageNum, so the next stop at the bottom of the
     * list asks for the same page again.
     */
    @Override
    public void onError(String message, int status) {
        if (MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }
        setFooterState(LoadingFooter.State.Idle);
    }

    /**
     * A null or empty result ends paging. Otherwise the files are cached in the top folder,
     * pageNum advances, and a page shorter than 20 also ends paging. Example: 20 files and then 7
     * leave pageNum at 3, 27 rows and a TheEnd footer.
     */
    @Override
    public void onFilesOperated(List<KdFileInfo> fileInfos, String keyword, int page) {
        if (MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }
        if (fileInfos == null || fileInfos.isEmpty()) {
            showLoadEnd(true);
        } else {
            // Cached so goBack can redraw this folder without a new request.
            folderStack.peek().fileInfoList.addAll(fileInfos);
            folderStack.peek().pageNum++;
            int preSize = fileAdapter.size();
            fileAdapter.addMarkedItemsWithFileType(fileInfos, selectedFiles, fileType);
            if (fileInfos.size() < 20) {
                showLoadEnd(false);
            } else {
                setFooterState(LoadingFooter.State.Idle);
            }
            if (preSize >= 20) {
                // No row precedes the files in the wrapping adapter, so new rows start at preSize;
                // smaller lists are redrawn in full.
                headerFooterAdapter.notifyItemRangeInserted(preSize, fileInfos.size());
            } else {
                headerFooterAdapter.notifyDataSetChanged();
            }
        }
    }
}
