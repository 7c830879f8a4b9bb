/*
 * Gathers the parts a server reply may carry (user, device, server, version, playback, notice,
 * alarm and permission data plus status and error text) as typed fields with getters and setters.
 * Each field stays null until its setter runs, so a part that was never set reads as null.
 */
package com.solrinor.bean;

import java.util.List;

/**
 * 
 * 对应的是从服务端返回的字符串转换的实体类
 * 主要用于接受Json，然后解析
 */
public class SolrinorJsonBean{

	
	//第三方登录的账号信息显示
	private ThirdPartyAccountBean thirdPartyAccount;
	
	//版本信息
    private VersionBean version;
    
    //回放bean;
    private PlayBackBean playBack;

    //离线推送通知用
    private List<NoticeBean> notice;
    
    /**
     * userInfo and userBean share the UserJsonBean type but are separate fields with separate
     * accessors; setting one leaves the other unchanged.
     */
    private UserJsonBean userInfo;
    //绑定用户的信息
    private List<BindUserInfoBean> userList;
    
    /**
     * Plain reference to a ServerInfoBean; storing it here does not change the
     * ServerInfoBean.getInstance shared object unless a caller passes it to setServerInfoBean.
     */
    private ServerInfoBean serverBean;
    
    //关于权限是否设置过的数据。
    private VerifyJsonBean verify;
    
    private UserJsonBean userBean;
    //回传的信息是否正确。
    private ReturnInfoBean info;
    

    /**
     * Device list held by reference; getResult returns this same List object, so changes made by a
     * caller show up here.
     */
    private List<DeviceInfoBean> result;

    /**
     * status and errorMsg are stored as plain strings with no parsing or checks; their values are
     * read only by callers.
     */
    private String status;

    private String errorMsg;
    
    /**
     * 布防状态
     */
    private String alarmStatus;

    //告警记录
    private List<AlarmBean> alarmList;
    
    public ThirdPartyAccountBean getThirdPartyAccount() {
		return thirdPartyAccount;
	}

	public void setThirdPartyAccount(ThirdPartyAccountBean thirdPartyAccount) {
		this.thirdPartyAccount = thirdPartyAccount;
	}
	
	public String getAlarmStatus() {
		return alarmStatus;
	}

	public void setAlarmStatus(String alarmStatus) {
		this.alarmStatus = alarmStatus;
	}

	public List<AlarmBean> getAlarmList() {
        return alarmList;
    }

    public void setAlarmList(List<AlarmBean> alarmList) {
        this.alarmList = alarmList;
    }

    public VerifyJsonBean getVerify() {
        return verify;
    }

    public void setVerify(VerifyJsonBean verify) {
        this.verify = verify;
    }

    public List<NoticeBean> getNotice() {
        return notice;
    }

    public void setNotice(List<NoticeBean> notice) {
        this.notice = notice;
    }

    public UserJsonBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserJsonBean userBean) {
        this.userBean = userBean;
    }

	 public PlayBackBean getPlayBack() {
			return playBack;
	 }
	 public void setPlayBack(PlayBackBean playBack) {
			this.playBack = playBack;
	}

	public VersionBean getVersion() {
        return version;
    }

    public void setVersion(VersionBean version) {
        this.version = version;
    }

    public UserJsonBean getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserJsonBean userInfo) {
		this.userInfo = userInfo;
	}
	public List<BindUserInfoBean> getUserList() {
		return userList;
	}
	public void setUserList(List<BindUserInfoBean> userList) {
		this.userList= userList;
	}
	public ReturnInfoBean getInfo() {
		return info;
	}
	public ServerInfoBean getServerBean() {
		return serverBean;
	}

	public void setServerBean(ServerInfoBean serverBean) {
		this.serverBean = serverBean;
	}

	public void setInfo(ReturnInfoBean info) {
		this.info = info;
	}

	public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public List<DeviceInfoBean> getResult() {
        return result;
    }

    public void setResult(List<DeviceInfoBean> result) {
        this.result = result;
    }

    
}
