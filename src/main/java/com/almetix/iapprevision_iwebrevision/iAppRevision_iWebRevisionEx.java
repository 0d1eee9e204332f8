package com.almetix.iapprevision_iwebrevision;

/**
 * Plain stand-in for the handwriting-signature engine: no signature engine is here, so these calls do nothing and answer false, 0 or null.
 */
public class iAppRevision_iWebRevisionEx {
    public static boolean isSignatureOrderASC = false;
}
