/*
 * Shows a list of people in a RecyclerView with one name per row. It reports taps and long presses
 * to the host by row position through two separate listeners. The host can also open a confirm
 * dialog whose confirm button removes a person from the adapter's list. That button then calls
 * back through CalendarPersonnelActivity.ItemChangeListener.
 */
package com.aldemex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dailog.MyDialogBase;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.activity.CalendarPersonnelActivity;

import app.dialog.factory.DialogFactory;

import java.util.ArrayList;
import java.util.List;

public class CalendarDelApadter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Starts as an empty list so getItemCount works before any data is set.
     */
    private List<PersonDetail> people;

    public CalendarDelApadter(Context context) {
        this.context = context;
        people = new ArrayList<>();
    }

    /**
     * Returns the adapter's own list, not a copy, so the caller's changes appear in the rows after
     * the next refresh.
     */
    public List<PersonDetail> getData() {
        return people;
    }

    @Override
    public int getItemCount() {
        return people.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Both listeners receive the position this row was bound with. The listener fields are
        // read at click time, so a null listener simply ignores the gesture.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(position);
                }
                NBSActionInstrumentation.onLongClickEventExit();
                // Returning true consumes the long press so no ordinary click follows it.
                return true;
            }
        });
        PersonViewHolder vh = (PersonViewHolder) holder;

        vh.nameView.setText(people.get(position).name);

    }

    /**
     * The constructor's context must be an Activity, since it is cast here. Confirming removes the
     * entry at position from the list and then calls listener.onChanged. The adapter sends no
     * notify itself, and the cancel button has no listener.
     */
    public void showDeleteDialog(final int position, final CalendarPersonnelActivity.ItemChangeListener listener) {
        DialogFactory.createTwoButtonDialog((Activity) context,
                "确定删除此人吗？",
                "",
                "刪除",
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View view) {
                        people.remove(position);
                        listener.onChanged();
                    }
                },
                "再想想",
                null
        );
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // With a null parent, the inflater applies no parent layout params to the row's root view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_calendar_del_item, null);
        return new PersonViewHolder(view);
    }

    class PersonViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView nameView;

        PersonViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;

            nameView = itemView.findViewById(R.id.tv_name);

        }

    }


    private DelItemClickListener itemClickListener;

    public void setOnDeleteClickListener(DelItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface DelItemClickListener {
        void onItemClick(int pos);
    }

    private DelItemLongClickListener longClickListener;

    public void setLongClickListener(DelItemLongClickListener listener) {
        this.longClickListener = listener;
    }


    public interface DelItemLongClickListener {
        void onItemLongClick(int pos);
    }


    /**
     * Replaces the list without refreshing any rows.
     */
    public void setData(List<PersonDetail> people) {
        this.people = people;
    }

    /**
     * A null list is ignored and the current data kept. Otherwise the list is replaced and every
     * row is redrawn.
     */
    public void setNewData(List<PersonDetail> people) {
        if (people != null) {
            this.people = people;
            notifyDataSetChanged();
        }

    }
}
