package com.galvonex.networksdk.network;

import androidx.annotation.Nullable;

import com.galvonex.networksdk.exception.NetworkException;

import java.io.Serializable;

/**
 * {@link Response} 封装了服务端格式化数据
 */
public class Response<T> implements Serializable {
    private T mResult;
    private final NetworkException mError;

    /**
     * An error response always has a null result.
     */
    public static <T> Response<T> error(NetworkException error) {
        return new Response<T>(error);
    }

    public static <T> Response<T> success(T result) {
        return new Response<T>(result);
    }

    public NetworkException getError() {
        return mError;
    }

    public T getResult() {
        return mResult;
    }

    /**
     * Success depends only on the error being null, so a success with a null result still counts
     * as success.
     */
    public boolean isSuccess() {
        return mError == null;
    }

    public void setResult(T result) {
        mResult = result;
    }

    private Response(NetworkException error) {
        this.mResult = null;
        this.mError = error;
    }

    private Response(T result) {
        this.mResult = result;
        this.mError = null;
    }

    /**
     * Callback interface for delivering parsed responses.
     */
    public static abstract class ResponseCallback<T> {

        private Object tag;

        /**
         * Called when an error is received.
         *
         * @param error
         */
        public void deliverError(Object tag, NetworkException error) {
            // The tag is stored before the cancel check so getTag works inside onError.
            this.tag = tag;
            if (!isCanceled()) {
                onError(error);
            }
        }

        @Nullable
        protected Object getTag() {
            return tag;
        }

        /**
         * Called when a response is received.
         */
        public void deliverSuccess(Object tag, T response) {
            this.tag = tag;
            if (!isCanceled()) {
                onSuccess(response);
            }
        }

        /**
         * Subclasses override this (or, under its other names, shouldIgnoreResult or
         * isCancelled) to drop delivery; the default never cancels.
         */
        protected boolean isCanceled() {
            return shouldIgnoreResult() || isCancelled();
        }

        protected boolean shouldIgnoreResult() {
            return false;
        }

        protected boolean isCancelled() {
            return false;
        }

        /**
         * Callers override this one or, under its other name, onFail.
         */
        protected void onError(NetworkException error) {
            onFail(error);
        }

        protected void onFail(NetworkException error) {
        }

        protected abstract void onSuccess(T response);
    }

    /**
     * The same callback under the names other callers use; Listener is also a Callback2.
     */
    public static abstract class Callback2<T> extends ResponseCallback<T> {
    }

    public static abstract class Listener<T> extends Callback2<T> {
    }

    public static abstract class Callback<T> extends ResponseCallback<T> {
    }
}
