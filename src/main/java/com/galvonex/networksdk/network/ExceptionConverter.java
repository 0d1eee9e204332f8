/*
 * Maps a low-level exception to the SDK's NetworkException types. Unknown-host and connect
 * failures become connection errors, socket timeouts become timeout errors, and certificate
 * failures become certificate errors with a numeric code. Anything else is wrapped as a plain
 * NetworkException.
 */
package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.ConnectionException;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.TimeoutException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;

class ExceptionConverter {

    private Exception exception;

    public ExceptionConverter(Exception e) {
        this.exception = e;
    }

    /**
     * The checks run in order. The expired case is tested inside the certificate branch because
     * CertificateExpiredException is itself a CertificateException, so it gets 1011 while any
     * other certificate failure gets 1010.
     */
    public NetworkException toNetworkException() {
        if (exception instanceof UnknownHostException
                || exception instanceof ConnectException) {
            return new ConnectionException(exception);
        } else if (exception instanceof SocketTimeoutException) {
            return new TimeoutException(exception);
        } else if (exception instanceof CertificateException) {
            com.galvonex.networksdk.exception.CertificateException e = new com.galvonex.networksdk.exception.CertificateException(exception);
            if (exception instanceof CertificateExpiredException) {
                e.setErrorCode(1011);
            } else {
                e.setErrorCode(1010);
            }
            return e;
        }

        return new NetworkException(exception);
    }
}
