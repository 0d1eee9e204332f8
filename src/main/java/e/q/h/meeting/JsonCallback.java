/*
 * Callback that receives a single JSON object response through onResult.
 */
package e.q.h.meeting;

import org.json.JSONObject;

public interface JsonCallback {

    void onResult(JSONObject response);

}
