/*
 * Reads the UDT download stream with the same 8-byte framing as the TCP receiver: a type byte, a
 * 16-bit length at offset 1 and an end flag at offset 7. Type 50 JSON frames set the session id.
 * Type 110 frames carry file data, written through writeFile and reported to the given handler as
 * progress message 65 and, on the last chunk, message 66. Any exception closes the transport and
 * posts link_timeout to that same handler.
 */
package com.solrinor.network;

import android.os.Handler;
import android.os.Message;

import com.midebex.cam.R;
import com.solrinor.log.AppLog;
import com.solrinor.protocol.PacketReader;

import org.json.JSONObject;

class UdtReceiveThread extends Thread
{
    final TransferManager2.UdtTransport udtTransport;
    /**
     * Progress, completion and failure messages all go to this handler.
     */
    private final Handler handler;
    String sessionId = "";//当前会话id
    String dateTag;

    UdtReceiveThread(TransferManager2.UdtTransport udtTransport, Handler handler)
    {
        this.udtTransport = udtTransport;
        this.handler = handler;
        // Same date tag as the TCP receiver: the playback date with hyphens removed.
        dateTag = this.udtTransport.transferManager.userInfo.getPlayBackDate().replace("-", "");
    }

    @Override
    public void run()
    {
        try
        {
            byte[] bytes;
            while (udtTransport.running) {
                bytes = new byte[1500];
                udtTransport.udtSocket.receiveAt(bytes, 0, 1);
                switch (bytes[0] & 0xff) {
                    case 50: {
                        udtTransport.udtSocket.receiveAt(bytes, 1, 7);
                        int dataLength = PacketReader.readUInt16(bytes, 1);
                        AppLog.info(udtTransport.transferManager.tag, "读取包头成功！dataLength=" + dataLength);
                        // A length outside 1..1400 leaves the payload unread, and 8 + 1400 fits
                        // inside the 1500-byte buffer.
                        if (dataLength > 0 && dataLength <= 1400) {
                            udtTransport.udtSocket.receiveAt(bytes, 8, dataLength);
                            JSONObject jsonObject = MessageCodec.decodeJson(bytes, 8, dataLength);
                            if (jsonObject != null) {
                                // A missing sid throws, which ends the thread through the catch
                                // below; that path also reports link_timeout.
                                String sid = jsonObject.getString("sid");
                                // A name containing '/', '\\' or NUL is rejected, and the earlier
                                // sessionId is kept.
                                if (isPlainFileName(sid)) {
                                    sessionId = sid;
                                } else {
                                    AppLog.warn(udtTransport.transferManager.tag, "sid不是有效的文件名，忽略本次sid");
                                }
                            }else{
                                AppLog.warn(udtTransport.transferManager.tag, "解析从来jsonObject为空！");
                            }
                        } else {
                            AppLog.warn(udtTransport.transferManager.tag,
                                    "如果包提长度小于等于零或者大于1400，不读取本次数据");
                        }
                        break;
                    }
                    case 110: {
                        //继续读取剩余头部数据
                        udtTransport.udtSocket.receiveAt(bytes, 1, 7);

                        int dataLength = PacketReader.readUInt16(bytes, 1);
                        if (dataLength > 0 && dataLength <= 1400) {
                            int fileEndFlag = bytes[7] & 0xFF;
                            //读取视频数据
                            udtTransport.udtSocket.receiveAt(bytes, 8, dataLength);
                            udtTransport.transferManager.writeFile(sessionId + dateTag + ".temp", bytes, dataLength, fileEndFlag);
                            AppLog.info(udtTransport.transferManager.tag, "收到报警视频文件包体！！！！！！");

                            udtTransport.recvCount += dataLength;

                            // Percent received: with recvCount 45000 and sendCount 90000 this
                            // gives 50.
                            udtTransport.frameRate = udtTransport.recvCount * 100 / udtTransport.sendCount;

                            // A new report needs a rise of at least 2 points over the last
                            // reported bufferSize, so small steps post no message.
                            if (udtTransport.frameRate - udtTransport.bufferSize > 1) {
                                udtTransport.bufferSize = udtTransport.frameRate;
                                Message message = handler.obtainMessage();
                                message.what = 65;
                                message.arg1 = udtTransport.bufferSize;
                                message.arg2 = udtTransport.transferManager.transferMode;
                                handler.sendMessage(message);
                                AppLog.debug(udtTransport.transferManager.tag, "lastProgress->" + udtTransport.bufferSize);
                            }
                            if (fileEndFlag == 0) {
                                AppLog.debug(udtTransport.transferManager.tag, "写视频数据");
                            } else {
                                AppLog.debug(udtTransport.transferManager.tag, "写视频数据完成");

                                Message message = handler.obtainMessage();
                                message.what = 66;
                                message.arg2 = udtTransport.transferManager.transferMode;
                                message.obj = sessionId + dateTag;
                                handler.sendMessage(message);
                                return;
                            }
                        } else {
                            AppLog.warn(udtTransport.transferManager.tag, "如果包提长度小于等于零或者大于1400，不读取本次数据");
                        }
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            AppLog.error(udtTransport.transferManager.tag, e.toString());
            e.printStackTrace();
            udtTransport.close();

            AppLog.error(udtTransport.transferManager.tag, "UDT接受数据异常了！！！！！！");

            // The failure is posted as link_timeout with arg1 set to -10 on the same handler used
            // for progress.
            Message msg = handler.obtainMessage();
            msg.what = R.id.link_timeout;
            msg.arg1 = -10;
            handler.sendMessage(msg);
        }
    }

    /**
     * Accepts only non-null names free of '/', '\\' and NUL.
     */
    private static boolean isPlainFileName(String name)
    {
        return name != null && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.indexOf('\0') < 0;
    }
}
