// Stand-in for the APM agent's WebViewClient base (com.networkbench): the plain
// android.webkit.WebViewClient, with no page timing.
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

public class NBSWebViewClient extends WebViewClient {
}
