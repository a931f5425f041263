/*
 * Part of the server stand-in (see StubServer): one request as the stand-in reads it. The
 * parameters come from the query, from the encoded in= parameter (reversing the serverkey
 * stand-in), from a form body and from the top-level fields of a JSON body.
 */
package stubserver;

import com.autonavi.server.aos.serverkey;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Req {
    public final String method;
    public final String path;
    public final Map<String, List<String>> headers;
    public final byte[] body;
    public final Map<String, String> params = new HashMap<String, String>();

    Req(String method, String path, String rawQuery, Map<String, List<String>> headers, byte[] body) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.body = body;
        addForm(rawQuery);
        String in = params.remove("in");
        if (in != null) {
            addPairs(serverkey.amapDecode(in));
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(text);
                for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                    String key = keys.next();
                    params.put(key, json.get(key).toString());
                }
            } catch (Exception e) {
                // not JSON after all: left to the handler, which has the body
            }
        } else if (text.contains("=") && isForm()) {
            addForm(text);
        }
    }

    /** The parameter, or null when the request has none of that name. */
    public String param(String name) {
        return params.get(name);
    }

    /** The parameter as a number, or def when it is missing or not a number. */
    public double num(String name, double def) {
        try {
            return Double.parseDouble(params.get(name));
        } catch (Exception e) {
            return def;
        }
    }

    private boolean isForm() {
        List<String> type = headers.get("Content-type");
        return type == null || type.toString().contains("x-www-form-urlencoded");
    }

    private void addForm(String raw) {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    /** Pairs whose values are plain text, as BaseRequest writes them before encoding. */
    private void addPairs(String plain) {
        for (String pair : plain.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
