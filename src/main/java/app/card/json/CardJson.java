/*
 * Wraps card JSON; its constructor takes a JSONObject and does nothing with it.
 */
package app.card.json;

import org.json.JSONObject;

public class CardJson {

    public CardJson(JSONObject jo) {

    }
}
