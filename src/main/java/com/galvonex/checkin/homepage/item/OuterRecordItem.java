/*
 * Builds list rows for old-style sign records. getItemView obtains or recycles the row through the
 * helper, resets and styles it, and fills address, group tag, share button, click handling and
 * offline state. It calls bindImages only when the record carries photos. bindImages turns either
 * the record's key/value pairs or its comma-separated mac string into attachments, shows one
 * thumbnail with a count badge, and on tap PreviewLauncher opens a preview of all the images. The
 * badge is cached as the photo layout's tag across recycled rows.
 */
package com.galvonex.checkin.homepage.item;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.ui.activity.MultiImageChoosePreviewActivity;
import com.melvenix.android.ui.adapter.AttachmentAdapter;
import com.melvenix.android.ui.view.AdapterGridLayout;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.oldversion.SignRecordItem;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

public class OuterRecordItem extends CheckinRecordViewHelper {
    /**
     * Created once in the constructor; the click handler checks it for null before launching.
     */
    private PreviewLauncher previewLauncher;

    public OuterRecordItem() {
        previewLauncher = new PreviewLauncher();
    }

    private void bindImages(final Context context, CheckinRecordViewHelper.RecordViewHolder holder, SignRecordItem item) {

        if (TextUtils.isEmpty(item.getMac())
                && item.getItems().size() <= 0) {
            holder.picLayout.setVisibility(View.GONE);
            return;
        } else {
            holder.picLayout.setVisibility(View.VISIBLE);
        }
        // datas feeds the grid and the badge count; images gets one ImageUrl per attachment, using
        // the original URL as both full and thumbnail address, and is what the preview receives.
        final List<StatusAttachment> datas = new ArrayList<>();
        final List<StatusAttachment> images = new ArrayList<>();
        // Stays false in the pair branch and becomes true once any entry of the mac string is
        // processed; it is then passed to the adapter.
        boolean remoteThumbs = false;
        // Pairs take precedence over the mac string: each key is the full and middle URL, and each
        // value is the thumbnail.
        if (item.getItems() != null && item.getItems().size() > 0) {

            for (SignRecordItem.TextPair itm : item.getItems()) {
                StatusAttachment attachment = new StatusAttachment();
                attachment.setType(StatusAttachment.AttachmentType.IMAGE);

                attachment.setmBmiddleUrl(itm.getKey());
                attachment.setOriginalUrl(itm.getKey());
                attachment.setThumbUrl(itm.getValue());
                datas.add(attachment);
                ImageUrl image = new ImageUrl(
                        attachment.getOriginalUrl());
                image.setThumbUrl(attachment.getOriginalUrl());
                images.add(image);
            }
        } else {
            // Each comma-separated entry becomes one attachment, so "a,b" yields two attachments
            // and a badge reading 2.
            String[] picStreamAry = item.getMac().split(",");
            for (String curStream : picStreamAry) {
                StatusAttachment attachment = new StatusAttachment();
                attachment.setType(StatusAttachment.AttachmentType.IMAGE);

                attachment.setServiceID(curStream);
                // Local file paths are used directly; anything else is a server file id
                if (curStream.contains(Environment.getExternalStorageDirectory()
                        .getAbsolutePath())) {
                    attachment.setmBmiddleUrl(curStream);
                    attachment.setOriginalUrl(curStream);
                    attachment.setThumbUrl(curStream);
                } else {
                    // A server id "abc" gives middle and thumbnail URLs of downloadUrl+"abc" and
                    // an original URL of downloadUrl+"abc?big".
                    attachment.setmBmiddleUrl(downloadUrl
                            + curStream
                    );
                    attachment
                            .setOriginalUrl(downloadUrl
                                    + curStream
                                    + "?big");
                    attachment
                            .setThumbUrl(downloadUrl
                                    + curStream
                    );
                }
                datas.add(attachment);
                ImageUrl image = new ImageUrl(
                        attachment.getOriginalUrl());
                image.setThumbUrl(attachment.getOriginalUrl());
                images.add(image);
                remoteThumbs = true;
            }
        }

        // The badge is kept in the layout's tag so a recycled row reuses one BadgeView instead of
        // adding another. With one image or none, a badge left from an earlier row is hidden so a
        // stale count does not show.
        if (datas.size() > 1) {
            BadgeView numberView = (BadgeView) holder.picLayout.getTag();
            if (numberView == null) {
                numberView = new BadgeView(context, holder.picLayout);
                holder.picLayout.setTag(numberView);
            }
            numberView
                    .setBadgePosition(4);
            numberView.setText(String.valueOf(datas.size()));
            numberView.showWithBackground(
                    2,
                    R.drawable.bg_signrecord_picnum);
        } else {
            BadgeView numberView = (BadgeView) holder.picLayout.getTag();
            if (numberView != null) {
                numberView.hide();
            }
        }

        // A new grid wrapper is built on every bind and stored in the shared picGallery field,
        // replacing the previous one.
        picGallery = new AdapterGridLayout(holder.picLayout);
        picGallery.setGravity(21);
        picGallery.setRowSpacing(0);
        picGallery.setItemSize((int) (context.getResources()
                .getDimension(R.dimen.sign_pic_homepage_size)));
        AttachmentAdapter adapter = new AttachmentAdapter(context);
        adapter.setColumnCount(12);
        adapter.setAddIconRes(R.drawable.sign_tip_photo);
        // Only the first attachment becomes a thumbnail; the badge carries the total and the
        // preview gets every image.
        ArrayList<StatusAttachment> picDatas = new ArrayList<>();
        if (datas.size() > 0) {
            picDatas.add(datas.get(0));
        }
        adapter.setAttachments(picDatas);
        adapter.setRemoteThumbs(remoteThumbs);
        adapter.setHideAddButton(true);
        picGallery.setItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (previewLauncher != null) {
                    // The clicked cell's tag is read as the start index, while the whole images
                    // list is converted so the preview can page through all photos.
                    int position = (int) v.getTag();
                    ArrayList<ImageInfo> imageInfos = convertToImageInfos(images);
                    previewLauncher.launchPreview(context, position, imageInfos);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        picGallery.setAdapter(adapter);

    }


    private void bindTitle(final SignRecordItem item, final CheckinRecordViewHelper.RecordViewHolder holder) {
        String groupName = item.getGroupName();
        String groupId = item.getGroupId();

        String tag;
        if (TextUtils.isEmpty(groupId)) {
            tag = String.format(AppUtils.getString2(R.string.checkin_homepage_outer_item_tag_1), groupName);
        } else {
            tag = String.format(AppUtils.getString2(R.string.checkin_homepage_outer_item_tag), groupName, groupId);
        }
        holder.line2Text.setText(tag);
    }

    /**
     * Starts MultiImageChoosePreviewActivity with the images packed by ImageInfoUtils.toExtraData,
     * the start position and fixed extras: max 9, extra_all_images false, and both bars hidden.
     */
    private class PreviewLauncher {
        public void launchPreview(Context context, int position, ArrayList<ImageInfo> imageInfos) {
            Intent intent = new Intent(context,
                    MultiImageChoosePreviewActivity.class);
            intent.putExtra("datas", ru.truba.touchgallery.utils.ImageInfoUtils.toExtraData(imageInfos));
            intent.putExtra("position", position);
            intent.putExtra("extra_all_images", false);
            intent.putExtra("max", 9);
            intent.putExtra("bottombarhide", true);
            intent.putExtra("titlebarhide", true);
            context.startActivity(intent);
        }
    }


    public View getItemView(final Context context, View convertView,
                            ViewGroup parent, int position, final SignRecordItem item) {
        // Reset and position styling run before any field is bound, so the record's values are
        // written last.
        convertView = obtainItemView(context, convertView, parent);
        final RecordViewHolder holder = getHolder(convertView);
        resetItemViews(holder);
        applyItemStyle(position, holder);

        // The empty placeholder is hidden and the item body shown even for a null record, which
        // returns right after the reset.
        convertView.findViewById(R.id.ll_item_empty).setVisibility(View.GONE);
        convertView.findViewById(R.id.ll_item).setVisibility(View.VISIBLE);
        if (item == null) {
            return convertView;
        }

        holder.line1Text.setText(item.getAddress());
        bindTitle(item, holder);
        bindShareButton(holder, position);
        bindItemClick(position, holder);
        bindOfflineState(position, item, holder);

        // A record with neither a mac string nor pairs skips bindImages; this check also covers a
        // null pair list.
        if (TextUtils.isEmpty(item.getMac())
                && (item.getItems() == null || item.getItems().size() <= 0)) {
            return convertView;
        }
        bindImages(context, holder, item);

        return convertView;
    }



}
