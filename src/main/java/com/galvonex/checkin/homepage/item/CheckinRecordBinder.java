/*
 * Binds one check-in record row in a list adapter: photos with a count badge and a preview
 * launcher, the expand arrow, offline upload status, content lines and title styling, share,
 * update, and a tap-to-slide gesture on the content block. Each bind method reads a
 * CheckinSignFinalData and a ViewHolder and sets the row's views from it. Clicks go to the
 * ItemActionListener given at construction. One selected row (view, record, position) is shared by
 * every row this binder binds: bindSwipe writes it, and ShareClickListener reads selectedView to
 * slide that row back before sharing.
 */
package com.galvonex.checkin.homepage.item;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.ui.activity.MultiImageChoosePreviewActivity;
import com.melvenix.android.ui.adapter.AttachmentAdapter;
import com.melvenix.android.ui.view.AdapterGridLayout;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.DimenUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.data.CheckinSignFinalData;
import com.galvonex.checkin.geo.CheckinSignHelper;
import com.galvonex.checkin.homepage.CheckinRecordAdapterV1;
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

public abstract class CheckinRecordBinder<T extends CheckinSignFinalData> implements ItemViewDelegate<T> {

    protected Context context;
    /**
     * Base for server-hosted photos. A photo ID is appended to it for the thumbnail and middle
     * URLs, and the ID plus "?big" is appended for the original.
     */
    public String downloadUrl = AppConfig.openEndpoint + "/docrest/file/downloadfile/";
    /**
     * Content view of the row last tapped in bindSwipe. It is package-private because
     * ShareClickListener slides it back before sharing. It is null until the first tap and is
     * never cleared in this class.
     */
    View selectedView;
    private CheckinSignFinalData selectedData;
    /**
     * -1 means no row has been tapped yet. bindSwipe compares this value with the tapped row's
     * position to decide whether an earlier row must be closed first.
     */
    private int selectedPosition = -1;
    private CheckinRecordAdapterV1.ItemActionListener listener;

    /**
     * The listener may be null; each click handler below checks it before calling.
     */
    public CheckinRecordBinder(Context context, List<CheckinSignFinalData> mDatas
            , CheckinRecordAdapterV1.ItemActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // 转换成ImageInfo
    private ArrayList<ImageInfo> convertToImageInfos(
            ArrayList<ImageUrl> imgUrls) {
        // Maps each ImageUrl to an ImageInfo carrying its thumb URL and content type, keeping the
        // same order; an empty list gives an empty list. bindPhotos sets those thumb URLs to the
        // original URLs, so the preview receives full-size addresses.
        ArrayList<ImageInfo> mImageInfos = new ArrayList<ImageInfo>();
        for (int i = 0; i < imgUrls.size(); i++) {
            ImageInfo mImageInfo = new ImageInfo();
            mImageInfo.mUrl = imgUrls.get(i).getThumbUrl();
            mImageInfo.mContentType = imgUrls.get(i).mContentType;
            mImageInfos.add(mImageInfo);
        }
        return mImageInfos;
    }

    /**
     * Photos come from the record's photo attachments when there are any, otherwise from its
     * comma-separated photo ID string; with neither, the photo area is hidden. Only the first
     * photo is shown as a thumbnail, with a count badge when there are more, and tapping it opens
     * a preview holding all of them.
     */
    void bindPhotos(Context context, ViewHolder holder
            , final CheckinSignFinalData data) {
        // With no IDs and no attachments the photo row is hidden, and the expand arrow's
        // visibility is also set here from isCanExpand.
        if (TextUtils.isEmpty(data.getPhotoIds()) && data.getPhotoAttachments().size() <= 0) {
            holder.setVisible(R.id.ll_pic_sign, false);
            holder.setVisible(R.id.fl_expand, data.isCanExpand());
        } else {
            holder.setVisible(R.id.ll_pic_sign, true);
            final List<StatusAttachment> attachments = new ArrayList<StatusAttachment>();
            final List<ImageUrl> imageUrls = new ArrayList<ImageUrl>();
            // Tells AttachmentAdapter whether thumbnails are remote. It stays true for the ID path
            // and is cleared for attachments, which carry their own URLs.
            boolean isRemoteThumbs = true;
            if (data.getPhotoAttachments()
                    != null && data.getPhotoAttachments().size() > 0) {
                for (CheckinSignFinalData.PhotoAttachment pic : data.getPhotoAttachments()) {
                    StatusAttachment attachment = new StatusAttachment();
                    attachment.setType(StatusAttachment.AttachmentType.IMAGE);
                    attachment.setmBmiddleUrl(pic.getOriginalUrl());
                    attachment.setOriginalUrl(pic.getOriginalUrl());
                    attachment.setThumbUrl(pic.getThumbUrl());

                    attachments.add(attachment);

                    // The preview list uses the original URL for both fields, so
                    // convertToImageInfos later hands full-size URLs to the viewer.
                    ImageUrl imageUrl = new ImageUrl(attachment.getOriginalUrl());
                    imageUrl.setThumbUrl(attachment.getOriginalUrl());
                    imageUrls.add(imageUrl);
                }
                isRemoteThumbs = false;
            } else {
                // Example: "a1,b2" yields two attachments, in that order.
                String[] picIds = data.getPhotoIds().split(",");
                for (String imageId : picIds) {
                    StatusAttachment attachment = new StatusAttachment();
                    attachment.setType(StatusAttachment.AttachmentType.IMAGE);
                    attachment.setServiceID(imageId);
                    // 本地图片直接使用路径，否则拼接下载地址
                    if (imageId.contains
                            (Environment.getExternalStorageDirectory().getAbsolutePath())) {
                        attachment.setmBmiddleUrl(imageId);
                        attachment.setOriginalUrl(imageId);
                        attachment.setThumbUrl(imageId);
                    } else {
                        // For the ID "abc", the thumb and middle URLs are downloadUrl + "abc" and
                        // the original URL is downloadUrl + "abc?big".
                        attachment.setmBmiddleUrl(downloadUrl + imageId);
                        attachment.setOriginalUrl(downloadUrl + imageId + "?big");
                        attachment.setThumbUrl(downloadUrl + imageId);
                    }

                    attachments.add(attachment);

                    ImageUrl imageUrl = new ImageUrl(attachment.getOriginalUrl());
                    imageUrl.setThumbUrl(attachment.getOriginalUrl());
                    imageUrls.add(imageUrl);
                }
            }

            // The badge is cached in the photo layout's tag, so a recycled row reuses one
            // BadgeView instead of stacking new ones. With three photos it shows "3"; with one
            // photo any cached badge is hidden.
            if (attachments.size() > 1) {
                BadgeView badgeView = (BadgeView) holder.getView(R.id.ll_pic_sign).getTag();
                if (null == badgeView) {
                    badgeView = new BadgeView(context, holder.getView(R.id.ll_pic_sign));
                    holder.getView(R.id.ll_pic_sign).setTag(badgeView);
                }
                badgeView.setBadgePosition(4);
                badgeView.setText(String.valueOf(attachments.size()));
                badgeView.showWithBackground(2, R.drawable.bg_signrecord_picnum);
            } else {
                BadgeView badgeView = (BadgeView) holder.getView(R.id.ll_pic_sign).getTag();
                if (null != badgeView) {
                    badgeView.hide();
                }
            }
            // A new grid wrapper is built around the same LinearLayout on every bind. Its item
            // size comes from the sign_pic_homepage_size dimension.
            AdapterGridLayout picGallery = new AdapterGridLayout
                    ((LinearLayout) holder.getView(R.id.ll_pic_sign));
            picGallery.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            picGallery.setRowSpacing(0);
            float pic_item_size = context.getResources().
                    getDimension(R.dimen.sign_pic_homepage_size);
            picGallery.setItemSize((int) pic_item_size);
            AttachmentAdapter adapter = new AttachmentAdapter(context);
            adapter.setColumnCount(12);
            adapter.setAddIconRes(R.drawable.sign_tip_photo);
            // 只展示第一张图片
            if (attachments.size() > 0) {
                ArrayList<StatusAttachment> firstAttachments = new ArrayList<StatusAttachment>();
                firstAttachments.add(attachments.get(0));
                adapter.setAttachments(firstAttachments);
            }
            adapter.setRemoteThumbs(isRemoteThumbs);
            adapter.setHideAddButton(true);

            picGallery.setItemClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);

                    // The preview starts at the index read from the clicked view's tag, while its
                    // data holds every photo of the record, not only the one shown.
                    int position = (Integer) view.getTag();
                    // 转换成ImageInfo
                    ArrayList<ImageInfo> imgInfos = convertToImageInfos(
                            (ArrayList<ImageUrl>) imageUrls);

                    // Extras limit the preview to this record's images (extra_all_images false),
                    // set max to 9 and hide both the title bar and the bottom bar.
                    Intent intent = new Intent(context, MultiImageChoosePreviewActivity.class);
                    intent.putExtra("datas",
                            ru.truba.touchgallery.utils.ImageInfoUtils.toExtraData(imgInfos));
                    intent.putExtra("position", position);
                    intent.putExtra("extra_all_images", false);
                    intent.putExtra("max", 9);
                    intent.putExtra("bottombarhide", true);
                    intent.putExtra("titlebarhide", true);
                    context.startActivity(intent);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            picGallery.setAdapter(adapter);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the arrow's space in the layout. The listener is set only
     * when the row can expand, and it passes the record and its position to onItemClick.
     */
    void bindExpand(ViewHolder holder, final int position, final CheckinSignFinalData data) {
        boolean canExpand = data.isCanExpand();
        holder.getView(R.id.fl_expand).setVisibility(canExpand ? View.VISIBLE : View.INVISIBLE);
        if (canExpand) {
            holder.setOnClickListener(R.id.fl_expand, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (null != listener) {
                        listener.onItemClick(v, data, position);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * Three states: offline and uploading shows the progress bar; offline and idle shows the
     * offline icon; otherwise the whole status frame is hidden.
     */
    void bindOfflineStatus(ViewHolder holder, final int position, final CheckinSignFinalData data) {
        if (data.isSignOffline() && data.isUploading()) {
            holder.setVisible(R.id.fl_status, true);
            holder.setVisible(R.id.iv_offline, false);
            holder.setVisible(R.id.progress_bar, true);
        } else if (data.isSignOffline() && !data.isUploading()) {
            holder.setVisible(R.id.fl_status, true);
            holder.setVisible(R.id.iv_offline, true);
            holder.setVisible(R.id.progress_bar, false);
        } else {
            holder.setVisible(R.id.fl_status, false);
            holder.setVisible(R.id.iv_offline, false);
            holder.setVisible(R.id.progress_bar, false);
        }
        // Reads back the visibility set just above, so the tap listener is attached only in the
        // offline-and-idle state. A tap is tracked and reports the row's position to
        // onOfflineUpload.
        if (holder.getView(R.id.iv_offline).getVisibility() == View.VISIBLE) {
            holder.setOnClickListener(R.id.fl_status, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    SigninEventTracker.trackSigninRecordClick();
                    if (null != listener) {
                        listener.onOfflineUpload(v, position);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * Sharing is handled by ShareClickListener. It receives this binder so it can slide back the
     * selected row and use the binder's context.
     */
    void bindShare(ViewHolder holder
            , final CheckinSignFinalData data) {
        holder.setOnClickListener(R.id.rl_sign_share, new ShareClickListener(this, data));
    }

    /**
     * The content and share areas are shown when at least one line has text and hidden when both
     * lines are empty. The title is always set, trimmed by CheckinSignHelper.trimAfterParenthesis.
     */
    void bindContent(ViewHolder holder, String title, String line1, String line2) {
        if (!TextUtils.isEmpty(line1) || !TextUtils.isEmpty(line2)) {
            holder.setVisible(R.id.rl_sign_content, true);
            holder.setVisible(R.id.rl_sign_share, true);
            holder.setText(R.id.tv_line_1, line1);
            holder.setText(R.id.tv_line_2, line2);
        } else if (TextUtils.isEmpty(line1) && TextUtils.isEmpty(line2)) {
            holder.setVisible(R.id.rl_sign_content, false);
            holder.setVisible(R.id.rl_sign_share, false);
        }

        holder.setText(R.id.tv_point_title, CheckinSignHelper.trimAfterParenthesis(title));
    }

    /**
     * A highlighted record gets the focus backgrounds and fc6 colours throughout. Otherwise the
     * title style is chosen in this order: a point title gets blue solid; a missing time or
     * feature gets grey solid; anything else gets a grey border with fc17 text. Each branch sets
     * every one of these properties, so a recycled row drops its previous style.
     */
    void bindHighlight(ViewHolder holder, CheckinSignFinalData data) {
        if (data.isHighLight()) {
            holder.setTextColor(R.id.tv_line_1, AppUtils.getColorById(R.color.fc6));
            holder.setTextColor(R.id.tv_line_2, AppUtils.getColorById(R.color.fc6));
            holder.setBackgroundRes(R.id.rl_sign_share, R.drawable.bg_signrecord_sharelayout_firstitem);
            holder.setBackgroundRes(R.id.rl_sign_content, R.drawable.checkin_item_focus_bg);
            holder.setImageResource(R.id.iv_share_icon, R.drawable.checkin_record_share_first);
            holder.setBackgroundRes(R.id.tv_point_title, R.drawable.checkin_point_title_white_border);
            holder.setTextColor(R.id.tv_point_title, AppUtils.getColorById(R.color.fc6));
        } else {
            holder.setTextColor(R.id.tv_line_1, AppUtils.getColorById(R.color.fc2));
            holder.setTextColor(R.id.tv_line_2, AppUtils.getColorById(R.color.fc3));
            holder.setBackgroundRes(R.id.rl_sign_share, R.drawable.bg_signrecord_outerlayout);
            holder.setBackgroundRes(R.id.rl_sign_content, R.drawable.checkin_item_normal_bg);
            holder.setImageResource(R.id.iv_share_icon, R.drawable.checkin_record_share);
            if (data.isPointTitle()) {
                holder.setBackgroundRes(R.id.tv_point_title, R.drawable.checkin_point_title_blue_solid);
                holder.setTextColor(R.id.tv_point_title, AppUtils.getColorById(R.color.fc6));
            } else if (TextUtils.isEmpty(data.getTime()) || TextUtils.isEmpty(data.getFeature())) {
                holder.setBackgroundRes(R.id.tv_point_title, R.drawable.checkin_point_title_gray_solid);
                holder.setTextColor(R.id.tv_point_title, AppUtils.getColorById(R.color.fc6));
            } else {
                holder.setBackgroundRes(R.id.tv_point_title, R.drawable.checkin_point_title_gray_border);
                holder.setTextColor(R.id.tv_point_title, AppUtils.getColorById(R.color.fc17));
            }
        }
        //是否显示 无需考勤图标
        if (data.isNoWork()) {
            // A no-work record hides the title badge entirely, whatever style was chosen above.
            holder.setVisible(R.id.tv_point_title, false);
        } else {
            holder.setVisible(R.id.tv_point_title, true);
        }

        //是昨日补签显示
        if (data.isYesterdaySign()) {
            // The yesterday tag is hidden in the else branch, so a recycled row does not keep it.
            holder.setVisible(R.id.tv_yesterday, true);
        } else {
            holder.setVisible(R.id.tv_yesterday, false);
        }
    }

    /**
     * Tapping the title passes the title view itself to onShareItem, along with the position and
     * the record.
     */
    void bindPointTitle(ViewHolder holder, final int position, final CheckinSignFinalData data) {
        holder.setOnClickListener(R.id.tv_point_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null != listener) {
                    listener.onShareItem(position, holder.getView(R.id.tv_point_title), data);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Tapping the content block toggles a slide. A closed row moves right by an offset derived
     * from 52; an open row returns to 0. Both moves take 500 ms. The record's turnRight flag holds
     * the open state, so the next tap knows which way to go. Tapping a different row first closes
     * the previously selected one, so at most one row set through this path stays open.
     */
    void bindSwipe(final ViewHolder holder, final int position, final CheckinSignFinalData record) {
        holder.setOnClickListener(R.id.rl_sign_content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // 点击了另一条记录时，先收回之前展开的记录
                if (selectedPosition != position) {
                    if (selectedPosition != -1) {
                        // Only an open previous row is animated back. Its flag is cleared so a
                        // later bind or tap treats it as closed.
                        if (selectedData.isTurnRight()) {
                            selectedData.setTurnRight(false);
                            float deltaX3 = selectedView.getTranslationX();
                            // The values current, 0, 0 animate to 0 and hold there.
                            ObjectAnimator selectedAnimator3 = ObjectAnimator.ofFloat(selectedView,
                                    "translationX", deltaX3, 0,
                                    0.0f);
                            selectedAnimator3.setDuration(500);
                            selectedAnimator3.start();
                        }
                    }
                    selectedView = v;
                    selectedPosition = position;
                    selectedData = record;
                }

                // With a null record there is no flag to toggle, so the tap only updates the
                // selection.
                if (null == record) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                if (record.isTurnRight()) {
                    record.setTurnRight(false);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationX"
                            , v.getTranslationX(), 0, 0.0f);
                    animator.setDuration(500);
                    animator.start();
                } else {
                    record.setTurnRight(true);
                    float startX = v.getTranslationX();
                    // The offset in pixels is computed from 52 by DimenUtils.dip2px with the
                    // application context, then held at the end of the animation.
                    int offset = DimenUtils.dip2px(MelvenixApplication.getAppContext(), 52f);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationX",
                            startX
                            , offset, offset);
                    animator.setDuration(500);
                    animator.start();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * GONE removes the update link from the layout when updates are not supported. Otherwise a tap
     * sends the position and the record to onRecordClick.
     */
    void bindUpdate(ViewHolder holder, final int position, final CheckinSignFinalData data) {
        boolean supportUpdate = data.isSupportUpdate();
        holder.getView(R.id.tv_update_record).setVisibility(supportUpdate ? View.VISIBLE : View.GONE);
        if (supportUpdate) {
            holder.setOnClickListener(R.id.tv_update_record, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (null != listener) {
                        listener.onRecordClick(position, data);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }
}
