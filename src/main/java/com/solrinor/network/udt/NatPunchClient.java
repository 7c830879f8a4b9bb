/*
 * Coordinates UDP NAT traversal through a PunchCallback that does the actual socket I/O. The
 * constructor starts a SendLoop thread that resends queued packets and a ReceiveLoop thread that
 * reacts to incoming ones. Both threads read running, pendingPackets and lock from this object. A
 * packet queued with addPacket is sent up to five times, 500 ms apart, until removePacket is
 * called with the same key or its retries run out. ReceiveLoop calls removePacket when a 0x09
 * reply names the packet.
 */
package com.solrinor.network.udt;

import android.os.Handler;

import com.solrinor.log.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NatPunchClient{

	static String TAG = NatPunchClient.class.getSimpleName();
	private static final int BUFFER_SIZE = 1500;
	byte[] buffer = new byte[BUFFER_SIZE];		// 缓冲数组
	/**
	 * Keyed by umac plus a type suffix. Putting an existing key replaces the earlier packet and
	 * restarts its five retries. All access goes through lock.
	 */
	Map<String,PendingPacket> pendingPackets = new HashMap<String,PendingPacket>();
	/**
	 * Scratch list that SendLoop fills while iterating, so that exhausted entries are removed from
	 * the map only after the iteration ends.
	 */
	List<PendingPacket> expiredPackets = new ArrayList<PendingPacket>();
	boolean running = true;
	Object lock = new Object();
	private boolean started = false;
	/**
	 * Set by ReceiveLoop on the first 0x0b reply, so that later copies of that reply are ignored.
	 */
	boolean punchAckReceived = false;
	Thread sendThread = null;
	Thread receiveThread = null;
	Handler handler;
	PunchCallback callback;
	
	public NatPunchClient(Handler handler,PunchCallback callback) {
		AppLog.info(TAG, "初始化UDP_SendAudio_util!");
		this.handler = handler;
		try {
			this.callback = callback;
		} catch (Exception e) {
			e.printStackTrace();
		}
		startSendThread();
		startReceiveThread();
	}

	public void startSendThread()
	{
		if(!started)
		{
			started=true;
			try {
				sendThread = new Thread(new SendLoop(this));
				sendThread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void startReceiveThread()
	{
		if (receiveThread != null) {
			AppLog.info(TAG, "receive_thread 已经启动！");
			return;
		}
		receiveThread = new ReceiveLoop(this);
		receiveThread.start();
	}
	
	/**
	 * Clearing running ends both loops at their next check. The queue is cleared under lock before
	 * the send thread is interrupted, and the interrupt also wakes it from lock.wait().
	 */
	public void stop() {
		running = false;
		try {
			if (receiveThread != null) {
				receiveThread.interrupt();
				receiveThread.stop();
			}
		} catch (Exception e) {
		}
		try {
			if(sendThread != null){
				synchronized(lock){
					pendingPackets.clear();
				}
				sendThread.interrupt();
				sendThread.stop();
			}
		} catch (Exception e) {
		}
	}

	public void addPacket(String packetKey,UdpPacket udpPacket) {
		PendingPacket pack = new PendingPacket();
		pack.packet = udpPacket;
		pack.sendTimes = 5;
		pack.key = packetKey;
		synchronized (lock) {
			pendingPackets.put(packetKey, pack);
			// Wakes SendLoop if it is waiting on an empty queue.
			lock.notify();
		}
	}
	public void removePacket(String packetKey)
	{
		synchronized (lock) {
			pendingPackets.remove(packetKey);
		}
	}

	class PendingPacket {
		public UdpPacket packet;
		public int sendTimes;
		public String key = "";
	}
}
