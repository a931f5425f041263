/*
 * Converts strings to UTF-8 bytes, writes size-prefixed fields into a byte stream, joins parameter
 * maps into key=value text, gzip-compresses byte arrays, renders bytes as lowercase hex, and
 * builds an RSA public key from a certificate held as a byte table. Every method is static and the
 * class holds no state beyond the charset constant. gZip and coreGZip both delegate to the private
 * gzip and turn its exceptions into an empty result. standardBytes2HexString wraps bytes2HexString
 * the same way, so none of these paths throw to their callers. getPublicKey parses the embedded
 * certificate on every call and returns null instead of throwing when anything fails.
 */
package com.autonavi.v2.common.restapi;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * All members are static and the only field is an immutable constant, so there is no shared
 * mutable state between calls.
 */
public class Utils {
	/**
	 * Charset name passed to String.getBytes in stringToBytes; being public, other code can
	 * reference the same name.
	 */
	public static final String DEFAULT_CHARACTER = "UTF-8";

	/**
	 * Returns the UTF-8 encoding of str, so a non-ASCII character takes several bytes, e.g. "é"
	 * becomes two. Both null and "" give a new zero-length array rather than null, so the result
	 * can be written to a stream without a null check.
	 */
	static byte[] stringToBytes(String str) {
		byte[] bytes = null;
		// TextUtils.isEmpty is true for both null and a zero-length string, which is how null
		// input avoids a NullPointerException on getBytes.
		if (TextUtils.isEmpty(str)) {
			bytes = new byte[0];
		} else {
			try {
				bytes = str.getBytes(DEFAULT_CHARACTER);
			} catch (UnsupportedEncodingException e) {
				// Reached only if the runtime rejects the charset name; the no-argument getBytes
				// falls back to the platform default charset, so non-ASCII text may then encode
				// differently from UTF-8.
				bytes = str.getBytes();
			}
		}
		return bytes;
	}

	/**
	 * Appends one field as a single size byte followed by value bytes. The size is compared with
	 * 255 through size & 0xff, its unsigned form. Example: size 5 with a 5-byte value writes 6
	 * bytes, and size 0 writes only the 0 byte. Only IOException is caught, so a null value
	 * reaching a write call throws NullPointerException to the caller.
	 */
	static void writeField(ByteArrayOutputStream stream, byte size, byte[] value) {
		try {
			// Wrapping size in a one-element array selects the write(byte[]) overload; the size
			// byte always goes out first, even when no value bytes follow.
			stream.write(new byte[] { size });

			// value.length is not consulted here; when this branch is taken the entire array is
			// written after the size byte.
			if ((size & 0xff) > 0 & (size & 0xff) < 255) {
				stream.write(value);
			} else if ((size & 0xff) == 255) {
				stream.write(value, 0, 255);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins the entries as key=value pairs separated by &, in the map's iteration order, e.g. a
	 * LinkedHashMap {a=1, b=2} gives "a=1&b=2". Keys and values are appended with no URL encoding,
	 * and a null value appears as the text "null". An empty map yields "" while a null map yields
	 * null.
	 */
	static String getParamString(Map<String, String> paramMap) {
		if (paramMap != null) {
			StringBuilder strBuffer = new StringBuilder();
			for (java.util.Map.Entry<String, String> element : paramMap
					.entrySet()) {
				// The length test works as a "not first entry" check because every appended pair
				// contains at least "=", so the builder is non-empty after the first entry even
				// for an empty key and value.
				if (strBuffer.length() > 0) {
					strBuffer.append("&");
				}
				strBuffer.append(element.getKey());
				strBuffer.append("=");
				strBuffer.append(element.getValue());
			}
			return strBuffer.toString();
		} else
			return null;
	}

	/**
	 * Any failure in compression, including non-IO errors, is printed and leaves the empty array
	 * as the result. A null input comes back as null, because gzip returns null without throwing,
	 * so a caller may receive null, an empty array or the compressed bytes.
	 */
	public static byte[] gZip(byte[] data) {
		byte[] b = new byte[0];
		try {
			// On success this replaces the empty default; on an exception the assignment never
			// happens, so the empty array is returned.
			b = gzip(data);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * gzip压缩
	 * 
	 * @throws IOException
	 */
	private static byte[] gzip(byte[] data) throws IOException, Throwable {
		// Null input returns null rather than an empty array, and both wrappers pass this null
		// through unchanged.
		if (data == null)
			return null;
		byte[] b = null;
		ByteArrayOutputStream bos = null;
		GZIPOutputStream gzip = null;
		try {
			bos = new ByteArrayOutputStream();
			// The GZIPOutputStream writes its header into bos when constructed and compressed
			// blocks as data is written.
			gzip = new GZIPOutputStream(bos);
			gzip.write(data);
			// finish flushes the remaining compressed data and writes the gzip trailer without
			// closing the stream; toByteArray must come after it or the bytes would lack the
			// trailer and fail to decompress.
			gzip.finish();
			b = bos.toByteArray();

		} catch (IOException e) {
			// Exceptions are rethrown unchanged so the wrappers decide how to report them; the
			// finally block still closes both streams before they propagate.
			throw e;
		} catch (Throwable e) {
			throw e;
		} finally {
			// Closing gzip also closes bos, and the second close has no effect on a
			// ByteArrayOutputStream. A Throwable from close is rethrown and replaces any exception
			// already propagating.
			if (gzip != null) {
				try {
					gzip.close();
				} catch (Throwable e) {
					throw e;
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (Throwable e) {
					throw e;
				}
			}
		}
		return b;
	}

	/**
	 * Builds the RSA public key from the embedded X.509 certificate.
	 * 
	 * @return the public key, or null if the certificate cannot be parsed
	 * @throws CertificateException
	 * @throws InvalidKeySpecException
	 * @throws NoSuchAlgorithmException
	 * @throws NullPointerException
	 * @throws IOException
	 */
	static PublicKey getPublicKey(Context context) throws CertificateException,
			InvalidKeySpecException, NoSuchAlgorithmException,
			NullPointerException, IOException {
		// Stays null unless the certificate parses and a key is generated; every step that can
		// fail sits inside the try below and is caught, so null is the only failure signal seen by
		// callers.
		PublicKey publicKey = null;

	    // DER-encoded X.509 certificate
	    byte[] pubcert = new byte[674];

	    // Every index from 0 through 673 is assigned exactly once, filling the whole array before
	    // parsing. The bytes are read only by generateCertificate, so changing any value or the
	    // array length changes or breaks the parsed certificate and the key this method returns.
	    pubcert[0] = 0x30;
	    pubcert[1] = (byte)0x82;
	    pubcert[2] = 0x02;
	    pubcert[3] = (byte)0x9e;
	    pubcert[4] = 0x30;
	    pubcert[5] = (byte)0x82;
	    pubcert[6] = 0x02;
	    pubcert[7] = 0x07;
	    pubcert[8] = (byte)0xa0;
	    pubcert[9] = 0x03;
	    pubcert[10] = 0x02;
	    pubcert[11] = 0x01;
	    pubcert[12] = 0x02;
	    pubcert[13] = 0x02;
	    pubcert[14] = 0x09;
	    //serialnumber
	    pubcert[15] = 0x00;
	    pubcert[16] = (byte)0x9d;
	    pubcert[17] = 0x0f;
	    pubcert[18] = 0x77;
	    pubcert[19] = 0x3a;
	    pubcert[20] = 0x2c;
	    pubcert[21] = (byte)0xed;
	    pubcert[22] = (byte)0x97;
	    pubcert[23] = (byte)0xd8;
	    pubcert[24] = 0x30;
	    pubcert[25] = 0x0d;
	    pubcert[26] = 0x06;
	    pubcert[27] = 0x09;
	    pubcert[28] = 0x2a;
	    pubcert[29] = (byte)0x86;
	    pubcert[30] = 0x48;
	    pubcert[31] = (byte)0x86;
	    pubcert[32] = (byte)0xf7;
	    pubcert[33] = 0x0d;
	    pubcert[34] = 0x01;
	    pubcert[35] = 0x01;
	    pubcert[36] = 0x05;
	    pubcert[37] = 0x05;
	    pubcert[38] = 0x00;
	    pubcert[39] = 0x30;
	    pubcert[40] = 0x68;

	    pubcert[41] = 0x31;
	    pubcert[42] = 0x0b;
	    pubcert[43] = 0x30;
	    pubcert[44] = 0x09;
	    pubcert[45] = 0x06;
	    pubcert[46] = 0x03;
	    pubcert[47] = 0x55;
	    pubcert[48] = 0x04;
	    pubcert[49] = 0x06;
	    pubcert[50] = 0x13;
	    pubcert[51] = 0x02;
	    pubcert[52] = 0x43;
	    pubcert[53] = 0x4e;
	    pubcert[54] = 0x31;
	    pubcert[55] = 0x13;
	    pubcert[56] = 0x30;
	    pubcert[57] = 0x11;
	    pubcert[58] = 0x06;
	    pubcert[59] = 0x03;
	    pubcert[60] = 0x55;
	    pubcert[61] = 0x04;
	    pubcert[62] = 0x08;
	    pubcert[63] = 0x0c;
	    pubcert[64] = 0x0a;
	    pubcert[65] = 0x53;
	    pubcert[66] = 0x6f;
	    pubcert[67] = 0x6d;
	    pubcert[68] = 0x65;
	    pubcert[69] = 0x2d;
	    pubcert[70] = 0x53;
	    pubcert[71] = 0x74;
	    pubcert[72] = 0x61;
	    pubcert[73] = 0x74;
	    pubcert[74] = 0x65;
	    pubcert[75] = 0x31;
	    pubcert[76] = 0x10;
	    pubcert[77] = 0x30;
	    pubcert[78] = 0x0e;
	    pubcert[79] = 0x06;
	    pubcert[80] = 0x03;
	    pubcert[81] = 0x55;
	    pubcert[82] = 0x04;
	    pubcert[83] = 0x07;
	    pubcert[84] = 0x0c;
	    pubcert[85] = 0x07;
	    pubcert[86] = 0x42;
	    pubcert[87] = 0x65;
	    pubcert[88] = 0x69;
	    pubcert[89] = 0x6a;
	    pubcert[90] = 0x69;
	    pubcert[91] = 0x6e;
	    pubcert[92]= 0x67;
	    pubcert[93]= 0x31;
	    pubcert[94]= 0x11;
	    pubcert[95]= 0x30;
	    pubcert[96]= 0x0f;
	    pubcert[97]= 0x06;
	    pubcert[98]= 0x03;
	    pubcert[99]= 0x55;
	    pubcert[100]= 0x04;
	    pubcert[101]= 0x0a;
	    pubcert[102]= 0x0c;
	    pubcert[103]= 0x08;
	    pubcert[104]= 0x41;
	    pubcert[105]= 0x75;
	    pubcert[106]= 0x74;
	    pubcert[107]= 0x6f;
	    pubcert[108]= 0x6e;
	    pubcert[109]= 0x61;
	    pubcert[110]= 0x76;
	    pubcert[111]= 0x69;
	    pubcert[112]= 0x31;
	    pubcert[113]= 0x1f;
	    pubcert[114]= 0x30;
	    pubcert[115]= 0x1d;
	    pubcert[116]= 0x06;
	    pubcert[117]= 0x03;
	    pubcert[118]= 0x55;
	    pubcert[119]= 0x04;
	    pubcert[120]= 0x03;
	    pubcert[121]= 0x0c;
	    pubcert[122]= 0x16;
	    pubcert[123]= 0x63;
	    pubcert[124]= 0x6f;
	    pubcert[125]= 0x6d;
	    pubcert[126]= 0x2e;
	    pubcert[127]= 0x61;
	    pubcert[128]= 0x75;
	    pubcert[129]= 0x74;
	    pubcert[130] = 0x6f;
	    pubcert[131] = 0x6e;
	    pubcert[132] = 0x61;
	    pubcert[133] = 0x76;
	    pubcert[134] = 0x69;
	    pubcert[135] = 0x2e;
	    pubcert[136] = 0x61;
	    pubcert[137] = 0x70;
	    pubcert[138] = 0x69;
	    pubcert[139] = 0x73;
	    pubcert[140] = 0x65;
	    pubcert[141] = 0x72;
	    pubcert[142] = 0x76;
	    pubcert[143] = 0x65;
	    pubcert[144] = 0x72;
	    pubcert[145] = 0x30;
	    pubcert[146] = 0x1e;
	    pubcert[147] = 0x17;
	    pubcert[148] = 0x0d;
	    pubcert[149] = 0x31;
	    pubcert[150] = 0x33;
	    pubcert[151] = 0x30;
	    pubcert[152] = 0x38;
	    pubcert[153] = 0x31;
	    pubcert[154] = 0x35;
	    pubcert[155] = 0x30;
	    pubcert[156] = 0x37;
	    pubcert[157] = 0x35;
	    pubcert[158] = 0x36;
	    pubcert[159] = 0x35;
	    pubcert[160] = 0x35;
	    pubcert[161] = 0x5a;
	    pubcert[162] = 0x17;
	    pubcert[163] = 0x0d;//len
	    pubcert[164] = 0x32;
	    pubcert[165] = 0x33;
	    pubcert[166] = 0x30;
	    pubcert[167] = 0x38;
	    pubcert[168] = 0x31;
	    pubcert[169] = 0x33;
	    pubcert[170] = 0x30;
	    pubcert[171] = 0x37;
	    pubcert[172] = 0x35;
	    pubcert[173] = 0x36;
	    pubcert[174] = 0x35;
	    pubcert[175] = 0x35;
	    pubcert[176] = 0x5a;
	    pubcert[177] = 0x30;
	    pubcert[178] = 0x68;
	    pubcert[179] = 0x31;
	    pubcert[180] = 0x0b;
	    pubcert[181] = 0x30;
	    pubcert[182] = 0x09;
	    pubcert[183] = 0x06;
	    pubcert[184] = 0x03;
	    pubcert[185] = 0x55;
	    pubcert[186] = 0x04;
	    pubcert[187] = 0x06;
	    pubcert[188] = 0x13;
	    pubcert[189] = 0x02;
	    pubcert[190] = 0x43;
	    pubcert[191] = 0x4e;
	    pubcert[192] = 0x31;
	    pubcert[193] = 0x13;
	    pubcert[194] = 0x30;
	    pubcert[195] = 0x11;
	    pubcert[196] = 0x06;
	    pubcert[197] = 0x03;
	    pubcert[198] = 0x55;
	    pubcert[199] = 0x04;
	    pubcert[200] = 0x08;
	    pubcert[201] = 0x0c;
	    pubcert[202] = 0x0a;
	    pubcert[203] = 0x53;
	    pubcert[204] = 0x6f;
	    pubcert[205] = 0x6d;
	    pubcert[206] = 0x65;
	    pubcert[207] = 0x2d;
	    pubcert[208] = 0x53;
	    pubcert[209] = 0x74;
	    pubcert[210] = 0x61;
	    pubcert[211] = 0x74;
	    pubcert[212] = 0x65;
	    pubcert[213] = 0x31;
	    pubcert[214] = 0x10;
	    pubcert[215] = 0x30;
	    pubcert[216] = 0x0e;
	    pubcert[217] = 0x06;
	    pubcert[218] = 0x03;
	    pubcert[219] = 0x55;
	    pubcert[220] = 0x04;
	    pubcert[221] = 0x07;
	    pubcert[222] = 0x0c;
	    pubcert[223] = 0x07;
	    pubcert[224] = 0x42;
	    pubcert[225] = 0x65;
	    pubcert[226] = 0x69;
	    pubcert[227] = 0x6a;
	    pubcert[228] = 0x69;
	    pubcert[229] = 0x6e;
	    pubcert[230] = 0x67;
	    pubcert[231] = 0x31;
	    pubcert[232] = 0x11;
	    pubcert[233] = 0x30;
	    pubcert[234] = 0x0f;
	    pubcert[235] = 0x06;
	    pubcert[236] = 0x03;
	    pubcert[237] = 0x55;
	    pubcert[238] = 0x04;
	    pubcert[239] = 0x0a;
	    pubcert[240] = 0x0c;
	    pubcert[241] = 0x08;
	    pubcert[242] = 0x41;
	    pubcert[243] = 0x75;
	    pubcert[244] = 0x74;
	    pubcert[245] = 0x6f;
	    pubcert[246] = 0x6e;
	    pubcert[247] = 0x61;
	    pubcert[248] = 0x76;
	    pubcert[249] = 0x69;
	    pubcert[250] = 0x31;
	    pubcert[251] = 0x1f;
	    pubcert[252] = 0x30;
	    pubcert[253] = 0x1d;
	    pubcert[254] = 0x06;
	    pubcert[255] = 0x03;
	    pubcert[256] = 0x55;
	    pubcert[257] = 0x04;
	    pubcert[258] = 0x03;
	    pubcert[259] = 0x0c;
	    pubcert[260] = 0x16;
	    pubcert[261] = 0x63;
	    pubcert[262] = 0x6f;
	    pubcert[263] = 0x6d;
	    pubcert[264] = 0x2e;
	    pubcert[265] = 0x61;
	    pubcert[266] = 0x75;
	    pubcert[267] = 0x74;
	    pubcert[268] = 0x6f;
	    pubcert[269] = 0x6e;
	    pubcert[270] = 0x61;
	    pubcert[271] = 0x76;
	    pubcert[272] = 0x69;
	    pubcert[273] = 0x2e;
	    pubcert[274] = 0x61;
	    pubcert[275] = 0x70;
	    pubcert[276] = 0x69;
	    pubcert[277] = 0x73;
	    pubcert[278] = 0x65;
	    pubcert[279] = 0x72;
	    pubcert[280] = 0x76;
	    pubcert[281] = 0x65;
	    pubcert[282] = 0x72;
	    pubcert[283] = 0x30;
	    pubcert[284] = (byte) 0x81;
	    pubcert[285] = (byte) 0x9f;
	    pubcert[286] = 0x30;
	    pubcert[287] = 0x0d;
	    pubcert[288] = 0x06;
	    pubcert[289] = 0x09;
	    pubcert[290] = 0x2a;
	    pubcert[291] = (byte) 0x86;
	    pubcert[292] = 0x48;
	    pubcert[293] = (byte) 0x86;
	    pubcert[294] = (byte) 0xf7;
	    pubcert[295] = 0x0d;
	    pubcert[296] = 0x01;
	    pubcert[297] = 0x01;
	    pubcert[298] = 0x01;
	    pubcert[299] = 0x05;
	    pubcert[300] = 0x00;
	    pubcert[301] = 0x03;
	    pubcert[302] = (byte) 0x81;
	    pubcert[303] = (byte) 0x8d;//len 141
	    pubcert[304] = 0x00;
	    pubcert[305] = 0x30;
	    pubcert[306] = (byte) 0x81;
	    pubcert[307] = (byte) 0x89;
	    pubcert[308] = 0x02;
	    pubcert[309] = (byte) 0x81;
	    pubcert[310] = (byte) 0x81;
	    pubcert[311] = 0x00;
	    pubcert[312] = (byte) 0xf1;
	    pubcert[313] = (byte) 0xe5;
	    pubcert[314] = (byte) 0x80;
	    pubcert[315] = (byte) 0xc8;
	    pubcert[316] = 0x76;
	    pubcert[317] = (byte) 0xc5;
	    pubcert[318] = 0x3e;
	    pubcert[319] = (byte) 0x81;
	    pubcert[320] = 0x4f;
	    pubcert[321] = 0x7d;
	    pubcert[322] = (byte) 0xdc;
	    pubcert[323] = 0x79;
	    pubcert[324] = 0x00;
	    pubcert[325] = 0x3f;
	    pubcert[326] = (byte) 0x83;
	    pubcert[327] = (byte) 0xe2;
	    pubcert[328] = 0x76;
	    pubcert[329] = 0x05;
	    pubcert[330] = (byte) 0xab;
	    pubcert[331] = (byte) 0x87;
	    pubcert[332] = 0x5b;
	    pubcert[333] = 0x27;
	    pubcert[334] = 0x5a;
	    pubcert[335] = 0x7b;
	    pubcert[336] = 0x48;
	    pubcert[337] = (byte) 0x82;
	    pubcert[338] = (byte) 0xad;
	    pubcert[339] = (byte) 0xd7;
	    pubcert[340] = (byte) 0xd3;
	    pubcert[341] = (byte) 0xb3;
	    pubcert[342] = (byte) 0xd6;
	    pubcert[343] = (byte) 0x88;
	    pubcert[344] = (byte) 0xaf;
	    pubcert[345] = 0x17;
	    pubcert[346] = (byte) 0xfe;
	    pubcert[347] = (byte) 0x87;
	    pubcert[348] = (byte) 0xe3;
	    pubcert[349] = 0x7b;
	    pubcert[350] = (byte) 0xf9;
	    pubcert[351] = 0x16;
	    pubcert[352] = (byte) 0x8e;
	    pubcert[353] = (byte) 0xec;
	    pubcert[354] = (byte) 0xe7;
	    pubcert[355] = 0x4a;
	    pubcert[356] = 0x43;
	    pubcert[357] = (byte) 0xd5;
	    pubcert[358] = 0x41;
	    pubcert[359] = 0x7c;
	    pubcert[360] = (byte) 0xf9;
	    pubcert[361] = 0x0b;
	    pubcert[362] = (byte) 0xb8;
	    pubcert[363] = 0x26;
	    pubcert[364] = (byte) 0x85;
	    pubcert[365] = 0x10;
	    pubcert[366] = (byte) 0xc6;
	    pubcert[367] = 0x50;
	    pubcert[368] = 0x20;
	    pubcert[369] = 0x3a;
	    pubcert[370] = (byte) 0xdf;
	    pubcert[371] = 0x0e;
	    pubcert[372] = 0x0b;
	    pubcert[373] = 0x24;
	    pubcert[374] = 0x3c;
	    pubcert[375] = 0x0d;
	    pubcert[376] = (byte) 0x87;
	    pubcert[377] = 0x64;
	    pubcert[378] = 0x69;
	    pubcert[379] = (byte) 0xe0;
	    pubcert[380] = 0x7b;
	    pubcert[381] = (byte) 0xe1;
	    pubcert[382] = 0x72;
	    pubcert[383] = (byte) 0x9b;
	    pubcert[384] = (byte) 0xd7;
	    pubcert[385] = 0x0c;
	    pubcert[386] = 0x64;
	    pubcert[387] = 0x21;
	    pubcert[388] = (byte) 0x88;
	    pubcert[389] = 0x3f;
	    pubcert[390] = 0x7e;
	    pubcert[391] = (byte) 0x85;
	    pubcert[392] = 0x30;
	    pubcert[393] = 0x37;
	    pubcert[394] = 0x50;
	    pubcert[395] = (byte) 0x8c;
	    pubcert[396] = 0x1c;
	    pubcert[397] = (byte) 0xf6;
	    pubcert[398] = 0x7d;
	    pubcert[399] = 0x3b;
	    pubcert[400] = (byte) 0xd7;
	    pubcert[401] = (byte) 0xa1;
	    pubcert[402] = (byte) 0x82;
	    pubcert[403] = 0x76;
	    pubcert[404] = (byte) 0xba;
	    pubcert[405] = 0x2b;
	    pubcert[406] = (byte) 0x81;
	    pubcert[407] = 0x09;
	    pubcert[408] = 0x5d;
	    pubcert[409] = (byte) 0x9c;
	    pubcert[410] = 0x51;
	    pubcert[411] = (byte) 0xed;
	    pubcert[412] = (byte) 0x8e;
	    pubcert[413] = (byte) 0xd7;
	    pubcert[414] = 0x55;
	    pubcert[415] = (byte) 0x99;
	    pubcert[416] = (byte) 0xdb;
	    pubcert[417] = (byte) 0x8c;
	    pubcert[418] = 0x76;
	    pubcert[419] = 0x48;
	    pubcert[420] = 0x56;
	    pubcert[421] = 0x7d;
	    pubcert[422] = (byte) 0xd5;
	    pubcert[423] = (byte) 0xa4;
	    pubcert[424] = (byte) 0xf5;
	    pubcert[425] = 0x3f;
	    pubcert[426] = 0x45;
	    pubcert[427] = (byte) 0xda;
	    pubcert[428] = (byte) 0xf6;
	    pubcert[429] = (byte) 0xbf;
	    pubcert[430] = 0x7e;
	    pubcert[431] = (byte) 0xcb;
	    pubcert[432] = (byte) 0x8d;
	    pubcert[433] = 0x3c;
	    pubcert[434] = 0x3e;
	    pubcert[435] = (byte) 0xaa;
	    pubcert[436] = (byte) 0xb0;
	    pubcert[437] = 0x01;
	    pubcert[438] = 0x27;
	    pubcert[439] = 0x13;
	    pubcert[440] = 0x02;
	    pubcert[441] = 0x03;
	    pubcert[442] = 0x01;
	    pubcert[443] = 0x00;
	    pubcert[444] = 0x01;
	    pubcert[445] = (byte) 0xa3;
	    pubcert[446] = 0x50;
	    pubcert[447] = 0x30;
	    pubcert[448] = 0x4e;
	    pubcert[449] = 0x30;
	    pubcert[450] = 0x1d;
	    pubcert[451] = 0x06;
	    pubcert[452] = 0x03;
	    pubcert[453] = 0x55;
	    pubcert[454] = 0x1d;
	    pubcert[455] = 0x0e;
	    pubcert[456] = 0x04;
	    pubcert[457] = 0x16;
	    pubcert[458] = 0x04;
	    pubcert[459] = 0x14;
	    pubcert[460] = (byte) 0xe3;
	    pubcert[461] = 0x3f;
	    pubcert[462] = 0x30;
	    pubcert[463] = (byte) 0xb1;
	    pubcert[464] = (byte) 0x8f;
	    pubcert[465] = (byte) 0xf3;
	    pubcert[466] = 0x1a;
	    pubcert[467] = 0x55;
	    pubcert[468] = 0x16;
	    pubcert[469] = (byte) 0xe5;
	    pubcert[470] = 0x5d;
	    pubcert[471] = (byte) 0xfb;
	    pubcert[472] = 0x7a;
	    pubcert[473] = (byte) 0x99;
	    pubcert[474] = (byte) 0x93;
	    pubcert[475] = 0x0e;
	    pubcert[476] = (byte) 0xee;
	    pubcert[477] = 0x06;
	    pubcert[478] = (byte) 0xf3;
	    pubcert[479] = (byte) 0x93;
	    pubcert[480] = 0x30;
	    pubcert[481] = 0x1f;
	    pubcert[482] = 0x06;
	    pubcert[483] = 0x03;
	    pubcert[484] = 0x55;
	    pubcert[485] = 0x1d;
	    pubcert[486] = 0x23;
	    pubcert[487] = 0x04;
	    pubcert[488] = 0x18;
	    pubcert[489] = 0x30;
	    pubcert[490] = 0x16;
	    pubcert[491] = (byte) 0x80;
	    pubcert[492] = 0x14;
	    pubcert[493] = (byte) 0xe3;
	    pubcert[494] = 0x3f;
	    pubcert[495] = 0x30;
	    pubcert[496] = (byte) 0xb1;
	    pubcert[497] = (byte) 0x8f;
	    pubcert[498] = (byte) 0xf3;
	    pubcert[499] = 0x1a;
	    pubcert[500] = 0x55;
	    pubcert[501] = 0x16;
	    pubcert[502] = (byte) 0xe5;
	    pubcert[503] = 0x5d;
	    pubcert[504] = (byte) 0xfb;
	    pubcert[505] = 0x7a;
	    pubcert[506] = (byte) 0x99;
	    pubcert[507] = (byte) 0x93;
	    pubcert[508] = 0x0e;
	    pubcert[509] = (byte) 0xee;
	    pubcert[510] = 0x06;
	    pubcert[511] = (byte) 0xf3;
	    pubcert[512] = (byte) 0x93;
	    pubcert[513] = 0x30;
	    pubcert[514] = 0x0c;
	    pubcert[515] = 0x06;
	    pubcert[516] = 0x03;
	    pubcert[517] = 0x55;
	    pubcert[518] = 0x1d;
	    pubcert[519] = 0x13;
	    pubcert[520] = 0x04;
	    pubcert[521] = 0x05;
	    pubcert[522] = 0x30;
	    pubcert[523] = 0x03;
	    pubcert[524] = 0x01;
	    pubcert[525] = 0x01;
	    pubcert[526] = (byte) 0xff;
	    pubcert[527] = 0x30;
	    pubcert[528] = 0x0d;
	    pubcert[529] = 0x06;
	    pubcert[530] = 0x09;
	    pubcert[531] = 0x2a;
	    pubcert[532] = (byte) 0x86;
	    pubcert[533] = (byte) 0x48;
	    pubcert[534] = (byte) 0x86;
	    pubcert[535] = (byte) 0xf7;
	    pubcert[536] = 0x0d;
	    pubcert[537] = 0x01;
	    pubcert[538] = 0x01;
	    pubcert[539] = 0x05;
	    pubcert[540] = 0x05;
	    pubcert[541] = 0x00; 
	    pubcert[542] = 0x03;
	    pubcert[543] = (byte) 0x81;
	    pubcert[544] = (byte) 0x81;
	    pubcert[545] = 0x00;
	    pubcert[546] = (byte) 0xe0;
	    pubcert[547] = (byte) 0xb6;
	    pubcert[548] = (byte) 0x37;
	    pubcert[549] = (byte) 0x83;
	    pubcert[550] = (byte) 0xc6;
	    pubcert[551] = (byte) 0x80;
	    pubcert[552] = (byte) 0x0f;
	    pubcert[553] = (byte) 0xc2;
	    pubcert[554] = (byte) 0x64;
	    pubcert[555] = (byte) 0xc4;
	    pubcert[556] = (byte) 0x03;
	    pubcert[557] = (byte) 0xaa;
	    pubcert[558] = (byte) 0x51;
	    pubcert[559] = (byte) 0x70;
	    pubcert[560] = (byte) 0xc3;
	    pubcert[561] = (byte) 0xc8;
	    pubcert[562] = (byte) 0xbb;
	    pubcert[563] = (byte) 0x82;
	    pubcert[564] = (byte) 0x08;
	    pubcert[565] = (byte) 0x63;
	    pubcert[566] = (byte) 0x9c;
	    pubcert[567] = (byte) 0xda;
	    pubcert[568] = (byte) 0x94;
	    pubcert[569] = (byte) 0xc8;
	    pubcert[570] = (byte) 0x86;
	    pubcert[571] = (byte) 0x7d;
	    pubcert[572] = (byte) 0x13;
	    pubcert[573] = (byte) 0xc0;
	    pubcert[574] = (byte) 0xc3;
	    pubcert[575] = (byte) 0x5a;
	    pubcert[576] = (byte) 0x55;
	    pubcert[577] = (byte) 0xd1;
	    pubcert[578] = (byte) 0xf8;
	    pubcert[579] = (byte) 0x85;
	    pubcert[580] = (byte) 0x99;
	    pubcert[581] = (byte) 0x69;
	    pubcert[582] = (byte) 0x4d;
	    pubcert[583] = (byte) 0xe0;
	    pubcert[584] = (byte) 0xbf;
	    pubcert[585] = (byte) 0xc2;
	    pubcert[586] = (byte) 0xe4;
	    pubcert[587] = (byte) 0x43;
	    pubcert[588] = (byte) 0xe4;
	    pubcert[589] = (byte) 0xb2;
	    pubcert[590] = (byte) 0x74;
	    pubcert[591] = (byte) 0xcf;
	    pubcert[592] = (byte) 0x78;
	    pubcert[593] = (byte) 0xfe;
	    pubcert[594] = (byte) 0x21;
	    pubcert[595] = (byte) 0x0d;
	    pubcert[596] = (byte) 0x2f;
	    pubcert[597] = (byte) 0x2e;
	    pubcert[598] = (byte) 0xfb;
	    pubcert[599] = (byte) 0x90;
	    pubcert[600] = (byte) 0x03;
	    pubcert[601] = (byte) 0x9b;
	    pubcert[602] = (byte) 0x83;
	    pubcert[603] = (byte) 0x8d;
	    pubcert[604] = (byte) 0x5c;
	    pubcert[605] = (byte) 0x84;
	    pubcert[606] = (byte) 0x3a;
	    pubcert[607] = (byte) 0x50;
	    pubcert[608] = (byte) 0x6b;
	    pubcert[609] = (byte) 0xbd;
	    pubcert[610] = (byte) 0x52;
	    pubcert[611] = (byte) 0x06;
	    pubcert[612] = (byte) 0xc1;
	    pubcert[613] = (byte) 0x27;
	    pubcert[614] = (byte) 0xa6;
	    pubcert[615] = (byte) 0xff;
	    pubcert[616] = (byte) 0x55;
	    pubcert[617] = (byte) 0xc6;
	    pubcert[618] = (byte) 0x52;
	    pubcert[619] = (byte) 0x8d;
	    pubcert[620] = (byte) 0x77;
	    pubcert[621] = (byte) 0x0d;
	    pubcert[622] = (byte) 0xfc;
	    pubcert[623] = (byte) 0xe0;
	    pubcert[624] = (byte) 0x00;
	    pubcert[625] = (byte) 0x9e;
	    pubcert[626] = (byte) 0x64;
	    pubcert[627] = (byte) 0xd7;
	    pubcert[628] = (byte) 0x5e;
	    pubcert[629] = (byte) 0xb5;
	    pubcert[630] = (byte) 0x4b;
	    pubcert[631] = (byte) 0x99;
	    pubcert[632] = (byte) 0x7e;
	    pubcert[633] = (byte) 0xb0;
	    pubcert[634] = (byte) 0x55;
	    pubcert[635] = (byte) 0x28;
	    pubcert[636] = (byte) 0xe5;
	    pubcert[637] = (byte) 0x3c;
	    pubcert[638] = (byte) 0x69;
	    pubcert[639] = (byte) 0x1c;
	    pubcert[640] = (byte) 0xe5;
	    pubcert[641] = (byte) 0xeb;
	    pubcert[642] = (byte) 0xf1;
	    pubcert[643] = (byte) 0x9e;
	    pubcert[644] = (byte) 0x67;
	    pubcert[645] = (byte) 0xa8;
	    pubcert[646] = (byte) 0x93;
	    pubcert[647] = (byte) 0x23;
	    pubcert[648] = (byte) 0x89;
	    pubcert[649] = (byte) 0xe5;
	    pubcert[650] = (byte) 0xe6;
	    pubcert[651] = (byte) 0x86;
	    pubcert[652] = (byte) 0x71;
	    pubcert[653] = (byte) 0x3f;
	    pubcert[654] = (byte) 0x23;
	    pubcert[655] = (byte) 0xdf;
	    pubcert[656] = (byte) 0x46;
	    pubcert[657] = (byte) 0x17;
	    pubcert[658] = (byte) 0x21;
	    pubcert[659] = (byte) 0xe9;
	    pubcert[660] = 0x42;
	    pubcert[661] = 0x6c;
	    pubcert[662] = 0x38;
	    pubcert[663] = 0x70;
	    pubcert[664] = 0x2e;
	    pubcert[665] = (byte) 0xab;
	    pubcert[666] = (byte) 0x85;
	    pubcert[667] = (byte) 0x85;
	    pubcert[668] = 0x21;
	    pubcert[669] = 0x76;
	    pubcert[670] = 0x1b;
	    pubcert[671] = 0x60;
	    pubcert[672] = (byte) 0xf9;
	    pubcert[673] = (byte) 0x99;

	    // Declared outside the try so the finally block can reach it after a failure in
	    // getInstance or in parsing.
	    InputStream bais = null;
		try {
			bais = new ByteArrayInputStream(pubcert);
			// Both factories are looked up by standard algorithm names; if either algorithm is
			// unavailable, the exception is caught below and the method returns null.
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");

			// Reads one certificate from the stream; malformed bytes raise CertificateException,
			// which is caught below.
			Certificate certificate = cf.generateCertificate(bais);
			if (null != certificate && null != keyFactory) {
				// The certificate's key is re-encoded in its X.509 SubjectPublicKeyInfo form and
				// regenerated through the RSA KeyFactory, so the returned object always comes from
				// that factory. A non-RSA key in the certificate makes generatePublic throw
				// InvalidKeySpecException, which is also caught below.
				X509EncodedKeySpec keySpec = new X509EncodedKeySpec(certificate.getPublicKey()
						.getEncoded());
				publicKey = keyFactory.generatePublic(keySpec);
			}
		}  catch (Throwable e) {
			// Every failure is printed and swallowed, and the method then returns the null it
			// started with.
			e.printStackTrace();
		} finally {
			// Closing a ByteArrayInputStream releases no resource; errors from close are printed
			// so they cannot replace the key already computed.
			if (null != bais) {
				try {
					bais.close();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
		return publicKey;
	}

	/**
	 * Package-private twin of gZip with the same behaviour: compressed bytes on success, an empty
	 * array on any exception, and null for null input.
	 */
	static byte[] coreGZip(byte[] data) {
		byte[] b = new byte[0];
		try {
			b = gzip(data);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Same output as bytes2HexString, but any Throwable is printed and turned into null, so a null
	 * result means either null input or a failure.
	 */
	static String standardBytes2HexString(byte[] data) {
		String s = null;
		try {
			s = bytes2HexString(data);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Encodes each byte as two lowercase hex digits in array order, so the result is twice the
	 * input length, e.g. {0x0A, (byte)0xFF} gives "0aff". An empty array gives "" and null gives
	 * null.
	 */
	public static String bytes2HexString(byte[] data) {
		StringBuilder sb = new StringBuilder();
		String hex = null;
		if (data != null) {
			for (int n = 0; n < data.length; n++) {
				// Masking with 0xFF keeps the byte unsigned; without it (byte)0xFF would
				// sign-extend to -1 and print as "ffffffff".
				hex = (Integer.toHexString(data[n] & 0XFF));
				// toHexString drops leading zeros, so values 0 to 15 give one digit and need a "0"
				// prefix, e.g. 0x0A gives "a" and is written as "0a", which keeps every byte at
				// exactly two characters.
				if (hex.length() == 1){
					sb.append("0").append(hex);
				}else{
					sb.append(hex);
				}
			}
			return sb.toString();
		} else
			return null;
	}
}
