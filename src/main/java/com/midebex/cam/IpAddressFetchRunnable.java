/*
 * Fetches a plain-text document over HTTP on a background thread, decodes it as GBK into
 * MainActivity.pendingMessage and signals MainHandler with message 5 on success or 6 on any
 * exception. MainHandler handles both codes the same way, so startup goes on whether or not the
 * fetch worked.
 */
package com.midebex.cam;

import java.io.BufferedInputStream;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

import com.solrinor.log.AppLog;

class IpAddressFetchRunnable implements Runnable {
    final MainActivity activity;

    IpAddressFetchRunnable(MainActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        try {
            BufferedInputStream stream = new BufferedInputStream(new URL("http://www.ip-lookup.example/ip.txt").openConnection
                 ().getInputStream());
            // 100 is only the starting capacity; the buffer grows as bytes are appended one at a
            // time until read returns -1 at end of stream.
            ByteArrayBuffer buffer = new ByteArrayBuffer(100);
            while(true) {
                int read = stream.read();
                if(read == -1) {
                    break;
                }

                buffer.append(((byte)read));
            }

            this.activity.pendingMessage = new String(buffer.toByteArray(), "GBK");
            AppLog.info("网络读出的文字--->", this.activity.pendingMessage);
            this.activity.handler.sendEmptyMessage(5);
        }
        catch(Exception e) {
            e.printStackTrace();
            this.activity.handler.sendEmptyMessage(6);
        }
    }
}
