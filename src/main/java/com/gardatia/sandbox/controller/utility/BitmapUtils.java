/*
 * Turns bitmaps and drawables into square icon bitmaps of one fixed size per process. It also
 * reads stored shortcut rows into shortcut objects that carry such icons. The icon size is read
 * once through initIconSize and cached in the static size fields. scaleBitmapToIcon and
 * drawToIconBitmap read those fields and draw only while holding the lock on the shared scratch
 * canvas, so two callers never draw into it at the same time. queryShortcuts decodes each stored
 * icon and passes it through scaleBitmapToIcon, and bitmapToPng encodes a bitmap back into PNG
 * bytes.
 */
package com.gardatia.sandbox.controller.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.util.DisplayMetrics;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.gardatia.emm.uunetprotocol.base.IOUtils;
import com.gardatia.emm.uunetprotocol.base.SqlUtils;
import com.gardatia.sandbox.controller.infrastructure.IconDimens;
import com.gardatia.sandbox.controller.pvd.a.FavoritesProvider;
import com.gardatia.sandboxsdk.publish.UUAppLauncher.UUShortcut;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@NBSInstrumented
public class BitmapUtils {

    /**
     * All four sizes start at -1, meaning "not yet read". initIconSize sets all four to one width,
     * so icons are square and the canvas is the same size as the icon box.
     */
    private static int iconWidth = -1;
    private static int iconHeight = -1;
    private static int canvasWidth = -1;
    private static int canvasHeight = -1;

    /**
     * Holds a drawable's own bounds while it is drawn at icon bounds, so they can be put back
     * afterwards. It is only touched inside the scratchCanvas lock.
     */
    private static final Rect tmpBounds = new Rect();
    /**
     * Reused for every draw and also used as the lock that guards the static size fields. Its draw
     * filter is set in the static block at the end of the class.
     */
    private static final Canvas scratchCanvas = new Canvas();

    /**
     * Returns an icon-sized bitmap. If the input is larger in both dimensions it is
     * center-cropped; if it is exactly the canvas size it is returned as is; otherwise it is
     * wrapped and drawn by drawToIconBitmap, which fits it. Example: a 200x200 bitmap with a 144
     * canvas is cropped starting at offset (28, 28).
     */
    public static Bitmap scaleBitmapToIcon(Bitmap bitmap, Context context) {
        Bitmap result;
        final int bitmapWidth;
        final int bitmapHeight;
        final int width;
        final int height;

        synchronized (scratchCanvas) {
            if (iconWidth == -1) {
                // Lazily cache the icon size since it doesn't change.
                initIconSize(context);
            }

            width = canvasWidth;
            height = canvasHeight;

            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            // Cropping needs both dimensions to be larger. A bitmap that is wider but not taller
            // goes to the drawing branch and is scaled instead.
            if (bitmapWidth > width && bitmapHeight > height) {
                result = Bitmap.createBitmap(
                        bitmap,
                        (bitmapWidth - width) / 2,
                        (bitmapHeight - height) / 2,
                        width,
                        height
                );
            } else if (bitmapWidth == width && bitmapHeight == height) {
                // The caller gets the same object back, not a new bitmap.
                return bitmap;
            } else {
                Resources resources = context.getResources();
                BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                result = drawToIconBitmap(drawable, context);
            }

        }

        return result;
    }

    /**
     * Draws any drawable centered on a new ARGB_8888 bitmap of canvas size and returns that
     * bitmap. From the fitting step on, the local iconWidth and iconHeight are the drawable's
     * intrinsic size and hide the static fields of the same name.
     */
    public static Bitmap drawToIconBitmap(Drawable icon, Context context) {
        Bitmap bitmap;

        synchronized (scratchCanvas) { // we share the statics :-(
            if (iconWidth == -1) {
                // Lazily cache the icon size since it doesn't change.
                initIconSize(context);
            }

            final int sourceWidth = iconWidth;
            final int sourceHeight = iconHeight;

            // Giving a PaintDrawable the icon size as its intrinsic size makes the fitting step
            // below draw it over the whole icon box.
            if (icon instanceof PaintDrawable) {
                PaintDrawable painter = (PaintDrawable) icon;
                painter.setIntrinsicWidth(sourceWidth);
                painter.setIntrinsicHeight(sourceHeight);
            } else if (icon instanceof BitmapDrawable) {
                // Ensure the bitmap has a density.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
                Bitmap b = bitmapDrawable.getBitmap();
                // Setting the display metrics as target density makes the drawable report its
                // intrinsic size scaled for screen density before the fit below.
                if (b.getDensity() == Bitmap.DENSITY_NONE) {
                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                    bitmapDrawable.setTargetDensity(metrics);
                }
            }
            int width = sourceWidth;
            int height = sourceHeight;

            int iconWidth = icon.getIntrinsicWidth();
            int iconHeight = icon.getIntrinsicHeight();
            if (iconWidth > 0 && iconHeight > 0) {
                // Aspect fit when the drawable is larger than the box in either dimension. The
                // longer side keeps the box length and the other side is derived from the ratio.
                // Example: with a 144 box, a 300x200 drawable has ratio 1.5, so height becomes
                // (int)(144/1.5)=96, giving 144x96. A square drawable keeps 144x144.
                if (width < iconWidth || height < iconHeight) {
                    final float ratio = (float) iconWidth / iconHeight;

                    if (iconWidth > iconHeight) {
                        height = (int) (width / ratio);
                    } else if (iconHeight > iconWidth) {
                        width = (int) (height * ratio);
                    }
                } else if (iconWidth < width && iconHeight < height) {
                    width = iconWidth;
                    height = iconHeight;
                }
            }

            int textureWidth = canvasWidth;
            int textureHeight = canvasHeight;

            bitmap = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);
            final Canvas canvas = scratchCanvas;
            canvas.setBitmap(bitmap);

            // Centers the drawn area. Example: 144x96 on a 144 canvas gives left 0 and top 24.
            int left = (textureWidth - width) / 2;
            int top = (textureHeight - height) / 2;

            tmpBounds.set(icon.getBounds());
            icon.setBounds(left, top, left + width, top + height);
            icon.draw(canvas);

            // Puts the caller's bounds back and detaches the bitmap, so the shared canvas keeps no
            // reference to the returned bitmap.
            icon.setBounds(tmpBounds);
            canvas.setBitmap(null);

        }
        return bitmap;
    }

    /**
     * Calls Resources.getDrawableForDensity(int, int) through reflection. Returns null when the
     * method is missing or not accessible, or when the call itself throws, for example for an
     * unknown resource id.
     */
    public static Drawable getDrawableForDensity(Resources resources, int id, int density) {
        Drawable drawable;

        try {
            Method getDrawableForDensityMethod = Resources.class.getMethod("getDrawableForDensity", int.class, int.class);
            getDrawableForDensityMethod.setAccessible(true);
            drawable = (Drawable)getDrawableForDensityMethod.invoke(resources, id, density);
        } catch (NoSuchMethodException ignored) {
            drawable = null;
        } catch (InvocationTargetException ignored) {
            drawable = null;
        } catch (IllegalAccessException ignored) {
            drawable = null;
        }

        return drawable;
    }


    /**
     * Reads title, intent, icon and package rows for the given packages from the favorites
     * provider. The selection gets one placeholder per package name, and the names are bound as
     * arguments. Any exception stops the scan and returns the shortcuts built so far. The cursor
     * is closed in every case.
     */
    public static List<UUShortcut> queryShortcuts(Context context, Set<String> packageNames) {
        UUShortcut shortcut;
        List<UUShortcut> shortcuts = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();

        Cursor c = null;

        try {
            c = cr.query(FavoritesProvider.getContentUri(),
                    new String[] {
                            "title",
                            "intent",
                            "icon",
                            "package"
                    },
                    "package IN (" + SqlUtils.makePlaceholders(packageNames.size()) + " )",
                    packageNames.toArray(new String[packageNames.size()]),
                    null
            );

            // A null cursor gives an empty list.
            if(c == null) {
                return shortcuts;
            }

            while (c.moveToNext()) {

                String title = c.getString(c
                        .getColumnIndex("title"));

                Intent baseIntent = null;
                try {
                    // An intent string that cannot be parsed leaves baseIntent null, and the row
                    // is skipped below.
                    baseIntent = Intent.parseUri(c.getString(c.getColumnIndex("intent")), 0);

                } catch (URISyntaxException ignored) {

                }

                byte[] appIconBytes = c.getBlob(c
                        .getColumnIndex("icon"));

                // If the icon blob is null, or cannot be decoded, the next steps throw. The outer
                // catch then ends the whole scan, not just this row.
                Bitmap icon = NBSBitmapFactoryInstrumentation.decodeByteArray(appIconBytes, 0,
                        appIconBytes.length);

                icon = BitmapUtils.scaleBitmapToIcon(icon, context);

                String pkgName = c.getString(c.getColumnIndex("package"));

                // Rows without a parsed intent or without an icon are dropped instead of producing
                // a shortcut.
                if (baseIntent == null || icon == null) {
                    continue;
                }
                shortcut = new UUShortcut(pkgName, title, icon, baseIntent);

                shortcuts.add(shortcut);

            }

        } catch (Exception ignored) {
        } finally {
            IOUtils.closeQuietly(c);
        }

        return shortcuts;
    }

    /**
     * One width from the display metrics is used for all four sizes.
     */
    private static void initIconSize(Context context) {
        int width = IconDimens.getIconWidth(context.getResources().getDisplayMetrics());
        iconWidth = iconHeight = canvasWidth = canvasHeight = width;
    }

    /**
     * Encodes the bitmap as PNG and returns null if compression throws. The buffer is presized to
     * the raw ARGB size, for example 144*144*4 = 82,944 bytes. The quality value has no effect for
     * lossless PNG.
     */
    public static byte[] bitmapToPng(Bitmap bitmap) {
        int cap = bitmap.getWidth() * bitmap.getHeight() * 4;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(cap);

        byte[] result = null;
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            baos.flush();
            result = baos.toByteArray();
        } catch (Throwable ignored) {
            IOUtils.closeQuietly(baos);
            return null;
        }
        IOUtils.closeQuietly(baos);

        return result;
    }


    static {
        // Clears dithering and turns on bitmap filtering for every draw on the shared canvas.
        scratchCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
    }

}
