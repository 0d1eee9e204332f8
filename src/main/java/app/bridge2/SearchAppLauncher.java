/*
 * Opens a search result by passing the activity, app id, name and url straight to
 * LightAppLauncher.openLightApp.
 */
package app.bridge2;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.galvonex.search.base.SearchResultOpener;

public class SearchAppLauncher implements SearchResultOpener {

    @Override
    public void openResult(Activity activity, String appId, String name, String url) {
        LightAppLauncher.openLightApp(activity, appId, name, url);
    }
}
