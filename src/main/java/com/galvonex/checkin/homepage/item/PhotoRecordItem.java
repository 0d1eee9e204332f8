/*
 * Builds list rows for photo sign records. getItemView obtains and resets the row, writes the
 * address and a tag made from the record type and group name, binds share, click and offline
 * state, and calls bindImages only when photos exist. bindImages builds attachments from key/value
 * pairs or from the comma-separated mac string, shows only the first as a thumbnail with a count
 * badge, and hands every image to PreviewLauncher on tap. The badge view lives in the photo
 * layout's tag so recycled rows reuse it.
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
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.oldversion.SignRecordItem;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

public class PhotoRecordItem extends CheckinRecordViewHelper {
    /**
     * Set once in the constructor and null-checked in the click handler before each preview
     * launch.
     */
    private PreviewLauncher previewLauncher;

    public PhotoRecordItem() {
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
        final List<StatusAttachment> datas = new ArrayList<>();
        // Holds one ImageUrl per attachment, whose thumbnail is also the original URL; the click
        // handler converts this list for the preview.
        final List<ImageUrl> images = new ArrayList<>();
        // Becomes true only in the mac-string branch and tells the adapter which thumbnail mode to
        // use.
        boolean remoteThumbs = false;
        // When pairs exist the mac string is ignored; a pair's key serves as original and middle
        // URL and its value as thumbnail.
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
            // "x,y,z" yields three attachments, and the badge later shows 3.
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

        // Reusing the tagged BadgeView avoids one badge per bind on a recycled row; with at most
        // one image, any badge left from an earlier record is hidden.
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

        // Each bind replaces the shared picGallery field with a fresh grid wrapper over the photo
        // layout.
        picGallery = new AdapterGridLayout(holder.picLayout);
        picGallery.setGravity(21);
        picGallery.setRowSpacing(0);
        picGallery.setItemSize((int) (context.getResources()
                .getDimension(R.dimen.sign_pic_homepage_size)));
        AttachmentAdapter adapter = new AttachmentAdapter(context);
        adapter.setColumnCount(12);
        adapter.setAddIconRes(R.drawable.sign_tip_photo);
        // The adapter gets at most one attachment, so the row shows a single thumbnail whatever
        // the photo count.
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
                    // The tapped cell's tag is the preview's start index; the full images list
                    // goes along so all photos can be browsed.
                    int position = (int) v.getTag();
                    ArrayList<ImageInfo> imageInfos = convertToImageInfos(images);
                    previewLauncher.launchPreview(context, position, imageInfos);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        picGallery.setAdapter(adapter);

    }



    /**
     * Packs the image infos with ImageInfoUtils.toExtraData and starts
     * MultiImageChoosePreviewActivity at the given position, with max 9, extra_all_images false
     * and both bars hidden.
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
        convertView = obtainItemView(context, convertView, parent);

        final RecordViewHolder holder = getHolder(convertView);
        // The row is reset and styled for its position before any value is bound.
        resetItemViews(holder);
        applyItemStyle(position, holder);

        // The placeholder is hidden and the body shown before the null check, so a null record
        // still gets a visible, reset body.
        convertView.findViewById(R.id.ll_item_empty).setVisibility(View.GONE);
        convertView.findViewById(R.id.ll_item).setVisibility(View.VISIBLE);
        if (item == null) {
            return convertView;
        }
        holder.line1Text.setText(item.getAddress());
        // Type 5 selects the inner check-in label and any other value the outer label; a missing
        // group name becomes "" because String.format would print "null", and the template takes
        // type first, then group name.
        String type = item.getType() == 5 ? context.getString(R.string.checkin_type_inner) : context.getString(R.string.checkin_type_outer);
        String groupName = !TextUtils.isEmpty(item.getGroupName()) ? item.getGroupName() : "";
        String tag = String.format(context.getString(R.string.checkin_homepage_photo_item_tag), type, groupName);

        holder.line2Text.setText(tag);
        bindShareButton(holder, position);
        bindItemClick(position, holder);
        bindOfflineState(position, item, holder);

        // Without a mac string and without pairs, bindImages is skipped; this form of the check
        // also tolerates a null pair list.
        if (TextUtils.isEmpty(item.getMac())
                && (item.getItems() == null || item.getItems().size() <= 0)) {
            return convertView;
        }
        bindImages(context, holder, item);

        return convertView;
    }



}
