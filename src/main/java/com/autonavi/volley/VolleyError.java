/*
 * The failure of a request, as handed to Response.ErrorListener. It may carry the
 * NetworkResponse that came back, or the Throwable that ended the request.
 */
package com.autonavi.volley;

public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
