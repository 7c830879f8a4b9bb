package com.solrinor.util;

/**
 * The NAT detection servers that the cloud server names at login.
 */
public class NatChecker {

	public static String serverIp;
	public static int tcpPort;
	public static int serverPort;
	public static String secondaryServerIp;
	public static int secondaryServerPort;
}
