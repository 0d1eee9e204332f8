/*
 * Parses each received push message as JSON and passes it to the first registered handler whose
 * command name equals the message's cmd. The constructor builds a fixed set of handlers, and
 * onReceivedMessage finds a match by scanning that set. cancelAll forwards cancel to every
 * handler. Because accepts returns true, this observer takes every message and logs any message
 * that no handler claims.
 */
package app.im.service;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.push.handler.AddressBookHandler;
import app.push.handler.AppSubHandler;
import app.push.handler.AuthHandler;
import app.push.handler.CloudParamHandler;
import app.push.handler.ExitExtGroupHandler;
import app.push.handler.ExitGroupHandler;
import app.push.handler.ExtMessageHandler;
import app.push.handler.ExtMessageReadHandler;
import app.push.handler.ExtSystemMsgHandler;
import app.push.handler.MercErrorHandler;
import app.push.handler.MessageHandler;
import app.push.handler.MessageReadHandler;
import app.push.handler.NewPushHandler;
import app.push.handler.PresenceHandler;
import app.push.handler.PubAcctChangeHandler;
import app.push.handler.PushHandler;

import app.push.connection.PushAlarmScheduler;
import app.push.observer.MessageObserver;
import com.galvonex.logsdk.Logger;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CmdReceiver extends MessageObserver {

    /**
     * A HashSet, so iteration order is unspecified. If two handlers reported the same cmd, which
     * one receives the message is not defined.
     */
    private Set<CmdHandler> handlers;

    public CmdReceiver() {
        super();
        handlers = new HashSet<>();
        handlers.add(new AddressBookHandler());
        handlers.add(new AppSubHandler());
        handlers.add(new AuthHandler());
        handlers.add(new ExitExtGroupHandler());

        handlers.add(new ExitGroupHandler());

        handlers.add(new ExtMessageHandler());
        handlers.add(new ExtMessageReadHandler());
        handlers.add(new ExtSystemMsgHandler());
        handlers.add(new CloudParamHandler());
        handlers.add(new MessageHandler());
        handlers.add(new MessageReadHandler());
        handlers.add(new PresenceHandler());
        handlers.add(new PubAcctChangeHandler());
        handlers.add(new MercErrorHandler());
        handlers.add(new PushHandler());
        handlers.add(new NewPushHandler());
    }

    /**
     * Handlers built on BaseCmdHandler only shut down their executor here and create a new one on
     * their next handle call, so later messages are still processed.
     */
    public void cancelAll() {
        for (CmdHandler handler : handlers) {
            handler.cancel();
        }
    }

    @Override
    public void onReceivedMessage(String cmd, String msg) {
        try {
            Logger.info("AllCmdObserver", "onReceivedMessage cmd: " + cmd + ",msg: " + msg);
            // The payload is parsed before the lookup. A malformed msg therefore throws
            // JSONException and is dropped with a printed stack trace, even when its cmd is
            // unknown.
            JSONObject json = NBSJSONObjectInstrumentation.init(msg);
            boolean isHit = false;
            for (CmdHandler handler : handlers) {
                // StringUtils.equals is null-safe. A null cmd would match only a handler whose
                // getCmd returns null, which the @NonNull contract excludes.
                if (StringUtils.equals(cmd, handler.getCmd())) {
                    handler.handle(json);
                    isHit = true;
                    // Stopping at the first match means one message reaches at most one handler.
                    break;
                }
            }
            if (!isHit) { // 未支持的命令
                PushAlarmScheduler.logWithTag("AllCmdObserver", "Unsupported message : " + msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean accepts(String s) {
        return true;
    }

}
