/*
 * Injects JavaScript into a page's WebViewDelegate to hand results and events back to the page's
 * bridges. Each method formats a javascript: string and posts a Runnable to the delegate that
 * loads or evaluates it. The same Runnable logs that string twice, once to the "fellow" log type
 * and once under the JavaCallJs tag. The two callback methods also report their arguments to the
 * shared listener on the caller's thread before the script runs. Arguments are spliced in
 * verbatim, so each must already be valid JavaScript source.
 */
package com.dornemex.xuntong.lightapp.runtime.smartapp.common;

import android.os.Handler;
import android.os.Looper;

import com.dornemex.xuntong.lightapp.runtime.sa.callback.StringTripleCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate;
import com.galvonex.logsdk.Logger;

public class JsBridgeCaller {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile JsBridgeCaller instance = null;

    private final String tag = "JavaCallJs";

    /**
     * Optional observer, public and unsynchronized. When it is set, it sees every callJsCallback
     * and callJsHandleMessage call with the same three strings, before the script is posted.
     */
    public StringTripleCallback listener;

    private JsBridgeCaller() {
        new Handler( Looper.getMainLooper() );

    }

    /**
     * The unsynchronized first check skips the lock once the instance exists. The second check,
     * inside the lock, stops two threads that both saw null from each creating an instance.
     */
    public static JsBridgeCaller getInstance() {
        if ( instance == null ) {
            synchronized ( JsBridgeCaller.class ) {
                if ( instance == null ) {
                    instance = new JsBridgeCaller();
                }
            }
        }
        return instance;
    }

    /**
     * JAVA调用JS回调
     */

    public void callJsCallback( final WebViewDelegate webView, final String methodName,
                                final String callbackId, final String intactData ) {
        if ( listener != null ){
            listener.onComplete( methodName,callbackId,intactData );
        }
        // The script runs later, inside the posted Runnable. For example, callbackId 7 and
        // intactData {"ok":true} give javascript:CloudHubJSBridge.callback(7,{"ok":true});.
        webView.post( new Runnable() {

            @Override
            public void run() {
                webView.loadUrl( String.format( "javascript:CloudHubJSBridge.callback(%s,%s);",
                        callbackId, intactData ) );
                Logger.saveLogByType( "fellow","function:" + methodName + " | " + "call:" +
                        String.format( "javascript:CloudHubJSBridge.callback(%s,%s);",
                        callbackId, intactData ) );
                Logger.info( tag,"function:" + methodName + " | " + "call:" +
                        String.format( "javascript:CloudHubJSBridge.callback(%s,%s);",
                        callbackId, intactData ) );
            }
        });
    }

    public void callJsHandleMessage(final WebViewDelegate webView, final String methodName,
                                    final String methodName2, final String intactData ) {
        if ( listener != null ) {
            listener.onComplete( methodName,methodName2,intactData );
        }
        // Calls XuntongJSBridge.handleMessageFromXT through evaluateJavascript2 with a null result
        // callback, passing methodName2 as its first argument. The listener also receives
        // methodName2 in its second slot.
        webView.post( new Runnable() {

            @Override
            public void run() {
                webView.evaluateJavascript2( String.format( "javascript:XuntongJSBridge.handleMessageFromXT(%s,%s)",
                        methodName2, intactData ), null );
                Logger.saveLogByType( "fellow","function:" + methodName + " | " + "call:" +
                        String.format( "javascript:XuntongJSBridge.handleMessageFromXT(%s,%s)",
                                methodName2, intactData ) );
                Logger.info( tag,"function:" + methodName + " | " + "call:" +
                        String.format( "javascript:XuntongJSBridge.handleMessageFromXT(%s,%s)",
                                methodName2, intactData ) );
            }
        });
    }

    public void triggerEvent( final WebViewDelegate dialogWebView, final JsEventManager.Event event, final String info ) {
        // Unlike the callback methods, this does not notify listener. The event's text is wrapped
        // in single quotes, so Event.APPEAR with info {} yields
        // javascript:CloudHubJSBridge.trigger('appear',{});.
        dialogWebView.post( new Runnable() {


            @Override
            public void run() {
                dialogWebView.loadUrl( String.format( "javascript:CloudHubJSBridge.trigger('%s',%s);",
                        event.toString(), info ) );
                Logger.saveLogByType( "fellow","call:" +
                        String.format( "javascript:CloudHubJSBridge.trigger('%s',%s);",
                        event.toString(), info ) );
                Logger.info( tag,"call:" +
                        String.format( "javascript:CloudHubJSBridge.trigger('%s',%s);",
                        event.toString(), info ) );
            }
        });
    }

    public void triggerRefresh(final WebViewDelegate dialogWebView, final String callbackId, final String info){
        // The event name is refresh followed by callbackId inside the quotes, so callbackId 12
        // triggers 'refresh12' with info as its argument.
        dialogWebView.post( new Runnable() {


            @Override
            public void run() {
                dialogWebView.loadUrl( String.format( "javascript:CloudHubJSBridge.trigger('refresh%s',%s);",
                        callbackId, info ) );
                Logger.saveLogByType( "fellow","call:" +
                        String.format( "javascript:CloudHubJSBridge.trigger('refresh%s',%s);",
                        callbackId, info ) );
                Logger.info( tag,"call:" +
                        String.format( "javascript:CloudHubJSBridge.trigger('refresh%s',%s);",
                        callbackId, info ) );
            }
        });
    }


}
