/*
 * Checks three helpers of the REST layer. These are APIUtil.getPostBody's signing,
 * DeviceInfo.getUTDID reading an identifier file from external storage, and Utils.writeField with
 * a length above 127. signed builds a one-entry parameter map and returns the body getPostBody
 * makes from it. Two calls that differ only in city can then be compared field by field.
 */
package com.autonavi.v2.common.restapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class APIUtilTest {

    private static Map<String, String> signed(String city) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("city", city);
        return APIUtil.getPostBody(RuntimeEnvironment.getApplication(), params);
    }

    @Test
    public void postBodyScodeFollowsTheParams() {
        Map<String, String> beijing = signed("110000");
        Map<String, String> shanghai = signed("310000");
        String ts = beijing.get("ts");
        assertEquals('1', ts.charAt(ts.length() - 2));
        assertTrue(beijing.get("scode").matches("[0-9a-f]{32}"));
        // Only the city differs between the two bodies, so the scode must depend on the parameter
        // values.
        assertNotEquals(beijing.get("scode"), shanghai.get("scode"));
    }

    @Test
    public void utdidIsReadFromTheIdentifierFile() throws Exception {
        // The file is only written after storage is reported as mounted. The path lies under
        // Robolectric's external storage directory, so the test writes no real device storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), ".UTSystemConfig/Global/Alvin2.xml");
        file.getParentFile().mkdirs();
        String xml = "<?xml version='1.0' encoding='utf-8'?>\n<map>\n"
                + "    <string name=\"UTDID\">VdU3kFqXTfQDAIoR9mJ2c0Zx</string>\n</map>\n";
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        assertEquals("VdU3kFqXTfQDAIoR9mJ2c0Zx", DeviceInfo.getUTDID(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aFieldOf200BytesKeepsAllItsBytes() {
        byte[] value = new byte[200];
        Arrays.fill(value, (byte) 'a');
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // (byte) 200 wraps to -56. The size of 1 + 200 shows every value byte is written after the
        // single length byte, even though the length argument is negative as a Java byte.
        Utils.writeField(stream, (byte) value.length, value);
        assertEquals(1 + 200, stream.size());
    }
}
