/*
 * Keeps ad data and ad images in an "ads" folder under app storage and refreshes them from the
 * server on background tasks. Per-location ad lists are stored as JSON files named location plus
 * "_ads.tmp". saveAdsToFile writes these files and readAds and hasAdCache read them, while the
 * all-locations response goes to CommonAdCache instead. Refresh results reach listeners as events
 * posted on BusProvider: a matching CommonAd, an empty CommonAd carrying only a location, or an
 * H5DialogEvent for wish dialogs. Ad images share one naming rule, a URL-derived name plus a
 * suffix, used by getAdFilePath, the index-picture download and cacheAdImage. The folder path is
 * computed when the class loads, so AppUtils.setAppContext must have run before this class is
 * first used.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.attosoft.imagechoose.compat.ImageCacheNameGenerator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.dao.CommonAdCache;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.emp.net.message.mcloud.AdsRequest;
import com.aldemex.bean.H5DialogEvent;
import com.aldemex.bean.WishAdsBean;
import com.aldemex.request.WishDialogRequest;
import com.galvonex.common.util.FileContentUtils;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.ReminderPolicy;
import e.k.a.task.TaskManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import ru.truba.touchgallery.integration.GlideCacheUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 广告
 */

public class AdCache {

    /**
     * Ends with a separator so file names can be appended directly; every cache path in this class
     * is built by concatenating onto it.
     */
    private static final String adsCacheDir = ImageLoaderUtils.getOrCreateFile(AppUtils.getAppContext(), "ads").getAbsolutePath() + File.separator;

    static {
        // 先创建广告目录
        new File(adsCacheDir).mkdirs();
    }

    /**
     * Deletes the plain files directly inside the ads folder on a background task; subdirectories
     * and their contents stay, and both callbacks ignore the outcome.
     */
    public static void clearAdCache() {
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            @Override
            public void doInBackground(Object params) throws AbsException {
                File file = new File(adsCacheDir);
                if (file.exists() && file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (File f : files) {
                        if (f.isFile()) {
                            f.delete();
                        }
                    }
                }
            }

            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onError(Object params, AbsException ex) {

            }
        });
    }

    /**
     * Returns the cached list for a location, or null when the file is missing, its content is
     * empty, or any read or parse step throws; location "message" reads "message_ads.tmp".
     */
    public static CommonAdList readAds(String location) {
        File file = new File(adsCacheDir + location + "_ads.tmp");
        CommonAdList result = null;

        try {
            if (!file.exists()) {
                return null;
            }
            String content = FileContentUtils.readString(file);
            if (!TextUtils.isEmpty(content)) {
                Gson gson = new Gson();
                // The TypeToken supplies the target type so Gson rebuilds a CommonAdList from the
                // JSON text that saveAdsToFile wrote.
                result = gson.fromJson(content,
                        new TypeToken<CommonAdList>() {
                        }.getType());
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * @param location
     * @Description 获取广告List
     */
    public static void refreshAds(final String location) {
        // Fetches ads for one location in the background, then in onSuccess records the refresh
        // time and either posts the first matching ad or, for "index", downloads the ad pictures.
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            // Carries the server result from doInBackground to onSuccess; it stays null when the
            // response was not successful, and then onSuccess only updates the timestamp.
            List<CommonAdList> adsList;

            @Override
            public void doInBackground(Object params) throws AbsException {
                AdsRequest request = new AdsRequest(null);
                request.location = location;
                Response response = NetworkManager.getInstance().performRequest(request);
                if (response.isSuccess()) {
                    adsList = (List<CommonAdList>) response.getResult();
                    if (adsList != null && !adsList.isEmpty()) {
                        // Only the first list is written, under its module name, so
                        // readAds(location) finds it only when that module equals the requested
                        // location.
                        saveAdsToFile(adsList);
                    } else {
                        //清除缓存
                        new File(adsCacheDir + location + "_ads.tmp").delete();
                        //事件传递发送一个空的commonAd
                        CommonAd commonAd = new CommonAd();
                        // The event holds nothing but the location, which tells listeners that
                        // this location currently has no ads.
                        commonAd.location = location;
                        BusProvider.post(commonAd);
                    }
                }
            }

            @Override
            public void onSuccess(Object obj) {
                // The stored clock depends on the location: "birthday" stores the current day,
                // "index" stores nothing, and any other non-empty location stores the current time
                // in milliseconds.
                if (!TextFormatUtil.isEmpty(location)) {
                    if ("birthday".equals(location)) {
                        TeamPrefs.setCommonAdsLastUpdateDay(DateUtils.getCurrentDate());
                    } else if (!"index".equals(location)) {
                        TeamPrefs.setCommonAdsLastUpdateTime(System.currentTimeMillis());
                    }
                }
                if (adsList == null || adsList.isEmpty()) {
                    return;
                }
                // Only the first returned list is examined, the same one saveAdsToFile wrote.
                CommonAdList commonAdList = adsList.get(0);
                if (commonAdList == null) {
                    return;
                }
                List<CommonAd> ads = commonAdList.ads;
                if (ads == null) {
                    return;
                }
                for (CommonAd ad : ads) {
                    // Ads tagged for other locations are skipped.
                    if (!location.equals(ad.location)) {
                        continue;
                    }
                    //对于首页广告 将其图片缓存到本地
                    if ("index".equals(location)) {
                        String url = ad.pictureUrl;
                        if (!TextFormatUtil.isEmpty(url)) {
                            ImageCacheNameGenerator cac = new ImageCacheNameGenerator();
                            String filename = cac.generate(url);

                            // The URL-derived name with the location appended equals
                            // getAdFilePath(url, "index"), so readers can find the downloaded
                            // picture from its URL alone.
                            String adPath = adsCacheDir + filename + location;
                            File file = new File(adPath);
                            // An existing file is reused, so each picture URL is downloaded once.
                            if (!file.exists()) {
                                ImageUitls.downloadFile(ad.pictureUrl, adPath);
                            }
                        }
                    } else {
                        // For locations other than "index", only the first matching ad is posted,
                        // and the return ends the loop.
                        BusProvider.post(ad);
                        return;
                    }
                }
            }

            @Override
            public void onError(Object params, AbsException ex) {
            }
        });
    }

    /**
     * @param url
     * @param ext
     * @Description 获取广告图片缓存路径
     */
    public static String getAdFilePath(final String url, final String ext) {
        // The same url and ext always give the same path, which is how images saved by refreshAds
        // and cacheAdImage are found again.
        ImageCacheNameGenerator cac = new ImageCacheNameGenerator();
        String filename = cac.generate(url);
        return adsCacheDir + filename + ext;
    }

    /**
     * @param location
     * @Description 是否存在广告缓存
     */
    public static boolean hasAdCache(String location) {
        // A file that exists but is empty counts as no cache.
        File file = new File(adsCacheDir + location + "_ads.tmp");
        return file.exists() && file.length() > 0;
    }

    /*
     * 刷新所有广告,数据存入广告缓存
     * */
    public static void refreshAllAds(final String currentPage) {
        // ReminderPolicy decides whether this page refreshes at all; when it says no, nothing is
        // requested and no event is posted.
        if (!ReminderPolicy.shouldShowReminder(currentPage))
            return;
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            List<CommonAdList> adsList;

            @Override
            public void doInBackground(Object params) throws AbsException {
                AdsRequest request = new AdsRequest(null);
                // The "all" location requests every location at once, and the whole response goes
                // to CommonAdCache rather than to the per-location files.
                request.location = "all";
                Response response = NetworkManager.getInstance().performRequest(request);
                if (response.isSuccess()) {
                    adsList = (List<CommonAdList>) response.getResult();
                    if (adsList != null && !adsList.isEmpty()) {
                        //保存广告大接口
                        CommonAdCache.getInstance().save(adsList);
                    } else {
                        //保存空对象
                        CommonAdCache.getInstance().save(null);
                    }
                }
            }

            @Override
            public void onSuccess(Object obj) {
                // Birthday-type pages store the current day and non-birthday types the current
                // time; a page of neither type leaves both stored values alone.
                if (!TextFormatUtil.isEmpty(currentPage)) {
                    //生日
                    if (ReminderPolicy.isBirthdayType(currentPage)) {
                        TeamPrefs.setCommonAdsLastUpdateDay(DateUtils.getCurrentDate());
                    }
                    //非生日都是时间戳
                    else if (ReminderPolicy.isNonBirthdayType(currentPage)) {
                        TeamPrefs.setCommonAdsLastUpdateTime(System.currentTimeMillis());
                    }
                }
                if (adsList == null || adsList.isEmpty()) {
                    return;
                }

                // Unlike refreshAds, every list is scanned and each ad whose location equals
                // currentPage is posted; the scan ends at the first null list or null ads field.
                for (int i = 0; i < adsList.size(); i++) {
                    CommonAdList commonAdList = adsList.get(i);
                    if (commonAdList == null) {
                        break;
                    }

                    List<CommonAd> ads = commonAdList.ads;
                    if (ads == null) {
                        break;
                    }

                    for (CommonAd ad : ads) {
                        if (!currentPage.equals(ad.location)) {
                            continue;
                        }
                        BusProvider.post(ad);
                    }
                }
            }

            @Override
            public void onError(Object params, AbsException ex) {
            }
        });
    }

    /**
     * Reads the installed version of a fixed package name; if that package is not installed, the
     * request goes out with code 0 and an empty name.
     */
    public static void fetchWishAds(Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        String targetPackageName = "com.gardatia.portal";
        int versionCode = 0;
        String versionName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(targetPackageName, 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        requestWishAds(versionCode, versionName, new Consumer<Response<ArrayList<WishAdsBean>>>() {
            @Override
            public void accept(Response<ArrayList<WishAdsBean>> response) throws Exception {
                if (response.isSuccess()) {
                    ArrayList<WishAdsBean> bean = response.getResult();
                    if (bean != null && !bean.isEmpty()) {
                        for (WishAdsBean ads : bean) {
                            // One event is posted per returned item, and its flag is true only
                            // when the item's wish type is "birthday".
                            BusProvider.post(new H5DialogEvent("birthday".equals(ads.getWishType()), ads));
                        }
                    }else{
                        // An empty result and a failed response both post an event with false and
                        // null, so listeners hear back in either case.
                        BusProvider.post(new H5DialogEvent(false, null));
                    }
                }else{
                    BusProvider.post(new H5DialogEvent(false, null));
                }
            }
        });
    }

    /**
     * Runs the wish-dialog request through the network manager's Rx path and hands the response to
     * method on the Android main thread.
     */
    public static void requestWishAds(int versionCode, String versionName, Consumer<Response<ArrayList<WishAdsBean>>> method){
        WishDialogRequest request = new WishDialogRequest(versionCode, versionName, null);
        NetworkManager.getInstance().performRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(method);
    }

    /**
     * Writes the first list as UTF-8 JSON to a file named after its module, replacing any earlier
     * file; write errors are swallowed.
     */
    private static void saveAdsToFile(List<CommonAdList> adsList) {
        if (adsList == null || adsList.isEmpty()) {
            return;
        }

        CommonAdList ads = adsList.get(0);
        FileOutputStream fos = null;
        try {
            File file = new File(adsCacheDir + ads.module + "_ads.tmp");
            fos = new FileOutputStream(file);
            Gson gson = new Gson();
            String json = gson.toJson(ads);
            fos.write(json.getBytes("UTF-8"));
        } catch (FileNotFoundException e) {
        } catch (UnsupportedEncodingException e) {
        } catch (IOException e) {
        } finally {
            // Closing in finally releases the file handle even when the write throws.
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 依靠请求url保持图片唯一性，将Glide缓存的图片复制到广告目录
     * @param url
     * @param fileParam
     */
    public static void cacheAdImage(String url, String fileParam) {
        // Copies the image that Glide already cached for url into the ads folder under the
        // getAdFilePath naming, and deletes Glide's copy only when the copy succeeded; nothing
        // happens when Glide has no file or the target already exists.
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            @Override
            public void doInBackground(Object params) throws AbsException {
                String imageType = fileParam;
                String filename = new ImageCacheNameGenerator().generate(url);
                String adPath = adsCacheDir + filename + imageType;
                File glideCacheFile = GlideCacheUtils.getCacheFileForUrl(EContactApplication.getInstance(), url);
                if (glideCacheFile != null && glideCacheFile.exists()) {
                    File adImageFile = new File(adPath);
                    if (!adImageFile.exists()) {
                        boolean copySuccess = LocalFileUtils.copyFile(glideCacheFile, adImageFile);
                        if (copySuccess) {
                            glideCacheFile.delete();
                        }
                    }
                }
            }

            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onError(Object params, AbsException ex) {

            }
        });
    }

    /** Reloads the ads of a module (a screen location such as "message"). */
    public static void refreshModule(String module) {
        // Same as refreshAds(module).
        refreshAds(module);
    }
}
