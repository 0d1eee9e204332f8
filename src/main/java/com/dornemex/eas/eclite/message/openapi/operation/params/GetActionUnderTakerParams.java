package com.dornemex.eas.eclite.message.openapi.operation.params;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps that can undertake an action (filled from the server's json by Gson).
 */
public class GetActionUnderTakerParams {

    public List<UnderTaker> undertakers = new ArrayList<UnderTaker>();

    /**
     * One app: its id, name and icon, and the extras handed to it when it is opened.
     */
    public static class UnderTaker {
        public String appId;
        public String name;
        public String icon;
        public String extras;
    }
}
