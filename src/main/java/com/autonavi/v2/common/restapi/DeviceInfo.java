/*
 * Gathers device, SIM, network, Wi-Fi, cell and display details, each through a static method that
 * takes a Context. Every getter first checks the needed permission through checkPerminssion. It
 * falls back to an empty string, null or -1 when the permission is missing or when any Throwable
 * is caught, so callers never see an exception. The identifier, MAC, resolution, device id and
 * subscriber id are kept in static fields after the first non-empty result, so later calls skip
 * the system services. getUTDID also runs a SAX handler that writes into the same static fields
 * that getUTDID reads.
 */
package com.autonavi.v2.common.restapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DeviceInfo {

    /**
     * Path appended to the external storage root; getUTDID parses this file only when the Settings
     * lookup gave no value.
     */
    private static final String UTID_FILE = "/.UTSystemConfig/Global/Alvin2.xml";
    /**
     * Key name that getUTDID looks up in Settings.System.
     */
    private static final String UM_SETTINGS_STORAGE_NEW = "mqBRboGZkQPcAkyk";
    private static final String WIFISTATE = "android.permission.ACCESS_WIFI_STATE";
    private static final String PHONESTATE = "android.permission.READ_PHONE_STATE";
    private static final String CELLSTATE = "android.permission.ACCESS_COARSE_LOCATION";
    private static final String NETSTATE = "android.permission.ACCESS_NETWORK_STATE";

    /**
     * Cached results shared by all callers; an empty string or null means not yet found, and each
     * cached getter then queries again.
     */
    private static String mUtidid = "";
    /**
     * Set by the SAX handler while it is inside the wanted element, so characters knows whether to
     * keep the text.
     */
    private static boolean isUtdidFlag = false;
    private static String mMacAddress = "";
    private static String mReslution = "";
    private static String mDeviceId = "";
    private static String mSubscriberId = "";

    /**
     * SAX callbacks that keep the text of a string element whose name attribute is UTDID; they
     * talk to each other only through the static isUtdidFlag and write the result straight into
     * mUtidid.
     */
    static class UTDXMLHandler extends DefaultHandler {

        @Override
        public void startElement(String namespaceURI, String localName, String qName,
                Attributes attributes) throws SAXException {
            // Only a string element named UTDID turns capture on; the text of any other element is
            // ignored.
            if (qName.equals("string")) {
                if ("UTDID".equals(attributes.getValue("name"))) {
                    isUtdidFlag = true;
                }
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            // Text is stored only while the flag is set, so text from other elements never
            // overwrites mUtidid.
            if (isUtdidFlag) {
                mUtidid = new String(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String name) throws SAXException {
            // Any closing tag clears the flag, which ends capture after the UTDID element.
            isUtdidFlag = false;
        }
    }

    /**
     * Looks in three places in turn: the cached value, the Settings.System entry (read only when
     * WRITE_SETTINGS is granted), then the XML file on mounted external storage. Whatever mUtidid
     * holds after the last step is returned, which may be empty or null.
     */
    public static String getUTDID(Context context) {
        try {
            if (mUtidid != null && !"".equals(mUtidid)) {
                return mUtidid;
            }
            if (checkPerminssion(context, "android.permission.WRITE_SETTINGS")) {
                mUtidid = Settings.System.getString(
                        context.getContentResolver(), UM_SETTINGS_STORAGE_NEW);
            }
            // Settings.System.getString can give null or empty here, and either case falls through
            // to the file lookup.
            if (mUtidid != null && !"".equals(mUtidid)) {
                return mUtidid;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // The file is read only when external storage is mounted; otherwise mUtidid keeps
            // whatever the Settings step left.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                String fileDir = new StringBuilder(String.valueOf(externalPath))
                        .append(UTID_FILE).toString();
                File fileUTID = new File(fileDir);
                if (fileUTID.exists()) {
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    try {
                        // Turning off external entities stops the parser from loading other
                        // resources that the file names; parsers that reject these feature names
                        // still go on to parse.
                        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (Exception ignored) {
                        // parser does not support these features
                    }
                    SAXParser saxParser = spf.newSAXParser();
                    UTDXMLHandler xmlHandler = new UTDXMLHandler();
                    // The handler writes the found value into mUtidid during this call, and the
                    // method then returns it.
                    saxParser.parse(fileUTID, xmlHandler);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mUtidid;
    }

    /**
     * Checks the permission for the calling process or this app itself; true only for
     * PERMISSION_GRANTED.
     */
    private static boolean checkPerminssion(Context context, String permission) {
        if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the BSSID of the access point the device is connected to, or null when the context
     * is null, the permission is missing, Wi-Fi is off or a call throws.
     */
    static String getConnectWifi(Context context) {
        String wifiBSSID = null;
        try {
            if (null != context && checkPerminssion(context, WIFISTATE)) {
                WifiManager wifiManger = (WifiManager) context
                        .getSystemService(context.WIFI_SERVICE);
                boolean isWiFiOpened = wifiManger.isWifiEnabled();
                if (isWiFiOpened) {
                    WifiInfo currWifi = wifiManger.getConnectionInfo();
                    wifiBSSID = currWifi.getBSSID();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return wifiBSSID;
    }

    /**
     * Joins up to seven BSSIDs from the last Wi-Fi scan with semicolons, in the order doChooseSort
     * gives. The result is empty when there are no results, Wi-Fi is off or the permission is
     * missing.
     */
    static String getWifiMacs(Context context) {
        StringBuilder builder = new StringBuilder();
        try {
            if (null != context && checkPerminssion(context, WIFISTATE)) {
                WifiManager wifiManger = (WifiManager) context
                        .getSystemService(context.WIFI_SERVICE);
                boolean isWiFiOpened = wifiManger.isWifiEnabled();
                if (isWiFiOpened) {
                    List<ScanResult> scanResults = wifiManger.getScanResults();
                    if (null == scanResults || scanResults.size() == 0) {
                        return builder.toString();
                    }
                    // doChooseSort reorders the list in place by descending level, so the seven
                    // entries taken are those with the highest level values.
                    scanResults = doChooseSort(scanResults);
                    int wifisize = 7;
                    // The separator goes before every entry except the first, so three results
                    // give "a;b;c" with no trailing semicolon.
                    boolean isFirst = true;
                    for (int i = 0; i < scanResults.size(); i++) {
                        if (i >= wifisize) {
                            break;
                        }
                        ScanResult result = scanResults.get(i);
                        if (isFirst) {
                            isFirst = false;
                        } else {
                            builder.append(";");
                        }
                        builder.append(result.BSSID);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Reads the MAC from the current connection info and caches it. Without the permission it
     * returns the cache unchanged, which is empty on the first call. A null from getMacAddress
     * leaves the cache empty, so the next call tries again.
     */
    public static String getDeviceMac(Context context) {

        try {
            if (mMacAddress != null && !"".equals(mMacAddress)) {
                return mMacAddress;
            }
            if (!checkPerminssion(context, WIFISTATE)) {
                return mMacAddress;
            }
            WifiManager wifiManger = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManger.getConnectionInfo();
            mMacAddress = wifiInfo.getMacAddress();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mMacAddress;
    }

    /**
     * Returns two strings: the cell identifiers joined by "||", and the radio type. For example,
     * GSM with lac 4123 and cid 20931 gives {"4123||20931", "gsm"}, and CDMA gives
     * "sid||nid||bsid" with "cdma". A missing permission, a null or other location type, or an
     * exception gives {"", ""}.
     */
    static String[] getCellInfo(Context context) {
        try {
            String[] cellInfos;
            if (!checkPerminssion(context, PHONESTATE)
                    || !checkPerminssion(context, CELLSTATE)) {
                cellInfos = new String[] { "", "" };
                return cellInfos;
            }
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(context.TELEPHONY_SERVICE);
            CellLocation location = manager.getCellLocation();
            if (location instanceof GsmCellLocation) {
                GsmCellLocation GSMLoc = (GsmCellLocation) location;
                int cellID = GSMLoc.getCid();
                int lac = GSMLoc.getLac();
                return new String[] { new StringBuilder(String.valueOf(lac)).append("||")
                        .append(cellID).toString(), "gsm" };
            } else if (location instanceof CdmaCellLocation) {
                CdmaCellLocation cdmalocation = (CdmaCellLocation) location;
                int systemID = cdmalocation.getSystemId();
                int netWorkID = cdmalocation.getNetworkId();
                int baseStationID = cdmalocation.getBaseStationId();
                return new String[] { new StringBuilder(String.valueOf(systemID)).append("||")
                        .append(netWorkID).append("||").append(baseStationID).toString(), "cdma" };
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new String[] { "", "" };
    }

    /**
     * Returns the operator code with its first three characters dropped; for example "46001" gives
     * "01", and a code of exactly three characters gives "".
     */
    static String getMNC(Context context) {
        String mnc = "";
        try {
            if (checkPerminssion(context, PHONESTATE)) {
                String networkOperator = getTelePhoneManager(context).getNetworkOperator();
                if (!TextUtils.isEmpty(networkOperator) && networkOperator.length() >= 3) {
                    mnc = networkOperator.substring(3);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mnc;
    }

    /**
     * Converts any exception from the telephony lookup into -1.
     */
    public static int getNetWorkType(Context context) {
        int networkType = -1;
        try {
            networkType = getPrivateNetWorkType(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return networkType;
    }

    /**
     * Converts any exception from the connectivity lookup into -1.
     */
    public static int getActiveNetWorkType(Context context) {
        int networkType = -1;
        try {
            networkType = getPrivateActiveNetWorkType(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return networkType;
    }

    /**
     * Gives the resolution as shorter*longer whatever the orientation: 1080 wide by 1920 tall
     * gives "1080*1920", and the landscape case gives the same string. The value is cached after
     * the first success.
     */
    static String getReslution(Context context) {
        try {
            if (mReslution != null && !"".equals(mReslution)) {
                return mReslution;
            }
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager winManager = (WindowManager) context
                    .getSystemService(context.WINDOW_SERVICE);
            Display display = winManager.getDefaultDisplay();
            display.getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            // When width and height are equal, the second branch gives the same "n*n" string.
            mReslution = height > width ? new StringBuilder(String.valueOf(width)).append("*")
                    .append(height).toString() : new StringBuilder(String.valueOf(height))
                    .append("*").append(width).toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mReslution;
    }

    /**
     * Caches the device id. A null from TelephonyManager is stored as "", so a later call queries
     * again.
     */
    public static String getDeviceID(Context context) {
        try {
            if (mDeviceId != null && !"".equals(mDeviceId)) {
                return mDeviceId;
            }
            if (!checkPerminssion(context, PHONESTATE)) {
                return mDeviceId;
            }
            mDeviceId = getTelePhoneManager(context).getDeviceId();
            if (mDeviceId == null) {
                mDeviceId = "";
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mDeviceId;
    }

    /**
     * Returns "" when getPrivateSuscriberId throws.
     */
    public static String getSubscriberId(Context context) {
        String subscriberId = "";
        try {
            subscriberId = getPrivateSuscriberId(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return subscriberId;
    }

    /**
     * Returns "" when the lookup throws, but passes through a null result when READ_PHONE_STATE is
     * missing.
     */
    static String getNetworkOperatorName(Context context) {
        String networkOperatorName = "";
        try {
            networkOperatorName = getPrivateNetworkOperatorName(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return networkOperatorName;

    }

    /**
     * Has no try block, so an exception here reaches getSubscriberId, which turns it into "". A
     * null id is stored as "" and is looked up again on the next call.
     */
    private static String getPrivateSuscriberId(Context context) {
        if (mSubscriberId != null && !"".equals(mSubscriberId)) {
            return mSubscriberId;
        }
        if (!checkPerminssion(context, PHONESTATE)) {
            return mSubscriberId;
        }
        mSubscriberId = getTelePhoneManager(context).getSubscriberId();
        if (mSubscriberId == null) {
            mSubscriberId = "";
        }
        return mSubscriberId;

    }

    /**
     * Uses the SIM operator name first and falls back to the current network's operator name when
     * that is empty; returns null without READ_PHONE_STATE.
     */
    private static String getPrivateNetworkOperatorName(Context context) {
        String networkOperatorName = null;
        if (checkPerminssion(context, PHONESTATE)) {
            networkOperatorName = getTelePhoneManager(context).getSimOperatorName();
            if (TextUtils.isEmpty(networkOperatorName)) {
                networkOperatorName = getTelePhoneManager(context).getNetworkOperatorName();
            }
        }
        return networkOperatorName;

    }

    /**
     * Returns the ConnectivityManager type of the active network, or -1 when the context is null,
     * the permission is missing or there is no active network.
     */
    private static int getPrivateActiveNetWorkType(Context context) {
        int activeNetType = -1;
        if (null != context && checkPerminssion(context, NETSTATE)) {
            ConnectivityManager connManager = getConnectivityManager(context);
            if (null != connManager) {
                NetworkInfo info = connManager.getActiveNetworkInfo();
                if (null != info) {
                    activeNetType = info.getType();
                }
            }
        }
        return activeNetType;

    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Returns the TelephonyManager radio network type, or -1 without READ_PHONE_STATE.
     */
    private static int getPrivateNetWorkType(Context context) {
        int networkType = -1;
        if (checkPerminssion(context, PHONESTATE)) {
            networkType = getTelePhoneManager(context).getNetworkType();
        }
        return networkType;
    }

    private static TelephonyManager getTelePhoneManager(Context context) {

        return (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Bubble sort in place by descending level; each pass moves the smallest remaining level to the
     * end. For example, levels -40, -70, -55 become -40, -55, -70. It returns the same list
     * instance it was given.
     */
    private static List<ScanResult> doChooseSort(List<ScanResult> scanResults) {
        int size = scanResults.size();
        for (int i = 0; i < size - 1; i++) {
            for (int j = 1; j < size - i; j++) {
                if (scanResults.get(j - 1).level < scanResults.get(j).level) {
                    ScanResult swap = scanResults.get(j - 1);
                    scanResults.set(j - 1, scanResults.get(j));
                    scanResults.set(j, swap);
                }
            }
        }
        return scanResults;
    }
}
