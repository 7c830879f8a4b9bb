/*
 * Turns string maps into encrypted control packets and turns received packets back into JSON. Each
 * packet starts with an 8-byte header: type byte 50, the body length written at offset 1, and a
 * 4-character random key at offsets 3 to 6. The body is the ciphertext from offset 8 on, and the
 * cipher key is the user key followed by that random key. Both methods share one Cipher and lock
 * the class.
 */
package com.solrinor.network;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.network.crypto.Cipher;
import com.solrinor.network.crypto.RandomKeys;
import com.solrinor.protocol.PacketBuilder;

import java.util.Map;

import org.json.JSONObject;

public class MessageCodec {

	private static String TAG = MessageCodec.class.getSimpleName();
	private static Cipher cipher = new Cipher();

	public static synchronized JSONObject decodeJson(byte[] content,int offset,int length) {
		JSONObject jsonObject = null;
		try {
			byte[] bseKey = new byte[4];
			// The random key is always taken from bytes 3 to 6 of the array, whatever offset is
			// given, so content must hold the whole packet header.
			System.arraycopy(content, 3, bseKey, 0, 4);
			String userKey = UserInfoBean.getInstance().getKey();
			String randomKey = new String(bseKey);
			try {				
				String sss = new String(content,offset,length);
				sss = sss.trim();
				String salt_key = userKey + "" + randomKey;
				String decrypt = cipher.decrypt(sss, salt_key);
				jsonObject = new JSONObject(decrypt);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If decrypting or parsing failed, jsonObject is still null. This call then throws,
			// the outer catch logs it, and null is returned.
			AppLog.info(TAG, "parser jsonObject="+jsonObject.toString());
		} catch (Exception e) {
			AppLog.error(TAG, e);
			e.printStackTrace();
		}
		return jsonObject;
	}

	public static synchronized byte[] encodePacket(Map<String, String> map) {
		byte[] pack = null;
		try {
			JSONObject json = new JSONObject(map);
			
			String userKey = UserInfoBean.getInstance().getKey();

			String randomKey = RandomKeys.randomString(4);
			String salt_key = userKey + "" + randomKey;
			
			String encrypt = cipher.encrypt(json.toString(), salt_key);
			String trim = encrypt.trim();
			// Both the length and the copy use the default charset's bytes, so they agree. For
			// example, 100 bytes of ciphertext give a 108-byte packet.
			int jsonLen = trim.getBytes().length;
			pack = new byte[jsonLen + 8];
			pack[0] = 50;
			PacketBuilder.writeInt16LE(pack, jsonLen, 1);
			System.arraycopy(randomKey.getBytes(), 0, pack, 3,
					randomKey.getBytes().length);
			System.arraycopy(trim.getBytes(), 0, pack, 8, jsonLen);
			AppLog.info(TAG, "packag json="+trim+",jsonLen="+jsonLen);
		} catch (Exception e) {
			AppLog.error(TAG, e);
			e.printStackTrace();
			pack = null;
		}
		return pack;
	}

}
