/*
 * Manages the check-in group list screen. The constructor creates a CheckinGroupManager and
 * registers this holder for its group-list and delete callbacks, then initView builds the adapter,
 * adds a header spacer and loads the first page. Later pages load ten at a time when scrolling
 * stops on the last row, and the loading flag blocks overlapping requests until onGroupList clears
 * it. A delete passes through a confirm dialog to deleteGroup, and its result in onGroupInfo
 * removes the row and toggles the empty view. showSetupTip overlays a full-screen popup whose
 * buttons are also handled by onClick.
 */
package com.galvonex.checkin.viewholder;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.dialog.factory.DialogFactory;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.viewholder.BaseViewHolder;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.CheckinGroupManager;
import com.galvonex.checkin.activity.CheckinGroupAdapter;
import com.galvonex.checkin.activity.CheckinGroupAddActivity;
import com.galvonex.checkin.activity.CheckinGroupAddAndModifyActivity;
import com.galvonex.checkin.activity.CheckinGroupManageActivity;
import com.galvonex.checkin.activity.CheckinGroupManageFixedItemView;
import com.galvonex.checkin.activity.CheckinGroupManageShiftItemView;
import com.galvonex.checkin.activity.CheckinGroupSetupActivity;
import com.galvonex.checkin.domain.SignGroupInfo;

import java.lang.reflect.Method;
import java.util.List;

@NBSInstrumented
public class SignGroupManageViewHolder extends BaseViewHolder implements View.OnClickListener,
        CheckinGroupManager.GroupListListener, CheckinGroupManager.GroupInfoListener {
    private CheckinGroupAdapter adapter;

    private CheckinGroupManageActivity activity;
    private LinearLayout emptyView;
    private PopupWindow tipPopup;
    /**
     * True from loadGroups until onGroupList, so idle scrolls do not request a page twice.
     */
    private boolean loading = false;
    private CheckinGroupManager groupManager;

    public SignGroupManageViewHolder(CheckinGroupManageActivity activity) {
        this.activity = activity;
        groupManager = new CheckinGroupManager();
        groupManager.setGroupListListener(this);
        groupManager.setGroupInfoListener(this);
    }

    /**
     * Bounces the tip's pointer vertically between -8 and 6 px, 250 ms each way, reversing without
     * end.
     */
    private TranslateAnimation createArrowAnimation() {
        final TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, -8.0F, 6.0F);
        animation.setRepeatCount(TranslateAnimation.INFINITE);
        animation.setRepeatMode(TranslateAnimation.REVERSE);
        animation.setDuration(250);
        return animation;
    }

    /**
     * The offset is the adapter count, so with 10 groups shown the next request asks for offset 10
     * with limit 10.
     */
    private void loadGroups(int offset) {
        loading = true;
        int limit = 10;
        groupManager.queryLocation(offset, limit);
    }

    /**
     * Cancel does nothing; confirm asks the manager to delete, and the outcome arrives in
     * onGroupInfo.
     */
    private void confirmDelete(final SignGroupInfo info) {
        String groupName = info.getSignGroupName();
        DialogFactory.createNormalDialog(activity,
                AppHelper.getString3(R.string.sign_delete_group),
                AppHelper.getFormattedString(R.string.sign_delete_format, groupName),
                AppHelper.getString3(R.string.cancel), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View view) {
                    }
                }, AppHelper.getString3(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View view) {
                        groupManager.deleteGroup(info);
                    }
                }, true, true);
    }

    @Override
    public void initView() {
        emptyView = activity.findViewById(R.id.empty_container);
        emptyView.setVisibility(View.GONE);
        activity.findViewById(R.id.tv_add_sign_group).setOnClickListener(this);
        activity.findViewById(R.id.tv_add_sign_group_2).setOnClickListener(this);

        // Remove opens the delete confirmation, edit launches the edit screen for that group, and
        // the shift item's web link opens the schedule guidance page under AppConfig.openEndpoint.
        adapter = new CheckinGroupAdapter(activity,
                new CheckinGroupManageFixedItemView.ItemClickListener() {
                    @Override
                    public void onRemoveClick(SignGroupInfo info) {
                        confirmDelete(info);
                    }

                    @Override
                    public void onEditClick(SignGroupInfo info) {
                        CheckinGroupAddAndModifyActivity.launchForEdit(SignGroupManageViewHolder.this.activity,
                                "fromEdit", info, 100);
                    }
                },
                new CheckinGroupManageShiftItemView.ItemClickListener() {
                    @Override
                    public void onOpenInWebClick(SignGroupInfo info) {
                        String url = AppConfig.openEndpoint + "/attendancelight/guidance/schedule-guidance.html";
                        MessageTextUtils.openWebView(activity, url, "");
                    }
                });
        ListView groupList = activity.findViewById(R.id.group_list);
        View view = new View(activity);
        // An 8 dp header spacer in the bg1 colour; as a header it takes list position 0.
        view.setLayoutParams(new AbsListView.LayoutParams(0, MediaUtils.dpToPx(activity, 8.0F)));
        view.setBackgroundColor(activity.getResources().getColor(R.color.bg1));
        groupList.addHeaderView(view);
        groupList.setAdapter(adapter);
        groupList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Last visible list position, refreshed by every onScroll and read when scrolling
            // stops.
            int lastVisiblePosition;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!loading) {
                        int count = adapter.getCount();
                        // Positions count the header, so with 10 groups the last row sits at
                        // position 10, equal to the adapter count, and reaching it loads the page
                        // starting at 10. An empty adapter never triggers paging here.
                        if (!adapter.isEmpty() && lastVisiblePosition == count) {
                            loadGroups(count);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisiblePosition = groupList.getLastVisiblePosition();
            }
        });
        // The first page starts at offset 0.
        loadGroups(0);
    }

    public void dismissTip() {
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    /**
     * Builds a full-screen, non-focusable popup with a transparent background and anchors it at
     * the top left of the root view. setLayoutInScreenEnabled(true) is called through reflection.
     * Any exception is printed and the popup is not shown, though tipPopup may already hold it;
     * dismissTip copes with that by checking isShowing.
     */
    public void showSetupTip() {
        try {
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_sign_group_setup_tip, null);
            view.findViewById(R.id.tv_sign_group_setup).setOnClickListener(this);
            view.findViewById(R.id.sign_group_set_dismiss).setOnClickListener(this);
            View pointer = view.findViewById(R.id.im_pointer);
            pointer.startAnimation(createArrowAnimation());

            tipPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tipPopup.setFocusable(false);
            tipPopup.setBackgroundDrawable(activity.getResources().getDrawable(R.color.transparent));
            Class<?> popupWindowClass = Class.forName("android.widget.PopupWindow");
            Method setLayoutInScreenEnabled = popupWindowClass.getMethod("setLayoutInScreenEnabled", Boolean.TYPE);
            setLayoutInScreenEnabled.invoke(tipPopup, Boolean.TRUE);
            tipPopup.showAtLocation(activity.getRootView(), Gravity.TOP | Gravity.LEFT, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGroupInfo(boolean success, SignGroupInfo info) {
        // Results that arrive after the activity starts finishing are dropped, toast included.
        if (MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }
        ToastUtils2.showShortToast(MelvenixApplication.getAppContext(),
                success ? R.string.sign_delete_group_success : R.string.sign_delete_group_failed);
        if (success) {
            // On success the row is removed, and the empty view shows when none remain; otherwise
            // the list is redrawn. A failure shows only the toast.
            adapter.removeItem(info);
            if (adapter.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onGroupList(boolean success, List<SignGroupInfo> list) {
        // The flag is cleared before the finishing check so paging is never left blocked.
        loading = false;
        if (MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }
        // A failed query adds nothing, but the empty view is still set from the current count.
        if (success) {
            adapter.addItems(list);
        }
        if (adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Both add buttons open the same add screen.
            case R.id.tv_add_sign_group_2:
            case R.id.tv_add_sign_group:
                CheckinGroupAddActivity.launch(activity);
                break;
            case R.id.tv_sign_group_setup:
                CheckinGroupSetupActivity.launch(activity);
                break;
            case R.id.sign_group_set_dismiss:
                dismissTip();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

}
