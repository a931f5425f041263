/*
 * A VolleyError for failures on the server side, optionally carrying the NetworkResponse that came
 * back.
 */
package com.autonavi.volley;

public class ServerError extends VolleyError {

    public ServerError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ServerError() {
        super();
    }

}
