/*
 * Lists one chat group directory's files in a paged RecyclerView and lets the user preview,
 * delete, move, forward or upload them. The host activity builds the holder and then calls
 * initView, which wires the views, adapters and title bar and starts the first load.
 * FileMessagePresenter fetches pages of 21 entries and reports back to this holder as its
 * listener: onFileListLoaded appends entries to the SelectableFileList and advances pageIndex, and
 * onError shows the empty view. Scrolling to the end while the footer is Idle asks for the next
 * page. A batch mode switches taps to selection and shows a bottom bar whose delete and move
 * actions check admin rights and ownership first. Results from the preview, upload and directory
 * chooser screens return through onActivityResult under request codes 99, 100 and 101.
 */
package com.melvenix.android.ui.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.factory.DialogFactory;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.OptionPopupWindow;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.adapter.HeaderFooterUtils;
import com.melvenix.android.ui.baseview.impl.FileActionDialog;
import com.melvenix.android.ui.baseview.impl.MenuItem2;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.list.ListItem;
import com.melvenix.android.ui.list.SelectableFileItem;
import com.melvenix.android.ui.list.SelectableFileList;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ImageInfoConverter;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupFileListRequest3;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.ChatDirectoryDetailActivity;
import com.dornemex.eas.eclite.ui.ChooseDirectoryActivity;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.MyAllFilesActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.melvenix.android.ui.viewmodel.FileManagePresenter;
import com.melvenix.android.ui.viewmodel.FileMessagePresenter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.activity.KdFileMainActivity;
import com.galvonex.utils.StatusUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Acts both as the presenter's FileOperateListener and as the click listener for the upload link,
 * the add-directory header item and the bottom-bar buttons. The NBSInstrumented annotation pairs
 * with the onClickEventEnter and onClickEventExit calls wrapped around each click handler.
 */
@NBSInstrumented
public class ChatDirectoryDetailViewHolder extends BaseViewHolder implements FileMessagePresenter.FileOperateListener<List<KdFileInfo>>, View.OnClickListener {

    /**
     * Separates list entries with the given drawable. Only the drawable is kept, and its intrinsic
     * size sets both the bar that is drawn and the space reserved below each item.
     */
    public static class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable divider;

        public DividerGridItemDecoration(Context context, int dividerResId, int dividerHeight) {
            divider = context.getResources().getDrawable(dividerResId);
        }

        /**
         * Draws a divider under each attached child from the second to the second-to-last. Child
         * indexes count the views currently laid out, not adapter positions, so with five children
         * on screen, children 1, 2 and 3 get a bar. Each bar starts at the child's bottom margin,
         * is as tall as the drawable's intrinsic height, and is widened on the right by the
         * drawable's intrinsic width.
         */
        public void drawHorizontal(Canvas c, RecyclerView parent) {
            int childCount = parent.getChildCount();
            //第一个和最后一个不画
            for (int i = 1; i < childCount - 1; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int left = child.getLeft() - params.leftMargin;
                int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        /**
         * Reserves the divider's intrinsic height below each item, except at adapter position 0
         * and the last position. With 10 adapter items, positions 1 through 8 get the offset.
         */
        @Override
        public void getItemOffsets(Rect rect, int itemPosition, RecyclerView parent) {
            int itemCount = parent.getAdapter().getItemCount();
            if (itemPosition != 0 && itemPosition + 1 != itemCount) {//第一个和最后一个不画
                rect.set(0, 0, 0, divider.getIntrinsicHeight());
            }
        }

        /**
         * Runs before the children draw, so the bars fill the gaps that getItemOffsets left below
         * the items.
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawHorizontal(c, parent);
        }
    }

    private RecyclerView.ItemDecoration itemDecoration;
    private FileMessagePresenter viewModel;
    private ChatDirectoryDetailActivity activity;

    private String groupId;
    /**
     * True until the first page arrives. That first response supplies the directory id and name
     * shown in the title.
     */
    private boolean firstLoad = true;
    private final boolean isAdmin;
    /**
     * Zero-based page to request next. onFileListLoaded increments it after every response, and
     * refresh resets it to zero.
     */
    private int pageIndex = 0;
    private LinearLayout contentLayout, noFileView;
    private TextView uploadFileView;
    private RecyclerView recyclerView;
    private View headerContent;
    private View addDirectoryItem;
    private String directoryName;
    private String directoryId;
    private GridLayoutManager gridLayoutManager;

    /**
     * Set to 1 while items are being selected and 0 otherwise. The item click listener reads it to
     * choose between toggling a selection and opening the item.
     */
    private int selectMode = 0;

    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    /**
     * Routes item taps. In selection mode, folders are ignored and files toggle their check.
     * Otherwise the tapped view's id chooses between opening the file, showing the per-item menu,
     * or opening the owner's file list.
     */
    private BaseRecyclerItemHolder.ItemClickListener itemClickListener = new BaseRecyclerItemHolder.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (ChatDirectoryDetailViewHolder.this.selectMode == 1) {
                if (fileAdapter.getFileInfo(position).isFolder()) {
                    return;
                }
                ChatDirectoryDetailViewHolder.this.toggleSelection(position);
                return;
            }
            switch (view.getId()) {
                case R.id.common_list_item:
                case R.id.item_image:
                    ChatDirectoryDetailViewHolder.this.onItemClick(fileAdapter.getFileInfo(position));
                    break;
                case androidx.room.R.id.right_icon:
                    ChatDirectoryDetailViewHolder.this.showItemMenu(position);
                    break;
                case R.id.tv_fileowner:
                    ChatDirectoryDetailViewHolder.this.onOwnerClick(fileAdapter.getFileInfo(position));
                    ChatDirectoryDetailViewHolder.this.openOwnerFiles(fileAdapter.getFileInfo(position));
                    break;
            }
        }
    };
    /**
     * Holds the loaded items and their checked state. In initView, the inner RecyclerViewAdapter
     * is given its item list.
     */
    private SelectableFileList fileAdapter;
    /**
     * When this list is non-empty, refreshList renders it again instead of requesting page 0.
     * resetAndRefresh empties it to force a new load.
     */
    private List<KdFileInfo> fileList;
    private View sendMsgView;

    private OptionPopupWindow popupDialog;

    /**
     * True while the bulk-operation mode chosen from the popup is active. handleBack leaves this
     * mode first and only finishes the activity when it is false.
     */
    private boolean inBatchMode = false;
    /**
     * Files picked in batch mode. toggleSelection caps the list at ten, and initView hands it to
     * the adapter.
     */
    private List<KdFileInfo> selectedFiles;

    /**
     * Set after files were moved to another directory, so that leaving the screen reports
     * RESULT_OK to the caller.
     */
    private boolean hasMoved = false;
    private LoadingFooter loadingFooter;
    /**
     * Ensures the popup gains the bulk-operation entry only once, on the first non-empty page.
     */
    private boolean bulkMenuAdded = false;
    /**
     * Set by markLoadEnd. refreshList then shows the end footer instead of Idle, so scrolling does
     * not ask for more.
     */
    private boolean hasReachedEnd;

    private View forwardImage;
    private View deleteImage;
    private LinearLayout bottomLayout;
    private LinearLayout moveBtn;
    private LinearLayout deleteBtn;
    private LinearLayout forwardBtn;
    private View dividerLine;


    /**
     * Builds the presenter, lists, layout manager and decoration. No views exist yet, so initView
     * must run before any method that touches them. When the presenter reports success, the
     * message is shown, the activity result is set to OK and the list reloads from page 0. On
     * error, only the message is shown.
     */
    public ChatDirectoryDetailViewHolder(ChatDirectoryDetailActivity activity, String directoryId, String directoryName, String groupId, final boolean isAdmin) {
        this.popupDialog = OptionPopupWindow.create(activity);
        this.activity = activity;
        this.groupId = groupId;
        this.directoryId = directoryId;
        this.directoryName = directoryName;
        this.isAdmin = isAdmin;
        viewModel = new FileMessagePresenter();
        viewModel.setListener(this);
        viewModel.setCallback(new FileManagePresenter.OperationCallback() {
            @Override
            public void onSuccess(int type, String msg, KdFileInfo kdFileInfo) {
                ToastUtils2.showShortToast(ChatDirectoryDetailViewHolder.this.activity, msg);
                ChatDirectoryDetailViewHolder.this.activity.setResult(Activity.RESULT_OK);
                ChatDirectoryDetailViewHolder.this.refresh();
            }

            @Override
            public void onError(String msg) {
                ToastUtils2.showShortToast(ChatDirectoryDetailViewHolder.this.activity, msg);
            }
        });
        fileList = new ArrayList<>();
        selectedFiles = new ArrayList<>();
        gridLayoutManager = new GridLayoutManager(activity, 3);
        // Header and footer positions span every column, while file items take one. With a span
        // count of 3, the header fills its own row and files sit three per row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (headerFooterAdapter.isHeader(position) || headerFooterAdapter.isFooter(position)) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        itemDecoration = new DividerGridItemDecoration(ChatDirectoryDetailViewHolder.this.activity,
                R.drawable.bg_listview_diver_v10, DensityUtils.dip2px(ChatDirectoryDetailViewHolder.this.activity, 4.0F));

    }

    /**
     * Flips the check on the item at pos and mirrors the change in selectedFiles. The title then
     * shows the current count, or only the prefix when nothing is selected. The whole list is
     * redrawn so the checkmark updates.
     */
    private void toggleSelection(int pos) {
        KdFileInfo fileInfo = fileAdapter.getFileInfo(pos);
        if (selectedFiles.contains(fileInfo)) {
            selectedFiles.remove(fileInfo);
            updateButtonsEnabled();
            fileAdapter.getItem(pos).setChecked(false);
        } else {
            // A pick beyond ten stops here with a toast, before the list, buttons or title change.
            if (10 == selectedFiles.size()) {
                ToastUtils2.showShortToast(ChatDirectoryDetailViewHolder.this.activity, R.string.choose_at_most_10);
                return;
            }
            selectedFiles.add(fileInfo);
            updateButtonsEnabled();
            fileAdapter.getItem(pos).setChecked(true);
        }
        String filesString = selectedFiles.size() > 0 ? selectedFiles.size() + "项" : "";
        activity.getTitleBar().setTopTitle("选择" + filesString);
        notifyListChanged();
    }

    /**
     * Shows the list area and attaches the grid manager. A non-empty fileList is rendered from
     * memory, with the footer set according to hasReachedEnd. An empty one starts a fresh load
     * from page 0.
     */
    private void refreshList() {
        contentLayout.setVisibility(LinearLayout.VISIBLE);
        noFileView.setVisibility(LinearLayout.GONE);
        recyclerView.setLayoutManager(gridLayoutManager);
        if (fileList != null && !fileList.isEmpty()) {
            fileAdapter.clear();
            fileAdapter.addItemsChecked(fileList, false, isAdmin);
            notifyListChanged();
            if (hasReachedEnd) {
                markLoadEnd(false);
            } else {
                setFooterState(LoadingFooter.State.Idle);
            }
        } else {
            pageIndex = 0;
            loadPage(pageIndex);
        }
    }

    /**
     * Applies the state to the footer. For TheEnd, the no-more-files text appears only when more
     * than eight items are loaded: 5 items leave blank text, while 9 items show the message.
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
     * Swaps the list for the empty placeholder and also hides the upload link inside that
     * placeholder.
     */
    private void showEmptyView() {
        contentLayout.setVisibility(LinearLayout.GONE);
        noFileView.setVisibility(LinearLayout.VISIBLE);
        uploadFileView.setVisibility(LinearLayout.GONE);
    }

    /**
     * Shows the bottom action bar with the dialog_enter animation, or hides it at once with no
     * animation.
     */
    private void showBottomBar(boolean show) {
        if (!show) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.dialog_enter);
            bottomLayout.startAnimation(animation);
        }
    }

    /**
     * Builds the per-item action list in display order: the ext_498 entry always, then delete and
     * move only for an admin or the file's owner, then cancel last. The owner check compares the
     * file's owner id with the current user's id from Me.
     */
    private void showItemMenu(int position) {
        KdFileInfo fileInfo = fileAdapter.getFileInfo(position);
        List<String> menuActions2 = new ArrayList<>();
        menuActions2.add(AppHelper.getString(R.string.ext_498));
        boolean isMyFile = fileInfo.getOwnerId().equals(Me.get().getUserId());
        if (isAdmin || isMyFile) {
            menuActions2.add(AppHelper.getString(R.string.delete));
            menuActions2.add(AppHelper.getString(R.string.move));
        }
        menuActions2.add(AppHelper.getString(R.string.cancel));
        String[] menuActions = menuActions2.toArray(new String[menuActions2.size()]);
        FileActionDialog.showFileActionsDefault(activity, menuActions, fileInfo, groupId, fileInfo.getFolderId(), new FileActionDialog.FileActionListener() {
            @Override
            public void onRename(String newName) {
            }

            @Override
            public void onDelete(KdFileInfo fileInfo) {
                ChatDirectoryDetailViewHolder.this.deleteFile(fileInfo);
            }
        });
    }


    /**
     * Back has two roles. In batch mode it restores the back icon, the right button and the
     * directory title, then leaves selection mode. Otherwise it finishes the activity, setting
     * RESULT_OK first when files were moved.
     */
    private void handleBack() {
        if (inBatchMode) {
            inBatchMode = false;
            activity.getTitleBar().setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
            activity.getTitleBar().setRightBtnStatus(View.VISIBLE);
            activity.getTitleBar().setTopTitle(directoryName);
            setSelectMode(false);
        } else {
            if (hasMoved)
                activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /**
     * Every bottom-bar control and its icon is enabled only while at least one file is selected.
     */
    private void updateButtonsEnabled() {
        bottomLayout.setEnabled(selectedFiles.size() > 0);
        sendMsgView.setEnabled(selectedFiles.size() > 0);
        deleteImage.setEnabled(selectedFiles.size() > 0);
        forwardImage.setEnabled(selectedFiles.size() > 0);
        forwardBtn.setEnabled(selectedFiles.size() > 0);
        moveBtn.setEnabled(selectedFiles.size() > 0);
        deleteBtn.setEnabled(selectedFiles.size() > 0);
    }

    /**
     * Returns true as soon as one selected file has an owner id equal to the current user's id,
     * and false for an empty selection.
     */
    private boolean hasOwnSelectedFiles() {
        for (KdFileInfo fileInfo : selectedFiles) {
            if (fileInfo.getOwnerId().equals(Me.get().getUserId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes this holder's group id into the given file info and returns the same object.
     */
    private KdFileInfo attachGroupId(KdFileInfo kdFileInfo) {
        kdFileInfo.setGroupId(groupId);
        return kdFileInfo;
    }

    /**
     * Wraps the single file in a one-element list and passes it, with the group id, to the
     * presenter's sendFiles.
     */
    private void deleteFile(KdFileInfo fileInfo) {
        List<KdFileInfo> deleteList = new ArrayList<>();
        deleteList.add(fileInfo);
        viewModel.sendFiles(groupId, deleteList);
    }

    /**
     * Follows one of three paths. An admin gets a confirm dialog whose confirm button passes the
     * selection to sendFiles. A non-admin who owns some selected files gets a warning dialog, and
     * confirming passes only the files they own. A non-admin who owns none gets a notice only.
     * Every button, cancel included, ends with handleBack, which leaves batch mode.
     */
    private void confirmDelete() {
        if (isAdmin) {
            DialogFactory.createTwoButtonDialog(activity, null,
                    AppHelper.getString(R.string.tips_group_file_sure_delete),
                    AppHelper.getString(R.string.cancel),
                    new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View button) {
                            ChatDirectoryDetailViewHolder.this.handleBack();
                        }
                    }, AppHelper.getString(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View button) {
                            List<KdFileInfo> deleteList = new ArrayList<>();
                            for (KdFileInfo kdFileInfo : selectedFiles) {
                                if (kdFileInfo.getOwnerId().equals(Me.get().getUserId())) {
                                    deleteList.add(kdFileInfo);
                                }
                            }
                            viewModel.sendFiles(groupId, selectedFiles);
                            ChatDirectoryDetailViewHolder.this.handleBack();
                        }
                    });
        } else {
            if (hasOwnSelectedFiles()) {
                DialogFactory.createTwoButtonDialog(activity, null,
                        AppHelper.getString(R.string.tips_group_file_delete_maybe_without_permission),
                        AppHelper.getString(R.string.cancel),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onButtonClick(View button) {
                                ChatDirectoryDetailViewHolder.this.handleBack();
                            }
                        }, AppHelper.getString(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onButtonClick(View button) {
                                // Keeps only the files whose owner id matches the current user.
                                List<KdFileInfo> deleteList = new ArrayList<>();
                                for (KdFileInfo kdFileInfo : selectedFiles) {
                                    if (kdFileInfo.getOwnerId().equals(Me.get().getUserId())) {
                                        deleteList.add(kdFileInfo);
                                    }
                                }
                                viewModel.sendFiles(groupId, deleteList);
                                ChatDirectoryDetailViewHolder.this.handleBack();
                            }
                        });
            } else {
                DialogFactory.createSimpleDialog(activity, null,
                        AppHelper.getString(R.string.tips_group_file_delete_without_own_files),
                        AppHelper.getString(R.string.confirm),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onButtonClick(View button) {
                                ChatDirectoryDetailViewHolder.this.handleBack();
                            }
                        });
            }
        }
    }

    /**
     * The scroll listener reads this to avoid paging while a load is running or after the end.
     */
    private LoadingFooter.State getFooterState() {
        return loadingFooter.getState();
    }

    /**
     * Files whose icon resource is the large image icon open in the image gallery. Any other file,
     * or any file when justInfo is true, opens the preview screen. A null file does nothing.
     */
    private void openFile(KdFileInfo fileInfo, boolean justInfo) {
        if (fileInfo != null) {
            int imageId = ImageUitls.getFileIconRes(fileInfo.getFileExt(), false);
            if (justInfo || imageId != R.drawable.file_tip_img_big) {
                startFilePreview(fileInfo, justInfo);
            } else {
                openImagePreview(fileInfo);
            }
        }
    }

    /**
     * Starts the preview with request code 99, so onActivityResult redraws the list on return. The
     * group id is stamped on the item before it goes into the intent. The owner's person record
     * comes from PersonCacheDao2 for group ids that StatusUtils marks as special, and from Cache
     * otherwise.
     */
    private void startFilePreview(KdFileInfo item, boolean infomation) {
        Intent intent = new Intent(activity, FilePreviewActivity.class);
        attachGroupId(item);
        intent.putExtra("previewfile", item);
        intent.putExtra("startDownload", infomation);
        intent.putExtra("Extra_File_Is_Encrypted", item.isEncrypted());
        intent.putExtra("fromwherekey", "fromwheremsgvalue");
        if (StatusUtils.isSpecialId(groupId)) {
            intent.putExtra("filefromdetail", PersonCacheDao2.getInstance().findByWbUserId(
                    item.getOwnerId(), true));
        } else {
            intent.putExtra("filefromdetail", Cache.getPersonByIdentifier(item.getOwnerId()));
        }
        activity.startActivityForResult(intent, 99);
    }

    /**
     * Builds a gallery from every loaded item whose icon marks it as an image, and opens it at the
     * tapped file. For items [doc, imgA, pdf, imgB] and a tap on imgB, the list is [imgA, imgB]
     * and index is 1. The tapped file's encrypted flag is applied to every entry. Nothing opens in
     * multi-select mode or when the tapped file id is not among the images.
     */
    private void openImagePreview(KdFileInfo fileInfo) {
        if (fileAdapter.isMultiSelect())
            return;
        ArrayList<ImageInfo> imageList = new ArrayList<>();
        int index = -1;
        for (ListItem item : fileAdapter.getItems()) {
            KdFileInfo imageFileInfo = ((SelectableFileItem) item).getFileInfo();
            int imageId = ImageUitls.getFileIconRes(imageFileInfo.getFileExt(), false);
            if (imageId == R.drawable.file_tip_img_big) {
                ImageInfo imageInfo = ImageInfoConverter.toImageInfo(imageFileInfo, fileInfo.isEncrypted());
                imageList.add(imageInfo);
                if (fileInfo.getFileId().equals(imageFileInfo.getFileId())) {
                    index = imageList.size() - 1;
                }
            }
        }
        if (index >= 0) {
            MultiImagesFrameActivity.launchWithColleagueButton(activity, "", imageList, index,
                    !StatusUtils.isSpecialId(groupId));
        }
    }

    /**
     * Opens the owner's file list within this group, passing the group id, owner name and owner id
     * as extras.
     */
    private void openOwnerFiles(KdFileInfo item) {
        Intent intent = new Intent(activity, MyAllFilesActivity.class);
        intent.putExtra("extra_groupid", groupId);
        intent.putExtra("extra_user_name", item.getOwnerName());
        intent.putExtra("extra_user_id", item.getOwnerId());
        activity.startActivity(intent);
    }

    private void onOwnerClick(KdFileInfo kdFileInfo) {
    }

    /**
     * Sets the end footer and records hasReachedEnd. The empty view replaces the list only on page
     * 0 and only when showEmpty is true. onFileListLoaded calls this before incrementing
     * pageIndex, so an empty first response still sees pageIndex 0.
     */
    private void markLoadEnd(boolean showEmpty) {
        setFooterState(LoadingFooter.State.TheEnd);
        if (pageIndex == 0 && showEmpty)
            showEmptyView();
        hasReachedEnd = true;
    }

    /**
     * Fills the title-bar popup from the map's title resources in insertion order, and dismisses
     * the popup before acting on a choice. Upload opens the upload screen. Bulk operation enters
     * selection mode, hides the right button and turns the left button into cancel.
     */
    private void showMoreMenu(LinkedHashMap<Integer, Integer> linkedHashMap) {
        popupDialog.setItems(activity, linkedHashMap,
                new OptionPopupWindow.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(MenuItem2 item, int index) {
                        popupDialog.dismiss();
                        switch (item.titleResId) {
                            case R.string.ext_181:
                                SigninEventTracker.logPair("", "groupfile_folder_more_upload");
                                openUpload();
                                break;
                            case R.string.bulk_operation:
                                SigninEventTracker.trackEvent("groupfile_folder_more_batch");
                                inBatchMode = true;
                                setSelectMode(true);
                                activity.getTitleBar().setRightBtnStatus(View.GONE);
                                activity.getTitleBar().setLeftBtnText(AppHelper.getString(R.string.cancel));
                                break;
                        }

                    }
                });
    }

    /**
     * Looks up the activity's views, then wires the RecyclerView: the scroll listener for paging,
     * the divider decoration, a single-column grid, the inner adapter wrapped by the header/footer
     * adapter, and the header and loading footer. The item animator is removed, so item changes
     * show without animation. It ends by rendering or loading the list and setting up the title
     * bar, both of which need the views above.
     */
    @Override
    public void initView() {
        contentLayout = (LinearLayout) activity.findViewById(R.id.content_layout);
        noFileView = (LinearLayout) activity.findViewById(R.id.fag_nofile_view);
        bottomLayout = (LinearLayout) activity.findViewById(R.id.bottom_ll);
        moveBtn = (LinearLayout) activity.findViewById(R.id.move_btn);
        deleteBtn = (LinearLayout) activity.findViewById(R.id.delete_btn);
        forwardBtn = (LinearLayout) activity.findViewById(R.id.forward_btn);
        dividerLine = activity.findViewById(R.id.divider_line);
        deleteImage = activity.findViewById(R.id.img_delete);
        sendMsgView = activity.findViewById(R.id.im_sendmsg);
        forwardImage = activity.findViewById(R.id.iv_forward);
        recyclerView = (RecyclerView) activity.findViewById(R.id.fileListRv);
        recyclerView.setOnScrollListener(scrollListener);
        recyclerView.addItemDecoration(itemDecoration);
        // A new grid manager replaces the one built in the constructor, and a span count of 1
        // gives one entry per row.
        gridLayoutManager = new GridLayoutManager(activity, 3);
        gridLayoutManager.setSpanCount(1);
        recyclerView.setLayoutManager(gridLayoutManager);
        fileAdapter = new SelectableFileList();
        // The adapter receives selectedFiles, the same list that toggleSelection and setSelectMode
        // edit.
        fileAdapter.setFileInfos(selectedFiles);
        RecyclerViewAdapter innerAdapter = new RecyclerViewAdapter(activity, itemClickListener);
        innerAdapter.setItems(fileAdapter.getItems());
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(innerAdapter);
        loadingFooter = new LoadingFooter(activity);
        loadingFooter.setTextColor(activity.getResources().getColor(R.color.fc2));
        View headerView = LayoutInflater.from(activity).inflate(R.layout.act_chatfile_listview_head, null);
        headerContent = headerView.findViewById(R.id.header_content);
        addDirectoryItem = headerView.findViewById(R.id.item_add_directory);
        recyclerView.setAdapter(headerFooterAdapter);
        // The header and footer are added after setAdapter, once the RecyclerView holds
        // headerFooterAdapter.
        HeaderFooterUtils.addHeaderIfAbsent(recyclerView, headerView);
        HeaderFooterUtils.addFooterIfAbsent(recyclerView, loadingFooter.getView());
        recyclerView.setItemAnimator(null);
        this.uploadFileView = (TextView) activity.findViewById(R.id.tv_uploadfile);
        uploadFileView.setOnClickListener(this);
        addDirectoryItem.setOnClickListener(this);
        moveBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        forwardBtn.setOnClickListener(this);
        gridLayoutManager.setSpanCount(1);
        refreshList();
        initTopBar();
    }

    /**
     * Forwards to the header/footer adapter, so pos must count the header row as well.
     */
    public void notifyItemsInserted(int pos, int count) {
        headerFooterAdapter.notifyItemRangeInserted(pos, count);
    }

    /**
     * Cancels the presenter's pending work when the screen is destroyed.
     */
    @Override
    public void onDestroy() {
        viewModel.cancel();
    }

    /**
     * Restarts paging at page 0. refreshList can still reuse fileList when it holds entries.
     */
    public void refresh() {
        pageIndex = 0;
        refreshList();
    }

    /**
     * Restores the directory title, then empties the in-memory list so refreshList must load page
     * 0 again.
     */
    public void resetAndRefresh() {
        activity.getTitleBar().setTopTitle(directoryName);
        fileList.clear();
        refresh();
    }

    /**
     * Marks the footer Loading, which makes the scroll listener skip further requests. Page 0 or
     * below also clears the list first. Each request asks for 21 entries starting at page × 21, so
     * page 2 uses offset 42.
     */
    public void loadPage(int page) {
        setFooterState(LoadingFooter.State.Loading);
        if (page <= 0) {
            fileAdapter.clear();
            notifyListChanged();
        }
        GroupFileListRequest3 request = new GroupFileListRequest3();
        request.fileId = directoryId;
        request.groupId = groupId;
        request.offset = page * 21;
        request.limit = 21;
        viewModel.sendRequest(request, 101);
    }

    public void setDirectoryId(String directoryId) {
        this.directoryId = directoryId;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    public void showToast(String tip) {
        ToastUtils2.showShortToast(activity, tip);
    }

    /**
     * On a failed load, the footer switches to the end state and the empty placeholder replaces
     * the list, whatever was loaded before.
     */
    @Override
    public void onError() {
        setFooterState(LoadingFooter.State.TheEnd);
        showEmptyView();
    }

    /**
     * Entering selection mode empties selectedFiles, clears the adapter's checks and disables the
     * bottom buttons before showing the bar. Leaving keeps selectedFiles and only hides the bar.
     * Both cases redraw the whole list so items show or hide their check state.
     */
    public void setSelectMode(boolean isMultiSelect) {
        selectMode = isMultiSelect ? 1 : 0;
        if (isMultiSelect) {
            selectedFiles.clear();
            updateButtonsEnabled();
            fileAdapter.clearChecked();
        }
        fileAdapter.setMultiSelect(isMultiSelect);
        headerFooterAdapter.notifyDataSetChanged();
        showBottomBar(isMultiSelect);
    }

    /**
     * Opens the upload screen for this group and directory with request code 100. onActivityResult
     * passes a successful result that carries data back to this activity's caller.
     */
    public void openUpload() {
        SigninEventTracker.trackEvent("msg_myfile");
        KdFileMainActivity.launchWithGroup(activity, groupId, directoryId, directoryName, true, 100);
    }

    /**
     * Handles the upload link and the bottom-bar buttons by view id. Forwarding uses the current
     * selection directly, without the ownership checks that delete and move apply.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.delete_btn:
                SigninEventTracker.trackEvent("groupfile_batch_delete");
                confirmDelete();
                break;
            case R.id.forward_btn:
                ActivityIntentTools.forwardFiles(activity, selectedFiles, false, true);
                break;
            case R.id.tv_uploadfile:
                openUpload();
                break;
            case R.id.move_btn:
                moveSelected();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Offers both upload and bulk operation, and the LinkedHashMap keeps upload listed first.
     * onFileListLoaded calls this once, after the first non-empty page.
     */
    public void showBatchMenu() {
        LinkedHashMap<Integer, Integer> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(R.string.ext_181, null);
        linkedHashMap.put(R.string.bulk_operation, null);
        showMoreMenu(linkedHashMap);
    }

    /**
     * Initial popup content, upload only, set before any files are known.
     */
    public void showUploadMenu() {
        LinkedHashMap<Integer, Integer> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(R.string.ext_181, null);
        showMoreMenu(linkedHashMap);
    }

    /**
     * Sets the title color and directory name and loads the upload-only popup. The right button
     * shows the popup below it. The left button goes through handleBack, so it either cancels
     * batch mode or leaves the screen.
     */
    protected void initTopBar() {
        activity.getTitleBar().setTopTextColor(R.color.fc1);
        activity.getTitleBar().setTopTitle(directoryName);
        showUploadMenu();
        activity.getTitleBar().setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ChatDirectoryDetailViewHolder.this.popupDialog.showBelow(activity.getTitleBar().getTopRightBtn());
                SigninEventTracker.trackEvent("groupfile_folder_more");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        activity.getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ChatDirectoryDetailViewHolder.this.handleBack();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Takes the directory id and name from the first response only, and tags each file with the
     * group id. An empty page ends paging, and a page shorter than 21 also marks the end. With 21
     * or more items already shown, only the new rows are inserted, at currentListSize + 1 because
     * the header holds position 0. For example, 21 items plus a page of 21 inserts 21 rows at
     * position 22. Shorter lists are redrawn fully. pageIndex advances on every response,
     * including empty ones.
     */
    @Override
    public void onFileListLoaded(List<KdFileInfo> ret, String folderName, String folderId) {
        if (firstLoad) {
            directoryId = folderId;
            directoryName = folderName;
            activity.getTitleBar().setTopTitle(directoryName);
            firstLoad = false;
        }
        for (KdFileInfo file : ret)
            file.setGroupId(groupId);
        if (ret == null || ret.isEmpty()) {
            this.markLoadEnd(true);
        } else {
            int currentListSize = fileAdapter.size();
            if (!bulkMenuAdded) {
                bulkMenuAdded = true;
                showBatchMenu();
            }
            fileAdapter.addItemsChecked(ret, false, isAdmin);
            if (ret.size() < 21) {
                markLoadEnd(false);
                setFooterState(LoadingFooter.State.TheEnd);
            } else {
                setFooterState(LoadingFooter.State.Idle);
            }
            if (currentListSize >= 21) {
                notifyItemsInserted(currentListSize + 1, ret.size());
            } else {
                notifyListChanged();
            }
        }
        ++pageIndex;
    }

    /**
     * Request 99 returns from the preview and redraws the list. Request 100 returns from upload
     * and, on success with data, finishes with the upload result. Request 101 returns from the
     * directory chooser after a move and requires the direct_directory_id extra. A target id of
     * "0" finishes with a toast-tip extra. Any other id switches this screen to the target
     * directory, leaves batch mode and reloads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99) {
            notifyListChanged();
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                activity.setResult(resultCode, data);
                activity.finish();
            }
        } else if (requestCode == 99) {
            notifyListChanged();
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                activity.setResult(resultCode, data);
                activity.finish();
            }
        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                hasMoved = true;
                String newDirectoryId = data.getStringExtra("direct_directory_id");
                String newDirectoryName = data.getStringExtra("direct_directory_name");
                if (newDirectoryId.equals("0")) {
                    data.putExtra("toast_tip", AppHelper.getString(R.string.toast_14));
                    activity.setResult(resultCode, data);
                    activity.finish();
                } else {
                    ToastUtils2.showShortToast(activity, AppHelper.getString(R.string.move2dir) + " " + newDirectoryName);
                    setDirectoryId(newDirectoryId);
                    setDirectoryName(newDirectoryName);
                    if (inBatchMode)
                        handleBack();
                    activity.setResult(Activity.RESULT_OK);
                    resetAndRefresh();
                }
            }

        }
    }

    /**
     * Redraws everything through the header/footer adapter, so the header and footer rebind too.
     */
    public void notifyListChanged() {
        headerFooterAdapter.notifyDataSetChanged();
    }

    /**
     * Builds index-aligned arrays, so fileIds[i] and msgIds[i] describe the same file. It then
     * opens the directory chooser with request code 101. An empty list opens nothing.
     */
    private void moveFiles(List<KdFileInfo> selectedFiles) {
        if (selectedFiles.size() == 0)
            return;
        String[] fileIds = new String[selectedFiles.size()];
        String[] msgIds = new String[selectedFiles.size()];

        for (int i = 0; i < selectedFiles.size(); i++) {
            fileIds[i] = selectedFiles.get(i).getFileId();
            msgIds[i] = selectedFiles.get(i).getMsgId();
        }
        SigninEventTracker.trackEvent("groupfile_batch_move");
        ChooseDirectoryActivity.startChooseDirectoryForFiles(activity, fileIds, groupId, msgIds, false, 101);
    }

    /**
     * Mirrors confirmDelete. An admin moves the whole selection at once. A non-admin who owns some
     * selected files confirms and moves only those. One who owns none gets a notice. Every path
     * calls handleBack, which leaves batch mode before the chooser's result arrives.
     */
    private void moveSelected() {
        if (isAdmin) {
            moveFiles(selectedFiles);
            handleBack();
        } else if (hasOwnSelectedFiles()) {
            DialogFactory.createTwoButtonDialog(activity, null,
                    AppHelper.getString(R.string.tips_group_file_move_maybe_without_permission),
                    AppHelper.getString(R.string.cancel),
                    new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View button) {
                            ChatDirectoryDetailViewHolder.this.handleBack();
                        }
                    }, AppHelper.getString(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View button) {
                            List<KdFileInfo> moveList = new ArrayList<>();
                            for (KdFileInfo fileInfo : selectedFiles) {
                                if (fileInfo.getOwnerId().equals(Me.get().getUserId())) {
                                    moveList.add(fileInfo);
                                }
                            }
                            moveFiles(moveList);
                            ChatDirectoryDetailViewHolder.this.handleBack();
                        }
                    });
        } else {
            DialogFactory.createSimpleDialog(activity, null,
                    AppHelper.getString(R.string.tips_group_file_move_without_own_files),
                    AppHelper.getString(R.string.confirm),
                    new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View button) {
                            ChatDirectoryDetailViewHolder.this.handleBack();
                        }
                    });
        }
    }

    /**
     * Ignores a null file and opens any other in normal mode, not the information-only preview.
     */
    private void onItemClick(KdFileInfo kdFileInfo) {
        if (kdFileInfo == null)
            return;
        openFile(kdFileInfo, false);
    }

    /**
     * Requests the next page when scrolling stops with the last adapter position visible, unless
     * the footer shows Loading or TheEnd. At that point pageIndex already points at the next page
     * not yet requested.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            super.onScrollStateChanged(rv, newState);
            if (getFooterState() == LoadingFooter.State.Loading || getFooterState() == LoadingFooter.State.TheEnd) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
            // Position recorded by onScrolled, since this callback does not report a position
            // itself.
            int lastVisibleItemPosition = lastVisiblePosition;
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == totalItemCount - 1) {
                loadNextPage(pageIndex);
            }
        }

        // GridLayoutManager extends LinearLayoutManager, so the first branch also handles the grid
        // manager set in initView.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
        }
    };
    /**
     * Last visible adapter position seen during the most recent scroll; it starts at 0.
     */
    private int lastVisiblePosition;

    /**
     * Loads the given page. The scroll listener passes the current value of the pageIndex field.
     */
    private void loadNextPage(int pageIndex) {
        loadPage(pageIndex);
    }
}
