/*
 * A VolleyError for a failure in the network itself, such as a broken connection.
 */
package com.autonavi.volley;

public class NetworkError extends VolleyError {
    public NetworkError() {
        super();
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
