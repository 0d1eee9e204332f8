/*
 * Binds a leader-list row for a multi-type RecyclerView: a titled grid of member people plus up
 * and down arrows. onCreateViewHolder inflates the row and caches its views in LeaderViewHolder,
 * and onBindViewHolder fills them from a LeaderListModel and attaches click handlers. Arrow taps
 * go to the OnLeaderActionListener with the model's LeaderType, so the listener's owner keeps the
 * expand and collapse state. Grid taps open the tapped member's profile. setListener must be
 * called before an arrow is tapped, because the handlers call the listener without a null check.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.PersonItem;
import com.melvenix.android.ui.adapter.UserGridAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.ui.widget.GridView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.xtuserinfo.model.LeaderListModel;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class XTUserInfoLeaderMoreThanOneViewProvider extends ItemViewBinder<LeaderListModel, XTUserInfoLeaderMoreThanOneViewProvider.LeaderViewHolder> {
    private Context context;
    /**
     * Every bind replaces this adapter, so it holds only the adapter made for the row bound most
     * recently.
     */
    UserGridAdapter leaderAdapter;
    private OnLeaderActionListener listener;

    public XTUserInfoLeaderMoreThanOneViewProvider(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull LeaderViewHolder holder, @NonNull LeaderListModel model) {
        // When members is null the grid's adapter is left as it was, which on a recycled holder is
        // the previous row's adapter.
        if (model.getMembers() != null) {
            leaderAdapter = new UserGridAdapter(model.getMembers(), context);
            holder.gridLeaders.setAdapter(leaderAdapter);
        }

        holder.titleText.setText(model.getTitle());;

        // The two arrows are set independently. With expanded false and hasMore true only the down
        // arrow shows, and with both flags true both arrows show.
        if (model.isExpanded()) {
            holder.arrowUp.setVisibility(View.VISIBLE);
        } else {
            holder.arrowUp.setVisibility(View.GONE);
        }

        if (model.isHasMore()) {
            holder.arrowDown.setVisibility(View.VISIBLE);
        } else {
            holder.arrowDown.setVisibility(View.GONE);
        }

        // Handlers are attached again on every bind, so they capture the model now shown and not
        // one from an earlier use of this holder.
        holder.arrowDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit calls bracket the handler body for the instrumentation
                // library and must stay paired.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                listener.onExpand(model.getLeaderType());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.arrowUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                listener.onCollapse(model.getLeaderType());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.gridLeaders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                List<PersonItem> list = model.getMembers();
                // The grid position indexes the same members list that was given to
                // UserGridAdapter, so position 2 selects the third member. A blank personId opens
                // nothing.
                if (list != null && list.size() > 0) {
                    String personId = list.get(position).personId;
                    if (!TextFormatUtil.isEmpty(personId)) {
                        // The context must be an Activity for this cast, and 1 is the request code
                        // the result comes back with.
                        ActivityIntentTools.openUserInfoIdForResult((Activity) context, personId, 1);
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    @NonNull
    @Override
    public LeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_leader_item_tow_new,parent,false);
        return new LeaderViewHolder(view);
    }

    static class LeaderViewHolder extends RecyclerView.ViewHolder {
        private GridView gridLeaders;
        private ImageView arrowDown;
        private ImageView arrowUp;
        private TextView titleText;

        public LeaderViewHolder(View view) {
            super(view);
            gridLeaders = view.findViewById(R.id.gv_person_leaders);
            arrowDown = view.findViewById(R.id.iv_show_moreleader_down);
            arrowUp = view.findViewById(R.id.iv_show_moreleader_up);
            titleText = view.findViewById(R.id.contact_text);
        }
    }

    public void setListener(OnLeaderActionListener listener) {
        this.listener = listener;
    }

    public interface OnLeaderActionListener {
        void onExpand(LeaderType type);
        void onCollapse(LeaderType type);
    }

    public enum LeaderType {
        DEFAULT_LEADER,
        ASSIGN_LEADER
    }
}
