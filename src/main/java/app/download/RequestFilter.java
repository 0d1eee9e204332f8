/*
 * Tests one download request and reports whether it is accepted.
 */
package app.download;

public interface RequestFilter {
    
    boolean accept(DownloadRequest request);
}
