/*
 * Stand-in for the camera cloud server: the in-memory data (users, devices, alarms, notices, SMS
 * codes, pending binds) and one method per API action. CloudServer does the HTTP and the cipher;
 * this class gets the decrypted request as a key/value map and returns the reply JSON.
 * The data comes from the seed file (stubs/cloud-seed.json) and is never written back.
 */
package stubs.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.solrinor.util.Sha1Util;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CloudState {

	/** The device keys of result[] (protocol doc §2.2), in that order. */
	static final String[] DEVICE_FIELDS = { "sid", "name", "img", "init", "status", "lock", "lockPsd", "version",
			"remark", "ledStatus", "soundLeadStatus", "alarmStatus", "alarmSoundStatus", "alarmStartTime",
			"alarmEndTime", "type", "innerIP", "macAddress", "showAlarm", "showOffLineModel", "offlineModelStatus",
			"definition", "storeStatus", "sdcardStatus", "sdcardAvailable", "sdcardTotal", "showLED", "showSound",
			"publicStatus", "showLocalStore" };
	/** The device keys of alarmList[].devInfo. */
	static final String[] ALARM_DEVICE_FIELDS = { "sid", "name", "img", "init", "status", "lock", "lockPsd",
			"version", "remark", "ledStatus", "soundLeadStatus", "alarmStatus", "alarmStartTime", "alarmEndTime",
			"type" };
	static final int MAX_USERS_PER_DEVICE = 10;

	private final SecureRandom random = new SecureRandom();
	final String sessionKey;
	/** The secret the app hashes lock patterns with: lockPsd is kept as that hash, as the app compares it. */
	private final String lockKey;
	private final JSONObject serverBean;
	private final JSONObject deviceDefaults;
	private final Map<String, JSONObject> users = new LinkedHashMap<>();
	private final Map<String, JSONObject> devices = new LinkedHashMap<>();
	private final List<JSONObject> alarms = new ArrayList<>();
	private final List<JSONObject> notices = new ArrayList<>();
	/** uid -> SMS code issued by getCode.do. */
	private final Map<String, String> smsCodes = new HashMap<>();
	/** uid -> one-time code issued by checkQuestion.do, needed by updateQuestion.do. */
	private final Map<String, String> questionCodes = new HashMap<>();
	/** uids that passed initPassword step 2 and may set a new password (step 3). */
	private final Set<String> answered = new HashSet<>();
	/** sign (the code the app gave the camera) -> {uid ("": any), sid, name}: cameras that joined (test hook). */
	private final Map<String, JSONObject> cameras = new HashMap<>();
	/** uid -> sid of a device owned by another admin (checkBind said BINDED), for checkAdmin.do. */
	private final Map<String, String> adminPending = new HashMap<>();
	/** The app's newest version: version, minVersion (older ones must update at login), log. */
	private JSONObject app;
	/** Feedback conversation id -> its replies {id, content, datetime, dev}. */
	private final Map<String, JSONArray> feedback = new LinkedHashMap<>();
	private int nextId = 1;

	CloudState(Path seedFile) throws IOException {
		JSONObject seed = JSON.parseObject(Files.readString(seedFile), Feature.OrderedField);
		sessionKey = seed.getString("sessionKey");
		lockKey = seed.getString("lockKey");
		serverBean = seed.getJSONObject("serverBean");
		deviceDefaults = seed.getJSONObject("deviceDefaults");
		app = seed.getJSONObject("app");
		for (Object o : seed.getJSONArray("users")) {
			JSONObject user = (JSONObject) o;
			users.put(user.getString("uid"), user);
		}
		for (Object o : seed.getJSONArray("devices")) {
			JSONObject device = newDevice(((JSONObject) o).getString("sid"));
			device.putAll((JSONObject) o);
			devices.put(device.getString("sid"), device);
		}
		for (Object o : seed.getJSONArray("alarms")) {
			alarms.add((JSONObject) o);
		}
		for (Object o : seed.getJSONArray("notices")) {
			notices.add((JSONObject) o);
		}
		for (JSONObject item : concat(alarms, notices)) {
			nextId = Math.max(nextId, num(item.getString(item.containsKey("alarmID") ? "alarmID" : "id"), 0) + 1);
		}
	}

	// ---------------------------------------------------------------- dispatch

	synchronized JSONObject handle(String action, Map<String, String> p) {
		switch (action) {
		case "security.do":
			return ok().fluentPut("serverBean", new JSONObject().fluentPut("keyValue", sessionKey));
		case "regist.do":
			return regist(p);
		case "checkName.do":
			return empty(p.get("uid")) ? status("ERROR") : status(users.containsKey(p.get("uid")) ? "REPEAT" : "OK");
		case "login.do":
			return login(p);
		case "devList.do":
			return devList(p);
		case "public.do":
			return publicDevices();
		case "changePassword.do":
			return changePassword(p);
		case "changeUserName.do":
			return changeUserName(p);
		case "setQuestion.do":
		case "checkQuestion.do":
		case "updateQuestion.do":
			return question(action, p);
		case "initPassword.do":
			return initPassword(p);
		case "getCode.do":
			return getCode(p);
		case "checkAdmin.do":
			return checkAdmin(p);
		case "checkBind.do":
			return checkBind(p.get("uid"), p.get("sign"), null);
		case "checkBindVoice.do":
			return checkBind(p.get("uid"), p.get("code"), p.get("name"));
		case "deleteDev.do":
			return deleteDev(p);
		case "devName.do":
			return setField(p, "name", urlDecode(p.get("name")), false);
		case "devRemark.do":
			return setField(p, "remark", urlDecode(p.get("remark")), false);
		case "setLed.do":
			return setField(p, "ledStatus", flag(p.get("status")), true);
		case "setVoice.do":
			return setField(p, "soundLeadStatus", flag(p.get("status")), true);
		case "setCloud.do":
			return setField(p, "cloudStatus", flag(p.get("status")), true);
		case "setAlarm.do":
			return setField(p, "alarmStatus", flag(p.get("status")), true);
		case "setAlarmSound.do":
			return setField(p, "alarmSoundStatus", flag(p.get("soundStatus")), true);
		case "setLocalStore.do":
			return setField(p, "storeStatus", flag(p.get("status")), true);
		case "setLocalStoreQuality.do":
			return setField(p, "definition", p.get("quality"), true);
		case "setAlarmTime.do":
			return setAlarmTime(p);
		case "setOffLine.do":
			return setOffLine(p);
		case "setLock.do":
			return setField(p, "lock", flag(p.get("status")), false);
		case "setLockPsd.do":
			return setLockPsd(p);
		case "clearLock.do":
			return clearLock(p);
		case "reset.do":
			return reset(p);
		case "bindUserList.do":
			return bindUserList(p);
		case "addUser.do":
			return addUser(p);
		case "current.do":
			return current(p);
		case "playBack.do":
			return playBack(p);
		case "getAlarm.do":
			return getAlarm(p);
		case "deleteAlarm.do":
			return deleteAlarm(p);
		case "markAllMessage.do":
			return markAllMessage(p);
		case "getNotice.do":
			return ok().fluentPut("notice", noticeArray(num(p.get("page"), 1), num(p.get("size"), 1000)));
		case "partnerCommitApn.do":
			return partnerCommitApn(p);
		case "thirdPartyAccount.do":
			return thirdPartyAccount(p);
		case "wxRelUser.do":
			return wxRelUser(p);
		case "verifyBind.do":
		case "checkCode.do":
		case "saveAdvise.do":
		case "deleteBindUser.do":
		case "getLast":
		case "commitApn.do":
			return ok();
		default:
			return error("NOACTION");
		}
	}

	// ---------------------------------------------------------------- accounts

	private JSONObject regist(Map<String, String> p) {
		String uid = p.get("uid");
		if (empty(uid) || empty(p.get("psd"))) {
			return status("ERROR");
		}
		if (users.containsKey(uid)) {
			return status("REPEAT");
		}
		users.put(uid, new JSONObject(true).fluentPut("uid", uid).fluentPut("psd", p.get("psd"))
				.fluentPut("name", uid).fluentPut("first", "").fluentPut("firstanswer", "")
				.fluentPut("second", "").fluentPut("secondanswer", "").fluentPut("unionid", "")
				.fluentPut("pushIds", new JSONArray()));
		return ok();
	}

	private JSONObject login(Map<String, String> p) {
		JSONObject user = users.get(p.get("uid"));
		if (user == null) {
			return status("NOUSR");
		}
		if (!user.getString("psd").equals(p.get("psd"))) {
			return status("ERRORPSD");
		}
		boolean forced = older(p.getOrDefault("version", ""), app.getString("minVersion"));
		return userPayload(user, 1, 1000).fluentPut("version",
				new JSONObject().fluentPut("updateStatus", forced ? 1 : 0).fluentPut("resourceUrl", ""));
	}

	private JSONObject devList(Map<String, String> p) {
		JSONObject user = users.get(p.get("uid"));
		if (user == null) {
			return status("NOUSR");
		}
		return userPayload(user, num(p.get("page"), 1), num(p.get("size"), 1000));
	}

	/** The login/devList body: the user's devices, notices, addresses, questions, alarm flag. */
	private JSONObject userPayload(JSONObject user, int page, int size) {
		String uid = user.getString("uid");
		JSONArray result = new JSONArray();
		for (JSONObject device : page(devicesOf(uid), page, size)) {
			result.add(deviceJson(device, uid, DEVICE_FIELDS));
		}
		boolean unread = alarmsOf(uid).stream().anyMatch(a -> a.getIntValue("isRead") == 1);
		return ok().fluentPut("alarmStatus", unread ? "1" : "0")
				.fluentPut("userBean", userBean(user))
				.fluentPut("serverBean", serverBean)
				.fluentPut("verify", new JSONObject().fluentPut("verifyList", new JSONArray())
						.fluentPut("unVerifyList", new JSONArray()))
				.fluentPut("notice", noticeArray(1, 1000))
				.fluentPut("result", result);
	}

	private JSONObject userBean(JSONObject user) {
		JSONArray questions = new JSONArray();
		if (!empty(user.getString("first"))) {
			questions.add(new JSONObject().fluentPut("question", user.getString("first")));
			questions.add(new JSONObject().fluentPut("question", user.getString("second")));
		}
		return new JSONObject().fluentPut("uid", user.getString("uid")).fluentPut("question", questions);
	}

	private JSONObject changePassword(Map<String, String> p) {
		JSONObject user = users.get(p.get("uid"));
		if (user == null) {
			return status("NOUSER");
		}
		if (!user.getString("psd").equals(p.get("old"))) {
			return status("ERRORPSD");
		}
		if (empty(p.get("psd"))) {
			return status("ERROR");
		}
		user.put("psd", p.get("psd"));
		return ok();
	}

	private JSONObject changeUserName(Map<String, String> p) {
		JSONObject user = users.get(p.get("uid"));
		if (user == null) {
			return status("NOUSER");
		}
		user.put("name", p.getOrDefault("name", ""));
		return ok();
	}

	/** setQuestion / checkQuestion / updateQuestion: keys first, firstanswer, second, secondanswer. */
	private JSONObject question(String action, Map<String, String> p) {
		String uid = p.get("uid");
		JSONObject user = users.get(uid);
		if (user == null) {
			return status("NOUSER");
		}
		if (action.equals("checkQuestion.do")) {
			for (String key : new String[] { "first", "firstanswer", "second", "secondanswer" }) {
				if (empty(user.getString(key)) || !user.getString(key).equals(p.get(key))) {
					return status("ERRORANSWER");
				}
			}
			String code = randomCode();
			questionCodes.put(uid, code);
			return ok().fluentPut("info", new JSONObject().fluentPut("code", code));
		}
		if (action.equals("updateQuestion.do")) {
			String code = questionCodes.remove(uid);
			if (code == null || !code.equals(p.get("code"))) {
				return status("ERROR");
			}
		}
		for (String key : new String[] { "first", "firstanswer", "second", "secondanswer" }) {
			if (empty(p.get(key))) {
				return status("ERROR");
			}
		}
		for (String key : new String[] { "first", "firstanswer", "second", "secondanswer" }) {
			user.put(key, p.get(key));
		}
		return ok();
	}

	/** Step 1 returns the question ids, step 2 checks one answer, step 3 sets the password. */
	private JSONObject initPassword(Map<String, String> p) {
		String uid = p.get("uid");
		JSONObject user = users.get(uid);
		if (user == null) {
			return status("NOUSER");
		}
		switch (p.getOrDefault("step", "")) {
		case "1":
			return ok().fluentPut("userBean", userBean(user));
		case "2":
			String question = p.getOrDefault("question", "");
			String expected = question.equals(user.getString("first")) ? user.getString("firstanswer")
					: question.equals(user.getString("second")) ? user.getString("secondanswer") : "";
			if (empty(question) || empty(expected) || !expected.equals(p.get("answer"))) {
				return status("ERRORANSWER");
			}
			answered.add(uid);
			return ok();
		case "3":
			if (!answered.remove(uid) || empty(p.get("psd"))) {
				return status("ERROR");
			}
			user.put("psd", p.get("psd"));
			return ok();
		default:
			return status("ERROR");
		}
	}

	private JSONObject getCode(Map<String, String> p) {
		String uid = p.get("uid");
		if (empty(uid)) {
			return status("ERROR");
		}
		String code = randomCode();
		smsCodes.put(uid, code);
		System.out.println("[cloud stand-in] SMS code for " + uid + ": " + code);
		return ok();
	}

	private JSONObject partnerCommitApn(Map<String, String> p) {
		JSONObject user = users.get(p.get("uid"));
		if (user == null) {
			return status("NOUSR");
		}
		JSONArray pushIds = user.getJSONArray("pushIds");
		if (pushIds == null) {
			pushIds = new JSONArray();
			user.put("pushIds", pushIds);
		}
		String pid = p.getOrDefault("pid", "");
		pushIds.remove(pid);
		if ("in".equals(p.get("action")) && !pid.isEmpty()) {
			pushIds.add(pid);
		}
		return ok();
	}

	private JSONObject thirdPartyAccount(Map<String, String> p) {
		JSONObject user = users.get(p.get("uid"));
		if (user == null) {
			return status("ERROR");
		}
		int linked = empty(user.getString("unionid")) ? 0 : 1;
		return ok().fluentPut("thirdPartyAccount", new JSONObject().fluentPut("relWeixin", linked));
	}

	private JSONObject wxRelUser(Map<String, String> p) {
		JSONObject user = users.get(p.get("uid"));
		if (user == null) {
			return status("NOUSR");
		}
		if ("add".equals(p.get("type")) && !empty(p.get("unionid"))) {
			user.put("unionid", p.get("unionid"));
		} else if ("del".equals(p.get("type"))) {
			user.put("unionid", "");
		} else {
			return status("ERROR");
		}
		return ok();
	}

	// ---------------------------------------------------------------- binding and sharing

	/** checkBind.do (sign) and checkBindVoice.do (code, name): waits for the camera hook. */
	private JSONObject checkBind(String uid, String sign, String name) {
		JSONObject camera = cameras.get(sign);
		if (empty(uid) || camera == null || !(empty(camera.getString("uid")) || uid.equals(camera.getString("uid")))) {
			return status("WAIT");
		}
		if (!users.containsKey(uid)) {
			return status("ERROR");
		}
		String sid = camera.getString("sid");
		JSONObject device = devices.get(sid);
		if (device != null && isBound(device, uid)) {
			return status("REPEAT");
		}
		if (device != null && device.getJSONArray("users").size() >= MAX_USERS_PER_DEVICE) {
			return status("OUTMAX");
		}
		if (device != null && !empty(device.getString("admin"))) {
			adminPending.put(uid, sid);
			return status("BINDED").fluentPut("info",
					new JSONObject().fluentPut("initUser", device.getString("admin")));
		}
		if (device == null) {
			device = newDevice(sid);
			devices.put(sid, device);
		}
		device.put("name", empty(name) ? camera.getString("name") : name);
		device.put("admin", uid);
		device.put("users", new JSONArray().fluentAdd(uid));
		device.put("status", "1");
		return ok();
	}

	/** Binds uid as a shared user of the device that checkBind reported as BINDED. */
	private JSONObject checkAdmin(Map<String, String> p) {
		String admin = p.get("admin");
		String code = smsCodes.get(admin);
		if (code == null || !code.equals(p.get("code"))) {
			return status("ERRORCODE");
		}
		String sid = adminPending.remove(p.get("uid"));
		JSONObject device = sid == null ? null : devices.get(sid);
		if (device == null) {
			return status("TIMEOUT");
		}
		if (!admin.equals(device.getString("admin"))) {
			return status("ERROR");
		}
		smsCodes.remove(admin);
		return bindUser(device, p.get("uid"));
	}

	private JSONObject bindUser(JSONObject device, String uid) {
		JSONArray bound = device.getJSONArray("users");
		if (bound.contains(uid)) {
			return status("REPEAT");
		}
		if (bound.size() >= MAX_USERS_PER_DEVICE) {
			return status("OUTMAX");
		}
		bound.add(uid);
		return ok();
	}

	private JSONObject bindUserList(Map<String, String> p) {
		JSONObject device = devices.get(p.get("sid"));
		if (device == null) {
			return status("NODEV").fluentPut("userList", new JSONArray());
		}
		return ok().fluentPut("userList", userList(device));
	}

	private JSONObject addUser(Map<String, String> p) {
		JSONObject device = devices.get(p.get("sid"));
		if (device == null) {
			return status("NODEV");
		}
		if (!users.containsKey(p.get("uid"))) {
			return status("NOUSER");
		}
		return bindUser(device, p.get("uid")).fluentPut("userList", userList(device));
	}

	private JSONArray userList(JSONObject device) {
		JSONArray list = new JSONArray();
		for (Object uid : device.getJSONArray("users")) {
			int isAdmin = uid.equals(device.getString("admin")) ? 1 : 0;
			list.add(new JSONObject().fluentPut("uid", uid).fluentPut("isAdmin", isAdmin));
		}
		return list;
	}

	/** Admin deletes the device, a shared user only unbinds; psd is checked when sent. */
	private JSONObject deleteDev(Map<String, String> p) {
		String uid = p.get("uid");
		if (p.containsKey("psd")) {
			JSONObject user = users.get(uid);
			if (user == null || !user.getString("psd").equals(p.get("psd"))) {
				return status("ERRORPSD");
			}
		}
		JSONObject device = devices.get(p.get("sid"));
		if (device == null || !isBound(device, uid)) {
			return status("NODEV");
		}
		if (uid.equals(device.getString("admin"))) {
			devices.remove(device.getString("sid"));
		} else {
			device.getJSONArray("users").remove(uid);
		}
		return ok();
	}

	/** Needs the SMS code issued to the device's admin; clears bindings and the lock. */
	private JSONObject reset(Map<String, String> p) {
		JSONObject device = devices.get(p.get("sid"));
		if (device == null) {
			return status("NODEV");
		}
		String code = smsCodes.get(device.getString("admin"));
		if (code == null || !code.equals(p.get("code"))) {
			return status("ERRORCODE");
		}
		smsCodes.remove(device.getString("admin"));
		device.put("admin", "");
		device.put("users", new JSONArray());
		device.put("lock", "-1");
		device.put("lockPsd", "");
		return ok();
	}

	// ---------------------------------------------------------------- device settings and streams

	private JSONObject setField(Map<String, String> p, String field, String value, boolean needsOnline) {
		JSONObject device = devices.get(p.get("sid"));
		if (device == null) {
			return status("NODEV");
		}
		if (needsOnline && !isOnline(device)) {
			return status("OFFLINE");
		}
		device.put(field, value == null ? "" : value);
		return ok();
	}

	private JSONObject setAlarmTime(Map<String, String> p) {
		JSONObject reply = setField(p, "alarmStartTime", p.get("start"), true);
		if (isOk(reply)) {
			devices.get(p.get("sid")).put("alarmEndTime", p.getOrDefault("end", ""));
		}
		return reply;
	}

	private JSONObject setOffLine(Map<String, String> p) {
		JSONObject device = devices.get(p.get("sid"));
		if (device != null && isOnline(device) && !"1".equals(device.getString("sdcardStatus"))) {
			return status("NOSDCARD");
		}
		JSONObject reply = setField(p, "offlineModelStatus", flag(p.get("status")), true);
		if (isOk(reply) && !empty(p.get("quality"))) {
			device.put("definition", p.get("quality"));
		}
		if (isOk(reply) && "1".equals(device.getString("offlineModelStatus"))) {
			device.put("status", "0"); // the camera leaves the network and records to its card
		}
		return reply;
	}

	/** A new pattern turns the lock on. */
	private JSONObject setLockPsd(Map<String, String> p) {
		JSONObject reply = empty(p.get("psd")) ? status("ERRORPSD") : setField(p, "lockPsd", Sha1Util.hmacHex(lockKey, p.get("psd")), false);
		if (isOk(reply)) {
			devices.get(p.get("sid")).put("lock", "1");
		}
		return reply;
	}

	/** No lock is left: lock "-1", as for a device whose lock was never set. */
	private JSONObject clearLock(Map<String, String> p) {
		JSONObject reply = setField(p, "lock", "-1", false);
		if (isOk(reply)) {
			devices.get(p.get("sid")).put("lockPsd", "");
		}
		return reply;
	}

	/** How to reach the camera: dowhat 2 (LAN direct) when it has an address, else 5 (relay) when it has a relay, else 1. */
	private JSONObject current(Map<String, String> p) {
		JSONObject device = devices.get(p.get("sid"));
		if (device == null) {
			return error("NODEV");
		}
		if (!isOnline(device)) {
			return error("NOT-ONLINE");
		}
		String play = p.getOrDefault("play", "0");
		if (!play.equals("0") && !"1".equals(device.getString("sdcardStatus"))) {
			return error("NO-SDCARD");
		}
		if (!play.equals("0") && !recorded(device.getString("videoDays"), p.get("date"))) {
			return error("NO-VIDEO");
		}
		JSONObject bean = new JSONObject(true);
		bean.putAll(serverBean);
		bean.put("transVideoLong", 0);
		bean.put("videoStatus", play);
		JSONObject camera = device.getJSONObject("camera");
		if (camera == null || empty(camera.getString("host")) || camera.getIntValue("port") <= 0) {
			bean.put("dowhat", "1");
		} else {
			bean.put("dowhat", "2");
			bean.put("devInner", camera.getString("host"));
			bean.put("devOuter", camera.getString("host"));
			bean.put("devPortTcp", camera.getIntValue("port"));
			bean.put("devPortUdp", camera.getIntValue("port"));
			bean.put("devConholeser", "0");
		}
		JSONObject relay = device.getJSONObject("relay");
		if (relay != null) {
			bean.put("TranIP", relay.getString("host"));
			bean.put("TranPortTcp", relay.getIntValue("port"));
			bean.put("transVideoLong", relay.getIntValue("minutes"));
			if (bean.getString("dowhat").equals("1")) {
				bean.put("dowhat", "5");
			}
		}
		return ok().fluentPut("serverBean", bean);
	}

	/** Whether the camera recorded in the hour of date ("yyyyMMdd-HH", or an alarm's "yyyyMMdd-HH-mm-ss"). */
	private static boolean recorded(String videoDays, String date) {
		String[] time = String.valueOf(date).split("-");
		for (String day : String.valueOf(videoDays).split(";")) {
			List<String> fields = List.of(day.split(","));
			if (time.length > 1 && fields.get(0).equals(time[0]) && fields.indexOf(time[1]) > 0) {
				return true;
			}
		}
		return false;
	}

	private JSONObject playBack(Map<String, String> p) {
		JSONObject device = devices.get(p.get("sid"));
		if (device == null) {
			return status("ERROR");
		}
		if (!isOnline(device)) {
			return status("OFFLINE");
		}
		if (!"1".equals(device.getString("sdcardStatus"))) {
			return status("NOSDCARD");
		}
		String days = device.getString("videoDays");
		if (empty(days)) {
			return status("NOLIST");
		}
		return ok().fluentPut("playBack", new JSONObject().fluentPut("videoDaylist", days));
	}

	private JSONObject publicDevices() {
		JSONArray result = new JSONArray();
		for (JSONObject device : devices.values()) {
			if ("1".equals(device.getString("publicStatus"))) {
				result.add(deviceJson(device, null, DEVICE_FIELDS));
			}
		}
		return ok().fluentPut("serverBean", serverBean).fluentPut("result", result);
	}

	// ---------------------------------------------------------------- alarms and notices

	private JSONObject getAlarm(Map<String, String> p) {
		String uid = p.get("uid");
		if (!users.containsKey(uid)) {
			return status("NOUSR");
		}
		JSONArray list = new JSONArray();
		for (JSONObject alarm : page(alarmsOf(uid), num(p.get("page"), 1), num(p.get("size"), 50))) {
			JSONObject devInfo = deviceJson(devices.get(alarm.getString("sid")), uid, ALARM_DEVICE_FIELDS);
			devInfo.put("devName", devInfo.getString("name"));
			if (!empty(alarm.getString("img"))) {
				devInfo.put("img", alarm.getString("img"));
			}
			list.add(new JSONObject(true).fluentPut("alarmID", alarm.getString("alarmID"))
					.fluentPut("isRead", alarm.getIntValue("isRead"))
					.fluentPut("isDownload", alarm.getIntValue("isDownload"))
					.fluentPut("alarmTime", alarm.getString("alarmTime")).fluentPut("devInfo", devInfo));
		}
		return ok().fluentPut("alarmList", list).fluentPut("serverBean", serverBean);
	}

	private JSONObject deleteAlarm(Map<String, String> p) {
		String sid = p.get("sid");
		JSONObject device = devices.get(sid);
		boolean all = "all".equals(p.get("type"));
		if (all && device == null && users.containsKey(p.get("uid"))) {
			// "delete all" from the message center names no one device (sid "***"): all the user's alarms go
			alarms.removeAll(alarmsOf(p.get("uid")));
			return ok();
		}
		if (device == null) {
			return status("NODEV");
		}
		if (!isBound(device, p.get("uid"))) {
			return status("NOPOWER");
		}
		alarms.removeIf(a -> sid.equals(a.getString("sid")) && (all || a.getString("alarmID").equals(p.get("id"))));
		return ok();
	}

	private JSONObject markAllMessage(Map<String, String> p) {
		if (!users.containsKey(p.get("uid"))) {
			return status("ERROR");
		}
		for (JSONObject alarm : alarmsOf(p.get("uid"))) {
			alarm.put("isRead", 0);
		}
		return ok();
	}

	/** Notices newest first; every element carries ids = all notice ids, comma-joined. */
	private JSONArray noticeArray(int page, int size) {
		List<String> ids = new ArrayList<>();
		for (JSONObject notice : notices) {
			ids.add(notice.getString("id"));
		}
		JSONArray list = new JSONArray();
		for (JSONObject notice : page(notices, page, size)) {
			JSONObject copy = new JSONObject(true);
			copy.putAll(notice);
			list.add(copy.fluentPut("ids", String.join(",", ids)));
		}
		return list;
	}

	// ---------------------------------------------------------------- app updates and feedback (the Umeng stand-ins)

	/** update/check: the newest version, if the client's is older; path is where it downloads from. */
	synchronized JSONObject checkUpdate(String clientVersion, String baseUrl) {
		String version = app.getString("version");
		return new JSONObject(true).fluentPut("update", older(clientVersion, version)).fluentPut("version", version)
				.fluentPut("log", app.getString("log")).fluentPut("path", baseUrl + "update/cam-" + version + ".apk");
	}

	/** fb/sync: keeps the user's new replies in the conversation and answers the developers' replies. */
	synchronized JSONArray syncFeedback(String id, JSONArray replies) {
		JSONArray conversation = feedback.computeIfAbsent(id, k -> new JSONArray());
		for (Object o : replies) {
			JSONObject r = (JSONObject) o;
			conversation.add(new JSONObject(true).fluentPut("id", String.valueOf(nextId++))
					.fluentPut("content", r.getString("content")).fluentPut("datetime", r.getLongValue("datetime"))
					.fluentPut("dev", false));
		}
		JSONArray dev = new JSONArray();
		for (Object o : conversation) {
			if (((JSONObject) o).getBooleanValue("dev")) {
				dev.add(o);
			}
		}
		return dev;
	}

	/** version comes before than, number by number (1.9 before 1.10). */
	static boolean older(String version, String than) {
		String[] a = version.split("\\."), b = than.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? num(a[i], 0) : 0, y = i < b.length ? num(b[i], 0) : 0;
			if (x != y) {
				return x < y;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- test hooks (see CloudServer)

	synchronized void setAppVersion(String version, String minVersion) {
		app = new JSONObject(true).fluentPut("version", version).fluentPut("minVersion", minVersion)
				.fluentPut("log", app.getString("log"));
	}

	/** A developer answers the conversation (the latest one when id is null); returns the reply's id, or null. */
	synchronized String devReply(String id, String content) {
		JSONArray conversation = null;
		for (Map.Entry<String, JSONArray> e : feedback.entrySet()) {
			if (id == null || e.getKey().equals(id)) {
				conversation = e.getValue();
			}
		}
		if (conversation == null) {
			return null;
		}
		String replyId = String.valueOf(nextId++);
		conversation.add(new JSONObject(true).fluentPut("id", replyId).fluentPut("content", content)
				.fluentPut("datetime", System.currentTimeMillis()).fluentPut("dev", true));
		return replyId;
	}


	synchronized void registerCamera(String uid, String sign, String sid, String name) {
		String id = empty(sid) ? "SIM" + randomCode() : sid;
		cameras.put(sign, new JSONObject().fluentPut("uid", empty(uid) ? "" : uid).fluentPut("sid", id)
				.fluentPut("name", empty(name) ? id : name));
	}

	/** The sid of the device whose snapshot is at this path (its img field, e.g. "img/CAM0001.jpg"), or null. */
	synchronized boolean setOnline(String sid, boolean online) {
		JSONObject device = devices.get(sid);
		if (device != null) {
			device.put("status", online ? "1" : "0");
		}
		return device != null;
	}

	synchronized boolean leaveOfflineMode(String sid) {
		JSONObject device = devices.get(sid);
		if (device == null || !"1".equals(device.getString("offlineModelStatus"))) {
			return false;
		}
		device.put("offlineModelStatus", "0");
		device.put("status", "1");
		return true;
	}

	synchronized boolean setCameraAddress(String sid, String host, int port) {
		JSONObject device = devices.get(sid);
		if (device != null) {
			device.put("camera", new JSONObject().fluentPut("host", host == null ? "" : host).fluentPut("port", port));
		}
		return device != null;
	}

	synchronized boolean setRelay(String sid, String host, int port, int minutes) {
		JSONObject device = devices.get(sid);
		if (device != null) {
			device.put("relay", new JSONObject().fluentPut("host", host).fluentPut("port", port).fluentPut("minutes", minutes));
		}
		return device != null;
	}

	synchronized void setCameraAddressOfAll(String host, int port) {
		for (String sid : devices.keySet()) {
			setCameraAddress(sid, host, port);
		}
	}

	synchronized String addAlarm(String sid, String time, String img) {
		String id = String.valueOf(nextId++);
		alarms.add(new JSONObject(true).fluentPut("alarmID", id).fluentPut("sid", sid)
				.fluentPut("alarmTime", time).fluentPut("isRead", 1).fluentPut("isDownload", 0)
				.fluentPut("img", img == null ? "" : img));
		return id;
	}

	synchronized String addNotice(String title, String content, String type, String date) {
		String id = String.valueOf(nextId++);
		notices.add(0, new JSONObject(true).fluentPut("id", id).fluentPut("type", type).fluentPut("title", title)
				.fluentPut("abs", content).fluentPut("content", content).fluentPut("url", "").fluentPut("date", date));
		return id;
	}

	synchronized String smsCode(String uid) {
		return smsCodes.get(uid);
	}

	synchronized JSONObject device(String sid) {
		return devices.containsKey(sid) ? JSON.parseObject(devices.get(sid).toJSONString()) : null;
	}

	synchronized JSONObject user(String uid) {
		return users.containsKey(uid) ? JSON.parseObject(users.get(uid).toJSONString()) : null;
	}

	// ---------------------------------------------------------------- helpers

	private JSONObject newDevice(String sid) {
		JSONObject device = new JSONObject(true);
		device.putAll(deviceDefaults);
		device.put("sid", sid);
		device.put("admin", "");
		device.put("users", new JSONArray());
		return device;
	}

	/** A device as the client reads it; init is "1" when uid is the device's admin. */
	private static JSONObject deviceJson(JSONObject device, String uid, String[] fields) {
		JSONObject json = new JSONObject(true);
		for (String field : fields) {
			String value = device.getString(field);
			json.put(field, value == null ? "" : value);
		}
		json.put("init", uid != null && uid.equals(device.getString("admin")) ? "1" : "0");
		return json;
	}

	private List<JSONObject> devicesOf(String uid) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject device : devices.values()) {
			if (isBound(device, uid)) {
				list.add(device);
			}
		}
		return list;
	}

	/** The alarms of the user's devices, newest first. */
	private List<JSONObject> alarmsOf(String uid) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject alarm : alarms) {
			JSONObject device = devices.get(alarm.getString("sid"));
			if (device != null && isBound(device, uid)) {
				list.add(alarm);
			}
		}
		list.sort((a, b) -> b.getString("alarmTime").compareTo(a.getString("alarmTime")));
		return list;
	}

	private static boolean isBound(JSONObject device, String uid) {
		return uid != null && device.getJSONArray("users").contains(uid);
	}

	private static boolean isOnline(JSONObject device) {
		return "1".equals(device.getString("status"));
	}

	private static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= all.size() || size <= 0 ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
	}

	private static List<JSONObject> concat(List<JSONObject> a, List<JSONObject> b) {
		List<JSONObject> list = new ArrayList<>(a);
		list.addAll(b);
		return list;
	}

	private String randomCode() {
		return String.format("%06d", random.nextInt(1_000_000));
	}

	static JSONObject status(String status) {
		return new JSONObject(true).fluentPut("status", status);
	}

	static JSONObject ok() {
		return status("OK");
	}

	static JSONObject error(String errorMsg) {
		return status("ERROR").fluentPut("errorMsg", errorMsg);
	}

	private static boolean isOk(JSONObject reply) {
		return "OK".equals(reply.getString("status"));
	}

	/** "on"/"1" -> "1", anything else -> "0" (settings are stored as "1"/"0"). */
	private static String flag(String value) {
		return "on".equalsIgnoreCase(value) || "1".equals(value) ? "1" : "0";
	}

	private static boolean empty(String value) {
		return value == null || value.isEmpty();
	}

	private static int num(String value, int fallback) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static String urlDecode(String value) {
		try {
			return value == null ? "" : URLDecoder.decode(value, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return value;
		}
	}
}
