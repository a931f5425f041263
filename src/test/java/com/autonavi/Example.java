/*
 * Runs four SDK requests one after another: keyword search, reverse geocoding, traffic reminder
 * and board panel. Each goes through StandIn.run, which idles the main looper until a success,
 * fail or net-error callback arrives, so each getter reads a finished request. StandIn.start comes
 * first because it starts StubServer and gives RequestManager its context and account. The two
 * resulting Bitmaps are written by save.
 */
package com.autonavi;

import android.graphics.Bitmap;

import com.autonavi.testsupport.StandIn;
import com.autonavi.v2.protocol.aos.ReqKeywordSearch;
import com.autonavi.v2.protocol.aos.ReqReverseGeoCode;
import com.autonavi.v2.protocol.aos.ReqTrafficReminder;
import com.autonavi.v2.protocol.model.Point;
import com.autonavi.v2.protocol.model.aos.TrafficReminder;
import com.autonavi.v2.protocol.tib.ReqTibVector;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's example (mvn -B test -Dtest=Example): a few of the SDK's jobs against the server
 * stand-in, printing what came back and saving the traffic bar and a board panel as pictures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Example {

    @Test
    public void run() throws Exception {
        System.out.println("server stand-in at " + StandIn.start());

        ReqKeywordSearch search = new ReqKeywordSearch("天安门", "110000");
        StandIn.run(search);
        System.out.println("keyword search 天安门: " + search.getSearchResult());

        ReqReverseGeoCode geo = new ReqReverseGeoCode(116.3975, 39.9087);
        StandIn.run(geo);
        System.out.println("reverse geocoding 116.3975,39.9087: " + geo.getReverseGeo());

        ReqTrafficReminder reminder = new ReqTrafficReminder(new Point(116.350, 39.907, "西单"),
                new Point(116.430, 39.940, "雍和宫"));
        StandIn.run(reminder);
        TrafficReminder traffic = reminder.getTrafficReminder();
        System.out.println("traffic reminder 西单 -> 雍和宫: " + traffic);
        save(traffic.getReminderImg(), "traffic-bar.png");

        ReqTibVector panel = new ReqTibVector(101, "110000");
        StandIn.run(panel);
        save(panel.getBitmap(), "panel.png");
    }

    /**
     * Creates target/example when it is absent and writes the bitmap as PNG. PNG is lossless, so
     * the quality value of 100 has no effect.
     */
    private static void save(Bitmap bitmap, String name) throws Exception {
        File file = new File("target/example", name);
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The size printed is the bitmap's own size, not the file's.
        System.out.println("wrote " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
