/*
 * Wraps schedule caching and the schedule network calls for callers that get results through
 * Callback2. Each cache method builds a ScheduleRepository with category "" inside
 * RxHelper.subscribeWithCallback, so all three share the same rows for the current network. They
 * forward errors to handleEvent and results to onSuccess. markAsRead and querySchedulesByTime send
 * requests through NetworkManager and deliver responses on the Android main thread.
 */
package app.schedule.service;

import com.aldemex.appwidget.bean.ScheduleBean;
import com.aldemex.appwidget.bean.ScheduleListResult;
import com.aldemex.appwidget.request.ModifyIsReadRequest;
import com.aldemex.appwidget.request.ScheduleQueryByTimeRequest;
import com.aldemex.ui.base.Callback2;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import app.schedule.cache.ScheduleRepository;
import e.q.h.callback.ResultCallback;
import e.q.h.rx.RxHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

public class ScheduleService {

    public void cacheSchedules(final List<ScheduleBean> list, final Callback2<List<ScheduleBean>> callback) {

        RxHelper.subscribeWithCallback(null, new RxHelper.Invoker<List<ScheduleBean>>() {
            @Override
            public <T> List<ScheduleBean> invoke(String s, T t) {

                // invoke returns the caller's own list after replacing the cached rows with it.
                ScheduleRepository dao = new ScheduleRepository("");

                dao.replaceAll(list);

                return list;
            }

        }, new ResultCallback() {
            @Override
            public <H> void onError(H h) {
                // callback may be null, in which case errors and results are dropped; the same
                // check guards every cache method.
                if (callback != null) {
                    callback.handleEvent(h);
                }
            }

            @Override
            public <T> void onSuccess(T t) {
                if (callback != null) {
                    callback.onSuccess((List<ScheduleBean>) t);
                }
            }
        }, true);


    }

    public void loadUnreadCount(final Callback2<Integer> callback) {
        RxHelper.subscribeWithCallback(null, new RxHelper.Invoker<Integer>() {
            @Override
            public <T> Integer invoke(String s, T t) {
                ScheduleRepository dao = new ScheduleRepository("");
                // The value reported is the number of rows clearCategory deleted, so this call
                // also empties the cached schedules for the current network and category "".
                return dao.clearCategory();
            }

        }, new ResultCallback() {
            @Override
            public <H> void onError(H h) {
                if (callback != null) {
                    callback.handleEvent(h);
                }
            }

            @Override
            public <T> void onSuccess(T t) {
                if (callback != null) {
                    callback.onSuccess((Integer) t);
                }
            }
        }, true);
    }

    public void loadCachedSchedules(final Callback2<List<ScheduleBean>> callback) {
        RxHelper.subscribeWithCallback(null, new RxHelper.Invoker<List<ScheduleBean>>() {
            @Override
            public <T> List<ScheduleBean> invoke(String s, T t) {
                ScheduleRepository dao = new ScheduleRepository("");
                // findAll yields an empty list, not null, when nothing is cached.
                return dao.findAll();
            }

        }, new ResultCallback() {
            @Override
            public <H> void onError(H h) {
                if (callback != null) {
                    callback.handleEvent(h);
                }
            }

            @Override
            public <T> void onSuccess(T t) {
                if (callback != null) {
                    callback.onSuccess((List<ScheduleBean>) t);
                }
            }
        }, true);
    }
    public void markAsRead(final List<String> list, final Callback2<String> callback) {

        // The id list is sent as the request's parameters.
        ModifyIsReadRequest request = new ModifyIsReadRequest(null);
        request.addParams(list);

        // Only a success consumer is subscribed, so a stream error does not reach callback.
        NetworkManager.getInstance().performRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<String>>() {
                    @Override
                    public void accept(Response<String> response) throws Exception {

                        // A null response reports handleEvent(null), but a response that failed or
                        // has no result triggers no callback at all.
                        if (response == null) {
                            callback.handleEvent(null);
                            return;
                        }

                        if (response.isSuccess() && response.getResult() != null) {
                            callback.onSuccess(response.getResult());
                        }

                    }
                });

    }

    public void querySchedulesByTime(String startTime, String endTime, String haveRead, final Callback2<ScheduleListResult> callback) {


        ScheduleQueryByTimeRequest request = new ScheduleQueryByTimeRequest(null);

        // Values are put as given; HashMap keeps null values, so a null argument is still sent
        // under its key.
        HashMap<String, String> params = new HashMap<>();

        params.put("qStartTime", startTime);

        params.put("qEndTime", endTime);

        params.put("haveRead", haveRead);

        request.addParams(params);

        NetworkManager.getInstance().performRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ScheduleListResult>>() {
                    @Override
                    public void accept(Response<ScheduleListResult> response) throws Exception {
                        // Any missing layer, down to a null schedule list, reports
                        // handleEvent(null), so onSuccess always receives a result whose schedule
                        // list is non-null.
                        if (response == null ||

                                !response.isSuccess()

                                || response.getResult() == null

                                || response.getResult().getScheduleList() == null) {

                            callback.handleEvent(null);
                            return;

                        }

                        if (response.isSuccess() && response.getResult() != null) {
                            callback.onSuccess(response.getResult());
                        }

                    }
                });

    }
}
