/*
 * A request whose answer is an image, decoded into a Bitmap of the given config.
 */
package com.autonavi.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.autonavi.volley.NetworkResponse;
import com.autonavi.volley.Request;
import com.autonavi.volley.Response;
import com.autonavi.volley.VolleyError;

/**
 * Decodes the whole response body in one pass and hands the Bitmap to the listener given at
 * construction. The request method is fixed to GET.
 */
public class ImageRequest extends Request<Bitmap> {
    private final Response.Listener<Bitmap> mListener;
    private final Bitmap.Config mDecodeConfig;

    public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
            ImageView.ScaleType scaleType, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mListener = listener;
        mDecodeConfig = decodeConfig;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The config is only a preference, and BitmapFactory may decode into another config when
        // this one cannot be used.
        options.inPreferredConfig = mDecodeConfig;
        Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length, options);
        // decodeByteArray returns null for bytes it cannot decode as an image. Such a body becomes
        // an error response carrying a bare VolleyError instead of a success holding null.
        return bitmap == null ? Response.<Bitmap>error(new VolleyError()) : Response.success(bitmap, null);
    }

    @Override
    protected void deliverResponse(Bitmap response) {
        mListener.onResponse(response);
    }
}
