/*
 * Fetches one page of a channel's content list and returns it to a content view as JSON text,
 * together with the page count. loadPageWithTicket first obtains a ticket in a TaskManager task
 * and then calls loadPage. loadPage rewrites the URL through the VPN check, appends paging, app
 * and ticket parameters and requests it; the reply may be an object holding "list" or "newsList",
 * or a bare array. A non-empty first page is cached in preferences under the caller's params key.
 * Failed first-page requests are retried through retryLoadPage under a counter shared for the
 * presenter's life.
 */
package com.aldemex.ui.presenter;

import android.app.Activity;
import android.util.Log;

import app.calendar.api.ChannelContentView;
import app.util2.Logger;
import app.util2.PrefsHelper;

import com.melvenix.android.base.Startable;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.emp.net.message.mcloud.AcquireTicketRequest;
import com.dornemex.emp.net.message.mcloud.TicketResponse;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.bean.VPNCheckItem;
import com.aldemex.message.ChannelDetailRequest;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import e.k.a.task.TaskManager;

import io.reactivex.functions.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextPresenter implements Startable  {

    private ChannelContentView view;
    private Activity activity;
    private String resultJson;
    /**
     * Last totalPage read from a reply; replies without one keep the earlier value, which starts
     * at 0.
     */
    private int totalPage = 0;
    int ticketRetryCount = 0;
    /**
     * Counts first-page retries across all loadPage calls; it is not reset in this class.
     */
    int pageRetryCount = 0;

    public void attachView(Activity activity, ChannelContentView view) {

        this.view = view;
        this.activity = activity;

    }

    /**
     * loadPage calls this only while pageRetryCount is at most 5, so a first page gets up to 6
     * retries. Counts 0 through 5 each add one and request again, and the next failure sees 6 and
     * reports onLoadFailed.
     */
    private void retryLoadPage(String url, int channelType, int param, int page, String ticket, String params) {

        if (pageRetryCount>5) {
            view.onLoadFailed();
        } else {
            pageRetryCount++;
            loadPage(url, channelType, param, page, ticket, params);
        }
    }

    public void loadPage(final String url, final int channelType, final int rowsize, final int pageno, final String ticket, final String params) {

        VPNCheckItem vpnCheckItem = ActivityIntentTools.checkUrlVpn(url);
        // A matched VPN check replaces the URL; otherwise the caller's URL is used as is.
        String vpnUrl = vpnCheckItem.getMatched() ? vpnCheckItem.getUrl() : url;

        // Parameters are joined with & when the URL already has a query, and with ? otherwise.
        // Example: ".../news" with rowsize 10, page 1 and ticket T becomes
        // ".../news?rowsize=10&pageno=1&appid=10138&ticket=T".
        if (vpnUrl.contains("?")) {
            vpnUrl += "&rowsize=" + rowsize + "&pageno=" + pageno + "&appid=10138" + "&ticket=" + ticket;
        } else {
            vpnUrl += "?rowsize=" + rowsize + "&pageno=" + pageno + "&appid=10138" + "&ticket=" + ticket;
        }
        final ChannelDetailRequest request = new ChannelDetailRequest(vpnUrl, null);

        NetworkManager.getInstance().performRx(request).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<String>>() {
            @Override
            public void accept(Response<String> response) throws Exception {
                if (response.isSuccess() && response.getResult() != null) {
                    try {

                        JSONObject object = NBSJSONObjectInstrumentation.init(response.getResult());
                        JSONArray jsonArray = object.optJSONArray("list");
                        // If neither "list" nor "newsList" exists, an empty list is reported.
                        if (jsonArray == null) {
                            jsonArray = object.optJSONArray("newsList");
                        }
                        if (jsonArray == null) {
                            jsonArray = new JSONArray();
                        }

                        // Only a non-empty first page is cached, so an empty reply never
                        // overwrites an earlier cached list.
                        if (pageno == 1 && jsonArray.length() > 0) {
                            // 缓存频道内容列表
                            PrefsHelper.putString(activity, "TextFragment", params, !(jsonArray instanceof JSONArray) ? jsonArray.toString() : NBSJSONArrayInstrumentation.toString(jsonArray));
                        }
                        resultJson = !(jsonArray instanceof JSONArray) ? jsonArray.toString() : NBSJSONArrayInstrumentation.toString(jsonArray);

                        // totalPage changes only when page.totalPage is present and not null.
                        if (object.has("page") && !object.isNull("page")) {
                            JSONObject pageObject = object.getJSONObject("page");
                            if (pageObject.has("totalPage") && !pageObject.isNull("totalPage")) {
                                totalPage = pageObject.getInt("totalPage");
                                Logger.error("melvenix", "totalPage---" + totalPage);
                            }
                        }

                    } catch (JSONException e) {

                        // A body that is not an object is parsed as a bare array. If that also
                        // fails, the load is reported as failed.
                        JSONArray jsonArray;
                        try {
                            jsonArray = NBSJSONArrayInstrumentation.init(response.getResult());
                        } catch (JSONException e2) {
                            view.onLoadFailed();
                            return;
                        }
                        if (pageno == 1 && jsonArray.length() > 0) {
                            // 缓存频道内容列表
                            PrefsHelper.putString(activity, "TextFragment", params, !(jsonArray instanceof JSONArray) ? jsonArray.toString() : NBSJSONArrayInstrumentation.toString(jsonArray));
                        }
                        // A bare array carries no page data, so totalPage keeps its previous
                        // value.
                        resultJson = !(jsonArray instanceof JSONArray) ? jsonArray.toString() : NBSJSONArrayInstrumentation.toString(jsonArray);
                    }
                    // Reached after either the object parse or the bare-array parse succeeds; only
                    // a body that is neither reports a failure.
                    view.onPageLoaded(resultJson, totalPage);


                } else {
                    Log.e("TextPresenter", "----频道内容请求为空-----");
                    // Only page 1 is retried; an unsuccessful later page reports onLoadFailed at
                    // once.
                    if (pageno == 1 && pageRetryCount <= 5) {
                        retryLoadPage(url, channelType, rowsize, pageno, ticket, params);
                    } else {
                        view.onLoadFailed();
                    }

                }
            }
        });

    }

    public void loadPageWithTicket(final String url, final int channelType, final int rowsize, final int pageno, final String params) {

        TaskManager taskManager = null;
        // Each call requests a new ticket in the task's background step and passes it straight to
        // loadPage without storing it.
        taskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            AcquireTicketRequest acquireRequest = null;
            TicketResponse ticketResponse = null;

            @Override
            public void onError(Object data, AbsException absException) {
                // Errors retry the whole call under a shared limit: failures 1 to 4 retry and the
                // fifth stops, with nothing reported to the view.
                ticketRetryCount++;
                if (ticketRetryCount<5) {
                    loadPageWithTicket(url, channelType, rowsize, pageno, params);
                }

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
                // An unsuccessful ticket reply ends here, without loading the page or notifying
                // the view.
                if (ticketResponse.isSuccess()) {
                    String getTicket = ticketResponse.getTicket();

                    loadPage(url, channelType, rowsize, pageno,getTicket, params);
                }
            }
        });


    }

    @Override
    public void start() {

    }
}
