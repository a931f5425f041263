package com.autonavi.traffic.ttpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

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
}
