/*
 * Binds the medal section of a profile list: a horizontal list of medals under a label, and a
 * tappable area that opens an achievements light app for the user shown. The holder sets up the
 * horizontal layout manager once, when the row is created, and each bind builds a fresh
 * MedalRecycleAdapter from the SectionModel's items. A tap also reports a profile-navigation event
 * when the host is XTUserInfoFragmentNewActivity.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.contact.xtuserinfo.model.SectionModel;
import com.galvonex.ui.adapter.MedalRecycleAdapter;

import me.drakeet.multitype.ItemViewBinder;

public class XTUserInfoMedalViewProvider extends ItemViewBinder<SectionModel, XTUserInfoMedalViewProvider.MedalViewHolder> {
    private Context context;
    private MedalRecycleAdapter medalAdapter;

    public XTUserInfoMedalViewProvider(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull MedalViewHolder holder, @NonNull SectionModel model) {
        // Each bind gets its own adapter. When items is null, setMedals is skipped and the adapter
        // is attached without medals.
        medalAdapter = new MedalRecycleAdapter(context);
        if (model.getItems() != null) {
            medalAdapter.setMedals(model.getItems());
        }
        holder.medalList.setAdapter(medalAdapter);

        // An empty title leaves the label unchanged, so a recycled holder keeps the text from its
        // earlier row.
        if (!StringUtils2.isEmpty(model.getTitle())) {
            holder.medalNumber.setText(model.getTitle());
        }

        holder.checkMedalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // For a key of u42 this builds userId=u42&source=hisAchievement, which is passed
                // to the navigator with a fixed app identifier. The context must be an Activity.
                String param = "userId" + "=" + model.getKey() + "&" + "source=hisAchievement";
                LightAppNavigator.openUrlWithName((Activity) context, "10171", param);
                if (context instanceof XTUserInfoFragmentNewActivity) {
                    ((XTUserInfoFragmentNewActivity) context).trackProfileNav("勋章");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @NonNull
    @Override
    public MedalViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.xtuserinfo_medal_item_view, parent, false);
        return new MedalViewHolder(view);
    }

    static class MedalViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout checkMedalLayout;
        private RecyclerView medalList;
        private TextView medalNumber;

        public MedalViewHolder(View view) {
            super(view);
            checkMedalLayout = view.findViewById(R.id.ll_check_medal);
            medalList = view.findViewById(R.id.recycle_medal);
            // The layout manager is set once here and not on each bind, so rebinding only swaps
            // the adapter.
            LinearLayoutManager manager = new LinearLayoutManager(view.getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            medalList.setLayoutManager(manager);

            medalNumber = view.findViewById(R.id.tv_medal_number);
        }
    }
}
