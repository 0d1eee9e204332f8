/*
 * Hands request outcomes to a Handler's thread. Each result, success or error, is wrapped in a
 * DeliveryRunnable and posted, where it reaches the request's deliver methods and then finish.
 */
package com.galvonex.networksdk.network;

import android.os.Handler;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.Request;

import java.util.concurrent.Executor;

public class ExecutorDelivery implements ResponseListener {
    private final Executor executor;

    public ExecutorDelivery(final Handler handler) {
        // Posting is all this executor does, so delivery order follows the Handler's message
        // queue.
        this.executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    @Override
    public void onResponse(Request<?> request, Response<?> response) {
        deliver(request, response, null);
    }

    @Override
    public void onError(Request<?> request, NetworkException error) {
        // Errors are wrapped as a failed Response so that DeliveryRunnable handles both outcomes
        // through one path.
        Response<?> response = Response.error(error);
        executor.execute(new DeliveryRunnable(request, response, null));
    }

    public void deliver(Request<?> request, Response<?> response, Runnable threadRunnable) {
        // threadRunnable, if given, runs on the Handler's thread after the request has finished;
        // it is skipped for canceled requests.
        executor.execute(new DeliveryRunnable(request, response, threadRunnable));
    }


    @SuppressWarnings("rawtypes")
    private static class DeliveryRunnable implements Runnable {
        private final Request request;
        private final Response response;
        private final Runnable afterRunnable;

        public DeliveryRunnable(Request request, Response response, Runnable runnable) {
            this.request = request;
            this.response = response;
            this.afterRunnable = runnable;
        }

        @Override
        public void run() {
            // Cancellation is checked on the Handler's thread at delivery time, so a request
            // canceled after its response arrived still gets finish but no callback.
            if (request.isCanceled()) {
                request.finish();
                return;
            }
            if (response.isSuccess()) {
                request.deliverResponse(response.getResult());
            } else {
                request.deliverError(response.getError());
            }
            request.finish();
            if (afterRunnable != null) {
                afterRunnable.run();
            }
        }
    }
}
