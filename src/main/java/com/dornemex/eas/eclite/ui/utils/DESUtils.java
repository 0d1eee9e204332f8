package com.dornemex.eas.eclite.ui.utils;

/**
 * DES encryption under the name its callers use; the same as DesEncryptor.
 */
public class DESUtils extends DesEncryptor {
}
