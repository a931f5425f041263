/*
 * Gives the timeout and attempt count for the current try. retry may throw a VolleyError to end
 * further attempts.
 */
package com.autonavi.volley;

public interface RetryPolicy {
    int getCurrentTimeout();
    int getCurrentRetryCount();
    void retry(VolleyError error) throws VolleyError;
}
