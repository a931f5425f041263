/*
 * Adds nothing to VolleyError beyond its own type, which lets callers catch timeouts separately.
 */
package com.autonavi.volley;

public class TimeoutError extends VolleyError {
}
