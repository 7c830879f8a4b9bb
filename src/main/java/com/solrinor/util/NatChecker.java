/*
 * Gathers network facts for the server: the phone's IPv4 address and whether a TCP connection to
 * the configured server succeeds. All state is static and unsynchronized. checkTcpConnectivity
 * keeps the socket it opens until closeSocket or the next check closes it.
 */
package com.solrinor.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Collections;

/**
 * The NAT detection servers that the cloud server names at login, and the phone-side network
 * checks whose results current.do receives (type = NAT type, status = TCP reachability, inner =
 * local address).
 */
public class NatChecker {

	/** NAT type not determined: the detection servers' UDP protocol is not known. */
	public static final int NAT_UNKNOWN = 0;
	/**
	 * These TCP status values are what checkTcpConnectivity returns.
	 */
	public static final int TCP_UNREACHABLE = 0;
	public static final int TCP_REACHABLE = 1;
	private static final int TCP_TIMEOUT = 3000;

	/**
	 * checkTcpConnectivity reads only serverIp and tcpPort; the other fields are just held for
	 * callers.
	 */
	public static String serverIp;
	public static int tcpPort;
	public static int serverPort;
	public static String secondaryServerIp;
	public static int secondaryServerPort;

	/** The connection checkTcpConnectivity opened; closeSocket() closes it. */
	private static Socket tcpSocket;

	/** The phone's own IPv4 address: the Wi-Fi address, else the first non-loopback one; "" if none. */
	public static String getLocalIp(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// A missing WifiManager, or a Wi-Fi address of 0 (not connected), falls through to the
			// interface scan.
			int ip = wifi == null ? 0 : wifi.getConnectionInfo().getIpAddress();
			if (ip != 0) {
				// WifiInfo gives the address with its first octet in the low byte. For example,
				// 0x0101A8C0 yields 192.168.1.1. The & 0xff after each shift also removes sign
				// extension when the top byte is 128 or more.
				return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
			}
		} catch (Exception e) {
			// No Wi-Fi service or no permission: fall back to the interfaces.
		}
		try {
			// The first non-loopback IPv4 address in enumeration order wins, from whichever
			// interface that happens to be.
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// No interfaces readable.
		}
		return "";
	}

	/**
	 * The UDP NAT type. The detection servers' protocol cannot be recovered from this app, so no
	 * probe is sent and the type is reported as NAT_UNKNOWN.
	 */
	public static int checkNatType(Context context) {
		return NAT_UNKNOWN;
	}

	/** Whether the first detection server's TCP port accepts a connection. */
	public static int checkTcpConnectivity() {
		// The previous socket is closed first, so at most one is ever held.
		closeSocket();
		// Missing settings count as unreachable without any network access.
		if (serverIp == null || serverIp.equals("") || tcpPort <= 0) {
			return TCP_UNREACHABLE;
		}
		try {
			tcpSocket = new Socket();
			// A connect that does not finish within 3000 ms throws and is reported as unreachable.
			tcpSocket.connect(new InetSocketAddress(serverIp, tcpPort), TCP_TIMEOUT);
			return TCP_REACHABLE;
		} catch (Exception e) {
			// On failure tcpSocket still holds the unconnected socket, and closeSocket closes it
			// later.
			return TCP_UNREACHABLE;
		}
	}

	public static void closeSocket() {
		if (tcpSocket != null) {
			try {
				tcpSocket.close();
			} catch (Exception e) {
				// Closing is best effort.
			}
			// Clearing the field makes repeated closeSocket calls do nothing.
			tcpSocket = null;
		}
	}
}
