package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cursoradapter.widget.CursorAdapter;

import com.melvenix.android.dao.TodoMessageDao;
import com.melvenix.android.data.Category;
import com.melvenix.android.data.Category.Todo;
import com.melvenix.android.domain.Action;
import com.melvenix.android.domain.TodoMessage;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.request.OkHttpNormalPostRequest;
import com.melvenix.android.ui.fragment.DiscussTaskFragment;
import com.melvenix.android.ui.view.HighLightTextView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.EmojiSpanUtil;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.DateFormatUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WorkAdapter extends CursorAdapter {

    /**
     * Taken from the activity once, so newView and the ViewHolder's footer inflation reuse the
     * same inflater.
     */
    private LayoutInflater inflater;
    private TodoMessageDao todoDao;
    /**
     * Holds the dialog shown by the most recent action click, so the asynchronous callback in
     * updateTodoStatus can find and dismiss it.
     */
    private V9LoadingDialog loadingDialog;
    /**
     * Fixed for the adapter's lifetime. Selects both the status string sent to the server and
     * which footer layout bindView builds.
     */
    private Category category;
    public Activity activity;

    /**
     * Sent as the "status" parameter of every update request. The constructor settles it to
     * "ignore" for the IGNORE category and "undo" for every other category.
     */
    private String status = "undo";

    public WorkAdapter(Activity activity, Category category) {
        // Starts with no cursor and auto-requery off. The list stays empty until the owner hands
        // the adapter a cursor through the usual CursorAdapter cursor-swapping calls.
        super(activity, null, false);
        this.activity = activity;
        this.category = category;
        inflater = activity.getLayoutInflater();
        // The DAO shares the adapter's category, so deleteById acts on the same category the list
        // is showing.
        todoDao = new TodoMessageDao(activity, this.category);
        // Computed once here because category never changes afterwards.
        if (this.category.equals(Todo.IGNORE))
            status = "ignore";
        else status = "undo";
    }

    private class ViewHolder {
        public TextView titleView;
        public HighLightTextView contentView;
        public LinearLayout menuLayout;
        public LinearLayout showLayout;
        public LinearLayout contentLayout;
        public TextView updateTimeView;
        public TextView usernameView;
        public ImageView avatarView;
        public TextView doneIcon;
        public TextView doneTimeView;

        View lineView1;
        View lineView2;

        RelativeLayout footerContainer1;
        View actionView1;
        TextView actionIcon1;
        TextView actionText1;

        RelativeLayout footerContainer2;
        View actionView2;
        TextView actionIcon2;
        TextView actionText2;

        RelativeLayout footerContainer3;
        View discussView;
        TextView discussIcon;
        TextView discussCountText;

        /**
         * Runs once per row view, on its first bind. All lookups are against the work_item layout
         * inflated in newView.
         */
        public ViewHolder(final View view) {
            titleView = (TextView) view.findViewById(R.id.work_title);
            contentView = (HighLightTextView) view.findViewById(R.id.work_content);
            menuLayout = (LinearLayout) view.findViewById(R.id.menu_layout);
            showLayout = (LinearLayout) view.findViewById(R.id.show_layout);
            contentLayout = (LinearLayout) view.findViewById(R.id.layout_workcontent);
            doneIcon = (TextView) view.findViewById(R.id.done_icon);
            doneTimeView = (TextView) view.findViewById(R.id.done_time);
            updateTimeView = (TextView) view.findViewById(R.id.update_time);
            usernameView = (TextView) view.findViewById(R.id.username);
            avatarView = (ImageView) view.findViewById(R.id.work_item_iv_avatar);

            // These three containers are the slots that actionView1, actionView2 and discussView
            // get placed into at bind time. Which view lands in which slot varies per row.
            footerContainer1 = (RelativeLayout) view.findViewById(R.id.view_1);
            footerContainer2 = (RelativeLayout) view.findViewById(R.id.view_2);
            footerContainer3 = (RelativeLayout) view.findViewById(R.id.view_3);

            lineView1 = view.findViewById(R.id.work_line_1);
            lineView2 = view.findViewById(R.id.work_line_2);

            // Each footer view is inflated from the same work_footer_item layout with no parent,
            // so it can later be added to whichever container needs it. It must be detached from
            // any earlier container before being added again.
            actionView2 = inflater.inflate(R.layout.work_footer_item, null);
            actionView1 = inflater.inflate(R.layout.work_footer_item, null);
            discussView = inflater.inflate(R.layout.work_footer_item, null);

            // The three footer views share the same child ids, so each lookup must go through its
            // own footer view rather than the row.
            discussCountText = (TextView) discussView.findViewById(R.id.wrok_footer_item_text);
            actionText1 = (TextView) actionView1.findViewById(R.id.wrok_footer_item_text);
            actionText2 = (TextView) actionView2.findViewById(R.id.wrok_footer_item_text);

            discussIcon = (TextView) discussView.findViewById(R.id.wrok_footer_item_icon);
            actionIcon1 = (TextView) actionView1.findViewById(R.id.wrok_footer_item_icon);
            actionIcon2 = (TextView) actionView2.findViewById(R.id.wrok_footer_item_icon);
            // The first action always uses the "ok" icon and the second the "ignore" icon. These
            // are set once here, while the discuss icon is set during binding.
            actionIcon1.setBackgroundResource(R.drawable.task_tip_ok);
            actionIcon2.setBackgroundResource(R.drawable.task_tip_ignore);
        }
    }

    /**
     * Lazily creates the holder on the first bind of a recycled view and stores it in the view's
     * tag. Later binds of the same view reuse the same footer views.
     */
    private ViewHolder getViewHolder(View view) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    private void updateTodoStatus(final String todoId, String actId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("status", status);
        params.put("actId", actId);
        String url = String.format("/todo/update-status/%s.json", todoId);

        OkHttpNormalPostRequest request = new OkHttpNormalPostRequest(url, new Response.Callback2<JSONObject>() {

            @Override
            protected void onError(NetworkException exceptionMsg) {
                // On a network failure the dialog opened by the click is closed and a no-network
                // toast is shown. The local row is left untouched.
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                ToastUtils2.showToastWithDuration(activity, activity.getString(R.string.request_no_network_1), Toast.LENGTH_SHORT);
            }

            @Override
            protected void onSuccess(JSONObject response) {
                // A missing or non-boolean "success" field counts as failure.
                boolean success = response.optBoolean("success", false);
                // Stays -1 unless the server reported success, which makes the check below fall
                // through to the failure toast.
                int count = -1;
                if (success) {
                    // The local delete happens before the activity check. The stored row is
                    // removed even if the screen is already closing.
                    count = todoDao.deleteById(todoId);
                }

                // activity已finish或正在finish时不做处理
                if (MessageTextUtils.isActivityFinishing(activity)) {
                    return;
                }

                // The list refreshes only when the server succeeded and at least one local row was
                // deleted. A success that deletes nothing still shows the failure toast.
                if (count > 0 && success) {
                    notifyDataSetChanged();
                } else ToastUtils2.showToastWithDuration(activity, activity.getString(R.string.toast_27), Toast.LENGTH_SHORT);

                // The dialog is closed after the refresh or toast, on both outcomes that reach
                // this point.
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        });
        request.setParams(params);
        NetworkManager.getInstance().submitRequest(request);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // fromCursor reads the row at the cursor's current position. A null result leaves the view
        // exactly as it was last bound.
        final TodoMessage todoMessage = TodoMessage.fromCursor(cursor);
        if (todoMessage == null)
            return;

        ViewHolder viewHolder = getViewHolder(view);
        // Guards against a view whose layout lacks the work_content child. Every later step
        // assumes the holder's views exist.
        if (viewHolder == null || viewHolder.contentView == null)
            return;
        // Joins the header and body, for example "Review" and "Done today" become "Review : Done
        // today". Any bracketed run without whitespace, such as "[ok]", is then matched
        // non-greedily for emoji substitution.
        SpannableString spanString = EmojiSpanUtil.createEmojiText(context, String.format("%s : %s", todoMessage.getContentHead(), todoMessage.getContent()),
                "\\[\\S*?\\]");

        viewHolder.contentView.setText(spanString, null, null);

        viewHolder.titleView.setText(todoMessage.getTitle());
        String avatarUrl = "";
        String userName = context.getString(R.string.ext_188);

        // Overwritten on every bind, so it only ever holds the sender of the row bound last.
        this.currentUser = todoMessage.getFrom_user();

        if (currentUser != null) {
            avatarUrl = currentUser.profileImageUrl;
            userName = currentUser.screenName;
        }

        ImageLoaderUtils.loadPeopleAvatar(context, avatarUrl, viewHolder.avatarView);

        viewHolder.usernameView.setText(userName);
        viewHolder.updateTimeView.setText(DateFormatUtils.formatShortChatTime(todoMessage.getUpdateDate()));

        List<Action> actions = todoMessage.getActions();
        if (category.equals(Todo.UNDO)) {
            viewHolder.menuLayout.setVisibility(View.VISIBLE);
            viewHolder.showLayout.setVisibility(View.GONE);
            // With no actions every footer slot and divider becomes INVISIBLE rather than GONE, so
            // the row keeps its footer height.
            if (actions == null || actions.size() <= 0) {
                viewHolder.footerContainer1.setVisibility(View.INVISIBLE);
                viewHolder.footerContainer2.setVisibility(View.INVISIBLE);
                viewHolder.footerContainer3.setVisibility(View.INVISIBLE);

                viewHolder.lineView1.setVisibility(View.INVISIBLE);
                viewHolder.lineView2.setVisibility(View.INVISIBLE);
            } else {
                switch (actions.size()) {
                    // Two and three actions share this layout. Only the first two actions get
                    // buttons: action 1 in container2 and action 2 in container3.
                    case 2:
                    case 3:
                        viewHolder.footerContainer3.setVisibility(View.VISIBLE);
                        viewHolder.footerContainer2.setVisibility(View.VISIBLE);
                        viewHolder.actionText1.setText(actions.get(0).getTitle());
                        viewHolder.actionText2.setText(actions.get(1).getTitle());
                        // All three containers are cleared before re-adding. Footer views from a
                        // previous bind of this recycled row may still be attached, and adding a
                        // view that already has a parent throws.
                        viewHolder.footerContainer1.removeAllViews();
                        viewHolder.footerContainer2.removeAllViews();
                        viewHolder.footerContainer3.removeAllViews();
                        viewHolder.footerContainer2.addView(viewHolder.actionView1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        viewHolder.footerContainer3.addView(viewHolder.actionView2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        if (todoMessage.getFromType().equals("task")) {
                            viewHolder.discussIcon.setBackgroundResource(R.drawable.task_tip_discuss);
                            if (todoMessage.getTaskCommentCount() > 0)
                                viewHolder.discussCountText.setText(String.valueOf(todoMessage.getTaskCommentCount()));
                            else viewHolder.discussCountText.setText(R.string.ext_189);
                            viewHolder.footerContainer1.addView(viewHolder.discussView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            viewHolder.footerContainer1.setVisibility(View.VISIBLE);
                            viewHolder.lineView1.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.footerContainer1.setVisibility(View.GONE);
                            viewHolder.lineView1.setVisibility(View.GONE);
                        }
                        break;
                    // A single action goes into container3. The discuss button, if any, moves into
                    // container2. Its zero-count text comes from work_1 rather than ext_189.
                    case 1:
                        viewHolder.footerContainer1.setVisibility(View.GONE);
                        viewHolder.lineView1.setVisibility(View.GONE);
                        viewHolder.footerContainer3.setVisibility(View.VISIBLE);
                        viewHolder.actionText1.setText(actions.get(0).getTitle());
                        viewHolder.footerContainer1.removeAllViews();
                        viewHolder.footerContainer2.removeAllViews();
                        viewHolder.footerContainer3.removeAllViews();
                        viewHolder.footerContainer3.addView(viewHolder.actionView1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        if (todoMessage.getFromType().equals("task")) {
                            viewHolder.discussIcon.setBackgroundResource(R.drawable.task_tip_discuss);
                            if (todoMessage.getTaskCommentCount() > 0)
                                viewHolder.discussCountText.setText(String.valueOf(todoMessage.getTaskCommentCount()));
                            else viewHolder.discussCountText.setText(R.string.work_1);
                            viewHolder.footerContainer2.removeAllViews();
                            viewHolder.footerContainer2.addView(viewHolder.discussView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            viewHolder.footerContainer2.setVisibility(View.VISIBLE);
                        } else {
                            // INVISIBLE keeps container2's space, so the lone action button stays
                            // in the same position with or without a discuss button.
                            viewHolder.footerContainer2.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
            }
        } else if (category.equals(Todo.IGNORE)) {
            viewHolder.menuLayout.setVisibility(View.VISIBLE);
            viewHolder.showLayout.setVisibility(View.GONE);
            if (actions == null || actions.size() <= 0) {
                if (todoMessage.getFromType().equals("task")) {
                    viewHolder.discussIcon.setBackgroundResource(R.drawable.task_tip_discuss);
                    if (todoMessage.getTaskCommentCount() > 0)
                        viewHolder.discussCountText.setText(String.valueOf(todoMessage.getTaskCommentCount()));
                    else viewHolder.discussCountText.setText(R.string.ext_189);
                    viewHolder.footerContainer2.setVisibility(View.GONE);
                    viewHolder.footerContainer1.setVisibility(View.GONE);
                    viewHolder.lineView1.setVisibility(View.GONE);
                    viewHolder.lineView2.setVisibility(View.GONE);
                    viewHolder.footerContainer3.removeAllViews();
                    viewHolder.footerContainer3.addView(viewHolder.discussView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    viewHolder.footerContainer3.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.footerContainer2.setVisibility(View.GONE);
                    viewHolder.footerContainer1.setVisibility(View.GONE);
                    viewHolder.lineView1.setVisibility(View.GONE);
                    viewHolder.lineView2.setVisibility(View.GONE);
                    viewHolder.footerContainer3.setVisibility(View.INVISIBLE);
                }
            } else {
                // Only the first action is shown, in container3, even when more actions exist.
                // Only the first-action click handler is reachable from this layout.
                if (actions.size() > 0) {
                    viewHolder.footerContainer1.setVisibility(View.GONE);
                    viewHolder.lineView1.setVisibility(View.GONE);
                    viewHolder.footerContainer3.setVisibility(View.VISIBLE);
                    viewHolder.actionText1.setText(actions.get(0).getTitle());
                    viewHolder.footerContainer3.removeAllViews();
                    viewHolder.footerContainer3.addView(viewHolder.actionView1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                if (todoMessage.getFromType().equals("task")) {
                    viewHolder.discussIcon.setBackgroundResource(R.drawable.task_tip_discuss);
                    if (todoMessage.getTaskCommentCount() > 0)
                        viewHolder.discussCountText.setText(String.valueOf(todoMessage.getTaskCommentCount()));
                    else viewHolder.discussCountText.setText(R.string.ext_189);
                    // container2 is cleared before the discuss view is added, because that slot
                    // may hold a footer view from an earlier bind.
                    viewHolder.footerContainer2.removeAllViews();
                    viewHolder.footerContainer2.addView(viewHolder.discussView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    viewHolder.footerContainer2.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.footerContainer2.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            viewHolder.menuLayout.setVisibility(View.GONE);
            viewHolder.showLayout.setVisibility(View.VISIBLE);
            String actName = AppUtils.getString2(R.string.work_2);
            if (todoMessage != null && TextFormatUtil.isNotEmpty(todoMessage.getActName()))
                actName = todoMessage.getActName();
            viewHolder.doneIcon.setText(actName);
            if (todoMessage != null && todoMessage.getActDate() != null) {
                // The time is shown with the fixed pattern "yyyy-MM-dd HH:mm:ss". The field is
                // hidden entirely when no action date exists.
                String time = DateFormatUtils.formatChatTimeWithPattern(todoMessage.getActDate(), "yyyy-MM-dd HH:mm:ss");
                viewHolder.doneTimeView.setText(time);
                viewHolder.doneTimeView.setVisibility(View.VISIBLE);
            } else viewHolder.doneTimeView.setVisibility(View.GONE);
        }

        viewHolder.actionView1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-checks that the first action exists, because this listener stays attached
                // even when the layout did not show actionView1.
                if (
                        todoMessage != null
                                && todoMessage.getActions() != null
                                && todoMessage.getActions().size() >= 1
                                && todoMessage.getActions().get(0) != null) {
                    // A fresh dialog is created for each click and stored in the shared field, so
                    // the request callback dismisses this one. Outside touches do not close it
                    // while the request runs.
                    loadingDialog = new V9LoadingDialog(activity, R.style.v9DialogStyle);
                    loadingDialog.setLoadingText(context.getString(R.string.ext_190));
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.show();

                    updateTodoStatus(todoMessage.getTodoId(), todoMessage.getActions().get(0).getActId());
                }
            }
        });

        viewHolder.actionView2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Requires at least two actions, because actionView2 carries the second action.
                if (todoMessage != null
                        && todoMessage.getActions() != null
                        && todoMessage.getActions().size() >= 2
                        && todoMessage.getActions().get(1) != null) {
                    loadingDialog = new V9LoadingDialog(activity, R.style.v9DialogStyle);
                    loadingDialog.setLoadingText(context.getString(R.string.ext_190));
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.show();
                    // Same request as the first button, but with the second action's id.
                    updateTodoStatus(todoMessage.getTodoId(), todoMessage.getActions().get(1).getActId());
                }

            }
        });

        viewHolder.discussView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,
                        DiscussTaskFragment.class);
                intent.putExtra("category", category);
                intent.putExtra("todo_id", todoMessage.getTodoId());
                intent.putExtra("task_id", todoMessage.getFromId());
                activity.startActivity(intent);
            }
        });

        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sender may be absent, in which case the tap does nothing.
                if (todoMessage.getFrom_user() == null)
                    return;
                // The profile opens only when the sender's id is found in the local person cache.
                // A cache miss ignores the tap.
                PersonDetail person = Cache.getPersonByIdentifier(todoMessage.getFrom_user().id);
                if (person != null) {
                    ActivityIntentTools.openUserInfoWithHeader(activity, person.id, person);
                }
            }
        });

        //点击查看任务消息详情
        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (todoMessage != null && todoMessage.getFromType().equals("task")) {
                    Intent intent = new Intent(activity, DiscussTaskFragment.class);
                    intent.putExtra("category", category);
                    intent.putExtra("task_id", todoMessage.getFromId());
                    intent.putExtra("todo_id", todoMessage.getTodoId());
                    intent.putExtra("comment_count", todoMessage.getTaskCommentCount());
                    activity.startActivity(intent);
                } else {
                    ToastUtils2.showShortToast(activity, context.getString(R.string.ext_191));
                }
            }
        });
    }

    /**
     * Written in bindView and read only there, right after assignment.
     */
    private User currentUser;

    @Override
    public Object getItem(int position) {
        mCursor.moveToPosition(position);
        return TodoMessage.fromCursor(mCursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.work_item, null);
    }
}
