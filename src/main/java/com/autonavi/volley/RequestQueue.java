/*
 * Runs each added request off the main thread through a Network, parses its answer and hands
 * the outcome to a ResponseDelivery. cancelAll cancels the requests that carry the tag and whose
 * outcome has not been handed over yet.
 */
package com.autonavi.volley;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final Network mNetwork;
    private final ResponseDelivery mDelivery;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "volley-network");
        thread.setDaemon(true);
        return thread;
    });
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();

    public RequestQueue(Network network, ResponseDelivery delivery) {
        mNetwork = network;
        mDelivery = delivery;
    }

    public <T> Request<T> add(final Request<T> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        mExecutor.execute(() -> perform(request));
        return request;
    }

    public void cancelAll(Object tag) {
        synchronized (mCurrentRequests) {
            for (Request<?> request : mCurrentRequests) {
                if (tag != null && tag.equals(request.getTag())) {
                    request.cancel();
                }
            }
        }
    }

    private void perform(final Request<?> request) {
        if (request.isCanceled()) {
            finish(request);
            return;
        }
        Response<?> response;
        try {
            response = request.parseNetworkResponse(mNetwork.performRequest(request));
        } catch (VolleyError error) {
            response = Response.error(error);
        } catch (Exception e) {
            response = Response.error(new VolleyError(e));
        }
        mDelivery.postResponse(request, response, () -> finish(request));
    }

    /** Called once the outcome has been handed over, so that cancelAll finds the request till then. */
    private void finish(Request<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }
}
