/*
 * Drives a paged file list for one owner and group on the all-files screen. The constructor wires
 * a load presenter back to this object; initView then builds the list, wraps its adapter with a
 * loading footer and starts the first load. Each loadData call asks for 21 files at offset page ×
 * 21. onLoadSuccess tags and appends the results, sets the footer to Idle or TheEnd and advances
 * page, while the scroll listener requests the next page once scrolling stops on the last item.
 * Taps open a preview, an image gallery or a share list; an empty first page or a failed load
 * shows the no-file view.
 */
package com.melvenix.android.ui.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.HeaderFooterUtils;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.list.ListItem;
import com.melvenix.android.ui.list.SelectableFileItem;
import com.melvenix.android.ui.list.SelectableFileList;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewmodel.DataLoadPresenter;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ImageInfoConverter;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupFileListRequest2;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.MyAllFilesActivity;
import com.dornemex.eas.eclite.ui.MyFileListActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.utils.StatusUtils;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Serves as both the presenter's load callback and the upload button's click listener, so load
 * results and those clicks arrive on this instance.
 */
@NBSInstrumented
public class MyAllFilesViewHolder extends BaseViewHolder implements DataLoadPresenter.LoadCallback<List<KdFileInfo>>,View.OnClickListener {
    private MyAllFilesActivity activity;
    private GridLayoutManager layoutManager;
    private SelectableFileList fileListModel;
    /**
     * Starts empty; refreshList reloads from page 0 while it is empty and otherwise redraws from
     * it.
     */
    private List<KdFileInfo> files;
    private HeaderAndFooterRecyclerViewAdapter adapter;
    private LoadingFooter footer;
    private BaseRecyclerItemHolder.ItemClickListener itemListener;
    private RecyclerView recyclerView;
    private LinearLayout contentLayout;
    private LinearLayout noFileLayout;

    /**
     * Index of the next page to request; refreshList resets it to 0 when no files are cached, and
     * each successful load increments it, even an empty one.
     */
    private int page = 0;
    private DataLoadPresenter presenter;
    private TextView uploadView;
    /**
     * Sent as the request's userId on every load.
     */
    private final String ownerId;
    private String groupId;
    /**
     * Set once a load returns fewer than 21 items or none; refreshList uses it to restore the
     * footer to TheEnd instead of Idle.
     */
    private boolean hasReachedEnd;

    public MyAllFilesViewHolder(MyAllFilesActivity activity, String groupId, String ownerId) {
        this.activity = activity;
        this.groupId = groupId;
        this.ownerId = ownerId;
        // The presenter reports back through onLoadSuccess or onLoadFailed on this object, so it
        // is wired here before initView triggers the first load.
        this.presenter = new DataLoadPresenter();
        this.presenter.setLoadCallback(this);
        files = new ArrayList<KdFileInfo>();
        Handler mHandler = new Handler();
        // Taps on a row or its image open the file; taps on the owner label open that owner's
        // share list. In both cases the position is looked up in fileListModel.
        itemListener = new BaseRecyclerItemHolder.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.common_list_item:
                    case R.id.item_image:
                        KdFileInfo fileInfo = fileListModel.getFileInfo(position);
                        openFileDefault(fileInfo);
                        KdFileInfo finfo = fileListModel.getFileInfo(position);
                        onFileChecked(finfo);
                        break;
                    case R.id.tv_fileowner:
                        KdFileInfo info = fileListModel.getFileInfo(position);
                        onFileChecked(info);
                        openShareList(info);
                        break;
                    default:
                        break;
                }
            }
        };
        // The span lookup gives header and footer rows all three columns and each file one column.
        // It reads adapter lazily, and adapter is only set in initView.
        layoutManager = new GridLayoutManager(this.activity, 3);  //列数
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (adapter.isHeaderPosition(position)
                        || adapter.isFooterPosition(position))
                        ? layoutManager.getSpanCount() : 1;
            }
        });
        // Created here and attached to the list in initView.
        itemDecoration = new DividerGridItemDecoration(this.activity, R.drawable.bg_listview_diver_v10);
    }

    /**
     * Reserves the divider drawable's intrinsic height below every item except the first and last
     * adapter positions, and paints the drawable under the attached children.
     */
    public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable drawable;

        public DividerGridItemDecoration(Context context, int drawableId) {

            drawable = context.getResources().getDrawable(drawableId);
            DensityUtils.dp2px(context, 4.0F);
        }

        /**
         * Paints children 1 through childCount-2, skipping the first and last attached child. Each
         * divider runs horizontally from the child's left edge less its margin to its right edge
         * plus margin and drawable width. Vertically it starts at the child's bottom plus bottom
         * margin and extends down by the drawable's intrinsic height.
         */
        public void drawHorizontal(Canvas c, RecyclerView parent) {
            final int childCount = parent.getChildCount();
            for (int i = 1; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getLeft() - params.leftMargin;
                final int bottom = child.getRight() + params.rightMargin +
                        drawable.getIntrinsicWidth();
                final int left = child.getBottom() + params.bottomMargin;
                final int right = left + drawable.getIntrinsicHeight();
                drawable.setBounds(top, left, bottom, right);
                drawable.draw(c);
            }
        }


        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            int spanCount = layoutManager.getSpanCount();
            int itemCount = parent.getAdapter().getItemCount();
            // Example: with 10 adapter items, positions 1 to 8 get a bottom offset equal to the
            // drawable height, while positions 0 and 9 get none.
            if (itemPosition != 0 && itemPosition + 1 != itemCount) {
                outRect.set(0, 0, 0, drawable.getIntrinsicHeight());
            }

        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawHorizontal(c, parent);
        }
    }

    private RecyclerView.ItemDecoration itemDecoration;

    @Override
    public void initView() {
        contentLayout = (LinearLayout) activity.findViewById(R.id.content_layout);
        noFileLayout = (LinearLayout) activity.findViewById(R.id.fag_nofile_view);
        recyclerView = (RecyclerView) activity.findViewById(R.id.fileListRv);
        recyclerView.setOnScrollListener(scrollListener);
        recyclerView.addItemDecoration(itemDecoration);
        // Loads fill fileListModel and then call notifyDataChanged or notifyItemsInserted on the
        // wrapping adapter, which is how new files reach the screen.
        fileListModel = new SelectableFileList();
        RecyclerViewAdapter baseAdapter = new RecyclerViewAdapter(activity, itemListener);
        baseAdapter.setItems(fileListModel.getItems());
        adapter = new HeaderAndFooterRecyclerViewAdapter(baseAdapter);
        footer = new LoadingFooter(activity);
        footer.setTextColor(activity.getResources().getColor(R.color.fc2));
        recyclerView.setAdapter(adapter);
        // The footer shows the LoadingFooter state that the scroll listener checks before paging.
        HeaderFooterUtils.addFooterIfAbsent(recyclerView, footer.getView());
        // With no item animator, newly loaded pages appear without animation.
        recyclerView.setItemAnimator(null);
        uploadView = (TextView) activity.findViewById(R.id.tv_uploadfile);
        uploadView.setOnClickListener(this);
        // This fresh grid, set to one column, replaces the constructor's three-column manager and
        // is the one the list uses, so each row holds a single file.
        layoutManager=new GridLayoutManager(activity, 3);  //列数
        layoutManager.setSpanCount(1);
        recyclerView.setLayoutManager(layoutManager);
        // Needs contentLayout, noFileLayout, footer and fileListModel, all set above.
        refreshList();
    }

    @Override
    public void onDestroy() {
        // Cancels any request in flight, so onLoadSuccess is not delivered after the screen is
        // gone.
        presenter.cancel();
    }

    /**
     * Stamps this screen's group id on the file in place and returns the same object, so the
     * intent extras carry the group.
     */
    private KdFileInfo attachGroupId(KdFileInfo file) {
        file.setGroupId(groupId);
        return file;
    }

    /**
     * Opens the file picker in selection mode for a result under request code 100.
     */
    public void openMyFileSelector() {
        SigninEventTracker.trackEvent("msg_myfile");
        Intent intent = new Intent(activity, MyFileActivity.class);
        intent.putExtra("selectFileMode", true);
        activity.startActivityForResult(intent, REQUEST_CODE_CHOOSE_FILE);
    }


    private LoadingFooter.State getFooterState() {
        return footer.getState();
    }

    /**
     * Refreshed on every scroll from the layout manager and compared with the last item position
     * to detect the bottom.
     */
    private int lastVisiblePosition;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // No new page is requested while one is loading or after the end was reached, so
            // repeated idle events do not send duplicate requests.
            if (getFooterState() == LoadingFooter.State.Loading || getFooterState() == LoadingFooter.State.TheEnd) {
                return;
            }

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int childCount = layoutManager.getChildCount();
            int totalCount = layoutManager.getItemCount();
            // Example: with totalCount 22, paging starts only when scrolling stops with position
            // 21 as the last visible item.
            if (childCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                    && (lastVisiblePosition == (totalCount - 1))) {
                //滚动到最底部
                loadNextPage(page);

            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Both branches read the last visible adapter position; any other manager leaves the
            // previous value in place.
            if (layoutManager instanceof LinearLayoutManager) {
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
        }
    };

    /**
     * Requests the page currently held in the page field.
     */
    private void loadNextPage(int i) {
        loadData(page);
    }


    /**
     * A file whose extension maps to the image icon opens in the gallery unless a download was
     * requested; every other file opens in the preview screen.
     */
    private void openFile(KdFileInfo file, boolean isDownload) {
        if (file != null) {
            int fileIcon = ImageUitls.getFileIcon(
                    file.getFileExt(), false);
            if (isDownload || fileIcon != R.drawable.file_tip_img_big) {
                openPreview(file, isDownload);
            } else {
                openImagePreview(file);
            }
        }
    }


    private void openFileDefault(KdFileInfo info) {
        if (info == null)
            return;
        openFile(info, false);
    }


    /**
     * Builds a gallery of each image-type file in list order and opens it at the tapped file,
     * using the tapped file's encryption flag for every entry. Example: for [doc, img A, img B],
     * tapping B gives two images starting at index 1. Nothing opens if the tapped id is not found.
     * The colleague button shows unless the group id is special.
     */
    private void openImagePreview(KdFileInfo fileInfo) {
        if (!fileListModel.isEmpty()) {
            ArrayList<ImageInfo> previewObjs = new ArrayList<>();
            int index = -1;
            for (ListItem item : fileListModel.getItems()) {
                KdFileInfo info = ((SelectableFileItem) item).getFileInfo();
                int fileIcon = ImageUitls.getFileIcon(info.getFileExt(), false);
                if (fileIcon == R.drawable.file_tip_img_big) {
                    previewObjs.add(ImageInfoConverter.toImageInfo(info, fileInfo.isEncrypted()));
                    if (fileInfo.getFileId().equals(info.getFileId())) {
                        index = previewObjs.size() - 1;
                    }
                }
            }
            if (index >= 0) {
                MultiImagesFrameActivity.launchWithColleagueButton(activity, "", previewObjs, index, !StatusUtils.isSpecialId(groupId));

            }
        }
    }

    /**
     * Opens the owner's file list in share-icon mode, passing the owner id and the file stamped
     * with this group id.
     */
    private void openShareList(KdFileInfo info) {
        Intent i = new Intent(activity, MyFileListActivity.class);
        i.putExtra("filepersonshareiconkey",
                true);
        i.putExtra("extra_wbuserid_key",
                info.getOwnerId());
        attachGroupId(info);
        i.putExtra("filepersonshareiconinfokey",
                info);
        activity.startActivity(i);
    }

    /**
     * Request code for the file picker started by openMyFileSelector.
     */
    private static final int REQUEST_CODE_CHOOSE_FILE = 100;

    /**
     * Opens the preview for a result under request code 99, passing the file, the download flag
     * and the encryption flag. Owner details come from PersonCacheDao2 for special group ids and
     * from Cache otherwise.
     */
    private void openPreview(KdFileInfo fileInfo, boolean isDownload) {
        Intent i = new Intent(activity,
                FilePreviewActivity.class);
        attachGroupId(fileInfo);
        i.putExtra("previewfile", fileInfo);
        i.putExtra("startDownload", isDownload);
        i.putExtra("Extra_File_Is_Encrypted", fileInfo.isEncrypted());
        i.putExtra("fromwherekey", "fromwheremsgvalue");
        if (StatusUtils.isSpecialId(groupId)) {
            i.putExtra("filefromdetail", PersonCacheDao2.getInstance().findByWbUserId(fileInfo.getOwnerId(), true));
        } else {
            i.putExtra("filefromdetail",
                    Cache.getPersonByIdentifier(fileInfo.getOwnerId()));
        }
        activity.startActivityForResult(i, 99);
    }

    /**
     * Shows the list area, then loads page 0 when nothing is cached. Otherwise it rebuilds the
     * model from files and restores the footer to TheEnd or Idle according to hasReachedEnd.
     */
    private void refreshList() {
        contentLayout.setVisibility(View.VISIBLE);
        noFileLayout.setVisibility(View.GONE);
        if (files == null || files.isEmpty()) {
            page = 0;
            loadData(page);
        } else {
            fileListModel.clear();
            fileListModel.addItemsWithFlags(files, false, false, false);
            notifyDataChanged();
            if (hasReachedEnd) {
                onLoadEnd(false);
            } else {
                setFooterState(LoadingFooter.State.Idle);
            }
        }
    }

    /**
     * Only an empty result while page is still 0 shows the no-file view. On the first load page is
     * 0 here because onLoadSuccess increments it afterwards.
     */
    private void onLoadEnd(boolean isEmpty) {
        setFooterState(LoadingFooter.State.TheEnd);
        if (page == 0 && isEmpty) {
            showNoFileView();
        }
        hasReachedEnd = true;
    }

    /**
     * At TheEnd the no-more-files text shows only when more than 8 files are listed. Example: 5
     * files leave a blank footer, 9 show the message.
     */
    private void setFooterState(LoadingFooter.State state) {
        footer.setState(state);
        if (LoadingFooter.State.TheEnd == state) {
            if (fileListModel.size() > 8) {
                footer.setTextRes(R.string.file_chat_nomorefile);
            } else {
                footer.setText("");
            }
        }
    }

    private void showNoFileView() {
        contentLayout.setVisibility(View.GONE);
        noFileLayout.setVisibility(View.VISIBLE);
        uploadView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadSuccess(List<KdFileInfo> kdFileInfos) {
        for (KdFileInfo info : kdFileInfos) {
            info.setGroupId(groupId);
        }
        if (kdFileInfos != null && !kdFileInfos.isEmpty()) {
            int oldSize = fileListModel.size();
            fileListModel.addItemsWithFlags(kdFileInfos, false, false, false);
            // A page shorter than the 21 requested ends paging. Example: 21 returned keeps the
            // footer Idle, 20 marks the end.
            if (kdFileInfos.size() < 21) {
                onLoadEnd(false);
                //无更多加载
                setFooterState(LoadingFooter.State.TheEnd);
            } else {
                setFooterState(LoadingFooter.State.Idle);
            }
            // When 21 or more files were already listed, only the new range is announced, starting
            // at oldSize + 1; otherwise the whole set is refreshed. Example: oldSize 21 plus 21
            // new gives an insert of 21 items at 22.
            if (oldSize >= 21) {
                notifyItemsInserted(oldSize + 1, kdFileInfos.size());
            } else
                notifyDataChanged();
        } else {
            onLoadEnd(true);
        }

        // Advances after every success, including an empty one, so the next offset grows by 21.
        page = page + 1;
    }

    /**
     * A failure ends paging and shows the no-file view, even when earlier pages had loaded.
     */
    @Override
    public void onLoadFailed() {
        setFooterState(LoadingFooter.State.TheEnd);
        showNoFileView();
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public void notifyItemsInserted(int start, int count) {
        adapter.notifyItemRangeInserted(start, count);

    }

    /**
     * Sets the footer to Loading and clears the list for page 0 or less, then requests 21 files at
     * offset page × 21. Example: page 2 asks for offset 42, limit 21. The result arrives at
     * onLoadSuccess or onLoadFailed.
     */
    public void loadData(int page) {
        setFooterState(LoadingFooter.State.Loading);
        if (page <= 0) {
            fileListModel.clear();
            notifyDataChanged();
        }

        GroupFileListRequest2 request = new GroupFileListRequest2();
        request.userId = ownerId;
        request.groupId = groupId;
        request.offset = page * 21;
        request.limit =21;
        presenter.loadData(request);
    }
    /**
     * Handles only the upload button, which opens the file picker; the instrumentation enter and
     * exit calls bracket the handling.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_uploadfile:
                openMyFileSelector();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }
    private void onFileChecked(KdFileInfo info) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
