/*
 * Part of the server stand-in (see StubServer): one answer, its status, type and bytes.
 */
package stubserver;

import org.json.JSONObject;

import java.nio.charset.Charset;

public final class Reply {
    int status = 200;
    final String contentType;
    final byte[] body;

    private Reply(String contentType, byte[] body) {
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply json(JSONObject json) {
        return text(json.toString(), "application/json", "UTF-8");
    }

    public static Reply text(String text, String type, String charset) {
        return new Reply(type + ";charset=" + charset, text.getBytes(Charset.forName(charset)));
    }

    public static Reply bytes(byte[] body, String type) {
        return new Reply(type, body);
    }

    public Reply status(int status) {
        this.status = status;
        return this;
    }
}
