/*
 * Parses one raw transport packet into a VideoPacket: a fixed header with frame index, display
 * time, timestamp, slice count and a key-frame flag, plus a payload starting at byte 25. Which
 * header layout applies is decided once per process from the user's version, through the static
 * newFormat flag. Both parse and applyFlags read that flag.
 */
package com.solrinor.mediaVideo;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.protocol.PacketReader;
import com.solrinor.util.VersionUtil;

public class VideoPacket {
    private static String logTag = "DataBean2";
    static String version = UserInfoBean.getInstance().getVersion();
    /**
     * Evaluated once when the class loads, so a version change afterwards does not switch the
     * layout.
     */
    static boolean newFormat = VersionUtil.compareVersion("1.1", version);
    
    private byte extraFlag;
    //负载
    private byte[] payload = null;
    private boolean keyFrame;
    private int layer;
    private int frameTime;//显示时间
    private long timestamp;//时间戳
    private int frameIndex;//帧序号(源包)
    private int sliceCount;//帧分片数

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /**
     * Header fields are little-endian via readShort and readInt: the length at bytes 1-2, flags at
     * 3, the frame index at 5, the display time at 9 and the timestamp at 13. The new format takes
     * the slice count from byte 4. The old format reads layer and slice count at 17 and 19. A
     * length outside 0..1500, or a buffer shorter than 25 plus the length, throws inside the try,
     * so the method logs it and returns null.
     */
    public static VideoPacket parse(byte[] data) {
        if (data == null) {
            return null;
        }
        VideoPacket parsed = null;
        try {
            short lenth = readShort(data, 1);
            if (lenth < 0 || lenth > 1500) {
                AppLog.error(logTag, "错误包的Len=====");
                throw new RuntimeException("错误包！！！！！！！");
            }
            byte flag = data[3];
            int frameIndex = readInt(data, 5);
            int showTime = readInt(data, 9);
            // readInt returns a signed int that is widened here, so a timestamp with its top bit
            // set becomes a negative long.
            long timestamp = readInt(data, 13);
            int layer = 0;
            int sliceCount = 0;
            if (newFormat) {
                layer = 0;
                // data[4] is a signed byte, so slice counts above 127 come out negative.
                sliceCount = data[4];
            } else {
                layer = PacketReader.readUInt16(data, 17);
                sliceCount = PacketReader.readUInt16(data, 19);
            }
            VideoPacket packet = new VideoPacket();
            packet.applyFlags(flag, layer);

            packet.setFrameTime(showTime);
            packet.setFrameIndex(frameIndex);
            packet.setSliceCount(sliceCount);
            packet.setTimestamp(timestamp);

            byte[] payload = new byte[lenth];
            System.arraycopy(data, 25, payload, 0, lenth);

            packet.setPayload(payload);
            parsed = packet;
        } catch (Exception e) {
            AppLog.error(logTag, "parseFromByte err-->" + e.toString());
        }
        return parsed;
    }

    public static short readShort(byte[] bs, int i) {
        // Little-endian. For example, bytes 0x34, 0x12 give 0x1234 (4660). Results at 0x8000 or
        // above are negative.
        return (short) ((bs[i] & 0xFF) | (bs[i + 1] & 0xFF) << 8);
    }

    public static int readInt(byte[] bs, int i) {
        return (bs[i] & 0xFF) | (bs[i + 1] & 0xFF) << 8
                | (bs[i + 2] & 0xFF) << 16 | (bs[i + 3] & 0xFF) << 24;
    }

    //显示时间
    public int getFrameTime() {
        return frameTime;
    }

    public void setFrameTime(int showTime) {
        this.frameTime = showTime;
    }

    //帧序号(源包)
    public int getFrameIndex() {
        return frameIndex;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    //帧分片数
    public int getSliceCount() {
        return sliceCount;
    }

    public void setSliceCount(int sliceCount) {
        this.sliceCount = sliceCount;
    }

    /**
     * Bit 0 clear marks a key frame, and a set bit leaves keyFrame unchanged rather than clearing
     * it. In the new format the layer is the flag's upper six bits. For example, flag 0x0D gives
     * layer 3 and is not a key frame.
     */
    public void applyFlags(byte flag, int layer) {
        String version = UserInfoBean.getInstance().getVersion();
        if (newFormat) {
            if ((flag & 0x1) == 0) {
                setKeyFrame(true);
            }

            setLayer((0xFF & flag) >> 2);
        } else {
            if ((flag & 0x1) == 0) {
                setKeyFrame(true);
            }

            setLayer(layer);
        }
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long ts) {
        this.timestamp = ts;
    }

    //是否I帧
    public boolean getKeyFrame() {
        return keyFrame;
    }

    public void setKeyFrame(boolean b) {
        this.keyFrame = b;
    }
}
