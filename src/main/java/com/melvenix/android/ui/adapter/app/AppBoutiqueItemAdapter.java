/*
 * Shows the apps of one boutique category as a row of items, each with a logo, a name and a button
 * that reads either add or open. For app types 5 and 3 the button state depends on whether
 * PortalModelCache holds a record for the app id. For every other type it comes from the model's
 * canOpen flag. Clicks on the button and on the row go to a BoutiqueItemListener with the bound
 * position and model. setData and setButtonVisible only store their values and take effect on the
 * next bind, while the listener is read only when a click happens.
 */
package com.melvenix.android.ui.adapter.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PortalModelCache;
import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.viewHolder.app.AppBoutiqueAppItemViewHolder;

import java.util.ArrayList;
import java.util.List;

//选择精品应用列表（内部）
public class AppBoutiqueItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before setData; setData may also store null, which
     * getItemCount treats as zero rows.
     */
    private List<PortalModel> items = new ArrayList<>();
    private BoutiqueItemListener listener;
    /**
     * When false, each bound button is set to GONE rather than hidden, so it takes no space in the
     * row.
     */
    private boolean buttonVisible = true;
    /**
     * Local cache looked up by app id; a non-null result means a type 3 or 5 app is already added
     * and its button shows open.
     */
    private PortalModelCache dao = new PortalModelCache("");

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setListener(BoutiqueItemListener listener) {
        this.listener = listener;
    }

    public void setButtonVisible(boolean buttonVisible) {
        this.buttonVisible = buttonVisible;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AppBoutiqueAppItemViewHolder) {
            AppBoutiqueAppItemViewHolder viewHolder = (AppBoutiqueAppItemViewHolder) holder;
            // position and model are captured as finals so the click listeners below report the
            // values from bind time.
            final PortalModel model = items.get(position);
            ImageLoaderUtils.loadAppIconDefault(MelvenixApplication.getAppContext(), model.getAppLogo(), viewHolder.logoImage, R.drawable.app_img_app_normal);
            viewHolder.nameText.setText(model.getAppName());
            // Example: a type 5 app with no cached record shows the add text and background in
            // colour fc5; once a record exists, the same row shows open in fc3.
            if (model.getAppType() == 5 || model.getAppType() == 3) {//这两类应用按本地是否已添加区分
                if (dao.queryById(model.getAppId()) == null) {
                    //添加
                    viewHolder.addButton.setText(R.string.ext_170);
                    viewHolder.addButton.setBackgroundResource(R.drawable.bg_icon_app_add);
                    viewHolder.addButton.setTextColor(MelvenixApplication.getAppContext().getResources().getColor(R.color.fc5));
                } else {
                    //打开
                    viewHolder.addButton.setText(R.string.ext_171);
                    viewHolder.addButton.setBackgroundResource(R.drawable.bg_icon_app_open);
                    viewHolder.addButton.setTextColor(MelvenixApplication.getAppContext().getResources().getColor(R.color.fc3));
                }
            } else {
                // canOpen 0 means add and 1 means open; any other value leaves the button's text,
                // background and colour as the reused holder last had them.
                if (model.canOpen == 0) {
                    //添加
                    viewHolder.addButton.setText(R.string.ext_170);
                    viewHolder.addButton.setBackgroundResource(R.drawable.bg_icon_app_add);
                    viewHolder.addButton.setTextColor(MelvenixApplication.getAppContext().getResources().getColor(R.color.fc5));
                } else if (model.canOpen == 1) {
                    //打开
                    viewHolder.addButton.setText(R.string.ext_171);
                    viewHolder.addButton.setBackgroundResource(R.drawable.bg_icon_app_open);
                    viewHolder.addButton.setTextColor(MelvenixApplication.getAppContext().getResources().getColor(R.color.fc3));
                }
            }
            //是否允许加号的功能
            viewHolder.addButton.setVisibility(buttonVisible ? View.VISIBLE : View.GONE);
            // The button listener makes the same decision again at click time and queries the
            // cache afresh. A type 3 or 5 app added after binding is therefore routed to
            // onOpenClick even before the row is rebound.
            viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The instrumentation agent's enter and exit calls wrap the handler body, and
                    // the listener null check sits between them, so the pair runs even when no
                    // listener is set.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (listener != null) {
                        if (model.getAppType() == 5 || model.getAppType() == 3) {//这两类应用按本地是否已添加区分
                            if (dao.queryById(model.getAppId()) == null) {
                                listener.onAddClick(position, model);
                            } else {
                                listener.onOpenClick(position, model);
                            }
                        } else {
                            // Unlike the display branch, any nonzero canOpen counts as open here.
                            if (model.canOpen == 0) {
                                listener.onAddClick(position, model);
                            } else {
                                listener.onOpenClick(position, model);
                            }
                        }

                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // A click anywhere else on the row goes to onItemClick, whatever the button state.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (listener != null) {
                        listener.onItemClick(position, model);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row gets the parent's layout
        // params and RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_center_boutique_app_item, parent, false);
        return new AppBoutiqueAppItemViewHolder(view);
    }

    /**
     * Stores the caller's list reference without copying or notifying, so callers set it before
     * attaching the adapter, as AppCategoryAdapterNew does.
     */
    public void setData(List<PortalModel> items) {
        this.items = items;
    }

    public interface BoutiqueItemListener {
        void onItemClick(int position, PortalModel category);
        void onAddClick(int position, PortalModel category);
        void onOpenClick(int position, PortalModel category);
    }
}
