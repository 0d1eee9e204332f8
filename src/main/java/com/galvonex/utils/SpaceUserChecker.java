/*
 * Keeps the locally stored space-only-user flag fresh. checkSpaceUserStatus decides whether to
 * call fetchSpaceUserStatus from the personal-space flag, the last update time and the stored
 * refresh interval. fetchSpaceUserStatus sends the request on a background task. On success it
 * saves the flag, the server's interval in milliseconds and the current time to UserPrefs, where
 * the next isSpaceUserCheckDue call reads them.
 */
package com.galvonex.utils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.SigninEventTracker;
import com.galvonex.domain.SpaceUserInfo;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.IsSpaceOnlyUserRequest;
import e.k.a.task.TaskManager;

/**
 * 空间用户检查工具类
 */
public class SpaceUserChecker {


    /**
     * 检查空间用户状态是否需要更新
     *
     * @return true 如果需要进行空间用户状态检查
     */
    public static boolean isSpaceUserCheckDue() {
        // The check is due once elapsed time reaches the stored rate: a last update of 1,000,000
        // with a rate of 1,800,000 ms becomes due at 2,800,000, and a rate of 0 makes every call
        // due.
        long lastUpdateTime = UserPrefs.getSpaceOnlyUserRequestLastUpdateTime();
        long timeInterval = UserPrefs.getSpaceOnlyUserRequestRate();

        // 检查当前时间与上次更新时间的时间差是否超过设定的间隔
        return (System.currentTimeMillis() - lastUpdateTime) >= timeInterval;
    }

    /**
     * 获取并更新空间用户状态信息
     */
    public static void fetchSpaceUserStatus() {
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            // Written on the background thread and read in onSuccess; it stays null when the
            // response is missing or failed, so nothing is saved.
            SpaceUserInfo spaceUserInfo = null;

            @Override
            public void doInBackground(Object o) throws AbsException {

                IsSpaceOnlyUserRequest isSpaceOnlyUserRequest = new IsSpaceOnlyUserRequest(null);
                Response response = NetworkManager.getInstance().performRequest(isSpaceOnlyUserRequest);
                if (response == null || !response.isSuccess()) {
                    return;
                }

                //请求成功
                this.spaceUserInfo = (SpaceUserInfo) response.getResult();
            }

            @Override
            public void onSuccess(Object o) {
                // 请求成功，更新本地存储的用户信息和时间间隔
                if (spaceUserInfo != null) {
                    // The server interval is in minutes, so 30 becomes 30*60*1000 = 1,800,000 ms.
                    long timeIntervalMs = spaceUserInfo.getTimeInterval() * 60 * 1000;

                    // 保存最新状态信息
                    UserPrefs.setSpaceOnlyUser(spaceUserInfo.isSpaceUser());
                    UserPrefs.setSpaceOnlyUserRequestRate(timeIntervalMs);
                    // The time is stored only after a usable result, so after a failure the old
                    // time remains and the check stays due.
                    UserPrefs.setSpaceOnlyUserRequestLastUpdateTime(System.currentTimeMillis());
                }
            }

            // The stored time is not touched here either, so the next due check tries again.
            @Override
            public void onError(Object o, AbsException absException) {
                //忽略错误
            }
        });
    }

    /**
     * 检查空间用户状态，必要时获取更新信息
     */
    public static void checkSpaceUserStatus(String sessionId) {
        // 1. 场景A 个人空间 && 上次刷新时间 0 -》 立即刷新用户状态
        if(UserPrefs.isPersonalSpace() && UserPrefs.getSpaceOnlyUserRequestLastUpdateTime() <= 0){
            // On a first run in personal space the fetch happens at once, with no tracking and no
            // interval wait.
            fetchSpaceUserStatus();
            return;
        }

        // 2. 场景B 个人空间 && 是空间用户 && 达到刷新时间 -》 后台查询接口更新用户状态
        if (UserPrefs.isPersonalSpace() && UserPrefs.isSpaceOnlyUser()){
            // 每次进行埋点
            if(UserPrefs.isSpaceOnlyUser()){
                // The sign-in event is tracked on every call that reaches here, even when no fetch
                // follows; outside personal space, or for a non-space-only user with an earlier
                // update time, nothing is tracked or fetched.
                SigninEventTracker.trackEvent(sessionId);
            }
            if (!isSpaceUserCheckDue()) {
                return;
            }
            fetchSpaceUserStatus();
        }

    }

    /**
     * Another entry to {@link #checkSpaceUserStatus}.
     */
    public static void report(String sessionId) {
        checkSpaceUserStatus(sessionId);
    }
}
