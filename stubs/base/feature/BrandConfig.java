// The build's brand switch (package base.feature, which no part names): white-label builds of the
// client set it off; this tree builds the standard product (application id com.aldemex.melvenix.client),
// so it stands on. WorkBenchFragment reads it for the workbench title's suffix.
package base.feature;

public final class BrandConfig {

    /** Set per build: true for the standard product, false for a white-label brand. */
    private static final boolean STANDARD_BRAND = true;

    private BrandConfig() {
    }

    public static boolean isStandardBrand() {
        return STANDARD_BRAND;
    }
}
