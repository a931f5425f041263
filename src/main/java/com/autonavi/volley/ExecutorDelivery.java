/*
 * A ResponseDelivery that hands each outcome to the thread of the given Handler, normally the
 * main thread. A request cancelled by then is not delivered.
 */
package com.autonavi.volley;

import android.os.Handler;

/**
 * Its handler decides which thread runs every listener call.
 */
public class ExecutorDelivery implements ResponseDelivery {
    private final Handler mHandler;

    public ExecutorDelivery(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        // Same as the three-argument form, with no follow-up runnable.
        postResponse(request, response, null);
    }

    @Override
    public void postResponse(final Request<?> request, final Response<?> response, final Runnable runnable) {
        // Cancellation is checked when the posted task runs, so cancelling before then suppresses
        // delivery.
        mHandler.post(() -> {
            if (!request.isCanceled() && response.isSuccess()) {
                deliver(request, response);
            } else if (!request.isCanceled()) {
                // A failed Response goes to the request's ErrorListener.
                request.deliverError(response.error);
            }
            // Runs even for cancelled requests; RequestQueue passes its finish step here.
            if (runnable != null) {
                runnable.run();
            }
        });
    }

    @Override
    public void postError(final Request<?> request, final VolleyError error) {
        mHandler.post(() -> {
            if (!request.isCanceled()) {
                request.deliverError(error);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Request<T> request, Response<?> response) {
        // The unchecked cast holds because the result came from this request's own
        // parseNetworkResponse.
        request.deliverResponse((T) response.result);
    }
}
