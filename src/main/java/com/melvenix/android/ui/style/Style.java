/*
 * Holds display attributes (colours, size, gravity, image, text shadow, padding and font) that a
 * nested Builder fills in and the private constructor freezes by copying every builder field into
 * a final field. The Builder starts from set defaults, and its setter returns the Builder so calls
 * chain. build() takes a snapshot of the Builder's current values, so one Builder can produce
 * several Styles. The fields are package-private, so code in this package reads them directly.
 */
package com.melvenix.android.ui.style;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvenix.android.ui.popup.TipPopupConfig;

/**
 * Immutable set of appearance attributes, created through {@link Builder}.
 */
public class Style {

    final TipPopupConfig configuration;
    /**
     * Colour can come from a resource id, a drawable resource id or a raw ARGB value. This class
     * stores all three and does not choose between them.
     */
    final int backgroundColorResourceId;
    final int backgroundDrawableResourceId;
    final int backgroundColorValue;

    final boolean isTileEnabled;

    final int textColorResourceId;
    final int textColorValue;

    /**
     * Height, width and padding each come as a pixel value paired with a dimension resource id,
     * and both values are kept as given.
     */
    final int heightInPixels;
    final int heightDimensionResId;

    final int widthInPixels;
    final int widthDimensionResId;

    final int gravity;

    /**
     * Only the reference is copied, so the Builder and every Style built from it share the same
     * Drawable object, and changes to it show up in all of them.
     */
    final Drawable imageDrawable;

    final int imageResId;
    final ImageView.ScaleType imageScaleType;
    final int textSize;

    final int textShadowColorResId;
    final float textShadowRadius;
    final float textShadowDy;
    final float textShadowDx;

    final int textAppearanceResId;

    final int paddingInPixels;
    final int paddingDimensionResId;

    final String fontName;
    final int fontNameResId;

    // Preset styles are built here, but the results are not kept.
    static {
        // Runs once, when the class is first initialised. Each block changes only the background
        // colour value, and every other field keeps the Builder default.
        new Builder()
                .setBackgroundColorValue(0xFFFF4444)
                .build();

        new Builder()
                .setBackgroundColorValue(0xFF99CC00)
                .build();

        new Builder()
                .setBackgroundColorValue(0xFF33B5E5)
                .build();
    }

    /**
     * Being private, the constructor can only be reached through Builder.build. Fields are copied
     * one by one, so a field added to both classes must also be assigned here, or the Style keeps
     * Java's default for it.
     */
    private Style(Builder builder) {
        this.configuration = builder.configuration;

        this.backgroundColorResourceId = builder.backgroundColorResourceId;
        this.backgroundDrawableResourceId = builder.backgroundDrawableResourceId;
        this.backgroundColorValue = builder.backgroundColorValue;

        this.isTileEnabled = builder.isTileEnabled;

        this.textColorResourceId = builder.textColorResourceId;
        this.textColorValue = builder.textColorValue;

        this.heightInPixels = builder.heightInPixels;
        this.heightDimensionResId = builder.heightDimensionResId;

        this.widthInPixels = builder.widthInPixels;
        this.widthDimensionResId = builder.widthDimensionResId;

        this.gravity = builder.gravity;

        this.imageDrawable = builder.imageDrawable;
        this.textSize = builder.textSize;

        this.textShadowColorResId = builder.textShadowColorResId;
        this.textShadowRadius = builder.textShadowRadius;
        this.textShadowDx = builder.textShadowDx;
        this.textShadowDy = builder.textShadowDy;

        this.textAppearanceResId = builder.textAppearanceResId;

        this.imageResId = builder.imageResId;
        this.imageScaleType = builder.imageScaleType;

        this.paddingInPixels = builder.paddingInPixels;
        this.paddingDimensionResId = builder.paddingDimensionResId;

        this.fontName = builder.fontName;
        this.fontNameResId = builder.fontNameResId;
    }

    @Override
    public String toString() {
        // Prints every field, with textShadowDy before textShadowDx. Resource ids print as raw
        // ints, and 0 is not a valid Android resource id.
        final StringBuilder sb = new StringBuilder("Style{");
        sb.append("configuration=").append(configuration);
        sb.append(", backgroundColorResourceId=").append(backgroundColorResourceId);
        sb.append(", backgroundDrawableResourceId=").append(backgroundDrawableResourceId);
        sb.append(", backgroundColorValue=").append(backgroundColorValue);
        sb.append(", isTileEnabled=").append(isTileEnabled);
        sb.append(", textColorResourceId=").append(textColorResourceId);
        sb.append(", textColorValue=").append(textColorValue);
        sb.append(", heightInPixels=").append(heightInPixels);
        sb.append(", heightDimensionResId=").append(heightDimensionResId);
        sb.append(", widthInPixels=").append(widthInPixels);
        sb.append(", widthDimensionResId=").append(widthDimensionResId);
        sb.append(", gravity=").append(gravity);
        sb.append(", imageDrawable=").append(imageDrawable);
        sb.append(", imageResId=").append(imageResId);
        sb.append(", imageScaleType=").append(imageScaleType);
        sb.append(", textSize=").append(textSize);
        sb.append(", textShadowColorResId=").append(textShadowColorResId);
        sb.append(", textShadowRadius=").append(textShadowRadius);
        sb.append(", textShadowDy=").append(textShadowDy);
        sb.append(", textShadowDx=").append(textShadowDx);
        sb.append(", textAppearanceResId=").append(textAppearanceResId);
        sb.append(", paddingInPixels=").append(paddingInPixels);
        sb.append(", paddingDimensionResId=").append(paddingDimensionResId);
        sb.append(", fontName=").append(fontName);
        sb.append(", fontNameResId=").append(fontNameResId);
        sb.append('}');
        return sb.toString();
    }

    /**
     * A builder to create a Style.
     */
    public static class Builder {
        /**
         * These defaults are what build() copies when no setter has changed a field.
         */
        private TipPopupConfig configuration = TipPopupConfig.DEFAULT;

        private int backgroundColorResourceId = android.R.color.holo_blue_light;
        /**
         * A value of 0 holds no resource. The same goes for imageResId, fontNameResId and the int
         * fields below that have no initialiser.
         */
        private int backgroundDrawableResourceId = 0;
        private int backgroundColorValue = Color.WHITE;

        private boolean isTileEnabled = false;

        private int textColorResourceId = android.R.color.white;
        private int textColorValue = -1;

        /**
         * These are ViewGroup.LayoutParams constants, so the default size is wrap-content tall and
         * match-parent wide rather than a fixed number of pixels.
         */
        private int heightInPixels = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int heightDimensionResId;

        private int widthInPixels = ViewGroup.LayoutParams.MATCH_PARENT;
        private int widthDimensionResId;

        private int gravity = Gravity.CENTER;

        private Drawable imageDrawable = null;

        private int imageResId = 0;
        private ImageView.ScaleType imageScaleType = ImageView.ScaleType.FIT_XY;
        /**
         * Fields with no initialiser start at 0 or 0.0f.
         */
        private int textSize;

        private int textShadowColorResId;
        private float textShadowRadius;
        private float textShadowDx;
        private float textShadowDy;

        private int textAppearanceResId;

        private int paddingInPixels = 10;
        private int paddingDimensionResId;

        private String fontName = null;
        private int fontNameResId = 0;

        /**
         * Set the background color value.
         *
         * @param backgroundColorValue Background color value as an integer.
         */
        public Builder setBackgroundColorValue(int backgroundColorValue) {
            // Stores the raw value without any check and returns this so the next call can chain.
            this.backgroundColorValue = backgroundColorValue;
            return this;
        }


        /**
         * Build the Style.
         *
         * @return The style.
         */
        public Style build() {
            // Each call makes a new Style from the Builder's current values. Later setter calls do
            // not change Styles already built, apart from shared object references such as the
            // Drawable.
            return new Style(this);
        }
    }

}
