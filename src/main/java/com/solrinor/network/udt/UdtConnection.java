/*
 * Routes outgoing packets for a hole-punching session. With connecting set, the packet goes to a
 * NatPunchClient built here around the same PunchCallback; otherwise it is sent at once as a raw
 * UDP datagram. close() stops the punch client and then releases the UDT sockets, while
 * stopPunch() stops only the client.
 */
package com.solrinor.network.udt;

import android.os.Handler;

import com.solrinor.log.AppLog;

/**
 * UDT 连接管理
 * 
 */
public class UdtConnection{
	private String logTag = UdtConnection.class.getSimpleName();
	PunchCallback udtSocket = null;
	byte[] buffer = new byte[1500];
	NatPunchClient connector; 
	Handler handler = null;
	
	public UdtConnection(Handler handler,PunchCallback udtSocket){
		AppLog.info(logTag, "初始化UDT_NatPenetrate!");
		 
		this.udtSocket = udtSocket;
		this.handler = handler;
		this.connector = new NatPunchClient(handler,udtSocket);
		
	}
	

	
	public void send(UdpPacket p){
		send(null,p,false);
	}
	
	public void send(String destinationId,UdpPacket p,boolean connecting){//connecting 为true 表示客户请求发起打洞
		if(connecting){//后需接受回复
			connector.addPacket(destinationId,p);
		}else{
			try {
				// Send failures are printed and swallowed, so callers get no error.
				udtSocket.sendTo(p);
			} catch (Exception e) {  
				e.printStackTrace();
			} 
		}
	}

	
	//关闭打洞连接
	public void close(){
		try{
			if(connector!=null){
				connector.stop();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		if (udtSocket != null) {
			AppLog.error(logTag, "UDPServer已关闭=======================================================");
			//释放端口
			udtSocket.close();
		}
	}
	
	//关闭打洞连接
	public void stopPunch(){
		if(connector!=null){
			connector.stop(); 
		}
	}
	
	
	
}
