/*
 * Binds one check-in record to a list row: the formatted time, a type label, the address, an
 * optional team line, an offline marker and a photo thumbnail with a count. The adapter builds the
 * holder, which looks up its views once, then calls setTheme and bindData for each row; both only
 * write to the views found in initViews. Photos come either from local attachments or from
 * comma-separated server file ids that are turned into download URLs. Tapping the thumbnail opens
 * a full-screen preview of every photo in the record.
 */
package com.aldemex.checkin.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.MultiImageChoosePreviewActivity;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.data.CheckinSignFinalData;

import java.util.ArrayList;
import java.util.Date;

import ru.truba.touchgallery.bean.ImageInfo;
import ru.truba.touchgallery.utils.ImageInfoUtils;

public class CheckInItemVH extends RecyclerView.ViewHolder {
    private TextView timeText;
    private TextView typeText;
    private TextView addressText;
    private TextView teamSignText;
    private ImageView imageAddress;
    private RelativeLayout bgLayout;
    private RelativeLayout imgLayout;
    private TextView imgCountText;
    private Context context;
    /**
     * Public so callers can reach the offline marker directly; bindData still sets its visibility
     * on every bind.
     */
    public ImageView offlineIcon;

    public CheckInItemVH(View itemView, Context context) {
        super(itemView);
        initViews();
        this.context = context;
    }

    private void initViews() {
        imageAddress = (ImageView) itemView.findViewById(R.id.img_address);
        offlineIcon = (ImageView) itemView.findViewById(R.id.offline_icon);
        timeText = (TextView) itemView.findViewById(com.aldemex.vvsdk.R.id.tv_time);
        typeText = (TextView) itemView.findViewById(R.id.tv_type);
        addressText = (TextView) itemView.findViewById(R.id.tv_address);
        teamSignText = (TextView) itemView.findViewById(R.id.tv_teamSign);
        imgCountText = (TextView) itemView.findViewById(R.id.tv_img_count);
        bgLayout = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
        imgLayout = (RelativeLayout) itemView.findViewById(R.id.rl_img);
    }

    /**
     * Appends the file id to the configured endpoint path, and the width string as a bare query
     * when it is not blank: id "abc" with width "big" ends in "/downloadfile/abc?big", and with a
     * null or blank width it ends in "/downloadfile/abc". A null id yields null rather than a URL.
     */
    private String buildFileUrl(String fileId, String width) {
        if (fileId == null) {
            return null;
        }
        String url = "";
        url = AppConfig.openEndpoint + "/docrest/file/downloadfile/";
        if (StringUtils2.isBlank(width)) {
            url = url + fileId;
        } else {
            url = url + fileId + "?" + width;
        }
        return url;
    }

    /**
     * The eight-digit colours are #AARRGGBB, so address and team text use a partly transparent
     * (alpha 0x95) version of the base colour in both themes.
     */
    public void setTheme(boolean isZHTheme) {
        String typeColor = "";
        String timeColor = "";
        String addressColor = "";
        String teamInfoColor = "";
        if (isZHTheme) {
            bgLayout.setBackgroundResource(R.drawable.checkin_list_z);
            typeColor = "#ffffff";
            timeColor = "#ffffff";
            addressColor = "#95ffffff";
            teamInfoColor = "#95ffffff";
        } else {
            bgLayout.setBackgroundResource(R.drawable.checkin_list_d);
            typeColor = "#999999";
            timeColor = "#999999";
            addressColor = "#95999999";
            teamInfoColor = "#95999999";
        }
        timeText.setTextColor(Color.parseColor(typeColor));
        typeText.setTextColor(Color.parseColor(timeColor));
        addressText.setTextColor(Color.parseColor(addressColor));
        teamSignText.setTextColor(Color.parseColor(teamInfoColor));
    }

    public void bindData(CheckinSignFinalData entity) {
        // getlTime is read as epoch milliseconds, and getHours/getMinutes use the device time
        // zone; values below 10 get a leading zero, so 9 h 5 min shows as "09:05".
        Date date = new Date(entity.getlTime());
        String hours = date.getHours() > 9 ? "" : "0";
        hours += date.getHours();

        String minutes = date.getMinutes() > 9 ? "" : "0";
        minutes += date.getMinutes();

        timeText.setText(hours + ":" + minutes);

        // The address defaults to the raw feature text; type 7 replaces it below with a
        // resource-formatted string that embeds the same feature.
        addressText.setText(entity.getFeature());
        if (entity.getType() == 7) {
            typeText.setText("内勤签到");
            String content = String.format(AppUtils.getString2(R.string.checkin_homepage_intelligent_item_tag), entity.getFeature());
            addressText.setText(content);
        } else {
            // Types 1, 3, 5 and 7 all get the first label; every other type value gets the second.
            if (entity.getType() == 1 || entity.getType() == 3 || entity.getType() == 5) {
                typeText.setText("内勤签到");
            } else {
                typeText.setText("外勤签到");
            }
        }

        // Visibility is set on every bind, so a recycled row without a team never keeps the
        // previous row's team line.
        teamSignText.setVisibility(TextFormatUtil.isEmpty(entity.teamName) ? View.GONE : View.VISIBLE);
        if (!TextFormatUtil.isEmpty(entity.teamName)) {
            teamSignText.setText(String.format(context.getResources().getString(R.string.team_sign_msg), entity.teamName));
        }
        // The marker appears only for records signed offline whose upload is not in progress.
        if (entity.isSignOffline() && !entity.isUploading()) {
            offlineIcon.setVisibility(View.VISIBLE);
        } else {
            offlineIcon.setVisibility(View.GONE);
        }
        String ids = entity.getPhotoIds();

        final ArrayList<ImageUrl> photos = new ArrayList<>();
        boolean isLocalPhoto = false;
        // Local attachments take priority: when any exist, the server ids from getPhotoIds are
        // ignored entirely.
        if (entity.getPhotoAttachments() != null && entity.getPhotoAttachments().size() > 0) {
            isLocalPhoto = true;
            for (int i = 0; i < entity.getPhotoAttachments().size(); i++) {
                CheckinSignFinalData.PhotoAttachment mAttachment = (CheckinSignFinalData.PhotoAttachment) entity.getPhotoAttachments().get(i);
                ImageUrl imageUrl = new ImageUrl(mAttachment.getOriginalUrl());
                imageUrl.setThumbUrl(mAttachment.getThumbUrl());
                photos.add(imageUrl);
            }
        } else {
            if (!TextFormatUtil.isBlank(ids)) {
                // Each comma-separated id becomes one photo; its original URL carries the "big"
                // query and its thumbnail URL carries none.
                String[] idList = ids.split(",");
                for (String idString : idList) {
                    ImageUrl imageUrl = new ImageUrl(buildFileUrl(idString, "big"));
                    imageUrl.setThumbUrl(buildFileUrl(idString, null));
                    photos.add(imageUrl);
                }
            }
        }
        if (!photos.isEmpty()) {
            imgLayout.setVisibility(View.VISIBLE);
            imageAddress.setVisibility(View.VISIBLE);

            String imageUrl = isLocalPhoto ? ("file://" + photos.get(0).getThumbUrl()) : photos.get(0).getThumbUrl();
            ImageLoaderUtils.loadImageNoFade(context, imageUrl, imageAddress, R.drawable.app_default_icon, R.drawable.app_default_icon);
            // The listener captures this bind's photos list, so a recycled row opens the photos it
            // was most recently bound to.
            imageAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview gets every photo, starts at index 0, and hides its title and
                    // bottom bars.
                    ArrayList<ImageInfo> datas = toImageInfos(photos);
                    Intent intent = new Intent(context, MultiImageChoosePreviewActivity.class);
                    intent.putExtra("datas", ImageInfoUtils.toExtraData(datas));
                    intent.putExtra("position", 0);
                    intent.putExtra("extra_all_images", false);
                    intent.putExtra("max", 9);
                    intent.putExtra("bottombarhide", true);
                    intent.putExtra("titlebarhide", true);
                    context.startActivity(intent);
                }
            });
            // The count badge appears only when there are two or more photos.
            if (photos.size() > 1) {
                imgCountText.setVisibility(View.VISIBLE);
                imgCountText.setText(photos.size() + "");
            } else {
                imgCountText.setVisibility(View.GONE);
            }
        } else {
            imageAddress.setVisibility(View.GONE);
            imgLayout.setVisibility(View.GONE);
        }
    }

    private ArrayList<ImageInfo> toImageInfos(ArrayList<ImageUrl> photos) {
        ArrayList<ImageInfo> datas = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.mUrl = photos.get(i).getThumbUrl();
            imageInfo.mContentType = photos.get(i).mContentType;
            datas.add(imageInfo);
        }
        return datas;
    }

}
