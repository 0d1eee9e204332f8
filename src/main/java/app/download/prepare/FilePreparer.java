package app.download.prepare;

import app.download.DownloadRequest;
import app.download.RequestFilter;
import app.download.single.DownloadHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Gets a request ready for download: makes its directory, learns the file size from the server
 * when none was given, and creates the ".tmp" file (kept for a resumable request, else made anew).
 */
public class FilePreparer extends DownloadHelper implements RequestFilter {

    @Override
    public boolean accept(DownloadRequest request) {

        if (request.isCancelled()) {
            request.setState(2);
            return false;
        }

        File dir = new File(request.getFilePath());
        if (!dir.exists() && !dir.mkdirs()) {
            request.setState(11);
            return false;
        }

        if (request.getFileSize() <= 0) {
            while (!requestSize(request) && canStart(request.getState())) {
            }
            if (request.getState() == 2) {
                return false;
            }
            if (request.getFileSize() <= 0) {
                if (request.getState() == 1) {
                    request.setState(13);
                }
                return false;
            }
        }

        File tmpFile = new File(dir, request.getFileName() + ".tmp");
        try {
            if (!request.isReStart() && tmpFile.exists() && !tmpFile.delete()) {
                request.setState(12);
                return false;
            }
            if (!tmpFile.exists() && !tmpFile.createNewFile()) {
                request.setState(12);
                return false;
            }
        } catch (IOException e) {
            request.setState(12);
            return false;
        }

        request.setState(1);
        return true;
    }

    /**
     * Reads the file size from the response headers (HEAD when the request asks for it, else a GET
     * whose body is not read). Returns true when the attempt is over.
     */
    private boolean requestSize(DownloadRequest request) {
        URL url = toUrlFromRequest(request);
        if (url == null) {
            request.setState(33);
            return true;
        }
        if (request.isCancelled()) {
            request.setState(2);
            return true;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (request.isUseHeadToGetSize()) {
                conn.setRequestMethod("HEAD");
            }
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            int code = conn.getResponseCode();
            switch (code) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_PARTIAL:
                    String length = conn.getHeaderField("Content-Length");
                    if (length != null) {
                        request.setFileSize(Long.parseLong(length.trim()));
                    }
                    request.setState(1);
                    return true;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    request.setState(38);
                    return false;
                case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                    request.setState(32);
                    return false;
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                case HttpURLConnection.HTTP_UNAVAILABLE:
                    request.setState(37);
                    return false;
                default:
                    request.setState(31);
                    return false;
            }
        } catch (Exception e) {
            request.setState(31);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
