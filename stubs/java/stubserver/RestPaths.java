/*
 * Part of the server stand-in (see StubServer): stands in for the services a caller's own request
 * reaches through RawRequest, RestBineryRequest and VolleyImgRequest. /rest/echo answers what it
 * read from the body (JSON or form), whether it was signed (ts and scode) and which of the
 * headers of APIUtil.getHeader came; /rest/image answers a PNG of the asked width and height in
 * the asked colour.
 */
package stubserver;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class RestPaths {
    private static final String[] HEADERS = {"X-INFO", "logversion", "platinfo"};

    private RestPaths() {
    }

    static void register() {
        StubServer.path("/rest/echo", RestPaths::echo);
        StubServer.path("/rest/image", RestPaths::image);
    }

    private static Reply echo(Req req) throws Exception {
        // the body alone, read as Req reads a body
        Map<String, String> sent = new Req(req.method, req.path, null, req.headers, req.body).params;
        String text = new String(req.body, "UTF-8").trim();
        JSONObject headers = new JSONObject();
        for (String name : HEADERS) {
            List<String> values = req.headers.get(name);
            if (values != null) {
                headers.put(name, values.get(0));
            }
        }
        JSONObject result = new JSONObject()
                .put("status", 0)
                .put("body", text.startsWith("{") ? "json" : text.isEmpty() ? "none" : "form")
                .put("count", sent.size())
                .put("params", new JSONObject(sent))
                .put("signed", sent.containsKey("ts") && sent.containsKey("scode"))
                .put("headers", headers);
        return Reply.json(result);
    }

    private static Reply image(Req req) throws Exception {
        int width = (int) req.num("width", 1);
        int height = (int) req.num("height", 1);
        int rgb = Integer.parseInt(req.param("color") == null ? "808080" : req.param("color"), 16);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Reply.bytes(png.toByteArray(), "image/png");
    }
}
