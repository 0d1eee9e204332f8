/*
 * Loads and saves a user's channel arrangement for a channel-management screen. attachView
 * supplies the view that receives every result, and start creates the two lists, so both must run
 * before loadChannels. fetchTicket obtains a ticket in a background task and hands it to the view.
 * loadChannels sends a ticket with the user's openId, parses the "mine" and "rest" arrays into the
 * shared lists and reports them on the main thread. Failed loads and ticket fetches are retried
 * under counters that persist for the presenter's life, and saveChannels sends the adapter's
 * current order as a comma-separated id list.
 */
package com.aldemex.ui.presenter;

import android.app.Activity;
import android.util.Log;

import app.calendar.api.RequestExecutor;

import com.melvenix.android.base.Startable;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.LoadingDialogManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.emp.net.message.mcloud.AcquireTicketRequest;
import com.dornemex.emp.net.message.mcloud.TicketResponse;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.adapter.ChannelAdapter;
import com.aldemex.bean.ChannelEntity;
import com.aldemex.message.ChannelMessagesRequest;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import e.k.a.task.TaskManager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道管理代理类
 */
public class ChannelPresenter implements Startable {

    private Activity activity;
    private RequestExecutor view;
    /**
     * Number of "mine" channels whose fixed flag is true. It is reset, along with both lists,
     * before each response is parsed.
     */
    private int fixedCount = 0;
    /**
     * Counts load failures across every loadChannels call; only the failure paths increment it and
     * nothing resets it, so the limit of 5 applies to the presenter's whole life.
     */
    private int loadRetryCount = 0;
    /**
     * Counts ticket fetch errors the same way; only onError increments it.
     */
    private int ticketRetryCount = 0;
    /**
     * Message passed to onSaveFinished; a non-empty "msg" from a save response replaces it and
     * stays in place for later saves.
     */
    private String saveErrorMessage = "频道保存失败";
    /**
     * Last ticket stored by fetchTicket; loadChannels uses its own parameter, which shadows this
     * field.
     */
    private String ticket = "";
    private ArrayList<ChannelEntity> mineChannels, restChannels;
    /**
     * Comma-separated channel ids, rebuilt from scratch by each saveChannels call.
     */
    private String channelIds;

    public void attachView(Activity activity, RequestExecutor view) {

        this.view = view;
        this.activity = activity;
    }

    @Override
    public void start() {
        // loadChannels clears and refills these lists in its response handler, so start must be
        // called before it.
        mineChannels = new ArrayList<ChannelEntity>();
        restChannels = new ArrayList<ChannelEntity>();
    }

    /**
     * 加载频道管理列表
     */
    public void loadChannels(final String ticket) {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", Me.get().openId);
            object.put("ticket", ticket);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Built with false here and with true in saveChannels; the JSON body carries the user id
        // and the ticket.
        final ChannelMessagesRequest request = new ChannelMessagesRequest(false, NBSJSONObjectInstrumentation.toString(object), null);
        // The result is delivered on the main thread (AndroidSchedulers.mainThread()), and the
        // view callbacks run there.
        NetworkManager.getInstance().performRx(request).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<String>>() {
            @Override
            public void accept(Response<String> response) throws Exception {

                if (response.isSuccess() && response.getResult() != null) {
                    try {
                        JSONObject object = NBSJSONObjectInstrumentation.init(response.getResult());
                        JSONArray mineArray = object.getJSONArray("mine");
                        JSONArray restArray = object.getJSONArray("rest");
                        // The lists and the count are reset only after both arrays were found, so
                        // a response missing either keeps the previous contents and goes to the
                        // retry path.
                        mineChannels.clear();
                        restChannels.clear();
                        fixedCount = 0;

                        // -----我的频道
                        for (int i = 0; i < mineArray.length(); i++) {
                            ChannelEntity channel = new ChannelEntity();
                            JSONObject item = mineArray.getJSONObject(i);
                            if (!item.isNull("name"))
                                channel.setChannelName(item.getString("name"));
                            // A channel counts as fixed only when "fixed" is present and true;
                            // when the flag is absent, setFixed is not called at all.
                            if (!item.isNull("fixed")) {
                                if (item.getBoolean("fixed")) {
                                    fixedCount++;
                                }
                                channel.setFixed(item.getBoolean("fixed"));
                            }
                            if (!item.isNull("channelId"))
                                channel.setChannelId(item.getString("channelId"));
                            if (!item.isNull("url"))
                                channel.setUrl(item.getString("url"));
                            mineChannels.add(channel);

                        }

                        // ------可选频道
                        for (int i = 0; i < restArray.length(); i++) {
                            ChannelEntity channel = new ChannelEntity();
                            JSONObject item = restArray.getJSONObject(i);
                            if (!item.isNull("name"))
                                channel.setChannelName(item.getString("name"));
                            if (!item.isNull("fixed"))
                                channel.setFixed(item.getBoolean("fixed"));
                            if (!item.isNull("channelId"))
                                channel.setChannelId(item.getString("channelId"));
                            if (!item.isNull("url"))
                                channel.setUrl(item.getString("url"));
                            restChannels.add(channel);
                        }
                        // When every mine channel is fixed, including when there are none, a
                        // placeholder channel with id "1" that is not fixed is appended. Example:
                        // 3 fixed out of 3 gives 4 entries, while fixedCount stays 3. saveChannels
                        // skips id "1", so the placeholder is never sent back.
                        if (fixedCount >= mineChannels.size()) {
                            ChannelEntity dynamicChannel = new ChannelEntity();
                            dynamicChannel.setChannelName("1");
                            dynamicChannel.setFixed(false);
                            dynamicChannel.setChannelId("1");
                            mineChannels.add(dynamicChannel);
                        }
                        // The same list objects go to the view on every load, so a later load
                        // clears and refills what the view already holds.
                        view.onChannelsLoaded(mineChannels, restChannels, fixedCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LoadingDialogManager.getInstance().dismiss();
                        // A parse error, or an exception thrown by the view callback, counts as a
                        // failure. With the counter starting at 0, failures 1 to 4 retry and the
                        // fifth stops, for at most 5 attempts in total. Each retry reuses the same
                        // ticket.
                        loadRetryCount++;
                        if (loadRetryCount < 5) {
                            loadChannels(ticket);
                        }
                    }

                } else {
                    // An unsuccessful response or a null result is retried under the same shared
                    // limit, after the loading dialog is dismissed.
                    LoadingDialogManager.getInstance().dismiss();
                    loadRetryCount++;
                    if (loadRetryCount < 5) {
                        loadChannels(ticket);
                    }
                }
            }
        });
    }

    public void fetchTicket() {
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            AcquireTicketRequest acquireRequest = null;
            TicketResponse ticketResponse = null;

            @Override
            public void onError(Object data, AbsException absException) {
                // Only errors are retried here, and they share the lifetime limit: failures 1 to 4
                // fetch again and the fifth stops.
                ticketRetryCount++;
                if (ticketRetryCount < 5) {
                    fetchTicket();
                }

            }

            @Override
            public void doInBackground(Object data) throws AbsException {
                // Runs in the task's background step; the request and response are kept in the
                // callback's fields so onSuccess can read the result.
                acquireRequest = new AcquireTicketRequest();
                acquireRequest.setAppId("10138");
                ticketResponse = new TicketResponse();
                HttpRemoter.send(acquireRequest, ticketResponse);
            }

            @Override
            public void onSuccess(Object data) {
                // Only a successful response stores the ticket and notifies the view; otherwise
                // nothing is reported and no retry happens.
                if (ticketResponse.isSuccess()) {
                    ticket = ticketResponse.getTicket();
                    view.onTicketLoaded(ticket);
                    Log.e("ChannelPresenter", "ticket====" + ticket);
                }

            }
        });
    }

    /*频道换位*/
    public void saveChannels(ArrayList<ChannelEntity> mineChannels, ArrayList<ChannelEntity> restChannels, ChannelAdapter adapter) {

        // Ids "1" and "2" are left out, and a comma follows each kept id that is not the last
        // entry of the list. Example: ids 1, 10, 11 give "10,11".
        channelIds = "";
        try {
            ArrayList<ChannelEntity> myChannels = adapter.getMyChannels();
            for (int i = 0; i < myChannels.size(); i++) {
                // A channel with a null id throws here, and the outer catch reports it through
                // view.onError.
                if (!myChannels.get(i).getChannelId().equals("1") && !myChannels.get(i).getChannelId().equals("2")) {
                    if (i == myChannels.size() - 1) {
                        channelIds += myChannels.get(i).getChannelId();
                    } else {
                        channelIds += myChannels.get(i).getChannelId() + ",";
                    }
                }

            }
            Log.e("ChannelPresenter", "channels==" + channelIds);

            JSONObject object = new JSONObject();
            try {
                object.put("userId", Me.get().openId);
                object.put("channels", channelIds);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final ChannelMessagesRequest request = new ChannelMessagesRequest(true, NBSJSONObjectInstrumentation.toString(object), null);

            NetworkManager.getInstance().performRx(request).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<String>>() {
                @Override
                public void accept(Response<String> response) throws Exception {
                    if (response.isSuccess() && response.getResult() != null) {
                        try {
                            JSONObject object = NBSJSONObjectInstrumentation.init(response.getResult());
                            // getString throws when "msg" is missing; the catch below then still
                            // reports onSaveFinished with the current message.
                            String msg = object.getString("msg");
                            if (!StringUtils2.isEmpty(msg)) {
                                saveErrorMessage = msg;
                            }
                            // onSaveFinished is called for every successful response, whether or
                            // not msg was empty.
                            view.onSaveFinished(saveErrorMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.onSaveFinished(saveErrorMessage);
                        }

                    } else {
                        // A failed or empty save response reaches the view as onError(null) and is
                        // not retried.
                        view.onError(null);
                    }
                }
            });

        } catch (Exception e) {
            // Covers failures while building the id list or the request; errors in the response
            // are handled inside the subscriber.
            view.onError(e.toString());
        }

    }
}
