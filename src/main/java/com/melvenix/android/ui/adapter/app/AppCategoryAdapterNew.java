/*
 * Builds the category page list: an optional header at position 0, then one row per
 * AppCategoryWrapper, shown as either a boutique row or a normal row. Each bind gives the row a
 * fresh horizontal inner RecyclerView. Boutique wrappers are backed by AppBoutiqueItemAdapter and
 * the rest by AppCategoryNormalItemAdapter. Clicks from the inner adapters and the more text are
 * forwarded, boutique rows to the CategoryListener in listener3 and normal rows to the
 * CategoryNormalListener. The view types 0, 2 and 3 from getItemViewType must match the cases in
 * createItemViewHolder and bindItemViewHolder.
 */
package com.melvenix.android.ui.adapter.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.adapter.BaseRecyclerAdapter;
import com.melvenix.android.ui.entity.app.AppCategoryWrapper;
import com.dornemex.eas.eclite.model.PortalModel;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.viewHolder.app.AppBoutiqueViewHolder;
import com.galvonex.ui.viewHolder.app.AppCategoryNormalViewHolder;

import java.util.ArrayList;
import java.util.List;

//普通项（header、应用种类）
public class AppCategoryAdapterNew extends BaseRecyclerAdapter<AppCategoryWrapper> {

    /**
     * Receives item, more, add and open clicks from boutique rows; it is read when a click
     * happens, so setting it after binding still takes effect.
     */
    private CategoryListener listener3;
    /**
     * Receives item and more clicks from normal rows, with the same click-time lookup.
     */
    private CategoryNormalListener normalListener;

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only types 2 and 3 are built here; any other viewType leaves holder null.
        switch (viewType) {
            case 2:
                View Boutiqueview = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_center_boutique, parent, false);
                holder = new AppBoutiqueViewHolder(Boutiqueview);
                break;
            case 3:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_center_normal_sort, parent, false);
                holder = new AppCategoryNormalViewHolder(view);
                break;

        }
        return holder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position, final AppCategoryWrapper wrapper) {
        // The type is read back from the holder, so it follows the value getItemViewType gave for
        // this row.
        int itemViewType = viewHolder.getItemViewType();
        switch (itemViewType) {
            //精品应用
            case 2:
                AppBoutiqueViewHolder boutiqueViewHolder = (AppBoutiqueViewHolder) viewHolder;
                boutiqueViewHolder.tagNameText.setText(wrapper.getAppCategoryEntity().getTagName());
                // A new layout manager and inner adapter are made on every bind, replacing
                // whatever the reused holder's inner list held before.
                LinearLayoutManager layoutManager = new LinearLayoutManager(MelvenixApplication.getAppContext(), RecyclerView.HORIZONTAL, false);
                boutiqueViewHolder.appListView.setLayoutManager(layoutManager);
                AppBoutiqueItemAdapter adapter = new AppBoutiqueItemAdapter();
                // The add/open buttons show only when TeamPrefs.isAppManager() returns true;
                // otherwise they are GONE.
                adapter.setButtonVisible(TeamPrefs.isAppManager());
                // Data is set before setAdapter, so the inner adapter needs no change
                // notification.
                adapter.setData(wrapper.getAppCategoryEntity().getAppList());
                boutiqueViewHolder.appListView.setAdapter(adapter);
                // Each inner callback forwards unchanged to listener3, and the position passed on
                // is the index inside this category's app list, not in the outer list.
                adapter.setListener(new AppBoutiqueItemAdapter.BoutiqueItemListener() {
                    @Override
                    public void onItemClick(int position, PortalModel portalModel) {
                        if (listener3 != null) {
                            listener3.onItemClick(position, portalModel);
                        }
                    }
                    @Override
                    public void onAddClick(int position, PortalModel portalModel) {
                        if (listener3 != null) {
                            listener3.onAddClick(position, portalModel);
                        }
                    }
                    @Override
                    public void onOpenClick(int position, PortalModel portalModel) {
                        if (listener3 != null) {
                            listener3.onOpenClick(position, portalModel);
                        }
                    }
                });
                // The more text reports the whole wrapper rather than a single app.
                boutiqueViewHolder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        if (listener3 != null) {
                            listener3.onHeaderClick(wrapper);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                break;
            //第一种布局
            case 3:
                AppCategoryNormalViewHolder appCategoryNormalViewHolder = (AppCategoryNormalViewHolder) viewHolder;
                appCategoryNormalViewHolder.tagNameText.setText(wrapper.getAppCategoryEntity().getTagName());
                LinearLayoutManager normalLayoutManager = new LinearLayoutManager(MelvenixApplication.getAppContext(),
                        RecyclerView.HORIZONTAL, false);
                appCategoryNormalViewHolder.appListView.setLayoutManager(normalLayoutManager);
                AppCategoryNormalItemAdapter normalItemAdapter = new AppCategoryNormalItemAdapter();
                // The normal row copies at most the first 10 apps into a new list. For example, 15
                // apps give indices 0 to 9, 4 apps are all kept, and a null list gives an empty
                // row.
                List<PortalModel> normalList = new ArrayList<>();
                if (wrapper.getAppCategoryEntity().getAppList() != null) {
                    if (wrapper.getAppCategoryEntity().getAppList().size() > 10) {
                        // subList is only a view of the wrapper's list, so addAll copies those
                        // entries into normalList.
                        normalList.addAll(wrapper.getAppCategoryEntity().getAppList().subList(0, 10));
                    } else {
                        normalList.addAll(wrapper.getAppCategoryEntity().getAppList());
                    }
                }
                normalItemAdapter.setData(normalList);
                appCategoryNormalViewHolder.appListView.setAdapter(normalItemAdapter);
                appCategoryNormalViewHolder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        if (normalListener != null) {
                            normalListener.onHeaderClick(wrapper);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                // Normal inner items report only plain clicks; they have no add or open action.
                normalItemAdapter.setListener(new AppCategoryNormalItemAdapter.NormalItemListener() {
                    @Override
                    public void onItemClick(int position, PortalModel portalModel) {
                        if (normalListener != null) {
                            normalListener.onItemClick(position, portalModel);
                        }
                    }
                });
                break;
        }
    }


    //用于精品应用内部条目监听设置
    public void setListener(CategoryListener listener) {
        this.listener3 = listener;
    }
    //用于普通应用内部条目监听设置
    public void setNormalListener(CategoryNormalListener normalListener) {
        this.normalListener = normalListener;
    }

    @Override
    public int getItemViewType(int position) {

        // Index into items after removing the header slot: with a header, adapter position 3 maps
        // to items index 2; without one, it maps to index 3.
        int headerPositon;
        if (getHeaderView() != null) {
            headerPositon = position - 1;
        } else {
            headerPositon = position;
        }
        // With a header, position 0 returns type 0 before items is indexed, since headerPositon
        // would be -1 there.
        if (getHeaderView() != null && position == 0) {
            return 0;
        } else {
            // A null items falls through to type 3; otherwise BOUTIQUE wrappers get type 2 and all
            // other wrappers type 3.
            if (items != null && items.get(headerPositon).getViewType() == AppCategoryWrapper.ViewType.BOUTIQUE) {
                return 2;
            } else {
                return 3;
            }
        }
    }

    /**
     * Callback for boutique rows that joins the inner item, add and open clicks with the row's
     * more click.
     */
    public interface CategoryListener {
        void onItemClick(int position, PortalModel category);
        void onHeaderClick(AppCategoryWrapper category);
        void onAddClick(int position, PortalModel category);
        void onOpenClick(int position, PortalModel category);
    }

    /**
     * Narrower callback for normal rows, which have no add/open buttons.
     */
    public interface CategoryNormalListener {
        void onItemClick(int position, PortalModel portalModel);
        void onHeaderClick(AppCategoryWrapper wrapper);
    }

}
