/*
 * Builds and opens the UDP packet format used by the punch threads: a 16-byte header followed by
 * an encrypted JSON body. Byte 0 holds a flag, bytes 1–2 hold the body length written
 * little-endian by PacketBuilder, and bytes 12–15 hold a random four-character key suffix. The
 * cipher key is the session key from UserInfoBean followed by that suffix, the same scheme
 * ServerApi uses over HTTP.
 */
package com.solrinor.network.udt;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.network.crypto.Cipher;
import com.solrinor.network.crypto.RandomKeys;
import com.solrinor.protocol.PacketBuilder;

import java.util.Map;

import org.json.JSONObject;

public class PacketCodec {

	private static String TAG = PacketCodec.class.getSimpleName();
	private static Cipher cipher = new Cipher();

	/**
	 * Reads the suffix from the fixed bytes 12–15 whatever offset is, then decrypts everything
	 * from offset to the end of data. The header length field is not consulted, so data must
	 * already be trimmed to the received length. Returns null if any step throws, such as on a
	 * short array or invalid JSON.
	 */
	public static JSONObject decodeJsonBody(byte[] data, int offset) {
		JSONObject jsonObject = null;
		try {
			byte[] keyBytes = new byte[4];
			System.arraycopy(data, 12, keyBytes, 0, 4);
			String key0 = UserInfoBean.getInstance().getKey();
			String key1 = new String(keyBytes);
			AppLog.info(TAG,"key1==" + key1+",hex key1=="+PacketBuilder.formatHexDump(keyBytes, 0, 4));
			String jsonStr = new String(data, offset, data.length - offset);
			jsonStr = cipher.decrypt(jsonStr, key0+key1);
			AppLog.info(TAG,"body=" + jsonStr);
			jsonObject = new JSONObject(jsonStr);
			AppLog.info(TAG,"parser jsonObject="+jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public static byte[] encodePacket(Map<String, String> paramsMap, int flag) {
		byte[] packetBytes = (byte[]) null;
		try {
			String key0 = UserInfoBean.getInstance().getKey();
			String key1 = RandomKeys.randomString(4);
			AppLog.info(TAG,"key1=" + key1);
			JSONObject jsonObject = new JSONObject(paramsMap);
			String json = jsonObject.toString();
			json = cipher.encrypt(json, key0 + key1).trim();
			// The length uses the platform default encoding, the same one the getBytes calls below
			// use, so the header and the copied body agree. Example: a 40-byte encrypted body
			// gives a 56-byte packet.
			int jsonLen = json.getBytes().length;
			packetBytes = new byte[16 + jsonLen];
			packetBytes[0] = (byte) (flag & 0xff);
			PacketBuilder.writeInt16LE(packetBytes, jsonLen, 1);
			System.arraycopy(key1.getBytes(), 0, packetBytes, 12,key1.getBytes().length);
			System.arraycopy(json.getBytes(), 0, packetBytes, 16, jsonLen);
			AppLog.info(TAG,"packag json="+json+",jsonLen="+jsonLen+",head Hex==="+PacketBuilder.formatHexDump(packetBytes, 0, 16));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null when anything above threw.
		return packetBytes;
	}
}
