/*
 * Turns each map entry into a JSON query command and sends it over the WebSocket: the key becomes
 * cmd and a non-empty value becomes lastUpdateTime.
 */
package app.group.impl;

import android.text.TextUtils;

import app.group.QuerySender;
import app.push.connection.WebSocketManager;

import java.util.Map;

public class QuerySenderImpl implements QuerySender {

    /**
     * For example, cmd "sync" with update time "t" yields {"cmd":"sync",
     * "type":"query","lastUpdateTime":"t"}. An empty update time leaves out the lastUpdateTime
     * field, and an empty cmd is returned unchanged.
     */
    private String buildQueryJson(String cmd, String updateTime) {
		if (TextUtils.isEmpty(cmd)) {
			return cmd;
		}
        StringBuilder json = new StringBuilder();
        json.append("{\"cmd\":\"");
        json.append(cmd).append("\", \"type\":\"query\"");
        if (!TextUtils.isEmpty(updateTime)) {
            json.append(",\"lastUpdateTime\":\"").append(updateTime).append("\"");
        }
        json.append("}");
        return json.toString();
    }

    @Override
    public void sendQueries(Map<String, String> queries) {
        if (queries == null) {
			return;
		}
        for (Map.Entry<String, String> entry : queries.entrySet()) {
			// Entries with an empty key are skipped, so nothing is sent for them.
			if (!TextUtils.isEmpty(entry.getKey())) {
				WebSocketManager.getInstance().trySendMsg(buildQueryJson(entry.getKey(), entry.getValue()));
			}
		}
    }
}
