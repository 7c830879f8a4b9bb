/*
 * Holds one UDP datagram: the data buffer and how much of it is valid, the destination ip and port
 * used for sending, and the source ip and port that the receive path records through the
 * package-private setters.
 */
package com.solrinor.network.udt;

public class UdpPacket {
	
	private byte[] data;
	private int length;
	private String ip;
	private int port;
	private String sourceIp;
	private int sourcePort;
	
	/**
	 * Package-private, so only code in this package can record where a packet came from.
	 */
	void setSourceIp(String ip)
	{
		sourceIp=ip;
	}
	
	void setSourcePort(int port)
	{
		sourcePort = port;
	}
	
	public String getSourceIp()
	{
		return sourceIp;
	}
	
	public int getSourcePort()
	{
		return sourcePort;
	}
	
	public UdpPacket(byte[] data, int length, String ip, int port)
	{
		// The array is stored, not copied, so later writes to it change what this packet holds.
		this.data = data;
		this.length = length;
		this.ip = ip;
		this.port = port;
	}
	
	/**
	 * length is taken from the whole array, which fits packets built by PacketCodec.encodePacket.
	 * A null array throws NullPointerException here.
	 */
	public UdpPacket(byte[] data,String ip,int port){
		this.data = data;
		this.length = data.length;
		this.ip = ip;
		this.port = port;
	}
	
	/**
	 * Receive-side constructor with no destination. length starts as the buffer capacity, and
	 * ReceiveLoop reads getLength after receiveFrom to trim the body.
	 */
	public UdpPacket(byte[] data, int length){
		this.data = data;
		this.length = length;
	}
	
	public byte[] getData(){
		return data;
	}
	
	public void setData(byte[] data){
		this.data = data;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
}
