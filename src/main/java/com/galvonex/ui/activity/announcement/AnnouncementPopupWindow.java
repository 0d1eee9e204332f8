/*
 * A drop-down window that previews one group announcement taken from a chat banner, or an empty
 * state when there is none. The host calls setParam and then bindBanner. bindBanner fills in the
 * title, content and publisher line, taking the publisher from the person cache or else fetching
 * it asynchronously. That fetch updates the line later through the shared publisherName and
 * publishTime fields. Tapping the preview opens the detail screen, and admins in the empty state
 * can jump to the editor. The context must be an Activity, because openEditPage and dismiss cast
 * it.
 */
package com.galvonex.ui.activity.announcement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.language.LanguageUtils;
import com.galvonex.utils.DateFormatUtils;
import com.galvonex.utils.RxHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AnnouncementPopupWindow extends PopupWindow {

    private AnnouncementParam param;
    private Context context;

    private View noDataView, managerNoDataView, quickCreateView;

    private TextView publisherView;
    private TextView contentText;
    private TextView titleView;

    private ChatBannerBean banner;

    private String publisherName, publishTime;

    /**
     * Requests details for a single id and emits only when the returned list is non-null. The
     * consumer then rewrites the publisher line as name plus publishTime, or publishTime alone
     * when the name is empty. Empty ids are ignored.
     */
    private void loadPublisherName(final String personId) {
        if (TextUtils.isEmpty(personId)) return;
        RxHelper.subscribe(new ObservableOnSubscribe<List<PersonDetail>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PersonDetail>> emitter) throws Exception {
                List<String> idList = new ArrayList<>();
                idList.add(personId);
                List<PersonDetail> detailList = ActivityIntentTools.fetchPersonDetailsList(idList);
                if (detailList != null) {
                    emitter.onNext(detailList);
                }
                // Completes in every case, so the stream ends even when nothing was emitted.
                emitter.onComplete();
            }
        }, new Consumer<List<PersonDetail>>() {
            @Override
            public void accept(List<PersonDetail> detailList) throws Exception {
                if (detailList != null && detailList.size() > 0) {
                    PersonDetail detail = detailList.get(0);
                    if (detail != null) {
                        if (TextUtils.isEmpty(detail.name)) {
                            setTextIfNotEmpty(publisherView, publishTime);
                        } else {
                            publisherName = detail.name;
                            setTextIfNotEmpty(publisherView, publisherName + " " + publishTime);
                        }
                    }
                }
            }
        });
    }

    private void clearTexts() {
        setTextIfNotEmpty(titleView, "");
        setTextIfNotEmpty(contentText, "");
    }

    /**
     * Clicks on the preview do nothing until setParam has been called and a non-null banner is
     * bound.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (param == null) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if (banner != null) {
                openDetail();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * Builds the detail entity from the banner, not from a server record, using publisherName as
     * loaded so far; it is null if no name was found yet. show_more_btn is set only here. The
     * screen starts without a request code, and then the window closes.
     */
    private void openDetail() {
        SigninEventTracker.trackEvent("session_groupnotice_detail");
        Intent intent = new Intent(context, AnnouncementDetailActivity.class);
        AnnouncementEntity entity = new AnnouncementEntity();
        entity.setId(banner.getSourceId());
        entity.setTitle(banner.getTitle());
        entity.setContent(banner.getContent());
        entity.setPublisher(publisherName);
        // Long.valueOf throws if the create time is not numeric; the publish time is then left unset.
        try {
            entity.setPublishTime(Long.valueOf(banner.getCreateTime()));
        } catch (NumberFormatException e) {
        }
        intent.putExtra("announcement_detail", entity);
        param.setAnnouncementId(banner.getSourceId());
        intent.putExtra(AnnouncementParam.class.getName(), param);
        intent.putExtra("show_more_btn", true);
        context.startActivity(intent);
        dismiss();
    }

    private void initViews() {
        titleView = (TextView) getContentView().findViewById(R.id.announcement_title);
        contentText = (TextView) getContentView().findViewById(R.id.announcement_content);
        publisherView = (TextView) getContentView().findViewById(R.id.publisher);
        noDataView = getContentView().findViewById(R.id.no_data_view);
        managerNoDataView = getContentView().findViewById(R.id.manager_no_data_view);
        getContentView().findViewById(com.aldemex.vvsdk.R.id.layout).setOnClickListener(clickListener);
        quickCreateView = getContentView().findViewById(R.id.quick_create_announcement);
        quickCreateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SigninEventTracker.trackEvent("session_groupnotice_set");
                openEditPage();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Only admins with a param set reach the editor. It starts from the host activity with request
     * code 99, so the result goes to that activity.
     */
    private void openEditPage() {
        if (param == null || !param.isAdmin())
            return;
        Intent intent = new Intent(context, AnnouncementEditActivity.class);
        intent.putExtra(AnnouncementParam.class.getName(), param);
        ((Activity) context).startActivityForResult(intent, 99);
        dismiss();
    }


    /**
     * Null or empty content leaves the view's current text unchanged.
     */
    private void setTextIfNotEmpty(TextView view, String content) {
        if (TextUtils.isEmpty(content))
            return;
        view.setText(content);
    }

    /**
     * Hides the announcement block and shows either the admin or the member empty view; without a
     * param nothing changes.
     */
    private void showEmptyState() {
        if (param == null)
            return;
        getContentView().findViewById(R.id.announcement_layout).setVisibility(View.GONE);
        if (param.isAdmin()) {
            managerNoDataView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            managerNoDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every dismissal, including those from openDetail and openEditPage, and asks a
     * ChatActivity host to refresh its announcement button.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        Activity activity = (Activity) this.context;
        if (activity instanceof ChatActivity) {
            ChatActivity ChatActivity = (ChatActivity) activity;
            ChatActivity.updateAnnouncementButton();
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        clearTexts();
    }

    /**
     * A null banner switches to the empty state. Otherwise parseParam is called before any of the
     * banner's getters are read.
     */
    public void bindBanner(ChatBannerBean banner) {
        this.banner = banner;

        if (banner == null) {
            showEmptyState();
            return;
        }
        this.banner.parseParam();
        managerNoDataView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        getContentView().findViewById(R.id.announcement_layout).setVisibility(View.VISIBLE);
        setTextIfNotEmpty(titleView, banner.getTitle());
        setTextIfNotEmpty(contentText, banner.getContent());
        if (!TextUtils.isEmpty(banner.getPersonId())) {
            // A cached name is used at once. A cache miss starts the async fetch, which fills in
            // the line later, after publishTime has been set below.
            PersonDetail detail = PersonCacheDao2.getInstance().getByPersonId(banner.getPersonId());
            if (detail != null) {
                publisherName = detail.name;
            } else {
                loadPublisherName(banner.getPersonId());
            }
        }
        try {
            SimpleDateFormat format1 = DateFormatUtils.getDateTimeSecondFormat();
            // createTime is read as epoch milliseconds. Formatting and then reparsing through the
            // date-time format keeps only what that format holds. A non-numeric value throws
            // NumberFormatException and ends in the catch.
            Date date = format1.parse(format1.format(Long.valueOf(banner.getCreateTime())));
            // publishTime always uses the Chinese pattern; the async name lookup prints this
            // value.
            publishTime = DateFormatUtils.getPrettyDateFormatCn().format(date);
            String publishText;
            if (LanguageUtils.isChinese()) {
                publishText = DateFormatUtils.getPrettyDateFormatCn().format(date);
                // One leading space is removed from the Chinese form.
                if (publishText.startsWith(" ")) {
                    publishText = publishText.substring(1, publishText.length());
                }
            } else {
                publishText = DateFormatUtils.getPrettyDateFormat().format(date);
            }

            if (TextUtils.isEmpty(publisherName)) {
                setTextIfNotEmpty(publisherView, publishText);
            } else {
                setTextIfNotEmpty(publisherView, publisherName + " " + publishText);
            }
        } catch (Exception e) {
            setTextIfNotEmpty(publisherView, "");
        }
        // The icon is made visible only when a banner is bound.
        getContentView().findViewById(R.id.announcement_icon).setVisibility(View.VISIBLE);
    }

    public void setParam(AnnouncementParam param) {
        this.param = param;
    }

    /**
     * The window is focusable and outside-touchable and has a background drawable, so a tap
     * outside it dismisses it. initViews runs last because it looks up views in the inflated
     * content.
     */
    public AnnouncementPopupWindow(Context context) {
        super(context);
        this.context = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        setContentView(LayoutInflater.from(this.context).inflate(R.layout.announcement_popup_window, null));
        setAnimationStyle(R.style.adminlocation_popupwindow_anim);
        initViews();
    }
}
