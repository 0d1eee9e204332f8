package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.adapter.HeaderFooterUtils;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.list.FileItemList;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.message.FileInFolderRequest;
import com.dornemex.eas.eclite.message.GroupFileListRequest;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;
import com.galvonex.ui.presenter.FileActionPresenter;
import com.galvonex.ui.presenter.FileActionView;
import com.galvonex.ui.presenter.FileActionPresenterImpl;
import app.dialog.factory.DialogFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class ChooseDirectoryFragment extends KDBaseFragment implements FileActionView, View.OnClickListener {

    private boolean isRootDirectory;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView.ItemDecoration itemDecoration;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    private FileItemList fileManager;
    private String groupId;
    private String fromFileId;
    private String[] fileIds;
    private String[] messageIds;
    private boolean refreshFolderId;
    private KdFileInfo targetDirectory;
    private boolean firstLoad = true;
    private int lastVisiblePosition;
    private View addDirectoryView;
    private CommonListItem addDirectoryItem;
    private LoadingFooter loadingFooter;
    private FileActionPresenter presenter;
    private View tipsView;
    private boolean isDirectorySelected;
    private View bottomLayout;
    private View createDirView;
    private TextView moveTextView;
    private int offset = 0;

    private BaseRecyclerItemHolder.ItemClickListener itemClickListener =
            new BaseRecyclerItemHolder.ItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    // Selection is single: whatever was checked before is cleared before the
                    // tapped folder is checked.
                    clearSelection();
                    KdFileInfo fileInfo = fileManager.getFileInfo(position);
                    addToSelection(fileInfo);
                    notifyAdapterChanged();
                }
            };

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(
                @NonNull
                        RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // GridLayoutManager is a subclass of LinearLayoutManager, so a grid manager always
            // takes this first branch.
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
            }
        }

        @Override
        public void onScrollStateChanged(
                @NonNull
                        RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 判断是否在底部正在加载更多
            if (getFooterState() == LoadingFooter.State.Loading
                    || getFooterState() == LoadingFooter.State.TheEnd) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            // The next page is requested only when scrolling has stopped, some children are shown,
            // and the last visible position is the last adapter item (the footer).
            if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisiblePosition == totalItemCount - 1) {
                loadFileList(offset);
            }
        }
    };

    private void initViews(View view) {
        bottomLayout = view.findViewById(R.id.bottom_ll);
        createDirView = view.findViewById(R.id.tv_create_dir);
        moveTextView = view.findViewById(R.id.tv_move);
        recyclerView = view.findViewById(com.aldemex.vvsdk.R.id.recyclerView);
        itemDecoration = new DividerGridItemDecoration(activity, R.drawable.bg_listview_diver_v10);
        gridLayoutManager = new GridLayoutManager(activity, 3);
        // The manager is built with 3 spans and then set to 1, so the folders lay out as a
        // single-column list.
        gridLayoutManager.setSpanCount(1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setOnScrollListener(scrollListener);
        recyclerView.addItemDecoration(itemDecoration);
        RecyclerViewAdapter recyclerAdapter =
                new RecyclerViewAdapter(getActivity(), itemClickListener);
        recyclerAdapter.setItems(fileManager.getItems());
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(recyclerAdapter);
        recyclerView.setAdapter(headerFooterAdapter);
        loadingFooter = new LoadingFooter(activity);
        loadingFooter.setTextColor(activity.getResources().getColor(R.color.fc2));
        View headerView =
                LayoutInflater.from(activity)
                        .inflate(R.layout.act_chat_choose_directory_listview_head, null);
        {
            addDirectoryItem = headerView.findViewById(R.id.item_add_directory_choose);
            addDirectoryItem.setVisibility(View.VISIBLE);
            addDirectoryItem
                    .getContactInfoHolder()
                    .setLeftCheckImage(R.drawable.common_uncheck);
            addDirectoryItem.getContactInfoHolder().setLeftCheckVisibility(View.VISIBLE);
            CommonListItemHolder holder = addDirectoryItem.getContactInfoHolder();
            holder.setAvatarImage(R.drawable.goup_tip_groupfiles);
            holder.setFirstLineTextOrBlank(AppHelper.getString3(R.string.group_file));
            holder.setSecondLineAndLayoutVisibility(View.GONE);
            addDirectoryView = headerView.findViewById(R.id.item_add_directory);
            tipsView = headerView.findViewById(R.id.tv_show_tips);
            tipsView.setVisibility(View.GONE);

            addDirectoryView.findViewById(R.id.item_add_directory).setOnClickListener(this);
        }
        HeaderFooterUtils.addHeaderIfAbsent(recyclerView, headerView);
        HeaderFooterUtils.addFooterIfAbsent(recyclerView, loadingFooter.getView());
        addDirectoryItem.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        createDirView.setOnClickListener(this);
        moveTextView.setOnClickListener(this);
    }

    /**
     * Draws a divider under each folder row and reserves the space for it. It reads the footer
     * count from the enclosing fragment's adapter, so it is an inner class.
     */
    public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable divider;

        public DividerGridItemDecoration(Context context, int dividerId) {
            divider = context.getResources().getDrawable(dividerId);
            DensityUtils.dpToPx(context, 4.0F);
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            drawHorizontal(canvas, parent);
        }

        public void drawHorizontal(Canvas canvas, RecyclerView parent) {
            int childCount = parent.getChildCount();
            // 跳过头部view
            for (int i = 1; i < childCount - headerFooterAdapter.getFooterViewsCount(); i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getLeft() - params.leftMargin;
                final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            int total = parent.getAdapter().getItemCount();
            // Position 0 is the header and the last adapter position is the footer. Only the rows
            // between them get bottom space the height of the divider, which is where
            // drawHorizontal paints it.
            if (itemPosition != 0 && itemPosition + 1 != total) {
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            }
        }
    }

    private void loadFileList(int offset) {
        updateFooterState(LoadingFooter.State.Loading);
        // An offset of zero or less means a fresh load, so the list is emptied and redrawn before
        // the request is sent.
        if (offset <= 0) {
            fileManager.clear();
            notifyAdapterChanged();
        }
        GroupFileListRequest groupFileRequest = new GroupFileListRequest(5);
        groupFileRequest.groupId = groupId;
        // The offset passed in is multiplied by the page size of 21. For example, an offset of 2
        // requests items starting at 42.
        groupFileRequest.offset = offset * 21;
        groupFileRequest.limit = 21;
        presenter.loadFolders(groupFileRequest);
    }

    private void requestFileInFolder() {
        LoadingDialogManager.getInstance().showLoadingById(activity, R.string.ext_256);
        FileInFolderRequest request = new FileInFolderRequest(new Response.Callback2<JSONObject>() {
                @Override
                protected boolean isCanceled() {
                    // The request counts as canceled once the activity is finishing. The loading
                    // dialog is dismissed here so it does not stay on a closing screen.
                    if (ChooseDirectoryFragment.this == null
                            || MessageTextUtils.isActivityFinishing(activity)) {
                        LoadingDialogManager.getInstance().dismiss();
                        return true;
                    }

                    return super.isCanceled();
                }

                @Override
                protected void onError(NetworkException exception) {
                    LoadingDialogManager.getInstance().dismiss();
                    ToastUtils2.showShortToast(activity, exception.getMessage());
                    // The screen closes on error because the folder of the file being moved could
                    // not be resolved.
                    activity.finish();
                }

                @Override
                protected void onSuccess(JSONObject obj) {
                    LoadingDialogManager.getInstance().dismiss();
                    // optString returns an empty string when "fileId" is missing, so fromFileId is
                    // never null after this.
                    fromFileId = obj.optString("fileId");
                    loadFileList(offset);
                }
            }
        );
        // The request is sent only when fromFileId is set. It uses the first entries of fileIds
        // and messageIds, so both arrays must hold at least one element.
        if (fromFileId != null) {
            request.setParams(groupId, fileIds[0], messageIds[0]);
            NetworkManager.getInstance().submitRequest(request);
        }
    }

    private void markDirectorySelected() {
        addDirectoryItem.getContactInfoHolder().setLeftCheckImage(R.drawable.common_single_select);
        isDirectorySelected = true;
    }

    private void updateFooterState(LoadingFooter.State state) {
        loadingFooter.setState(state);
        if (LoadingFooter.State.TheEnd == state) {
            // The "no more files" text is shown only when the list holds more than 8 items.
            // Shorter lists get an empty footer text.
            if (fileManager.size() > 8)
                loadingFooter.setTextRes(R.string.file_chat_nomorefile);
            else {
                loadingFooter.setText("");
            }
        }
    }

    private void showTips() {
        tipsView.setVisibility(View.VISIBLE);
    }

    private void showCreateDirDialog() {
        DialogFactory.createEditDialogWithCancel(activity, activity.getResources().getString(R.string.input_dir_name),
                "", "",
                activity.getResources().getString(R.string.cancel),
                null,
                activity.getResources().getString(R.string.confirm),
                new MyDialogBase.OnDialogClickListener() {
                    @Override
                    public void onButtonClick(View view) {
                        String fileName = (String) view.getTag();
                        MessageTextUtils.hideKeyboard(activity);
                        if (!checkDirectoryName(fileName)) {
                            return;
                        }
                        presenter.createFolder(fileName, groupId);
                    }
                }, false);
    }

    private void showAlert(String text) {
        DialogFactory.createSimpleDialog(activity, null, text,
                AppHelper.getString3(R.string.btn_dialog_ok), null);
    }

    /**
     * Only the fileManager.checkFile call has an effect; the local list is not used afterwards.
     */
    private void addToSelection(KdFileInfo info) {
        List<KdFileInfo> infos = new ArrayList<>();
        infos.add(info);
        fileManager.checkFile(info);
    }

    private boolean checkDirectoryName(String name) {
        // The checks run in order: blank, then illegal characters, then length. Only the first
        // failure is shown.
        if (MediaUtils.isBlank(name)) {
            showAlert(AppHelper.getString3(R.string.directory_can_not_empty));
            return false;
        }
        if (!MediaUtils.isValidName(name)) {
            showAlert(AppHelper.getString3(R.string.dir_can_not_contain_illegal_string));
            return false;
        }
        // Names longer than 15 characters are rejected; exactly 15 is allowed.
        if (name.length() > 15) {
            showAlert(AppHelper.getString3(R.string.dir_can_not_more_than_15));
            return false;
        }
        return true;
    }

    private void clearSelection() {
        fileManager.clearChecked();
        addDirectoryItem.getContactInfoHolder().setLeftCheckImage(R.drawable.common_uncheck);
        isDirectorySelected = false;
        notifyAdapterChanged();
    }

    private LoadingFooter.State getFooterState() {
        return loadingFooter.getState();
    }

    private void onLoadEnd(boolean noData) {
        updateFooterState(LoadingFooter.State.TheEnd);
        if (offset == 0 && noData) {
            showTips();
        }
    }

    private void initArguments() {
        fileManager = new FileItemList();
        // All items are marked selectable before the first page arrives.
        fileManager.setSelectAll(true);
        Bundle bundle = getArguments();
        fileIds = bundle.getStringArray("key_fileid");
        groupId = bundle.getString("key_groupid");
        fromFileId = bundle.getString("key_fromFileId");
        messageIds = bundle.getStringArray("key_message_id");
        refreshFolderId = bundle.getBoolean("key_is_refresh_folderid", false);
        presenter = new FileActionPresenterImpl(this);
        // The view counts as the root directory when fromFileId is null or empty.
        isRootDirectory = StringUtils2.isEmpty(fromFileId) || fromFileId == null;
    }

    // 移动文件
    public void moveFile() {
        SigninEventTracker.logPair("", "groupfile_file_move_botton");
        // A move needs either a checked folder from the list or the root entry in the header to be
        // selected.
        if (fileManager.getCheckedFile() == null && !isDirectorySelected) {
            showAlert(AppHelper.getString3(R.string.choose_dir));
            return;
        }
        // When the header entry is chosen, the target is fileId "0" with an empty name. This
        // stands for the group's top-level files.
        targetDirectory = new KdFileInfo();
        targetDirectory.setFileId("0");
        targetDirectory.setFileName("");
        if (fileManager.getCheckedFile() != null) {
            targetDirectory = fileManager.getCheckedFile();
        }
        // The move is refused when the target is the folder the files already sit in.
        if (fromFileId != null && targetDirectory.getFileId().equals(fromFileId)) {
            ToastUtils2.showShortToast(getContext(),
                    AppHelper.getString3(R.string.this_file_in_destination_dir));
            return;
        }
        presenter.forwardFiles(groupId, fileIds, targetDirectory, messageIds);
    }

    public void notifyAdapterChanged() {
        headerFooterAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String error) {
        ToastUtils2.showShortToast(activity, error);
    }

    public void notifyItemsInserted(int from, int size) {
        headerFooterAdapter.notifyItemRangeInserted(from, size);
    }

    @Override
    public void showFolders(List<KdFileInfo> folders) {
        tipsView.setVisibility(View.GONE);
        boolean isFirstLoad = firstLoad;
        firstLoad = false;

        // An empty page ends paging. The empty-state tips are shown only when nothing was loaded
        // yet (offset 0).
        if (folders == null || folders.isEmpty()) {
            // 当前获取低数据为空，所以表示没有数据了，底部显示displayView
            onLoadEnd(true);
            return;
        }
        int start = fileManager.size();
        fileManager.addAll(folders, false, 6);
        // A page shorter than 21 items is treated as the last page.
        if (folders.size() < 21) {
            onLoadEnd(false);
            updateFooterState(LoadingFooter.State.TheEnd);
        } else {
            updateFooterState(LoadingFooter.State.Idle);
        }
        // Once the list already held a full page, only the new range is notified. The start index
        // is shifted by 1 for the header row.
        if (start >= 21)
            notifyItemsInserted(start + 1, folders.size());
        else {
            notifyAdapterChanged();
        }
        // The offset advances by one page for each page received.
        offset += 1;
    }

    @Override
    public void onResult(FileActionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFilesForwarded(boolean success, String fileId, String fileName) {
        if (success) {
            // 更新当前文件夹
            onFolderCreated();
            Intent intent = new Intent();
            intent.putExtra("direct_directory_id", fileId);
            intent.putExtra("direct_directory_name", fileName);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            // 提示错误
            DialogFactory.createTwoButtonDialog(activity, "", AppHelper.getString3(R.string.move_file_fail),
                    AppHelper.getString3(R.string.mydialog_btn_vociemeeting_mydialog_btn_left_text), null, AppHelper.getString3(R.string.retry),
                    new MyDialogBase.OnDialogClickListener() {

                        @Override
                        public void onButtonClick(View view) {
                            // 重新执行移动操作
                            presenter.forwardFiles(groupId, fileIds, targetDirectory,
                                    messageIds);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.item_add_directory_choose:
                // The state is read before clearSelection resets it, so tapping the root entry
                // toggles it: selected becomes cleared, and cleared becomes selected.
                boolean directorySelected = isDirectorySelected;
                clearSelection();
                if (!directorySelected) {
                    markDirectorySelected();
                }

                break;
            case R.id.item_add_directory:
                SigninEventTracker.logPair("", "groupfile_file_move_newfolder_mini");
                showCreateDirDialog();
                break;
            case R.id.tv_create_dir:
                SigninEventTracker.logPair("", "groupfile_file_move_newfolder_max");
                showCreateDirDialog();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onFolderCreated() {
        // The offset is reset so paging restarts from the first page after a folder is created.
        offset = 0;
        fileManager.clear();
        loadFileList(offset);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(ChooseDirectoryFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(ChooseDirectoryFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(ChooseDirectoryFragment.class.getName(), "com.melvenix.android.ui.fragment.ChooseDirectoryFragment", container);
        View root = inflater.inflate(R.layout.fag_choose_directory, container, false);
        // The arguments must be read before initViews, because the views use fileManager and the
        // presenter created there.
        initArguments();
        initViews(root);
        NBSFragmentSession.fragmentOnCreateViewEnd(ChooseDirectoryFragment.class.getName(), "com.melvenix.android.ui.fragment.ChooseDirectoryFragment");
        return root;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(ChooseDirectoryFragment.class.getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(ChooseDirectoryFragment.class.getName(), "com.melvenix.android.ui.fragment.ChooseDirectoryFragment");
        super.onStart();
        // 刷新选中的文件夹的fileId列表
        if (!refreshFolderId || fromFileId == null)
            loadFileList(offset);
        else {
            requestFileInFolder();
        }
        NBSFragmentSession.fragmentStartEnd(ChooseDirectoryFragment.class.getName(), "com.melvenix.android.ui.fragment.ChooseDirectoryFragment");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(ChooseDirectoryFragment.class.getName(), "com.melvenix.android.ui.fragment.ChooseDirectoryFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(ChooseDirectoryFragment.class.getName(), "com.melvenix.android.ui.fragment.ChooseDirectoryFragment");
    }
}
