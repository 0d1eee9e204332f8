package com.dornemex.eas.eclite.support.net;

import android.os.AsyncTask;

import com.dornemex.eas.eclite.ui.callback.ResponseCallback;

/**
 * Sends a request off the main thread and hands the filled response to the callback.
 */
public class NetClient {

    public static void sendAsync(final Request request, final Response response, final ResponseCallback callback) {
        new AsyncTask<Void, Void, Response>() {
            @Override
            protected Response doInBackground(Void... params) {
                response.setType(request.getType());
                HttpRemoter.doRemote(request, response);
                return response;
            }

            @Override
            protected void onPostExecute(Response result) {
                if (callback != null) {
                    callback.onResponse(result);
                }
            }
        }.execute();
    }
}
