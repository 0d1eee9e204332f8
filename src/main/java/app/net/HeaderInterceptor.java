/*
 * Stamps every outgoing request with credential headers: the account from UserPrefs, the oId from
 * Me as apptoken, and an encryption token derived from both through EncryptionUtil.
 */
package app.net;

import androidx.annotation.NonNull;

import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.Me;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        String account = UserPrefs.getJobNo();
        String oId = Me.get().oId;
        Request.Builder builder = chain.request().newBuilder();
        // The token is recomputed for each request, so it differs between calls even for the same
        // user.
        builder.addHeader("encryption", EncryptionUtil.encryptCredentials(account,oId));
        builder.addHeader("account", account);
        builder.addHeader("location", "");
        builder.addHeader("domain", "");
        builder.addHeader("apptoken", oId);
        return chain.proceed(builder.build());
    }
}
