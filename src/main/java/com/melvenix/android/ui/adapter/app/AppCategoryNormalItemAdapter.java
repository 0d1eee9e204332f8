/*
 * Fills the inner horizontal list of a normal category row. Each item shows the app name, its
 * FProfile text as the detail line and its logo, and a tap passes the bound position and model to
 * NormalItemListener. AppCategoryAdapterNew creates one per bind, sets the listener and hands it
 * at most ten apps through setData.
 */
package com.melvenix.android.ui.adapter.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.viewHolder.app.AppCategoryNormalItemViewHolder;

import java.util.ArrayList;
import java.util.List;

//普通应用内部item。(精品应用没有使用到)
public class AppCategoryNormalItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty; setData may replace it with null, which getItemCount reports as zero rows.
     */
    private List<PortalModel> items = new ArrayList<>();
    private NormalItemListener listener;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setListener(NormalItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AppCategoryNormalItemViewHolder) {
            AppCategoryNormalItemViewHolder viewHolder = (AppCategoryNormalItemViewHolder) holder;

            // The final copies let the click listener report the position and model as they were
            // at bind time.
            final PortalModel model = items.get(position);
            viewHolder.nameText.setText(model.getAppName());
            viewHolder.detailText.setText(model.FProfile);
            ImageLoaderUtils.loadAppIconDefault(MelvenixApplication.getAppContext(), model.getAppLogo(), viewHolder.logoImage, R.drawable.app_img_app_normal);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // The listener field is read at click time, so a listener set after binding is
                    // still used.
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
        // Inflated from the application context; the parent still supplies layout params because
        // attachToRoot is false.
        View v = LayoutInflater.from(MelvenixApplication.getAppContext()).inflate(R.layout.app_center_normal_sort_item, parent, false);
        return new AppCategoryNormalItemViewHolder(v);
    }

    /**
     * Stores the list reference as given, with no copy and no change notification.
     */
    public void setData(List<PortalModel> items) {
        this.items = items;
    }

    public interface NormalItemListener {
        void onItemClick(int position, PortalModel category);
    }
}
