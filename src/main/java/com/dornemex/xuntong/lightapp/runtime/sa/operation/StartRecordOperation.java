/*
 * Starts audio recording for a JS bridge request through a RecordService that all instances share,
 * and reports the outcome through the response. execute reads an optional duration and attaches a
 * fragment with no view whose onPause stops an active recording and sends error 200. It then marks
 * the response async and posts a RecordStartTask, which checks permission and calls
 * startRecording. startRecording refuses with 101 while a recording is running; otherwise it
 * starts the service on a background task. The service reports back through onError and
 * onRecordStop, and both remove this operation as a listener.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.bizservice.IRecordService;
import com.melvenix.android.bizservice.ServiceLocator;
import com.melvenix.android.bizservice.service.RecordService;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;

import e.k.a.task.TaskManager;

import org.json.JSONException;
import org.json.JSONObject;

public class StartRecordOperation extends BaseJsOperation implements IRecordService.RecordListener {

    /**
     * Static so that the static nested fragments can read the recording state. Each constructor
     * overwrites it with the service from ServiceLocator.
     */
    static RecordService recordService;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept across requests on the same instance, so a request without duration reuses the last
     * parsed value, or 0 on a fresh instance.
     */
    int duration;
    JSONObject resultJson;
    /**
     * The same activity given to the superclass, used for fragment attachment and permission
     * checks.
     */
    Activity activity3;
    public StartRecordOperation(Activity activity) {
        super(activity);
        recordService = (RecordService) ServiceLocator.getRecordService();
        activity3 = activity;
    }

    /**
     * A FragmentActivity gets the androidx fragment, and any other Activity gets the platform
     * fragment. A context that is not an Activity attaches nothing and returns null.
     */
    private Object attachLifeFragment(Context context,JsResponse jsResponse) {
        if (context instanceof Activity) {
            if (context instanceof FragmentActivity) {
                return attachSupportLifeFragment((FragmentActivity)context,jsResponse);
            }
            return attachLifeFragmentToActivity((Activity)context,jsResponse);
        }
        return null;
    }

    private Object attachLifeFragmentToActivity(Activity activity,JsResponse jsResponse) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        // The tag is shared, so a second request reuses the existing fragment; its callback is
        // switched to the current request's response.
        LifeFragment ret = (LifeFragment) fragmentManager.findFragmentByTag("RECORD_LIFE_FRAG_TAG");
        if (ret == null) {
            // A new fragment starts with the operation's response field as its callback. On the
            // main thread that field stays the callback.
            ret = new LifeFragment(response);
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                // The fragmentManager.commit is acceptable in Main Thread of Application.
                fragmentManager.beginTransaction().add(ret, "RECORD_LIFE_FRAG_TAG").commitAllowingStateLoss();
            } else {
                // Off the main thread, the callback is switched to this request's response before
                // the commit is posted.
                ret.setCallback(jsResponse);
                // In thread, post to the main looper.
                final LifeFragment pendingFragment = ret;
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run () {
                        // The fragmentManager.commit will throw an exception in runtime, if not in main thread
                        fragmentManager.beginTransaction().add(pendingFragment, "RECORD_LIFE_FRAG_TAG").commitAllowingStateLoss();
                    }
                });
            }
        } else {
            ret.setCallback(jsResponse);
        }
        return ret;
    }

    /**
     * Mirrors attachLifeFragmentToActivity on the androidx fragment manager, using the same tag
     * string there.
     */
    private Object attachSupportLifeFragment(FragmentActivity activity,JsResponse jsResponse) {
        androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
        SupportLifeFragment ret = (SupportLifeFragment) fragmentManager.findFragmentByTag("RECORD_LIFE_FRAG_TAG");

        if (ret == null) {
            ret = new SupportLifeFragment(response);
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                // The fragmentManager.commit is acceptable in Main Thread of Application.
                fragmentManager.beginTransaction().add(ret, "RECORD_LIFE_FRAG_TAG").commitAllowingStateLoss();
            } else {
                ret.setCallback(jsResponse);
                // In thread, post to the main looper.
                final SupportLifeFragment pendingFragment = ret;
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run () {
                        // The fragmentManager.commit will throw an exception in runtime, if not in main thread
                        fragmentManager.beginTransaction().add(pendingFragment, "RECORD_LIFE_FRAG_TAG").commitAllowingStateLoss();
                    }
                });
            }
        } else {
            ret.setCallback(jsResponse);
        }
        return ret;
    }

    /**
     * A fragment with no view, attached to the recording activity, so that pausing the activity
     * ends an active recording.
     */
    public static class LifeFragment extends Fragment {

        JsResponse callback;

        public LifeFragment(JsResponse callback) {
            super();
            this.callback = callback;
        }

        public void setCallback(JsResponse callback) {
            this.callback = callback;
        }

        @Override
        public void onPause() {
            // Acts only while the shared service is recording, so pausing while idle sends
            // nothing. The error 200 reply goes out before the service is told to stop at the
            // current time.
            if (this.callback != null && StartRecordOperation.recordService != null && StartRecordOperation.recordService.recording) {
                Logger.warn("StartRecordOperation","onPause 录音被中断");
                this.callback.setSuccess(false);
                this.callback.setError("录音被中断");
                this.callback.setErrorCode(200);
                this.callback.send();
                StartRecordOperation.recordService.stopRecording(false, System.currentTimeMillis());
            }
            super.onPause();
        }

    }

    /**
     * The androidx counterpart of LifeFragment, used when the activity is a FragmentActivity.
     */
    public static class SupportLifeFragment extends androidx.fragment.app.Fragment {

        JsResponse callback;

        public SupportLifeFragment(JsResponse callback) {
            super();
            this.callback = callback;
        }

        public void setCallback(JsResponse callback) {
            this.callback = callback;
        }

        @Override
        public void onPause() {
            // Same rule as LifeFragment: when a recording is running, the reply goes out with code
            // 200 before the stop.
            if (this.callback != null && StartRecordOperation.recordService != null && StartRecordOperation.recordService.recording) {
                Logger.warn("StartRecordOperation","onPause 录音被中断");
                this.callback.setSuccess(false);
                this.callback.setError("录音被中断");
                this.callback.setErrorCode(200);
                this.callback.send();
                StartRecordOperation.recordService.stopRecording(false, System.currentTimeMillis());
            }
            super.onPause();
        }

    }

    /**
     * Called only after RECORD_AUDIO is known to be granted. While another recording runs, it
     * replies 101 and removes this listener, so this request does not receive that recording's
     * callbacks. Otherwise the service work runs in the background, and the reply comes later
     * through the listener methods.
     */
    final void startRecording(final long startTime,final int maxDuration) {
        if (recordService.recording) {
            response.setSuccess(false);
            response.setErrorCode(101);
            response.setError("录音中");
            response.send();
            recordService.removeListener(this);
            return;
        }
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            @Override
            public void onError(Object tag, AbsException exception) {
                // An exception from any of the three service calls sends a failure without an
                // error code.
                response.setSuccess(false);
                response.send();
            }

            @Override
            public void doInBackground(Object tag) throws AbsException {
                // The maximum duration and output file are set up before startRecording, which
                // uses them.
                recordService.setMaxDuration(maxDuration);
                recordService.createOutputFile(null);
                recordService.startRecording(startTime);
            }

            @Override
            public void onSuccess(Object tag) {

            }
        });
    }

    @Override
    public void execute(JsRequest2 request2, final JsResponse jsResponse) throws Exception {
        JSONObject jObj = request2.getParams();
        if (jObj == null) {
            jsResponse.setSuccess(false);
            jsResponse.setError(AppHelper.getString3(R.string.js_bridge_2));
            return;
        }
        String durationStr = jObj.optString("duration");
        if (!TextUtils.isEmpty(durationStr)) {
            // Integer.parseInt throws NumberFormatException for a non-numeric duration, and that
            // exception leaves execute.
            duration = Integer.parseInt(durationStr);
        }
        // The time is taken on the calling thread before posting, so the service receives the
        // request time rather than the time the task runs.
        final long startTime = System.currentTimeMillis();
        //注册请求离开事件
        attachLifeFragment(activity3,jsResponse);
        response.setAsync(true);
        // RecordStartTask registers the listener and checks permission; the reply is sent from
        // there or from the service callbacks.
        post(new RecordStartTask(this,startTime));
    }

    @Override
    public void onError(IRecordService.ErrorType errorType,String message, boolean reportResult) {
        response.setSuccess(false);
        response.setError(message);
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
        if (reportResult) {
            response.send();
        }
        recordService.removeListener(this);
    }

    @Override
    public void onRecordStop(String localId, long len, String format, long size, boolean autoStop, int recordDuration) {
        resultJson = new JSONObject();
        try {
            resultJson.put("localId", localId);
            resultJson.put("len", len);
            resultJson.put("format", format);
            resultJson.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (autoStop) {
            // recordDuration is substituted into the overtime text from resources, for example a
            // recordDuration of 60 goes into the string's format placeholder.
            String overtime = String.format(MelvenixApplication.getAppContext().getString(R.string.overtime_after_60s_return), recordDuration);
            response.setSuccess(true);
            response.setError(overtime);
            response.setData(resultJson);
            response.send();
        }
        recordService.removeListener(this);
    }

}
