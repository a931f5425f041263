/*
 * Makes the RequestQueue the SDK uses: requests run through BasicNetwork and their outcomes come
 * back on the main thread.
 */
package com.autonavi.volley.toolbox;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.autonavi.volley.ExecutorDelivery;
import com.autonavi.volley.RequestQueue;

public class Volley {
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue(new BasicNetwork(), new ExecutorDelivery(new Handler(Looper.getMainLooper())));
    }
}
