/*
 * Wraps a command map in a GenericTask under the "commands" extra and puts it on IMServiceProxy's
 * queue.
 */
package app.im.api.impl;

import app.group.QuerySender;
import app.task.GenericTask;
import app.task.PriorityTask;

import com.galvonex.imsdk.service.IMServiceProxy;

import java.util.HashMap;
import java.util.Map;

public class CommandTask implements QuerySender {
    @Override
    public void sendQueries(Map<String, String> commands) {
        PriorityTask task = new GenericTask();
        // The cast requires the caller to pass a HashMap; any other Map implementation throws
        // ClassCastException here.
        task.extras.putSerializable("commands", (HashMap<String, String>) commands);
        IMServiceProxy.enqueue(task);
    }
}
