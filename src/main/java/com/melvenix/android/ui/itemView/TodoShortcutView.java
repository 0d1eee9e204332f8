package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.settings.HybridAppHelper;
import com.melvenix.android.event.TodoRefreshEvent;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.PortalModel;
import com.aldemex.melvenix.client.R;
import com.galvonex.todonoticenew.TodoNoticeActivity;
import com.galvonex.todonoticenew.analytics.TodoNoticeEventTracker;
import com.galvonex.todonoticenew.data.TodoNotice;

import app.util2.DebouncedClickListener;

import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;
import q.rorbin.badgeview.Badge;

/**
 * 待办捷径的view
 */
public class TodoShortcutView {

    private Context context;

    private View rootView;

    private View notifyView;
    private ImageView notifyIcon;
    private View approvalsView;
    private ImageView approvalsIcon;
    private View atMeView;
    private ImageView atMeIcon;
    private View laterView;
    private ImageView laterIcon;

    private Badge notifyBadge;
    private Badge approvalsBadge;
    private Badge atMeBadge;
    private Badge laterBadge;

    /**
     * Set only by setNotice; bindNotice does not store its argument here, so taps clear counts on
     * whatever notice setNotice last received.
     */
    private TodoNotice todoNotice;
    /**
     * Holds the last value given to setApprovalsCount so bindNotice can redraw the approvals
     * shortcut with it.
     */
    private int approvalsCount;

    /**
     * Attaches a badge to the top-end corner of target with count 0, no shadow and no drag
     * listener. The true flags mark the padding and offsets as dp values.
     */
    private Badge createBadge(View target) {
        QBadgeView badge = new QBadgeView(context);
        badge.bindTarget(target);
        badge.setBadgeBackgroundColor(context.getResources().getColor(R.color.yzj_point_color));
        badge.setBadgePadding(7, true);
        badge.setBadgeNumber(0);
        badge.setBadgeGravity(Gravity.END | Gravity.TOP);
        badge.setShowShadow(false);
        badge.setOnDragStateChangedListener(null);
        badge.setGravityOffset(0, 0, true);
        return badge;
    }

    /**
     * init must run before getView or any bind method, because it creates every view and badge
     * they use.
     */
    public static TodoShortcutView newInstance(Context context) {
        TodoShortcutView todoShortcutView = new TodoShortcutView();
        todoShortcutView.init(context);

        return todoShortcutView;
    }

    /**
     * Sends the shortcut label under a fixed JSON key as a msg_trainnagat event. A JSONException
     * is only printed, and the event is still sent.
     */
    private void trackNavigation(String navName) {
        JSONObject object = new JSONObject();
        try {
            object.put("导航名称", navName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SigninEventTracker.trackWithJson(context, "msg_trainnagat", object);
    }

    private void setClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    int todoType = (Integer) v.getTag();

                    String navName = (String) v.getTag(R.id.todo_type_text);
                    // Only type 1, the approvals shortcut, takes this branch.
                    if (todoType == 1) {
                        String todoAppId = HybridAppHelper.getTodoK2AppId();
                        PortalModel appInfo = new PortalModel();
                        // fall back to the built-in app id for the current environment
                        if (TextUtils.isEmpty(todoAppId)) {
                            if (AppConfig.isCustomEnvironment()) {
                                todoAppId = "88321";
                            } else {
                                todoAppId = "10820";
                            }
                        }
                        // The app id is sent to openApp with app type 4. context must be an
                        // Activity here because of the cast.
                        appInfo.setAppId(todoAppId);
                        appInfo.setAppType(4);
                        AppOperationUtil.openApp((Activity) context, appInfo);

                        trackNavigation(navName);
                    } else {
                        Intent intent = new Intent(context, TodoNoticeActivity.class);
                        intent.putExtra("intent_key_todo_type", todoType);
                        context.startActivity(intent);

                        TodoNoticeEventTracker.trackShowLater(todoType);
                        if (todoNotice != null) {
                            todoNotice.clearTodoCount(todoType);
                        }
                        BusProvider.post(new TodoRefreshEvent());

                        trackNavigation(navName);
                    }
                }
            });
        }
    }

    public View getView() {
        return rootView;
    }

    public void init(Context context) {
        this.context = context;

        // Inflated with a null parent, so the root layout params are not applied until a caller
        // attaches the view.
        rootView = LayoutInflater.from(context).inflate(R.layout.todo_group_list_item, null);

        notifyView = rootView.findViewById(R.id.todo_shortcut_notify);
        notifyIcon = (ImageView) rootView.findViewById(R.id.todo_shortcut_notify_icon);
        // Type codes are notify 0, approvals 1, at-me -1 and later 3; the click handler treats
        // only 1 specially.
        notifyView.setTag(0);
        notifyView.setTag(R.id.todo_type_text, context.getResources().getString(R.string.todo_shortcut_notify_text));
        notifyBadge = createBadge(notifyView);

        approvalsView = rootView.findViewById(R.id.todo_shortcut_approvals);
        approvalsIcon = (ImageView) rootView.findViewById(R.id.todo_shortcut_approvals_icon);
        approvalsView.setTag(1);
        approvalsView.setTag(R.id.todo_type_text, context.getResources().getString(R.string.todo_shortcut_approvals_text));
        approvalsBadge = createBadge(approvalsView);

        atMeView = rootView.findViewById(R.id.todo_shortcut_atme);
        atMeIcon = (ImageView) rootView.findViewById(R.id.todo_shortcut_atme_icon);
        atMeView.setTag(-1);
        atMeView.setTag(R.id.todo_type_text, context.getResources().getString(R.string.todo_shortcut_atme_text));
        atMeBadge = createBadge(atMeView);

        laterView = rootView.findViewById(R.id.todo_shortcut_later);
        laterIcon = (ImageView) rootView.findViewById(R.id.todo_shortcut_later_icon);
        laterView.setTag(3);
        laterView.setTag(R.id.todo_type_text, context.getResources().getString(R.string.todo_shortcut_later_text));
        laterBadge = createBadge(laterView);

        setClickListeners(notifyView, approvalsView, atMeView, laterView);
    }

    /**
     * Notify, at-me and later follow the same rule. A positive count lights the icon and shows the
     * number. Zero or less hides the number and lights the icon only when the matching pending
     * item exists and isEffective. For example, atCount 0 with an effective atUndealtodo gives a
     * bright icon and no number.
     */
    public void bindNotice(TodoNotice todoNotice) {
        if (todoNotice.waitReadCount > 0) {
            notifyIcon.setImageResource(R.drawable.todo_shortcut_notify_icon_bright);
            notifyBadge.setBadgeNumber(todoNotice.waitReadCount);
        } else {
            notifyBadge.setBadgeNumber(0);
            if (todoNotice.waitReadUndealtodo != null && todoNotice.waitReadUndealtodo.isEffective()) {
                notifyIcon.setImageResource(R.drawable.todo_shortcut_notify_icon_bright);
            } else {
                notifyIcon.setImageResource(R.drawable.todo_shortcut_notify_icon_gray);
            }
        }

        // The notice holds no approvals value used here, so the stored count is drawn again.
        setApprovalsCount(approvalsCount);

        if (todoNotice.atCount > 0) {
            atMeIcon.setImageResource(R.drawable.todo_shortcut_at_icon_bright);
            atMeBadge.setBadgeNumber(todoNotice.atCount);
        } else {
            atMeBadge.setBadgeNumber(0);
            if (todoNotice.atUndealtodo != null && todoNotice.atUndealtodo.isEffective()) {
                atMeIcon.setImageResource(R.drawable.todo_shortcut_at_icon_bright);
            } else {
                atMeIcon.setImageResource(R.drawable.todo_shortcut_at_icon_gray);
            }
        }

        if (todoNotice.laterProcessCount > 0) {
            laterIcon.setImageResource(R.drawable.todo_shortcut_later_icon_bright);
            laterBadge.setBadgeNumber(todoNotice.laterProcessCount);
        } else {
            laterBadge.setBadgeNumber(0);
            if (todoNotice.laterProcesstodo != null && todoNotice.laterProcesstodo.isEffective()) {
                laterIcon.setImageResource(R.drawable.todo_shortcut_later_icon_bright);
            } else {
                laterIcon.setImageResource(R.drawable.todo_shortcut_later_icon_gray);
            }
        }
    }

    public void setNotice(TodoNotice todoNotice) {
        this.todoNotice = todoNotice;
    }

    /**
     * Any count of zero or less gives a gray icon and a badge of 0. The value is kept for later
     * bindNotice calls.
     */
    public void setApprovalsCount(int count) {
        approvalsCount = count;

        if (approvalsCount > 0) {
            approvalsIcon.setImageResource(R.drawable.todo_shortcut_approvals_icon_bright);
            approvalsBadge.setBadgeNumber(approvalsCount);
        } else {
            approvalsBadge.setBadgeNumber(0);
            approvalsIcon.setImageResource(R.drawable.todo_shortcut_approvals_icon_gray);
        }
    }
}
