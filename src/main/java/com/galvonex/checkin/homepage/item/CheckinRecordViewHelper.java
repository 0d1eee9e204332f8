/*
 * Binds check-in record rows for an adapter that reuses convert views. obtainItemView inflates the
 * row layout once and stores a RecordViewHolder in its tag, and getHolder reads that holder back
 * on later binds. The bind methods restyle the row by position, with row 0 drawn as the first
 * record, and attach click handlers that track and log the tap before forwarding it to callbacks
 * set through the three setters. Those callbacks must be set before a row can be tapped, because
 * the handlers call them without a null check. resetItemViews clears the offline, photo and badge
 * views before reuse.
 */
package com.galvonex.checkin.homepage.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.ui.view.AdapterGridLayout;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.SigninEventTracker;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.oldversion.SignRecordItem;
import com.galvonex.logsdk.Logger;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

public abstract class CheckinRecordViewHelper {

    /**
     * Caches the row's child views so that binding does not repeat findViewById; createHolder
     * fills it once per row view.
     */
    public static class RecordViewHolder {
        public TextView textLine1; // 文字第一行
        public TextView line1Text; // 第一行
        public TextView line2Text; // 文字第二行
        public TextView iconText; // 首条记录图标
        public TextView iconNotNewText; // 非首条记录图标
        public RelativeLayout itemLayout; // 外圈用于改变外圈背景
        public RelativeLayout shareLayout; // 分享布局
        public ImageView shareIcon; // 分享图标
        public LinearLayout picLayout; // 图片布局
        public ImageView offlineIcon;// 是否离线标志图
        public ProgressBar progressBar;
    }

    public String downloadUrl = AppConfig.openEndpoint + "/docrest/file/downloadfile/";
    public AdapterGridLayout picGallery = null;
    private OnItemClickListener itemClickListener = null;
    private OnShareClickListener shareClickListener = null;
    private OnOfflineClickListener offlineClickListener = null;
    private boolean disabled = false; // false 可以点击 true不能点击

    /**
     * Looks up each child by ID in the inflated row. A view missing from the layout leaves its
     * field null.
     */
    public RecordViewHolder createHolder(View itemView) {
        RecordViewHolder holder = new RecordViewHolder();

        holder.textLine1 = (TextView) itemView.findViewById(R.id.text_line_1);
        holder.line1Text = (TextView) itemView.findViewById(R.id.tv_line_1);
        holder.line2Text = (TextView) itemView.findViewById(R.id.tv_line_2);
        holder.iconText = (TextView) itemView.findViewById(R.id.im_icon);
        holder.iconNotNewText = (TextView) itemView.findViewById(R.id.im_icon_not_new);
        holder.itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        holder.shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_share);
        holder.shareIcon = (ImageView) itemView.findViewById(R.id.iv_share_icon);
        holder.picLayout = (LinearLayout) itemView.findViewById(R.id.ll_pic_sign);
        holder.offlineIcon = (ImageView) itemView.findViewById(R.id.im_offline_icon);
        holder.progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        return holder;
    }

    /**
     * Valid only for views returned by obtainItemView, which stores the holder in the tag; a tag
     * of any other type makes the cast fail.
     */
    public RecordViewHolder getHolder(View itemView) {
        return (RecordViewHolder) itemView.getTag();
    }

    /**
     * Reuses convertView when one is given. Otherwise it inflates checkin_record_item without
     * attaching it to root and tags it with a new holder, so the holder is built once per row
     * view.
     */
    public View obtainItemView(Context context, View convertView, ViewGroup root) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.checkin_record_item, root, false);
            convertView.setTag(createHolder(convertView));
        }

        return convertView;
    }

    /**
     * 绑定点击事件
     */
    public void bindItemClick(final int position, final RecordViewHolder holder) {
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // While disabled is true, a tap does nothing beyond the instrumentation calls.
                if (disabled) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                SigninEventTracker.trackSigninRecordClick();
                Logger.saveLogByType("checkin", "\u9996\u9875\u70b9\u51fb \u5217\u8868\uff1a" + position);
                // The position is captured at bind time, so the callback receives the index the
                // row had when it was last bound.
                itemClickListener.onItemClick(v, position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 第一条记录与其他记录颜色不同
     */
    public void applyItemStyle(int position, RecordViewHolder holder) {
        // Row 0 shows the first-record icon with fc6 text on its own background; every other row
        // shows the other icon with fc2 text. Both branches set every field, so a reused row drops
        // its old style.
        if (position == 0) {
            holder.iconText.setVisibility(View.VISIBLE);
            holder.iconNotNewText.setVisibility(View.GONE);
            holder.line1Text.setTextColor(MelvenixApplication.getAppContext()
                    .getResources().getColor(R.color.fc6));
            holder.line2Text.setTextColor(MelvenixApplication.getAppContext()
                    .getResources().getColor(R.color.fc6));
            holder.itemLayout.setBackgroundResource(
                    R.drawable.bg_signrecord_firstitemlayout); // 绑定第一条记录的背景
        } else {
            holder.iconText.setVisibility(View.GONE);
            holder.iconNotNewText.setVisibility(View.VISIBLE);
            holder.line1Text.setTextColor(MelvenixApplication.getAppContext()
                    .getResources().getColor(R.color.fc2));
            holder.line2Text.setTextColor(MelvenixApplication.getAppContext()
                    .getResources().getColor(R.color.fc2));
            holder.itemLayout.setBackgroundResource(
                    R.drawable.bg_signrecord_outerlayout); // 绑定其他条记录的背景
        }
    }

    /**
     * 绑定离线状态
     */
    public void bindOfflineState(final int position, SignRecordItem record, RecordViewHolder holder) {
        // The record's isOutOfRange flag is treated as offline and isSelected as uploading, as the
        // log line labels them. Offline and uploading shows the progress bar; offline and idle
        // shows the offline icon; otherwise neither is shown.
        Logger.info("CheckinBaseItemView", position + " isSignOffline: " + record.isOutOfRange() +
                " isUploading: " + record.isSelected());
        if (record.isOutOfRange() && record.isSelected()) {
            holder.offlineIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        } else if (record.isOutOfRange() && !record.isSelected()) {
            holder.offlineIcon.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.offlineIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }

        // The listener is attached in every state, but a GONE icon receives no taps, so it fires
        // only in the offline-and-idle state.
        holder.offlineIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                SigninEventTracker.trackSigninRecordClick();

                Logger.info("checkin", "\u9996\u9875\u70b9\u51fb \u79bb\u7ebf\u6807\u5fd7");
                offlineClickListener.onOfflineClick(v, position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 绑定分享按钮
     */
    public void bindShareButton(RecordViewHolder holder, final int position) {
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SigninEventTracker.trackSigninRecordShare();
                // 分享按钮回调
                shareClickListener.onShareClick(v, position);
                Logger.saveLogByType("checkin", "\u9996\u9875\u70b9\u51fb \u5206\u4eab");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Row 0 gets the first-item share background and icon and the other rows get the plain
        // ones, matching applyItemStyle.
        if (position != 0) {
            holder.shareLayout
                    .setBackgroundResource(R.drawable.bg_signrecord_sharelayout); // 分享布局的背景
            holder.shareIcon
                    .setImageResource(R.drawable.checkin_record_share); // 分享图标
        } else {
            holder.shareLayout
                    .setBackgroundResource(R.drawable.bg_signrecord_sharelayout_firstitem); // 分享布局的背景
            holder.shareIcon
                    .setImageResource(R.drawable.checkin_record_share_first); // 分享图标
        }
    }

    /**
     * Reset item views
     */
    public void resetItemViews(RecordViewHolder holder) {
        // set offline icon gone
        holder.offlineIcon.setVisibility(View.GONE);
        // The badge cached in the photo layout's tag is hidden too, because a recycled view keeps
        // its tag.
        holder.picLayout.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);

        BadgeView badgeView = (BadgeView) holder.picLayout.getTag();
        if (null != badgeView) {
            badgeView.hide();
        }
    }

    /**
     * 用于itemView的点击事件回调
     */
    public interface OnItemClickListener {
        void onItemClick(View clickView, int position);
    }

    /**
     * 设置监听点击item事件
     */
    public void setItemClickCallback(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * 用于点击离线标志的监听
     */
    public interface OnOfflineClickListener {
        void onOfflineClick(View clickView, int position);
    }

    /**
     * 设置监听点击离线图标事件
     */
    public void setOfflineClickCallback(OnOfflineClickListener onOfflineClickListener) {
        this.offlineClickListener = onOfflineClickListener;
    }

    /**
     * 用于分享的监听
     */
    public interface OnShareClickListener {
        void onShareClick(View clickView, int position);
    }

    /**
     * 设置监听点击分享事件
     */
    public void setShareClickCallback(OnShareClickListener onShareClickListener) {
        this.shareClickListener = onShareClickListener;
    }

    /**
     * 转换成ImageInfo
     */
    public ArrayList<ImageInfo> convertToImageInfos(
            List<? extends StatusAttachment> imgUrls) {
        // Copies each attachment's thumb URL and content type, keeping the order; an empty list
        // gives an empty result.
        ArrayList<ImageInfo> mImageInfos = new ArrayList<ImageInfo>();
        for (int i = 0; i < imgUrls.size(); i++) {
            ImageInfo mImageInfo = new ImageInfo();
            mImageInfo.mUrl = imgUrls.get(i).getThumbUrl();
            mImageInfo.mContentType = imgUrls.get(i).mContentType;
            mImageInfos.add(mImageInfo);
        }
        return mImageInfos;
    }
}
