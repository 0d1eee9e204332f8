/*
 * Reuses PushHandler's dispatch and ack, under the newPush command, which the ack's cmd field then
 * carries.
 */
package app.push.handler;

import androidx.annotation.NonNull;

public class NewPushHandler extends PushHandler {

    @NonNull
    @Override
    public String getCmd() {
        return "newPush";
    }
}
