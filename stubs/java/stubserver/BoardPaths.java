/*
 * Part of the server stand-in (see StubServer): the traffic-board server. From the panels of the
 * data table (each names its city and roads) it answers the board city list (XML: the cities that
 * have panels; ver is their count, md5 that of their adcodes joined by commas), the board config
 * (XML: an item a panel of the asked adcodes, standing at the first point of its first road), a
 * panel's status (XML: its roads and their traffic status) and a panel's picture in the SDK's
 * binary panel layout (read by CTPDecoder): the colour table, a line a road in its status colour,
 * the board's position as a filled triangle and the panel's name as a framed GBK label.
 * An unknown panel (or one not in the asked adcode) gets <status>1</status> and a message.
 */
package stubserver;

import com.autonavi.v2.protocol.model.tib.ConfigInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

final class BoardPaths {
    private static final String[] STATUS = {"未知", "畅通", "缓行", "拥堵"};
    /** Panel colours (RGB): background, then one a status as in STATUS, the marker and frame, the label text. */
    private static final int[] COLORS = {0x041831, 0x989A9E, 0x00C50C, 0xFF7200, 0xE62100, 0x1AA6EF, 0xFFFFFF};
    private static final int MARKER = 5;
    private static final int LABEL_TEXT = 6;
    /** Where the roads go on the 960x600 panel: their bounds are stretched onto this box. */
    private static final int LEFT = 80;
    private static final int TOP = 100;
    private static final int WIDTH = 800;
    private static final int HEIGHT = 440;
    private static final int LABEL_X = 20;
    private static final int LABEL_Y = 20;
    private static final int LABEL_SIZE = 28;
    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>";

    private BoardPaths() {
    }

    static void register() {
        StubServer.path("/RouteStatusService/CongestIndex/ver.do", req -> cityList());
        StubServer.path("/RouteStatusService/TrafficBoard/config.do",
                req -> config(req.param("adcodes"), "2".equals(req.param("datatype"))));
        StubServer.path("/ws/transfer/auth/traffic/traffic-board/status", BoardPaths::status);
        StubServer.path("/ws/transfer/auth/traffic/traffic-board/vector", BoardPaths::vector);
    }

    private static Reply cityList() throws Exception {
        JSONArray cities = StubData.list("cities");
        StringBuilder list = new StringBuilder();
        StringBuilder codes = new StringBuilder();
        int count = 0;
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.getJSONObject(i);
            if (panels(Arrays.asList(city.getString("adcode"))).length() == 0) {
                continue;
            }
            list.append("<city adcode=\"").append(esc(city.getString("adcode"))).append("\" name=\"")
                    .append(esc(city.getString("name"))).append("\"/>");
            codes.append(count++ > 0 ? "," : "").append(city.getString("adcode"));
        }
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(codes.toString().getBytes(StandardCharsets.UTF_8))));
        return xml("<status>0</status><message>ok</message><cities ver=\"" + count + "\" md5=\"" + md5 + "\">"
                + list + "</cities>", "UTF-8");
    }

    /**
     * An item a panel of the adcodes: id, type (0 one way when its roads follow one another, else
     * 1 both ways), position and, when detailed, name, location code (its city), length of its
     * roads in metres and the heading of its first road in degrees from north.
     */
    private static Reply config(String adcodes, boolean detailed) {
        JSONArray panels = panels(Arrays.asList(String.valueOf(adcodes).split(",")));
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < panels.length(); i++) {
            JSONObject panel = panels.optJSONObject(i);
            JSONArray roads = roads(panel);
            JSONArray first = roads.optJSONObject(0).optJSONArray("points");
            double[] a = point(first, 0);
            double[] b = point(first, 1);
            items.append("<item id=\"").append(panel.optInt("id")).append("\" type=\"").append(oneWay(roads) ? ConfigInfo.TYPE_ONE_WAY : ConfigInfo.TYPE_TWO_WAY)
                    .append("\" long=\"").append(a[0]).append("\" lat=\"").append(a[1]).append('"');
            if (detailed) {
                double length = 0;
                for (int j = 0; j < roads.length(); j++) {
                    JSONArray points = roads.optJSONObject(j).optJSONArray("points");
                    for (int k = 0; k + 1 < points.length(); k++) {
                        length += StubData.meters(point(points, k)[0], point(points, k)[1],
                                point(points, k + 1)[0], point(points, k + 1)[1]);
                    }
                }
                double angle = Math.toDegrees(Math.atan2((b[0] - a[0]) * Math.cos(Math.toRadians(a[1])), b[1] - a[1]));
                items.append(" descript=\"").append(esc(panel.optString("name"))).append("\" lc=\"")
                        .append(panel.optString("city")).append("\" dist=\"").append(Math.round(length))
                        .append("\" angle=\"").append(Math.round((angle + 360) % 360)).append('"');
            }
            items.append("/>");
        }
        return xml("<status>0</status><message>ok</message><items>" + items + "</items>", "UTF-8");
    }

    private static Reply status(Req req) {
        JSONObject panel = panel(req);
        if (panel == null) {
            return unknown(req, "UTF-8");
        }
        JSONArray roads = roads(panel);
        StringBuilder text = new StringBuilder(panel.optString("name")).append("：");
        for (int i = 0; i < roads.length(); i++) {
            JSONObject road = roads.optJSONObject(i);
            text.append(i > 0 ? "，" : "").append(road.optString("name")).append(STATUS[status(road)]);
        }
        return xml("<status>0</status><message>ok</message><description>" + esc(text.toString())
                + "</description>", "UTF-8");
    }

    /** The panel in CTPDecoder's layout (little-endian); a failure as XML, which the SDK reads as GBK. */
    private static Reply vector(Req req) {
        JSONObject panel = panel(req);
        if (panel == null) {
            return unknown(req, "GBK");
        }
        JSONArray roads = roads(panel);
        double[] bounds = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int i = 0; i < roads.length(); i++) {
            JSONArray points = roads.optJSONObject(i).optJSONArray("points");
            for (int j = 0; j < points.length(); j++) {
                double[] p = point(points, j);
                bounds[0] = Math.min(bounds[0], p[0]);
                bounds[1] = Math.min(bounds[1], p[1]);
                bounds[2] = Math.max(bounds[2], p[0]);
                bounds[3] = Math.max(bounds[3], p[1]);
            }
        }

        // labels: one, the panel's name top left, framed, in the label text colour
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] name = panel.optString("name").getBytes(Charset.forName("GBK"));
        text.write(0x01);
        u16(text, 1);
        u16(text, 1);
        coord(text, LABEL_X, LABEL_Y);
        text.write(LABEL_SIZE);
        text.write(0x02);
        text.write(0);
        text.write(name.length);
        text.write(name, 0, name.length);
        text.write(LABEL_TEXT);
        text.write(MARKER);
        text.write(0);

        // lines: each road, first point absolute, the others relative to it, width 3, solid
        ByteArrayOutputStream lines = new ByteArrayOutputStream();
        lines.write(0x01);
        u16(lines, roads.length());
        for (int i = 0; i < roads.length(); i++) {
            JSONArray points = roads.optJSONObject(i).optJSONArray("points");
            u16(lines, points.length());
            int[] start = project(point(points, 0), bounds);
            coord(lines, start[0], start[1]);
            for (int j = 1; j < points.length(); j++) {
                int[] p = project(point(points, j), bounds);
                coord(lines, p[0] - start[0], p[1] - start[1]);
            }
            lines.write(3);
            lines.write(0);
            lines.write(1 + status(roads.optJSONObject(i)));
        }

        // area: a triangle on the board's position, outlined in the background colour
        ByteArrayOutputStream area = new ByteArrayOutputStream();
        int[] at = project(point(roads.optJSONObject(0).optJSONArray("points"), 0), bounds);
        area.write(0x01);
        u16(area, 1);
        u16(area, 3);
        coord(area, at[0], at[1] - 12);
        coord(area, 10, 18);
        coord(area, -10, 18);
        area.write(0x01);
        area.write(MARKER);
        area.write(0);

        ByteArrayOutputStream info = new ByteArrayOutputStream();
        info.write(0);
        info.write(0x0E);
        info.write(COLORS.length);
        for (int color : COLORS) {
            u24(info, color);
        }
        u24(info, text.size());
        u24(info, lines.size());
        u24(info, area.size());
        info.write(text.toByteArray(), 0, text.size());
        info.write(lines.toByteArray(), 0, lines.size());
        info.write(area.toByteArray(), 0, area.size());

        // head: version 1, line widths, vector data; then the vector data's length, these 3 bytes included
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x61);
        u24(out, 3 + info.size());
        out.write(info.toByteArray(), 0, info.size());
        return Reply.bytes(out.toByteArray(), "application/octet-stream");
    }

    /** The asked panel (param panelid), in the asked city when adcode is given; null when none. */
    private static JSONObject panel(Req req) {
        JSONArray panels = StubData.list("panels");
        String adcode = req.param("adcode");
        for (int i = 0; i < panels.length(); i++) {
            JSONObject panel = panels.optJSONObject(i);
            if (String.valueOf(panel.optInt("id")).equals(req.param("panelid"))
                    && (adcode == null || adcode.equals(panel.optString("city")))) {
                return panel;
            }
        }
        return null;
    }

    private static JSONArray panels(List<String> adcodes) {
        JSONArray panels = StubData.list("panels");
        JSONArray found = new JSONArray();
        for (int i = 0; i < panels.length(); i++) {
            if (adcodes.contains(panels.optJSONObject(i).optString("city"))) {
                found.put(panels.optJSONObject(i));
            }
        }
        return found;
    }

    private static JSONArray roads(JSONObject panel) {
        JSONArray ids = panel.optJSONArray("roads");
        JSONArray roads = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            roads.put(StubData.road(ids.optString(i)));
        }
        return roads;
    }

    /** Whether each road starts where the one before ends. */
    private static boolean oneWay(JSONArray roads) {
        for (int i = 0; i + 1 < roads.length(); i++) {
            JSONArray before = roads.optJSONObject(i).optJSONArray("points");
            double[] end = point(before, before.length() - 1);
            double[] start = point(roads.optJSONObject(i + 1).optJSONArray("points"), 0);
            if (end[0] != start[0] || end[1] != start[1]) {
                return false;
            }
        }
        return true;
    }

    private static int status(JSONObject road) {
        int status = road.optInt("status");
        return status > 0 && status < STATUS.length ? status : 0;
    }

    private static double[] point(JSONArray points, int i) {
        JSONArray p = points.optJSONArray(i);
        return new double[] {p.optDouble(0), p.optDouble(1)};
    }

    /** The point on the panel: the bounds stretched onto the box, north up; a flat side centred. */
    private static int[] project(double[] p, double[] bounds) {
        double x = bounds[2] > bounds[0] ? (p[0] - bounds[0]) / (bounds[2] - bounds[0]) : 0.5;
        double y = bounds[3] > bounds[1] ? (p[1] - bounds[1]) / (bounds[3] - bounds[1]) : 0.5;
        return new int[] {(int) Math.round(LEFT + x * WIDTH), (int) Math.round(TOP + HEIGHT - y * HEIGHT)};
    }

    private static Reply unknown(Req req, String charset) {
        return xml("<status>1</status><message>no panel " + esc(String.valueOf(req.param("panelid")))
                + "</message>", charset);
    }

    private static Reply xml(String body, String charset) {
        return Reply.text(XML.replace("UTF-8", charset) + body + "</response>", "text/xml", charset);
    }

    /** A panel coordinate: x and y as 11-bit two's complement, x in bits 0-10, y in bits 11-21. */
    private static void coord(ByteArrayOutputStream out, int x, int y) {
        int bits = (x & 0x7FF) | (y & 0x7FF) << 11;
        u24(out, bits);
    }

    private static void u16(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
    }

    private static void u24(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
