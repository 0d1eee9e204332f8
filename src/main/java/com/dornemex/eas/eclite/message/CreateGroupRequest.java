package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import java.util.ArrayList;
import java.util.List;

/**
 * 以所选的人创建多人会话
 */
public class CreateGroupRequest extends Request {

    private final List<String> userIds = new ArrayList<String>();

    @Override
    public void genMetaData() {
        setTypeAndAction(1, "ecLite/convers/createGroup.action");
    }

    @Override
    public Pair[] getParams() {
        return new Pair.Builder().p("userIds", joined(userIds)).get();
    }

    public void addUserId(String userId) {
        userIds.add(userId);
    }

    private static String joined(List<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(v);
        }
        return sb.toString();
    }
}
