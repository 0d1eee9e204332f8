// Stand-in for the X5 web view SDK (com.tencent.smtt): an SSL error of a load, standing for
// android.net.http.SslError; the code reads nothing from it.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
