/*
 * Ends a recording through the shared RecordService and reports the saved audio to the web page.
 * execute registers this operation as a listener, then posts stopRecording with the start time.
 * The service answers through onRecordStop or onError. Each of these finishes the response unless
 * the call was cancelled, then removes the listener so later recordings do not reach this
 * instance.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.bizservice.IRecordService;
import com.melvenix.android.bizservice.ServiceLocator;
import com.melvenix.android.bizservice.service.RecordService;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音
 */
public class RecordOperation extends BaseJsOperation implements IRecordService.RecordListener {

    JSONObject recordResult;
    private RecordService recordService = (RecordService) ServiceLocator.getRecordService();

    public RecordOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void onError(IRecordService.ErrorType errorType, String msg, boolean cancelled) {
        response.setSuccess(false);
        response.setError(msg);
        // Maps error types to codes: PERMISSION_ERROR gives 100, OTHER_ERROR gives 101 and
        // RECORD_ERROR gives 200; any other type sets no code.
        switch (errorType) {
            case PERMISSION_ERROR:
                response.setErrorCode(100);
                break;
            case OTHER_ERROR:
                response.setErrorCode(101);
                break;
            case RECORD_ERROR:
                response.setErrorCode(200);
                break;
        }
        if (!cancelled) {
            response.finish();
        }
        recordService.removeClient(this);
    }

    @Override
    public void onRecordStop(String localId, long len, String audioFormat, long transDuration, boolean cancelled, int durationInSeconds) {
        // The reply data holds localId, len, format and size, with size taken from transDuration.
        recordResult = new JSONObject();
        try {
            recordResult.put("localId", localId);
            recordResult.put("len", len);
            recordResult.put("format", audioFormat);
            recordResult.put("size", transDuration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!cancelled) {
            List<String> audios = new ArrayList<>();
            audios.add(localId);
            response.setSuccess(true);
            response.setData(recordResult);
            response.finish();
        }
        recordService.removeClient(this);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        response.setAsync(true);
        final long startTime = System.currentTimeMillis();
        // Registered before stopRecording is posted so the listener is in place when the service
        // reports back.
        recordService.addClient(this);
        post(new Runnable() {
            @Override
            public void run() {
                recordService.stopRecording(false, startTime);
            }
        });
    }
}
