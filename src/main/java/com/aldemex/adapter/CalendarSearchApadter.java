/*
 * Lists calendar search results with their title, start day and times, and opens the detail screen
 * for a tapped result. A tap builds an Intent with the entry's id, recurrence fields and time-list
 * size. It then starts CalendarDetailsActivity and finishes the activity hosting the search.
 */
package com.aldemex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.CalendarModel;
import com.melvenix.android.util.DateUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.activity.CalendarDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class CalendarSearchApadter extends RecyclerView.Adapter {

    private Activity activity;
    private List<CalendarModel> results;

    public CalendarSearchApadter(Activity activity) {
        this.activity = activity;
        // Starts as an empty list so getItemCount works before setData is called.
        results = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final SearchResultViewHolder searchHolder = (SearchResultViewHolder) holder;


        searchHolder.titleView.setText(results.get(position).getTitle());
        // Long.valueOf turns the start time into a Long for DateUtils2.formatDate. The row shows
        // the formatted day, two spaces, then the getStartTime2 and getEndTime2 times.
        searchHolder.timeView.setText(DateUtils2.formatDate(Long.valueOf(results.get(position).getStartTime()))+ "  "+ results.get(position).getStartTime2()+" - "+results.get(position).getEndTime2());



        searchHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);

                Intent intent = new Intent(activity, CalendarDetailsActivity.class);
                intent.putExtra("mid", results.get(position).getmId());
                intent.putExtra("RecurrenceType", results.get(position).getRecurrenceType());
                // The four recurrence extras are added only when the entry has a recurrence, so
                // the detail screen may find them absent. The id, RecurrenceType and time_listsize
                // are sent for every result.
                if (results.get(position).getRecurrence() != null) {
                    intent.putExtra("RecurrenceType_StartDate",results.get(position).getRecurrence().getStartDate());
                    intent.putExtra("RecurrenceType_Interval",results.get(position).getRecurrence().getInterval());
                    intent.putExtra("RecurrenceType_NumberOfOccurrences",results.get(position).getRecurrence().getNumberOfOccurrences());
                    intent.putExtra("RecurrenceType_EndDate",results.get(position).getRecurrence().getEndDate());
                }
                // getTimelist must not be null here, since its size is sent as time_listsize.
                intent.putExtra("time_listsize", results.get(position).getTimelist().size());
                activity.startActivity(intent);
                // Finishing the host removes the search screen from the back stack, so Back from
                // the details does not return to these results.
                activity.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // With a null parent, the inflater applies no parent layout params to the row's root.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_calendar_cearch_item, null);
        return new SearchResultViewHolder(view);
    }

    /**
     * Replaces the list without refreshing the rows; the caller's list is stored, not copied.
     */
    public void setData(List<CalendarModel> results) {
        this.results = results;
    }

    class SearchResultViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView titleView;
        private TextView timeView;

        SearchResultViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            titleView = itemView.findViewById(R.id.tv_subject);
            timeView = itemView.findViewById(R.id.tv_cearch_time);


        }
    }

}
