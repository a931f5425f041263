/*
 * Holds the outcome of a request, and is built only through the success and error factories. A
 * success carries the parsed result and its cache entry, while an error carries only the
 * VolleyError.
 */
package com.autonavi.volley;

public class Response<T> {
    public interface Listener<T> {
        void onResponse(T response);
    }
    /**
     * This is the only mutable field, and it defaults to false.
     */
    public boolean intermediate = false;
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
    
    
    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }
    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }
    public final T result;
    public final Cache.Entry cacheEntry;
    public final VolleyError error;
    /**
     * Looks only at the error, so a success built with a null result still counts as success.
     */
    public boolean isSuccess() {
        return error == null;
    }
    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }
    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }
}
