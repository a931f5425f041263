/*
 * Part of the server stand-in (see StubServer): the broadcast server. It answers the broadcast
 * city list (XML, one city per city of the data table) and the broadcast that the broadcast
 * engine's stand-in (stubs/native/TrafficRadar.c) asks for a point: the nearest road of the data
 * table, within size metres when size is given, as UTF-8 lines "text=<name>，<direction>，<status>"
 * and "panel=<id>" when that road has a board; no lines when no road is near enough.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

final class RadarPaths {
    private static final String[] STATUS = {"未知", "畅通", "缓行", "拥堵"};

    private RadarPaths() {
    }

    static void register() {
        StubServer.path("/RouteStatusService/fronttraffic/citylist.do", req -> cityList());
        StubServer.path("/RouteStatusService/fronttraffic/broadcast.do", req -> broadcast(req.num("lon", 0),
                req.num("lat", 0), req.num("size", 0)));
    }

    /** The cities of the table; ver is their count, md5 that of their adcodes joined by commas. */
    private static Reply cityList() throws Exception {
        JSONArray cities = StubData.list("cities");
        StringBuilder list = new StringBuilder();
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.getJSONObject(i);
            list.append("<city adcode=\"").append(city.getString("adcode")).append("\" name=\"")
                    .append(city.getString("name")).append("\"/>");
            codes.append(i > 0 ? "," : "").append(city.getString("adcode"));
        }
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(codes.toString().getBytes(StandardCharsets.UTF_8))));
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><status>0</status><message>ok</message>"
                + "<cities ver=\"" + cities.length() + "\" md5=\"" + md5 + "\">" + list + "</cities></response>";
        return Reply.text(xml, "text/xml", "UTF-8");
    }

    /** The nearest road's broadcast at the point, by the segment of the road nearest to it. */
    private static Reply broadcast(double lon, double lat, double size) {
        JSONArray roads = StubData.list("roads");
        JSONObject best = null;
        double bestMeters = Double.MAX_VALUE;
        double bestDx = 0;
        double bestDy = 0;
        double k = Math.cos(Math.toRadians(lat));
        for (int i = 0; i < roads.length(); i++) {
            JSONObject road = roads.optJSONObject(i);
            JSONArray points = road.optJSONArray("points");
            for (int j = 0; j + 1 < points.length(); j++) {
                JSONArray a = points.optJSONArray(j);
                JSONArray b = points.optJSONArray(j + 1);
                // the segment on a plane where x is scaled to the latitude, and its point nearest
                double dx = (b.optDouble(0) - a.optDouble(0)) * k;
                double dy = b.optDouble(1) - a.optDouble(1);
                double px = (lon - a.optDouble(0)) * k;
                double py = lat - a.optDouble(1);
                double len = dx * dx + dy * dy;
                double t = len == 0 ? 0 : Math.max(0, Math.min(1, (px * dx + py * dy) / len));
                double meters = StubData.meters(lon, lat, a.optDouble(0) + t * (b.optDouble(0) - a.optDouble(0)),
                        a.optDouble(1) + t * dy);
                if (meters < bestMeters) {
                    best = road;
                    bestMeters = meters;
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        StringBuilder reply = new StringBuilder();
        if (best != null && (size <= 0 || bestMeters <= size)) {
            String direction;
            if (Math.abs(bestDx) >= Math.abs(bestDy)) {
                direction = bestDx > 0 ? "由西向东" : "由东向西";
            } else {
                direction = bestDy > 0 ? "由南向北" : "由北向南";
            }
            int status = best.optInt("status");
            reply.append("text=").append(best.optString("name")).append("，").append(direction).append("，")
                    .append(status >= 0 && status < STATUS.length ? STATUS[status] : STATUS[0]).append('\n');
            if (best.has("panel")) {
                reply.append("panel=").append(best.optInt("panel")).append('\n');
            }
        }
        return Reply.text(reply.toString(), "text/plain", "UTF-8");
    }
}
