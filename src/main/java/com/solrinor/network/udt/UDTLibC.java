/*
 * JNI bindings to the native "udt" library, loaded once when the class is initialised. The methods
 * cover UDT sockets (create, bind to a UDP socket, listen, accept, connect, send, receive, close)
 * and plain UDP sockets (create, bind, sendto, recvfrom, timeout, close). Every call is addressed
 * by the integer socket id that a create call returned.
 */
package com.solrinor.network.udt;

class UDTLibC {

	static{		                               
			// If the library cannot be loaded, loadLibrary throws UnsatisfiedLinkError and class
			// initialisation fails, so every later use of this class fails as well.
			System.loadLibrary("udt");		
	}

	public UDTLibC() {
	}
	
	public native int UdtBindUdp(int socket, int udpSocketId, int port);
	
	public native int UdtCreatSocket(int af);
	
	public native int UdtListen(int socket, int queue);
	
	public native int UdtAccept(int socket,String ip,String port,int buffsize);

	public native int UdtSend(int socket, byte[] data, int len, int timeout);

	public native int UdtRecv(int socket, byte[] data, int len, int timeout);

	public native int UdtConnect(int socket, String ip, String port, int buffsize);

	public native void UdtCloseSocket(int socket, int sendforce);
	
	public native int UdpCreatSocket(int reuse);
	
	public native int UdpBind(int socket,String ip,int port);

	public native int UdpRecvfrom(int socket,byte[] buffer,int size,byte[] ip,byte[] port,int v);		
	
	public native int UdpSendto(int socket, byte[] dataByte, int length, String remoteIP, String remotePort, int v);
	
	public native String getErrorMessage(int ErrorCode);
	
	public native void setSoTimeout(int socketId,int time,int r);
	
	public native void UdpCloseSocket(int socketId,int r);
}
