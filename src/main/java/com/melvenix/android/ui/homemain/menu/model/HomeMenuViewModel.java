/*
 * Builds the home tab list for the UI by combining bundled tab definitions with a configuration
 * that decides which tabs appear, in what order, and which starts selected. loadMenu first merges
 * with the saved or bundled configuration and publishes the result. It then asks the remote loader
 * for a newer configuration and publishes a second merge when one arrives. After each publish, the
 * email tab's appId is saved to UserPrefs.
 */
package com.melvenix.android.ui.homemain.menu.model;

import android.app.Application;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.melvenix.android.ui.homemain.menu.repository.MenuLoadListener;
import com.melvenix.android.ui.homemain.menu.repository.MenuRepository;
import com.melvenix.android.ui.homemain.menu.repository.VvMenuLoadListener;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.ui.homemain.menu.data.VvTabMenuItem;
import com.galvonex.common.util.FileUtils;
import com.galvonex.common.util.JsonUtils;
import com.galvonex.logsdk.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HomeMenuViewModel extends AndroidViewModel {
    /**
     * Receives one value per successful merge; observers may see a local list followed by a remote
     * one.
     */
    private MutableLiveData<List<TabMenuItem>> menuItemsLive = new MutableLiveData<>();

    public HomeMenuViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Output order follows vvTabMenuItems, not menuItems. An entry is kept only when isShow is
     * true and a definition has the same key; the break uses the first such definition. Matched
     * definitions are mutated in place, and every shown entry needs a non-null key. Example:
     * definitions message, contacts, email with entries email and message shown and contacts
     * hidden, each with deafultPage message, give [email, message] with only message selected.
     */
    private List<TabMenuItem> mergeMenuItems(List<TabMenuItem> menuItems, List<VvTabMenuItem> vvTabMenuItems) {
        List<TabMenuItem> menuItemList = new ArrayList<>();
        for (VvTabMenuItem item : vvTabMenuItems) {
            for (TabMenuItem item2 : menuItems) {
                if (item.isShow && item.key.equals(item2.getKey())) {
                    item2.vvTabMenuItem = item;
                    item2.selected = false;
                    item2.setAppId(item.appId);
                    if (item2.getKey().equals(item.deafultPage)) {
                        item2.selected = true;
                    }
                    menuItemList.add(item2);
                    break;
                }
            }
        }
        return menuItemList;
    }

    public MutableLiveData<List<TabMenuItem>> getMenuItems() {
        return menuItemsLive;
    }

    /**
     * synchronized only covers starting the local load; the callbacks run later, after the lock is
     * released.
     */
    public synchronized void loadMenu(final boolean shouldRemote) {
        MenuRepository.getInstance().getLocalSource().loadLocalMenu(true, new MenuLoadListener() {
            @Override
            public void onError(String msg) {
                Logger.warn("homeMenu", "menu data is not available ----> " + msg);
            }

            @Override
            public void onLoaded(List<TabMenuItem> menuItems, boolean isLocal, boolean shouldRemote) {
                List<TabMenuItem> menuItemList;
                String jsonDefaultVvMenu = UserPrefs.getVvMenuJson();
                List<VvTabMenuItem> vvTabMenuItems;
                // A saved configuration takes precedence. With none, the bundled asset is used,
                // and an unreadable asset yields an empty list and so an empty menu.
                if (!TextUtils.isEmpty(jsonDefaultVvMenu)) {
                    vvTabMenuItems = JsonUtils.fromJson(jsonDefaultVvMenu, VvTabMenuItem.class);
                    menuItemList = mergeMenuItems(menuItems, vvTabMenuItems);
                } else {
                    vvTabMenuItems = loadVvDefaultMenu();
                    menuItemList = mergeMenuItems(menuItems, vvTabMenuItems);
                }
                // LocalMenuSource delivers this callback on the main thread, which setValue
                // requires.
                menuItemsLive.setValue(menuItemList);
                //更新邮件的appId
                for (TabMenuItem item : menuItemList) {
                    if (item.menuType == MenuType.VV_EMAIL) {
                        UserPrefs.setVvMailAppId(item.getAppId());
                    }
                }
                //去远程获取最新的menu
                MenuRepository.getInstance().getVvRemoteSource().loadMenu(new VvMenuLoadListener() {
                    @Override
                    public void onError(String msg) {
                        Logger.warn("homeMenu", "vvmenu onDataNotAvailable" + msg);
                    }

                    @Override
                    public void onNoChange() {
                        Logger.warn("homeMenu", "vvmenu onDataNotChange");
                    }

                    @Override
                    public void onLoaded(List<VvTabMenuItem> items) {
                        Logger.warn("homeMenu", "vvmenu onMenuLoaded");
                        // Re-merges the same local definition objects, so selected, appId and
                        // vvTabMenuItem are overwritten on every object matched again.
                        List<TabMenuItem> menuItemList = mergeMenuItems(menuItems, items);
                        menuItemsLive.setValue(menuItemList);
                        //更新邮件的appId
                        for (TabMenuItem item : menuItemList) {
                            if (item.menuType == MenuType.VV_EMAIL) {
                                UserPrefs.setVvMailAppId(item.getAppId());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads menu/vv_menu_default.json from assets; an IOException leaves the empty list in place.
     */
    public List<VvTabMenuItem> loadVvDefaultMenu() {
        List<VvTabMenuItem> menuItems = new ArrayList<>();
        try {
            AssetManager assetManager = MelvenixApplication.getAppContext().getAssets();
            InputStream inputStream = assetManager.open("menu/vv_menu_default.json");
            String menuJson = FileUtils.readStream(inputStream, "utf-8");
            menuItems = JsonUtils.fromJson(menuJson, VvTabMenuItem.class);
        } catch (IOException e) {
            // 读取失败时返回空列表
        }
        return menuItems;
    }
}
