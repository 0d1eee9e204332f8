package com.garsadex.ssl.service.line;

/**
 * Hears the outcome of choosing a VPN line.
 */
public interface SelectLineCallback {

    void onSelectLineFailed(int errorType);

    void onSelectLineSuccess(LineResult result, boolean lineChanged);
}
