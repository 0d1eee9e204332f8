/*
 * Loads home tab definitions from JSON bundled in the app's assets and reports them to a
 * MenuLoadListener. loadLocalMenu picks an asset path, then reads and parses it on an IO thread.
 * It runs initMenuType on every item and reports the list or an error. The pending load is kept so
 * clearCache can cancel it before deleting the cached file named by cacheFileFormat.
 */
package com.melvenix.android.ui.homemain.menu.repository.local;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.homemain.menu.repository.MenuLoadListener;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.common.util.FileUtils;
import com.galvonex.common.util.JsonUtils;
import com.galvonex.logsdk.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import permission.PermissionGate;

public class LocalMenuSource {
    /**
     * A String.format pattern with one %s; it must be set before clearCache, because formatting
     * with a null pattern throws.
     */
    private String cacheFileFormat;
    private Disposable loadDisposable;

    /**
     * Runs synchronously on the caller's thread because no scheduler is given, so result[0] is
     * final on return; the array lets the anonymous consumers write it. A name listed under menu
     * is kept when it ends in .json and contains erpId as a substring. Each match overwrites the
     * previous one, so the last listed match wins, and any exception restores the default.
     * Example: erpId A12 with menu_default.json, menu_A12.json and notes.txt gives
     * menu/menu_A12.json.
     */
    private String findMenuAsset(@NonNull String erpId) {
        final String[] result = {"menu/menu_default.json"};
        Observable.create(new ObservableOnSubscribe<String[]>() {
            @Override
            public void subscribe(ObservableEmitter<String[]> emitter) throws Exception {
                Context context = MelvenixApplication.getAppContext();
                AssetManager assetManager = context.getAssets();
                String[] menuJsons = assetManager.list("menu");
                if (menuJsons == null || menuJsons.length <= 0) {
                    emitter.onNext(new String[]{result[0]});
                } else {
                    emitter.onNext(menuJsons);
                }
            }
        }).flatMap(new Function<String[], ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String[] strings) throws Exception {
                return Observable.fromArray(strings);
            }
        }).filter(new Predicate<String>() {
            @Override
            public boolean test(String s) throws Exception {
                return s.trim().endsWith(".json");
            }
        }).filter(new Predicate<String>() {
            @Override
            public boolean test(String s) throws Exception {
                return s.contains(erpId);
            }
        }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String access) throws Exception {
                result[0] = "menu/" + access;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result[0] = "menu/menu_default.json";
            }
        });
        return result[0];
    }

    /**
     * Cancels a pending load first so it cannot report after the cache is gone. The file name is
     * the pattern filled with the current user's open_eid.
     */
    public void clearCache() {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        File cacheFile = new File(String.format(cacheFileFormat, Me.get().open_eid));
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
    }

    /**
     * Parses the asset picked by findMenuAsset when it is consulted, else menu/menu_default.json.
     */
    public void loadLocalMenu(final boolean shouldRemote, final MenuLoadListener listener) {
        String erpId = Me.get().erpId;
        String menuAsset = "menu/menu_default.json";
        // findMenuAsset is used only when the user has a non-empty erpId and PermissionGate does
        // not allow.
        if (!TextUtils.isEmpty(erpId) && !PermissionGate.isAllowed()) {
            menuAsset = findMenuAsset(erpId);
        }
        final String assetPath = menuAsset;
        // Each call replaces loadDisposable, so clearCache can cancel only the most recent load.
        loadDisposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Context context = MelvenixApplication.getAppContext();
                AssetManager assetManager = context.getAssets();
                InputStream inputStream = assetManager.open(assetPath);
                Logger.debug("homeMenu", "本地菜单逻辑最后读取的是 default menu");
                String menuJson = FileUtils.readStream(inputStream, "utf-8");
                emitter.onNext(menuJson);
            }
        }).map(new Function<String, List<TabMenuItem>>() {
            @Override
            public List<TabMenuItem> apply(String json) throws Exception {
                return JsonUtils.fromJson(json, TabMenuItem.class);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<TabMenuItem>>() {
            @Override
            public void accept(List<TabMenuItem> menuItems) {
                // An empty parse result is reported as an error rather than as an empty menu.
                if (CollectionUtils2.isEmpty(menuItems)) {
                    listener.onError("the list is empty");
                } else {
                    for (TabMenuItem menuItem : menuItems) {
                        menuItem.initMenuType();
                    }
                    listener.onLoaded(menuItems, true, shouldRemote);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // A missing asset or unparsable JSON ends here with the exception's message, which
                // may be null.
                listener.onError(throwable.getMessage());
            }
        });
    }

    public void setCacheFileFormat(@NonNull String format) {
        cacheFileFormat = format;
    }

}
