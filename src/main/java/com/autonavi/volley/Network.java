/*
 * Runs one Request and returns its raw NetworkResponse, throwing VolleyError on failure.
 */
package com.autonavi.volley;

public interface Network {
    NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
