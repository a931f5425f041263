/*
 * Hands a request's parsed response or its error back to the caller. The second postResponse
 * overload also takes a Runnable.
 */
package com.autonavi.volley;

public interface ResponseDelivery {
    void postResponse(Request<?> request, Response<?> response);
    void postResponse(Request<?> request, Response<?> response, Runnable runnable);
    void postError(Request<?> request, VolleyError error);
}
