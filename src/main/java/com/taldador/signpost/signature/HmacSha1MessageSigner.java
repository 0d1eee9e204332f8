package com.taldador.signpost.signature;

import android.util.Base64;

import com.taldador.signpost.OAuthUtils;
import com.taldador.signpost.exception.OAuthMessageSignerException;
import com.taldador.signpost.http.HttpParameters;
import com.taldador.signpost.http.HttpRequest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 signing of the signature base string, the consumer's default.
 */
public class HmacSha1MessageSigner extends OAuthMessageSigner {

    private static final long serialVersionUID = 1L;

    @Override
    public String getSignatureMethod() {
        return "HMAC-SHA1";
    }

    @Override
    public String sign(HttpRequest request, HttpParameters requestParams) throws OAuthMessageSignerException {
        try {
            String keyString = OAuthUtils.percentEncode(getConsumerSecret()) + '&'
                    + OAuthUtils.percentEncode(getTokenSecret());
            SecretKeySpec key = new SecretKeySpec(keyString.getBytes("UTF-8"), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(key);
            String sbs = new SignatureBaseBuilder(request, requestParams).getSignatureBaseString();
            OAuthUtils.debugOut("SBS", sbs);
            return Base64.encodeToString(mac.doFinal(sbs.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (OAuthMessageSignerException e) {
            throw e;
        } catch (Exception e) {
            throw new OAuthMessageSignerException(e);
        }
    }
}
