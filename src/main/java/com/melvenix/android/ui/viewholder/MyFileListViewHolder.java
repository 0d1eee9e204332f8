/*
 * Drives a file-list screen that shows the user's documents, images and other files in tabs, or
 * one merged list of a person's files, with paging, multi-select and share-back. initView wires
 * the views and opens the first tab. switchTab either restores a tab's cached rows or requests
 * page 1 through the presenter. The presenter answers in onFilesLoaded, which appends to that
 * tab's list, advances its page and saves the rows under a key; scrolling to the last row while
 * idle asks for the next page. On failure, rows saved under the same key are looked up and arrive
 * in onListLoaded. The constructor and then initView must run before anything else, because the
 * adapter, footer and views are created there.
 */
package com.melvenix.android.ui.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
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
import com.melvenix.android.ui.viewmodel.FileManagePresenter;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.DimenUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.message.openserver.FileQueryRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.MyFileListActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.FileShareUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * 我的档案
 */
@NBSInstrumented
public class MyFileListViewHolder extends BaseViewHolder implements View.OnClickListener
        , FileManagePresenter.ResultCallback<List<KdFileInfo>>, FileManagePresenter.FileListener {

    /**
     * Cache-key prefixes chosen by request type in getRequestTypePrefix; makeKey joins one with a
     * tab suffix, e.g. "upload" + "doc" gives "uploaddoc".
     */
    private final String uploadType = "upload";
    private final String downloadType = "download";
    private final String collectType = "collect";

    /**
     * Tab suffixes for cache keys; TYPE_ALL and TYPE_NONE map to no suffix.
     */
    private final String docType = "doc";
    private final String imgType = "img";
    private final String otherType = "other";

    private MyFileListActivity activity;
    private FileManagePresenter presenter;

    /**
     * Read from the "selectFileMode" extra; when true a plain row tap toggles selection instead of
     * opening the file, and the send bar stays visible.
     */
    private boolean selectMode;

    /**
     * parentInfo and personDetail only narrow the TYPE_ALL request; a non-null personDetail also
     * makes openPreview pass the file's encrypted flag.
     */
    private KdFileInfo parentInfo;
    private PersonDetail personDetail;

    /**
     * 是否需要选择文档
     */
    private boolean isWpsShare;

    /**
     * One grid manager serves every tab; updateTabs sets 3 spans for images and 1 span otherwise,
     * so non-image tabs lay out as a plain list.
     */
    private GridLayoutManager gridLayoutManager;
    /**
     * Rows currently on screen; the per-tab lists below hold each tab's full loaded data, and this
     * list is refilled from one of them on every tab switch.
     */
    private FolderFileList folderFileList;
    private RequestType requestType;
    private RecyclerView.ItemDecoration itemDecoration;

    private RecyclerView recyclerView;
    private HeaderAndFooterRecyclerViewAdapter wrapperAdapter;
    private LoadingFooter loadingFooter;
    private View headerView;
    private TextView sendFileBtn;
    private TextView sendFileSecretBtn;
    private TextView selectCountText;
    private TextView searchDocText;
    private TextView searchImgText;
    private TextView searchOtherText;
    private View chooseDocView;
    private View chooseImgView;
    private View chooseOtherView;
    private LinearLayout contentLayout;
    private TextView noFileHintText;
    private ImageView noFileImage;
    private LinearLayout linearSendFile;

    /**
     * Starts as TYPE_NONE so the first switchTab call is never skipped by its same-tab check.
     */
    private FileType currentType = FileType.TYPE_NONE;

    /**
     * Per-tab "no more pages" flags set in handleEndState; switchTab reads them to restore the end
     * footer instead of Idle.
     */
    private boolean allEnd;
    private boolean docEnd;
    private boolean imgEnd;
    private boolean otherEnd;

    /**
     * Next page to request for each tab; starts at 1, rises only after a non-empty page in
     * onFilesLoaded, and is reset to 1 when a tab is opened with no cached rows.
     */
    private int allPage = 1;
    private int docPage = 1;
    private int imgPage = 1;
    private int otherPage = 1;

    /**
     * pos indexes folderFileList; the range check drops clicks that arrive after the list was
     * cleared or replaced.
     */
    private BaseRecyclerItemHolder.ItemClickListener itemClickListener = new BaseRecyclerItemHolder.ItemClickListener() {
        @Override
        public void onItemClick(View view, int pos) {
            if (folderFileList.isEmpty() || pos >= folderFileList.size()) return;
            KdFileInfo information = folderFileList.getFileInfo(pos);
            int id = view.getId();
            switch (id) {
                // The thumbnail always opens the file and the check areas always toggle; any other
                // part of the row follows selectMode.
                case R.id.item_image:
                    onFileClick(information);
                    break;
                case R.id.left_check_icon:
                case R.id.item_check:
                    toggleSelect(pos);
                    break;
                default:
                    if (selectMode)
                        toggleSelect(pos);
                    else
                        onFileClick(information);
                    break;
            }
        }
    };

    /**
     * Written by onScrolled and read when scrolling stops, so the idle check uses the last frame's
     * position.
     */
    private int lastVisiblePosition;
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // While a page is loading, or the tab has ended, nothing is requested, so repeated
            // idle events cannot send duplicate requests.
            LoadingFooter.State state = getLoadState();
            if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd)
                return;

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            // Only when the layout has children, the scroll has stopped and the last visible row
            // is the final adapter row does the next page of currentType load.
            if (visibleItemCount > 0
                    && newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisiblePosition == (totalItemCount - 1)) {
                //停止滑动且到达最后一项时加载下一页
                loadNextPage(currentType);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // GridLayoutManager is a subclass of LinearLayoutManager, so the grid used here is
            // handled by this first branch.
            if (layoutManager instanceof LinearLayoutManager) {//一般会执行在这
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
        }
    };

    //每个类型选中的文件位置集合
    private List<Integer> selectedDocPositions = new ArrayList<>();
    /**
     * Each set holds positions into the matching per-tab list, which sendSelectedFiles resolves;
     * the sets survive tab switches, so selections in several tabs are sent together.
     */
    private List<Integer> selectedImgPositions = new ArrayList<>();
    private List<Integer> selectedOtherPositions = new ArrayList<>();
    private List<Integer> selectedAllPositions = new ArrayList<>();

    //每个类型的文件
    private List<KdFileInfo> docFiles;
    /**
     * Each list grows with every loaded page and is emptied only when its tab requests page 1
     * again.
     */
    private List<KdFileInfo> imgFiles;
    private List<KdFileInfo> otherFiles;
    private List<KdFileInfo> allFiles;

    //文件类型改变的文件 用于缓存数据
    private List<KdFileInfo> changedFiles = new ArrayList<>();

    /**
     * Reads the mode extras, creates the presenter and registers this object for both its
     * callbacks; no views are touched until initView.
     */
    public MyFileListViewHolder(MyFileListActivity activity, RequestType requestType
            , KdFileInfo parentInfo, PersonDetail personDetail) {
        this.activity = activity;
        this.requestType = requestType;
        selectMode = activity.getIntent().getBooleanExtra("selectFileMode", false);
        isWpsShare = activity.getIntent().getBooleanExtra("wpsShare", false);
        this.parentInfo = parentInfo;
        this.personDetail = personDetail;

        int spanCount = 3;
        presenter = new FileManagePresenter();
        presenter.setResultCallback(this);
        presenter.setFileListener(this);
        folderFileList = new FolderFileList(selectMode);
        docFiles = new ArrayList<>();
        imgFiles = new ArrayList<>();
        otherFiles = new ArrayList<>();
        allFiles = new ArrayList<>();
        itemDecoration = new DividerGridItemDecoration(this.activity);
        gridLayoutManager = new GridLayoutManager(this.activity, spanCount);
        // Header and footer rows take the full row width, other rows one span; with 3 spans three
        // images share a line and the footer spans all 3. It reads wrapperAdapter, which exists
        // only after initView.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (wrapperAdapter.isHeaderPosition(position)
                        || wrapperAdapter.isFooterPosition(position))
                        ? gridLayoutManager.getSpanCount() : 1;
            }
        });
    }

    /**
     * For example TYPE_DOWNLOAD with TYPE_IMG gives "downloadimg"; TYPE_ALL with any tab gives an
     * empty prefix.
     */
    private String makeKey(FileType type) {
        return getRequestTypePrefix() + getTypeSuffix(type);
    }

    /**
     * Fills the page index and query type for a tab; any exception while building is printed and
     * null is returned.
     */
    private FileQueryRequest buildRequest(FileType type) {
        try {
            FileQueryRequest request = createRequest(requestType);
            if (request != null) {
                request.setPageIndex(getPageNumber(type));
                request.setQryType(getFileTypeParam(type));
            }
            return request;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Download and collect share one endpoint and differ only by setType; upload and all-files
     * each have their own. Every built request gets the same page size, sort direction and network
     * id.
     */
    private FileQueryRequest createRequest(RequestType requestType) throws JSONException {
        FileQueryRequest request = null;

        switch (requestType) {
            case TYPE_UPLOAD: {
                request = new FileQueryRequest("/docrest/doc/user/myDocs");
                request.setDocBoxId("0");
                request.setFilter(null);
                request.setSort(1);
                // In share mode the listing is restricted to the extensions held in the
                // share_file_ext string resource.
                if (isWpsShare) {
                    request.setFileExt(AppHelper.getString3(R.string.share_file_ext));
                }
                break;
            }
            case TYPE_DOWNLOAD: {
                request = new FileQueryRequest("/docrest/doc/user/showmydoc");
                request.setType("download");
                if (isWpsShare) {
                    request.setFileExt(AppHelper.getString3(R.string.share_file_ext));
                }
                break;
            }
            case TYPE_COLLECT: {
                request = new FileQueryRequest("/docrest/doc/user/showmydoc");
                request.setType("stow");
                if (isWpsShare) {
                    request.setFileExt(AppHelper.getString3(R.string.share_file_ext));
                }
                break;
            }
            case TYPE_ALL: {
                request = new FileQueryRequest("/docrest/doc/user/showalluploadfile");
                // Thread and dedicator filters are set only when the caller supplied them.
                if (parentInfo != null)
                    request.setThreadId(parentInfo.getGroupId());
                if (personDetail != null)
                    request.setDedicatorId(personDetail.wbUserId);
                break;
            }
        }
        if (request != null) {
            // 21 must match the threshold in onFilesLoaded, where a page with fewer than 21 rows
            // is taken as the last one.
            request.setPageSize(21);
            request.setDesc(true);
            request.setNetworkId(UserPrefs.getNetworkId());
        }
        return request;
    }

    private String getTypeSuffix(FileType type) {
        switch (type) {
            case TYPE_DOC:
                return docType;
            case TYPE_IMG:
                return imgType;
            case TYPE_OTHER:
                return otherType;
        }
        return "";
    }

    /**
     * loadingFooter is created in initView, so this fails if called earlier.
     */
    private LoadingFooter.State getLoadState() {
        return loadingFooter.getState();
    }

    /**
     * Asks the presenter for files under the same key cacheFiles saves with; results come back
     * through onListLoaded or onLoadError.
     */
    private void searchByKey(String key) {
        presenter.loadFiles(key, isWpsShare);
    }

    /**
     * 获取空数据时的提示资源id
     *
     * @param requestType 请求类型
     */
    private int getEmptyHintRes(RequestType requestType) {
        switch (requestType) {
            case TYPE_UPLOAD:
                return R.string.file_no_upload;
            case TYPE_DOWNLOAD:
                return R.string.file_no_download;
            case TYPE_COLLECT:
                return R.string.file_no_collection;
            case TYPE_ALL:
                return R.string.file_no_persons;
            default:
                return 0;
        }
    }

    /**
     * TYPE_NONE falls back to page 1.
     */
    private int getPageNumber(FileType type) {
        switch (type) {
            case TYPE_DOC:
                return docPage;
            case TYPE_IMG:
                return imgPage;
            case TYPE_OTHER:
                return otherPage;
            case TYPE_ALL:
                return allPage;
            default:
                return 1;
        }
    }

    /**
     * Query-type code sent to the server; tabs without a code, including TYPE_ALL, send -1.
     */
    private int getFileTypeParam(FileType type) {
        switch (type) {
            case TYPE_DOC:
                return 0;
            case TYPE_IMG:
                return 1;
            case TYPE_OTHER:
                return 4;
            default:
                return -1;
        }
    }

    private String getRequestTypePrefix() {
        switch (requestType) {
            case TYPE_UPLOAD:
                return uploadType;
            case TYPE_DOWNLOAD:
                return downloadType;
            case TYPE_COLLECT:
                return collectType;
            default:
                return "";
        }
    }

    /**
     * Request codes tag each presenter call so responses can be matched to a tab; onFilesLoaded
     * and handleEndState switch on these same numbers, and TYPE_NONE's -1 never matches a
     * response.
     */
    private int getRequestCode(FileType type) {
        switch (type) {
            case TYPE_DOC:
                return 5;
            case TYPE_IMG:
                return 6;
            case TYPE_OTHER:
                return 7;
            case TYPE_ALL:
                return 8;
            default:
                return -1;
        }
    }

    /**
     * In share mode a file that yields a share string is returned to the caller at once; otherwise
     * it opens in a preview started with request code 4 and startDownload set. Outside share mode,
     * files whose icon is the image icon open in the gallery, all others in the single-file
     * preview.
     */
    private void onFileClick(KdFileInfo info) {
        if (info == null) return;

        if (isWpsShare) {
            String shareString = FileShareUtil.getShareString(info);
            if (shareString != null) {
                Intent intent = new Intent();
                intent.putExtra("extra_share_file", shareString);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else {
                openPreviewForResult(info, 4);
            }

            return;
        }

        int icon = ImageUitls.getFileIcon(info.getFileExt(), false);
        if (icon == R.drawable.file_tip_img_big) {
            openImagePreview(info);
        } else {
            openPreview(info);
        }
    }

    private void openPreview(KdFileInfo info) {
        Intent intent = new Intent(activity, FilePreviewActivity.class);
        intent.putExtra("previewfile", info);
        if (null != personDetail) {
            intent.putExtra("Extra_File_Is_Encrypted", info.isEncrypted());
        }
        activity.startActivity(intent);
    }

    private void openPreviewForResult(KdFileInfo info, int requestCode) {
        Intent intent = new Intent(activity, FilePreviewActivity.class);
        intent.putExtra("previewfile", info);
        intent.putExtra("wpsShare", isWpsShare);
        intent.putExtra("startDownload", true);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Gathers every image row of the visible list, in list order, and opens the gallery at the
     * clicked one. For rows [doc, A, doc, B], tapping B builds [A, B] with cur = 1. If the clicked
     * file is not among them, cur stays -1 and nothing opens.
     */
    private void openImagePreview(KdFileInfo information) {
        if (!folderFileList.isEmpty()) {
            ArrayList<ImageInfo> list = new ArrayList<>();
            int cur = -1;
            for (ListItem item : folderFileList.getItems()) {
                KdFileInfo info = ((FolderFileItem) item).getFileInfo();
                if (info != null && ImageUitls.getFileIcon(info.getFileExt(), false) == R.drawable.file_tip_img_big) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.idOnServer = info.getFileId();
                    // GIFs are recognised by a case-insensitive "gif" ending on the extension.
                    if (info.getFileExt().toLowerCase().endsWith("gif")) {
                        imageInfo.isGifType = 1;
                    } else {
                        imageInfo.isGifType = 0;
                    }
                    imageInfo.mSize = info.getFileLength();
                    imageInfo.fromServer = 1;
                    list.add(imageInfo);
                    if (information.getFileId().equals(info.getFileId())) {
                        cur = list.size() - 1;
                    }
                }
            }
            if (cur >= 0) {
                MultiImagesFrameActivity.launchWithOptions(activity, "", list, cur, false, false);
            }
        }
    }

    /**
     * Always shows the end footer and sets the tab's end flag. The empty hint appears only when
     * hasLoadedAll is true and the tab's page is still 1; since pages advance only after non-empty
     * results, that means the very first request returned nothing. switchTab passes false so
     * restoring a tab never shows the hint.
     */
    private void handleEndState(int requestCode, boolean hasLoadedAll) {
        setFooterState(currentType, LoadingFooter.State.TheEnd);
        switch (requestCode) {
            case 5:
                if (docPage == 1 && hasLoadedAll)
                    showEmptyState();
                docEnd = true;
                break;
            case 6:
                if (imgPage == 1 && hasLoadedAll)
                    showEmptyState();
                imgEnd = true;
                break;
            case 7:
                if (otherPage == 1 && hasLoadedAll)
                    showEmptyState();
                otherEnd = true;
                break;
            case 8:
                if (allPage == 1 && hasLoadedAll)
                    showEmptyState();
                allEnd = true;
                break;
        }
    }

    /**
     * Uses the tab's page counter, which onFilesLoaded has already advanced past the last loaded
     * page.
     */
    private void loadNextPage(FileType type) {
        FileQueryRequest request = buildRequest(type);
        requestPage(request, type);
    }

    /**
     * On page 1 the visible list is cleared before the request, so a fresh load never shows
     * another tab's rows; so is the tab's own list, which holds at most the cached files then.
     */
    private void requestPage(FileQueryRequest request, FileType type) {
        setFooterState(type, LoadingFooter.State.Loading);
        if (getPageNumber(type) <= 1) {
            folderFileList.clear();
            if (type == FileType.TYPE_DOC) {
                docFiles.clear();
            } else if (type == FileType.TYPE_IMG) {
                imgFiles.clear();
            } else if (type == FileType.TYPE_OTHER) {
                otherFiles.clear();
            } else if (type == FileType.TYPE_ALL) {
                allFiles.clear();
            }
            // The wrapper is told about the clear before the request goes out, so no stale rows
            // stay on screen while it loads.
            wrapperAdapter.notifyDataSetChanged();
        }
        presenter.sendRequest(request, getRequestCode(type));
    }

    private void cacheFiles(List<KdFileInfo> list, String key) {
        presenter.saveFiles(list, key);
    }

    /**
     * position indexes both folderFileList and the tab's list, because the visible rows are filled
     * from that list in the same order.
     */
    private void toggleSelect(int position) {
        List<Integer> selectedPositions = getSelectedPositions();
        if (selectedPositions.contains(position)) {
            // Removing by Integer.valueOf removes the value, not an index: with [4, 0] selected,
            // toggling 0 must leave [4], while remove(int) would drop the 4.
            selectedPositions.remove(Integer.valueOf(position));
            folderFileList.getItem(position).setChecked(false);
        } else {
            selectedPositions.add(position);
            folderFileList.getItem(position).setChecked(true);
        }
        // The counter shows the total over all four tabs, not just the visible one.
        int selectCount = selectedDocPositions.size() + selectedImgPositions.size()
                + selectedOtherPositions.size() + selectedAllPositions.size();
        selectCountText.setText(activity.getResources().getString(R.string.file_choose_bottom_myfile_select_count, selectCount));
    }

    /**
     * TYPE_ALL hides all three tab underlines. The manager is set again after its span count
     * changes so the list is laid out anew. currentType is updated last and is read by the item
     * decoration.
     */
    private void updateTabs(FileType type) {
        chooseDocView.setVisibility(type == FileType.TYPE_DOC ? View.VISIBLE : View.INVISIBLE);
        chooseImgView.setVisibility(type == FileType.TYPE_IMG ? View.VISIBLE : View.INVISIBLE);
        chooseOtherView.setVisibility(type == FileType.TYPE_OTHER ? View.VISIBLE : View.INVISIBLE);
        searchDocText.setTextColor(activity.getResources().getColor(type == FileType.TYPE_DOC ? R.color.fc5 : R.color.fc2));
        searchImgText.setTextColor(activity.getResources().getColor(type == FileType.TYPE_IMG ? R.color.fc5 : R.color.fc2));
        searchOtherText.setTextColor(activity.getResources().getColor(type == FileType.TYPE_OTHER ? R.color.fc5 : R.color.fc2));

        if (FileType.TYPE_IMG == type) {
            gridLayoutManager.setSpanCount(3);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            gridLayoutManager.setSpanCount(1);
            recyclerView.setLayoutManager(gridLayoutManager);
        }

        currentType = type;
    }

    /**
     * Reopening the shown tab does nothing. Otherwise the empty-state views are hidden first; a
     * tab with cached rows is redrawn with its checks and its saved footer state, and a tab
     * without rows restarts at page 1 and requests it.
     */
    private void switchTab(FileType type) {
        if (currentType == type) return;

        updateTabs(type);
        contentLayout.setVisibility(View.VISIBLE);
        noFileImage.setVisibility(View.GONE);
        noFileHintText.setVisibility(View.GONE);

        switch (type) {
            case TYPE_DOC: {
                if (docFiles != null && !docFiles.isEmpty()) {
                    folderFileList.clear();
                    folderFileList.addItemsCheckingPositions(docFiles, selectedDocPositions);
                    wrapperAdapter.notifyDataSetChanged();
                    if (docEnd)
                        handleEndState(getRequestCode(type), false);
                    else
                        setFooterState(type, LoadingFooter.State.Idle);
                } else {
                    docPage = 1;
                    FileQueryRequest request = buildRequest(type);
                    requestPage(request, type);
                }
                break;
            }
            case TYPE_IMG: {
                if (imgFiles != null && !imgFiles.isEmpty()) {
                    folderFileList.clear();
                    folderFileList.addItemsCheckingPositionsWithType(imgFiles, selectedImgPositions, 3);
                    wrapperAdapter.notifyDataSetChanged();
                    if (imgEnd)
                        handleEndState(getRequestCode(type), false);
                    else
                        setFooterState(type, LoadingFooter.State.Idle);
                } else {
                    imgPage = 1;
                    FileQueryRequest request = buildRequest(type);
                    requestPage(request, type);
                }
                break;
            }
            case TYPE_OTHER: {
                if (otherFiles != null && !otherFiles.isEmpty()) {
                    folderFileList.clear();
                    folderFileList.addItemsCheckingPositions(otherFiles, selectedOtherPositions);
                    wrapperAdapter.notifyDataSetChanged();
                    if (otherEnd)
                        handleEndState(getRequestCode(type), false);
                    else
                        setFooterState(type, LoadingFooter.State.Idle);
                } else {
                    otherPage = 1;
                    FileQueryRequest request = buildRequest(type);
                    requestPage(request, type);
                }
                break;
            }
            case TYPE_ALL: {
                if (allFiles != null && !allFiles.isEmpty()) {
                    folderFileList.clear();
                    folderFileList.addItemsCheckingPositions(allFiles, selectedAllPositions);
                    wrapperAdapter.notifyDataSetChanged();
                    if (allEnd)
                        handleEndState(getRequestCode(type), false);
                    else
                        setFooterState(type, LoadingFooter.State.Idle);
                } else {
                    allPage = 1;
                    FileQueryRequest request = buildRequest(type);
                    requestPage(request, type);
                }
                break;
            }
        }
    }

    /**
     * The end text appears only when more than 8 rows are shown; with 5 rows the footer is blank.
     * type only chooses between the picture text and the file text.
     */
    private void setFooterState(FileType type, LoadingFooter.State state) {
        loadingFooter.setState(state);
        if (LoadingFooter.State.TheEnd == state) {
            if (folderFileList.size() > 8) {
                if (FileType.TYPE_IMG == type) {
                    loadingFooter.setTextRes(R.string.file_chat_nomorepic);
                } else {
                    loadingFooter.setTextRes(R.string.file_chat_nomorefile);
                }
            } else {
                loadingFooter.setText("");
            }
        }
    }

    /**
     * The hint text follows the request type, not the current tab.
     */
    private void showEmptyState() {
        contentLayout.setVisibility(View.GONE);
        noFileImage.setVisibility(View.VISIBLE);
        noFileHintText.setVisibility(View.VISIBLE);
        noFileHintText.setText(getEmptyHintRes(requestType));
    }

    /**
     * Must run after the constructor and before any load: it builds the adapter, footer and header
     * that the callbacks and span lookup use, then opens the first tab.
     */
    @Override
    public void initView() {
        recyclerView = activity.findViewById(R.id.fileListRv);
        recyclerView.setOnScrollListener(scrollListener);
        recyclerView.addItemDecoration(itemDecoration);
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(activity, itemClickListener);
        adapter.setItems(folderFileList.getItems());
        wrapperAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);

        loadingFooter = new LoadingFooter(activity);
        loadingFooter.setTextColor(activity.getResources().getColor(R.color.fc2));

        View view = LayoutInflater.from(activity).inflate(R.layout.act_chatfile_listview_head, null);
        headerView = view.findViewById(R.id.header_content);

        recyclerView.setAdapter(wrapperAdapter);
        HeaderFooterUtils.addHeaderIfAbsent(recyclerView, view);
        HeaderFooterUtils.addFooterIfAbsent(recyclerView, loadingFooter.getView());
        // With no item animator, the many full-data-set refreshes redraw without animating.
        recyclerView.setItemAnimator(null);

        searchDocText = activity.findViewById(R.id.search_doc);
        searchImgText = activity.findViewById(R.id.search_img);
        searchOtherText = activity.findViewById(R.id.search_other);

        searchDocText.setOnClickListener(this);
        searchImgText.setOnClickListener(this);
        searchOtherText.setOnClickListener(this);

        chooseDocView = activity.findViewById(R.id.choose_doc);
        chooseImgView = activity.findViewById(R.id.choose_img);
        chooseOtherView = activity.findViewById(R.id.choose_other);

        contentLayout = activity.findViewById(R.id.content_layout);
        noFileHintText = activity.findViewById(R.id.no_file_hint_text);

        linearSendFile = activity.findViewById(R.id.linear_sendfile);
        noFileImage = activity.findViewById(R.id.no_file_image);
        sendFileBtn = activity.findViewById(R.id.myfile_sendFileBtn);
        sendFileSecretBtn = activity.findViewById(R.id.myfile_sendFileBtn_secret);
        selectCountText = activity.findViewById(R.id.tv_myfile_select_cunt);
        selectCountText.setText(activity.getResources().getString(R.string.file_choose_bottom_myfile_select_count, 0));
        sendFileBtn.setOnClickListener(this);
        sendFileSecretBtn.setOnClickListener(this);

        // The send bar is visible only in selection mode.
        if (!selectMode) {
            linearSendFile.setVisibility(View.GONE);
        }

        // The secret-send button and divider are hidden unless secret files are enabled for the
        // team and the caller allows them; the extra defaults to true.
        if (!TeamPrefs.isSecretFileEnabled()
                || !activity.getIntent().getBooleanExtra("extra_show_secfile", true)) {
            sendFileBtn.setText(AppHelper.getString3(R.string.act_multi_image_choose_tv_send_image_text));
            sendFileSecretBtn.setVisibility(View.GONE);
            activity.findViewById(R.id.view_divide).setVisibility(View.GONE);
        }


        // All-files and share screens show no search tabs or header.
        if (requestType == RequestType.TYPE_ALL || isWpsShare) {
            activity.findViewById(R.id.search_layout).setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
        } else
            headerView.setVisibility(View.VISIBLE);

        // All-files mode opens TYPE_ALL; every other mode opens the document tab.
        if (requestType == RequestType.TYPE_ALL) {
            switchTab(FileType.TYPE_ALL);
        } else {
            switchTab(FileType.TYPE_DOC);
        }
    }

    @Override
    public void onDestroy() {
        presenter.cancel();
    }

    //获取当前文件类型对应文件的选中文件位置集合
    public List<Integer> getSelectedPositions() {
        switch (currentType) {
            case TYPE_DOC:
                return selectedDocPositions;
            case TYPE_IMG:
                return selectedImgPositions;
            case TYPE_OTHER:
                return selectedOtherPositions;
        }
        return selectedAllPositions;
    }

    @Override
    public void onFilesLoaded(int requestCode, List<KdFileInfo> files) {
        if (files != null && !files.isEmpty()) {
            String key = null;
            switch (requestCode) {
                case 5:
                    docFiles.addAll(files);
                    docPage++;
                    key = makeKey(FileType.TYPE_DOC);
                    break;
                case 6:
                    imgFiles.addAll(files);
                    imgPage++;
                    key = makeKey(FileType.TYPE_IMG);
                    break;
                case 7:
                    otherFiles.addAll(files);
                    otherPage++;
                    key = makeKey(FileType.TYPE_OTHER);
                    break;
                // All-files pages leave key null, so they are never saved.
                case 8:
                    allFiles.addAll(files);
                    allPage++;
                    break;
            }
            // Each file is stamped with the key before saving; these are the same objects just
            // added to the tab list. changedFiles is a reused buffer cleared per page.
            if (!isWpsShare && key != null) {
                changedFiles.clear();
                for (KdFileInfo f : files) {
                    f.setFileType(key);
                    changedFiles.add(f);
                }
                cacheFiles(changedFiles, key);
            }
        }

        if (requestCode == getRequestCode(currentType)) {
            if (files != null && !files.isEmpty()) {
                int count = folderFileList.size();
                if (currentType == FileType.TYPE_IMG) {
                    folderFileList.addItemsWithType(files, 3);
                } else {
                    folderFileList.addAll(files);
                }
                // A short page ends the tab. With exactly 42 files, pages of 21 and 21 are
                // followed by an empty third page, which calls handleEndState with true, but page
                // is then 3, so no empty hint is shown.
                if (files.size() < 21) {
                    handleEndState(requestCode, false);
                } else {
                    setFooterState(currentType, LoadingFooter.State.Idle);
                }
                // Once at least one full page is shown, only the new rows are announced; the +1
                // skips the single header row at the top.
                if (count >= 21) {
                    wrapperAdapter.notifyItemRangeInserted(count + 1, files.size());
                } else {
                    wrapperAdapter.notifyDataSetChanged();
                }
            } else {
                handleEndState(requestCode, true);
            }
        }
    }

    @Override
    public void onFailed(int requestCode) {
        setFooterState(currentType, LoadingFooter.State.TheEnd);
        if (requestType != RequestType.TYPE_ALL && folderFileList.isEmpty())
            searchByKey(makeKey(currentType));
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.search_doc:
                switchTab(FileType.TYPE_DOC);
                SigninEventTracker.trackEvent("myfile_doc");
                break;
            case R.id.search_img:
                switchTab(FileType.TYPE_IMG);
                SigninEventTracker.trackEvent("myfile_img");
                break;
            case R.id.search_other:
                switchTab(FileType.TYPE_OTHER);
                SigninEventTracker.trackEvent("myfile_other");
                break;
            case R.id.myfile_sendFileBtn:
                sendSelectedFiles(false);
                break;
            case R.id.myfile_sendFileBtn_secret:
                sendSelectedFiles(true);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * With nothing selected a toast is shown and nothing is returned. Otherwise the selected files
     * are collected in the order documents, images, other, all, each marked with the chosen
     * encryption flag, and handed back to the caller in the "fileList" extra before the screen
     * closes.
     */
    public void sendSelectedFiles(boolean isEncrypt) {
        if (selectedDocPositions.isEmpty()
                && selectedImgPositions.isEmpty()
                && selectedOtherPositions.isEmpty()
                && selectedAllPositions.isEmpty()) {
            ToastUtils2.showShortToast(activity, activity.getString(R.string.toast_38));
            return;
        }
        ArrayList<KdFileInfo> fileList = new ArrayList<>();
        for (int pos : selectedDocPositions) {
            KdFileInfo kdFileInfo = docFiles.get(pos);
            kdFileInfo.setEncrypted(isEncrypt);
            fileList.add(kdFileInfo);
        }

        for (int pos : selectedImgPositions) {
            KdFileInfo kdFileInfo = imgFiles.get(pos);
            kdFileInfo.setEncrypted(isEncrypt);
            fileList.add(kdFileInfo);
        }

        for (int pos : selectedOtherPositions) {
            KdFileInfo kdFileInfo = otherFiles.get(pos);
            kdFileInfo.setEncrypted(isEncrypt);
            fileList.add(kdFileInfo);
        }

        for (int pos : selectedAllPositions) {
            KdFileInfo kdFileInfo = allFiles.get(pos);
            kdFileInfo.setEncrypted(isEncrypt);
            fileList.add(kdFileInfo);
        }
        Intent intent = new Intent();
        intent.putExtra("fileList", fileList);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onFolderFilesLoaded(int requestCode, List<KdFileInfo> files, int stringRes, int color) {

    }

    @Override
    public void onReadStatusLoaded(int requestCode, List<KdFileInfo> files, List<KdFileInfo> allFiles) {

    }

    /**
     * A failed lookup of saved rows shows the empty hint.
     */
    @Override
    public void onLoadError(String type) {
        showEmptyState();
    }

    @Override
    public void onListLoaded(String type, List<KdFileInfo> files) {
        if (makeKey(currentType).equals(type)) {
            if (currentType == FileType.TYPE_IMG) {
                imgFiles.addAll(files);
                folderFileList.addItemsWithType(files, 3);
            } else {
                if (currentType == FileType.TYPE_DOC) {
                    docFiles.addAll(files);
                } else if (currentType == FileType.TYPE_OTHER) {
                    otherFiles.addAll(files);
                } else if (currentType == FileType.TYPE_ALL) {
                    allFiles.addAll(files);
                }
                folderFileList.addAll(files);
            }
            if (!folderFileList.isEmpty()) {
                wrapperAdapter.notifyDataSetChanged();
            } else {
                showEmptyState();
            }
        }
    }

    /**
     * Selects the server endpoint, the empty hint and the cache-key prefix.
     */
    public enum RequestType {
        TYPE_UPLOAD, TYPE_DOWNLOAD, TYPE_COLLECT, TYPE_ALL
    }

    /**
     * TYPE_NONE only marks the state before the first tab is opened.
     */
    public enum FileType {
        TYPE_DOC, TYPE_IMG, TYPE_OTHER, TYPE_ALL, TYPE_NONE
    }

    /**
     * Adds spacing only in the image grid; every other tab gets no offsets.
     */
    public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing = 0;

        public DividerGridItemDecoration(Context context) {
            super();
            // The gap is 4 dp converted to pixels for the device.
            spacing = DimenUtils.toPx(context, 4.0F);
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            int totalCount = gridLayoutManager.getSpanCount();
            int itemCount = parent.getAdapter().getItemCount();
            // Position 0 and the last adapter position, which are outside the file cells, get no
            // offset, and neither does any row outside the image tab.
            if (itemPosition == 0 || (itemPosition + 1) == itemCount || currentType != FileType.TYPE_IMG) {
                return;
            }

            outRect.bottom = spacing;
            // Positions that divide evenly by the span count get a gap on both sides and the rest
            // only on the left; with 3 spans, positions 3 and 6 get both sides while 4 and 5 get
            // the left gap only.
            if (itemPosition % totalCount == 0) {
                outRect.left = spacing;
                outRect.right = spacing;
            } else {
                outRect.left = spacing;
                outRect.right = 0;
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        }
    }
}
