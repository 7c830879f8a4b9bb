/*
 * Parses server replies framed like PacketBuilder's output: a 16-byte header, then an encrypted
 * JSON body whose length is at bytes 4–7. readPacket decrypts with the user key plus header bytes
 * 8–11. readPacketVerbose decrypts with all of bytes 8–15 alone. Both read through readFully,
 * which blocks until the count arrives and gives 0 on any error. Both return null for a short read
 * or a declared length over 1000.
 */
package com.solrinor.protocol;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.network.crypto.Cipher;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 解析服务器返回的命令包数据
 *
 */
public class PacketReader {

	private Cipher cipher;

	private String tag = PacketReader.class.getSimpleName();

	public PacketReader() {
		super();
		cipher = new Cipher();
	}

	/**
	 * 读入并解析命令包数据
	 * 
	 * @param in
	 * @return
	 * @throws Exception
	 */
	public JSONObject readPacket(InputStream in) throws Exception {

		// 加密类型：1-3byte
		byte[] cryptType = new byte[3];
		// 长度：4-7byte
		byte[] lenBytes = new byte[4];
		// 会话秘钥前4字节：8-11byte
		byte[] secretKey = new byte[4];
		// 会话秘钥：8-15byte
		byte[] secretKeyHex = new byte[8];
		
		byte[] headerField = new byte[16];
		// readFully returns 0 or the full 16, so a positive result means a complete header.
		if (readFully(headerField, headerField.length, in) > 0) {
			// 版本号：第1字节
			byte version = headerField[0];
			// 加密类型
			System.arraycopy(headerField, 1, cryptType, 0, cryptType.length);
			// 长度
			System.arraycopy(headerField, 4, lenBytes, 0, lenBytes.length);
			
			//会话秘钥：8-15byte
			System.arraycopy(headerField, 8, secretKeyHex, 0, secretKeyHex.length);
			//解析实际用于解密的秘钥:8-11byte
			System.arraycopy(secretKeyHex, 0, secretKey, 0, 4);
			
			String key = UserInfoBean.getInstance().getKey();
			// Little-endian, e.g. bytes 2C 01 00 00 give 300.
			int dataLen = readUInt32(lenBytes, 0);

			// A body over 1000 bytes is not read at all; null is returned and those bytes stay in
			// the stream.
			if (dataLen <= 1000) {
				byte[] packetData = new byte[dataLen];
				if (readFully(packetData, packetData.length, in) < packetData.length) {
					return null;
				}
				// The body is decoded with the default charset and trimmed before decryption.
				String encrypt = new String(packetData).trim();
				// The key is the user key plus 4 header characters, mirroring PacketBuilder's key
				// + key1.
				String decrypt = cipher.decrypt(encrypt, key + new String(secretKey));
				JSONObject json = new JSONObject(decrypt);
				return json;
			}
		}
		return null;
	}
	
	
	/**
	 * 详细的报文解析
	 * @param in
	 * @return
	 * @throws Exception
	 */
	public JSONObject readPacketVerbose(InputStream in) throws Exception {

		// 加密类型：1-3byte
		byte[] cryptType = new byte[3];
		// 长度：4-7byte
		byte[] lenBytes = new byte[4];
		// 会话秘钥：8-15byte
		byte[] secretKeyHex = new byte[8];
		
		byte[] headerField = new byte[16];
		AppLog.info(tag, "0000000000000000000000000");		
		// On failure it only logs and falls through to return null.
		if (readFully(headerField, headerField.length, in) <= 0) {
			AppLog.error(tag, "readData返回null");
		}else {
			// 版本号：第1字节
			byte version = headerField[0];
			// 加密类型
			System.arraycopy(headerField, 1, cryptType, 0, cryptType.length);
			// 长度
			System.arraycopy(headerField, 4, lenBytes, 0, lenBytes.length);
			
			//用于解密的秘钥：8-15byte
			System.arraycopy(headerField, 8, secretKeyHex, 0, secretKeyHex.length);
			
			AppLog.info(tag, "111111111111111111111111");
			
			int dataLen = readUInt32(lenBytes, 0);
	
			if (dataLen <= 1000) {
				byte[] packetData = new byte[dataLen];
				if (readFully(packetData, packetData.length, in) < packetData.length) {
					return null;
				}
				String encrypt = new String(packetData).trim();
				// Uses the full 8-byte header key without the user key, as buildFixedTypePacket
				// produces.
				String decrypt = cipher.decrypt(encrypt, new String(secretKeyHex));
				JSONObject json = new JSONObject(decrypt);
				
				AppLog.info(tag, "2222222222222222222222222222");
				return json;
			}
		}		
		return null;
	}
	
	

	/**
	 * 读取2字节, 返回 int
	 * 
	 * @param buf
	 *            字节内存
	 * @param pos
	 *            起始位置
	 * @return int
	 */
	public static int readUInt16(byte[] buf, int pos) {
		// Reads from the highest byte down, so the first byte ends up lowest: bytes 34 12 give
		// 0x1234.
		int result = 0;
		for (int i = 1; i >= 0; i--) {
			result <<= 8;
			result |= (buf[pos + i] & 0xFF);
		}
		return result;
	}

	/**
	 * 读取4字节, 返回 int
	 * 
	 * @param buf
	 *            字节内存
	 * @param pos
	 *            起始位置
	 * @return int
	 */
	public static int readUInt32(byte[] buf, int pos) {
		// Same idea over 4 bytes; the result is a Java int, so values above 0x7FFFFFFF come out
		// negative.
		int result = 0;
		for (int i = 3; i >= 0; i--) {
			result <<= 8;
			result |= (buf[pos + i] & 0xFF);
		}
		return result;
	}

	/**
	 * 读入数据
	 * 
	 * @param buf
	 * @param length
	 * @param in
	 * @return 读取的长度，出错时返回0
	 * @throws Exception
	 */
	private int readFully(byte[] buf, int length, InputStream in) throws Exception {
		int totalRead = 0;
		try {
			// Loops because InputStream.read may return fewer bytes than requested.
			while (totalRead < length) {
				AppLog.info(tag, "开始读取长度==" + length);
				int rc = in.read(buf, totalRead, length - totalRead);
				if (rc < 0) {
					// End of stream becomes an exception, so the catch below reports it as 0 and
					// drops any partial count.
					throw new IOException("End of stream");
				}
				totalRead += rc;
				AppLog.info(tag, "需要读取的长度==" + length + ",已经读取的长度=" + totalRead);
			}
		} catch (java.lang.Exception e) {
			AppLog.error(tag, "readData出错~！！");
			e.printStackTrace();
			return 0;
		}
		return totalRead;

	}

}
