/*
 * Runs VvHomeMenuRequest for the login account and delivers the outcome to a VvMenuLoadListener on
 * the main thread. Change detection uses the updateTime of the first item. If it equals the time
 * saved in UserPrefs, the listener gets onNoChange; otherwise the new time is saved and the list
 * goes to onLoaded. Empty lists, unsuccessful responses and stream errors all go to onError. The
 * listener is optional: every callback is skipped when it is null.
 */
package com.melvenix.android.ui.homemain.menu.source.vvremote;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.homemain.menu.repository.VvMenuLoadListener;
import com.melvenix.android.ui.homemain.menu.data.VvTabMenuItem;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class VvMenuLoader {

    /**
     * Holds only the subscription from the most recent loadMenu call; a new call replaces it.
     */
    private Disposable disposable;

    public void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Forgets the stored menu update time (or stores the given one), so the next load hands the
     * fetched menu on as changed.
     */
    public void resetUpdateTime(Long updateTime) {
        UserPrefs.setVvMenuUpdateTime(updateTime == null ? 0L : updateTime);
    }

    public void loadMenu(VvMenuLoadListener listener) {
        // The account is read from UserPrefs at call time, not when the loader is built.
        disposable = NetworkManager.getInstance().performRx(new VvHomeMenuRequest(UserPrefs.getLoginAccount()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<List<VvTabMenuItem>>>() {
                    @Override
                    public void accept(Response<List<VvTabMenuItem>> listResponse) {
                        if (listResponse.isSuccess()) {
                            List<VvTabMenuItem> list = listResponse.getResult();
                            if (list != null && list.size() != 0) {
                                // Only the first item's updateTime is checked, so the whole list
                                // counts as one version. For example, stored 1700 and first item
                                // 1700 gives onNoChange, while first item 1800 stores 1800 and
                                // calls onLoaded.
                                Long time = list.get(0).updateTime;
                                // longValue unboxes the Long, so the times are compared by value
                                // rather than by object identity.
                                if (UserPrefs.getVvMenuUpdateTime() == time.longValue()) {
                                    if (listener != null) {
                                        listener.onNoChange();
                                    }
                                } else {
                                    // The time is saved before onLoaded runs, so a repeat of the
                                    // same response afterwards reports no change.
                                    UserPrefs.setVvMenuUpdateTime(time);
                                    if (listener != null) {
                                        listener.onLoaded(list);
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    // A successful response with a null or empty list is treated
                                    // as an error, not as "no change".
                                    listener.onError("the list is empty");
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onError("menu request is not success");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (listener != null) {
                            // The message passed on may be null for throwables that carry none.
                            listener.onError(throwable.getMessage());
                        }
                    }
                });
    }
}
