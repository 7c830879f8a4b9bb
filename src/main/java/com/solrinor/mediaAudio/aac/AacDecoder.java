/*
 * Wraps the native AAC decoder as a two-phase object: the first decode call only initializes the
 * native decoder from that buffer, and every later call decodes into the caller's PCM buffer until
 * close.
 */
package com.solrinor.mediaAudio.aac;

import android.util.Log;

public class AacDecoder {
    private String logTag = AacDecoder.class.getSimpleName();
    private boolean initialized = false;
    DecodeAACLib decoder = new DecodeAACLib();

    public int decode(byte[] data, int len, byte[] pcmData) {
        int ret;
        if (!initialized) {
            decoder.faadInit(data, len);
            initialized = true;
            // -1 means the first buffer went to setup and produced no PCM.
            ret = -1;
            Log.i(logTag, "faad initial succ!!!");
        } else {
            ret = decoder.faadDecode(data, len, pcmData);
            Log.i(logTag, "faad decode succ! Return the pcmData of length is :" + ret);
        }
        return ret;
    }

    public void close() {
        if (decoder != null) {
            decoder.faadClose();
        }
    }
}
