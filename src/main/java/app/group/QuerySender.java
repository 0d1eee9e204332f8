/*
 * Declares sending a batch of queries given as a string map.
 */
package app.group;

import java.util.Map;

public interface QuerySender {
    void sendQueries(Map<String, String> map);
}
