/*
 * Checks that AutoNaviEngine turns one route, built in memory by route(), into TMC bar items. It
 * expects one item per link, across all roads in the order written, each carrying that link's
 * length and status. route() writes the binary layout field by field with DataOutputStream, so the
 * engine sees exactly the lengths and statuses in the segments array. The engine singleton is
 * initialised with the Robolectric application before any data is pushed.
 */
package com.autonavi.navi.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.autonavi.tbt.TBT;
import com.autonavi.tbt.TmcBarItem;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoNaviEngineTest {

    @Test
    public void pushedRouteGivesOneBarItemPerLink() throws IOException {
        // two roads: 400 m smooth and 250 m slow, then 350 m jammed
        int[][][] segments = {{{400, 1}, {250, 2}}, {{350, 3}}};
        AutoNaviEngine engine = AutoNaviEngine.getInstance();
        engine.initNaviEngine(RuntimeEnvironment.getApplication());

        TmcBarItem[] items = engine.pushRouteDataToTbtForTmc(4, 0, route(segments), 0, 1000);

        // Two roads with two links and one link flatten into three items; the road boundary leaves
        // no trace in the array.
        assertEquals(3, items.length);
        assertEquals(400, items[0].m_Length);
        assertEquals(1, items[0].m_Status);
        assertEquals(250, items[1].m_Length);
        assertEquals(2, items[1].m_Status);
        assertEquals(350, items[2].m_Length);
        assertEquals(3, items[2].m_Status);
        // the route's data holds one route only
        assertNull(engine.pushRouteDataToTbtForTmc(4, 0, route(segments), 1, 1000));
    }

    /** One route in the TBT stand-in's route format, each link given as {length, status}. */
    private static byte[] route(int[][][] segments) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The header starts with TBT's own magic and version constants, followed by fixed fields
        // that none of the assertions depend on.
        out.writeInt(TBT.MAGIC);
        out.writeShort(TBT.VERSION);
        out.writeShort(1);
        out.writeInt(1);
        out.writeInt(0);
        out.writeInt(1000);
        out.writeInt(120);
        // Next comes the road count, then for each road its name, its link count and its links.
        // DataOutputStream writes all numbers big-endian.
        out.writeShort(segments.length);
        double lon = 116.0;
        for (int i = 0; i < segments.length; i++) {
            int[][] links = segments[i];
            // writeUTF writes a two-byte length and then modified UTF-8. "路0" takes 2 + 3 + 1 = 6
            // bytes.
            out.writeUTF("路" + i);
            out.writeShort(links.length);
            for (int[] link : links) {
                // Each link repeats its road's name.
                out.writeUTF("路" + i);
                out.writeInt(link[0]);
                out.writeByte(link[1]);
                // This int is the link length divided by 10, so a 400 m link writes 40.
                out.writeInt(link[0] / 10);
                out.writeByte(0);
                // Point count, matching the two lon/lat pairs written just below.
                out.writeShort(2);
                out.writeDouble(lon);
                out.writeDouble(40.0);
                // Moves the longitude on by the length over 85000, so each link starts where the
                // previous one ended. For example, 400 m takes 116.0 to about 116.0047.
                lon += link[0] / 85000.0;
                out.writeDouble(lon);
                out.writeDouble(40.0);
            }
        }
        return bytes.toByteArray();
    }
}
