/*
 * Shows a group's apps on a horizontal drag board, eight apps per page, so the user can reorder or
 * delete them and then save or discard. An AppSortPresenter is built from the launch intent and
 * calls back into this activity: it hands over the app list, shows or hides a loading dialog, asks
 * for a sort or a backup, and ends edit mode. The title bar's right button switches between Edit
 * and Done, and starting a drag also enters edit mode. Done sends deletions to the presenter first
 * and the new order only if removal succeeds. Leaving edit mode with a changed order asks for
 * confirmation, then rebuilds the board from the original list the board kept.
 */
package com.galvonex.ui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.util.Pair;

import app.contact.ui.ContactSearchPresenter;
import app.contact.ui.ContactSearchView;
import app.dialog.factory.DialogFactory;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.GroupAppInfo;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.IndexHolder;
import com.galvonex.ui.presenter.AppSortPresenter;
import com.galvonex.ui.view.draglistview.BoardView;
import com.galvonex.ui.view.draglistview.FuncDragItem;
import com.galvonex.ui.view.draglistview.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * PackageName com.galvonex.ui.activity
 */
@NBSInstrumented
public class ChatAppSortActivity extends SwipeBackActivity implements ContactSearchPresenter {

    /**
     * Intent extra keys. They are static but not final, so they only match the EXTRA_ constants
     * below while nothing reassigns them.
     */
    public static String sortGroupIdKey = "sort_groupid";
    public static String sortGroupTypeKey = "sort_group_type";
    public static String sortGroupRangeKey = "sort_group_range";
    // The same keys under the names the light-app sort operation uses.
    public static final String EXTRA_GROUP_ID = "sort_groupid";
    public static final String EXTRA_GROUP_TYPE = "sort_group_type";
    public static final String EXTRA_GROUP_RANGE = "sort_group_range";

    private BoardView boardView;

    /**
     * Typed as ContactSearchView, so onResult can swap in another object after initPresenter has
     * set it.
     */
    private ContactSearchView presenter;

    /**
     * Number of columns added since the board was last cleared. addColumn uses it for the 1-based
     * page label, and showAppList resets it to zero before rebuilding.
     */
    private int pageCount;

    /**
     * Status bar height in pixels. Zero means not yet measured, and once measured it is reused on
     * every later rebuild.
     */
    private int topOffset = 0;

    /**
     * Null whenever no loading dialog is showing. showLoading and dismissLoading rely on this to
     * avoid stacking dialogs.
     */
    private V9LoadingDialog loadingDialog = null;

    /**
     * Wraps one page of (position, app) pairs in an adapter and appends it as a board column under
     * a header. The header shows pageCount + 1, so the third call after a clear is labelled page
     * 3.
     */
    private void addColumn(List<Pair<Long, GroupAppInfo>> list) {
        final ItemAdapter listAdapter = new ItemAdapter(list, R.layout.drag_sort_item, R.id.item, true);
        final View header = View.inflate(this, R.layout.column_header, null);
        CommonListItem titleTv = header.findViewById(R.id.common_list_item);
        IndexHolder indexHolder = titleTv.getSmallTitleHolder();
        indexHolder.setIndexBackgroundColor(getResources().getColor(R.color.dividing_line));
        // pageCount is read before it is incremented on the next line, so the label is 1-based
        // while the counter stays 0-based.
        indexHolder.setIndexText(String.format(getString(R.string.ext_255), pageCount + 1));
        boardView.addColumnList(listAdapter, header, false);
        pageCount += 1;
    }

    /**
     * The intent must be set before start() so the presenter can read its extras when it begins
     * loading.
     */
    private void initPresenter() {
        presenter = new AppSortPresenter(ChatAppSortActivity.this);
        presenter.setIntent(getIntent());
        presenter.start();
    }

    /**
     * Sets the board to snap whole columns while scrolling or dragging, and uses a custom drag
     * view built from the same item layout as the rows.
     */
    private void initBoardView() {
        boardView = (BoardView) findViewById(R.id.board_view);
        boardView.setSnapToColumnsWhenScrolling(true);
        boardView.setSnapToColumnWhenDragging(true);
        boardView.setSnapDragItemToTouch(true);
        //custom dragItem
        boardView.setCustomDragItem(new FuncDragItem(this, R.layout.drag_sort_item));
        boardView.setBoardListener(new BoardView.BoardListener() {
            @Override
            public void onItemDragStarted(int column, int row) {
                // Dragging an item enters edit mode by itself, so the right button must switch to
                // Done here, just as a tap on Edit would.
                titleBar.setRightBtnText(AppHelper.getString3(R.string.done));
                boardView.setEditMode(true);
            }

            @Override
            public void onItemChangedColumn(int oldColumn, int newColumn) {
            }

            @Override
            public void onItemDragEnded(int fromColumn, int fromRow, int toColumn, int toRow) {
            }
        });
    }

    /**
     * Removal comes first, and a false result stops here with edit mode still on. After a
     * successful removal, a changed order is sent to the presenter without leaving edit mode in
     * this method. An unchanged order leaves edit mode at once.
     */
    private void submitChanges() {
        if (presenter.removeApp(boardView.getDelGroupAppFIDs())) {
            if (boardView.hasOrderChanged()) {
                presenter.sortApps(boardView.getSortGroupAppFIDs(),
                        boardView.getSortApps());
            } else {
                exitEditMode();
            }
        }
    }

    /**
     * Called by the presenter. It sends the board's current order only when the board reports a
     * change, otherwise it does nothing.
     */
    @Override
    public void onSortRequested() {
        if (boardView.hasOrderChanged()) {
            presenter.sortApps(boardView.getSortGroupAppFIDs(),
                    boardView.getSortApps());
        }
    }

    /**
     * Rebuilds the whole board from the list. Each app is paired with its position in the full
     * list, and the list is split into columns of eight. For example, 19 apps give columns holding
     * positions 0–7, 8–15 and 16–18, labelled pages 1 to 3. A null or empty list leaves the board
     * with no columns.
     */
    @Override
    public void showAppList(List<GroupAppInfo> list) {
        boardView.clearBoard();
        pageCount = 0;
        List<Pair<Long, GroupAppInfo>> listInPage = new ArrayList<>();
        if (null != list && list.size() > 0) {
            int groupPageNum = 0;
            for (int i = 0; i < list.size(); i++) {
                listInPage.add(new Pair<>((long) i, list.get(i)));
                groupPageNum++;
                // groupPageNum is reset to zero after each full page, so this test is true exactly
                // when the eighth app of a page has just been added.
                if (groupPageNum % 8 == 0) {
                    // Takes a copy because listInPage is cleared and reused for the next page.
                    // Passing it directly would empty the column that was just added.
                    List<Pair<Long, GroupAppInfo>> pageChunk = new ArrayList<>();
                    pageChunk.addAll(listInPage);
                    addColumn(pageChunk);
                    listInPage.clear();
                    groupPageNum = 0;
                }
            }
            // Adds the final partial page. The working list itself is handed over here, since it
            // is not reused afterwards.
            if (listInPage.size() > 0) {
                addColumn(listInPage);
            }
        }
        // Measured only on the first call and then reused by later rebuilds, such as the one after
        // discarding changes.
        if (topOffset == 0) {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            topOffset = rect.top;//the height of stateBar
        }
        boardView.attachTitleBar(titleBar, topOffset);
        boardView.setDelListener();
        // Saves the list just shown as the original that confirmExit restores on discard. This
        // also happens when the list is null.
        boardView.setOriApps(list);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils2.showShortToast(this, msg);
    }

    @Override
    public void exitEditMode() {
        titleBar.setRightBtnText(AppHelper.getString3(R.string.edit));
        boardView.setEditMode(false);
    }

    /**
     * Only the first call creates a dialog. Later calls ignore their message until dismissLoading
     * clears the field.
     */
    @Override
    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(this, message);
            loadingDialog.show();
        }
    }

    /**
     * Clears the field after dismissing so the next showLoading creates a fresh dialog.
     */
    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    /**
     * Sets the title and the Edit button. The right button either submits changes or enters edit
     * mode, depending on the board's current mode. The left button follows the same path as the
     * back key.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(AppHelper.getString3(R.string.ext_252));
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnText(AppHelper.getString3(R.string.edit));
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                boolean isEdit = boardView.isEditMode();
                // 非编辑事, 显示完成按钮
                if (isEdit) {
                    //end input mode
                    submitChanges();
                } else {
                    titleBar.setRightBtnText(AppHelper.getString3(R.string.done));
                    boardView.setEditMode(true);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                confirmExit();
                NBSActionInstrumentation.onClickEventExit();
            }
        });


    }

    /**
     * Every exit, whether or not changes were saved, reports RESULT_OK to the caller.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onBackupRequested() {
        boardView.backupApps();
    }


    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Three cases. Outside edit mode the activity finishes. In edit mode with an unchanged order,
     * edit mode is simply left. With a changed order, a two-button dialog appears, and its
     * listening button leaves edit mode and rebuilds the board from the saved original list,
     * dropping the drags.
     */
    public void confirmExit() {
        if (boardView.isEditMode()) {
            if (boardView.hasOrderChanged()) {
                DialogFactory.createTwoButtonDialog(this, null,
                        getString(R.string.ext_249),
                        getString(R.string.ext_250),
                        null,
                        getString(R.string.ext_251), new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onButtonClick(View v) {
                                exitEditMode();
                                showAppList(boardView.getOriApps());
                            }
                        }).show();
            } else {
                exitEditMode();
            }
        } else {
            finish();
        }

    }

    /**
     * Replaces the object that submitChanges, onSortRequested and the other presenter calls go
     * through.
     */
    @Override
    public void onResult(ContactSearchView view) {
        this.presenter = view;
    }

    /**
     * The layout must be set before the views are looked up. initBoardView runs before
     * initPresenter so boardView already exists if starting the presenter calls back into
     * showAppList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ChatAppSortActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat_app_sort);
        initActionBar(this);
        initBoardView();
        initPresenter();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to the performance agent, then keeps the default key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, ChatAppSortActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The lifecycle overrides below only wrap the superclass calls with the performance agent's
     * start and end hooks.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ChatAppSortActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ChatAppSortActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ChatAppSortActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ChatAppSortActivity.class.getName());
        super.onStop();
    }
}
