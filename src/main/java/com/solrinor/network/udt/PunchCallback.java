/*
 * Wraps a native UDT library around one UDP socket, keyed by a random instance id that is passed
 * on every native call. The constructor creates and binds the UDP socket. listen() builds a UDT
 * socket on top of it and listens, and accept() stores the connection. The send and receive
 * methods use that accepted socket, so calls must follow that order. sendTo and receiveFrom use
 * the raw UDP socket directly, and close() releases only the UDT sockets.
 */
package com.solrinor.network.udt;

import com.solrinor.log.AppLog;
import com.solrinor.network.TransferManager;

/**
 * UDT 连接管理
 * 
 */
public class PunchCallback{
	String logTag = PunchCallback.class.getSimpleName();
	UDTLibC lib = null;	
	private int instanceId = 0;			//socket序列号
	private int udpSocket;				//创建socket
	private int listenSocket;			//侦听端口
	private int acceptedSocket;
	private byte[] senderAddr = new byte[16];
	private byte[] senderPort = new byte[5];
	
	/**
	 * The id is drawn from 10000000 to 99999998 and the UDP port from 4000 to 63999.
	 */
	public PunchCallback(){
		//初始化
		instanceId = (int)(10000000+Math.random()*89999999);
		lib = new UDTLibC(); 
		udpSocket = lib.UdpCreatSocket(instanceId);
		AppLog.info(logTag, "创建Socket成功！");
		int port = (int)(Math.random()*60000)+4000;
		lib.UdpBind(udpSocket, port+"",instanceId);
	}
	

    public void listen(){
		listenSocket = lib.UdtCreatSocket(instanceId);
		
		if(-1==listenSocket){
			throw new RuntimeException("UdtCreatSocket is fail！");
		}
		// UdtBindUdp attaches the UDT socket to the UDP socket made in the constructor, so UDT
		// traffic goes through that port.
		if(-1==lib.UdtBindUdp(listenSocket, udpSocket,instanceId))	{//绑定
			throw new RuntimeException("UdtBindUdp is fail！");
		}
		//listen
		int result=lib.UdtListen(listenSocket, instanceId);

		AppLog.warn(logTag, "ListenMyPort Result=="+result);
		if(result==-1){
			throw new RuntimeException("ListenMyPort is fail！");
		}
    }
    
    public void accept(){
    	acceptedSocket = lib.UdtAccept(listenSocket, "", "",instanceId);
			
    	AppLog.info("TAG","ip="+""+",port="+"");
		if(acceptedSocket==-1){
			throw new RuntimeException("accept fail!");
		}
    }
	
	public int receiveAt(byte[] buf,int offset,int len){
		byte[] buf2 = new byte[len];
		// UdtRecv may return fewer bytes than asked, so read until len bytes have arrived.
		int total = 0;
		while (total < len) {
			// Each pass asks only for the bytes still missing, so reads never spill past len; e.g.
			// len 1000 with a first read of 600 asks for 400 next, which is copied to offset+600.
			int recvSize =lib.UdtRecv(acceptedSocket, buf2, len - total,instanceId);
			if(recvSize==-1){
				throw new RuntimeException("UDT read error! msg=="+lib.getErrorMessage(instanceId));
			}
			System.arraycopy(buf2, 0, buf,offset + total,recvSize);
			total += recvSize;
			//统计
	    	TransferManager.bytesReceived +=recvSize; 
		}
		return total;
	}
	
	public int receive(byte[] buf, int len){
		// A single read whose result can be smaller than len, unlike receiveAt.
		int recvSize=lib.UdtRecv(acceptedSocket, buf, len,instanceId);
		if(recvSize==-1){
			throw new RuntimeException("UDT read error! msg=="+lib.getErrorMessage(instanceId));
		}
		return recvSize;
	}
	
	public void send(byte[] buf, int len){
		int dataLen = lib.UdtSend(acceptedSocket, buf,len,instanceId);
		if(dataLen<0){
			throw new RuntimeException("UDT write error! msg=="+lib.getErrorMessage(instanceId));
		}
	}
	
	public void send(byte[] buf){
		send(buf, buf.length);
	}
 
    public void close(){
    	if(lib!=null){
    		lib.UdtCloseSocket(acceptedSocket,instanceId);
    		lib.UdtCloseSocket(listenSocket,instanceId);
    	}
    }
	

	public int sendTo(UdpPacket packet) {
		int len = lib.UdpSendto(udpSocket, packet.getData(), packet.getLength(), packet.getIp(), packet.getPort()+"", instanceId);
		return len;
	}
	
	 

	public void receiveFrom (UdpPacket packet){
		int receiveLength = lib.UdpRecvfrom(udpSocket, packet.getData(), packet.getLength(), senderAddr,senderPort,instanceId);
		AppLog.info(logTag, "receive len=="+receiveLength);
		packet.setLength(receiveLength);
		// The native call fills fixed 16- and 5-byte buffers with text, and trim strips their
		// padding; a port that fails to parse leaves the packet's source port as it was.
		packet.setSourceIp(new String(senderAddr).trim());
		try{
			packet.setSourcePort(Integer.parseInt(new String(senderPort).trim()));
		}catch(Exception e){}
		
	}
	
	public void setTimeout(int timeout){
		// Applies to the listening socket, not the accepted one.
		lib.setSoTimeout(listenSocket, timeout,instanceId);
	}
	

}
