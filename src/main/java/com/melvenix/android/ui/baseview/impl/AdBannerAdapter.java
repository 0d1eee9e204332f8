/*
 * Binds a promotional banner (a CommonAd) into a shared banner view, showing its image, an
 * optional close button and a tap that opens the ad's detail URL. One static adapter instance
 * serves every caller, and each getInstance call points it at the view passed in. The fields
 * lastAdKey and lastItemView keep the last ad and view that were bound, so repeated binds of the
 * same ad on the same view are skipped. Dismissals are stored through CommonAdPrefs under the ad
 * key, and an ad stored there is never bound again. bindAdWithSource runs bindItem and then
 * replaces its tap handler with one that also reports the click and logs the source.
 */
package com.melvenix.android.ui.baseview.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.template.BaseViewTemplate;
import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.utils.SpaceUserChecker;

public class AdBannerAdapter extends BaseViewTemplate<CommonAd, AdViewHolder> {
    

    /**
     * Single shared adapter; it lives until reset() clears it.
     */
    private static AdBannerAdapter instance;

    /**
     * Creates the instance on first use, then re-attaches it to the given view on every call, so
     * holder and itemView always refer to the most recent view.
     */
    public static AdBannerAdapter getInstance(View view) {
        if (instance == null) {
            instance = new AdBannerAdapter();
        }
        instance.attachView(view);
        return instance;
    }

    /**
     * Drops the shared instance, so the next getInstance builds a new one with lastAdKey and
     * lastItemView cleared.
     */
    public static void reset() {
        instance = null;
    }

    /**
     * Key and view of the last successful bind, used by the duplicate check in bindItem; they are
     * only set after the dismissed check passes.
     */
    private String lastAdKey = null;
    private View lastItemView = null;

    public void bindItem(final int position, final CommonAd commonAd) {
        // A null ad hides both the outer view and the ad container.
        if (commonAd == null) {
            itemView.setVisibility(View.GONE);
            holder.adItem.setVisibility(View.GONE);
            return;
        }
        // The same ad key is not bound twice in a row on the same view, which keeps listeners and the image from
        // reloading.
        if (lastAdKey != null && lastAdKey.equals(commonAd.key) && lastItemView == itemView) {
            return;
        }

        // An ad dismissed with closeType 1 returns here without changing visibility, so the view
        // keeps whatever state it had before.
        if (CommonAdPrefs.getBoolean(commonAd.key)) {
            return;
        }

        lastAdKey = commonAd.key;
        lastItemView = itemView;
        itemView.setVisibility(View.VISIBLE);
        holder.adItem.setVisibility(View.VISIBLE);

        // The close button appears only for ads flagged canClose.
        if (commonAd.canClose) {
            holder.closeButton.setVisibility(View.VISIBLE);
        } else {
            holder.closeButton.setVisibility(View.GONE);
        }

        ImageLoaderUtils.loadImageWithFade(MelvenixApplication.getAppContext(), commonAd.pictureUrl, holder.adImage, 0);
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                itemView.setVisibility(View.GONE);
                holder.adItem.setVisibility(View.GONE);
                // Only closeType 1 makes the dismissal persist, so later binds stop at the
                // CommonAdPrefs check; any other value hides the banner only until the next bind.
                if (1 == commonAd.closeType) {
                    CommonAdPrefs.setBoolean(commonAd.key, true);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.adItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!TextUtils.isEmpty(commonAd.detailUrl)) {
                    // Falls back to a fixed string resource when the ad has no title; the click
                    // does nothing when detailUrl is empty.
                    String title = TextUtils.isEmpty(commonAd.title) ? itemView.getContext().getString(R.string.ad_banner_detail_title)
                            : commonAd.title;

                    LightAppNavigator.openWebView((Activity) itemView.getContext(), commonAd.detailUrl, title);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Calls bindItem first, then overwrites the adItem click listener, even when bindItem returned
     * early for a null, repeated or dismissed ad. The new listener routes through SchemeRouter
     * instead of LightAppNavigator.
     */
    public void bindAdWithSource(final int position, final CommonAd commonAd, final String source) {
        bindItem(position, commonAd);
        holder.adItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (commonAd != null) {
                    if (!TextUtils.isEmpty(commonAd.detailUrl)) {
                        LightAppNavigator.reportAdClick(commonAd);
                        SchemeRouter.openUrl((Activity) itemView.getContext(), commonAd.detailUrl, null, null, commonAd.title, null);
                        SigninEventTracker.logKeyValue(source, commonAd.key);
                        // source is dereferenced here, so callers pass a non-null value; the space
                        // status check runs only for the "contact" source inside a personal space.
                        if (source.equals("contact") && UserPrefs.isPersonalSpace()) {
                            SpaceUserChecker.checkSpaceUserStatus("perspace_ext_contactAd");
                        }
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public AdViewHolder createViewHolder(View convertView) {
        return new AdViewHolder(convertView);
    }
}
