/*
 * Keeps user state in one shared instance: account phone number and password, Wi-Fi details, NAT
 * and TCP types, server addresses, device, notice, alarm and bound-user lists, video parameters
 * and several flags. getInstance builds it lazily through the private constructor, which also
 * creates the lock-error map; setInfoBean and setUserInfoBean both replace the shared object, and
 * getInfoBean returns it without creating one. getPhoneNumber and getUMac consult the AppConfig
 * login and guest flags and substitute a fixed number unless logged in and not a guest. Other
 * accessors read or write fields directly.
 */
package com.solrinor.bean;

import com.solrinor.util.AppConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoBean implements Serializable {

		private static final long serialVersionUID = 1L;
		private static final String TAG=UserInfoBean.class.getSimpleName();
	    private String nickName;
	    //电话号码
	    private String phoneNumber;

	    
	    private List<NoticeBean> noticeBeanList;
	    
	    private List<SecurityQuestion> securityQuestionBeanList;
	    
	    
	    //密码
	    private String userPass;
	    //网络类型
	    private String netType;
	    //网络密码
	    private String netPassWord;
	    //网络名称
	    private String netName;
	    
	    //超级管理员的电话号码。
	    private String adminPhoneNumber;

	    //NAT类型
        private int natType;
        private int tcpType;
	    
	    private String macAddress;
	    
	    //当前设备所处wifi状态下的wifi名称。
	    private String currentWifiName;
	    
	    //服务器中的信息。
	    private String ZZ_server_ip = "";
	    /**
	     * Together with ZZ_server_ip these start as an empty string and 0 rather than null, so the
	     * getters return those values before any setter runs.
	     */
	    private int ZZ_server_tcp_port = 0;
	    private int ZZ_server_udp_port = 0;
	    
	    //存放手机的密码错误密码的次数
	    private Map<String, Integer> lockErrorCountMap;
	    
	    public VerifyJsonBean getVerify() {
			return verify;
		}

		public void setVerify(VerifyJsonBean verify) {
			this.verify = verify;
		}

		public List<SecurityQuestion> getSecurityQuestionBeanList() {
			return securityQuestionBeanList;
		}

		public void setSecurityQuestionBeanList(
				List<SecurityQuestion> securityQuestionBeanList) {
			this.securityQuestionBeanList = securityQuestionBeanList;
		}

		public List<NoticeBean> getNoticeBeanList() {
			return noticeBeanList;
		}

		public void setNoticeBeanList(List<NoticeBean> noticeBeanList) {
			this.noticeBeanList = noticeBeanList;
		}

		private VerifyJsonBean verify;
	    
	    public String getDevName() {
			return devName;
		}

		public void setDevName(String devName) {
			this.devName = devName;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getVideoStatus() {
			return videoStatus;
		}

		public void setVideoStatus(String videoStatus) {
			this.videoStatus = videoStatus;
		}

		public String getPlayBackDate() {
			return playBackDate;
		}

		public void setPlayBackDate(String playBackDate) {
			this.playBackDate = playBackDate;
		}

		//保存设备的名称。
	    private String devName;
	    //保存的密钥信息
	    private String key;
	    
	    private String videoStatus;
	    //保存回放日期。
	    private String playBackDate;
	    
	    public String getZZ_server_ip() {
			return ZZ_server_ip;
		}

		public void setZZ_server_ip(String zZ_server_ip) {
			ZZ_server_ip = zZ_server_ip;
		}

		public int getZZ_server_tcp_port() {
			return ZZ_server_tcp_port;
		}

		public void setZZ_server_tcp_port(int zZ_server_tcp_port) {
			ZZ_server_tcp_port = zZ_server_tcp_port;
		}

		public int getZZ_server_udp_port() {
			return ZZ_server_udp_port;
		}

		public void setZZ_server_udp_port(int zZ_server_udp_port) {
			ZZ_server_udp_port = zZ_server_udp_port;
		}

		/**
		 * Shared instance; being static, it is not written when an instance is serialized, and it
		 * stays null until getInstance, setInfoBean or setUserInfoBean assigns it.
		 */
		private static UserInfoBean infoBean;

		/**
		 * Unlike getInstance, returns null if nothing has been created or set yet.
		 */
		public static UserInfoBean getInfoBean() {
			return infoBean;
		}

		/**
		 * Same effect as setUserInfoBean: both overwrite the one static reference.
		 */
		public static void setInfoBean(UserInfoBean infoBean1) {
			infoBean = infoBean1;
		}
	    
	    /**
	     * CL server address and TCP port start as an empty string and 0.
	     */
	    private String CL_server_ip = "";
	    private int CL_server_tcp_port = 0;
	    
	    public String getCL_server_ip() {
			return CL_server_ip;
		}

		public void setCL_server_ip(String cL_server_ip) {
			CL_server_ip = cL_server_ip;
		}

		public int getCL_server_tcp_port() {
			return CL_server_tcp_port;
		}

		public void setCL_server_tcp_port(int cL_server_tcp_port) {
			CL_server_tcp_port = cL_server_tcp_port;
		}

		//绑定的用户信息
	    private List<BindUserInfoBean> userInfoBeanList;
	    
	    public List<BindUserInfoBean> getUserInfoBeanList() {
			return userInfoBeanList;
		}

		public void setUserInfoBeanList(List<BindUserInfoBean> userInfoBeanList) {
			this.userInfoBeanList = userInfoBeanList;
		}

		/**
		 * Returns the live HashMap built in the constructor; with no setter, callers change counts
		 * by putting into this map, keyed by string with an Integer count.
		 */
		public Map<String, Integer> getLockErrorCountMap() {
			return lockErrorCountMap;
		}

		/**
		 * Private, so instances come only from getInstance or deserialization; it creates the
		 * lock-error map so getLockErrorCountMap returns a map for instances built here.
		 */
		private UserInfoBean(){
	    	lockErrorCountMap 	= new HashMap<String, Integer>();
	    }

		public static long getSerialversionuid() {
			return serialVersionUID;
		}

		public String getCurrentWifiName() {
			return currentWifiName;
		}

		public void setCurrentWifiName(String currentWifiName) {
			this.currentWifiName = currentWifiName;
		}

		/**
		 * Builds the phone part and macAddress joined by a comma, using the stored phoneNumber
		 * only when AppConfig.isLogin is true and AppConfig.isGuestMode is false; otherwise the
		 * fixed number takes the phone part. Example: phoneNumber "p1" and macAddress "m1", logged
		 * in and not guest, give "p1,m1"; as guest the result is the fixed number followed by
		 * ",m1". A null macAddress appears as the text "null".
		 */
		public String getUMac() {
			if(AppConfig.isLogin && !AppConfig.isGuestMode ){
				return phoneNumber+","+macAddress;
			}
	    	return "13800138000"+","+macAddress;
	    }
	    
	    public int getTcpType() {
			return tcpType;
		}

		public void setTcpType(int tcpType) {
			this.tcpType = tcpType;
		}

		public int getNatType() {
			return natType;
		}

		public void setNatType(int natType) {
			this.natType = natType;
		}



		//视频通道。
	    private List<DeviceInfoBean> demoVideoInfoBeanList;

		public List<DeviceInfoBean> getDemoVideoInfoBeanList() {
			return demoVideoInfoBeanList;
		}

		public void setDemoVideoInfoBeanList(
				List<DeviceInfoBean> demoVideoInfoBeanList) {
			this.demoVideoInfoBeanList = demoVideoInfoBeanList;
		}

		/**
		 * deviceInfoBeanList and demoVideoInfoBeanList are separate lists; setting one does not
		 * affect the other.
		 */
		private List<DeviceInfoBean> deviceInfoBeanList;

		public List<DeviceInfoBean> getDeviceInfoBeanList() {
			return deviceInfoBeanList;
		}

		public void setDeviceInfoBeanList(List<DeviceInfoBean> deviceInfoBeanList) {
			this.deviceInfoBeanList = deviceInfoBeanList;
		}

		public String getMacAddress() {
			return macAddress;
		}

		public void setMacAddress(String macAddress) {
			this.macAddress = macAddress;
		}

	    private String version;
	    
	    public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}
		
		/**
		 * Lazily creates the shared instance and returns the same object afterwards, until
		 * setInfoBean or setUserInfoBean replaces it; after a null is set, the next call builds a
		 * new instance with an empty lock-error map.
		 */
		public static UserInfoBean getInstance(){
	    	if(infoBean == null){
	    		infoBean = new UserInfoBean();
	    	}
	    	
	    	return infoBean;
	    }

		public static void setUserInfoBean(UserInfoBean infoBean1) {
			infoBean = infoBean1;
		}

		public String getNetName() {
			return netName;
		}

		public void setNetName(String netName) {
			this.netName = netName;
		}

		public String getNetPassWord() {
			return netPassWord;
		}

		public void setNetPassWord(String netPassWord) {
			this.netPassWord = netPassWord;
		}

		public String getNetType() {
			return netType;
		}

		public void setNetType(String netType) {
			this.netType = netType;
		}

	    /**
	     * Returns the stored number only when logged in and not a guest; otherwise it returns the
	     * same fixed number getUMac uses, so every such session sees one shared value.
	     */
	    public String getPhoneNumber() {
	        if(AppConfig.isLogin && !AppConfig.isGuestMode){
	   		 	return phoneNumber;
	        }else{
		   		   return "13800138000";
		    }
	       
	    }
		/**
		 * Returns the raw phoneNumber without the login and guest check of getPhoneNumber, so it
		 * may be null or differ from getPhoneNumber.
		 */
		public String getUserID() {
	        return phoneNumber;
	    }

	    public void setUserPass(String userPass) {
	        this.userPass = userPass;
	    }

	    public String getUserPass() {
	        return userPass;
	    }

	    public String getAdminPhoneNumber() {
	        return adminPhoneNumber;
	    }

	    public void setPhoneNumber(String phoneNumber) {
	        this.phoneNumber = phoneNumber;
	    }

	    /**
	     * Writes adminPhoneNumber, which getAdminPhoneNumber reads back.
	     */
	    public void setAmdinPhoneNumber(String amdinPhoneNumber) {
	        this.adminPhoneNumber = amdinPhoneNumber;
	    }

	    public String getProvingNumber() {
			return provingNumber;
		}

		public void setProvingNumber(String provingNumber) {
			this.provingNumber = provingNumber;
		}

		//验证码
	    private String provingNumber;

	    public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		//和小助手的设备Id进行绑定
		private String devSid;

		public String getDevSid() {
			return devSid;
		}

		public void setDevSid(String devSid) {
			this.devSid = devSid;
		}

	    private int adminStatus;
		public int getAdminStatus() {
			return adminStatus;
		}

		public void setAdminStatus(int adminStatus) {
			this.adminStatus = adminStatus;
		}

		/**
		 * sps and pps are stored and returned as the same array objects, so changes made through a
		 * returned array show up here.
		 */
		private byte[] sps;
		 
		 private byte[] pps;
		 
		 public byte[] getPps() {
			return pps;
		}

		public void setPps(byte[] pps) {
			this.pps = pps;
		}

		public byte[] getSps() {
			return sps;
		}

		public void setSps(byte[] sps) {
			this.sps = sps;
		}

		private int videoWidth;
		 
		 public int getVideoWidth() {
			return videoWidth;
		}

		public void setVideoWidth(int videoWidth) {
			this.videoWidth = videoWidth;
		}

		public int getVideoHeight() {
			return videoHeight;
		}

		public void setVideoHeight(int videoHeight) {
			this.videoHeight = videoHeight;
		}

		public int getFrame() {
			return frame;
		}

		public void setFrame(int frame) {
			this.frame = frame;
		}

		private int videoHeight;
		 
		 private int frame;

		 //判断服务器的信息是否检测完毕
		 private boolean isNetCheckFinish;

		public boolean isNetCheckFinish() {
			return isNetCheckFinish;
		}

		public void setNetCheckFinish(boolean isNetCheckFinish) {
			this.isNetCheckFinish = isNetCheckFinish;
		}

		//是否有未读的消息
		 private boolean isHave_UnRead_sysMessage;

		public boolean isHave_UnRead_sysMessage() {
			return isHave_UnRead_sysMessage;
		}

		public void setHave_UnRead_sysMessage(boolean isHave_UnRead_sysMessage) {
			this.isHave_UnRead_sysMessage = isHave_UnRead_sysMessage;
		}

		private boolean isHave_new_alarmMessage;
		
		public boolean isHave_new_alarmMessage() {
			return isHave_new_alarmMessage;
		}

		public void setHave_new_alarmMessage(boolean isHave_new_alarmMessage) {
			this.isHave_new_alarmMessage = isHave_new_alarmMessage;
		}

		private boolean isHave_I2_1_Device;
		
		public boolean isHave_I2_1_Device() {
			return isHave_I2_1_Device;
		}

		public void setHave_I2_1_Device(boolean isHave_I2_1_Device) {
			this.isHave_I2_1_Device = isHave_I2_1_Device;
		}

		//告警记录
		private List<AlarmBean> alarmBeanList;
		
		public List<AlarmBean> getAlarmBeanList() {
			return alarmBeanList;
		}

		public void setAlarmBeanList(List<AlarmBean> alarmBeanList) {
			this.alarmBeanList = alarmBeanList;
		}
}
