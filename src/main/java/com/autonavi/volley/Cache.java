/*
 * Key-based store of cached responses. Each Entry carries the body, validators and headers, plus
 * two expiry times that are compared against current wall-clock milliseconds. ttl marks hard
 * expiry, and softTtl marks when a refresh is due.
 */
package com.autonavi.volley;

import java.util.Collections;
import java.util.Map;

public interface Cache {
    Entry get(String key);
    void put(String key, Entry entry);
    void initialize();
    void invalidate(String key, boolean fullExpire);
    void remove(String key);
    void clear();
    class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        public long lastModified;
        public long ttl;
        public long softTtl;
        /**
         * Starts as an immutable empty map so headers can be read without a null check. To set
         * headers, replace the map rather than adding to it.
         */
        public Map<String, String> responseHeaders = Collections.emptyMap();
        public boolean isExpired() {
            return this.ttl < System.currentTimeMillis();
        }
        public boolean refreshNeeded() {
            return this.softTtl < System.currentTimeMillis();
        }
    }
}
