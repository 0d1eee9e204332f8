// Stand-in for the X5 web view SDK (com.tencent.smtt): the X5 web view, here a frame around the
// system android.webkit.WebView. Every call hands on to the system web view, whose pages really
// load; its system callbacks are handed on to the X5 clients, with this view as the one they name.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.util.Map;

public class WebView extends FrameLayout {

    /** The result of a hit test on the page: what was pressed (image, link ...) and its URL. */
    public static class HitTestResult {

        public static final int ANCHOR_TYPE = android.webkit.WebView.HitTestResult.ANCHOR_TYPE;
        public static final int IMAGE_TYPE = android.webkit.WebView.HitTestResult.IMAGE_TYPE;
        public static final int IMAGE_ANCHOR_TYPE = android.webkit.WebView.HitTestResult.IMAGE_ANCHOR_TYPE;
        public static final int SRC_ANCHOR_TYPE = android.webkit.WebView.HitTestResult.SRC_ANCHOR_TYPE;
        public static final int SRC_IMAGE_ANCHOR_TYPE = android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;

        private final int type;
        private final String extra;

        HitTestResult(int type, String extra) {
            this.type = type;
            this.extra = extra;
        }

        public int getType() {
            return type;
        }

        public String getExtra() {
            return extra;
        }
    }

    private final SystemWebView systemWebView;
    private WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        systemWebView = new SystemWebView(context);
        addView(systemWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    /** The X5 kernel's extension; there is no X5 kernel here, so there is none. */
    public Object getX5WebViewExtension() {
        return null;
    }

    public WebSettings getSettings() {
        if (settings == null) {
            settings = new WebSettings(systemWebView.getSettings());
        }
        return settings;
    }

    public void setWebViewClient(WebViewClient client) {
        systemWebView.setWebViewClient(client == null ? null : new ClientAdapter(client));
    }

    public void setWebChromeClient(WebChromeClient client) {
        systemWebView.setWebChromeClient(client == null ? null : new ChromeClientAdapter(client));
    }

    public void setDownloadListener(final DownloadListener listener) {
        systemWebView.setDownloadListener(listener == null ? null : new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    public void addJavascriptInterface(Object object, String name) {
        systemWebView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        systemWebView.removeJavascriptInterface(name);
    }

    public void evaluateJavascript(String script, final ValueCallback<String> resultCallback) {
        systemWebView.evaluateJavascript(script, resultCallback == null ? null : new android.webkit.ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                resultCallback.onReceiveValue(value);
            }
        });
    }

    public void loadUrl(String url) {
        systemWebView.loadUrl(url);
    }

    public void reload() {
        systemWebView.reload();
    }

    public void stopLoading() {
        systemWebView.stopLoading();
    }

    public boolean canGoBack() {
        return systemWebView.canGoBack();
    }

    public void goBack() {
        systemWebView.goBack();
    }

    public boolean canGoForward() {
        return systemWebView.canGoForward();
    }

    public void goForward() {
        systemWebView.goForward();
    }

    public boolean canGoBackOrForward(int steps) {
        return systemWebView.canGoBackOrForward(steps);
    }

    public void goBackOrForward(int steps) {
        systemWebView.goBackOrForward(steps);
    }

    public String getUrl() {
        return systemWebView.getUrl();
    }

    public String getTitle() {
        return systemWebView.getTitle();
    }

    public void clearHistory() {
        systemWebView.clearHistory();
    }

    public void destroy() {
        systemWebView.destroy();
    }

    public HitTestResult getHitTestResult() {
        android.webkit.WebView.HitTestResult result = systemWebView.getHitTestResult();
        return result == null ? null : new HitTestResult(result.getType(), result.getExtra());
    }

    public int getWebScrollY() {
        return systemWebView.getScrollY();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        systemWebView.setBackgroundColor(color);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        systemWebView.setOnTouchListener(listener);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        systemWebView.setOnLongClickListener(listener);
    }

    /** The system web view inside; its scrolling is told to the frame, as the X5 view's own. */
    private class SystemWebView extends android.webkit.WebView {

        SystemWebView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            WebView.this.onScrollChanged(l, t, oldl, oldt);
        }
    }

    private static WebResourceRequest toX5Request(final android.webkit.WebResourceRequest request) {
        if (request == null) {
            return null;
        }
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return request.getUrl();
            }

            @Override
            public boolean isForMainFrame() {
                return request.isForMainFrame();
            }

            @Override
            public boolean hasGesture() {
                return request.hasGesture();
            }

            @Override
            public String getMethod() {
                return request.getMethod();
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return request.getRequestHeaders();
            }
        };
    }

    private static android.webkit.WebResourceResponse toSystemResponse(WebResourceResponse response) {
        if (response == null) {
            return null;
        }
        android.webkit.WebResourceResponse systemResponse = new android.webkit.WebResourceResponse(
                response.getMimeType(), response.getEncoding(), response.getData());
        if (response.getStatusCode() > 0 && response.getReasonPhrase() != null
                && !response.getReasonPhrase().trim().isEmpty()) {
            systemResponse.setStatusCodeAndReasonPhrase(response.getStatusCode(), response.getReasonPhrase());
        }
        if (response.getResponseHeaders() != null) {
            systemResponse.setResponseHeaders(response.getResponseHeaders());
        }
        return systemResponse;
    }

    /** Hands the system web view's load callbacks on to an X5 WebViewClient. */
    private class ClientAdapter extends android.webkit.WebViewClient {

        private final WebViewClient client;

        ClientAdapter(WebViewClient client) {
            this.client = client;
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            return client.shouldOverrideUrlLoading(WebView.this, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
            return client.shouldOverrideUrlLoading(WebView.this, request.getUrl().toString());
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            client.onPageStarted(WebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            client.onPageFinished(WebView.this, url);
        }

        @Override
        public void onLoadResource(android.webkit.WebView view, String url) {
            client.onLoadResource(WebView.this, url);
        }

        @Override
        public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
            client.doUpdateVisitedHistory(WebView.this, url, isReload);
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
            return toSystemResponse(client.shouldInterceptRequest(WebView.this, url));
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                android.webkit.WebResourceRequest request) {
            return toSystemResponse(client.shouldInterceptRequest(WebView.this, toX5Request(request), null));
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            client.onReceivedError(WebView.this, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                final android.webkit.WebResourceError error) {
            client.onReceivedError(WebView.this, toX5Request(request), error == null ? null : new WebResourceError() {
                @Override
                public int getErrorCode() {
                    return error.getErrorCode();
                }
            });
        }

        @Override
        public void onReceivedHttpError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                android.webkit.WebResourceResponse errorResponse) {
            client.onReceivedHttpError(WebView.this, toX5Request(request), errorResponse == null ? null
                    : new WebResourceResponse(errorResponse.getMimeType(), errorResponse.getEncoding(),
                            errorResponse.getStatusCode(), errorResponse.getReasonPhrase(),
                            errorResponse.getResponseHeaders(), errorResponse.getData()));
        }

        @Override
        public void onReceivedHttpAuthRequest(android.webkit.WebView view, final android.webkit.HttpAuthHandler handler,
                String host, String realm) {
            client.onReceivedHttpAuthRequest(WebView.this, new HttpAuthHandler() {
                @Override
                public void cancel() {
                    handler.cancel();
                }
            }, host, realm);
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, final android.webkit.SslErrorHandler handler,
                android.net.http.SslError error) {
            client.onReceivedSslError(WebView.this, new SslErrorHandler() {
                @Override
                public void cancel() {
                    handler.cancel();
                }
            }, new SslError() {
            });
        }
    }

    /** Hands the system web view's page callbacks on to an X5 WebChromeClient. */
    private class ChromeClientAdapter extends android.webkit.WebChromeClient {

        private final WebChromeClient client;

        ChromeClientAdapter(WebChromeClient client) {
            this.client = client;
        }

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            client.onProgressChanged(WebView.this, newProgress);
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            client.onReceivedTitle(WebView.this, title);
        }

        @Override
        public boolean onConsoleMessage(final android.webkit.ConsoleMessage consoleMessage) {
            return client.onConsoleMessage(new ConsoleMessage() {
                @Override
                public String message() {
                    return consoleMessage.message();
                }

                @Override
                public String sourceId() {
                    return consoleMessage.sourceId();
                }

                @Override
                public int lineNumber() {
                    return consoleMessage.lineNumber();
                }
            });
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message,
                android.webkit.JsResult result) {
            return client.onJsAlert(WebView.this, url, message, toX5Result(result));
        }

        @Override
        public boolean onJsConfirm(android.webkit.WebView view, String url, String message,
                android.webkit.JsResult result) {
            return client.onJsConfirm(WebView.this, url, message, toX5Result(result));
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
                final android.webkit.JsPromptResult result) {
            return client.onJsPrompt(WebView.this, url, message, defaultValue, new JsPromptResult() {
                @Override
                public void confirm(String value) {
                    result.confirm(value);
                }

                @Override
                public void confirm() {
                    result.confirm();
                }

                @Override
                public void cancel() {
                    result.cancel();
                }
            });
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView webView,
                final android.webkit.ValueCallback<Uri[]> filePathCallback,
                final android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
            return client.onShowFileChooser(WebView.this, new ValueCallback<Uri[]>() {
                @Override
                public void onReceiveValue(Uri[] value) {
                    filePathCallback.onReceiveValue(value);
                }
            }, new WebChromeClient.FileChooserParams() {
                @Override
                public String[] getAcceptTypes() {
                    return fileChooserParams.getAcceptTypes();
                }
            });
        }

        @Override
        public void onShowCustomView(View view, final android.webkit.WebChromeClient.CustomViewCallback callback) {
            client.onShowCustomView(view, new IX5WebChromeClient.CustomViewCallback() {
                @Override
                public void onCustomViewHidden() {
                    callback.onCustomViewHidden();
                }
            });
        }

        @Override
        public void onHideCustomView() {
            client.onHideCustomView();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                final android.webkit.GeolocationPermissions.Callback callback) {
            client.onGeolocationPermissionsShowPrompt(origin, new GeolocationPermissionsCallback() {
                @Override
                public void invoke(String origin, boolean allow, boolean retain) {
                    callback.invoke(origin, allow, retain);
                }
            });
        }

        private JsResult toX5Result(final android.webkit.JsResult result) {
            return new JsResult() {
                @Override
                public void confirm() {
                    result.confirm();
                }

                @Override
                public void cancel() {
                    result.cancel();
                }
            };
        }
    }
}
