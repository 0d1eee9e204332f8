/*
 * Opens light apps either as a local hybrid package or through the menu and web-view flow.
 * launchLightApp asks AppInfoLoader whether the app is hybrid. If it is, unzipAndOpen checks the
 * local zip and unzip directory, and checkVersionAndDownload compares the server version with the
 * one stored in UserPrefs. A newer or unknown version leads to downloadHybridApp, whose
 * DownloadProgressListener copies the package and stores the version. The open* overloads build an
 * XtMenu if needed and route to openMenuAppWithCallback, which continues in PortalModelCallback.
 * The static loadingDismissed and pendingUrls are shared with DownloadProgressListener and
 * ZipExtractObserver.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.util2.FileCopier;
import com.melvenix.android.util.LocalFileUtils;
import app.store.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.xuntong.lightapp.runtime.sa.d.AppInfoLoader;
import com.aldemex.ui.view.ProgressImageView;
import com.aldemex.workbench.request.DownloadNormalFileCanRequest;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.request.GetEnableHybridAppReq;
import com.galvonex.ui.activity.app.HybridAppActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import io.reactivex.schedulers.Schedulers;

public class LightAppLauncher {

    /**
     * Set to true when the loading dialog is dismissed and reset by downloadHybridApp at each
     * download start; DownloadProgressListener reads it before showing the dialog.
     */
    static boolean loadingDismissed = false;
    /**
     * Maps an appId to the file URL it is downloading; ZipExtractObserver removes the entry after
     * a successful copy.
     */
    static Map<String, String> pendingUrls = new HashMap<>();

    /**
     * Returns a new, empty Bundle; neither argument affects it.
     */
    @NonNull
    static Bundle buildLaunchBundle(String appId, GetEnableHybridAppReq.ResponseData data) {
        return new Bundle();
    }

    @SuppressLint("CheckResult")
    private static void checkVersionAndDownload(final Activity activity, final GetEnableHybridAppReq.ResponseData data, final ProgressImageView view, final String appId, final String appName) {
        // Emits true when the server version is higher than the stored one. For example, server 5
        // and stored 3 gives true, while equal versions give false.
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            try {
                    int newVersionCode = data.getVer();
                    int oldVersionCode = Integer.parseInt(UserPrefs.getAppVersion(appId));
                    Log.i("GotoLightAppUtils", "---newVersionCode--" + newVersionCode + "---oldVersionCode---" + oldVersionCode);
                    emitter.onNext(newVersionCode > oldVersionCode);
                    emitter.onComplete();
                    Log.i("GotoLightAppUtils", "---9---");

            } catch (Exception ex) {
                // A missing or non-numeric stored version makes parseInt throw, and that case is
                // treated as needing a download.
                emitter.onNext(true);
                emitter.onComplete();
                Log.i("GotoLightAppUtils", "---10---");
            }

        }).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.io()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean result) {
                Log.i("GotoLightAppUtils", "---13---");
                // false means the local package is current, so nothing is downloaded.
                if (result) {
                    downloadHybridApp(activity, data, view, appId, appName);
                    Log.i("GotoLightAppUtils", "---11---");
                }

            }

            @Override
            public void onError(Throwable e) {
                ToastUtils2.showShortToast(activity, e.getMessage());
                Log.i("GotoLightAppUtils", "---18---");
            }

            @Override
            public void onComplete() {
                Log.i("GotoLightAppUtils", "---19---");
            }
        });
    }

    private static void downloadHybridApp(final Activity activity, GetEnableHybridAppReq.ResponseData
            data, ProgressImageView view, String
                                                  appId, String appName) {
        // Records the URL and re-enables the loading dialog before the request is submitted,
        // because progress callbacks read loadingDismissed.
        pendingUrls.put(appId, data.getFileUrl());
        loadingDismissed = false;

        String destFilePath = data.getAppZipSavePath(appId);
        String url = data.getFileUrl();
        // The listener carries every launch argument, so progress display, copying and version
        // bookkeeping continue after this method returns.
        DownloadNormalFileCanRequest request = new DownloadNormalFileCanRequest(url, destFilePath, new DownloadProgressListener(data, appId, appName, activity, view));
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Launch light app. Opens the hybrid package when the app is enabled for hybrid,
     * otherwise opens it through the menu flow.
     */
    public static void launchLightApp(final Activity activity, final String appId, final String appName, final ProgressImageView view, SchemeRouter.SchemeResultCallback callback) {

        // A bare ResponseData is built only to derive the local paths for appId before the server
        // answers.
        GetEnableHybridAppReq req = new GetEnableHybridAppReq(null);
        GetEnableHybridAppReq.ResponseData data = req.new ResponseData();
        File unzipResSaveDir = new File(data.unzipResSaveDir(appId));
        boolean isExistresourse = unzipResSaveDir.exists();
        File zipResource = new File(data.getAppZipSavePath(appId));
        boolean isExistzip = zipResource.exists();
        if (isExistresourse && isExistzip) {
            buildLaunchBundle(appId, data);
        }

        Log.d("GotoLightAppUtils", "----27----");
        // Ask whether the app is enabled for hybrid mode
        new AppInfoLoader().checkHybridEnabled(appId, new AppInfoLoader.HybridAppCallback() {
            @Override
            public void onSuccess(GetEnableHybridAppReq.ResponseData data, final boolean isEnableHybrid) {
                Log.d("GotoLightAppUtils", "----21----");
                // Hybrid apps go through unzipAndOpen; others are opened as a menu item by
                // LightAppNavigator.
                if (isEnableHybrid) {
                    Log.d("GotoLightAppUtils", "----22----");
                    // Uses the ResponseData returned by the server, not the local one built above.
                    unzipAndOpen(activity, data, view, appId, appName);
                } else {
                    Log.d("GotoLightAppUtils", "----23----");
                    XtMenu menu = new XtMenu();
                    // The name is set from appName and the app ID from appId. The fields are
                    // passed to openMenuItem in that order.
                    menu.setName(appName);
                    menu.setAppid(appId);
                    LightAppNavigator.openMenuItem(activity, menu);
                }
            }

            @Override
            public void onFail(String error) {
                // A failed hybrid check is only logged, and nothing is opened.
                Log.d("GotoLightAppUtils", "----24----");
            }
        });

    }

    /**
     * Builds the extras HybridAppActivity reads and starts it for a result.
     */
    static void startHybridActivity(Activity activity, String appId, String titleName, String webViewUrl, RecMessageItem item, int attachIndex, Group group, int hybridActivityResultCode) {
        Intent intent = new Intent();
        intent.setClass(activity, HybridAppActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("titleName", titleName);
        bundle.putString("light_app_id", appId);
        if (!TextUtils.isEmpty(webViewUrl) && webViewUrl.startsWith("cloudhub://lightapp") && webViewUrl.contains("urlparam=")) {
            webViewUrl = Uri.parse(webViewUrl).getQueryParameter("urlparam");
        }
        bundle.putString("webviewUrl", webViewUrl);
        bundle.putSerializable("RecMessageItem", item);
        bundle.putBoolean("should_show_menu", false);
        // The attachment index is stored only when a message item is given; the group ID only when
        // the group has a non-empty one.
        if (item != null) {
            bundle.putInt("RecMessageItem_IndexAttach", attachIndex);
        }
        if (group != null && !TextUtils.isEmpty(group.groupId)) {
            bundle.putString("Group_ID", group.groupId);
        }
        intent.putExtras(bundle);
        // -1 is the "no request code" value passed by the open* overloads; it maps to 10001.
        activity.startActivityForResult(intent, hybridActivityResultCode == -1 ? 10001 : hybridActivityResultCode);
    }

    public static void openMenuApp(Activity activity, @NonNull final XtMenu menu, final RecMessageItem item,
                                   final int indexAttach, final Group group, final String defaultUrl, final int requestCode) {
        openMenuAppWithCallback(activity, menu, item, indexAttach, group, defaultUrl, requestCode, null);
    }

    public static void openMenuAppWithCallback(Activity activity, @NonNull final XtMenu menu, final RecMessageItem item,
                                               final int indexAttach, final Group group, final String defaultUrl, final int requestCode, SchemeRouter.SchemeResultCallback callback) {
        // The same loader goes to PortalModelCallback, so its fallback hybrid check reuses this
        // instance.
        AppInfoLoader loader = new AppInfoLoader();
        loader.loadAppInfo(menu.getAppid(), new PortalModelCallback(activity, menu, defaultUrl, item, indexAttach, group, requestCode, callback, loader));
    }

    public static void openMenuAppByUrl(Activity activity, @NonNull final XtMenu menu, final String defaultUrl) {
        openMenuAppByUrlWithCallback(activity, menu, defaultUrl, null);
    }

    public static void openMenuAppByUrlWithCallback(Activity activity, @NonNull final XtMenu menu, final String defaultUrl, SchemeRouter.SchemeResultCallback callback) {
        // No message item, attachment or group, and -1 for the request code, so
        // startHybridActivity uses 10001.
        openMenuAppWithCallback(activity, menu, null, 0, null, defaultUrl, -1, callback);
    }

    public static void openLightApp(Activity activity, String appId, String appName, String defaultUrl) {
        openLightAppWithCallback(activity, appId, appName, defaultUrl, null);
    }

    public static void openLightAppWithCallback(Activity activity, String appId, String appName, String defaultUrl, SchemeRouter.SchemeResultCallback callback) {
        // defaultUrl becomes the menu URL, so null is passed as the separate fallback URL. The
        // callbacks use the fallback only when the menu URL is empty.
        XtMenu menu = new XtMenu();
        menu.setAppid(appId);
        menu.setName(appName);
        menu.setUrl(defaultUrl);
        openMenuAppWithCallback(activity, menu, null, 0, null, null, -1, callback);
    }

    public static void openLightAppWithRequestCode(Activity activity, String appId, String appName, String
            defaultUrl, SchemeRouter.SchemeResultCallback callback, int requestCode) {
        XtMenu menu = new XtMenu();
        menu.setAppid(appId);
        menu.setName(appName);
        menu.setUrl(defaultUrl);
        // Same as openLightAppWithCallback except that the caller's request code is passed through
        // instead of -1.
        openMenuAppWithCallback(activity, menu, null, 0, null, null, requestCode, callback);
    }

    @SuppressLint("CheckResult")
    private static void unzipAndOpen(final Activity activity, final GetEnableHybridAppReq.ResponseData data, final ProgressImageView view, final String appId, final String
            appName) {
        // Three cases. A zip with no unzip directory is copied; a zip with a directory succeeds at
        // once; no zip ends in an error.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                File unzipResSaveDir = new File(data.unzipResSaveDir(appId));

                boolean isExistresourse = unzipResSaveDir.exists();

                File zipResource = new File(data.getAppZipSavePath(appId));
                if (zipResource.exists()) {
                    Log.i("GotoLightAppUtils", "---1---");
                    if (!isExistresourse) {
                        Log.i("GotoLightAppUtils", "---2---");
                        boolean isCopySuccess = FileCopier.copyFile(data.getAppZipSavePath(appId), data.unzipResSaveDir(appId));
                        if (isCopySuccess) {
                            Log.i("GotoLightAppUtils", "---3---");
                            emitter.onNext(new Object());
                            emitter.onComplete();
                        } else {
                            Log.i("GotoLightAppUtils", "---4---");
                            // A failed copy deletes the zip, so a later launch finds no zip and
                            // downloads again.
                            LocalFileUtils.deleteFileSafely(data.getAppZipSavePath(appId));
                            emitter.onError(new Throwable(String.format("打开%s失败，请重试", appName)));
                            emitter.onComplete();
                        }
                    } else {
                        Log.i("GotoLightAppUtils", "---5---");
                        emitter.onNext(new Object());
                        emitter.onComplete();
                    }

                } else {
                    Log.i("GotoLightAppUtils", "---6---");
                    emitter.onError(new Throwable("no zip resources exsts to application ID" + appId));
                    emitter.onComplete();
                }

            }
        }).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.io()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                // Even with a usable local package, the version is still compared, so a newer
                // server build is downloaded.
                buildLaunchBundle(appId, data);
                checkVersionAndDownload(activity, data, view, appId, appName);
                Log.i("GotoLightAppUtils", "---8---");
            }

            @Override
            public void onError(Throwable e) {
                // Storing "0" makes any positive server version look newer. For example, 3 > 0, so
                // checkVersionAndDownload downloads the package again.
                UserPrefs.setAppVersion(appId, "0");
                checkVersionAndDownload(activity, data, view, appId, appName);
                Log.i("GotoLightAppUtils", "---7---");

            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * 打开子应用
     *
     * @param activity  宿主界面
     * @param appId     子应用ID
     * @param subAppId  子应用编码
     * @param appAccess 用户获取子应用列表的凭证
     */
    public static void openSubApp(Activity activity, String appId, String subAppId, String appAccess) {
        // Stores appAccess for the current user under get_sub_app_query before launching.
        app.store.UserPrefs.getInstance().putStringForUser(AppPrefs.getInstance().getCust3gNo(), "get_sub_app_query", appAccess);
        // subAppId is passed as the app name. With no progress view, a download shows the loading
        // dialog instead.
        launchLightApp(activity, appId, subAppId, null, null);
    }
}
