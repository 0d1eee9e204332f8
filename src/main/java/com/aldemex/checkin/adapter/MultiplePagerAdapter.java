/*
 * Builds one ViewPager page per check-in record, showing a reverse index, address, date, time,
 * weekday with a morning or afternoon label, company name, an optional team-sign line, a photo
 * thumbnail with a count badge and an offline icon. instantiateItem inflates a new page every
 * time, stores it in the caller-supplied viewCache under its position and adds it to the
 * container. destroyItem only detaches the page. notifyDataSetChanged arms forceRefreshCount so
 * that getItemPosition answers POSITION_NONE for a while, which makes the pager rebuild its pages
 * instead of keeping old ones.
 */
package com.aldemex.checkin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.MultiImageChoosePreviewActivity;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.data.CheckinSignFinalData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

public class MultiplePagerAdapter extends PagerAdapter {
    private List<CheckinSignFinalData> data;
    private Context context;
    /**
     * Supplied and shared by the caller; this class only writes pages into it, keyed by position.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Read once in the constructor from the current user, so later company changes only show in a
     * newly created adapter.
     */
    private String companyName;
    /**
     * Number of getItemPosition calls still due to answer POSITION_NONE; notifyDataSetChanged sets
     * it to the item count.
     */
    private int forceRefreshCount = 0;
    private OnOfflineIconClickListener offlineIconListener;

    public MultiplePagerAdapter(Context context, List<CheckinSignFinalData> data, HashMap<Integer, View> viewCache) {
        this.data = data;
        this.context = context;
        this.viewCache = viewCache;
        companyName = Me.get().getCurrentCompanyName();
    }

    public void setData(List<CheckinSignFinalData> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes the full width of the pager.
        return 1f;
    }

    @Override
    public int getItemPosition(Object object) {
        // After a data change with 5 records, the next 5 calls return POSITION_NONE so the pager
        // drops and re-instantiates those pages; after that the default from PagerAdapter treats
        // pages as unchanged.
        if (forceRefreshCount > 0) {
            forceRefreshCount--;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page from the container but leaves its entry in viewCache.
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View view = View.inflate(context, R.layout.item_checkin_viewpager, null);
        TextView tv = view.findViewById(R.id.tv);
        // Numbers the pages in reverse: with 5 records, position 0 shows 5 and position 4 shows 1.
        tv.setText(data.size() - position + "");
        TextView tvAddress = view.findViewById(R.id.tv_address);
        TextView tvData = view.findViewById(R.id.tv_date);
        TextView tvWeek = view.findViewById(R.id.tv_week);
        TextView tvTime = view.findViewById(com.aldemex.vvsdk.R.id.tv_time);
        TextView tvTeamSign = view.findViewById(R.id.tv_teamSign);
        TextView tvCompany = view.findViewById(R.id.tv_company);
        ImageView imgAddress = view.findViewById(R.id.img_address);
        ImageView imgOffline = view.findViewById(R.id.offline_icon);
        ImageView imgBottom = view.findViewById(R.id.img_bottom);
        RelativeLayout rlImg = view.findViewById(R.id.rl_img_msg);
        RelativeLayout rlBottom = view.findViewById(R.id.rl_bottom);
        LinearLayout llMain = view.findViewById(R.id.ll_main);
        final CheckinSignFinalData item = data.get(position);
        String photoIds = item.getPhotoIds();

        //设置背景
        if (data.get(position).getType() == 1) {
            llMain.setBackgroundResource(R.drawable.checkin_bg_nq);
            rlBottom.setBackgroundResource(R.drawable.checkin_bottom_d);
        } else {
            llMain.setBackgroundResource(R.drawable.checkin_bg_wq);
            rlBottom.setBackgroundResource(R.drawable.checkin_bottom_z);
        }
        CheckinSignFinalData data = this.data.get(position);
        // This check decides the final background: types 2, 4 and 6 get checkin_bg_wq with
        // checkin_bottom_z, and every other type gets checkin_bg_nq with checkin_bottom_d.
        if (data.getType() == 2 || data.getType() == 4 || data.getType() == 6) {
            llMain.setBackgroundResource(R.drawable.checkin_bg_wq);
            rlBottom.setBackgroundResource(R.drawable.checkin_bottom_z);
        } else {
            llMain.setBackgroundResource(R.drawable.checkin_bg_nq);
            rlBottom.setBackgroundResource(R.drawable.checkin_bottom_d);
        }

        //设置文字
        if (!TextFormatUtil.isEmpty(this.data.get(position).getFeature())) {
            tvAddress.setText(this.data.get(position).getFeature());
        }
        //组签事件
        tvTeamSign.setVisibility(TextFormatUtil.isEmpty(this.data.get(position).teamName) ? View.INVISIBLE : View.VISIBLE);
        if (!TextFormatUtil.isEmpty(this.data.get(position).teamName)){
            tvTeamSign.setText(String.format(context.getResources().getString(R.string.team_sign_msg), this.data.get(position).teamName));
        }
        // getlTime is taken as epoch milliseconds, as java.util.Date expects.
        Date date = new Date(this.data.get(position).getlTime());
        tvData.setText(DateUtils.format(date, DateUtils.dateFormat));
        tvCompany.setText(companyName);
        // Zero-pads hours and minutes, so 9:05 shows as 09:05 and 14:30 stays 14:30; any hour from
        // 12 on picks the afternoon string below.
        tvTime.setText((date.getHours() > 9 ? "" : "0") + date.getHours() + ":" + (date.getMinutes() > 9 ? "" : "0") + date.getMinutes());
        String subffix = date.getHours() >= 12 ? context.getResources().getString(R.string.afternoon) : context.getResources().getString(R.string.morning);
        tvWeek.setText(com.melvenix.android.util.DateTimeUtils.getWeekDay(date) + "  " + subffix);
        final ArrayList<ImageUrl> attachments = new ArrayList<>();
        boolean isFromId = false;
        if (item.getPhotoAttachments() != null && item.getPhotoAttachments().size() > 0) {
            for (int i = 0; i < item.getPhotoAttachments().size(); i++) {
                ImageUrl statusAttachment = new ImageUrl(item.getPhotoAttachments().get(i).getOriginalUrl());
                statusAttachment.setThumbUrl(item.getPhotoAttachments().get(i).getOriginalUrl());
                attachments.add(statusAttachment);
            }
        } else if (!TextFormatUtil.isNullOrEmpty(photoIds)) {
            String[] ids = photoIds.split(",");
            for (int i = 0; i < ids.length; i++) {
                // The full-size URL carries the big extra and the thumbnail URL none; see
                // buildDownloadUrl for the resulting shape.
                ImageUrl statusAttachment = new ImageUrl(buildDownloadUrl(ids[i], "big"));
                statusAttachment.setThumbUrl(buildDownloadUrl(ids[i], null));
                attachments.add(statusAttachment);
            }
            isFromId = true;
        }
        if (!attachments.isEmpty()) {
            rlImg.setVisibility(View.VISIBLE);
            imgBottom.setVisibility(View.GONE);
            // Only the first image is shown as the thumbnail; a tap opens the preview at index 0
            // with the whole list.
            String path = isFromId ? attachments.get(0).getThumbUrl() : "file://" + attachments.get(0).getThumbUrl();
            ImageLoaderUtils.displayImage(path, imgAddress, R.drawable.app_default_icon);
            imgAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    ArrayList<ImageInfo> datas = toImageInfos(attachments);
                    Intent intent = new Intent(context,
                            MultiImageChoosePreviewActivity.class);
                    intent.putExtra("datas", ru.truba.touchgallery.utils.ImageInfoUtils.toExtraData(datas));
                    intent.putExtra("position", 0);
                    intent.putExtra("extra_all_images", false);
                    intent.putExtra("max", 9);
                    intent.putExtra("bottombarhide", true);
                    intent.putExtra("titlebarhide", true);
                    context.startActivity(intent);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // The count badge appears only when there are two or more images.
            if (attachments.size() > 1) {
                BadgeView badgeView = new BadgeView(context, imgAddress);
                badgeView.setBadgePosition(4);
                badgeView.setText(attachments.size() + "");
                badgeView.setBadgeBackground(2, R.drawable.bg_signrecord_picnum);
                badgeView.show();
            }
        } else {
            rlImg.setVisibility(View.GONE);
            imgBottom.setVisibility(View.VISIBLE);
        }
        //设置离线图片显示
        if (item.isSignOffline() && !item.isUploading()) {
            imgOffline.setVisibility(View.VISIBLE);
        } else {
            imgOffline.setVisibility(View.GONE);
        }
        //离线上传点击监听
        if (offlineIconListener != null) {
            imgOffline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    offlineIconListener.onOfflineIconClick(item, position);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        //缓存view
        viewCache.put(position, view);
        container.addView(view);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Arms the POSITION_NONE countdown before the pager queries item positions again.
        forceRefreshCount = getCount();
        super.notifyDataSetChanged();
    }

    public void setOnOfflineIconClickListener(OnOfflineIconClickListener listener) {
        offlineIconListener = listener;
    }

    /**
     * A non-static inner class, so instances need an enclosing adapter.
     */
    public abstract class OnOfflineIconClickListener {
        public abstract void onOfflineIconClick(CheckinSignFinalData data, int pos);
    }

    private ArrayList<ImageInfo> toImageInfos(ArrayList<ImageUrl> imageUrls) {
        ArrayList<ImageInfo> imageInfos = new ArrayList<>();
        for (int i = 0; i < imageUrls.size(); i++) {
            ImageInfo imageInfo = new ImageInfo();
            // Each image's thumbnail URL becomes its preview URL.
            imageInfo.mUrl = (imageUrls.get(i).getThumbUrl());
            imageInfo.mContentType = imageUrls.get(i).mContentType;
            imageInfos.add(imageInfo);
        }
        return imageInfos;
    }

    private String buildDownloadUrl(String URL, String extra) {
        StringBuilder sb;

        sb = new StringBuilder(com.melvenix.android.config.AppConfig.openEndpoint);
        sb.append("/docrest/file/downloadfile/");
        // A null id returns null. With id abc and extra big, the result is openEndpoint followed
        // by /docrest/file/downloadfile/abc?big, and a blank extra leaves off the query part.
        if (URL == null) {
            return URL;
        }
        if (StringUtils2.isBlank(extra)) {
            sb.append(URL);
        } else {
            sb.append(URL).append("?").append(extra);
        }

        return sb.toString();
    }
}
