/*
 * Declares the native AAC init, decode and close entry points and loads their library when the
 * class loads.
 */
package com.solrinor.mediaAudio.aac;

public class DecodeAACLib {
    public native int faadInit(byte data[], int mp4esLen);

    public native int faadDecode(byte mp4es[], int mp4esLen, byte pcmData[]);

    public native int faadClose();

    static {
        System.loadLibrary("atop");
    }
}
