/*
 * Holds one native video decoder context per instance. Every wrapper method passes the instance's
 * own key to its native counterpart, so init, decode and uninit calls from one object all use the
 * same key.
 */
package com.solrinor.mediaVideo;

import android.util.Log;

public class VideoLib {
    private String logTag = VideoLib.class.getSimpleName();
    /**
     * Math.random() is below 1, so the key ranges from 10000000 to 99999998 and always has eight
     * digits.
     */
    private int key = 10000000 + (int) (Math.random() * 89999999);

    public VideoLib() {
        Log.w(logTag, "key=" + key);
    }

    public int getKey() {
        return key;
    }

    static {
        // Loading happens once, on first use of the class, before any native method can be called.
        System.loadLibrary("vedio");
    }

    native public int InitDecoder(int pw, int ph, int key);

    public int initDecoder(int pw, int ph) {
        return InitDecoder(pw, ph, key);
    }

    native public int UninitDecoder(int key);

    public int uninitDecoder() {
        return UninitDecoder(key);
    }

    native public int DisplayYUV(byte[] inframe, byte[] y, byte[] u, byte[] v, int key);

    public int displayYUV(byte[] inframe, byte[] y, byte[] u, byte[] v) {
        return DisplayYUV(inframe, y, u, v, key);
    }

    native public int DecoderNal(byte[] in, int insize, byte[] out, int key);

    public int decodeNal(byte[] in, int insize, byte[] out) {
        return DecoderNal(in, insize, out, key);
    }

    native public int DecoderNalYUV(byte[] in, int insize, byte[] y, byte[] u,
                                    byte[] v, int key);

    public int decodeNalYUV(byte[] in, int insize, byte[] y, byte[] u,
                            byte[] v) {
        return DecoderNalYUV(in, insize, y, u, v, key);
    }
}
