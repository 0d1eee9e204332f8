/*
 * Drives a file-list screen that pages files from the server into a RecyclerView, split into
 * document, image and other tabs, and lets the user pick files to return to the calling screen.
 * Tab clicks go through switchType, which either redraws a tab from its cached FileListState or
 * resets it and calls requestPage. The presenter answers through onFilesLoaded or onFailed, and a
 * failed request with nothing shown falls back to refreshCache, answered through onListLoaded or
 * onLoadError. Scrolling to the last row while the footer is idle requests the next page.
 * pageStates, currentType, fileListModel and the loading footer are shared by all these callbacks,
 * so initView must run first because it creates the adapter and footer they use.
 */
package com.galvonex.ui.viewHolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.melvenix.android.ui.viewholder.BaseViewHolder;
import com.melvenix.android.ui.viewmodel.FileManagePresenter;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.DimenUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.message.openserver.FileQueryRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.FileShareUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.FileListState;
import com.galvonex.ui.activity.KdMyFileListActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * View holder for the activity's file list; it is both the presenter's result callback and its
 * file listener, so every network and cache result comes back into this class.
 */
@NBSInstrumented
public class KdMyFileListViewHolder extends BaseViewHolder implements View.OnClickListener,
        FileManagePresenter.ResultCallback<List<KdFileInfo>>, FileManagePresenter.FileListener {

    /**
     * Selects which server query buildRequest builds and which empty-state text showEmptyView
     * uses.
     */
    public enum RequestType {
        TYPE_UPLOAD, TYPE_DOWNLOAD, TYPE_COLLECT, TYPE_ALL
    }

    /**
     * One value per tab; TYPE_ALL is the single list used for TYPE_ALL requests, and TYPE_NONE is
     * only the starting value of currentType.
     */
    public enum FileType {
        TYPE_DOC, TYPE_IMG, TYPE_OTHER, TYPE_ALL, TYPE_NONE
    }

    /**
     * Combined by buildCacheKey into cache keys, request tag first and tab suffix second.
     */
    private final String uploadTag = "upload";
    private final String downloadTag = "download";
    private final String collectTag = "collect";
    private final String docTag = "doc";
    private final String imgTag = "img";
    private final String otherTag = "other";

    private KdMyFileListActivity activity;
    private KdFileInfo folderInfo;
    private PersonDetail personDetail;
    private String fromTag;
    private RequestType requestType;
    /**
     * Starts as TYPE_NONE so that the first switchType call from initView is never skipped by its
     * same-type check.
     */
    private FileType currentType = FileType.TYPE_NONE;

    // Data
    private FileManagePresenter presenter;
    /**
     * Rows currently shown; its item list is handed to the adapter in initView, so it is changed
     * in place and the adapter is then notified.
     */
    private FolderFileList fileListModel;
    /**
     * Per-tab paging state: files fetched so far, next page number and whether the last page was
     * reached; keyed by every FileType except TYPE_NONE.
     */
    private Map<FileType, FileListState> pageStates;

    // Layout & widgets
    private View headerView;
    private TextView noFileHintText;
    private TextView sendFileButton;
    private TextView sendSecretButton;
    private LinearLayout sendFileLayout;
    private LinearLayout contentLayout;
    private ImageView noFileImage;
    private TextView docTab;
    private TextView imgTab;
    private TextView otherTab;
    private View docIndicator;
    private View imgIndicator;
    private View otherIndicator;
    private RecyclerView recyclerView;
    private HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter;
    private LoadingFooter loadingFooter;
    /**
     * Last visible adapter position, updated in onScrolled and read in onScrollStateChanged to
     * detect reaching the end.
     */
    private int lastVisiblePosition;
    private RecyclerView.ItemDecoration itemDecoration;
    private GridLayoutManager gridLayoutManager;

    // Send file selection
    private boolean selectFileMode;
    private boolean wpsShare;
    private boolean fromJs;
    /**
     * Files picked so far, pre-filled from the "fileList" extra; matched to rows by indexOfFile
     * and returned by finishWithResult.
     */
    private List<KdFileInfo> selectedFiles = new ArrayList<>();

    /**
     * 已选文件数量
     */
    private int selectedCount = 0;

    public KdMyFileListViewHolder(KdMyFileListActivity act, String fromTag, RequestType requestType, KdFileInfo folderInfo, PersonDetail personDetail) {
        this.activity = act;
        this.fromTag = fromTag;
        this.requestType = requestType;
        // Selection mode, share mode, the starting count and the preselected list all come from
        // the launching intent, so a caller can reopen the screen with an earlier selection.
        selectFileMode = act.getIntent().getBooleanExtra("selectFileMode", false);
        wpsShare = act.getIntent().getBooleanExtra("wpsShare", false);
        selectedCount = activity.getIntent().getIntExtra("selectSize", 0);
        selectedFiles = (List<KdFileInfo>) activity.getIntent().getSerializableExtra("fileList");
        fromJs = act.getIntent().getBooleanExtra("extra_from_js", false);
        // The "fileList" extra may be absent; an empty list keeps indexOfFile and the add calls
        // free of null checks.
        if (selectedFiles == null) {
            selectedFiles = new ArrayList<>();
        }
        this.folderInfo = folderInfo;
        this.personDetail = personDetail;
        this.presenter = new FileManagePresenter();
        presenter.setResultCallback(this);
        presenter.setFileListener(this);
        // Per-tab caches hold one state each; TYPE_NONE has no entry, so pageStates.get must only
        // be called with the four real tab types.
        fileListModel = new FolderFileList(selectFileMode);
        pageStates = new HashMap<>();
        pageStates.put(FileType.TYPE_DOC, new FileListState());
        pageStates.put(FileType.TYPE_IMG, new FileListState());
        pageStates.put(FileType.TYPE_OTHER, new FileListState());
        pageStates.put(FileType.TYPE_ALL, new FileListState());

        // One grid manager is shared by every tab; updateTabs sets it to 3 columns for images and
        // 1 column otherwise.
        itemDecoration = new DividerGridItemDecoration(activity);
        gridLayoutManager = new GridLayoutManager(activity, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header and footer rows take the full row width, so with 3 columns the header,
                // three images per row and the footer still line up.
                boolean isHeaderOrFooter =
                        headerAndFooterAdapter.isHeader(position) ||
                                headerAndFooterAdapter.isFooter(position);
                return isHeaderOrFooter ? gridLayoutManager.getSpanCount() : 1;
            }
        });
    }

    /**
     * Returns the index of file with the same ID as targetFile
     *
     * @param list list of files to search, targetFile is not guaranteed to be in this list
     * @param targetFile the file to search for
     * @return the index if found, -1 otherwise
     */
    private int indexOfFile(List<KdFileInfo> list, KdFileInfo targetFile) {
        // Matches by getTpOrFileId ignoring case rather than by object identity, so a file
        // restored from an intent extra still matches its freshly loaded row; the index comes from
        // indexOf on the matched element.
        for (KdFileInfo item : list) {
            if (item.getTpOrFileId().equalsIgnoreCase(targetFile.getTpOrFileId())) {
                return list.indexOf(item);
            }
        }
        return -1;
    }

    /**
     * For example TYPE_UPLOAD with TYPE_IMG gives "uploadimg"; TYPE_ALL and TYPE_NONE add nothing,
     * so a TYPE_ALL screen gets an empty key.
     */
    private String buildCacheKey(FileType type) {
        return getRequestTag() + typeSuffix(type);
    }

    /**
     * Builds the base query for the screen and adds the tab's next page number and type code; any
     * exception while building is printed and null is returned.
     */
    private FileQueryRequest createPageRequest(FileType type) {
        try {
            FileQueryRequest currentRequest = buildRequest(requestType);
            if (currentRequest != null) {
                currentRequest.setPageIndex(pageStates.get(type).pageNum);
                currentRequest.setFileType(getFileTypeCode(type));
            }
            return currentRequest;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each request type picks its endpoint and filters; in share mode the three personal lists are
     * limited to the extensions in R.string.share_file_ext.
     */
    private FileQueryRequest buildRequest(RequestType requestType) throws JSONException {
        FileQueryRequest request = null;
        switch (requestType) {
            case TYPE_UPLOAD:
                request = new FileQueryRequest("/docrest/doc/user/myDocs");
                request.setParentId("0");
                request.setKeyword(null);
                request.setScope(1);
                if (wpsShare) {
                    request.setFileExt(AppUtils.getString(R.string.share_file_ext));
                }
                break;
            case TYPE_DOWNLOAD:
                request = new FileQueryRequest("/docrest/doc/user/showmydoc");
                request.setDocType("download");
                if (wpsShare) {
                    request.setFileExt(AppUtils.getString(R.string.share_file_ext));
                }
                break;
            case TYPE_COLLECT:
                request = new FileQueryRequest("/docrest/doc/user/showmydoc");
                request.setDocType("stow");
                if (wpsShare) {
                    request.setFileExt(AppUtils.getString(R.string.share_file_ext));
                }
                break;
            case TYPE_ALL:
                request = new FileQueryRequest("/docrest/doc/user/showalluploadfile");
                // A folder and a person each narrow the TYPE_ALL query when present; either may be
                // null.
                if (folderInfo != null) {
                    request.setGroupId(folderInfo.getGroupId());
                }
                if (personDetail != null) {
                    request.setUserId(personDetail.wbUserId);
                }
                break;
            default:
                break;
        }

        if (request != null) {
            // 21 files per page, newest first; onFilesLoaded treats a page shorter than 21 as the
            // last one, so these must stay in step.
            request.setPageCount(21);
            request.setDesc(true);
            request.setNetworkId(UserPrefs.getNetworkId());
        }
        return request;
    }

    /**
     * Reverse of getCategoryCode, turning the presenter's category code back into a tab; unknown
     * codes fall back to TYPE_DOC.
     */
    private FileType fileTypeOf(int categoryCode) {
        switch (categoryCode) {
            case 5:
                return FileType.TYPE_DOC;
            case 6:
                return FileType.TYPE_IMG;
            case 7:
                return FileType.TYPE_OTHER;
            case 8:
                return FileType.TYPE_ALL;
            default:
                return FileType.TYPE_DOC;
        }
    }

    /**
     * Cache-key suffix for a tab; TYPE_ALL and TYPE_NONE have none.
     */
    private String typeSuffix(FileType type) {
        switch (type) {
            case TYPE_DOC:
                return docTag;
            case TYPE_IMG:
                return imgTag;
            case TYPE_OTHER:
                return otherTag;
            default:
                return "";
        }
    }

    private LoadingFooter.State getFooterState() {
        return loadingFooter.getState();
    }

    private void refreshCache(String key) {
        // Asks the presenter for the stored list under this key; the answer arrives in
        // onListLoaded or onLoadError.
        presenter.loadFiles(key, wpsShare);
    }

    private int getEmptyHintRes(RequestType requestType) {
        switch (requestType) {
            case TYPE_DOWNLOAD:
                return R.string.file_no_download;
            case TYPE_COLLECT:
                return R.string.file_no_collection;
            case TYPE_UPLOAD:
                return R.string.file_no_upload;
            case TYPE_ALL:
                return R.string.file_no_persons;
            default:
                return 0;
        }
    }

    /**
     * Server file-type filter per tab; TYPE_ALL and TYPE_NONE yield -1.
     */
    private int getFileTypeCode(FileType type) {
        switch (type) {
            case TYPE_DOC:
                return 0;
            case TYPE_IMG:
                return 1;
            case TYPE_OTHER:
                return 4;
        }

        return -1;
    }

    /**
     * Cache-key prefix; TYPE_ALL has no tag and yields an empty string.
     */
    private String getRequestTag() {
        switch (requestType) {
            case TYPE_UPLOAD:
                return uploadTag;
            case TYPE_DOWNLOAD:
                return downloadTag;
            case TYPE_COLLECT:
                return collectTag;
        }

        return "";
    }

    /**
     * Tab-to-category code passed with each request so that onFilesLoaded and onFailed can tell
     * which tab a response belongs to.
     */
    private int getCategoryCode(FileType type) {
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

    private BaseRecyclerItemHolder.ItemClickListener itemClickListener = new BaseRecyclerItemHolder.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Clicks on the header, footer or a stale position beyond the list are ignored.
            if (fileListModel.isEmpty() || position >= fileListModel.size()) {
                return;
            }

            KdFileInfo fileInfo = fileListModel.getFileInfo(position);

            // Checkbox views always toggle selection and the image view always opens the file; a
            // click anywhere else toggles in selection mode and opens otherwise.
            switch (view.getId()) {
                case R.id.item_check:
                case R.id.left_check_icon:
                    toggleSelection(position);
                    break;
                case R.id.item_image:
                    openFile(fileInfo);
                    break;
                default:
                    if (selectFileMode) {
                        toggleSelection(position);
                    } else {
                        openFile(fileInfo);
                    }
                    break;
            }
        }
    };

    private void openFile(KdFileInfo fileInfo) {
        if (fileInfo == null) {
            return;
        }
        // In share mode a file that already has a share path is returned to the caller at once;
        // otherwise the preview screen is opened with request code 20 and told to download it.
        if (wpsShare) {
            String path = FileShareUtil.getShareFilePath(fileInfo);
            if (path != null) {
                Intent data = new Intent();
                data.putExtra("extra_share_file", path);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            } else {
                openPreviewForResult(fileInfo, 20);
            }
        } else {
            // Files whose extension maps to the large image icon open in the image gallery; all
            // other files open in the previewer.
            if (ImageUitls.getFileIcon(fileInfo.getFileExt(), false) == R.drawable.file_tip_img_big) {
                openImagePreview(fileInfo);
            } else {
                openPreview(fileInfo);
            }
        }
    }

    private void openPreview(KdFileInfo fileInfo) {
        Intent intent = new Intent(activity, FilePreviewActivity.class);
        intent.putExtra("previewfile", fileInfo);
        // The encryption flag is only sent when the list belongs to a person.
        if (personDetail != null) {
            intent.putExtra("Extra_File_Is_Encrypted", fileInfo.isEncrypted());
        }
        activity.startActivity(intent);
    }

    private void openPreviewForResult(KdFileInfo fileInfo, int requestCode) {
        Intent intent = new Intent(activity, FilePreviewActivity.class);
        intent.putExtra("previewfile", fileInfo);
        intent.putExtra("wpsShare", wpsShare);
        intent.putExtra("startDownload", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds a gallery of every image row in the current list and opens it at the clicked file;
     * pos is the file's index among images only, so with rows doc, img, doc, img a click on the
     * second image gives pos 1.
     */
    private void openImagePreview(KdFileInfo fileInfo) {
        if (!fileListModel.isEmpty()) {
            ArrayList<ImageInfo> allImgFiles = new ArrayList<>();
            int pos = -1;
            KdFileInfo item = null;
            for (ListItem listItem : fileListModel.getItems()) {
                item = ((FolderFileItem) listItem).getFileInfo();
                if (item != null && ImageUitls.getFileIcon(item.getFileExt(), false) == R.drawable.file_tip_img_big) {
                    ImageInfo info = new ImageInfo();
                    info.idOnServer = item.getFileId();
                    // GIF detection checks only the extension's ending, ignoring case.
                    if (item.getFileExt().toLowerCase().endsWith("gif")) {
                        info.isGifType = 1;
                    } else {
                        info.isGifType = 0;
                    }
                    info.ownerName = item.getOwnerName();
                    info.ownerId = item.getOwnerId();
                    info.fileName = item.getFileName();
                    info.isEncrypted = item.isEncrypted();
                    info.fileId = item.getFileId();
                    info.time = item.getUploadDate();
                    info.mSize = item.getFileLength();
                    info.ext = item.getFileExt();
                    info.mSize = item.getFileLength();
                    info.fromServer = 1;
                    allImgFiles.add(info);
                    if (fileInfo.getFileId().equals(item.getFileId())) {
                        pos = allImgFiles.size() - 1;
                    }
                }
            }
            // Nothing opens if the clicked file was not found among the image rows; the last
            // argument is false only when fromTag equals the R.string.my_shoucang text.
            if (pos >= 0) {
                MultiImagesFrameActivity.launchWithOptions(activity, "", allImgFiles, pos, false,
                        !TextUtils.equals(AppUtils.getString(R.string.my_shoucang), fromTag));
            }
        }
    }

    @Override
    public void initView() {
        /* File List */
        recyclerView = (RecyclerView) activity.findViewById(R.id.fileListRv);
        // The scroll listener drives paging; see scrollListener.
        recyclerView.setOnScrollListener(scrollListener);
        recyclerView.addItemDecoration(itemDecoration);

        RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(activity, itemClickListener);
        recyclerViewAdapter.setItems(fileListModel.getItems());

        headerAndFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(recyclerViewAdapter);

        loadingFooter = new LoadingFooter(activity);
        loadingFooter.setTextColor(activity.getResources().getColor(R.color.fc2));
        View topView = LayoutInflater.from(activity).inflate(R.layout.act_chatfile_listview_head, null);
        headerView = topView.findViewById(R.id.header_content);
        // The adapter is attached before the header and footer helpers are called.
        recyclerView.setAdapter(headerAndFooterAdapter);
        HeaderFooterUtils.addHeaderIfAbsent(recyclerView, topView);
        HeaderFooterUtils.addFooterIfAbsent(recyclerView, loadingFooter.getView());

        /* Content Tabs */
        docTab = (TextView) activity.findViewById(R.id.search_doc);
        imgTab = (TextView) activity.findViewById(R.id.search_img);
        otherTab = (TextView) activity.findViewById(R.id.search_other);
        docTab.setOnClickListener(this);
        imgTab.setOnClickListener(this);
        otherTab.setOnClickListener(this);
        docIndicator = activity.findViewById(R.id.choose_doc);
        // All three indicators share one colour; updateTabs then shows only the active tab's
        // indicator.
        docIndicator.setBackgroundColor(activity.getResources().getColor(R.color.fc5));
        imgIndicator = activity.findViewById(R.id.choose_img);
        imgIndicator.setBackgroundColor(activity.getResources().getColor(R.color.fc5));
        otherIndicator = activity.findViewById(R.id.choose_other);
        otherIndicator.setBackgroundColor(activity.getResources().getColor(R.color.fc5));

        /* No File background hint */
        contentLayout = (LinearLayout) activity.findViewById(R.id.content_layout);
        noFileHintText = (TextView) activity.findViewById(R.id.no_file_hint_text);
        sendFileLayout = (LinearLayout) activity.findViewById(R.id.linear_sendfile);
        noFileImage = (ImageView) activity.findViewById(R.id.no_file_image);
        sendFileButton = (TextView) activity.findViewById(R.id.myfile_sendFileBtn);
        sendSecretButton = (TextView) activity.findViewById(R.id.myfile_sendFileBtn_secret);
        sendFileButton.setOnClickListener(this);
        sendSecretButton.setOnClickListener(this);
        sendFileLayout.setVisibility(View.GONE);

        // TYPE_ALL lists and share mode have no tab bar or header.
        if (requestType == RequestType.TYPE_ALL || wpsShare) {
            activity.findViewById(R.id.search_layout).setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
        }

        // TYPE_ALL screens use one untabbed list; all others open on the document tab, and because
        // currentType starts as TYPE_NONE this first call always loads.
        if (requestType == RequestType.TYPE_ALL) {
            switchType(FileType.TYPE_ALL);
        } else {
            switchType(FileType.TYPE_DOC);
        }

        // Shows the title-bar button state for any selection passed in by the intent.
        updateSendButton(selectedCount);
    }

    @Override
    public void onDestroy() {
        // Stops outstanding presenter work so results do not arrive after the screen is gone.
        presenter.cancel();
    }

    @Override
    public void onLoadError(String tag) {
        showEmptyView();
    }

    @Override
    public void onListLoaded(String tag, List<KdFileInfo> diffList) {
        // Only results for the current request and tab are applied; results for a tab the user has
        // since left are dropped.
        if (buildCacheKey(currentType).equals(tag)) {
            // Image rows are added through addItemsWithType with 3, matching the image grid; these
            // adds do not mark preselected files.
            if (currentType == FileType.TYPE_IMG) {
                fileListModel.addItemsWithType(diffList, 3);
            } else {
                fileListModel.addAll(diffList);
            }
            if (!fileListModel.isEmpty()) {
                headerAndFooterAdapter.notifyDataSetChanged();
            } else {
                showEmptyView();
            }
        }
    }

    @Override
    public void onFilesLoaded(int categoryCode, List<KdFileInfo> fileList) {
        // Results arriving after the activity began finishing are ignored.
        if (MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }

        FileType type = fileTypeOf(categoryCode);
        // remember all already fetched files
        if (fileList != null && !fileList.isEmpty()) {
            pageStates.get(type).fileInfoList.addAll(fileList);
            pageStates.get(type).pageNum++;
        }

        if (currentType == type) { // currently requested type
            if (fileList == null || fileList.isEmpty()) {
                // An empty page ends paging, and finishLoading shows the empty view if no page of
                // this tab ever succeeded.
                finishLoading(currentType, true);
            } else {
                int prevSize = fileListModel.size();

                if (currentType == FileType.TYPE_IMG) {
                    fileListModel.addMarkedItemsWithType(fileList, selectedFiles, 3);
                } else {
                    fileListModel.addItems(fileList, selectedFiles);
                }

                // Fewer than 21 files means the server has no more pages; a full page leaves the
                // footer idle so scrolling can load the next.
                if (fileList.size() < 21) {
                    finishLoading(type, false);
                } else {
                    setFooterState(type, LoadingFooter.State.Idle);
                }

                // Small lists are fully redrawn; otherwise only new rows are inserted, offset by 1
                // for the header, so with 21 rows shown the next page starts at adapter position
                // 22.
                if (prevSize < 21) {
                    headerAndFooterAdapter.notifyDataSetChanged();
                } else {
                    headerAndFooterAdapter.notifyItemRangeInserted(prevSize + 1, fileList.size());
                }
            }
        }
    }

    @Override
    public void onFailed(int categoryCode) {
        // A failed page always ends paging for the current tab. For non-"all" requests with
        // nothing shown, a cache refresh keyed by request and tab follows, and its results arrive
        // through onListLoaded or onLoadError.
        setFooterState(currentType, LoadingFooter.State.TheEnd);
        if ((requestType != RequestType.TYPE_ALL) && fileListModel.isEmpty()) {
            refreshCache(buildCacheKey(currentType));
        }
    }

    @Override
    public void onReadStatusLoaded(int categoryCode, List<KdFileInfo> batchList, List<KdFileInfo> filesSource) {
    }

    @Override
    public void onFolderFilesLoaded(int categoryCode, List<KdFileInfo> newFiles, int positionStart, int itemCount) {
    }

    @Override
    public void onClick(View v) {
        // Click handling is wrapped in an enter/exit pair of instrumentation calls; both must stay
        // around the switch.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.myfile_sendFileBtn:
                sendFiles(false);
                break;
            case R.id.myfile_sendFileBtn_secret:
                sendFiles(true);
                break;
            case R.id.search_doc:
                switchType(FileType.TYPE_DOC);
                SigninEventTracker.trackEvent("myfile_doc");
                break;
            case R.id.search_img:
                switchType(FileType.TYPE_IMG);
                SigninEventTracker.trackEvent("myfile_img");
                break;
            case R.id.search_other:
                switchType(FileType.TYPE_OTHER);
                SigninEventTracker.trackEvent("myfile_other");
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Marks the chosen tab, sets 3 columns for images and 1 otherwise, and records it as
     * currentType, which later callbacks use to match results.
     */
    private void updateTabs(FileType type) {
        docIndicator.setVisibility(type == FileType.TYPE_DOC ? View.VISIBLE : View.INVISIBLE);
        imgIndicator.setVisibility(type == FileType.TYPE_IMG ? View.VISIBLE : View.INVISIBLE);
        otherIndicator.setVisibility(type == FileType.TYPE_OTHER ? View.VISIBLE : View.INVISIBLE);
        docTab.setTextColor(activity.getResources().getColor(
                type == FileType.TYPE_DOC ? R.color.fc5 : R.color.fc2));
        imgTab.setTextColor(activity.getResources().getColor(
                type == FileType.TYPE_IMG ? R.color.fc5 : R.color.fc2));
        otherTab.setTextColor(activity.getResources().getColor(
                type == FileType.TYPE_OTHER ? R.color.fc5 : R.color.fc2));
        if (FileType.TYPE_IMG == type) {
            gridLayoutManager.setSpanCount(3);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            gridLayoutManager.setSpanCount(1);
            recyclerView.setLayoutManager(gridLayoutManager);
        }
        currentType = type;
    }

    private void switchType(FileType type) {
        if (currentType == type) {
            return;
        }
        updateTabs(type);
        contentLayout.setVisibility(View.VISIBLE);
        noFileImage.setVisibility(View.GONE);
        noFileHintText.setVisibility(View.GONE);

        // A tab with cached files is redrawn from the cache without a network call; its footer
        // shows the end if the last page was already reached.
        if (!pageStates.get(type).fileInfoList.isEmpty()) {
            fileListModel.clear();
            if (FileType.TYPE_IMG != type) {
                fileListModel.addItems(pageStates.get(type).fileInfoList, selectedFiles);
            } else {
                fileListModel.addMarkedItemsWithType(pageStates.get(type).fileInfoList, selectedFiles, 3);
            }
            headerAndFooterAdapter.notifyDataSetChanged();
            if (pageStates.get(type).isLoadAll) {
                finishLoading(type, false);
            } else {
                setFooterState(type, LoadingFooter.State.Idle);
            }
        } else {
            // A tab with nothing cached restarts at page 1, which makes requestPage clear the list
            // first.
            pageStates.get(type).pageNum = 1;
            requestPage(createPageRequest(type), type);
        }
    }

    /**
     * requestPage:(请求网络数据，也就是加载更多时的网络请求). <br/>
     *
     * @param request
     */
    private void requestPage(FileQueryRequest request, FileType type) {
        // Setting Loading first also blocks scrollListener from starting a second request until
        // the result arrives.
        setFooterState(type, LoadingFooter.State.Loading);

        // Page 1 replaces the list, later pages append to it.
        if (pageStates.get(type).pageNum <= 1) {
            fileListModel.clear();
            headerAndFooterAdapter.notifyDataSetChanged();
        }

        presenter.sendRequest(request, getCategoryCode(type));
    }

    private void setFooterState(FileType type, LoadingFooter.State state) {
        loadingFooter.setState(state);
        if (LoadingFooter.State.TheEnd == state) {
            // The end-of-list text only shows when more than 8 rows are listed; shorter lists get
            // a blank footer.
            if (fileListModel.size() > 8) {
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

    private void showEmptyView() {
        contentLayout.setVisibility(View.GONE);
        noFileImage.setVisibility(View.VISIBLE);
        noFileHintText.setVisibility(View.VISIBLE);

        // The hint text depends on the request type, not on the tab.
        noFileHintText.setText(getEmptyHintRes(requestType));
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LoadingFooter.State state = getFooterState();
            // No new page is requested while one is loading or after the last page.
            if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd) {
                return;
            }

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            // Counts include the header and footer rows, so the last position is the footer
            // itself.
            int totalItemCount = layoutManager.getItemCount();
            // Next page loads only when scrolling stops with the last adapter row visible.
            // lastVisiblePosition is refreshed in onScrolled on every scroll.
            if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition == (totalItemCount - 1)) {
                loadNextPage(currentType);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Both manager types report the last visible adapter position, header and footer rows
            // included.
            if (layoutManager instanceof LinearLayoutManager) {
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
        }
    };

    private void loadNextPage(FileType type) {
        requestPage(createPageRequest(type), type);
    }

    /**
     * finishLoading:(请求结束后的底部加载状态UI). <br/>
     */
    private void finishLoading(FileType type, boolean isHideLast) {
        // The footer always reflects currentType, while the empty view and the loaded-all flag use
        // the given type.
        setFooterState(currentType, LoadingFooter.State.TheEnd);
        // pageNum is still 1 only when no page of this tab has returned files, so the empty view
        // appears only for a tab with no files at all.
        if ((1 == pageStates.get(type).pageNum) && isHideLast) {
            showEmptyView();
        }
        // switchType reads this flag to show the end footer when a fully loaded tab is restored
        // from cache.
        pageStates.get(type).isLoadAll = true;
    }

    /**
     * Adds or removes the row's file from selectedFiles, keeping its checkbox and selectedCount in
     * step; an unselected file is refused with a toast once 10 are selected.
     */
    private void toggleSelection(int position) {
        KdFileInfo fileInfo = fileListModel.getFileInfo(position);
        int targetIdx = indexOfFile(selectedFiles, fileInfo);
        if (targetIdx >= 0) { // found
            selectedFiles.remove(targetIdx);
            fileListModel.getItem(position).setChecked(false);
            selectedCount--;
        } else {
            if (10 == selectedCount) {
                ToastUtils2.showShortToast(activity, R.string.choose_at_most_10);
                return;
            }
            selectedFiles.add(fileInfo);
            fileListModel.getItem(position).setChecked(true);
            selectedCount++;
        }

        updateSendButton(selectedCount);
    }

    private void updateSendButton(int selectSize) {
        // With nothing selected the title button is disabled and shows its plain label; otherwise
        // the label includes the count, for example 3 selected files.
        if (selectSize == 0) {
            activity.getTitleBar().getTopRightBtn().setEnabled(false);
            activity.getTitleBar().setRightBtnText(fromJs ? R.string.confirm : R.string.file_send);
        } else {
            activity.getTitleBar().getTopRightBtn().setEnabled(true);
            activity.getTitleBar().setRightBtnText(activity.getString(fromJs ? R.string.file_confirm_size : R.string.file_send_size, selectSize));
        }
    }

    public void sendFiles(boolean secretMode) {
        finishWithResult(secretMode, Activity.RESULT_OK);
    }

    /**
     * Returns the selected files and passes the caller's "pLink" and "type" extras back unchanged;
     * secretMode does not change the result.
     */
    public void finishWithResult(boolean secretMode, int result) {
        Intent intent = new Intent();
        intent.putExtra("fileList", (Serializable) selectedFiles);
        intent.putExtra("pLink",
                activity.getIntent().getBooleanExtra("pLink", false));
        intent.putExtra("type", activity.getIntent().getStringExtra("type"));

        activity.setResult(result, intent);
        activity.finish();
    }

    /**
     * Adds 4dp spacing between image grid cells and nothing in list tabs.
     */
    public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public DividerGridItemDecoration(Context context) {
            spacing = DimenUtils.dpToPx(context, 4.0F);
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            int spanCount = gridLayoutManager.getSpanCount();
            int totalItemCount = parent.getAdapter().getItemCount();

            // Position 0 is the header and the last position is the footer, so only file rows are
            // spaced, and only on the image tab.
            if (itemPosition != 0 && (itemPosition + 1) != totalItemCount && currentType == FileType.TYPE_IMG) {
                outRect.bottom = spacing;
                // With 3 columns and the header at 0, positions 3, 6, 9 get spacing on both sides
                // while the rest get it on the left only.
                if (itemPosition % spanCount == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing;
                } else {
                    outRect.left = spacing;
                    outRect.right = 0;
                }
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }
    }
}
