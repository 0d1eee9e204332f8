/*
 * Runs a chat group's file screen with four tabs: all, documents, images and other. Each tab keeps
 * its own cached list and paging counter, and the list is fed through a presenter whose load
 * callbacks append pages and drive the loading footer at the bottom of a shared RecyclerView.
 * Selection mode adds a bottom bar for batch delete, move and forward, and holds at most 10 files;
 * single items get an action menu, and folders can be created or renamed after a name check.
 * Results from the screens this class launches refresh or reload the list, open a directory, or
 * finish the host activity. initView must run before any tab switch or presenter callback, because
 * it builds the list, adapters, footer and header views that every other method uses.
 */
package com.melvenix.android.ui.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.OptionPopupWindow;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.HeaderFooterUtils;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.baseview.impl.FileActionDialog;
import com.melvenix.android.ui.baseview.impl.MenuItem2;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.list.ListItem;
import com.melvenix.android.ui.list.SelectableFileItem;
import com.melvenix.android.ui.list.SelectableFileList;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.view.LoadingFooter.State;
import com.melvenix.android.ui.viewmodel.FileManagePresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ImageInfoConverter;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.FileListAllRequest;
import com.dornemex.eas.eclite.message.GroupFileListRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.ChatDirectoryDetailActivity;
import com.dornemex.eas.eclite.ui.ChatFilesActivity;
import com.dornemex.eas.eclite.ui.ChooseDirectoryActivity;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.MyAllFilesActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.activity.KdFileMainActivity;
import com.galvonex.utils.StatusUtils;

import app.dialog.factory.DialogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Not itself a view: it borrows the views of the host ChatFilesActivity, looked up in initView,
 * and receives file-list results from FileManagePresenter through ResultCallback.
 */
@NBSInstrumented
public class ChatFileViewHolder extends BaseViewHolder
        implements FileManagePresenter.ResultCallback<List<KdFileInfo>>, View.OnClickListener {
    /**
     * Host screen; supplies the views, the title bar, string resources, and the target for
     * startActivityForResult.
     */
    private ChatFilesActivity activity;
    /**
     * Sends every list, create, rename and delete request; its result callbacks are this object's
     * onFilesLoaded, onFolderFilesLoaded and onFailed.
     */
    private FileManagePresenter presenter;
    private String groupId;
    private ImageView countImage;
    private LinearLayout contentLayout;
    private LinearLayout noFileView;
    private LinearLayout bottomLayout;
    private LinearLayout moveBtn;
    private LinearLayout deleteBtn;
    private LinearLayout forwardBtn;
    private TextView searchRecent;
    private TextView searchDoc;
    private TextView searchImg;
    private TextView searchOther;
    private TextView uploadFileText;
    private View chooseRecent;
    private View chooseDoc;
    private View chooseImg;
    private View chooseOther;
    /**
     * Color resource for the selected tab's label and underline; unselected labels use fc2.
     */
    private int tabColor;
    /**
     * The four loaded flags become true once a tab has seen its last page, so that switchTab
     * restores the end-of-list footer for that tab instead of Idle.
     */
    private boolean recentLoaded;
    private boolean docLoaded;
    private boolean imageLoaded;
    private boolean otherLoaded;
    /**
     * Written by onScrolled and read when scrolling stops, to tell whether the footer row is in
     * view.
     */
    private int lastVisiblePosition;
    private View imgDeleteView;
    private View sendMsgView;
    private View forwardView;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView.ItemDecoration divider;
    private LoadingFooter loadingFooter;
    /**
     * The per-tab caches hold every page fetched so far, so switching back to a tab fills the list
     * without a new request.
     */
    private List<KdFileInfo> docFiles;
    private List<KdFileInfo> imageFiles;
    private List<KdFileInfo> otherFiles;
    private List<KdFileInfo> recentFiles;
    /**
     * The same list instance is handed to fileList in initView, so the check state and the batch
     * actions read one shared selection.
     */
    private List<KdFileInfo> selectedFiles;
    private HeaderAndFooterRecyclerViewAdapter headerAdapter;
    /**
     * Backs the adapter: initView gives its item list to RecyclerViewAdapter, so changes here only
     * show after refreshList or notifyRangeInserted.
     */
    private SelectableFileList fileList;
    /**
     * Starts at -1, so the first switchTab call with any tab from 0 to 3 is not skipped by the
     * same-tab check.
     */
    private int currentTab = -1;
    private int initialTab = -1;
    /**
     * Passed when the all tab first loads; fetchFiles ignores the offset for that tab and uses
     * fileOffset and folderOffset instead.
     */
    private int recentOffset = 0;
    /**
     * Page counters for the document, image and other tabs; each non-empty page adds one, and
     * fetchFiles multiplies the counter by the page size of 21.
     */
    private int docOffset = 0;
    private int imageOffset = 0;
    private int otherOffset = 0;
    /**
     * Paging positions returned by the server for the all tab; both zero means the next request is
     * the first page.
     */
    private int folderOffset = 0;
    private int fileOffset = 0;
    private View headerContent;
    private View dividerLine;
    private View addDirectoryView;
    private boolean isAdmin = false;

    /**
     * 1 while selection mode is on, otherwise 0; only setMultiSelectMode changes it, and item
     * clicks read it.
     */
    private int selectionMode = 0;
    /**
     * Flips to true once the list has shown any item, which enables the "more" title-bar text
     * exactly once, through updateRightMenu.
     */
    private boolean hasLoadedFiles = false;
    /**
     * Routes taps on list rows; in selection mode a tap selects instead of opening, except on the
     * image tab, where only the check view selects.
     */
    private BaseRecyclerItemHolder.ItemClickListener itemClickListener = new BaseRecyclerItemHolder.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Outside the image tab, a tap anywhere on a row toggles it, and folders cannot be
            // selected.
            if (selectionMode == 1 && currentTab != 2) {
                KdFileInfo temp = fileList.getFileInfo(position);
                if (temp.isFolder()){
                    return;
                }
                toggleSelection(position);
                return;
            }
            // Outside selection mode, the id of the tapped child view picks the action: the row or
            // image opens the item, the right icon opens its action menu, and the owner label
            // lists that owner's files.
            switch (view.getId()) {
                case R.id.common_list_item:
                case R.id.item_image:
                    openFileOrFolder(fileList.getFileInfo(position));
                    logTabOpen(0);
                    break;
                case R.id.right_icon:
                    showItemActions(position);
                    logTabOpen(1);
                    break;
                case R.id.tv_fileowner:
                    SigninEventTracker.logPair("", "groupfile_file_who");
                    openOwnerFiles(fileList.getFileInfo(position));
                    break;
                // On the image tab only the check box toggles selection; in normal mode it does
                // nothing.
                case R.id.item_check:
                    if (selectionMode == 1 && currentTab == 2) {
                        toggleSelection(position);
                    }
                    break;
                default:
            }
        }
    };
    private OptionPopupWindow optionPopup;
    private boolean multiSelectMode = false;
    /**
     * Drives paging: when scrolling stops with the last adapter row in view, it requests the
     * current tab's next page.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // While a request is in flight (Loading) or the tab has no more pages (TheEnd),
            // scrolling never starts a second request.
            State state = getFooterState();
            if (state == State.Loading || state == State.TheEnd) {
                return;
            }
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

            int visibleItemCount = manager.getChildCount();
            int totalItemCount = manager.getItemCount();
            if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                // The pre-decrement turns the item count into the last adapter index, which is the
                // footer row; for example, 23 rows means a load when position 22 is visible.
                if (lastVisiblePosition == --totalItemCount) {
                    loadMore(currentTab);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Records the last visible adapter position on every scroll, so the idle check above
            // has a current value.
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
        }
    };

    /**
     * Only builds non-view state; the views it uses are looked up later in initView.
     */
    public ChatFileViewHolder(ChatFilesActivity activity, String groupId, int showTab, boolean isAdmin) {
        this.activity = activity;
        this.groupId = groupId;
        this.isAdmin = isAdmin;
        initialTab = showTab;
        this.tabColor = R.color.fc5;

        optionPopup = OptionPopupWindow.create(activity);
        presenter = new FileManagePresenter();
        // Both presenter callbacks go to this object: list results through ResultCallback, and
        // create, rename and delete outcomes through the OperationCallback below.
        presenter.setResultCallback(this);
        presenter.setOperationCallback(new FileManagePresenter.OperationCallback() {
            @Override
            public void onError(String errorMessage) {
                ToastUtils2.showShortToast(activity, errorMessage);
            }

            @Override
            public void onSuccess(int operation, String successMessage, KdFileInfo changedFile) {
                ToastUtils2.showShortToast(activity, successMessage);
                // After any successful file operation, reset drops every cache and reloads the
                // current tab from its first page, so the change shows up.
                reset();
            }
        });

        docFiles = new ArrayList<>();
        imageFiles = new ArrayList<>();
        otherFiles = new ArrayList<>();
        recentFiles = new ArrayList<>();
        selectedFiles = new ArrayList<>();
        new Handler();

        // A single grid manager serves every tab; applyTab only changes its span count, to 3 for
        // images and 1 for the list tabs.
        gridLayoutManager = new GridLayoutManager(activity, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // header and footer span the full row
                if (headerAdapter.isHeaderPosition(position) || headerAdapter.isFooterPosition(position)) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        // Spacing and row lines depend on currentTab, which the decoration reads each time it lays
        // out or draws.
        divider = new DividerGridItemDecoration(activity, R.drawable.bg_listview_diver_v10);
    }

    /**
     * Requests the next page using that tab's stored page counter.
     */
    private void loadMore(int currentTab) {
        fetchFiles(currentTab, getPageOffset(currentTab));
    }

    /**
     * Does nothing for an empty list; otherwise it opens the directory chooser with file ids and
     * message ids in matching order, and request code 101 routes the chosen folder back to
     * onActivityResult.
     */
    private void moveFiles(List<KdFileInfo> kdFileInfos) {
        if (kdFileInfos.size() == 0) {
            return;
        }

        // The two arrays are index-aligned: entry i of each describes the same file.
        String[] fileIds = new String[kdFileInfos.size()];
        String[] msgIds = new String[kdFileInfos.size()];
        for (int i = 0; i < kdFileInfos.size(); i++) {
            fileIds[i] = kdFileInfos.get(i).getFileId();
            msgIds[i] = kdFileInfos.get(i).getMsgId();
        }

        SigninEventTracker.trackEvent("groupfile_batch_move");

        ChooseDirectoryActivity.startChooseDirectoryForFiles(activity, fileIds, groupId, msgIds, false, 101);
    }

    /**
     * Admins move the whole selection; other users may move only files they own, after a
     * confirmation; a user who owns none of the selection just sees a notice. Every path ends with
     * goBack, which leaves selection mode.
     */
    private void showMoveDialog() {
        if (isAdmin) {
            moveFiles(selectedFiles);
            // Selection mode is left right after the chooser starts, before the chosen folder
            // comes back.
            goBack();

        } else if (hasOwnSelected()) {
            DialogFactory.createTwoButtonDialog(activity,
                    null,
                    AppHelper.getString(R.string.tips_group_file_move_maybe_without_permission),
                    AppHelper.getString(R.string.cancel),
                    new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View v) {
                            goBack();
                        }
                    }, AppHelper.getString(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View v) {
                            // Keeps only files whose owner id equals the current user's id; files
                            // owned by others are dropped from the move.
                            List<KdFileInfo> confirmMovePeopleFiles = new ArrayList<KdFileInfo>();
                            for (KdFileInfo kdFileInfo : selectedFiles) {
                                if (kdFileInfo.getOwnerId().equals(Me.get().getUserId())) {
                                    confirmMovePeopleFiles.add(kdFileInfo);
                                }
                            }
                            moveFiles(confirmMovePeopleFiles);

                            goBack();
                        }
                    });
        } else {
            DialogFactory.createSimpleDialog(activity,
                    null,
                    AppHelper.getString(R.string.tips_group_file_move_without_own_files),
                    AppHelper.getString(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View v) {
                            goBack();
                        }
                    });

        }
    }

    /**
     * Adds or removes one file from the shared selection, marks the row's check state, updates the
     * bottom bar and the title count, then rebinds the list.
     */
    private void toggleSelection(int position) {
        KdFileInfo kdFileInfo = fileList.getFileInfo(position);
        if (selectedFiles.contains(kdFileInfo)) {
            selectedFiles.remove(kdFileInfo);
            updateBottomButtons();
            fileList.getItem(position).setChecked(false);
        } else {
            // With 10 files already selected, selecting an eleventh only shows a toast and changes
            // nothing; tapping a file that is already selected still removes it.
            if (10 == selectedFiles.size()) {
                ToastUtils2.showToast(activity, R.string.choose_at_most_10);
                return;
            }
            selectedFiles.add(kdFileInfo);
            updateBottomButtons();
            fileList.getItem(position).setChecked(true);
        }
        boolean isAnyFileSelected = selectedFiles.size() > 0;
        // The count suffix is added only when something is selected; with none, the title shows
        // the bare prefix.
        String item_count = "";
        if (isAnyFileSelected) {
            item_count = selectedFiles.size() + "项";
        }
        activity.getTitleBar().setTopTitle("选择" + item_count);
        // A full rebind is used so the changed check mark is drawn.
        refreshList();
    }

    /**
     * Shows the chosen tab's underline and highlight, keeps the header visible, shows the
     * add-folder row only on the document tab outside selection mode, and sets the grid span.
     * currentTab is assigned last.
     */
    private void applyTab(int tab) {
        chooseRecent.setVisibility(tab == 0 ? View.VISIBLE : View.INVISIBLE);
        chooseDoc.setVisibility(tab == 1 ? View.VISIBLE : View.INVISIBLE);
        chooseImg.setVisibility(tab == 2 ? View.VISIBLE : View.INVISIBLE);
        chooseOther.setVisibility(tab == 3 ? View.VISIBLE : View.INVISIBLE);

        searchRecent.setTextColor(activity.getResources().getColor(tab == 0 ? tabColor : R.color.fc2));
        searchDoc.setTextColor(activity.getResources().getColor(tab == 1 ? tabColor : R.color.fc2));
        searchImg.setTextColor(activity.getResources().getColor(tab == 2 ? tabColor : R.color.fc2));
        searchOther.setTextColor(activity.getResources().getColor(tab == 3 ? tabColor : R.color.fc2));

        headerContent.setVisibility(View.VISIBLE);
        if (!multiSelectMode && tab == 1) {
            addDirectoryView.setVisibility(View.VISIBLE);
        } else {
            addDirectoryView.setVisibility(View.GONE);
        }
        // The image tab lays out three cells per row; every other tab is a one-column list on the
        // same manager instance.
        if (2 == tab) {
            gridLayoutManager.setSpanCount(3);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            gridLayoutManager.setSpanCount(1);
            recyclerView.setLayoutManager(gridLayoutManager);
        }
        currentTab = tab;
    }

    /**
     * Re-selecting the current tab does nothing. A tab with cached files is refilled from its
     * cache without a request; an empty cache restarts that tab from its first page.
     */
    private void switchTab(int tab) {
        if (currentTab == tab) {
            return;
        }
        applyTab(tab);
        contentLayout.setVisibility(View.VISIBLE);
        noFileView.setVisibility(View.GONE);
        switch (tab) {
            case 0:
                if (recentFiles != null && !recentFiles.isEmpty()) {
                    fileList.clear();
                    fileList.addItemsChecked(recentFiles, false, isAdmin);
                    refreshList();
                    // Cached tabs get their footer back: a tab that reached its end goes through
                    // handleLoadResult with fileEmpty false, which sets TheEnd; otherwise Idle
                    // lets scrolling fetch more.
                    if (recentLoaded) {
                        handleLoadResult(getRequestType(0), false);
                    } else {
                        setFooterState(tab, State.Idle);
                    }

                } else {
                    // Zeroing both all-tab counters makes fetchFiles clear the list and ask for
                    // the first page.
                    fileOffset = 0;
                    folderOffset = 0;
                    fetchFiles(tab, recentOffset);
                }
                break;
            case 1:
                if (docFiles != null && !docFiles.isEmpty()) {
                    fileList.clear();
                    fileList.addItemsChecked(docFiles, false, isAdmin);
                    refreshList();
                    if (docLoaded) {
                        handleLoadResult(getRequestType(1), false);
                    } else {
                        setFooterState(tab, State.Idle);
                    }
                } else {
                    docOffset = 0;
                    fetchFiles(tab, docOffset);
                }
                break;
            case 2:
                if (imageFiles != null && !imageFiles.isEmpty()) {
                    fileList.clear();
                    // Image items are added with addItems and the value 1, while the list tabs use
                    // addItemsChecked with the admin flag.
                    fileList.addItems(imageFiles, false, 1);
                    refreshList();
                    if (imageLoaded) {
                        handleLoadResult(getRequestType(2), false);
                    } else {
                        setFooterState(tab, State.Idle);
                    }
                } else {
                    imageOffset = 0;
                    fetchFiles(tab, imageOffset);
                }
                break;
            case 3:
                if (otherFiles != null && !otherFiles.isEmpty()) {
                    fileList.clear();
                    fileList.addItemsChecked(otherFiles, false, isAdmin);
                    refreshList();
                    if (otherLoaded) {
                        handleLoadResult(getRequestType(3), false);
                    } else {
                        setFooterState(tab, State.Idle);
                    }
                } else {
                    otherOffset = 0;
                    fetchFiles(tab, otherOffset);
                }
                break;
        }
    }

    /**
     * Sets the footer state; only the end state changes its text. Past 8 items it shows a "no more
     * pictures" or "no more files" message depending on the tab, and at 8 or fewer the text is
     * blank; for example, a tab with 5 files ends with an empty footer.
     */
    private void setFooterState(int tab, State state) {
        loadingFooter.setState(state);
        if(State.TheEnd == state){
            if (fileList.size() > 8) {
                if (2 == tab ) {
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
     * Shows the empty-list view over the content; the upload prompt appears only when the argument
     * is true.
     */
    private void setNoFileVisible(boolean isGroupOwner) {
        contentLayout.setVisibility(View.VISIBLE);
        noFileView.setVisibility(View.VISIBLE);
        if (isGroupOwner) {
            uploadFileText.setVisibility(View.VISIBLE);
        } else {
            uploadFileText.setVisibility(View.GONE);
        }
    }

    private void showNoFile() {
        setNoFileVisible(false);
    }

    /**
     * Fills the title-bar popup with the given entries; on first use the popup is widened to fit
     * its longest label.
     */
    private void showBulkMenu(LinkedHashMap<Integer, Integer> itemRes, LinkedHashMap<Integer, Boolean> itemType) {
        if (AppPrefs.isFirstUseGroupFileMultiSelect()) {
            adjustBulkMenuWidth(itemRes);
        }
        optionPopup.setItemsWithState(activity, itemRes, itemType, new OptionPopupWindow.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MenuItem2 menuItem, int index) {
                // The popup is closed before the chosen entry runs.
                optionPopup.dismiss();
                switch (menuItem.titleRes) {
                    case R.string.bulk_operation:
                        resetBulkMenu();
                        // Both flags are set: multiSelectMode governs goBack and the add-folder
                        // row, while setMultiSelectMode sets selectionMode, which governs item
                        // taps.
                        multiSelectMode = true;
                        setMultiSelectMode(true);
                        // The right "more" button is hidden and the left button reads cancel, so
                        // the left button leaves selection mode through goBack.
                        activity.getTitleBar().setRightBtnStatus(View.GONE);
                        activity.getTitleBar().setLeftBtnText(AppHelper.getString(R.string.cancel));
                        // 记录用户行为-打开多选
                        SigninEventTracker.trackZhugeEvent(activity, "msg_grpfile_more_batchoperat");
                        break;
                    case R.string.ext_181:
                        openUploadFile();
                        SigninEventTracker.logPair("", "groupfile_folder_upload");
                        break;
                }
            }
        });
    }

    /**
     * Hiding is immediate; showing first refreshes the button enabled states, then slides the bar
     * in with an animation.
     */
    private void setBottomBarVisible(boolean visible) {
        if (!visible) {
            bottomLayout.setVisibility(View.GONE);
            return;
        }
        bottomLayout.setVisibility(View.VISIBLE);
        updateBottomButtons();
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.dialog_enter);
        bottomLayout.startAnimation(animation);
    }

    /**
     * With a blank group id only a message dialog appears; otherwise the entered name comes from
     * the view's tag, is checked, and is sent to the presenter as a new folder.
     */
    private void showCreateDirDialog() {
        if (StringUtils2.isBlank(groupId)) {
            DialogFactory.createSimpleDialog(activity, "", activity.getString(R.string.say_hello),
                    activity.getString(R.string.confirm), null);
            return;
        }
        DialogFactory.createNameEditDialogLimit(activity, activity.getResources().getString(R.string.input_dir_name),
                "", "", activity.getResources().getString(R.string.cancel), null,
                activity.getResources().getString(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View view) {
                        String dirName = (String) view.getTag();
                        MessageTextUtils.hideKeyboard(activity);

                        if (!checkDirName(dirName)) {
                            return;
                        }
                        // Success arrives in the OperationCallback, which calls reset so the new
                        // folder is listed.
                        presenter.createFolder(dirName, groupId);
                    }
                }, false, false, false);
    }

    private void showTipDialog(String msg) {
        DialogFactory.createSimpleDialog(activity, null, msg,
                AppHelper.getString(R.string.btn_dialog_ok), null);
    }

    /**
     * Builds the action labels for one row. Folders get rename only. Files always get the ext_498
     * entry, and get delete and move only for admins or for the file's owner. Cancel is always
     * last.
     */
    private void showItemActions(int i) {
        KdFileInfo target = fileList.getFileInfo(i);
        List<String> actions = new ArrayList<String>();
        if (target.isFolder()) {
            actions.add(AppHelper.getString(R.string.rename));
        } else {
            actions.add(AppHelper.getString(R.string.ext_498));
            boolean isCurrentUserOwner = target.getOwnerId().equals(Me.get().getUserId());
            if (isAdmin || isCurrentUserOwner) {
                actions.add(AppHelper.getString(R.string.delete));
                actions.add(AppHelper.getString(R.string.move));
            }
        }
        actions.add(AppHelper.getString(R.string.cancel));

        String[] array = actions.toArray(new String[actions.size()]);
        // The dialog receives the labels in this order, along with the current tab and the file's
        // folder id; rename and delete come back through the listener below.
        FileActionDialog.showFileActions(activity, currentTab, array, target, groupId, target.getFolderId(), new FileActionDialog.FileActionListener() {
            @Override
            public void onRename(String fileId) {
                showRenameDialog(fileId);
            }

            @Override
            public void onDelete(final KdFileInfo target) {
                // A single-file delete always asks for confirmation first; the presenter's success
                // callback then resets the list.
                DialogFactory.createTwoButtonDialog(activity,
                        "",
                        "确定删除该文件吗？",
                        AppUtils.getString2(R.string.cancel),
                        null,
                        AppUtils.getString2(R.string.sure),
                        new MyDialogBase.ButtonClickListener() {

                            @Override
                            public void onButtonClick(View v) {
                                presenter.deleteFile(groupId, target);
                            }
                        });
            }
        });
    }

    /**
     * Uses the same name rules as folder creation, then asks the presenter to rename the item with
     * the given file id in this group.
     */
    private void showRenameDialog(String fileId) {
        DialogFactory.createEditDialogWithCancel(activity, activity.getResources().getString(R.string.input_dir_name),
                "", "", activity.getResources().getString(R.string.cancel), null,
                activity.getResources().getString(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View view) {
                        String dirName = (String) view.getTag();
                        MessageTextUtils.hideKeyboard(activity);

                        if (!checkDirName(dirName)) {
                            return;
                        }
                        presenter.renameFolder(dirName, fileId, groupId);
                    }
                }, false);
    }

    /**
     * Returns the stored page counter for the document, image and other tabs; every other value
     * returns 1, and fetchFiles does not use the offset for the all tab.
     */
    private int getPageOffset(int targetType) {
        switch (targetType) {
            case 1:
                return docOffset;
            case 2:
                return imageOffset;
            case 3:
                return otherOffset;
            default:
                return 1;
        }
    }

    private State getFooterState() {
        return loadingFooter.getState();
    }

    /**
     * Widens the popup in proportion to the longest label: 15dp in pixels times characters times
     * 2, plus 150. For example, at 2x density with a 4-character label, 30 × 4 × 2 + 150 = 390 px.
     */
    private void adjustBulkMenuWidth(LinkedHashMap<Integer, Integer> itemRes) {
        String longest = null;
        for (Integer key : itemRes.keySet()) {
            String text = AppHelper.getString(key);
            if (longest == null || text.length() > longest.length()) {
                longest = text;
            }
        }
        if (longest != null) {
            int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                    activity.getResources().getDisplayMetrics());
            int width = pixel * longest.length() * 2 + 25 * 6;
            optionPopup.setWidth(width);
        }
    }

    /**
     * Request code 102: when the directory screen returns OK, onActivityResult shows its toast and
     * reloads the list.
     */
    private void openDirectory(String dirId, String name) {
        ChatDirectoryDetailActivity.start(activity, dirId, isAdmin, name, groupId, 102);
    }

    /**
     * Tab-switch tracking fires only when the cached group is a single or multi-person chat; for
     * any other group, or one missing from the cache, nothing is logged.
     */
    private void logTabClick(String name) {
        Group group = Cache.getGroup(groupId);
        if (group != null && (group.groupType == Group.SINGLE_GROUP || group.groupType == Group.MULTI_GROUP)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("导航名称", name);
            params.put("所属板块", group.groupType == Group.SINGLE_GROUP ? "单人会话" : "群聊会话");
            SigninEventTracker.trackWithParams(activity, "msg_grpfile_nagat", params);
        }
    }

    /**
     * Operation 0 logs opening an item and any other value logs the action menu; the section label
     * is picked from currentTab, and anything other than 0 to 2 counts as "other".
     */
    private void logTabOpen(int operation) {
        Group group = Cache.getGroup(groupId);
        if (group != null && (group.groupType == Group.SINGLE_GROUP || group.groupType == Group.MULTI_GROUP)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("所属会话", group.groupType == Group.SINGLE_GROUP ? "单人会话" : "群聊会话");
            params.put("所属板块", currentTab == 0 ? "全部" : currentTab == 1 ? "文档" : currentTab == 2 ? "图片" : "其他");
            SigninEventTracker.trackWithParams(activity, operation == 0 ? "msg_grpfile_seefile" : "msg_grpfile_open", params);
        }
    }

    private void logBatchOperation(String operation) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("导航名称", operation);
        SigninEventTracker.trackWithParams(activity, "msg_grpfile_more_batchoperat_nagat", params);
    }

    /**
     * While the first-use flag is set, the "more" button carries a small red-dot icon; after the
     * popup is first opened it shows plain text.
     */
    private void refreshRightButton() {
        if (AppPrefs.isFirstUseGroupFileMultiSelect()) {
            activity.getTitleBar().setRightBtnIconAndText(R.drawable.red_circle_btn_small, AppHelper.getString(R.string.more));
        } else {
            activity.getTitleBar().setRightBtnText(AppHelper.getString(R.string.more));
        }
    }

    /**
     * Every bottom-bar control is enabled exactly when at least one file is selected.
     */
    private void updateBottomButtons() {
        bottomLayout.setEnabled(selectedFiles.size() > 0);
        sendMsgView.setEnabled(selectedFiles.size() > 0);
        imgDeleteView.setEnabled(selectedFiles.size() > 0);
        forwardView.setEnabled(selectedFiles.size() > 0);

        forwardBtn.setEnabled(selectedFiles.size() > 0);
        deleteBtn.setEnabled(selectedFiles.size() > 0);
        moveBtn.setEnabled(selectedFiles.size() > 0);
    }

    /**
     * True as soon as one selected file's owner id equals the current user's id; false for an
     * empty selection.
     */
    private boolean hasOwnSelected() {
        for (KdFileInfo kdFileInfo : selectedFiles) {
            if (kdFileInfo.getOwnerId().equals(Me.get().getUserId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks run in order (empty, illegal characters, then more than 15 characters), and the first
     * one that fails shows its message and returns false; for example, a legal 16-character name
     * fails only the length check.
     */
    private boolean checkDirName(String dirName) {
        if (MediaUtils.isEmpty(dirName)) {
            showTipDialog(AppHelper.getString(R.string.directory_can_not_empty));
            return false;
        }

        if (!MediaUtils.isLegalFileName(dirName)) {
            showTipDialog(AppHelper.getString(R.string.dir_can_not_contain_illegal_string));
            return false;
        }

        if (dirName.length() > 15) {
            showTipDialog(AppHelper.getString(R.string.dir_can_not_more_than_15));
            return false;
        }
        return true;
    }

    /**
     * Request code 100: if the upload picker returns OK, its result is passed on to this
     * activity's caller and the screen finishes.
     */
    public void openUploadFile() {
        SigninEventTracker.trackEvent("msg_myfile");
        KdFileMainActivity.startForUpload(activity, 100);
    }

    /**
     * Opens the generic preview under request code 99, which only triggers a list rebind when it
     * returns. The passed object is given the group id before it goes into the intent.
     */
    private void openPreview(KdFileInfo kdFileInfo, boolean shallStartDownload) {
        Intent intent = new Intent(activity, FilePreviewActivity.class);
        kdFileInfo = attachGroupId(kdFileInfo);
        intent.putExtra("previewfile", kdFileInfo);
        intent.putExtra("startDownload", shallStartDownload);
        // The online-document option is enabled only when the current user's open id equals the
        // file's owner id.
        intent.putExtra("online_doc_visiable", Me.get().openId.equals(kdFileInfo.getOwnerId()));
        intent.putExtra("Extra_File_Is_Encrypted", kdFileInfo.isEncrypted());
        intent.putExtra("fromwherekey", "fromwheremsgvalue");
        // For special group ids the owner details come from the person DAO; otherwise they come
        // from the person cache.
        if (StatusUtils.isSpecialId(groupId)) {
            intent.putExtra("filefromdetail", PersonCacheDao2.getInstance().findByWbUserId(kdFileInfo.getOwnerId(), true));
        } else {
            intent.putExtra("filefromdetail", Cache.getPersonDetail(kdFileInfo.getOwnerId()));
        }
        activity.startActivityForResult(intent, 99);
    }

    private KdFileInfo attachGroupId(KdFileInfo kdFileInfo) {
        kdFileInfo.setGroupId(groupId);
        return kdFileInfo;
    }

    /**
     * Opens a gallery of the image files currently listed, in list order, starting at the tapped
     * one; if the tapped file is not among them, nothing opens. For example, with [doc, imgA,
     * imgB] and imgB tapped, the gallery holds [imgA, imgB] and starts at index 1.
     */
    private void openImagePreview(KdFileInfo kdFileInfo) {
        if (fileList.isEmpty()) {
            return;
        }
        ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
        int startIndex = -1;
        for (ListItem item : fileList.getItems()) {
            KdFileInfo temp = ((SelectableFileItem) item).getFileInfo();
            // Files count as images when their extension maps to the large image icon, which is
            // the same test openFile uses.
            if (ImageUitls.getFileIconRes(temp.getFileExt(), false) == R.drawable.file_tip_img_big) {
                // Every gallery entry takes its encryption flag from the tapped file, not from its
                // own.
                ImageInfo imageInfo = ImageInfoConverter.toImageInfo(temp, kdFileInfo.isEncrypted());
                infos.add(imageInfo);
                if (kdFileInfo.getFileId().equals(temp.getFileId())) {
                    startIndex = infos.size() - 1;
                }
            }
        }

        if (startIndex < 0) {
            return;
        }

        MultiImagesFrameActivity.launchWithOptions(activity, "", infos, startIndex, !StatusUtils.isSpecialId(groupId), true);
    }

    /**
     * Same three paths as a move: admins delete the whole selection, owners of some files delete
     * only their own after confirming, and users who own none see a notice. Each path ends in
     * goBack.
     */
    private void confirmDelete() {
        if (isAdmin) {
            DialogFactory.createTwoButtonDialog(activity,
                    null,
                    AppHelper.getString(R.string.tips_group_file_sure_delete),
                    AppHelper.getString(R.string.cancel),
                    new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View v) {
                            goBack();
                        }
                    }, AppHelper.getString(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View v) {
                            List<KdFileInfo> confirmMovePeopleFiles = new ArrayList<KdFileInfo>();
                            for (KdFileInfo kdFileInfo : selectedFiles) {
                                if (kdFileInfo.getOwnerId().equals(Me.get().getUserId())) {
                                    confirmMovePeopleFiles.add(kdFileInfo);
                                }
                            }
                            // The admin path hands every selected file to the presenter, whoever
                            // owns it.
                            presenter.deleteFiles(groupId, selectedFiles);
                            goBack();
                        }
                    });
        } else if (hasOwnSelected()) {
            DialogFactory.createTwoButtonDialog(activity,
                    null,
                    AppHelper.getString(R.string.tips_group_file_delete_maybe_without_permission),
                    AppHelper.getString(R.string.cancel),
                    new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View v) {
                            goBack();
                        }
                    }, AppHelper.getString(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View v) {
                            List<KdFileInfo> confirmMovePeopleFiles = new ArrayList<KdFileInfo>();
                            for (KdFileInfo kdFileInfo : selectedFiles) {
                                if (kdFileInfo.getOwnerId().equals(Me.get().getUserId())) {
                                    confirmMovePeopleFiles.add(kdFileInfo);
                                }
                            }
                            // The non-admin path deletes only the current user's files from the
                            // selection.
                            presenter.deleteFiles(groupId, confirmMovePeopleFiles);
                            goBack();
                        }
                    });
        } else {
            DialogFactory.createSimpleDialog(activity,
                    null,
                    AppHelper.getString(R.string.tips_group_file_delete_without_own_files),
                    AppHelper.getString(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View v) {
                            goBack();
                        }
                    });

        }
    }

    // maps a tab to the file type sent with the list request
    private int getFileType(int tab) {
        // Tab 1 sends type 0, tab 2 sends 1 and tab 3 sends 4; the all tab and unknown tabs give
        // -1, since the all tab uses a different request.
        switch (tab) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 4;
        }
        return -1;
    }

    // maps a tab to the request type used by the presenter; the "all" tab uses 101
    private int getRequestType(int tab) {
        // The result callbacks compare the returned type with this value for currentTab, to decide
        // whether a page belongs on screen or only in a cache.
        switch (tab) {
            case 0:
                return 101;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
        }
        return -1;
    }

    /**
     * Lists all of this file owner's files in the group, passing the owner's name and id.
     */
    private void openOwnerFiles(KdFileInfo userFile) {
        Intent intent = new Intent(activity, MyAllFilesActivity.class);
        intent.putExtra("extra_groupid", groupId);
        intent.putExtra("extra_user_name", userFile.getOwnerName());
        intent.putExtra("extra_user_id", userFile.getOwnerId());
        activity.startActivity(intent);
    }

    /**
     * Null is ignored; folders open the directory screen using their file id, and anything else
     * goes to openFile without starting a download.
     */
    private void openFileOrFolder(KdFileInfo kdFileInfo) {
        if (kdFileInfo == null) {
            return;
        }
        if (kdFileInfo.isFolder()) {
            openDirectory(kdFileInfo.getFileId(), kdFileInfo.getFileName());
        } else {
            openFile(kdFileInfo, false);
        }
    }

    /**
     * Images open in the gallery unless a download was requested; everything else, and images with
     * a download request, go to the preview screen.
     */
    private void openFile(KdFileInfo kdFileInfo, boolean shallStartDownload) {
        if (kdFileInfo != null) {
            int iconType = ImageUitls.getFileIconRes(kdFileInfo.getFileExt(), false);
            if (!shallStartDownload && iconType == R.drawable.file_tip_img_big) {
                openImagePreview(kdFileInfo);
            } else {
                openPreview(kdFileInfo, shallStartDownload);
            }
        }
    }

    /**
     * Always ends the footer first, then marks the tab as loaded. The empty view appears only if
     * nothing was ever loaded: the document tab checks its cache size, the others check that their
     * counters are still zero and the page was empty. For example, an image tab whose first page
     * has 5 files has already moved imageOffset to 1, so it shows no empty view.
     */
    private void handleLoadResult(int type, boolean fileEmpty) {
        setFooterState(currentTab, State.TheEnd);
        switch (type) {
            case 1:
                if (docOffset == 0) {
                    if (docFiles.size() == 0) {
                        setNoFileVisible(false);
                    }
                }
                docLoaded = true;
                break;
            case 2:
                if (imageOffset == 0 && fileEmpty) {
                    showNoFile();
                }
                imageLoaded = true;
                break;
            case 3:
                if (otherOffset == 0 && fileEmpty) {
                    showNoFile();
                }
                otherLoaded = true;
                break;
            case 101:
                // The all tab counts as first-page empty only when both server offsets are still
                // zero.
                if (fileOffset == 0 && folderOffset == 0 && fileEmpty) {
                    showNoFile();
                }
                recentLoaded = true;
                break;
            default:
                break;
        }
    }

    /**
     * The title-bar text depends on whether files have ever been shown; the popup is rebuilt with
     * one entry, the batch-operation item.
     */
    private void updateRightMenu() {
        if (hasLoadedFiles) {
            activity.getTitleBar().setRightBtnText(AppHelper.getString(R.string.more));
        } else {
            activity.getTitleBar().setRightBtnText("");
        }
        LinkedHashMap<Integer, Integer> itemRes = new LinkedHashMap<Integer, Integer>();
        itemRes.put(R.string.bulk_operation, null);

        LinkedHashMap<Integer, Boolean> itemType = new LinkedHashMap<Integer, Boolean>();
        itemType.put(R.string.bulk_operation, Boolean.FALSE);
        showBulkMenu(itemRes, itemType);
    }

    /**
     * Refreshes the button style and rebuilds the popup menu.
     */
    private void resetBulkMenu() {
        refreshRightButton();
        updateRightMenu();
    }

    /**
     * Read-status results need no handling on this screen.
     */
    @Override
    public void onReadStatusLoaded(int type, List<KdFileInfo> deletedFiles, List<KdFileInfo> movedFiles) {}

    /**
     * Handles a page for the document, image or other tab. Every non-empty page goes into its
     * tab's cache and advances that tab's counter even when another tab is showing, so the cache
     * stays complete; only a page for the visible tab is added to the list.
     */
    @Override
    public void onFilesLoaded(int type, List<KdFileInfo> createdFiles) {
        if (currentTab == 1) {
            addDirectoryView.setVisibility(View.VISIBLE);
        } else {
            addDirectoryView.setVisibility(View.GONE);
        }
        noFileView.setVisibility(View.GONE);
        // Each returned file is given this group's id before it is cached or shown.
        for(KdFileInfo info :createdFiles){
            info.setGroupId(groupId);
        }
        if (!createdFiles.isEmpty()) {
            switch (type) {
                case 1:
                    docFiles.addAll(createdFiles);
                    docOffset++;
                    break;
                case 2:
                    imageFiles.addAll(createdFiles);
                    imageOffset++;
                    break;
                case 3:
                    otherFiles.addAll(createdFiles);
                    otherOffset++;
                    break;
            }
        }

        // A page for a tab that is no longer shown stops here, after updating the cache.
        if(type != getRequestType(currentTab)){
            if (!hasLoadedFiles && fileList.getItems().size() > 0) {
                hasLoadedFiles = true;
                updateRightMenu();
            }
            return;
        }

        if (createdFiles != null && !createdFiles.isEmpty()) {
            int originalIndex = fileList.size();

            if(currentTab == 2){
                fileList.addItems(createdFiles, false, 1);
            }else{
                fileList.addItemsChecked(createdFiles,false,isAdmin);
            }

            // A page shorter than the 21-item request is the last one; a full page of 21 leaves
            // the footer Idle so the next scroll fetches more.
            if(createdFiles.size() < 21){
                handleLoadResult(type, false);
                setFooterState(currentTab, State.TheEnd);
            }else{
                setFooterState(currentTab, State.Idle);
            }
            // Adapter positions include the header row, hence the +1; for example, with 21 items
            // already listed, 21 new ones are inserted from position 22. Shorter lists are fully
            // rebound.
            if (originalIndex >= 21) {
                notifyRangeInserted(originalIndex + 1, createdFiles.size());
            } else {
                refreshList();
            }
        } else {
            // An empty page ends paging and may show the empty-list view.
            handleLoadResult(type, true);
        }

        if (!hasLoadedFiles && fileList.getItems().size() > 0) {
            hasLoadedFiles = true;
            updateRightMenu();
        }
    }

    /**
     * Same flow as onFilesLoaded for the "all" tab, but paging state is the pair of offsets the
     * server returns. For the shown tab these are stored last, after the empty-first-page check
     * has read the old values.
     */
    @Override
    public void onFolderFilesLoaded(int type, List<KdFileInfo> createdFiles, int folderOffset, int fileOffset) {

        for(KdFileInfo info :createdFiles){
            info.setGroupId(groupId);
        }
        // Every page of the all tab is cached, whichever tab is showing.
        recentFiles.addAll(createdFiles);

        // Type 101 is the all tab's request type, so this branch runs when the user has moved to
        // another tab.
        if(type != getRequestType(currentTab)){
            this.fileOffset = fileOffset;
            this.folderOffset = folderOffset;
            if (!hasLoadedFiles && fileList.getItems().size() > 0) {
                hasLoadedFiles = true;
                updateRightMenu();
            }
            return;
        }

        if (createdFiles != null && !createdFiles.isEmpty()) {
            int originalIndex = fileList.size();

            if(currentTab == 2){
                fileList.addItems(createdFiles, false, 1);
            }else{
                fileList.addItemsChecked(createdFiles,false,isAdmin);
            }

            // Same last-page rule as onFilesLoaded: fewer than 21 items ends paging.
            if(createdFiles.size() < 21){
                handleLoadResult(type, false);
                setFooterState(currentTab, State.TheEnd);
            }else{
                setFooterState(currentTab, State.Idle);
            }
            if (originalIndex >= 21) {
                notifyRangeInserted(originalIndex + 1, createdFiles.size());
            } else {
                refreshList();
            }
        } else {
            handleLoadResult(type, true);
        }

        this.fileOffset = fileOffset;
        this.folderOffset = folderOffset;
        if (!hasLoadedFiles && fileList.getItems().size() > 0) {
            hasLoadedFiles = true;
            updateRightMenu();
        }
    }

    /**
     * Rebinds every row through the header adapter, so header and footer positions stay correct.
     */
    public void refreshList() {
        headerAdapter.notifyDataSetChanged();
    }

    /**
     * Start is an adapter position, which counts the header row.
     */
    public void notifyRangeInserted(int start, int length) {
        headerAdapter.notifyItemRangeInserted(start, length);
    }

    /**
     * Drops every tab's cache and counter and empties the list, then requests the first page of
     * the current tab. The loaded flags and the selection are left as they are.
     */
    public void reset() {
        imageOffset = 0;
        imageFiles.clear();
        otherOffset = 0;
        otherFiles.clear();
        docOffset = 0;
        docFiles.clear();
        fileOffset = 0;
        folderOffset = 0;

        recentFiles.clear();
        this.fileList.clear();
        refreshList();
        // Since the counters were just zeroed, this asks for page 0, or for the first all-tab
        // page.
        loadMore(currentTab);
    }

    /**
     * The footer goes to Loading first, so the scroll listener cannot start a duplicate request. A
     * first-page request clears the list before sending.
     */
    public void fetchFiles(int type, int offset) {
        setFooterState(type, State.Loading);
        if (type == 0) {
            if (fileOffset == 0 && folderOffset == 0) {
                this.fileList.clear();
                refreshList();
            }
        } else if (offset == 0) {
            this.fileList.clear();
            refreshList();
        }

        // The add-folder row is hidden during a document-tab load; onFilesLoaded or onFailed shows
        // it again.
        if(type ==1){
            addDirectoryView.setVisibility(View.GONE);
        }

        if (type == 0) {
            // The all tab pages by the two offsets the server returned last, 21 items at a time.
            FileListAllRequest request = new FileListAllRequest();
            request.groupId = groupId;
            request.fileOffset = fileOffset;
            request.folderOffset = folderOffset;
            request.limit = 21;
            presenter.sendRequest(request, getRequestType(type));
        } else {
            GroupFileListRequest request = new GroupFileListRequest(getFileType(type));
            request.fileType = getFileType(type);
            request.groupId = groupId;
            // Other tabs turn the page counter into an item offset; for example, page 2 skips 42
            // items.
            request.offset = offset * 21;
            request.limit = 21;
            presenter.sendRequest(request, getRequestType(type));
        }
    }

    /**
     * In selection mode this restores the title, the back icon and the right button, then leaves
     * selection mode; otherwise it finishes the host activity.
     */
    public void goBack() {
        if (multiSelectMode) {
            activity.getTitleBar().setTopTitle(AppHelper.getString(R.string.group_file));
            multiSelectMode = false;
            activity.getTitleBar().setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
            activity.getTitleBar().setRightBtnStatus(View.VISIBLE);
            setMultiSelectMode(false);
            return;
        }
        activity.finish();
    }

    /**
     * Entering selection mode clears the selection, the bottom buttons and every check mark;
     * leaving keeps selectedFiles as it is. Both directions rebind the list and update the
     * add-folder row and the bottom bar.
     */
    public void setMultiSelectMode(boolean isInMultiSelectMode) {
        selectionMode = isInMultiSelectMode ? 1 : 0;
        if (isInMultiSelectMode) {
            selectedFiles.clear();
            updateBottomButtons();
            fileList.clearChecked();
        }

        fileList.setMultiSelect(isInMultiSelectMode);
        headerAdapter.notifyDataSetChanged();

        if(!isInMultiSelectMode && currentTab == 1){
            addDirectoryView.setVisibility(View.VISIBLE);
        }else {
            addDirectoryView.setVisibility(View.GONE);
        }
        setBottomBarVisible(isInMultiSelectMode);
    }

    /**
     * A failed request ends the footer, so scrolling does not retry on its own; the empty view
     * appears only when the failed request was a tab's first page.
     */
    @Override
    public void onFailed(int type) {
        setFooterState(currentTab, State.TheEnd);
        if(currentTab == 1){
            addDirectoryView.setVisibility(View.VISIBLE);
        }else {
            addDirectoryView.setVisibility(View.GONE);
        }
        switch (type) {
            case 0:
                showNoFile();
                break;
            case 1:
                if (docOffset == 0) {
                    setNoFileVisible(false);
                }
                break;
            case 2:
                if (imageOffset == 0) {
                    showNoFile();
                }
                break;
            case 3:
                if (otherOffset == 0) {
                    showNoFile();
                }
                break;
            case 101:
                if (folderOffset == 0 && fileOffset == 0) {
                    showNoFile();
                }
                break;
        }
    }

    /**
     * Must run before any tab switch. It looks up the host's views, builds the list and its header
     * and footer adapter, wires the click handlers, sets up the title bar, and finally shows the
     * initial tab, which needs everything built above it.
     */
    @Override
    public void initView() {
        contentLayout = (LinearLayout) activity.findViewById(R.id.content_layout);
        noFileView = (LinearLayout) activity.findViewById(R.id.fag_nofile_view);
        bottomLayout = (LinearLayout) activity.findViewById(R.id.bottom_ll);
        moveBtn = (LinearLayout) activity.findViewById(R.id.move_btn);
        deleteBtn = (LinearLayout) activity.findViewById(R.id.delete_btn);
        forwardBtn = (LinearLayout) activity.findViewById(R.id.forward_btn);
        imgDeleteView = activity.findViewById(R.id.img_delete);
        sendMsgView = activity.findViewById(R.id.im_sendmsg);
        forwardView = activity.findViewById(R.id.iv_forward);
        dividerLine = activity.findViewById(R.id.divider_line);
        recyclerView = (RecyclerView) activity.findViewById(R.id.fileListRv);

        recyclerView.setOnScrollListener(scrollListener);
        recyclerView.addItemDecoration(divider);
        fileList = new SelectableFileList();
        // Shares the selection list, so the check state the list shows matches what the batch
        // actions use.
        fileList.setFileInfos(selectedFiles);
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(activity, itemClickListener);
        // The adapter works on fileList's own item list, which is why fileList changes only need a
        // notify.
        adapter.setItems(fileList.getItems());
        headerAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);

        loadingFooter = new LoadingFooter(activity);
        loadingFooter.setTextColor(activity.getResources().getColor(R.color.fc2));
        View headerView = LayoutInflater.from(activity).inflate(R.layout.act_chatfile_listview_head, null);
        headerContent = headerView.findViewById(R.id.header_content);
        addDirectoryView = headerView.findViewById(R.id.item_add_directory);

        recyclerView.setAdapter(headerAdapter);
        // The header row holds the add-folder entry, and the footer is the loading indicator that
        // the scroll listener checks.
        HeaderFooterUtils.addHeaderIfAbsent(recyclerView, headerView);
        HeaderFooterUtils.addFooterIfAbsent(recyclerView, loadingFooter.getView());
        recyclerView.setItemAnimator(null);

        searchRecent = (TextView) activity.findViewById(R.id.search_recent);
        searchDoc = (TextView) activity.findViewById(R.id.search_doc);
        searchImg = (TextView) activity.findViewById(R.id.search_img);
        searchOther = (TextView) activity.findViewById(R.id.search_other);
        uploadFileText = (TextView) activity.findViewById(R.id.tv_uploadfile);
        countImage = (ImageView) activity.findViewById(R.id.im_chatfile_count);
        searchRecent.setOnClickListener(this);
        searchDoc.setOnClickListener(this);
        searchImg.setOnClickListener(this);
        searchOther.setOnClickListener(this);
        uploadFileText.setOnClickListener(this);
        moveBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        forwardBtn.setOnClickListener(this);
        chooseRecent = activity.findViewById(R.id.choose_recent);
        chooseDoc = activity.findViewById(R.id.choose_doc);
        chooseImg = activity.findViewById(R.id.choose_img);
        chooseOther = activity.findViewById(R.id.choose_other);
        chooseRecent.setBackgroundColor(activity.getResources().getColor(tabColor));
        chooseDoc.setBackgroundColor(activity.getResources().getColor(tabColor));
        chooseImg.setBackgroundColor(activity.getResources().getColor(tabColor));
        chooseOther.setBackgroundColor(activity.getResources().getColor(tabColor));
        // The add-folder row is clicked inside the header, and onClick handles it like the other
        // controls.
        addDirectoryView.setOnClickListener(this);

        setupTopBar();

        // Comes last because switchTab relies on the views, adapters and footer set up above.
        switchTab(initialTab);
    }

    @Override
    public void onDestroy() {
        presenter.cancel();
    }

    /**
     * Consumes the back key and sends it through goBack, so back first leaves selection mode
     * before it closes the screen.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Handles the bottom batch buttons, the add-folder row, the four tab labels and the upload
        // prompt; each action is logged after it runs.
        switch (view.getId()) {
            case R.id.delete_btn:
                confirmDelete();
                logBatchOperation("删除");
                break;
            case R.id.forward_btn:
                boolean toSync = false;
                // Forwards the current selection as it stands, with the sync option off.
                ActivityIntentTools.forwardFiles(activity, selectedFiles, toSync, true);
                logBatchOperation("转发");
                break;
            case R.id.item_add_directory:
                showCreateDirDialog();
                break;
            case R.id.move_btn:
                showMoveDialog();
                logBatchOperation("移动");
                break;
            case R.id.search_recent:
                switchTab(0);
                logTabClick("全部");
                break;
            case R.id.search_doc:

                switchTab(1);
                logTabClick("文档");
                break;
            case R.id.search_img:

                switchTab(2);
                logTabClick("图片");
                break;
            case R.id.search_other:

                switchTab(3);
                logTabClick("其他");
                break;
            case R.id.tv_uploadfile:
                openUploadFile();
                break;
            default:
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Used after a move, to open the target folder with a title made of the move label and the
     * folder name; request code 102 reloads the list when it returns OK.
     */
    public void openDirectoryWithTitle(String dirId, String name, String title) {
        ChatDirectoryDetailActivity.startRefresh(activity, dirId, isAdmin, name, groupId, title, 102);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 99 is the file preview, so the rows are redrawn on return.
        if (requestCode == 99) {
            refreshList();
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                activity.setResult(resultCode, data);
                activity.finish();
            }
        } else if (requestCode == 101 || requestCode == 103) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String dirId = data.getStringExtra("direct_directory_id");
                String dirName = data.getStringExtra("direct_directory_name");
                if (multiSelectMode) {
                    goBack();
                }
                if (!dirId.equals("0")) {
                    openDirectoryWithTitle(dirId, dirName, AppHelper.getString(R.string.move2dir) + " " + dirName);
                }
            }

        } else if (requestCode == 102) {
            if (resultCode ==  Activity.RESULT_OK) {
                if (data != null) {
                    ToastUtils2.showShortToast(activity, data.getStringExtra("toast_tip"));
                }
                reset();
            }
        } else if (requestCode == 1911) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = activity.getIntent();
                intent.putExtra("multiImageMsgId", true);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }
    /**
     * Sets the title and the "more" button. The right button opens the popup, clears the first-use
     * flag, sets this activity's result to OK and restyles the button; the left button goes
     * through goBack.
     */
    protected void setupTopBar() {
        activity.getTitleBar().setTopTextColor(R.color.fc1);

        activity.getTitleBar().setTopTitle(AppHelper.getString(R.string.group_file));
        activity.getTitleBar().setRightBtnText(AppHelper.getString(R.string.more));
        resetBulkMenu();
        activity.getTitleBar().setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                optionPopup.showBelow(activity.getTitleBar().getTopRightBtn());

                AppPrefs.setFirstUseGroupFileMultiSelect(false);
                activity.setResult(Activity.RESULT_OK);
                refreshRightButton();

                SigninEventTracker.trackEvent("groupfile_more");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        activity.getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                goBack();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * Draws row lines on the list tabs and leaves gaps between cells on the image tab, checking
     * currentTab each time.
     */
    public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable divider;
        private int dividerSize;

        /**
         * The cell gap on the image tab is 4dp converted to pixels; the row line's height comes
         * from the drawable.
         */
        public DividerGridItemDecoration(Context context, int style) {
            divider = context.getResources().getDrawable(style);
            dividerSize = DensityUtils.dip2px(context, 4.0F);
        }

        /**
         * Draws a line under attached children at indices 1 to childCount minus 3, spanning each
         * child's width plus margins and the divider's own width.
         */
        public void drawHorizontal(Canvas c, RecyclerView parent) {
            int childCount = parent.getChildCount();
            for (int i = 1; i < childCount - 2; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getLeft() - params.leftMargin;
                final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }


        /**
         * Adapter position 0 (the header) and the last position (the footer) get no offsets.
         */
        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            int childCount = gridLayoutManager.getSpanCount();
            int itemCount = parent.getAdapter().getItemCount();
            // no offsets for the header and the footer
            if (itemPosition == 0 || itemPosition+1 == itemCount) {
                return;
            }
            // List tabs leave room under each row for the drawn line.
            if(2 != currentTab){
                outRect.set(0,0,0,divider.getIntrinsicHeight());
            }else {
                    // Adapter positions are shifted by the header, so with 3 spans, positions 1
                    // and 2 get a left gap only and position 3, the rightmost cell, also gets a
                    // right gap.
                    outRect.bottom = dividerSize;
                    if(itemPosition%childCount == 0){
                        outRect.left = dividerSize;
                        outRect.right = dividerSize;
                    }else {
                        outRect.left = dividerSize;
                        outRect.right = 0;
                    }

            }
        }

        /**
         * Lines are drawn only on the list tabs; the image grid relies on its gaps alone.
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if(2 != currentTab) {
                drawHorizontal(c, parent);
            }
        }
    }
}
