/*
 * Adds the bridge client script to the page shown in a web view by loading a javascript: URL that
 * appends a script element to the document head.
 */
package com.dornemex.xuntong.lightapp.runtime.smartapp.common;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate;

public class JsBridgeInjector {
    private static String script;

    /**
     * 向webViewDelegate注入JsBridge脚本
     */
    public static void injectBridgeScript(WebViewDelegate webViewDelegate, SaScheme saScheme) {
        // The script text is built on the first call and kept in the static field for later calls.
        if (null == script) {
            script = "var scriptBlock = document.createElement('script');";
            // The relative src resolves against the current page's URL, so the file must be
            // reachable beside that page.
            script += "scriptBlock.src='./cloudhub-js-bridge-android.js';";
            script += "scriptBlock.type = 'text/javascript';";
            script += "scriptBlock.language = 'javascript';";
            script += "scriptBlock.onload=function(){console.log('--- jsBridgeClient onLoad ---');};";
            script += "document.getElementsByTagName('head')[0].appendChild(scriptBlock);";
        }
        webViewDelegate.loadUrl("javascript:" + script);
    }

}
