/*
 * Holds server and device connection details (relay, link, outer and inner device addresses, TCP
 * and UDP ports, penetration and two detection endpoints) plus status values, in one shared
 * instance. getInstance creates that instance on first call and returns the same object
 * afterwards. setServerInfoBean can swap in any other object, after which getInstance returns that
 * one instead. Apart from getKeyValue, every accessor plainly reads or writes its field with no
 * checks.
 */
package com.solrinor.bean;

import java.io.Serializable;

/**
 * 
 * 服务端的信息
 */
public class ServerInfoBean implements Serializable{

	/**
	 * Declared explicitly so Java serialization does not compute a version from the class shape;
	 * being static, it is not written with an instance.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Shared instance behind getInstance, null until getInstance or setServerInfoBean assigns it;
	 * being static, it is not part of an instance's serialized state.
	 */
	private static ServerInfoBean serverInfoBean;
    
    private String tranIP;
    
    //服务器上传递视频的时长
    private int transVideoLong;
    
    private int tranPortTcp;
    private int tranPortUdp;
	/**语音发起地址*/
	private String linkIP;
    //暴露外网的IP端口
    private String devOuter;
  
    //设备的内网IP[wifi状态下]
    private String devInner;
    private int devPortTcp;
    private int devPortUdp;
    
    //服务器状态
    private int status;
    
    //连接端口填写的端口
    private int linkPort;
    
    //第一次TCP连接不上，返回给第二次TCP的IP
    private String devConholeser;

    
    /**
     * Returns 0 when dowhat was never set, since int fields default to 0.
     */
    public int getDowhat() {
		return dowhat;
	}

	public void setDowhat(int dowhat) {
		this.dowhat = dowhat;
	}

	//添加设备的时候进行的那个操作。
    private int dowhat;
	/**
	 * Never returns null: a missing keyValue is replaced by an empty string and stored, so after
	 * the first call the field itself holds that value. Example: a fresh instance returns an empty
	 * string, and after setKeyValue(null) the next call stores and returns an empty string again.
	 */
	public String getKeyValue() {
    	if(keyValue == null){
    		keyValue = "";
    	}
		 
		return keyValue;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}



	/**
	 * Backing field for getKeyValue; read it through that getter to get the null handling.
	 */
	private String keyValue;
    
    private String videoStatus;
    
	public String getVideoStatus() {
		return videoStatus;
	}

	public void setVideoStatus(String videoStatus) {
		this.videoStatus = videoStatus;
	}



	public int getTransVideoLong() {
		return transVideoLong;
	}

	public void setTransVideoLong(int transVideoLong) {
		this.transVideoLong = transVideoLong;
	}



	public String getDevConholeser() {
		return devConholeser;
	}

	public void setDevConholeser(String devConholeser) {
		this.devConholeser = devConholeser;
	}

	/**
	 * Lazily creates the shared instance and hands back the same object on every later call, until
	 * setServerInfoBean replaces it.
	 */
	public static ServerInfoBean getInstance(){
    	if(serverInfoBean == null){
    		serverInfoBean = new ServerInfoBean();
    	}
    	
    	return serverInfoBean;
    }
    


	/**
	 * Replaces the shared instance outright; passing null makes the next getInstance build a new,
	 * empty object, so earlier values are no longer seen through getInstance.
	 */
	public static void setServerInfoBean(ServerInfoBean serverInfoBean1) {
		serverInfoBean = serverInfoBean1;
	}

	/**
	 * A separate address and port set from tranIP, tranPortTcp and tranPortUdp; no code here
	 * copies one set into the other.
	 */
	private String defTranIP;
    private int defTranPortTcp;
    private int defTranPortUdp;

    //穿透端口
    private int penetratePort;
    private String penetrateIP;

    //第一次探测端口
    private String firstDetectionIP;
    /**
     * Each detection entry is an address with its own TCP and UDP port, kept as independent
     * fields.
     */
    private int firstDetectionPortTcp;
    private int firstDetectionPortUdp;

    //第二次探测端口
    private String secondDetectionIP;
    private int secondDetectionPortTcp;
    private int secondDetectionPortUdp;

	public String getDefTranIP() {
		return this.defTranIP;
	}

	public void setDefTranIP(String defTranIP){
		this.defTranIP = defTranIP;
	}

	public int getDefTranPortTcp() {
		return defTranPortTcp;
	}

	public void setDefTranPortTcp(int defTranPortTcp) {
		this.defTranPortTcp = defTranPortTcp;
	}

	public int getDefTranPortUdp() {
		return defTranPortUdp;
	}

	public void setDefTranPortUdp(int defTranPortUdp) {
		this.defTranPortUdp = defTranPortUdp;
	}

	public String getPenetrateIP() {
		return penetrateIP;
	}

	public void setPenetrateIP(String penetrateIP) {
		this.penetrateIP = penetrateIP;
	}

	public int getPenetratePort() {
		return penetratePort;
	}

	public void setPenetratePort(int penetratePort) {
		this.penetratePort = penetratePort;

	}

	public String getFirstDetectionIP() {
		return firstDetectionIP;
	}

	public void setFirstDetectionIP(String firstDetectionIP) {
		this.firstDetectionIP = firstDetectionIP;
	}

	public int getFirstDetectionPortTcp() {
		return firstDetectionPortTcp;
	}

	public void setFirstDetectionPortTcp(int firstDetectionPortTcp) {
		this.firstDetectionPortTcp = firstDetectionPortTcp;
	}

	public int getFirstDetectionPortUdp() {
		return firstDetectionPortUdp;
	}

	public void setFirstDetectionPortUdp(int firstDetectionPortUdp) {
		this.firstDetectionPortUdp = firstDetectionPortUdp;
	}

	public String getSecondDetectionIP() {
		return secondDetectionIP;
	}

	public void setSecondDetectionIP(String secondDetectionIP) {
		this.secondDetectionIP = secondDetectionIP;
	}

	public int getSecondDetectionPortTcp() {
		return secondDetectionPortTcp;
	}

	public void setSecondDetectionPortTcp(int secondDetectionPortTcp) {
		this.secondDetectionPortTcp = secondDetectionPortTcp;
	}

	public int getSecondDetectionPortUdp() {
		return secondDetectionPortUdp;
	}

	public void setSecondDetectionPortUdp(int secondDetectionPortUdp) {
		this.secondDetectionPortUdp = secondDetectionPortUdp;
	}

	public String getLinkIP() {
		return linkIP;
	}

	public void setLinkIP(String linkIP) {
		this.linkIP = linkIP;
	}

	public String getTranIP() {
		return tranIP;
	}

	public void setTranIP(String tranIP) {
		this.tranIP = tranIP;
	}

	public int getTranPortTcp() {
		return tranPortTcp;
	}

	public void setTranPortTcp(int tranPortTcp) {
		this.tranPortTcp = tranPortTcp;
	}

	public int getTranPortUdp() {
		return tranPortUdp;
	}

	public void setTranPortUdp(int tranPortUdp) {
		this.tranPortUdp = tranPortUdp;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDevOuter() {
		return devOuter;
	}

	public void setDevOuter(String devOuter) {
		this.devOuter = devOuter;
	}

	public String getDevInner() {
		return devInner;
	}

	public void setDevInner(String devInner) {
		this.devInner = devInner;
	}

	public int getDevPortUdp() {
		return devPortUdp;
	}

	public void setDevPortUdp(int devPortUdp) {
		this.devPortUdp = devPortUdp;
	}

	public int getDevPortTcp() {
		return devPortTcp;
	}

	public void setDevPortTcp(int devPortTcp) {
		this.devPortTcp = devPortTcp;
	}

	public int getLinkPort() {
		return linkPort;
	}

	public void setLinkPort(int linkPort) {
		this.linkPort = linkPort;
	}
}
