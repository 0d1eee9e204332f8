/*
 * Lets the page pick a location. execute marks the reply async and starts SelectLocationActivityV2
 * with request code SELECT_LOCATION. onActivityResult sends a RESULT_OK result that has data to
 * handleLocationResult, which turns the returned KDLocation into JSON as the reply data. A non-OK
 * result, or a result without a location, fails with the user-cancel message. Fine location
 * permission is requested from the host.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.PermissionProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodes;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.ui.activity.SelectLocationActivityV2;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectLocationOperation extends BaseJsOperation implements ActivityResultHandler, PermissionProvider {

    public SelectLocationOperation(Activity activity, Object... extra) {
        super(activity, extra);
    }

    /**
     * The caller has already checked that data is non-null; a JSON conversion error fails the
     * reply with the exception message.
     */
    private void handleLocationResult(int resultCode, Intent data) {
        KDLocation loc = (KDLocation) data.getSerializableExtra("location");
        if (loc != null) {
            try {
                JSONObject json = KDLocation.kdLocationToJson(loc);
                response.setData(json);
                response.setSuccess(true);
                response.complete();
            } catch (JSONException e) {
                response.fail(e.getMessage());
                response.complete();
            }
        } else {
            this.response.fail(AppUtils.getString2(R.string.user_cancel));
            this.response.complete();
        }
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result code other than RESULT_OK is treated as a cancel.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // An OK result with another request code or with no data leaves the reply
                // untouched here.
                if (requestCode == RequestCodes.SELECT_LOCATION && data != null) {
                    handleLocationResult(resultCode, data);
                }
                break;
            default:
                this.response.fail(AppUtils.getString2(R.string.user_cancel));
                this.response.complete();
                break;
        }

        return false;
    }

    @Override
    public String[] requestPermission() {
        return new String[]{"android.permission.ACCESS_FINE_LOCATION"};
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        // The reply stays open until onActivityResult completes it.
        response.setAsync(true);

        Intent intent = SelectLocationActivityV2.createIntent(activity, null, true);

        activity.startActivityForResult(intent, RequestCodes.SELECT_LOCATION);
    }
}
