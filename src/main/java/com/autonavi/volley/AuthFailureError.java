/*
 * A VolleyError for a request the server refused for its credentials (HTTP 401 or 403).
 */
package com.autonavi.volley;

public class AuthFailureError extends VolleyError {
    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
