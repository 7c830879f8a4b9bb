/*
 * Builds outgoing command packets: a JSON body is encrypted with Cipher and put after a 16-byte
 * header. Byte 0 holds the type, bytes 4–7 hold the encrypted length as a little-endian 32-bit
 * int, and the random key part starts at byte 8. The body starts at byte 16. The map and JSON
 * builders encrypt with the user key plus a 4-character random suffix. buildFixedTypePacket uses
 * only an 8-character random key. Instances come from a singleton that initialize() or getOrInit()
 * must enable first.
 */
package com.solrinor.protocol;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.network.crypto.Cipher;
import com.solrinor.network.crypto.RandomKeys;

import java.util.Map;

import org.json.JSONObject;

/**
 * 命令包数据生成类（单例）。
 * 
 * 调用 getInstance() 之前需先调用 initialize()，或直接使用 getOrInit()。
 *
 */
public class PacketBuilder {

	private final static String TAG = PacketBuilder.class.getSimpleName();

	/**
	 * Gate for getInstance(); only initialize() sets it.
	 */
	private static boolean initialized = false;

	private static PacketBuilder instance = null;

	private Cipher cipher = null;

	/**
	 * Fixed buffers that the setters copy into; a longer input string makes arraycopy throw.
	 */
	char[] sessionId = new char[8];
	byte packetType = 0;
	char[] token = new char[20];

	/**
	 * Default constructor (private)
	 */
	private PacketBuilder() {
		super();

		cipher = new Cipher();
	}

	/**
	 * Must be called by application before accessing the getInstance() method.
	 */
	public static void initialize() {
		initialized = true;
		// initialized is already true here, so getInstance() can create the instance;
		// parseInt("00000010", 2) is 2.
		getInstance().setPacketType((byte) Integer.parseInt("00000010", 2));
		getInstance().setToken("");
	}

	/**
	 * 
	 * @return PacketBuilder - singleton object
	 */
	public static PacketBuilder getInstance() {
		// Creates the instance lazily, but throws before initialize() instead of returning null.
		if (instance == null) {
			if (initialized) {
				instance = new PacketBuilder();
			} else {
				throw new RuntimeException("header is not init!!!!");
			}
		}
		return instance;
	}

	/**
	 * Initialize before using.
	 * 
	 * @param context
	 * @return
	 */
	public static PacketBuilder getOrInit(final Object context) {
		// Creates the instance and then runs initialize(), which sets the type and token on it;
		// once initialized, the existing instance is returned.
		if (instance == null) {
			instance = new PacketBuilder();
			if (!initialized) {
				PacketBuilder.initialize();
			}
		}
		return instance;
	}

	/**
	 * 生成带有包头的数据包
	 *
	 * @return
	 */
	public byte[] buildPacket(final Map<String, String> jsonBody) {
		return buildMapPacketWithType(jsonBody, 0x44);
	}

	/**
	 * 生成带有包头的json格式数据包[缺省包头类型]
	 *
	 * @return
	 */
	public byte[] buildJsonPacket(JSONObject json) {
		return buildJsonPacketWithType(json, 0x44);
	}
	
	
	/**
	 * 生成带有包头的json格式数据包[自定义包头类型]
	 *
	 * @return
	 */
	public byte[] buildJsonPacketWithType(JSONObject json,int type) {
		// The encryption key is the user key plus key1, and key1 goes in the header so the reader
		// can rebuild the key.
		String key = UserInfoBean.getInstance().getKey();
		String key1 = RandomKeys.randomString(4);
		// The length written below is that of the trimmed text, encoded with the default charset.
		String packet = cipher.encrypt(json.toString(), key + key1).trim();
		// Size is 16 header bytes plus the body, e.g. a 40-byte body gives 56 bytes; bytes 1–3 and
		// 12–15 stay zero.
		byte[] encryPacket = new byte[16 + packet.getBytes().length];
		// 第1个字节写入包类型
		encryPacket[0] = (byte) (type & 0xFF);

		// 第5个字节写入json数据长度
		int jsonLen  = packet.getBytes().length;
		AppLog.info(TAG, "jsonLen==========" + jsonLen);
		// For example, 300 is written as 2C 01 00 00.
		writeInt32LE(encryPacket, jsonLen, 4);

		// 第9个字节写入key1
		System.arraycopy(key1.getBytes(), 0, encryPacket, 8, key1.getBytes().length);

		// 第17个字节写入加密包体
		System.arraycopy(packet.getBytes(), 0, encryPacket, 16, packet.getBytes().length);
		System.out.println("key1=" + key1);
		System.out.println("加密包体=" + packet);
		return encryPacket;
	}

	/**
	 * 生成带有包头的数据包[可指定包头数据类型]
	 * @param jsonBody
	 * @param type
	 * @return
	 */
	public byte[] buildMapPacketWithType(final Map<String, String> jsonBody, int type) {
		String key = UserInfoBean.getInstance().getKey();
		String key1 = RandomKeys.randomString(4);
		// Same layout as buildJsonPacketWithType, but the map is first turned into a JSON object.
		String packet = cipher.encrypt(new JSONObject(jsonBody).toString(), key + key1).trim();
		byte[] encryPacket = new byte[16 + packet.getBytes().length];
		// 第1个字节写入包类型
		encryPacket[0] = (byte) (type & 0xFF);

		// 第5个字节写入json数据长度
		int jsonLen = packet.getBytes().length;
		AppLog.error(TAG, "jsonLen==========" + jsonLen);
		writeInt32LE(encryPacket, jsonLen, 4);

		// 第9个字节写入key1
		System.arraycopy(key1.getBytes(), 0, encryPacket, 8, key1.getBytes().length);

		// 第17个字节写入加密包体
		System.arraycopy(packet.getBytes(), 0, encryPacket, 16, packet.getBytes().length);
		System.out.println("key1=" + key1);
		System.out.println("加密包体=" + packet);
		return encryPacket;
	}
	
	
	/**
	 *生成固定类型(0x4B)报头的数据包[不使用用户秘钥，头部随机生成8位秘钥]
	 *@param jsonBody  
	 *@return 
	 */
	public byte[] buildFixedTypePacket(final Map<String, String> jsonBody){
		// The 8-character key fills bytes 8–15 and no user key is used, which matches
		// readPacketVerbose decrypting with bytes 8–15 alone.
		String key1 = RandomKeys.randomString(8);
		String packet = cipher.encrypt(new JSONObject(jsonBody).toString(), key1).trim();
		byte[] encryPacket = new byte[16 + packet.getBytes().length];
		// 第1个字节写入包类型
		int type = 0x4B;
		encryPacket[0] = (byte) (type & 0xFF);
		
		// 第5个字节写入json数据长度
		int jsonLen = packet.getBytes().length;
		AppLog.error(TAG, "jsonLen==========" + jsonLen);
		writeInt32LE(encryPacket, jsonLen, 4);
		
		// 第9个字节写入key1
		System.arraycopy(key1.getBytes(), 0, encryPacket, 8, key1.getBytes().length);
		
		// 第17个字节写入加密包体
		System.arraycopy(packet.getBytes(), 0, encryPacket, 16, packet.getBytes().length);
		System.out.println("key=" + key1);
		System.out.println("加密包体=" + packet);
		return encryPacket;
	}

	/**
	 * Generate a hex dump of the byte data. Could be used for
	 * debugging
	 * 
	 * @param data
	 * @param offset
	 * @param len
	 */
	public static String formatHexDump(byte[] data, int offset, int len) {
		// len acts as an end index, not a count, and indices of 1500 and up are skipped. Each byte
		// gets a comma and no padding, e.g. 0x0A, 0xFF gives ",a,ff".
		String formatted = "";

		int i = 0;

		for (i = offset; i < len; i++) {
			if (i < 1500)
				formatted += "," + Integer.toHexString(data[i] & 0xFF);
		}
		return formatted;
	}

	/**
	 * 32位转为dword
	 *
	 * @param buf
	 * @param value
	 * @param pos
	 */
	public static void writeInt32LE(byte[] buf, long value, int pos) {
		// Low byte first; any bits above 32 are dropped.
		buf[pos + 0] = (byte) (value & 0xFF);
		buf[pos + 1] = (byte) ((value >> 8) & 0xFF);
		buf[pos + 2] = (byte) ((value >> 16) & 0xFF);
		buf[pos + 3] = (byte) ((value >> 24) & 0xFF);
	}

	/**
	 *
	 * @param buf
	 * @param value
	 * @param pos
	 */
	public static void writeInt16LE(byte[] buf, int value, int pos) {
		// Low byte first; any bits above 16 are dropped.
		buf[pos + 0] = (byte) (value & 0xFF);
		buf[pos + 1] = (byte) ((value >> 8) & 0xFF);
	}

	/**
	 * 设置会话id
	 *
	 * @param sessionId
	 */
	public void setSessionId(String sessionId) {
		// null is ignored, and positions past the new value's length keep their old characters.
		if (sessionId != null)
			System.arraycopy(sessionId.toCharArray(), 0, this.sessionId, 0, sessionId.toCharArray().length);
	}

	public void setPacketType(byte type) {
		this.packetType = type;
	}

	/**
	 * 设置令牌
	 *
	 * @param token
	 */
	public void setToken(String token) {
		if (token != null)
			System.arraycopy(token.toCharArray(), 0, this.token, 0, token.toCharArray().length);
	}
}
