/*
 * Shows a horizontal strip of up to nine slots for a fragment: app tiles, plus an add-app tile at
 * the end when fewer than nine apps exist. The constructor fixes a tile width from the screen
 * width. getItemCount sets the slot count, and onBindViewHolder sizes each slot, fills it and
 * wires its click. Tapping an app opens it through a PortalModel; tapping the add tile asks a
 * WorkbenchNewFragment host to open the add-app screen.
 */
package com.aldemex.workbench.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.AppOperationUtil;
import com.dornemex.eas.eclite.model.PortalModel;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.view.ProgressImageView;
import com.aldemex.workbench.ui.WorkbenchNewFragment;
import com.galvonex.domain.CommonAppBean;
import com.galvonex.utils.ScreenUtils;

import app.util2.DebouncedClickListener;

import java.util.List;

public class WorkbenchAppAdapter extends RecyclerView.Adapter {
    private List<CommonAppBean> apps;
    private Fragment fragment;
    private double itemWidth;

    /**
     * Example: on a 1080px screen where 14dp is 42px, (1080 - 42) / 4.5 ≈ 230.67, so inner tiles
     * are 230px wide after the int cast in binding.
     */
    public WorkbenchAppAdapter(Fragment fragment, List<CommonAppBean> apps) {
        this.apps = apps;
        this.fragment = fragment;
        // 4.5 items fit across the screen width
        this.itemWidth = (ScreenUtils.getScreenWidth(fragment.getActivity()) - MediaUtils.dpToPx(fragment.getActivity(), 14.0F)) / 4.5;
    }

    @Override
    public int getItemCount() {
        // Null apps give one slot, the add tile. One to eight apps give size + 1 slots. Nine or
        // more give exactly nine app slots with no add tile, so apps past the ninth never show.
        return apps != null ? apps.size() >= 9 ? 9 : apps.size() + 1 : 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        LinearLayout.LayoutParams layoutParams = null;
        // The first and last slots are 14dp wider and pad that extra on their outer edge, so the
        // strip gets a 14dp margin at each end. With a single slot, position 0 wins, so it gets
        // only left padding.
        if (position == 0) {
            layoutParams = new LinearLayout.LayoutParams((int) itemWidth + MediaUtils.dpToPx(fragment.getActivity(), 14.0F), ViewGroup.LayoutParams.MATCH_PARENT);
            ((AppViewHolder) holder).root.setPadding(MediaUtils.dpToPx(fragment.getActivity(), 14.0F), 0, 0, 0);
        } else if (position == getItemCount() - 1) {
            layoutParams = new LinearLayout.LayoutParams((int) itemWidth + MediaUtils.dpToPx(fragment.getActivity(), 14.0F), ViewGroup.LayoutParams.MATCH_PARENT);
            ((AppViewHolder) holder).root.setPadding(0, 0, MediaUtils.dpToPx(fragment.getActivity(), 14.0F), 0);
        } else {
            // Padding is reset because a recycled holder may still carry edge padding from an
            // earlier position.
            layoutParams = new LinearLayout.LayoutParams((int) itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            ((AppViewHolder) holder).root.setPadding(0, 0, 0, 0);
        }
        ((AppViewHolder) holder).root.setLayoutParams(layoutParams);

        // The last slot is the "add app" entry while fewer than 9 apps are shown
        if ((position == getItemCount() - 1) && (apps == null || apps.size() < 9)) {
            ((AppViewHolder) holder).title.setVisibility(View.VISIBLE);
            ((AppViewHolder) holder).title.setText("添加应用");
            ((AppViewHolder) holder).picture.setImageResource(R.drawable.icon_img_add);
            ((AppViewHolder) holder).root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (fragment instanceof WorkbenchNewFragment) {
                        ((WorkbenchNewFragment) fragment).openAddAppActivity();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            // Reached only for positions below apps.size(), because the add tile holds the last
            // slot whenever fewer than nine apps exist.
            final CommonAppBean appBean = apps.get(position);
            ((AppViewHolder) holder).title.setVisibility(View.VISIBLE);
            ((AppViewHolder) holder).title.setText(appBean.appName);
            // Passes 18 as the corner argument and falls back to the default app icon drawable.
            ImageLoaderUtils.loadRoundedCorners(MelvenixApplication.getAppContext(), appBean.logoUrl, ((AppViewHolder) holder).picture, R.drawable.app_default_icon, false, 18);

            ((AppViewHolder) holder).root.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    if (fragment instanceof WorkbenchNewFragment) {
                        // Copies the bean's id, pid, type, logo, name, guide URL and download URL.
                        // It then hands the model and the tile's picture view to openAppWithView.
                        PortalModel model = new PortalModel();
                        model.setAppId(appBean.appId);
                        model.setPid(appBean.pid);
                        model.setAppType(appBean.appType);
                        model.setAppLogo(appBean.logoUrl);
                        model.setAppName(appBean.appName);
                        model.setDetailURL(appBean.appGuideUrl);
                        model.setAppDldURL(appBean.appDldURL);
                        AppOperationUtil.openAppWithView(fragment.getActivity(), model, ((AppViewHolder) holder).picture);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_workbench_app, parent, false);
        return new AppViewHolder(itemView);
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public LinearLayout root;
        public ProgressImageView picture;

        public AppViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_app_pic);
            title = view.findViewById(R.id.tv_app_title);
            root = view.findViewById(R.id.rl_workbench_app_root);
            picture = view.findViewById(R.id.pic_workbench_app);
        }
    }

}
