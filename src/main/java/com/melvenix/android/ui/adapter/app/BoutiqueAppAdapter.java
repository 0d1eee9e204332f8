/*
 * Lists curated apps in a RecyclerView, one app-center row for each PortalModel. setData swaps in
 * the caller's list by reference without notifying, so the caller must refresh the adapter
 * afterwards; until setData is called the list is empty. Each bind checks the personal cache for
 * the app's id and passes that flag to the view holder, together with a divider flag and the
 * listener. The view holder handles the row's actions.
 */
package com.melvenix.android.ui.adapter.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.PortalModelCache;
import com.dornemex.eas.eclite.model.PortalModel;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.viewHolder.app.AppCenterNormalViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BoutiqueAppAdapter extends RecyclerView.Adapter {

    private List<PortalModel> appList = new ArrayList<>();
    private Activity activity;
    private PortalModelCache personalDao;
    private OnAppActionListener listener;

    public BoutiqueAppAdapter(Activity activity) {
        new AppCenterDataHelper(MelvenixApplication.getAppContext(), "app_tag_personal_app_list");
        personalDao = new PortalModelCache("");
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    public void setListener(OnAppActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppCenterNormalViewHolder) {
            //精品
            AppCenterNormalViewHolder viewHolder = (AppCenterNormalViewHolder)holder;
            PortalModel model = appList.get(position);
            // True when the personal cache returns a record for this app's id.
            boolean isExist = (personalDao.queryById(model.getAppId()) != null);
            // A divider shows on every row except the last. Example: with three items, rows 0 and
            // 1 show it and row 2 does not.
            final boolean showDivider = (position != getItemCount() - 1);
            viewHolder.bindBoutiqueWithDelete(activity, model, position, isExist, showDivider, listener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type uses the same layout and the same holder class.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_center_normal_list_item, parent, false);
        return new AppCenterNormalViewHolder(view);
    }

    public void setData(List<PortalModel> datas) {
        this.appList = datas;
    }

    public interface OnAppActionListener {
        void onItemClick(int position, PortalModel model);

        void onItemLongClick(int position, PortalModel model);

        void onItemAction(int position, PortalModel model);
    }
}
