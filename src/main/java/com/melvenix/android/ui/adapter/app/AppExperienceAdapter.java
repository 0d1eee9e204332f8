/*
 * Lists experience apps as rows of name, HTML-rendered intro and logo, with no click handling.
 * setData stores the list, and onBindViewHolder picks the logo source. A bundled drawable is used
 * when the model carries a default drawable id; otherwise the image comes from getAppLogo() with
 * app_img_app_normal as the default.
 */
package com.melvenix.android.ui.adapter.app;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.viewholder.app.AppExperienceViewHolder;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

//体验应用条目
public class AppExperienceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty; a null passed to setData is counted as zero rows.
     */
    private List<PortalModel> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // The model is fetched before the holder type check, so position must be in range even for
        // other holder types.
        final PortalModel model = items.get(position);
        if (viewHolder instanceof AppExperienceViewHolder) {
            AppExperienceViewHolder experienceViewHolder = (AppExperienceViewHolder) viewHolder;
            experienceViewHolder.appName.setText(model.getAppName());
            // FProfile is parsed as HTML, so its tags become styled text rather than literal
            // characters.
            experienceViewHolder.appIntro.setText(Html.fromHtml(model.FProfile));
            if (model.getDefaultDrawableId() != null) {
                // The id string is parsed as a decimal int; a value that is not a number throws
                // NumberFormatException during binding.
                experienceViewHolder.appLogo.setImageResource(Integer.parseInt(model.getDefaultDrawableId()));
            } else {
                ImageLoaderUtils.loadAppIconDefault(EContactApplication.getInstance(), model.getAppLogo(), experienceViewHolder.appLogo, R.drawable.app_img_app_normal);
            }
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated from the application context with attachToRoot false, so the parent only
        // provides layout params.
        View view = LayoutInflater.from(MelvenixApplication.getAppContext()).inflate(R.layout.app_experience_list_item, parent, false);
        return new AppExperienceViewHolder(view);
    }

    public void setData(List<PortalModel> items) {
        this.items = items;
    }
}
