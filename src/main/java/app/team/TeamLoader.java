/*
 * Rebuilds the current team from JSON saved in UserPrefs, reading "teamId" and "teamName", and
 * returns null when nothing is stored.
 */
package app.team;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.aldemex.checkin.data.TeamExt;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamLoader {
    public static TeamExt loadTeam() {
        TeamExt team = null;
        String data = UserPrefs.getTeamworksObject();
        if (!TextUtils.isEmpty(data)) {
            try {
                // The object is created before parsing, so malformed JSON yields a TeamExt with
                // unset fields rather than null.
                team = new TeamExt();
                JSONObject object = new JSONObject(data);
                team.teamId = object.optString("teamId");
                team.teamName = object.optString("teamName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return team;
    }
}
