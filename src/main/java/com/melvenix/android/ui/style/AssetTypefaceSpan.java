/*
 * Text span that applies a Typeface loaded from the app's assets, sharing loaded typefaces between
 * instances through a static cache.
 */
package com.melvenix.android.ui.style;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.collection.LruCache;

public class AssetTypefaceSpan extends MetricAffectingSpan {

    /**
     * Shared by every span. It holds up to five typefaces keyed by asset name, and a sixth
     * distinct name evicts the least recently used one.
     */
    private static LruCache<String, Typeface> typefaceCache = new LruCache<>(5);

    private Typeface typeface;

    public AssetTypefaceSpan(Context context, String typefaceName) {
        typeface = typefaceCache.get(typefaceName);
        if(typeface == null){
            typeface = Typeface.createFromAsset(context.getApplicationContext()
                    .getAssets(), String.format("%s", typefaceName));
            // Cache the loaded Typeface
            typefaceCache.put(typefaceName, typeface);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Uses the same typeface as drawing, so measured widths match the drawn glyphs.
        paint.setTypeface(typeface);
    }
}
