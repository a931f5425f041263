/*
 * A NetworkError for when no connection could be made. It can wrap the underlying cause.
 */
package com.autonavi.volley;

public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }
    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
