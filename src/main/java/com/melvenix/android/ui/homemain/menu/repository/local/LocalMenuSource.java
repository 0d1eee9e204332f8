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

import io.reactivex.i;
import io.reactivex.j;
import io.reactivex.k;
import io.reactivex.l;
import io.reactivex.v.b;
import io.reactivex.x.e_2;
import io.reactivex.x.f_2;
import io.reactivex.x.g_2;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import permission.PermissionGate;

/**
 * Reads the tab menu from bundled assets and parses it on a background thread.
 */
public class LocalMenuSource {
    private String cacheFileFormat;
    private b loadDisposable;

    /**
     * Picks the asset under menu/ whose name ends in .json and contains erpId, else
     * menu/menu_default.json. This only returns a match because the whole chain runs synchronously
     * on the calling thread before result[0] is returned. If several assets match, the last one
     * wins.
     */
    private String findMenuAsset(@NonNull String erpId) {
        // A one-element array so the anonymous callbacks can write the result.
        final String[] result = {"menu/menu_default.json"};
        i.g(new k<String[]>() {
            @Override
            public void subscribe(j<String[]> emitter) throws Exception {
                Context context = MelvenixApplication.getAppContext();
                AssetManager assetManager = context.getAssets();
                String[] menuJsons = assetManager.list("menu");
                // With no assets listed, the default name is emitted instead, and it then goes
                // through the same filters.
                if (menuJsons == null || menuJsons.length <= 0) {
                    emitter.onNext(new String[]{result[0]});
                } else {
                    emitter.onNext(menuJsons);
                }
            }
        }).t(new f_2<String[], l<String>>() {
            @Override
            public l<String> apply(String[] strings) throws Exception {
                return i.x(strings);
            }
        }).r(new g_2<String>() {
            @Override
            public boolean test(String s) throws Exception {
                return s.trim().endsWith(".json");
            }
        }).r(new g_2<String>() {
            @Override
            public boolean test(String s) throws Exception {
                return s.contains(erpId);
            }
        }).M(new e_2<String>() {
            @Override
            public void accept(String access) throws Exception {
                result[0] = "menu/" + access;
            }
        }, new e_2<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result[0] = "menu/menu_default.json";
            }
        });
        return result[0];
    }

    /**
     * Needs setCacheFileFormat called first; with a null format, String.format throws.
     */
    public void clearCache() {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        // The same per-user name that MenuRepository builds from the menu_remote_%s format.
        File cacheFile = new File(String.format(cacheFileFormat, Me.get().open_eid));
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
    }

    /**
     * Always parses menu/menu_default.json. The return value of findMenuAsset is dropped, so the
     * erpId asset is never used here.
     */
    public void loadLocalMenu(final boolean shouldRemote, final MenuLoadListener listener) {
        String erpId = Me.get().erpId;
        if (!TextUtils.isEmpty(erpId) && !PermissionGate.isAllowed()) {
            findMenuAsset(erpId);
        }
        // Stores the subscription so clearCache can cancel a load that is still running.
        loadDisposable = i.g(new k<String>() {
            @Override
            public void subscribe(j<String> emitter) throws Exception {
                Context context = MelvenixApplication.getAppContext();
                AssetManager assetManager = context.getAssets();
                InputStream inputStream = assetManager.open("menu/menu_default.json");
                Logger.debug("homeMenu", "本地菜单逻辑最后读取的是 default menu");
                String menuJson = FileUtils.readStream(inputStream, "utf-8");
                emitter.onNext(menuJson);
            }
        }).D(new f_2<String, List<TabMenuItem>>() {
            @Override
            public List<TabMenuItem> apply(String json) throws Exception {
                return JsonUtils.fromJson(json, TabMenuItem.class);
            }
        }).P(io.reactivex.c0.a.c()).E(io.reactivex.u.c.a.b()).M(new e_2<List<TabMenuItem>>() {
            @Override
            public void accept(List<TabMenuItem> menuItems) {
                // An empty or null parsed list is reported as an error, not as an empty menu.
                if (CollectionUtils2.isEmpty(menuItems)) {
                    listener.onError("the list is empty");
                } else {
                    for (TabMenuItem menuItem : menuItems) {
                        // menuType must be set before onLoaded, because listeners branch on it.
                        menuItem.initMenuType();
                    }
                    listener.onLoaded(menuItems, true, shouldRemote);
                }
            }
        }, new e_2<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // The message may be null for exceptions built without one.
                listener.onError(throwable.getMessage());
            }
        });
    }

    public void setCacheFileFormat(@NonNull String format) {
        cacheFileFormat = format;
    }

}
