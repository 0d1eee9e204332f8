/*
 * Binds a feed of DailyBestFragmentEntity articles into one of three row layouts chosen per item.
 * getItemType picks the layout from displayMode and from the item's type and image count, and
 * onViewHolderCreate inflates the matching holder. onViewHolderBind then fills it with cover or
 * thumbnail images, title, read count, source with publish time, and video or live badges. Every
 * layout's row opens the article's href on click, after a double-click check and a tracking event.
 * The field imageIndex is shared across binds and, together with each item's pageSize, assigns one
 * of ten placeholder covers to articles without images, so the assignment depends on the order
 * rows are bound.
 */
package com.aldemex.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.eas.eclite.ui.utils.TimeFormatUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.bean.DailyBestFragmentEntity;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.view.powerRecyclerView.PowerAdapter;
import com.aldemex.ui.view.powerRecyclerView.PowerHolder;

import app.util2.Logger;

import java.util.HashMap;
import java.util.Random;

public class PicTextFGAdapter extends PowerAdapter<DailyBestFragmentEntity> {


    private Context context;
    /**
     * 1 puts every row in the text layout; any other value lets getItemType pick by content.
     */
    private int displayMode = 1;
    /**
     * Ten placeholder covers. An item's pageSize, once assigned, indexes this array, so it must
     * stay within 0 to 9.
     */
    private int[] placeholderIcons = {R.drawable.new0, R.drawable.new1, R.drawable.new2, R.drawable.new3, R.drawable.new4, R.drawable.new5
            , R.drawable.new6, R.drawable.new7, R.drawable.new8, R.drawable.new9};
    /**
     * Rotating index into placeholderIcons, shared by all binds; advanced after each live-layout
     * bind and wrapped to 0 once it passes 9.
     */
    private int imageIndex = 0;
    /**
     * Appended as a query parameter to image URLs that already carry a query string.
     */
    private String ticket = "";

    public PicTextFGAdapter(Context context, String ticket) {
        this.context = context;
        new Random();
        this.ticket = ticket;
    }

    @Override
    public void onViewHolderBind(PowerHolder<DailyBestFragmentEntity> holder, final int position) {
        final DailyBestFragmentEntity item = dataList.get(position);
        // The first ten positions pin the index to the position; later positions take whatever
        // value earlier binds left.
        if (position < 10) {
            imageIndex = position;
        }
        // 1000 marks an item that has no placeholder icon assigned yet
        if (dataList.get(position).getPageSize() == 1000) {
            // The index is written back into the item, so a rebound row keeps the same
            // placeholder. Example with live-layout rows bound 0 to 11 in order: positions 0 to 9
            // get indexes 0 to 9, the wrap after position 9 resets the index, and positions 10 and
            // 11 get 0 and 1.
            dataList.get(position).setPageSize(imageIndex);

        }
        if (holder instanceof LiveItemHolder) {
            final LiveItemHolder liveItemHolder = (LiveItemHolder) holder;
            liveItemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every exit from this handler, early returns included, calls onClickEventExit
                    // to pair with the onClickEventEnter made here.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (MediaUtils.isFastDoubleClick()) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    // A row without an href does nothing on click: no tracking and no navigation.
                    if (TextUtils.isEmpty(item.getHref())) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    HashMap<String,String> map = new HashMap<>();
                    map.put("文章标题",item.getText());
                    map.put("所属板块",item.getHref());
                    // Records the article's title and href under the article-click event before
                    // navigating.
                    SigninEventTracker.trackWithParams(context,"find_moredynamic_article",map);


                    Logger.info("onViewHolderBind weiboUrl", item.getHref());
                    // An href already containing "ticket" opens in a plain web view with the
                    // title; any other href goes through openMenuUrl with a fixed id.
                    if (item.getHref().contains("ticket")) {
                        MessageTextUtils.openWebView(context, item.getHref(), item.getText());
                    } else {
                        LightAppNavigator.openMenuUrl((Activity) context, "10138", item.getText(), item.getHref());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            if (item.getImages() != null && item.getImages().size() > 0) {
                // A URL with no query string loads as is; one with a query string gets the ticket
                // as another parameter, so "a.jpg?w=1" becomes "a.jpg?w=1&ticket=" followed by the
                // ticket.
                if (!item.getImages().get(0).contains("?")) {
                    ImageLoaderUtils.loadRoundedCorners(context, item.getImages().get(0), liveItemHolder.coverView, R.drawable.hp_banner_bg, false, 8);
                } else {
                    ImageLoaderUtils.loadRoundedCorners(context, item.getImages().get(0) + "&ticket=" + ticket, liveItemHolder.coverView, R.drawable.hp_banner_bg, false, 8);

                }
            } else {
                // With no images, the cover falls back to the placeholder whose index was stored
                // in pageSize above.
                Logger.error("melvenix", "当前的imageps---" + imageIndex + "----text---" + item.getPageSize());
                /**默认新图使用*/
                if (item.getPageSize() == 1000) {
                    liveItemHolder.coverView.setImageDrawable(context.getResources().getDrawable(placeholderIcons[0]));
                } else {
                    liveItemHolder.coverView.setImageDrawable(context.getResources().getDrawable(placeholderIcons[item.getPageSize()]));
                }

            }
            // Only live-layout binds advance the shared index; the text and three-image layouts
            // leave it unchanged.
            if (++imageIndex > 9) {
                imageIndex = 0;
            }

            if (!StringUtils2.isEmpty(item.getText())) {
                liveItemHolder.titleView.setText(item.getText());
            }

            // Set on every bind, unlike the title and time, which are set only when their values
            // are present.
            liveItemHolder.readView.setText(item.getRead() + "");
            if (!StringUtils2.isEmpty(item.getPublishTime()) && !StringUtils2.isEmpty(item.getCate())) {
                // A publish time containing "-" is shown as already formatted. Otherwise it must
                // be a number: it is parsed to long and formatted, and a non-numeric value throws
                // NumberFormatException.
                if (item.getPublishTime().contains("-")) {
                    liveItemHolder.provenanceTimeView.setText(item.getCate() + "  " + item.getPublishTime());

                } else {
                    String time = TimeFormatUtils.formatTime(Long.parseLong(item.getPublishTime()));
                    liveItemHolder.provenanceTimeView.setText(item.getCate() + "  " + time);
                }
            }
            // Clearing first matters because holders are recycled: a filter set for a video or
            // live row would otherwise stay on an ordinary article's cover.
            liveItemHolder.coverView.clearColorFilter();
            if (!StringUtils2.isEmpty(item.getType())) {
                // Videos show the play icon and a translucent overlay on the cover. Every other
                // type hides the icon here, though the live branch below can show it again.
                if (item.getType().equals("videos")) {
                    liveItemHolder.videoIconView.setVisibility(View.VISIBLE);
                    // The colour resource is resolved to its colour value before use.
                    liveItemHolder.coverView.setColorFilter(context.getResources().getColor(R.color.common_dialog_transparent));
                } else {
                    liveItemHolder.videoIconView.setVisibility(View.GONE);
                }
            } else {
                liveItemHolder.videoIconView.setVisibility(View.GONE);
            }
            if (!StringUtils2.isEmpty(item.getType())) {
                if (item.getType().equals("lives")) {
                    liveItemHolder.livesLayout.setVisibility(View.VISIBLE);
                    // The live badge image is loaded from a drawable resource into gifView on each
                    // bind.
                    Glide.with(context).load(R.drawable.live_icon).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(liveItemHolder.gifView);
                    // fdField2 "1" and "0" each set one of two status texts on the live badge; any
                    // other or empty value hides the badge and shows the video icon instead.
                    if (!StringUtils2.isEmpty(item.getFdField2())) {
                        if (item.getFdField2().equals("1")) {
                            liveItemHolder.livesView.setText("直播中");
                        } else if (item.getFdField2().equals("0")) {
                            liveItemHolder.livesView.setText("未开始");
                        } else {
                            liveItemHolder.livesLayout.setVisibility(View.GONE);
                            liveItemHolder.videoIconView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        liveItemHolder.livesLayout.setVisibility(View.GONE);
                        liveItemHolder.videoIconView.setVisibility(View.VISIBLE);
                    }
                    // Live rows get the same translucent overlay as video rows, whatever their
                    // status.
                    liveItemHolder.coverView.setColorFilter(context.getResources().getColor(R.color.common_dialog_transparent));
                } else {
                    liveItemHolder.livesLayout.setVisibility(View.GONE);
                }
            } else {
                liveItemHolder.livesLayout.setVisibility(View.GONE);
            }
        } else if (holder instanceof ThreeImageHolder) {
            final ThreeImageHolder imageHolder = (ThreeImageHolder) holder;
            imageHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (MediaUtils.isFastDoubleClick()) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    if (TextUtils.isEmpty(item.getHref())) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    HashMap<String,String> map = new HashMap<>();
                    map.put("文章标题",item.getText());
                    map.put("所属板块",item.getHref());
                    SigninEventTracker.trackWithParams(context,"find_moredynamic_article",map);
                    Logger.info("onViewHolderBind weiboUrl", item.getHref());
                    if (item.getHref().contains("ticket")) {
                        MessageTextUtils.openWebView(context, item.getHref(), item.getText());
                    } else {
                        LightAppNavigator.openMenuUrl((Activity) context, "10138", item.getText(), item.getHref());

                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // All three thumbnails are hidden first, keeping their space, then shown one per
            // available image, so a recycled row never shows a previous item's images. With two
            // images the first two appear and the third stays invisible.
            imageHolder.firstImageView.setVisibility(View.INVISIBLE);
            imageHolder.secondImageView.setVisibility(View.INVISIBLE);
            imageHolder.thirdImageView.setVisibility(View.INVISIBLE);
            if (item.getImages() != null && item.getImages().size() > 0) {
                imageHolder.firstImageView.setVisibility(View.VISIBLE);
                // Same rule as the cover: the ticket is appended only to URLs that already contain
                // "?".
                if (!item.getImages().get(0).contains("?")) {
                    ImageLoaderUtils.loadRoundedCorners(context, item.getImages().get(0), imageHolder.firstImageView, R.drawable.hp_banner_bg, false, 8);

                } else {
                    ImageLoaderUtils.loadRoundedCorners(context, item.getImages().get(0) + "&ticket=" + ticket, imageHolder.firstImageView, R.drawable.hp_banner_bg, false, 8);

                }
            }
            if (item.getImages() != null && item.getImages().size() >= 2) {
                imageHolder.secondImageView.setVisibility(View.VISIBLE);
                if (!item.getImages().get(1).contains("?")) {
                    ImageLoaderUtils.loadRoundedCorners(context, item.getImages().get(1), imageHolder.secondImageView, R.drawable.hp_banner_bg, false, 8);

                } else {
                    ImageLoaderUtils.loadRoundedCorners(context, item.getImages().get(1) + "&ticket=" + ticket, imageHolder.secondImageView, R.drawable.hp_banner_bg, false, 8);

                }
            }
            if (item.getImages() != null && item.getImages().size() >= 3) {
                imageHolder.thirdImageView.setVisibility(View.VISIBLE);
                if (!item.getImages().get(2).contains("?")) {
                    ImageLoaderUtils.loadRoundedCorners(context, item.getImages().get(2), imageHolder.thirdImageView, R.drawable.hp_banner_bg, false, 8);

                } else {
                    ImageLoaderUtils.loadRoundedCorners(context, item.getImages().get(2) + "&ticket=" + ticket, imageHolder.thirdImageView, R.drawable.hp_banner_bg, false, 8);

                }
            }
            if (!StringUtils2.isEmpty(item.getText())) {
                imageHolder.titleView.setText(item.getText());
            }
            imageHolder.readView.setText(item.getRead() + "");
            // Same publish-time handling as the live layout; the source is shown only together
            // with a time.
            if (!StringUtils2.isEmpty(item.getPublishTime()) && !StringUtils2.isEmpty(item.getCate())) {
                if (item.getPublishTime().contains("-")) {
                    imageHolder.timeView.setText(item.getCate() + "  " + item.getPublishTime());
                } else {
                    String time = TimeFormatUtils.formatTime(Long.parseLong(item.getPublishTime()));
                    imageHolder.timeView.setText(item.getCate() + "  " + time);
                }
            }
        } else if (holder instanceof TextItemHolder) {
            // Text rows have no images; they bind title, source with time, and read count, and
            // share the same click behaviour.
            final TextItemHolder textItemHolder = (TextItemHolder) holder;
            if (!StringUtils2.isEmpty(item.getText())) {
                textItemHolder.titleView.setText(item.getText());
            }
            if (!StringUtils2.isEmpty(item.getPublishTime()) && !StringUtils2.isEmpty(item.getCate())) {
                if (item.getPublishTime().contains("-")) {
                    textItemHolder.provenanceTimeView.setText(item.getCate() + "  " + item.getPublishTime());
                } else {
                    String time = TimeFormatUtils.formatTime(Long.parseLong(item.getPublishTime()));
                    textItemHolder.provenanceTimeView.setText(item.getCate() + "  " + time);
                }
            }
            textItemHolder.readView.setText(item.getRead() + "");
            textItemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (MediaUtils.isFastDoubleClick()) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    if (TextUtils.isEmpty(item.getHref())) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    HashMap<String,String> map = new HashMap<>();
                    map.put("文章标题",item.getText());
                    map.put("所属板块",item.getHref());
                    SigninEventTracker.trackWithParams(context,"find_moredynamic_article",map);
                    Logger.info("onViewHolderBind weiboUrl", item.getHref());
                    if (item.getHref().contains("ticket")) {
                        MessageTextUtils.openWebView(context, item.getHref(), item.getText());
                    } else {
                        LightAppNavigator.openMenuUrl((Activity) context, "10138", item.getText(), item.getHref());

                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        }
    }


    @Override
    public PowerHolder<DailyBestFragmentEntity> onViewHolderCreate(ViewGroup parent, int viewType) {
        // viewType 4 and 1 map to the live and text layouts; every other type, which from
        // getItemType is 2, gets the three-image layout.
        if (viewType == 4) {
            // Inflated without a parent, so the root's layout_ attributes from the XML are not
            // applied.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_daily_best_item, null);
            return new LiveItemHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_daily_best_item1, null);
            return new TextItemHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_daily_best_item2, null);
            return new ThreeImageHolder(view);
        }
    }

    /**
     * Read by getItemType, so it affects rows typed after the call.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public int getItemType(int position) {
        DailyBestFragmentEntity item = dataList.get(position);
        // Example in a mode other than 1: a "lives" or "videos" item gets type 4, an article with
        // more than one image gets type 2, and one with 0 or 1 image gets type 4 with its cover or
        // a placeholder.
        if (displayMode != 1) {
            if (!StringUtils2.isEmpty(item.getType()) && item.getType().equals("lives")) {
                return 4;
            } else if (!StringUtils2.isEmpty(item.getType()) && item.getType().equals("videos")) {
                return 4;
            } else if (item.getImages() != null && item.getImages().size() > 1) {
                return 2;
            } else {
                return 4;
            }

        } else {
            return 1;
        }


    }

    /**
     * Holder for the type-4 layout: a large cover with a video icon and a live badge, plus title,
     * read count and source/time text.
     */
    class LiveItemHolder extends PowerHolder<DailyBestFragmentEntity> {
        private View rootView;
        private TextView readView;
        private TextView provenanceTimeView;
        private TextView titleView;
        private TextView releaseView;
        private TextView livesView;
        private ImageView coverView;
        private ImageView videoIconView;
        private LinearLayout livesLayout;
        private ImageView gifView;

        LiveItemHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            readView = (TextView) itemView.findViewById(R.id.tv_read);
            provenanceTimeView = (TextView) itemView.findViewById(R.id.tv_provenance_time);
            // The title id comes from another module's R class, unlike the other ids in this
            // holder.
            titleView = (TextView) itemView.findViewById(com.aldemex.vvsdk.R.id.tv_title);
            releaseView = (TextView) itemView.findViewById(R.id.tv_release);
            livesView = (TextView) itemView.findViewById(R.id.tv_lives);
            coverView = (ImageView) itemView.findViewById(R.id.iv_daily_best_item);
            videoIconView = (ImageView) itemView.findViewById(R.id.lv_videos);
            livesLayout = (LinearLayout) itemView.findViewById(R.id.ll_lives);
            gifView = (ImageView) itemView.findViewById(R.id.lv_gif);
        }
    }

    /**
     * Holder for the type-1 layout, used for every row when displayMode is 1.
     */
    class TextItemHolder extends PowerHolder<DailyBestFragmentEntity> {

        private View rootView;
        private TextView titleView;
        private TextView provenanceTimeView;
        private TextView readView;
        private TextView releaseView;

        TextItemHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            titleView = (TextView) itemView.findViewById(com.aldemex.vvsdk.R.id.tv_title);
            provenanceTimeView = (TextView) itemView.findViewById(R.id.tv_provenance_time);
            readView = (TextView) itemView.findViewById(R.id.tv_read);
            releaseView = (TextView) itemView.findViewById(R.id.tv_release);
        }
    }

    /**
     * Holder for the type-2 layout with up to three thumbnails; its title and time ids come from
     * another module's R class.
     */
    class ThreeImageHolder extends PowerHolder<DailyBestFragmentEntity> {

        private View rootView;
        private TextView titleView;
        private ImageView firstImageView;
        private ImageView secondImageView;
        private ImageView thirdImageView;
        private TextView releaseView;
        private TextView readView;
        private TextView timeView;

        ThreeImageHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            titleView = (TextView) itemView.findViewById(com.aldemex.vvsdk.R.id.tv_title);
            firstImageView = (ImageView) itemView.findViewById(R.id.iv_daily_best_item1);
            secondImageView = (ImageView) itemView.findViewById(R.id.iv_daily_best_item2);
            thirdImageView = (ImageView) itemView.findViewById(R.id.iv_daily_best_item3);
            releaseView = (TextView) itemView.findViewById(R.id.tv_release);
            readView = (TextView) itemView.findViewById(R.id.tv_read);
            timeView = (TextView) itemView.findViewById(com.aldemex.vvsdk.R.id.tv_time);
        }
    }
}
