/*
 * Runs each added request off the main thread through a Network, parses its answer and hands
 * the outcome to a ResponseDelivery. cancelAll cancels the requests still under way that carry
 * the tag.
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

    private void perform(Request<?> request) {
        try {
            if (request.isCanceled()) {
                return;
            }
            try {
                NetworkResponse networkResponse = mNetwork.performRequest(request);
                Response<?> response = request.parseNetworkResponse(networkResponse);
                if (response.isSuccess()) {
                    mDelivery.postResponse(request, response);
                } else {
                    mDelivery.postError(request, response.error);
                }
            } catch (VolleyError error) {
                mDelivery.postError(request, error);
            } catch (Exception e) {
                mDelivery.postError(request, new VolleyError(e));
            }
        } finally {
            synchronized (mCurrentRequests) {
                mCurrentRequests.remove(request);
            }
        }
    }
}
