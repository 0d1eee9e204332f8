/*
 * Supplies the data for a community home screen: banners, the user's channels with one content
 * fragment each, discover-customer data, top apps and the ticket needed for channel requests.
 * attachView must run first, since every callback reports to the stored view and it creates the
 * channel list that loadMineChannels fills. Banners are fetched and parsed in a TaskManager
 * background step, then cached in preferences and posted to the UI thread. The other requests go
 * through NetworkManager and deliver on the main thread. fetchTicket stores the ticket and passes
 * it, with the isChangeChannelOrder flag, back to the view, and loadMineChannels returns the same
 * flag with the parsed channels.
 */
package com.aldemex.ui.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.calendar.api.CommunityView;
import app.util2.BannerConfig;
import app.util2.HttpHelper;
import app.util2.PrefsHelper;

import com.melvenix.android.base.Startable;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.emp.net.message.mcloud.AcquireTicketRequest;
import com.dornemex.emp.net.message.mcloud.TicketResponse;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.bean.BannerItem;
import com.aldemex.bean.ChannelEntity;
import com.aldemex.bean.TopAppBean;
import com.aldemex.message.ChannelMessagesRequest;
import com.aldemex.message.DiscoverCustomerRequest;
import com.aldemex.message.GetTopAppDataRequest;
import com.aldemex.ui.fragment.TextFragment;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import e.k.a.task.TaskManager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityPresenter implements Startable {

    private Activity activity;
    private String bannerJson;
    private String ticket = "";
    /**
     * Replaced with a new list on each load on the background thread, so a list the UI thread
     * got from an earlier onBannersLoaded is not modified.
     */
    private ArrayList<BannerItem> banners = new ArrayList<BannerItem>();
    private ArrayList<ChannelEntity> mineChannels;
    private final String bannerUrlPrefix = AppConfig.getApiBaseUrl() + "/space/c/photo/load?id=";
    /**
     * Reset to 0 each time banners load successfully.
     */
    private int bannerPosition;
    private CommunityView view;
    /**
     * Counts unsuccessful top-app responses across all loadTopApps calls; it is not reset in this
     * class.
     */
    private int topAppRetryCount = 0;
    /**
     * One list reused for every top-app load: it is cleared and refilled, and the same object is
     * passed to the view each time.
     */
    private ArrayList<TopAppBean> topApps = new ArrayList<TopAppBean>();

    public void attachView(Activity activity, CommunityView view) {

        this.view = view;
        this.activity = activity;
        // The channel list is created here, so loadMineChannels must not run before attachView.
        mineChannels = new ArrayList<ChannelEntity>();

    }

    @Override
    public void start() {

    }

    public void loadBanners() {

        // The URL is built when loadBanners is called, from the configured open endpoint and the
        // banner list path.
        final String url = AppConfig.openEndpoint + BannerConfig.bannerListPath;
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            @Override
            public void onError(String data, AbsException absException) {

                view.onBannersLoadFailed(null);
            }

            @Override
            public void doInBackground(String data) throws AbsException {
                // Runs in the background step; the raw text is kept in a field so onSuccess can
                // test it and cache it.
                bannerJson = HttpHelper.fetch(url);
                Log.d("CommunityPresenter", "Banner数据返回-----" + bannerJson);
                // An empty reply leaves the previous banners list in place, and onSuccess then
                // reports a failure.
                if (!TextUtils.isEmpty(bannerJson)) {
                    banners = new ArrayList<BannerItem>();
                    try {
                        JSONObject object = NBSJSONObjectInstrumentation.init(bannerJson);
                        boolean success = object.optBoolean("success");
                        // When success is false, or "data" or "list" is missing, the new list
                        // stays empty while bannerJson is non-empty. onSuccess then caches the
                        // text and reports an empty banner list.
                        if (success) {
                            JSONObject jsonObject = object.getJSONObject("data");
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Fields are read with opt methods, so a missing id becomes 0 and
                                // a missing text field becomes an empty string, rather than an
                                // error.
                                JSONObject jsonItem = jsonArray.optJSONObject(i);
                                BannerItem item = new BannerItem();
                                item.setId(jsonItem.optInt("id"));
                                item.setUrl(jsonItem.optString("url"));
                                item.setImageUrl(jsonItem.optString("imageUrl"));
                                item.setCarousel(jsonItem.optString("carousel"));
                                item.setFappID(jsonItem.optString("fappID"));
                                item.setFilePath(jsonItem.optString("filePath"));
                                item.setSmartorder(jsonItem.optString("smartorder"));
                                item.setUrlType(jsonItem.optString("urlType"));

                                banners.add(item);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(bannerJson)) {
                    // Caches the raw reply under a key that includes the open endpoint, so each
                    // endpoint keeps its own copy.
                    PrefsHelper.putString(activity, "getBannerData", "getBannerData" + AppConfig.openEndpoint, bannerJson);
                    bannerPosition = 0;
                    // Only the success callback is posted through runOnUiThread; the failure
                    // callbacks are called directly.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.onBannersLoaded(banners);
                        }
                    });
                } else {
                    view.onBannersLoadFailed(null);
                }

            }
        });
    }

    /**
     * getChannels
     */
    public void loadMineChannels(final String ticket, final boolean isChangeChannelOrder) {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", Me.get().openId);
            object.put("ticket", ticket);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final ChannelMessagesRequest request = new ChannelMessagesRequest(false, NBSJSONObjectInstrumentation.toString(object), null);
        NetworkManager.getInstance().performRx(request).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<String>>() {
            @Override
            public void accept(Response<String> response) throws Exception {
                if (response.isSuccess() && response.getResult() != null) {
                    try {
                        JSONObject object = NBSJSONObjectInstrumentation.init(response.getResult());
                        // Cleared before the arrays are read, so a response without "mine" leaves
                        // the list empty and reports a failure.
                        mineChannels.clear();
                        JSONArray mineArray = object.getJSONArray("mine");
                        // "rest" is not read further here, but getJSONArray throws when it is
                        // missing, so its absence makes the whole load fail.
                        JSONArray restArray = object.getJSONArray("rest");
                        for (int i = 0; i < mineArray.length(); i++) {
                            ChannelEntity channel = new ChannelEntity();
                            JSONObject item = mineArray.getJSONObject(i);
                            if (!item.isNull("name"))
                                channel.setChannelName(item.getString("name"));
                            if (!item.isNull("fixed"))
                                channel.setFixed(item.getBoolean("fixed"));
                            if (!item.isNull("channelId"))
                                channel.setChannelId(item.getString("channelId"));
                            if (!item.isNull("url"))
                                channel.setUrl(item.getString("url"));
                            if (!item.isNull("contentType"))
                                channel.setChannelType(item.getString("contentType"));

                            // contentType "1", "2" and "3" map to fragment types 1, 2 and 3, and
                            // any other value, such as "5", maps to 2. Each fragment gets the
                            // channel id, the ticket given to this call and the channel URL.
                            if (channel.getChannelType().equals("1")) {
                                channel.setFragment(TextFragment.newInstance(channel.getChannelId(), ticket, channel.getUrl(), 1));
                            } else if (channel.getChannelType().equals("2")) {
                                channel.setFragment(TextFragment.newInstance(channel.getChannelId(), ticket, channel.getUrl(), 2));
                            } else if (channel.getChannelType().equals("3")) {
                                channel.setFragment(TextFragment.newInstance(channel.getChannelId(), ticket, channel.getUrl(), 3));
                            } else {
                                channel.setFragment(TextFragment.newInstance(channel.getChannelId(), ticket, channel.getUrl(), 2));
                            }

                            mineChannels.add(channel);
                        }
                        // The same list object is passed on every load, and isChangeChannelOrder
                        // is handed back unchanged.
                        view.onMineChannelsLoaded(mineChannels, isChangeChannelOrder);

                    } catch (Exception e) {
                        e.printStackTrace();
                        view.onMineChannelsLoadFailed(null);
                    }
                } else {
                    view.onMineChannelsLoadFailed(null);
                }
            }
        });
    }

    public void loadDiscoverCustomers() {

        final DiscoverCustomerRequest request = new DiscoverCustomerRequest(null);
        NetworkManager.getInstance().performRx(request).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<JSONObject>>() {
            @Override
            public void accept(Response<JSONObject> jsonObjectResponse) throws Exception {
                if (jsonObjectResponse.isSuccess() && jsonObjectResponse.getResult() != null) {

                    try {
                        // isSuccess is always true at this point; exceptions thrown by the view
                        // are printed and not reported.
                        view.onDiscoverCustomersLoaded(jsonObjectResponse.isSuccess(), jsonObjectResponse.getResult());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An unsuccessful response or a null result is reported as a failure without
                    // any retry.
                    view.onDiscoverCustomersLoadFailed(null);
                }
            }
        });
    }

    public void fetchTicket(final boolean isChangeChannelOrder) {

        // Runs with the activity as context; ticket failures are reported to the view and are not
        // retried.
        TaskManager.executeWithContext(null, new TaskManager.TaskCallback<Object>() {
            AcquireTicketRequest acquireRequest = null;
            TicketResponse ticketResponse = null;

            @Override
            public void onError(Object data, AbsException absException) {
                // The task's data object is passed on as the failure detail.
                view.onTicketLoadFailed(data);
            }

            @Override
            public void doInBackground(Object data) throws AbsException {
                acquireRequest = new AcquireTicketRequest();
                acquireRequest.setAppId("10138");
                ticketResponse = new TicketResponse();
                HttpRemoter.send(acquireRequest, ticketResponse);
            }

            @Override
            public void onSuccess(Object data) {
                if (ticketResponse.isSuccess()) {
                    // The ticket is stored in the field and passed to the view together with the
                    // caller's isChangeChannelOrder flag.
                    ticket = ticketResponse.getTicket();
                    Log.e("CommunityPresenter", "ticket====" + ticket);
                    view.onTicketLoaded(ticket, isChangeChannelOrder);
                } else {
                    view.onTicketLoadFailed(null);
                }
            }
        }, activity);
    }

    /**
     * 加载顶部应用
     */
    public void loadTopApps() {
        final GetTopAppDataRequest request = new GetTopAppDataRequest(null);

        NetworkManager.getInstance().performRx(request).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<String>>() {
            @Override
            public void accept(Response<String> response) throws Exception {
                if (response.isSuccess() && response.getResult() != null) {

                    try {
                        // The body must be a JSON array of app objects, and each one is parsed by
                        // TopAppBean.parse.
                        JSONArray topAppArray = NBSJSONArrayInstrumentation.init(response.getResult());
                        topApps.clear();
                        for (int i = 0; i < topAppArray.length(); i++) {
                            TopAppBean topApp = TopAppBean.parse(topAppArray.getJSONObject(i));
                            topApps.add(topApp);
                        }
                        view.onTopAppsLoaded(topApps);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With the counter starting at 0, failures 1 to 4 retry and the fifth reports
                    // onTopAppsLoadFailed. Because the counter is never reset, every later failure
                    // reports straight away.
                    topAppRetryCount++;
                    if (topAppRetryCount < 5) {
                        loadTopApps();
                    } else {
                        view.onTopAppsLoadFailed(null);
                    }
                }
            }
        });
    }


}
