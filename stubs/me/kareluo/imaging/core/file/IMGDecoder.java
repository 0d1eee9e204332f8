// Stand-in for the Imaging image editor (me.kareluo.imaging), which no registry here serves: reads the image a URI names.
package me.kareluo.imaging.core.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public abstract class IMGDecoder {

    private Uri uri;

    public IMGDecoder(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Bitmap decode() {
        return decode(null);
    }

    /** With options.inJustDecodeBounds only the size is read, into the options. */
    public abstract Bitmap decode(BitmapFactory.Options options);
}
