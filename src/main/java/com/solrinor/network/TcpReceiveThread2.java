/*
 * Reads the TCP download stream frame by frame until the transport stops running, a read or parse
 * fails, or the last file chunk arrives. Each frame starts with an 8-byte header: a type byte, a
 * 16-bit payload length at offset 1, a 32-bit index at offset 3 and an end flag at offset 7. Type
 * 50 carries a JSON header that sets the session id and the expected file length. Type 110 carries
 * file data, passed to writeFile and reported as progress message 65 and a final message 66. Any
 * other type consumes only its single byte.
 */
package com.solrinor.network;

import android.os.Message;

import com.solrinor.log.AppLog;
import com.solrinor.protocol.PacketReader;

import org.json.JSONObject;

class TcpReceiveThread2 extends Thread
{
    final TransferManager2.TcpTransport tcpTransport;
    /**
     * Empty until a type-50 frame supplies an accepted sid; the output file name is this value
     * followed by dateTag.
     */
    String sessionId = "";//当前会话id
    String dateTag;

    TcpReceiveThread2(TransferManager2.TcpTransport tcpTransport)
    {
        this.tcpTransport = tcpTransport;
        // The playback date with hyphens removed, so "a-b-c" becomes "abc"; it forms the suffix of
        // the file name.
        dateTag = this.tcpTransport.transferManager.userInfo.getPlayBackDate().replace("-", "");
    }

    @Override
    public void run()
    {
        try
        {
            while (tcpTransport.running)
            {
                // 1500 bytes holds the 8-byte header plus the 1400-byte payload limit.
                byte[] bytes = new byte[1500];

                //读取指令标识类型
                tcpTransport.readFully(bytes, 0, 1, tcpTransport.input);
                switch (bytes[0] & 0xFF)
                {
                    case 50://解析json头
                    {
                        //读取长度
                        tcpTransport.readFully(bytes, 1, 7, tcpTransport.input);
                        int dataLength = PacketReader.readUInt16(bytes, 1);
                        // For a length outside 1..1400 the payload is not read, so its bytes stay
                        // in the stream and the next loop reads the first of them as a type byte.
                        if (dataLength > 0 && dataLength <= 1400)
                        {

                            //读取数据
                            tcpTransport.readFully(bytes, 8, dataLength, tcpTransport.input);

                            //获取json包体，文件大小，
                            JSONObject jsonObject = MessageCodec.decodeJson(bytes, 8, dataLength);
                            if (jsonObject != null)
                            {
                                // getString throws when "sid" is missing, which ends the loop
                                // through the outer catch and closes the transport.
                                String sid = jsonObject.getString("sid");
                                // A sid containing '/', '\\' or NUL is ignored, and the previous
                                // sessionId stays in use.
                                if (isPlainFileName(sid))
                                {
                                    sessionId = sid;
                                }
                                else
                                {
                                    AppLog.warn(tcpTransport.transferManager.tag,
                                            "sid不是有效的文件名，忽略本次sid");
                                }
                                try
                                {
                                    // file-length becomes the divisor for the progress percent. A
                                    // missing or non-numeric value is printed and leaves sendCount
                                    // unchanged.
                                    tcpTransport.sendCount = Integer.
                                            parseInt(jsonObject.getString("file-length"));
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                        else
                        {
                            AppLog.warn(tcpTransport.transferManager.tag,
                                    "如果包提长度小于等于零或者大于1400，不读取本次数据");
                        }
                        break;
                    }
                    case 110:
                    {
                        //继续读取剩余头部数据
                        AppLog.debug(tcpTransport.transferManager.tag, "下载文件");
                        tcpTransport.readFully(bytes, 1, 7, tcpTransport.input);

                        int dataLength = PacketReader.readUInt16(bytes, 1);
                        if (dataLength > 0 && dataLength <= 1400)
                        {
                            int fileEndFlag = bytes[7] & 0xFF;
                            // indexFlag is only logged.
                            int indexFlag = PacketReader.readUInt32(bytes, 3);

                            AppLog.debug(tcpTransport.transferManager.tag, "dataLength.length->" + dataLength);
                            AppLog.debug(tcpTransport.transferManager.tag, "indexFlag->" + indexFlag);
                            //读取视频数据
                            tcpTransport.readFully(bytes, 0, dataLength, tcpTransport.input);

                            AppLog.info(tcpTransport.transferManager.tag, "收到报警视频文件包体！！！！！！");
                            tcpTransport.transferManager.writeFile(sessionId + dateTag + ".temp", bytes, dataLength, fileEndFlag);
                            tcpTransport.recvCount += dataLength;

                            //进度增加超过1%再刷新progress
                            tcpTransport.frameRate = tcpTransport.recvCount * 100 / tcpTransport.sendCount;

                            // bufferSize holds the last reported percent, and a report needs a
                            // rise of at least 2. A move from 28 to 30 posts a message, but a move
                            // from 29 to 30 does not.
                            if (tcpTransport.frameRate - tcpTransport.bufferSize > 1)
                            {
                                tcpTransport.bufferSize = tcpTransport.frameRate;
                                Message message = tcpTransport.transferManager.handler.obtainMessage();
                                message.what = 65;
                                message.arg1 = tcpTransport.bufferSize;
                                message.arg2 = tcpTransport.transferManager.transferMode;
                                tcpTransport.transferManager.handler.sendMessage(message);
                                AppLog.debug(tcpTransport.transferManager.tag, "lastProgress->" + tcpTransport.bufferSize);
                            }
                            AppLog.debug(tcpTransport.transferManager.tag,
                                    "sumLength->" + tcpTransport.sendCount);
                            AppLog.debug(tcpTransport.transferManager.tag,
                                    "currentLength->" + tcpTransport.recvCount);

                            // Any nonzero end flag marks the last chunk. Message 66 then names the
                            // file base name, and the thread returns without reading further.
                            if (fileEndFlag == 0)
                            {
                                AppLog.debug(tcpTransport.transferManager.tag, "写视频数据");
                            }
                            else
                            {

                                AppLog.debug(tcpTransport.transferManager.tag, "写视频数据完成");

                                Message message = tcpTransport.transferManager.handler.obtainMessage();
                                message.what = 66;
                                message.arg2 = tcpTransport.transferManager.transferMode;
                                message.obj = sessionId + dateTag;
                                tcpTransport.transferManager.handler.sendMessage(message);

                                return;

                            }
                        }
                        else
                        {
                            AppLog.warn(tcpTransport.transferManager.tag,
                                    "如果包提长度小于等于零或者大于1400，不读取本次数据");
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Exception e)
        {
            // A read or parse failure closes the transport and ends the thread; this path sends no
            // message to the handler.
            e.printStackTrace();
            tcpTransport.close();
            AppLog.error(tcpTransport.transferManager.tag, "TCP接受数据异常了！！！！！！");
        }
    }

    /**
     * True only for a non-null name with no '/', '\\' or NUL character.
     */
    private static boolean isPlainFileName(String name)
    {
        return name != null && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.indexOf('\0') < 0;
    }
}
