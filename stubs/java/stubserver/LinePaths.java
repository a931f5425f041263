/*
 * Part of the server stand-in (see StubServer): stands in for the line ETA service
 * (custom-traffic, read as GBK) and the line ETS service (etaexpand, zipped both ways). Both find
 * the way over the roads of stubs/data.json: each point is put on its nearest road, the way goes
 * road by road (Dijkstra), and length and time follow from the roads' lengths and traffic status.
 */
package stubserver;

import com.autonavi.server.aos.serverkey;
import com.autonavi.v2.protocol.model.ets.Route;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

final class LinePaths {
    /** A point further than this from every road has no way. */
    private static final double MAX_OFF_ROAD_M = 3000;
    /** km/h by traffic status (1 smooth, 2 slow, 3 jammed); index 0 is the way off the road. */
    private static final double[] SPEED_KMH = {15, 40, 20, 10};
    /** Weight of a jammed road when the jam is to be avoided. */
    private static final double JAM_PENALTY = 10;

    private LinePaths() {
    }

    static void register() {
        StubServer.path("/ws/transfer/auth/traffic/forward/custom-traffic", LinePaths::eta);
        StubServer.path("/ws/transfer/auth/traffic/etaexpand", LinePaths::ets);
    }

    /** ETA: the way from blon/blat to elon/elat leaving at startTime (HH:mm), in GBK. */
    private static Reply eta(Req req) throws Exception {
        double[] from = {req.num("blon", Double.NaN), req.num("blat", Double.NaN)};
        double[] to = {req.num("elon", Double.NaN), req.num("elat", Double.NaN)};
        int minute = clock(req.param("startTime"), "(\\d{1,2}):(\\d{2})");
        List<Leg> way = way(from, to, false, false);
        JSONObject result = new JSONObject();
        if (way == null) {
            result.put("status", 2).put("message", "no road near the start or the end");
            return Reply.text(result.toString(), "application/json", "GBK");
        }
        double factor = peak(minute);
        double length = 0;
        double seconds = 0;
        int lights = 0;
        Set<String> jams = new LinkedHashSet<String>();
        JSONArray etas = new JSONArray();
        JSONArray coors = new JSONArray().put(coor(from));
        JSONObject last = null;
        for (Leg leg : way) {
            if (leg.road != null && leg.road != last) {
                etas.put(hhmm(minute + seconds / 60) + " 驶入" + leg.road.optString("name"));
                lights += leg.road.optInt("lights");
                if (leg.road.optInt("status") == 3) {
                    jams.add(leg.road.optString("name"));
                }
                last = leg.road;
            }
            length += leg.meters;
            seconds += leg.seconds() * factor;
            coors.put(coor(leg.to));
        }
        etas.put(hhmm(minute + seconds / 60) + " 到达终点");
        JSONObject path = new JSONObject()
                .put("length", Math.round(length))
                .put("travelTime", Math.round(seconds))
                .put("trafficLightNum", lights)
                .put("statusDesc", jams.isEmpty() ? "畅通" : String.join("、", jams) + "拥堵")
                .put("coors", coors);
        result.put("status", 0).put("message", "Successful.")
                .put("data", new JSONObject()
                        .put("jsonDescription", new JSONObject().put("etas", etas))
                        .put("paths", new JSONArray().put(path)));
        return Reply.text(result.toString(), "application/json", "GBK");
    }

    /**
     * ETS: the body is the encoded Base64 of the gzipped JSON; the way goes from the first start
     * point through the via points to the end point, weighted as calctype asks; the reply gzipped.
     */
    private static Reply ets(Req req) throws Exception {
        byte[] zipped = Base64.decodeBase64(serverkey.amapDecodeBinary(req.body));
        JSONObject info = new JSONObject(new String(gunzip(zipped), StandardCharsets.UTF_8))
                .getJSONObject("reqinfo");
        int calcType = info.optInt("calctype");
        List<double[]> stops = new ArrayList<double[]>();
        JSONArray starts = info.optJSONArray("startpoint");
        if (starts != null) {
            stops.add(point(starts.getJSONObject(0)));
        }
        JSONArray vias = info.optJSONArray("viapoint");
        for (int i = 0; vias != null && i < vias.length(); i++) {
            stops.add(point(vias.getJSONObject(i)));
        }
        stops.add(point(info.getJSONObject("endpoint")));

        boolean byTime = calcType != Route.CALC_TYPE_COST_PRIORITY && calcType != Route.CALC_TYPE_DISTANCE_PRIORITY;
        double factor = peak(clock(info.optString("arrivetime"), "^(\\d{2})(\\d{2})"));
        double length = 0;
        double seconds = 0;
        JSONObject result = new JSONObject();
        for (int i = 1; i < stops.size(); i++) {
            List<Leg> way = way(stops.get(i - 1), stops.get(i), byTime, calcType == Route.CALC_TYPE_AVOID_TRAFFIC_JAM);
            if (way == null) {
                result.put("status", 2).put("message", "no way to point " + i);
                return Reply.bytes(gzip(result.toString()), "application/octet-stream");
            }
            for (Leg leg : way) {
                length += leg.meters;
                seconds += leg.seconds() * factor;
            }
        }
        JSONObject route = new JSONObject().put("routetype", calcType)
                .put("routetime", Math.round(seconds)).put("routelen", Math.round(length));
        result.put("status", 0).put("message", "Successful.").put("route", new JSONArray().put(route));
        return Reply.bytes(gzip(result.toString()), "application/octet-stream");
    }

    /** One stretch of the way; road is null for the stretch between a point and its road. */
    private static final class Leg {
        final JSONObject road;
        final double[] from;
        final double[] to;
        final double meters;

        Leg(JSONObject road, double[] from, double[] to) {
            this.road = road;
            this.from = from;
            this.to = to;
            this.meters = StubData.meters(from[0], from[1], to[0], to[1]);
        }

        double seconds() {
            return meters / (SPEED_KMH[road == null ? 0 : road.optInt("status", 1)] / 3.6);
        }

        double weight(boolean byTime, boolean avoidJam) {
            if (!byTime) {
                return meters;
            }
            boolean jam = road != null && road.optInt("status") == 3;
            return seconds() * (avoidJam && jam ? JAM_PENALTY : 1);
        }
    }

    /** The legs from a to b over the roads, or null when either is off every road or no way joins them. */
    private static List<Leg> way(double[] a, double[] b, boolean byTime, boolean avoidJam) throws Exception {
        Map<String, List<Leg>> out = new HashMap<String, List<Leg>>();
        List<Leg> stretches = new ArrayList<Leg>();
        JSONArray roads = StubData.list("roads");
        for (int i = 0; i < roads.length(); i++) {
            JSONObject road = roads.getJSONObject(i);
            JSONArray points = road.getJSONArray("points");
            for (int j = 1; j < points.length(); j++) {
                Leg leg = new Leg(road, lonLat(points.getJSONArray(j - 1)), lonLat(points.getJSONArray(j)));
                stretches.add(leg);
                link(out, leg);
            }
        }
        Leg onA = attach(a, stretches, out);
        Leg onB = attach(b, stretches, out);
        if (onA == null || onB == null) {
            return null;
        }
        if (onA.road == onB.road && onA.from == onB.from) {
            // both on one stretch: straight along it as well
            link(out, new Leg(onA.road, onA.to, onB.to));
        }
        String start = key(onA.to);
        String end = key(onB.to);
        Map<String, Double> best = new HashMap<String, Double>();
        Map<String, Leg> came = new HashMap<String, Leg>();
        PriorityQueue<Object[]> queue = new PriorityQueue<Object[]>((x, y) -> Double.compare((Double) x[1], (Double) y[1]));
        best.put(start, 0.0);
        queue.add(new Object[] {start, 0.0});
        while (!queue.isEmpty()) {
            Object[] head = queue.poll();
            String node = (String) head[0];
            double cost = (Double) head[1];
            if (cost > best.get(node) || node.equals(end)) {
                continue;
            }
            for (Leg leg : out.getOrDefault(node, new ArrayList<Leg>())) {
                String next = key(leg.to);
                double c = cost + leg.weight(byTime, avoidJam);
                if (!best.containsKey(next) || c < best.get(next)) {
                    best.put(next, c);
                    came.put(next, leg);
                    queue.add(new Object[] {next, c});
                }
            }
        }
        if (!best.containsKey(end)) {
            return null;
        }
        List<Leg> way = new ArrayList<Leg>();
        way.add(0, new Leg(null, onB.to, b));
        for (String node = end; !node.equals(start); node = key(came.get(node).from)) {
            way.add(0, came.get(node));
        }
        way.add(0, new Leg(null, a, onA.to));
        way.removeIf(leg -> leg.meters < 0.01);
        return way;
    }

    /**
     * Puts p on its nearest stretch: the foot of p there joins both ends of the stretch. The
     * leg returned runs along that stretch from its start to the foot.
     */
    private static Leg attach(double[] p, List<Leg> stretches, Map<String, List<Leg>> out) throws Exception {
        Leg nearest = null;
        double[] foot = null;
        double off = MAX_OFF_ROAD_M;
        for (Leg s : stretches) {
            double k = Math.cos(Math.toRadians(p[1]));
            double dx = (s.to[0] - s.from[0]) * k;
            double dy = s.to[1] - s.from[1];
            double t = ((p[0] - s.from[0]) * k * dx + (p[1] - s.from[1]) * dy) / (dx * dx + dy * dy);
            t = Math.max(0, Math.min(1, t));
            double[] f = {s.from[0] + t * (s.to[0] - s.from[0]), s.from[1] + t * (s.to[1] - s.from[1])};
            double d = StubData.meters(p[0], p[1], f[0], f[1]);
            if (d <= off) {
                off = d;
                nearest = s;
                foot = f;
            }
        }
        if (nearest == null) {
            return null;
        }
        link(out, new Leg(nearest.road, foot, nearest.from));
        link(out, new Leg(nearest.road, foot, nearest.to));
        link(out, new Leg(nearest.road, nearest.from, foot));
        link(out, new Leg(nearest.road, nearest.to, foot));
        return new Leg(nearest.road, nearest.from, foot);
    }

    private static void link(Map<String, List<Leg>> out, Leg leg) {
        out.computeIfAbsent(key(leg.from), k -> new ArrayList<Leg>()).add(leg);
        if (leg.from != leg.to && !key(leg.from).equals(key(leg.to))) {
            out.computeIfAbsent(key(leg.to), k -> new ArrayList<Leg>()).add(new Leg(leg.road, leg.to, leg.from));
        }
    }

    private static String key(double[] p) {
        return String.format("%.7f,%.7f", p[0], p[1]);
    }

    private static double[] lonLat(JSONArray a) throws Exception {
        return new double[] {a.getDouble(0), a.getDouble(1)};
    }

    private static double[] point(JSONObject p) throws Exception {
        return lonLat(p.getJSONArray("coors"));
    }

    private static JSONObject coor(double[] p) throws Exception {
        return new JSONObject().put("lon", p[0]).put("lat", p[1]);
    }

    /** Minutes after midnight of the clock time in text (hour and minute groups), or of now. */
    private static int clock(String text, String pattern) {
        Matcher m = Pattern.compile(pattern).matcher(text == null ? "" : text);
        if (m.find()) {
            return Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
        }
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }

    /** Rush hours (7 to 9 and 17 to 19) make every trip half as long again. */
    private static double peak(int minute) {
        int hour = minute / 60 % 24;
        return hour == 7 || hour == 8 || hour == 17 || hour == 18 ? 1.5 : 1;
    }

    private static String hhmm(double minute) {
        int m = (int) Math.round(minute) % (24 * 60);
        return String.format("%02d:%02d", m / 60, m % 60);
    }

    private static byte[] gunzip(byte[] data) throws Exception {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] gzip(String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream zip = new GZIPOutputStream(out);
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.close();
        return out.toByteArray();
    }
}
