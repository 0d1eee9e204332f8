/*
 * Lists recently active contacts whose activity time is later than a baseline time, with the
 * feature switch and the baseline kept in preferences keyed by the current company id. getInstance
 * reads the switch once, and setEnabled changes it both in memory and in preferences. A query made
 * while no baseline is stored only saves one, taken from the person-info update time, and returns
 * null.
 */
package app.selection.tree;

import android.text.TextUtils;

import app.store.AppPrefs;
import com.melvenix.android.dao.PersonCacheDao2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActiveTimeTracker {
    private static ActiveTimeTracker instance;
    /**
     * Milliseconds of the first listed person's activity time from the latest lookup, or 0.
     */
    public long lastActiveTime = 0;

    private boolean enabled;

    public static synchronized ActiveTimeTracker getInstance(){
        if (instance == null){
            instance = new ActiveTimeTracker();

            String cid = AppPrefs.getInstance().getString4("switch_company_current");
            instance.enabled = com.melvenix.android.data.prefs.AppPrefs.isContactLatestUpdated(cid);
        }

        return instance;
    }

    public synchronized List<PersonDetail> getRecentPersons(){
        if (!enabled){
            return null;
        }

        List<PersonDetail> recentlyActive = PersonCacheDao2.getInstance().getActiveRecent(60);
        List<PersonDetail> filtered;
        // Reset before each lookup, so a lookup that finds nobody, or only seeds the baseline,
        // leaves it at 0. A disabled call returns before this and keeps the old value.
        lastActiveTime = 0;
        if (recentlyActive == null || recentlyActive.isEmpty()){
            filtered = null;
        } else {
            String cid = AppPrefs.getInstance().getString4("switch_company_current");
            long cacheTime = com.melvenix.android.data.prefs.AppPrefs.getContactLatestTime(cid);
            // A baseline of 0 or less counts as unset. A parse failure stores 0 here, so the next
            // call tries to seed the baseline again.
            if (cacheTime <= 0){
                String ts = Cache.getLastUpdatePersonInfoUpdateTime();
                long cacheTimeMs = parseTime(ts);
                com.melvenix.android.data.prefs.AppPrefs.setContactLatestTime(cid, cacheTimeMs);
                return null;
            }

            filtered = new ArrayList<>();
            for (int i=0; i<recentlyActive.size(); i++){
                PersonDetail key = recentlyActive.get(i);
                long latestTs;
                if (!StringUtils2.isEmpty(key.activeTime)){
                    latestTs = parseTime(key.activeTime);
                } else {
                    latestTs = 0;
                }
                // The comparison is strict, so a time equal to the baseline is left out. An empty
                // activeTime parses to 0 and never passes a positive baseline.
                if (latestTs>cacheTime){
                    filtered.add(key);
                }
                if (i==0 && latestTs>0){
                    lastActiveTime = latestTs;
                }
            }
        }
        return filtered;
    }

    public long parseTime(String ts){
        if (TextUtils.isEmpty(ts)){
            return 0;
        }
        // A new formatter is built per call because SimpleDateFormat keeps parse state. It uses
        // the device's default time zone, and empty or unparseable text gives 0.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long t;
        try {
            t = fmt.parse(ts).getTime();
        } catch (ParseException e) {
            t = 0;
        }

        return t;
    }

    public synchronized void setEnabled(boolean enabled){
        this.enabled = enabled;
        String cid = AppPrefs.getInstance().getString4("switch_company_current");
        com.melvenix.android.data.prefs.AppPrefs.setContactLatestUpdated(cid, enabled);
    }

}
