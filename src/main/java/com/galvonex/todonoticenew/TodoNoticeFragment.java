package com.galvonex.todonoticenew;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.global.AppGlobals;

import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.SigninEventTracker;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.common.util.TipBarHelper;
import com.galvonex.logsdk.Logger;
import com.galvonex.todonoticenew.analytics.TodoNoticeEventTracker;
import com.galvonex.todonoticenew.support.TodoSwitchTitleEvent;
import com.galvonex.todonoticenew.data.QuickApprovalResult;
import com.galvonex.todonoticenew.data.TodoNoticeData;
import com.galvonex.todonoticenew.data.TodoNoticeDataBtnParams;
import com.galvonex.todonoticenew.data.TodoNoticeDataWrapper;
import com.galvonex.todonoticenew.item.ControlActionListener;
import com.galvonex.todonoticenew.item.TodoNoticeItemAdapter;
import com.galvonex.todonoticenew.item.TodoNoticeItemFooter;
import com.galvonex.todonoticenew.model.TodoNoticeResIds;
import com.galvonex.todonoticenew.model.TodoNoticeViewModel;
import com.galvonex.todonoticenew.search.TodoSearchActivity;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待办列表
 */
public class TodoNoticeFragment extends KDBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, ControlActionListener {

    //数据列表
    private ListView listView;
    //列表底部加载状态
    private TodoNoticeItemFooter listFooter;
    private TodoNoticeItemAdapter listAdapter;
    /**
     * Pull-to-refresh container. Its enabled state also gates scroll paging in onScroll, and
     * dataObserver calls refreshComplete on every result.
     */
    private PtrV9TopLoadingFrameLayout ptrLayout;
    //加载进度提示
    private View searchingProgressView;
    //无数据提示
    private View noDataView;
    //无数据提示内容
    private TextView noDataTipsView;
    //批量、一键忽略指令状态
    private boolean oneKeyVisible;
    private boolean batchVisible;
    //底部一键忽略指令按钮
    private View fastOperationLayout;
    private LinearLayout oneKeyLayout;
    private LinearLayout batchLayout;
    private TextView oneKeyTextView;
    private TextView batchTextView;


    //是否允许下拉刷新
    private boolean refreshEnabled = true;
    /**
     * When true, item taps toggle checks instead of opening the notice; changed only through
     * setEditMode.
     */
    private boolean editMode;
    //搜索提示
    private View searchHeadView;
    private TextView searchHintView;
    //待办类型
    private int todoType;
    /**
     * Shows the current checked count, rewritten on each toggle in onItemClick.
     */
    private TextView checkedNumView;
    //查询的待办类型
    private int queryTodoType;
    //底部一键操作确认提示文本
    private String oneKeyTips;
    //批量选择底部栏
    private View checkBottomView;
    //应用id
    private String appId;
    /**
     * Assigned in onActivityCreated, just before the first loadData call there.
     */
    private TodoNoticeViewModel viewModel;

    // 批量同意
    private Observer<QuickApprovalResult> approvalResultObserver = new Observer<QuickApprovalResult>() {
        @Override
        public void onChanged(@Nullable QuickApprovalResult result) {
            // A null result or zero successes still leaves edit mode through onApprovalFinished,
            // but removes nothing from the list.
            if (result == null || result.success == 0) {
                onApprovalFinished();
                Toast.makeText(AppGlobals.getApplication(), R.string.todo_notice_toast_tips4, Toast.LENGTH_SHORT).show();
                return;
            }
            Log.w("asos", "onSuccess bathApprovalCount = " + result.success);
            // Only ids reported as approved are removed, so checked items that failed stay in the
            // list after edit mode ends.
            for (String todoId : result.successIds) {
                listAdapter.removeItem(todoId);
            }
            onApprovalFinished();
            Toast.makeText(AppGlobals.getApplication(), getString(R.string.todo_notice_toast_tips3, result.success), Toast.LENGTH_SHORT).show();
        }
    };

    // 处理成功后，刷新列表
    private Observer<String> removeItemObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String todoId) {
            // An empty id means there is no item to drop.
            if (TextUtils.isEmpty(todoId)) {
                return;
            }
            listAdapter.removeItem(todoId);
            updateEmptyState(listAdapter.getCount() <= 0);
        }
    };

    // 稍后处理
    private Observer<String> tipObserver = new Observer<String>() {
        @SuppressLint("WrongConstant")
        @Override
        public void onChanged(@Nullable String todoId) {
            if (TextUtils.isEmpty(todoId)) {
                return;
            }
            TipBarHelper helper = TipBarHelper.make(searchingProgressView);
            helper.setDuration(0);
            helper.setBackgroundColor(getResources().getColorStateList(R.color.theme_fc5_70)
                    .getDefaultColor());
            helper.setText(getString(R.string.todo_later_tips1));
            helper.setTextColor(getResources().getColorStateList(R.color.fc6)
                    .getDefaultColor());
            helper.setAction(getString(R.string.todo_view_text),
                    getResources().getColorStateList(R.color.fc6)
                            .getDefaultColor(),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), TodoNoticeActivity.class);
                            intent.putExtra("intent_key_todo_type", 3);
                            startActivity(intent);
                        }
                    });
            helper.show();
            // The item leaves this list only once the view model reports the transfer, not when
            // the button is tapped.
            listAdapter.removeItem(todoId);
            updateEmptyState(listAdapter.getCount() <= 0);
        }
    };

    // 一键忽略结果
    private Observer<Boolean> oneKeyResultObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean success) {
            // The loading dialog opened in submitOneKeyDeal is closed on both success and failure.
            LoadingDialogManager.getInstance().dismiss();
            if (!success) {
                Toast.makeText(AppGlobals.getApplication(), "一键忽略失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // On success all items are cleared locally instead of reloaded, and the one-key button
            // is hidden before the tags are reloaded.
            oneKeyLayout.setVisibility(View.GONE);
            listAdapter.clearItems();
            updateEmptyState(listAdapter.getCount() <= 0);
            viewModel.loadTags();
        }
    };

    // 查询结果
    private Observer<TodoNoticeDataWrapper> dataObserver = new Observer<TodoNoticeDataWrapper>() {
        @Override
        public void onChanged(@Nullable TodoNoticeDataWrapper wrapper) {
            // The full-screen progress and the pull indicator are stopped for every result,
            // including null.
            searchingProgressView.setVisibility(View.GONE);
            ptrLayout.refreshComplete();
            // A null result puts the footer back to Idle, so the next scroll to the bottom can
            // retry paging.
            if (wrapper == null) {
                listFooter.setState(TodoNoticeItemFooter.State.Idle);
                return;
            }
            LinkedHashMap<String, TodoNoticeData> dataList = wrapper.dataList;
            if (dataList != null && !dataList.isEmpty()) {
                // Pages are appended. A refresh already cleared the adapter in loadData, so a
                // refresh result replaces the old list.
                listAdapter.addItems(dataList);
            }
            // TheEnd makes onScroll stop asking for pages until a refresh or a new result resets
            // the footer.
            listFooter.setState(wrapper.more ? TodoNoticeItemFooter.State.Idle : TodoNoticeItemFooter.State.TheEnd);
            updateEmptyState(listAdapter.getCount() <= 0);
            updateOneKeyButtons();
            updateBatchButtons();
        }
    };

    /**
     * Sets the type and an empty app id. queryTodoType stays 0 unless setQueryTodoType is called
     * before the view model is created.
     */
    public static TodoNoticeFragment newInstance(int todoType) {
        TodoNoticeFragment fragment = new TodoNoticeFragment();
        fragment.setTodoType(todoType);
        fragment.setAppId("");
        return fragment;
    }

    private TodoNoticeViewModel createViewModel() {
        TodoNoticeViewModel viewModel = TodoNoticeActivity.getViewModel(getActivity(), todoType, queryTodoType);
        viewModel.getApprovalResult().observe(this, approvalResultObserver);
        viewModel.getActionResult().observe(this, removeItemObserver);
        viewModel.getTransformResult().observe(this, tipObserver);
        viewModel.getOneKeyResult().observe(this, oneKeyResultObserver);
        return viewModel;
    }

    /**
     * When empty, it shows the no-data view, hides the search head and the one-key layout, and
     * sets a per-type hint. A resId of 0 keeps the layout's existing text. The batch layout is not
     * touched here.
     */
    private void updateEmptyState(boolean empty) {
        noDataView.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            setSearchHeadVisible(View.GONE);
            int resId = TodoNoticeResIds.emptyHints.get(todoType);
            if (resId != 0) {
                noDataTipsView.setText(resId);
            }
            if (oneKeyLayout.getVisibility() == View.VISIBLE) {
                oneKeyLayout.setVisibility(View.GONE);
            }
        } else {
            setSearchHeadVisible(View.VISIBLE);
        }
    }

    /**
     * For type 1 the batch bar appears once at least one item can be quick-approved. For example,
     * five items with none approvable hide both the bar and its container.
     */
    private void updateBatchButtons() {
        if (batchVisible && listAdapter != null) {
            if (listAdapter.countQuickApprovable() >= 1) {
                fastOperationLayout.setVisibility(View.VISIBLE);
                batchLayout.setVisibility(View.VISIBLE);
            } else {
                fastOperationLayout.setVisibility(View.GONE);
                batchLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shown whenever the list has any item. Once setEditMode has run, only type 0 keeps
     * oneKeyVisible, including after edit mode is left.
     */
    private void updateOneKeyButtons() {
        if (oneKeyVisible && listAdapter != null) {
            if (listAdapter.getCount() >= 1) {
                fastOperationLayout.setVisibility(View.VISIBLE);
                oneKeyLayout.setVisibility(View.VISIBLE);
            } else {
                fastOperationLayout.setVisibility(View.GONE);
                oneKeyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the one-key label, the confirm text and the search hint per type. Type 2 sets only the
     * hint. Type 1 sets the confirm text that the batch agree dialog uses. Other values leave
     * oneKeyTips unset.
     */
    private void updateTitles() {
        switch (todoType) {
            case -1:
                oneKeyTextView.setText(R.string.todo_notice_ignore_all_at_me);
                oneKeyTips = getString(R.string.todo_notice_onekey_tips_string_at_me);
                break;
            case 2:
                searchHintView.setText(R.string.todo_processed_search_hint_text);
                break;
            case 0:
                oneKeyTextView.setText(R.string.todo_notice_ignore_all_notifications);
                oneKeyTips = getString(R.string.todo_notice_onekey_tips_string_notifications);
                searchHintView.setText(R.string.todo_notifications_search_hint_text);
                break;
            case 1:
                oneKeyTips = getString(R.string.todo_notice_onekey_tips_string_approval);
                searchHintView.setText(R.string.todo_approval_search_hint_text);
                break;
            case 3:
                oneKeyTextView.setText(R.string.todo_notice_ignore_all_later);
                oneKeyTips = getString(R.string.todo_notice_onekey_tips_string_later);
                searchHintView.setText(R.string.todo_later_search_hint_text);
                break;
            default:
        }
    }

    /**
     * With nothing checked it shows a toast and no dialog. Otherwise it confirms with oneKeyTips,
     * which type 1 sets to the approval text.
     */
    private void initBatchAgreeButton(View rootView) {
        checkBottomView = rootView.findViewById(R.id.todo_checkbox_bottom);
        checkedNumView = rootView.findViewById(R.id.todo_checked_num_tv);
        rootView.findViewById(R.id.bottom_tv_bath_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CollectionUtils2.isEmpty(listAdapter.getCheckedItems())) {
                    Toast.makeText(context, R.string.todo_notice_toast_tips1, Toast.LENGTH_SHORT).show();
                    return;
                }
                showConfirmDialog(oneKeyTips, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitBatchApproval();
                    }
                });
            }
        });
    }

    private void initScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // No page request goes out while one is loading, after the last page, or while the
                // pull layout is disabled.
                if (listFooter.getState() == TodoNoticeItemFooter.State.Loading
                        || listFooter.getState() == TodoNoticeItemFooter.State.TheEnd
                        || !ptrLayout.isEnabled()) {
                    return;
                }
                // Fires when the last visible row reaches the end of the list and that list holds
                // more than header and footer rows. For example, with 10 items and one footer,
                // total is 11, and first 5 plus 6 visible gives 11 ≥ 11.
                if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0 && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                    // With fewer than 10 items loaded, scrolling never asks for another page.
                    if (listAdapter.getCount() >= 10) {
                        loadData(false, false);
                    }
                }
            }
        });
    }

    private void initNoDataView(View rootView) {
        noDataView = rootView.findViewById(R.id.common_nodata_view);
        noDataTipsView = rootView.findViewById(R.id.common_nodata_view_tips);
    }

    private void initSearchHead(View rootView) {
        searchHeadView = rootView.findViewById(R.id.search_head);
        searchHintView = rootView.findViewById(R.id.todo_search_hint);
        setSearchHeadVisible(View.VISIBLE);
        searchHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result goes to the activity's onActivityResult, because
                // startActivityForResult is called on the activity rather than the fragment.
                Intent searchIntent = new Intent(getActivity(), TodoSearchActivity.class);
                searchIntent.putExtra("intent_key_todo_type", todoType);
                searchIntent.putExtra("intent_key_query_todo_type", queryTodoType);
                searchIntent.putExtra("hintText", searchHintView.getText() + "");
                getActivity().startActivityForResult(searchIntent, 10086);
                getActivity().overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                TodoNoticeEventTracker.trackSearch(todoType);
                // For the processed list, the board label follows queryTodoType: 0 gives the
                // notify text, -1 gives the at-me text, and any other value gives the later text.
                if (todoType == 2) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("所属板块", context.getResources().getString(queryTodoType == 0 ?
                                R.string.todo_shortcut_notify_text
                                : queryTodoType == -1 ?
                                R.string.todo_shortcut_atme_text : R.string.todo_shortcut_later_text));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SigninEventTracker.trackZhugeEvent(context, "msg_train_processed_sech");
                }
            }
        });
    }

    private void loadData(boolean refresh, boolean showLoading) {
        if (ptrLayout == null || listFooter == null) {
            return;
        }
        int offset = 0;
        if (refresh) {
            listAdapter.clearItems();
            // The pull gesture passes false because its own header shows progress; the first load
            // and onRefresh pass true.
            searchingProgressView.setVisibility(showLoading ? View.VISIBLE : View.GONE);
        } else {
            // Loading blocks repeated onScroll requests until dataObserver resets the footer.
            listFooter.setState(TodoNoticeItemFooter.State.Loading);
        }
        String lastId = "";
        if (!refresh) {
            int pos = listAdapter.getCount() - 1 - listView.getHeaderViewsCount();
            TodoNoticeData data = (TodoNoticeData) listAdapter.getItem(pos);
            // If no item is found, lastId stays empty even though offset is 1.
            if (data != null) {
                lastId = data.todosourceid;
            }
            offset = 1;
        }
        // The app id is pushed on every call because the view model is shared through the
        // activity.
        viewModel.setAppId(appId);
        viewModel.loadNotices(lastId, offset);
    }

    /**
     * Types -1 and 3 always hide the search head, whatever visibility is passed.
     */
    private void setSearchHeadVisible(int visibility) {
        // @我的 和 稍后处理 不显示搜索栏
        if (todoType == -1
                || todoType == 3) {
            searchHeadView.setVisibility(View.GONE);
        } else {
            searchHeadView.setVisibility(visibility);
        }
    }

    /**
     * Cancel only dismisses the dialog; confirm runs the given listener.
     */
    private void showConfirmDialog(String content, DialogInterface.OnClickListener confirmButtonClickListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(content)
                .setNegativeButton(R.string.todo_common_cancel_string,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.todo_common_confirm_string, confirmButtonClickListener)
                .show();
    }

    /**
     * Sends a view event after an item is opened. Types 2, 0, 3 and -1 each have their own event,
     * and any other type sends nothing.
     */
    private void trackViewEvent() {
        JSONObject obj;
        switch (todoType) {
            case 2:
                obj = new JSONObject();
                try {
                    obj.put("所属板块", context.getResources().getString(queryTodoType == 0 ?
                            R.string.todo_shortcut_notify_text
                            : queryTodoType == -1 ?
                            R.string.todo_shortcut_atme_text : R.string.todo_shortcut_later_text));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SigninEventTracker.trackZhugeEvent(context, "msg_train_processed_view");
                break;
            case 0:
                SigninEventTracker.trackZhugeEvent(context, "msg_train_viewnotice");
                break;
            case 3:
                SigninEventTracker.trackZhugeEvent(context, "msg_train_viewlaterpro");
                break;
            case -1:
                SigninEventTracker.trackZhugeEvent(context, "msg_train_view@me");
                break;
            default:

        }
    }

    /**
     * The loading dialog opened here is closed by onApprovalFinished when approvalResultObserver
     * fires. Ids are collected in the adapter's checked-item order.
     */
    private void submitBatchApproval() {
        LoadingDialogManager.getInstance().showLoadingByIdWithOptions(
                getActivity(),
                R.string.todo_notice_batch_dialog_tips2,
                true,
                false);
        List<TodoNoticeData> data = listAdapter.getCheckedItems();
        List<String> ids = new ArrayList<>();
        for (TodoNoticeData notice : data) {
            ids.add(notice.todosourceid);
        }
        Log.w("asos", "BatchApproval Size = " + ids.size());
        viewModel.quickApprove(ids);
    }

    /**
     * The dialog opened here is closed by oneKeyResultObserver.
     */
    private void submitOneKeyDeal() {
        SigninEventTracker.trackEvent("event_oneKeyUnDealToDo_click");
        LoadingDialogManager.getInstance().showLoadingDialog(context,
                getString(R.string.todonotice_track_solving));
        viewModel.oneKeyDeal();
    }

    /**
     * Leaves edit mode, posts an event so the title switches back, and redraws to clear the
     * checkboxes.
     */
    private void onApprovalFinished() {
        LoadingDialogManager.getInstance().dismiss();
        setEditMode(false);
        BusProvider.post(new TodoSwitchTitleEvent(false));
        listAdapter.notifyDataSetChanged();
        updateEmptyState(listAdapter.getCount() <= 0);
    }

    /**
     * Must be called before onCreateView, which hands appId to the adapter; each loadData also
     * passes it to the view model.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Read when the view model is created and when search is opened.
     */
    public void setQueryTodoType(int queryTodoType) {
        this.queryTodoType = queryTodoType;
    }

    /**
     * Must be set before onCreateView, since the flags, titles and adapter all read it there.
     */
    public void setTodoType(int todoType) {
        this.todoType = todoType;
    }

    /**
     * Index -1 approves one item after confirmation, and its result goes through
     * approvalResultObserver, which also leaves edit mode. Index -2 processes the item, and its
     * removal arrives through removeItemObserver. Other indexes run the item's button action: "1"
     * moves the item to later, and "2" ignores it and removes it at once without waiting for a
     * result.
     */
    @Override
    public void onButtonClick(int position, int btnIndex, String action) {
        if (null == listAdapter) {
            return;
        }
        // The position is used as the adapter index directly, with no header adjustment, unlike
        // onItemClick.
        final TodoNoticeData item = (TodoNoticeData) listAdapter.getItem(position);
        if (btnIndex == -1) {
            showConfirmDialog(getString(R.string.todo_notice_batch_dialog_tips1), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    List<String> ids = new ArrayList<>();
                    ids.add(item.todosourceid);
                    viewModel.quickApprove(ids);
                }
            });
            TodoNoticeEventTracker.trackFinish(todoType);
        } else if (btnIndex == -2) {
            viewModel.processNotice(item.todosourceid);
            TodoNoticeEventTracker.trackFinish(todoType);
            SigninEventTracker.trackZhugeEvent(context, "msg_train_donelaterpro");
        } else {
            if (item.btnParams == null || item.btnParams.btnParamList == null || item.btnParams.btnParamList.size() < btnIndex) {
                return;
            }
            TodoNoticeDataBtnParams.BtnParam btnParam = item.btnParams.btnParamList.get(btnIndex);
            String btnAction = btnParam.btnAction;
            // Action values other than "1" and "2" do nothing.
            if (TextUtils.equals(btnAction, "1")) {
                viewModel.transformLater(item.todosourceid);
                TodoNoticeEventTracker.trackToLater(todoType);
            } else if (TextUtils.equals(btnAction, "2")) {
                viewModel.silentProcess(item.todosourceid);
                listAdapter.removeItem(item.todosourceid);
                updateEmptyState(listAdapter.getCount() <= 0);
                TodoNoticeEventTracker.trackIgnore(todoType);
                if (todoType == 3) {
                    SigninEventTracker.trackZhugeEvent(context, "msg_train_ignorelaterpro");
                }
            }
        }
    }

    /**
     * Edit mode blocks pull-to-refresh, hides the search head and shows the check bar. It needs
     * the views and adapter from onCreateView to exist.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        refreshEnabled = (!editMode);
        oneKeyVisible = (!editMode && todoType == 0);
        setSearchHeadVisible(editMode ? View.GONE : View.VISIBLE);
        checkBottomView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        listAdapter.setCheckable(editMode);
    }

    /**
     * The view model is created here, once the activity exists. The data observer is attached
     * before the first full-screen load so that load's result is received.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = createViewModel();
        viewModel.getNoticeData().observe(this, dataObserver);
        loadData(true, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The search head and no-data views are set up before anything calls updateEmptyState or
        // setSearchHeadVisible.
        View rootView = inflater.inflate(R.layout.todo_fag_notice, container, false);

        initSearchHead(rootView);
        initNoDataView(rootView);

        // One-key is offered for types 0 and -1, and batch approval only for type 1.
        oneKeyVisible = todoType == 0
                || todoType == -1;
        batchVisible = todoType == 1;

        fastOperationLayout = rootView.findViewById(R.id.todo_fragment_fast_operation_layout);
        oneKeyTextView = rootView.findViewById(R.id.todonotice_onekey);

        oneKeyLayout = rootView.findViewById(R.id.ll_todonotice_onekey);
        batchLayout = rootView.findViewById(R.id.ll_todonotice_batch);
        batchTextView = rootView.findViewById(R.id.todonotice_batch);
        searchingProgressView = rootView.findViewById(R.id.searching_progress);

        oneKeyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog(oneKeyTips, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitOneKeyDeal();
                    }
                });
            }
        });
        batchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(true);
                BusProvider.post(new TodoSwitchTitleEvent(true));
            }
        });

        // The list view id comes from a different R class than the other views.
        listView = rootView.findViewById(com.aldemex.vvsdk.R.id.listView);
        // The footer is added before setAdapter, and its state drives paging in onScroll.
        listFooter = new TodoNoticeItemFooter(getActivity());
        listAdapter = new TodoNoticeItemAdapter(getActivity(), appId, todoType);
        listAdapter.setListener(this);
        listView.addFooterView(listFooter.getView());
        listView.setAdapter(listAdapter);

        ptrLayout = rootView.findViewById(R.id.ptr_layout);
        // A pull reloads without the full-screen progress. checkCanDoRefresh refuses while
        // refreshEnabled is false, which is during edit mode.
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return refreshEnabled && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        initScrollListener();
        listView.setOnItemClickListener(this);

        // Runs after the one-key and search views are found, because it writes into them.
        updateTitles();
        initBatchAgreeButton(rootView);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is shifted by the header count to get the adapter index; a null item
        // is ignored.
        TodoNoticeData data = (TodoNoticeData) listAdapter.getItem(position - listView.getHeaderViewsCount());
        if (data == null) {
            return;
        }
        if (editMode) {
            // In edit mode only quick-approvable items toggle. With nine already checked, a tenth
            // gets a toast, but a checked item can still be unchecked.
            if (!data.canQuickApproval()) {
                return;
            }
            if (listAdapter.countChecked() >= 9 && !data.checked) {
                Toast.makeText(context, R.string.todo_notice_toast_tips2, Toast.LENGTH_SHORT).show();
                return;
            }
            data.checked = !data.checked;
            listAdapter.notifyDataSetChanged();
            checkedNumView.setText(String.valueOf(listAdapter.countChecked()));
        } else {
            // Opening an item marks it read locally and on the server. Type -1 items are also
            // processed silently, and a dialog opens only when the item has a url.
            data.read = 1;
            listAdapter.notifyDataSetChanged();
            viewModel.markRead(data.todosourceid);
            if (data.todoType == -1) {
                viewModel.silentProcess(data.todosourceid);
            }
            if (!TextUtils.isEmpty(data.url)) {
                TodoHelperHolder.getHelper().showDialog(context, data.createdate, data.url, data.appid, data.content, data.title);
            }
            TodoNoticeEventTracker.trackLaterToContent(data.todoType);
            trackViewEvent();
        }
    }

    @Override
    public void onRefresh() {
        loadData(true, true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug("todo", "appId = " + appId + " isVisibleToUser = " + isVisibleToUser);
    }
}
