/*
 * Feeds the location library. The mode comes from the stored use-location type, while saveLocation
 * and setRefreshInterval only pass their ints to SigninEventTracker.
 */
package app.bridge2;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.SigninEventTracker;
import com.galvonex.location.LocationProvider;

public class LocationAdapter implements LocationProvider {

    @Override
    public int getLocationMode() {
        return AppPrefs.getUseLocationType();
    }

    @Override
    public void saveLocation(int i, int i1) {
        SigninEventTracker.logRange(i, i1);
    }

    @Override
    public void setRefreshInterval(int i) {
        SigninEventTracker.logIndex(i);
    }
}
