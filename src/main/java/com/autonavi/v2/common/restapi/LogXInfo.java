/*
 * Builds an encoded device report. getXInfo(Context) collects twenty values from DeviceInfo,
 * AppInfo and Build into an XInfoEntity. The private overload writes them as length-prefixed
 * fields in a fixed order, gzips the bytes, RSA-encrypts the start of the data and Base64-encodes
 * the result. Any failure gives null instead of an exception.
 */
package com.autonavi.v2.common.restapi;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class LogXInfo {

    /**
     * Plain holder with one string for each field that the private getXInfo writes, in the same
     * order.
     */
    private static class XInfoEntity {
        String mImei;
        String mMac;
        String mUtd;
        String mPackageName;
        String mModel;
        String mManufacturer;
        String mDevice;
        String mAppname;
        String mAppversion;
        String mSysversion;
        String mSim;
        String mResolution;
        String mAnt;
        String mNt;
        String mNp;
        String mMnc;
        String mWifis;
        String mWifi;
        String mBts;
        String mBttype;

    }

    /**
     * Fills the entity and returns the Base64 report, or null if any step throws.
     */
    static String getXInfo(Context context) {
        String xInfo = null;
        try {
            XInfoEntity entity = new XInfoEntity();
            entity.mImei = DeviceInfo.getDeviceID(context);
            entity.mMac = DeviceInfo.getDeviceMac(context);
            String utd = DeviceInfo.getUTDID(context);
            // getUTDID can return null when the Settings lookup yields null and no file is read,
            // so the value is normalised to "".
            if (null == utd) {
                utd = "";
            }
            entity.mUtd = utd;
            entity.mPackageName = AppInfo.getPackageName(context);
            entity.mModel = Build.MODEL;
            entity.mManufacturer = Build.MANUFACTURER;
            entity.mDevice = Build.DEVICE;
            entity.mAppname = AppInfo.getApplicationName(context);
            entity.mAppversion = AppInfo.getApplicationVersion(context);
            entity.mSysversion = String.valueOf(Build.VERSION.SDK_INT);
            entity.mSim = DeviceInfo.getSubscriberId(context);
            entity.mResolution = DeviceInfo.getReslution(context);
            // Network types are stored as decimal text, so a missing permission is sent as "-1".
            entity.mAnt = new StringBuilder(String.valueOf(DeviceInfo.getActiveNetWorkType(context)))
                    .toString();
            entity.mNt = new StringBuilder(String.valueOf(DeviceInfo.getNetWorkType(context)))
                    .toString();
            entity.mNp = DeviceInfo.getNetworkOperatorName(context);
            entity.mMnc = DeviceInfo.getMNC(context);
            entity.mWifis = DeviceInfo.getWifiMacs(context);
            entity.mWifi = DeviceInfo.getConnectWifi(context);
            // Every return path of getCellInfo gives a two-element array, so indexes 0 and 1 are
            // always in range.
            String[] cellInfos = DeviceInfo.getCellInfo(context);
            entity.mBts = cellInfos[0];
            entity.mBttype = cellInfos[1];
            xInfo = getXInfo(context, entity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return xInfo;
    }

    /**
     * Writes the twenty fields in a fixed order that the reader of the report depends on, so
     * moving one line changes the format. The stream is closed in finally, and the method returns
     * null when writing or encoding fails.
     */
    private static String getXInfo(Context context, XInfoEntity entity) {
        ByteArrayOutputStream entityBoas = null;
        try {
            entityBoas = new ByteArrayOutputStream();
            writeField(entityBoas, entity.mImei);
            writeField(entityBoas, entity.mMac);
            writeField(entityBoas, entity.mUtd);
            writeField(entityBoas, entity.mPackageName);
            writeField(entityBoas, entity.mModel);
            writeField(entityBoas, entity.mManufacturer);
            writeField(entityBoas, entity.mDevice);
            writeField(entityBoas, entity.mAppname);
            writeField(entityBoas, entity.mAppversion);
            writeField(entityBoas, entity.mSysversion);
            writeField(entityBoas, entity.mSim);
            writeField(entityBoas, entity.mResolution);
            writeField(entityBoas, entity.mAnt);
            writeField(entityBoas, entity.mNt);
            writeField(entityBoas, entity.mNp);
            writeField(entityBoas, entity.mMnc);
            writeField(entityBoas, entity.mWifis);
            writeField(entityBoas, entity.mWifi);
            writeField(entityBoas, entity.mBts);
            writeField(entityBoas, entity.mBttype);
            return encrptXInfo(context, entityBoas);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (null != entityBoas) {
                try {
                    entityBoas.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * The data goes from raw field bytes to Utils.gZip, then to rsaPartData, then to Base64 text;
     * checked exceptions go back to the caller, which turns them into null.
     */
    private static String encrptXInfo(Context context, ByteArrayOutputStream entityBoas)
            throws CertificateException, NoSuchAlgorithmException, IOException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException,
            InvalidKeyException, InvalidKeySpecException {
        byte[] orignalDatas = entityBoas.toByteArray();
        byte[] gzipDatas = Utils.gZip(orignalDatas);
        byte[] resultDatas = rsaPartData(context, gzipDatas);
        return Encrypt.encodeBase64(resultDatas);
    }

    /**
     * Only the first 117 bytes go through RSA. The code copies 128 bytes of the cipher output and
     * then appends the rest of the input unchanged. For example, 300 gzipped bytes give 128 + 183
     * = 311 bytes. Input of 117 bytes or fewer is encrypted whole.
     */
    private static byte[] rsaPartData(Context context, byte[] orignalDatas)
            throws CertificateException, InvalidKeySpecException, NoSuchAlgorithmException,
            NullPointerException, IOException, InvalidKeyException, NoSuchPaddingException,
            IllegalBlockSizeException, BadPaddingException {
        Key key = Utils.getPublicKey(context);
        byte[] resultDatas;
        if (orignalDatas.length > 117) {
            byte[] encryptDatas = new byte[117];
            System.arraycopy(orignalDatas, 0, encryptDatas, 0, 117);
            byte[] rsaData = Encrypt.rsaEncrypt(encryptDatas, key);
            resultDatas = new byte[128 + (orignalDatas.length - 117)];
            System.arraycopy(rsaData, 0, resultDatas, 0, 128);
            System.arraycopy(orignalDatas, 117, resultDatas, 128,
                    orignalDatas.length - 117);
        } else {
            resultDatas = Encrypt.rsaEncrypt(orignalDatas, key);
        }
        return resultDatas;

    }

    /**
     * Writes one field as a length byte followed by its bytes; a null or empty string writes
     * length 0 with no data. Lengths over 255 are capped at 0xff ((byte) -1), so 300 bytes store
     * 0xff, while 200 is stored as 0xc8, which reads as -56 when signed.
     */
    private static void writeField(ByteArrayOutputStream entityBoas, String feild) {
        if (!TextUtils.isEmpty(feild)) {
            int realLength = feild.getBytes().length;
            byte length;
            if (realLength > 0xff) {
                length = (byte) (-1);
            } else {
                length = (byte) feild.getBytes().length;
            }
            Utils.writeField(entityBoas, length, Utils.stringToBytes(feild));
        } else {
            Utils.writeField(entityBoas, (byte) 0, new byte[0]);
        }
    }
}
