/*
 * A request whose answer is text, decoded with the charset the answer names (UTF-8 when it names
 * none).
 */
package com.autonavi.volley.toolbox;

import com.autonavi.volley.NetworkResponse;
import com.autonavi.volley.Request;
import com.autonavi.volley.Response;

import java.nio.charset.Charset;

public class StringRequest extends Request<String> {
    private final Response.Listener<String> mListener;

    public StringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The whole body is decoded with the charset picked by charset(). Charset.forName throws
        // for an unknown or malformed name, and that exception propagates out of
        // parseNetworkResponse.
        return Response.success(new String(response.data, charset(response)), null);
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }

    /**
     * Scans the Content-Type parameters in order and takes the first one whose key is charset, in
     * any case. For "text/html; Charset=GBK" the parts trim to "text/html" and "Charset=GBK",
     * which gives GBK.
     */
    static Charset charset(NetworkResponse response) {
        String type = response.headers.get("Content-Type");
        if (type != null) {
            for (String part : type.split(";")) {
                // The limit of 2 keeps any later '=' inside the value. A part without '=' splits
                // into one element and is skipped.
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && "charset".equalsIgnoreCase(pair[0])) {
                    return Charset.forName(pair[1]);
                }
            }
        }
        // Reached when the header is absent or none of its parts is a charset parameter.
        return Charset.forName("UTF-8");
    }
}
