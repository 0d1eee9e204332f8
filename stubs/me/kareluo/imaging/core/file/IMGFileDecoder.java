// Stand-in for the Imaging image editor (me.kareluo.imaging), which no registry here serves: reads an image from a file: URI.
package me.kareluo.imaging.core.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class IMGFileDecoder extends IMGDecoder {

    public IMGFileDecoder(Uri uri) {
        super(uri);
    }

    @Override
    public Bitmap decode(BitmapFactory.Options options) {
        Uri uri = getUri();
        if (uri == null || TextUtils.isEmpty(uri.getPath())) {
            return null;
        }
        File file = new File(uri.getPath());
        return file.exists() ? BitmapFactory.decodeFile(uri.getPath(), options) : null;
    }
}
