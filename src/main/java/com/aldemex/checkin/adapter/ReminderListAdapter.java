/*
 * Shows sign-in reminders in a RecyclerView and keeps them ordered by their HH:mm remind time,
 * with the adapter serving as its own Comparator whenever the list is set or an item is added.
 * Edit mode, entered by setEditMode or by long-pressing a row, swaps each row's switch and arrow
 * for a delete icon and disables row clicks. removeReminder turns edit mode off once the list is
 * empty. Row taps, switch toggles and dialog-confirmed deletions are passed to
 * OnReminderActionListener; the adapter itself drops a row only when removeReminder is called.
 */
package com.aldemex.checkin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.factory.DialogFactory;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.checkin.remind.RemindApi;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.domain.SignRemindNewInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 签到提醒列表 adapter
 */
public class ReminderListAdapter extends RecyclerView.Adapter<ReminderListAdapter.RemindItemViewHolder>
        implements Comparator<SignRemindNewInfo> {
    private List<SignRemindNewInfo> reminders = new ArrayList<>();
    private boolean editMode;
    private OnReminderActionListener listener;

    public ReminderListAdapter(OnReminderActionListener listener) {
        this.listener = listener;
    }

    /**
     * The index comes from RemindApi.indexOfRemind and nothing is removed if it is not found, but
     * edit mode is still switched off whenever the list ends up empty.
     */
    public void removeReminder(SignRemindNewInfo clockInfo) {
        int index = RemindApi.indexOfRemind(reminders, clockInfo);
        if (index > -1) {
            reminders.remove(index);
            notifyDataSetChanged();
        }
        if (AppUtils.isEmpty(reminders)) {
            editMode = false;
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * 设置 reminders
     */
    public void setReminders(List<SignRemindNewInfo> reminders) {
        // Keeps the caller's list and sorts it in place, so the caller sees the new order and
        // later additions and removals change that same list.
        this.reminders = reminders;
        Collections.sort(reminders, this);
        notifyDataSetChanged();
    }

    public void updateReminder(SignRemindNewInfo clockInfo) {
        int index = RemindApi.indexOfRemind(reminders, clockInfo);
        if (index > -1) {
            // The item keeps its current index; unlike addReminder and setReminders, nothing is
            // re-sorted here even if its remind time changed.
            reminders.set(index, clockInfo);
            notifyItemChanged(index);
        }
    }

    public void addReminder(SignRemindNewInfo info) {
        reminders.add(info);
        Collections.sort(reminders, this);
        notifyDataSetChanged();
    }

    private void showDeleteDialog(Context context, SignRemindNewInfo reminder) {
        DialogFactory.createNormalDialogForContext(context,
                AppUtils.getString2(R.string.checkin_sign_reminder_delete_dialog_title),
                AppUtils.getString2(R.string.checkin_sign_reminder_delete_dialog_msg),
                AppUtils.getString2(R.string.cancel),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {

                    }
                },
                AppUtils.getString2(R.string.btn_dialog_ok),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        // Only the OK button reports the deletion; the cancel handler does
                        // nothing.
                        if (listener != null) {
                            listener.onDeleteConfirmed(reminder);
                        }
                    }
                },
                true, true);
    }

    private SignRemindNewInfo getReminder(int pos) {
        // Returns null for an empty list or a position outside the list.
        if (AppUtils.isEmpty(reminders) || pos < 0 || pos >= reminders.size()) {
            return null;
        }
        return reminders.get(pos);
    }

    @Override
    public int getItemCount() {
        return AppUtils.isEmpty(reminders) ? 0 : reminders.size();
    }

    @Override
    public int compare(SignRemindNewInfo lhs, SignRemindNewInfo rhs) {
        // Orders by parsed HH:mm time, so 08:30 comes before 18:00; a null on either side gives 0.
        if (lhs == null || rhs == null) {
            return 0;
        }
        return DateUtils.parseTimestamp(lhs.getRemindTime(), "HH:mm")
                .before(DateUtils.parseTimestamp(rhs.getRemindTime(), "HH:mm")) ? -1 : 1;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void onBindViewHolder(RemindItemViewHolder holder, int pos) {
        holder.bind(getReminder(pos), pos, editMode);
    }

    @Override
    public RemindItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.signreminder_list_item, parent, false);
        return new RemindItemViewHolder(view);
    }


    public interface OnReminderActionListener {
        void onTopRowClick(SignRemindNewInfo clockInfo);

        /**
         * 打卡开关修改,回调至此处
         */
        void onReminderSwitchChanged(SignRemindNewInfo clockInfo);

        void onBottomRowClick(SignRemindNewInfo clockInfo);

        /**
         * 删除操作,回调至此处
         */
        void onDeleteConfirmed(SignRemindNewInfo clockInfo);
    }

    @NBSInstrumented
    public final class RemindItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener,
            CompoundButton.OnCheckedChangeListener {
        /**
         * Position from the last bind; onCheckedChanged compares it with the tag's index to check
         * that the switch still belongs to that reminder's row.
         */
        int boundPosition;
        TextView timeText;
        TextView weekText;
        SwitchCompat remindSwitch;
        ImageView deleteIcon;
        RelativeLayout topRow, bottomRow;
        ImageView arrowIcon;
        ImageView dividerLine;

        RemindItemViewHolder(View contentView) {
            super(contentView);
            timeText = contentView.findViewById(R.id.tv_remindtime);
            weekText = contentView.findViewById(R.id.tv_weekmark);
            remindSwitch = contentView.findViewById(R.id.switch_signremid);
            deleteIcon = contentView.findViewById(R.id.im_signremind_delete);
            topRow = contentView.findViewById(R.id.signreminer_top);
            bottomRow = contentView.findViewById(R.id.signreminer_bottom);
            arrowIcon = contentView.findViewById(R.id.im_signremind_arrow);
            dividerLine = contentView.findViewById(R.id.line_reminder);
        }

        /**
         * 绑定数据
         */
        public void bind(SignRemindNewInfo clockInfo, int pos, boolean editMode) {
            boundPosition = pos;
            // Edit mode hides the switch and arrow, shows the delete icon and disables both rows.
            if (editMode) {
                remindSwitch.setVisibility(View.GONE);
                arrowIcon.setVisibility(View.GONE);
                deleteIcon.setVisibility(View.VISIBLE);
                topRow.setEnabled(false);
                bottomRow.setEnabled(false);
            } else {
                deleteIcon.setVisibility(View.GONE);
                remindSwitch.setVisibility(View.VISIBLE);
                arrowIcon.setVisibility(View.VISIBLE);
                topRow.setEnabled(true);
                bottomRow.setEnabled(true);
            }
            timeText.setText(clockInfo.getRemindTime());
            weekText.setText(clockInfo.getWeekMarks());

            // Changes the switch only when it differs from the data. At this point a reused holder
            // may still have its listener attached and its tag set to the previous reminder.
            if (remindSwitch.isChecked() != clockInfo.isRemind()) {
                remindSwitch.setChecked(clockInfo.isRemind());
            }

            // Listeners and tags are set again on every bind because holders are reused; the tags
            // carry the current reminder to the click and check handlers.
            remindSwitch.setOnCheckedChangeListener(this);
            topRow.setOnClickListener(this);
            bottomRow.setOnClickListener(this);
            dividerLine.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
            bottomRow.setOnLongClickListener(this);
            topRow.setOnLongClickListener(this);
            dividerLine.setOnLongClickListener(this);

            topRow.setTag(clockInfo);
            bottomRow.setTag(clockInfo);
            remindSwitch.setTag(clockInfo);
            deleteIcon.setTag(clockInfo);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SignRemindNewInfo tag = (SignRemindNewInfo) buttonView.getTag();
            // Acts only when the switch now differs from the tag's stored state and the tag's
            // index equals boundPosition, so setChecked calls during binding, where the old tag no
            // longer matches the new position, are ignored.
            if (tag != null && tag.isRemind() != buttonView.isChecked()) {
                if (RemindApi.indexOfRemind(reminders, tag) == boundPosition) {
                    if (listener != null) {
                        SigninEventTracker.logWithContext(buttonView.getContext(),
                                !tag.isRemind() ? "点击工作台-签到-设置-开启上班提醒" : "点击工作台-签到-设置-开启下班提醒");
                        // Flips the stored state before calling the listener, so it receives the
                        // reminder with its new value; the logged label is picked from the state
                        // before the flip, and nothing happens at all without a listener.
                        tag.setRemind(!tag.isRemind());
                        listener.onReminderSwitchChanged(tag);
                    }
                }
            }
        }

        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            final SignRemindNewInfo reminder = (SignRemindNewInfo) view.getTag();
            // The divider gets no tag in bind, so its taps end here without any action.
            if (reminder != null) {
                if (view == topRow) {
                    // While the delete icon is visible, row taps are ignored; the instrumentation
                    // exit still runs before the early return.
                    if (deleteIcon.getVisibility() == View.VISIBLE) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    if (listener != null) {
                        listener.onTopRowClick(reminder);
                    }
                } else if (view == bottomRow) {
                    if (deleteIcon.getVisibility() == View.VISIBLE) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    if (listener != null) {
                        listener.onBottomRowClick(reminder);
                    }
                } else if (view == deleteIcon) {
                    showDeleteDialog(view.getContext(), reminder);
                }
            }
            NBSActionInstrumentation.onClickEventExit();
        }

        @Override
        public boolean onLongClick(View v) {
            NBSActionInstrumentation.onLongClickEventEnter(v, this);
            // Long-pressing either row or the divider turns on edit mode for the whole list;
            // returning false leaves the long press unconsumed.
            if (v == bottomRow || v == topRow || v == dividerLine) {
                setEditMode(true);
                notifyDataSetChanged();
            }
            NBSActionInstrumentation.onLongClickEventExit();
            return false;
        }
    }
}
