/*
 * Decodes the server's token-type recommendation. It logs the whole response JSON, then reads
 * recommend and receivedTokenType from its "data" object.
 */
package app.push.token;

import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.galvonex.logsdk.Logger;

import org.json.JSONObject;

public class TokenRecommendResponse extends BaseResponse2 {
    /**
     * These empty defaults stay only if decoding never assigns the fields, for example when
     * parsing stops early.
     */
    private String recommend = "";
    private String receivedTokenType = "";


    private void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    @Override
    protected void decodeBody(JSONObject jb) throws Exception {
        Logger.info("dalvikvm-T9", jb.toString());
        // getJSONObject and getString throw when "data" or a key is missing, and the exception
        // leaves decodeBody.
        JSONObject data = jb.getJSONObject("data");
        recommend = data.getString("recommend");
        receivedTokenType = data.getString("receivedTokenType");
        if (!StringUtils2.isEmpty(recommend)) {
            this.setRecommend(recommend);
        }
    }

}
