/*
 * Exchanges a user name and password for an OAuth token pair. Callers set the public userName and
 * passWord fields, and getParams sends them as POST parameters together with the client_auth mode
 * and the consumer key. parseNetworkResponse reads the plain-text reply into an OauthToken.
 */
package com.galvonex.account.login.request;

import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.RawResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * token转换往Token请求
 */
public class OauthRequest extends Request<OauthRequest.OauthToken> {

    public OauthRequest(Response.Callback2<OauthToken> listener) {
        // The scheme follows AppConfig.useHttps and the host comes from AppConfig.apiHost; both
        // are read when the request is constructed.
        super(METHOD.POST, (AppConfig.useHttps ? "https://" : "http://") + AppConfig.apiHost + "/snsapi/oauth/access_token", listener);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>(4);
        params.put("x_auth_username", userName);
        params.put("x_auth_password", passWord);
        params.put("x_auth_mode", "client_auth");
        params.put("source", EnvConfig.getConsumerKey2());
        return params;
    }

    /**
     * Both must be set before the request is sent, because getParams reads them at that point.
     */
    public String userName;
    public String passWord;

    @Override
    public Response<OauthToken> parseNetworkResponse(RawResponse rawResponse) {
        try {
            // Only status 200 is accepted; any other code becomes an error with the ext_271
            // message.
            if (rawResponse.getStatusCode() != 200) {
                return Response.error(new ServerException(-1, AppUtils.getString2(R.string.ext_271)));
            }
            String r = new String(rawResponse.getBody(), "UTF-8");
            // An empty body gives the ext_270 message, and so does any exception raised while
            // decoding or parsing.
            if (TextUtils.isEmpty(r)) {
                return Response.error(new ServerException(-1, AppUtils.getString2(R.string.ext_270)));
            }
            OauthToken oauthToken = new OauthToken();
            oauthToken.parse(r);
            return Response.success(oauthToken);
        } catch (Exception e) {
            return Response.error(new ServerException(-1, AppUtils.getString2(R.string.ext_270)));
        }
    }

    /**
     * Returns null because parseNetworkResponse builds the result itself and never calls this
     * method.
     */
    @Override
    protected OauthToken parse(String responseString) throws ParseException {
        return null;
    }

    /**
     * This is an inner class, not a static one, so it can only be created through an OauthRequest
     * instance, as parseNetworkResponse does.
     */
    public class OauthToken {
        public String token;
        public String tokenSecret;

        public void parse(String responseString) {
            // Expects the token first and the secret second, each written as key=value; "a=x&b=y"
            // gives token x and secret y. Keys are not checked. A reply with fewer parts throws,
            // and parseNetworkResponse turns that into an error.
            String tokens[] = responseString.split("&");

            token = tokens[0].split("=")[1].trim();
            tokenSecret = tokens[1].split("=")[1].trim();
        }
    }

}
