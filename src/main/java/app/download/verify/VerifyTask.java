/*
 * Wraps a download request for the verify queue, carrying its own state code and the
 * PrepareListener that VerifyThread passes on with the result.
 */
package app.download.verify;

import app.download.DownloadRequest;
import app.download.listener.PrepareListener;

public class VerifyTask extends DownloadRequest {
    private PrepareListener callback = null;

    @Override
    public int getState() {
        return resultCode;
    }

    @Override
    public void setState(int value) {
        this.resultCode = value;
    }

    /**
     * Starts at 1, the same code FileVerifier sets on success.
     */
    public int resultCode = 1;

    public PrepareListener getCallback() {
        return callback;
    }

    public void setCallback(PrepareListener callback) {
        this.callback = callback;
    }

    public VerifyTask(){
        super();
    }

    public VerifyTask(DownloadRequest request){

        super(request);
    }

    @Override
    public int compareTo(DownloadRequest request) {
        // Every task compares equal, so none takes precedence over another.
        return 0;
    }
}
