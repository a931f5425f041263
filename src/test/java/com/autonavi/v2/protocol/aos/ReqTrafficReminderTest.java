/*
 * Sends ReqTrafficReminder between two points and checks the reported length, light count and via
 * roads, along with the rendered traffic bar, against link lengths recomputed with
 * StubData.meters. The bar is 280 pixels wide, and each link takes a share proportional to its
 * rounded length, laid out from left to right.
 */
package com.autonavi.v2.protocol.aos;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.autonavi.testsupport.StandIn;
import com.autonavi.v2.protocol.model.Point;
import com.autonavi.v2.protocol.model.aos.TrafficReminder;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubData;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReqTrafficReminderTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void reminderGivesRouteAndTrafficBarOfItsLinks() {
        // near the ends of 顺平路 (smooth) - 府前街 (slow) - 站前街 (jammed, two links) in stubs/data.json
        ReqTrafficReminder req = new ReqTrafficReminder(new Point(116.601, 40.1005, "顺平路口"),
                new Point(116.679, 40.1198, "站前街口"));
        StandIn.Calls calls = StandIn.run(req);
        TrafficReminder reminder = req.getTrafficReminder();
        System.gc(); // the reminder holds its bar
        Bitmap bar = reminder.getReminderImg();

        assertEquals(1, calls.succeeded);
        // Four links, each measured end to end and rounded the same way; the last two carry the
        // same colour.
        int[] links = {meters(116.600, 40.100, 116.640, 40.100), meters(116.640, 40.100, 116.640, 40.120),
                meters(116.640, 40.120, 116.660, 40.120), meters(116.660, 40.120, 116.680, 40.120)};
        int[] colours = {0x00c50c, 0xff7200, 0xe62100, 0xe62100};
        // The route length is the sum of the rounded link lengths, which is why meters rounds each
        // link first.
        int length = links[0] + links[1] + links[2] + links[3];
        assertEquals(length, reminder.getLength());
        assertEquals(2 + 1 + 1, reminder.getTrafficLightNum());
        assertEquals(Arrays.asList("顺平路", "府前街", "站前街"), reminder.getViaRoads());
        assertEquals(280, bar.getWidth());
        int x = 0;
        for (int i = 0; i < links.length; i++) {
            // Integer division rounds each width down; for example, a 3000 m link in a 7000 m
            // route gets 280*3000/7000 = 120 pixels, and its first and last pixel must both carry
            // that link's colour.
            int width = 280 * links[i] / length;
            // Masking with 0xffffff drops alpha, so only the RGB value is compared.
            assertEquals(colours[i], bar.getPixel(x, 0) & 0xffffff);
            assertEquals(colours[i], bar.getPixel(x + width - 1, 0) & 0xffffff);
            x += width;
        }
        // what the rounded-down widths leave is grey
        assertEquals(0x989a9e, bar.getPixel(279, 0) & 0xffffff);
    }

    /**
     * Rounds to whole metres so that the summed links can be compared with getLength.
     */
    private static int meters(double lon1, double lat1, double lon2, double lat2) {
        return (int) Math.round(StubData.meters(lon1, lat1, lon2, lat2));
    }
}
