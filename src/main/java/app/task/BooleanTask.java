/*
 * Reduces a request's outcome to a Boolean for the callback. Any successful response is reported
 * as true and its body is ignored; any failure, including a local one from ResponseTask, is
 * reported as false.
 */
package app.task;

import com.galvonex.networksdk.request.Request;

public class BooleanTask extends ResponseTask<Boolean>{

    public BooleanTask(Request request) {
        super(request);
        priority = PriorityTask.PRIORITY_NORMAL;
    }

    @Override
    public void onSuccess(String s) {
        if (callback!=null){
            callback.onEvent(true);
        }
    }

    @Override
    public void onFailure(int error, String errMsg) {
        if (callback!=null){
            callback.onEvent(false);
        }
    }
}
