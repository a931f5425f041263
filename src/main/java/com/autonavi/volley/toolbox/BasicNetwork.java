/*
 * A Network over HttpURLConnection. A 2xx answer comes back as a NetworkResponse; otherwise it
 * throws TimeoutError, NoConnectionError, AuthFailureError, ServerError or NetworkError.
 */
package com.autonavi.volley.toolbox;

import com.autonavi.volley.AuthFailureError;
import com.autonavi.volley.Network;
import com.autonavi.volley.NetworkError;
import com.autonavi.volley.NetworkResponse;
import com.autonavi.volley.NoConnectionError;
import com.autonavi.volley.Request;
import com.autonavi.volley.ServerError;
import com.autonavi.volley.TimeoutError;
import com.autonavi.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BasicNetwork implements Network {
    /**
     * Applied to both connecting and reading; exceeding either surfaces as TimeoutError.
     */
    private static final int TIMEOUT_MS = 10000;

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            // Headers go out one value per key, as the request's map gives them.
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
            // POST with a null body sends neither a body nor a Content-Type.
            if (request.getMethod() == Request.Method.POST) {
                connection.setRequestMethod("POST");
                byte[] body = request.getBody();
                if (body != null) {
                    connection.setDoOutput(true);
                    // setRequestProperty replaces any Content-Type added from getHeaders.
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                }
            } else {
                connection.setRequestMethod("GET");
            }
            // Sends the request and waits for the status; I/O failures here are mapped by the
            // catches below.
            int status = connection.getResponseCode();
            // Keys are case-insensitive, so "content-type" finds "Content-Type". Only the first
            // value of each header is kept. The null key, the status line, is skipped.
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            // From 400 up, the body comes from the error stream, which may be null; read turns
            // null into an empty array.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            NetworkResponse response = new NetworkResponse(status, read(in), headers);
            // A 2xx status returns the response. 401 and 403 become AuthFailureError, and any
            // other status, such as 304, 404 or 500, becomes ServerError. Both carry the response,
            // so callers can read its status and body.
            if (status >= 200 && status < 300) {
                return response;
            }
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new AuthFailureError(response);
            }
            throw new ServerError(response);
        } catch (SocketTimeoutException e) {
            throw new TimeoutError();
        } catch (ConnectException | UnknownHostException e) {
            throw new NoConnectionError(e);
        } catch (IOException e) {
            throw new NetworkError(e);
        } finally {
            // Runs on every path, after the body has been fully read.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        // Buffers the whole stream in memory and closes it; a null stream gives an empty array.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            in.close();
        }
        return bytes.toByteArray();
    }
}
