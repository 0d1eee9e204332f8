/*
 * Saves group lists fetched from the server and keeps the fetch timestamps that record sync
 * progress. isExt chooses between separate storage for internal and external groups. saveGroups
 * writes the groups and their participants, then refreshes recent contacts. saveFetchTime stores a
 * first timestamp only when none exists and marks the initial sync as done. updateFetchTime only
 * ever moves a stored timestamp forward.
 */
package app.im.service;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonStore;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.logsdk.Logger;

import app.store.AppConfig;

import java.util.List;

public class GroupSyncHelper {
    /**
     * Both helpers use the same app context but different integer arguments. messageHelper
     * receives internal and external groups alike, while groupMessageHelper is written only for
     * external groups.
     */
    private XTMessageDataHelper messageHelper = new XTMessageDataHelper(MelvenixApplication.getAppContext(), 0, null);
    private XTMessageDataHelper groupMessageHelper = new XTMessageDataHelper(MelvenixApplication.getAppContext(), 4, null);

    /**
     * A null or empty list returns before any storage or recent-contact update.
     */
    protected void saveGroups(boolean isExt, List<Group> groups) {
        if (groups == null || groups.size() == 0) {
            return;
        }
        if (!isExt) {
            messageHelper.bulkSave(groups);
            messageHelper.saveGroupsWithParticipants(groups, true);
        } else {
            // External groups are bulk-saved through both helpers, but their participants are
            // saved only through groupMessageHelper.
            messageHelper.bulkSave(groups);
            groupMessageHelper.bulkSave(groups);
            groupMessageHelper.saveGroupsWithParticipants(groups, true);
        }
        PersonStore.getInstance().updateRecentContacts(groups, false);
    }

    /**
     * Stores updateTime only when no timestamp exists yet, so later calls never overwrite the
     * first value here. When isMoreFetch is false, the matching group list is also flagged as
     * initialised.
     */
    protected void saveFetchTime(boolean isExt, String updateTime, boolean isMoreFetch) {
        if (!isExt) {
            String lastFetch = Cache.getGroupLastFetchTime(AppConfig.getInstance().getCust3gNo());
            if (TextUtils.isEmpty(lastFetch) && !TextUtils.isEmpty(updateTime)) {
                Logger.debug("remoteGetGroupList", "saveGroupLastFetchTime = " + updateTime);
                Cache.setCurrentUserGroupFetchTime(updateTime);
            }
            if (!isMoreFetch) {
                UserPrefs.setInitGroup(true);
            }
        } else {
            String last = UserPrefs.getExtGroupLastUpdateTime();
            if (TextUtils.isEmpty(last) && !TextUtils.isEmpty(updateTime)) {
                UserPrefs.setExtGroupLastUpdateTime(updateTime);
                // The exit-groups timestamp takes the same value, but only together with the first
                // external timestamp and only if it is also empty.
                String exitLast = UserPrefs.getExitExtGroupsLastUpdateTime();
                if (TextUtils.isEmpty(exitLast)) {
                    UserPrefs.setExitExtGroupsLastUpdateTime(updateTime);
                }
            }
            if (!isMoreFetch) {
                UserPrefs.setInitExtGroup(true);
            }
        }
    }

    protected void updateFetchTime(boolean isExt, String updateTime) {
        if (TextUtils.isEmpty(updateTime)) {
            return;
        }
        if (!isExt) {
            String lastFetch = Cache.getGroupLastFetchTime(AppConfig.getInstance().getCust3gNo());
            // This is a plain string comparison, so it matches time order only when both values
            // have the same fixed width. For example, "10" compares below "9". A stored empty
            // string is always replaced, because any non-empty updateTime compares above it.
            if (lastFetch == null || updateTime.compareTo(lastFetch) > 0) {
                Cache.setCurrentUserGroupFetchTime(updateTime);
            }
        } else {
            String last = UserPrefs.getExtGroupLastUpdateTime();
            // Same forward-only rule and string ordering as the internal branch.
            if (last == null || updateTime.compareTo(last) > 0) {
                UserPrefs.setExtGroupLastUpdateTime(updateTime);
            }
        }
    }
}
