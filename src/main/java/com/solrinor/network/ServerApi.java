/*
 * Sends encrypted requests to the HTTP business server and turns the decrypted replies into a
 * response bean. sendRequest needs a session key held on the UserInfoBean singleton. When the key
 * is absent, it first calls fetchServerKey, which runs a handshake with security.do and stores the
 * key from the decrypted reply. Each request joins its parameters into "k:v&k:v" text and encrypts
 * it with the session key plus a fresh four-character suffix. That suffix is put in front of the
 * ciphertext and posted as the data query parameter. The reply carries its own four-character
 * suffix in front of its ciphertext. The action constants name the endpoints that callers pass in.
 */
package com.solrinor.network;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.network.crypto.Cipher;
import com.solrinor.network.crypto.RandomKeys;
import com.solrinor.util.AppConfig;
import com.solrinor.util.HttpPoster;
import com.solrinor.util.JsonParser;
import com.solrinor.util.Sha1Util;

import java.util.Map;

public class ServerApi {
	
	public static final String SECURITY="security.do";
	public static final String LOGIN="login.do";
	public static final String DEV_LIST="devList.do";
	public static final String PLAY_BACK="playBack.do";
	public static final String DELETE_DEV="deleteDev.do";
	public static final String GET_CODE="getCode.do";
	public static final String ADD_USER="addUser.do";
	public static final String CHECK_BIND="checkBind.do";
	public static final String SET_LED="setLed.do";
	public static final String SET_VOICE="setVoice.do";
	public static final String SET_CLOUD="setCloud.do";


	public static final String SET_ALARM="setAlarm.do";
	public static final String SET_ALARM_TIME="setAlarmTime.do";

	public static final String CHANGE_USER_NAME="changeUserName.do";
	public static final String CHANGE_PASSWORD="changePassword.do";
	public static final String DEV_NAME="devName.do";
	public static final String DEV_REMARK="devRemark.do";
	public static final String INIT_PASSWORD="initPassword.do";
	public static final String SAVE_ADVISE="saveAdvise.do";
	public static final String RESET="reset.do";
	public static final String CURRENT="current.do";
	public static final String CHECK_CODE="checkCode.do";
	public static final String REGIST="regist.do";
	public static final String CHECK_ADMIN="checkAdmin.do";
	
	public static final String GET_LAST="getLast";
	public static final String BIND_USER_LIST="bindUserList.do";
	public static final String DELETE_BIND_USER="deleteBindUser.do";
	public static final String PUBLIC="public.do";
	public static final String CHECK_NAME="checkName.do";
	public static final String SET_QUESTION="setQuestion.do";
	public static final String CHECK_QUESTION="checkQuestion.do";
	public static final String UPDATE_QUESTION="updateQuestion.do";
	public static final String VERIFY_BIND="verifyBind.do";
	public static final String CHECK_BIND_VOICE="checkBindVoice.do";
	public static final String GET_NOTICE="getNotice.do";
	public static final String SET_LOCK="setLock.do"; //开放门锁回调
	public static final String SET_LOCK_PSD="setLockPsd.do";//修改门锁密码回调
	public static final String CLEAR_LOCK="clearLock.do";//清除门锁记录回调
	public static final String PARTNER_COMMIT_APN="partnerCommitApn.do";//第三方提交推送token
	public static final String GET_ALARM="getAlarm.do";//获取报警消息记录
	public static final String DELETE_ALARM="deleteAlarm.do";//删除报警消息
	public static final String SET_OFF_LINE="setOffLine.do";//退出登陆后操作
	public static final String WX_REL_USER="wxRelUser.do";//微信登录绑定
	public static final String THIRD_PARTY_ACCOUNT="thirdPartyAccount.do";//获取第三方key
	public static final String SET_ALARM_SOUND="setAlarmSound.do";//设置报警声音回调
	public static final String MARK_ALL_MESSAGE="markAllMessage.do";//报警消息全部标记已读
	public static final String SET_LOCAL_STORE="setLocalStore.do";//设置SD卡录像开关
	public static final String SET_LOCAL_STORE_QUALITY="setLocalStoreQuality.do";//设置SD卡录像画质设置
	
	private static final String TAG = ServerApi.class.getSimpleName();
	private static final String COMMIT_APN = "commitApn.do";
	
	/**
	 * Returns null when no key can be obtained or the server replies with an empty string, and the
	 * parsed bean otherwise. Example: a map {a=1, b=2} becomes "a:1&b:2", in the map's iteration
	 * order.
	 */
	public static SolrinorJsonBean sendRequest(Context context, String action, Map<String,String> map) {
		String key = UserInfoBean.getInstance().getKey();
		if (key == null || key.equals("")) {
			// fetchServerKey returns "" on any failure, so an empty result stops here before any
			// request is sent.
			if (fetchServerKey(context).equals("")) {
				return null;
			}
			// The key is read again because fetchServerKey stores it on the singleton rather than
			// returning it; its return value is only the eight-character reply prefix.
			key = UserInfoBean.getInstance().getKey();
		}
		String temp = "";
		int i=0;
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// The first entry gets no leading "&". An empty map leaves temp as "", which is still
			// encrypted and sent.
			if(i==0){
				temp = temp+entry.getKey()+":"+entry.getValue();
			}else{
				temp = temp+"&"+entry.getKey()+":"+entry.getValue();
			}
			i++;
			AppLog.info(TAG, "entry.getKey()-->"+entry.getKey()+"entry.getValue()-->"+entry.getValue());
		}
		AppLog.info(TAG, "temp="+temp);
		// The cipher key is the session key followed by these four characters. The same four
		// characters travel in clear at the front of data, so the server can rebuild that key.
		String key1 = RandomKeys.randomString(4);    //动态Key
		Cipher cipher = new Cipher();
		String key2 = key+key1;
		temp = cipher.encrypt(temp, key2);
		String tempUrl = key1+temp;
		String url = AppConfig.serverApiUrl + action + "?data=" +tempUrl;
		AppLog.info(TAG, "加密的请求Url="+url);
		tempUrl = HttpPoster.postRequest(context, url);
		SolrinorJsonBean ijb = null;
		AppLog.info(TAG, "服务器返回的数据="+tempUrl);
		if (tempUrl.equals("")) {
			return null;
		}
		// The reply must be at least four characters long. A shorter non-empty reply makes
		// substring throw StringIndexOutOfBoundsException, which is not caught here.
		key1 = tempUrl.substring(0, 4);    //服务器返回的动态Key
		tempUrl = tempUrl.substring(4);
		key2 = key+key1;
		cipher = new Cipher();
		temp = cipher.decrypt(tempUrl, key2);        //便是返回的解密数据
		// Logs the plaintext in 1000-character slices. For example, a 2500-character body is
		// logged as 0–1000, 1000–2000 and 2000–2500. When the length is an exact multiple of 1000,
		// the last slice is empty.
		for(int k=0;k<=temp.length()/1000;k++){
			int startIndex = k*1000;
			int endIndex = (k+1)*1000;
			if(endIndex>temp.length()){
				endIndex = temp.length();
			}
			AppLog.info(TAG, temp.substring(startIndex, endIndex));
		}
		// These actions are parsed by JsonParser.parseJson; every other action is bound directly
		// onto the bean class with fastjson.
		if(action.equals(DEV_LIST)||action.equals(LOGIN)||action.equals(PUBLIC)||action.equals(INIT_PASSWORD)
				||action.equals(GET_NOTICE)||action.equals(BIND_USER_LIST)||action.equals(ADD_USER)||action.equals(GET_ALARM)){
			ijb = JsonParser.parseJson(temp);
		}else{
			ijb = JSON.parseObject(temp,SolrinorJsonBean.class);
		}
		return ijb;
	}
	
	/**
	 * Returns the eight-character prefix of the handshake reply, or "" if anything throws,
	 * including a null bean or server bean after parsing. Unlike sendRequest, the cipher key here
	 * is only a random eight-character string, with no session key.
	 */
	private static String fetchServerKey(Context context) {
		String serverKey = "";
		try {
			Cipher cipher = new Cipher();
			String key0 = RandomKeys.randomString(8);
			// The body is the fixed id "android" plus a hex HMAC token that Sha1Util computes over
			// that id.
			String temp = "id:" + "android" + "&token:" + Sha1Util.hmacHex("YOUR_APP_SECRET", "android");
			String urlStr = AppConfig.serverApiUrl+"security.do" + "?data=" + key0+cipher.encrypt(temp,key0);
			temp = HttpPoster.postRequest(context,urlStr);
			// A decode failure is only logged here and parsing goes on with whatever temp holds.
			// Any exception from that parse or from the bean getters reaches the outer catch,
			// which resets serverKey to "".
			try {
				serverKey = temp.substring(0, 8);    //服务器返回的动态Key
				temp = temp.substring(8);
				cipher = new Cipher();
				temp = cipher.decrypt(temp,serverKey);        //便是返回的解密数据
			} catch (Exception e) {
				AppLog.error(TAG, "业务服务器返回数据解码报错！！！！！！！！！");
			}
			SolrinorJsonBean ijb = JSON.parseObject(temp.trim(),SolrinorJsonBean.class);
			// The trimmed keyValue becomes the session key that sendRequest and PacketCodec use.
			UserInfoBean.getInstance().setKey(ijb.getServerBean().getKeyValue().trim());
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(TAG, "从业务获得key的时候出错！！！！");
			serverKey = "";
		}
		return serverKey;
	}
}
