package com.autonavi.traffic.ttpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.autonavi.testsupport.StandIn;
import com.autonavi.v2.protocol.tib.ReqTibVector;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The panel renderer called directly, on the panel bytes the stand-in serves for board 201. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CTPPShowViewTest {
    private static final int DEFAULT_BG = -16508879;
    private byte[] panel;

    @Before
    public void setUp() {
        StandIn.start();
        ReqTibVector req = new ReqTibVector(201, "310000");
        StandIn.run(req);
        panel = req.getResponseData();
    }

    @After
    public void tearDown() {
        CTPData.SetBgColor(DEFAULT_BG);
        CTPData.SetFontPath("");
    }

    @Test
    public void emptyOrCutShortBytesGiveNoPicture() {
        CTPPShowView view = new CTPPShowView();
        assertNull(view.ShowPanle(new byte[0]));
        assertNull(view.ShowPanle(Arrays.copyOf(panel, 2)));
        assertNull(view.ShowPanle(Arrays.copyOf(panel, panel.length - 1)));
    }

    @Test
    public void bgColorFillsThePanel() {
        CTPPShowView view = new CTPPShowView();
        assertEquals(DEFAULT_BG, view.ShowPanle(panel).getPixel(959, 599));
        view.SetBgColor(0xff336699);
        assertEquals(0xff336699, view.ShowPanle(panel).getPixel(959, 599));
    }

    @Test
    public void fontPathChangesTheLabel() {
        File font = new File("/usr/share/fonts/truetype/dejavu/DejaVuSerif-Bold.ttf");
        CTPPShowView view = new CTPPShowView();
        Bitmap plain = view.ShowPanle(panel);
        CTPData.SetFontPath(font.getPath());
        Bitmap withFont = view.ShowPanle(panel);
        CTPData.SetFontPath("");
        assertNotNull(withFont);
        assertFalse(plain.sameAs(withFont));
    }

    @Test
    public void trafficInfoBeforeTheVectorDataIsSkipped() {
        // the head flags traffic info too: its length (3 + 2 bytes of data), then the vector
        // data's length, then its 2 bytes of data before the vector data
        byte[] withInfo = new byte[panel.length + 5];
        withInfo[0] = (byte) (panel[0] | 0x08);
        withInfo[1] = 5;
        System.arraycopy(panel, 1, withInfo, 4, 3);
        System.arraycopy(panel, 4, withInfo, 9, panel.length - 4);
        CTPPShowView view = new CTPPShowView();
        assertTrue(view.ShowPanle(panel).sameAs(view.ShowPanle(withInfo)));
    }

    @Test
    public void labelLongerThanTheBytesLeftGivesNoPicture() {
        // board 201's panel has 54 bytes after its label's length
        panel[labelLength()] = 100;
        assertNull(new CTPPShowView().ShowPanle(panel));
    }

    @Test
    public void labelTakesItsColourFromTheTable() {
        // the label's colour index, after its text: 3, orange in the stand-in's table; the roads
        // lie below y = 80
        panel[labelLength() + 1 + panel[labelLength()]] = 3;
        Bitmap picture = new CTPPShowView().ShowPanle(panel);
        int[] top = new int[CTPData.PANEL_WIDTH * 80];
        picture.getPixels(top, 0, CTPData.PANEL_WIDTH, 0, 0, CTPData.PANEL_WIDTH, 80);
        assertTrue(Arrays.stream(top).anyMatch(pixel -> pixel == 0xffff7200));
    }

    /**
     * Where the label's text length is: after the head, the vector data's length, background,
     * flags, colour count, the colours, three data lengths and the label's first 11 bytes.
     */
    private int labelLength() {
        return 7 + 3 * panel[6] + 9 + 11;
    }
}
