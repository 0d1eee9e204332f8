/*
 * Downloads an image from a caller-given URL with a GET and returns it as a Bitmap.
 * parseNetworkResponse takes the response stream directly, decodes it through getBitmapFromStream,
 * and closes the stream in every case; any exception along the way becomes an error response
 * wrapping a NetworkException.
 */
package com.galvonex.checkin.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.RawResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

@NBSInstrumented
public class DownloadSharedImageRequest extends Request<Bitmap> {

    public DownloadSharedImageRequest(@NonNull String url, @Nullable Response.Callback2<Bitmap> listener) {
        super(METHOD.GET, url, listener);
    }



    private Bitmap getBitmapFromStream(InputStream inputStream) {
        Bitmap temp_bitmap;

        // Only on API level 11 is the decoder asked for a mutable bitmap directly; on every other
        // level the decoded bitmap is copied into a mutable RGB_565 one, which uses two bytes per
        // pixel.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB) {
            BitmapFactory.Options bfOptions = new BitmapFactory.Options();
            bfOptions.inMutable = true;
            temp_bitmap = NBSBitmapFactoryInstrumentation.decodeStream(inputStream,null, bfOptions);
        } else {
            temp_bitmap = NBSBitmapFactoryInstrumentation.decodeStream(inputStream).copy(Bitmap.Config.RGB_565, true);
        }

        return temp_bitmap;
    }

    @Override
    protected Bitmap parse(String json) throws ParseException {
        // parseNetworkResponse below builds the result from the stream and never calls this
        // method.
        return null;
    }

    @Override
    public Response<Bitmap> parseNetworkResponse(RawResponse res) {
        InputStream stream = null;
        try {
            stream = res.getStream();

            Bitmap bitmap = getBitmapFromStream(stream);

            return Response.success(bitmap);
        } catch (Exception e) {
            return Response.error(new NetworkException(e));
        } finally {
            // The stream is still null if getStream threw; closeQuietly accepts null and ignores
            // close errors.
            IOUtils.closeQuietly(stream);
        }
    }

}
