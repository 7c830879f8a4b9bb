/*
 * Turns the text of one server reply into a SolrinorJsonBean by reading known top-level keys with
 * org.json and filling beans from the com.solrinor.bean package. parseJson first reads the
 * top-level sections, then walks the alarm, notice, user, verify and device arrays, then copies
 * the server, version and user objects, and sets the collected lists on the result at the very
 * end. Most field lookups sit in their own try block, so one bad field falls back to a default
 * such as an empty string or 0 instead of dropping its whole record. Server details are written
 * into the object returned by ServerInfoBean.getInstance(), so a parse changes state that lives
 * beyond the returned bean.
 */
package com.solrinor.util;

import com.solrinor.bean.AlarmBean;
import com.solrinor.bean.BindUserInfoBean;
import com.solrinor.bean.DevBindBean;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.NoticeBean;
import com.solrinor.bean.SecurityQuestion;
import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.UserJsonBean;
import com.solrinor.bean.VerifyJsonBean;
import com.solrinor.bean.VersionBean;
import com.solrinor.log.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helper that turns one server JSON response into an SolrinorJsonBean. Each top-level key is
 * optional. A missing key is logged and leaves its part of the result empty or unset; a reply that
 * is not JSON gives null, as no reply does.
 */
public class JsonParser {
	/**
	 * Tag for the AppLog.info calls in this class; it is the bare class name, while the two
	 * AppLog.error calls near the end pass their own literal tag "JsonParse".
	 */
	private static final String logTag = JsonParser.class.getSimpleName();

	/**
	 * 解析Json
	 */
	public static SolrinorJsonBean parseJson(String json) {
		// These hold the top-level sections; each is set to null when its key is missing or holds
		// the wrong JSON type, and the blocks further down test for null before reading them.
		JSONObject deserviceJsonObject;
		JSONArray result;
		JSONArray jsonArrayNotice;
		JSONArray jsonArrayAlarm;
		JSONObject serviceBean;
		JSONObject userBean;
		JSONObject version;
		JSONObject jsonObjectVerify;
		// The result bean is built before the null check but is returned only once the text has
		// parsed as a JSON object.
		SolrinorJsonBean solrinorJsonBean = new SolrinorJsonBean();
		if (json == null) {
			return null;
		}
		try {
			// The reply must be a JSON object at the top level; malformed text or a top-level
			// array throws here, is logged, and the method returns null.
			deserviceJsonObject = new JSONObject(json);
		} catch (JSONException e) {
			AppLog.info(logTag, e.toString());
			return null;
		}
		try {
			// "result" carries the device list that is read much further down; leaving it null
			// here makes that loop skip, so the device list comes out empty.
			result = deserviceJsonObject.getJSONArray("result");
		} catch (JSONException e) {
			AppLog.info(logTag, e.toString());
			result = null;
		}
		try {
			jsonArrayAlarm = deserviceJsonObject.getJSONArray("alarmList");
		} catch (JSONException e) {
			AppLog.info(logTag, e.toString());
			jsonArrayAlarm = null;
		}

		// alarmList starts empty and is never reassigned, so callers get an empty list rather than
		// null when "alarmList" is absent.
		List<AlarmBean> alarmList = new ArrayList<AlarmBean>();
		if (jsonArrayAlarm != null) {
			for (int i = 0; i < jsonArrayAlarm.length(); i++) {
				// Each alarm entry has its own try, so an entry that is not an object is logged
				// and skipped while the entries after it are still read.
				try {
					JSONObject object = jsonArrayAlarm.getJSONObject(i);
					if (object == null) {
						continue;
					}
					AlarmBean bean = new AlarmBean();
					// Missing alarm fields fall back without logging: empty strings for text, 0
					// for isRead and isDownload.
					try {
						bean.setAlarmID(object.getString("alarmID"));
					} catch (Exception e) {
						bean.setAlarmID("");
					}
					try {
						bean.setIsRead(object.getInt("isRead"));
					} catch (Exception e) {
						bean.setIsRead(0);
					}
					try {
						bean.setIsDownload(object.getInt("isDownload"));
					} catch (Exception e) {
						bean.setIsDownload(0);
					}
					try {
						bean.setAlarmTime(object.getString("alarmTime"));
					} catch (Exception e) {
						bean.setAlarmTime("");
					}
					// getJSONObject throws when "devInfo" is missing or not an object; that
					// exception goes to the per-entry catch below, so such an alarm is not added
					// to alarmList at all.
					JSONObject devInfoObject = object.getJSONObject("devInfo");
					if (devInfoObject != null) {
						DeviceInfoBean deviceInfo = new DeviceInfoBean();
						try {
							deviceInfo.setName(devInfoObject.getString("devName"));
						} catch (Exception e) {
							deviceInfo.setName("");
						}
						try {
							deviceInfo.setImg(devInfoObject.getString("img"));
						} catch (Exception e) {
							deviceInfo.setImg("");
							AppLog.info(logTag, e.toString());
						}
						try {
							// "init" is read as text and parsed; text that is not a decimal
							// integer, such as "on", throws NumberFormatException, which the broad
							// catch turns into 0.
							deviceInfo.setInit(Integer.parseInt(devInfoObject.getString("init")));
						} catch (Exception e) {
							deviceInfo.setInit(0);
							AppLog.info(logTag, e.toString());
						}
						try {
							// This second lookup replaces the name set from "devName" above; when
							// "name" is absent the name ends up as the empty string even if
							// "devName" was present.
							deviceInfo.setName(devInfoObject.getString("name"));
						} catch (Exception e) {
							deviceInfo.setName("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setSid(devInfoObject.getString("sid"));
						} catch (Exception e) {
							deviceInfo.setSid("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo
									.setStatus(Integer.parseInt(devInfoObject.getString("status")));
						} catch (Exception e) {
							deviceInfo.setStatus(0);
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setLockStatus(devInfoObject.getString("lock"));
						} catch (Exception e) {
							deviceInfo.setLockStatus("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setLockPsd(devInfoObject.getString("lockPsd"));
						} catch (Exception e) {
							deviceInfo.setLockPsd("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setVersion(devInfoObject.getString("version"));
						} catch (Exception e) {
							deviceInfo.setVersion("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setRemark(devInfoObject.getString("remark"));
						} catch (Exception e) {
							deviceInfo.setRemark("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setLedStatus(devInfoObject.getString("ledStatus"));
						} catch (Exception e) {
							deviceInfo.setLedStatus("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setSoundLeadStatus(devInfoObject.getString("soundLeadStatus"));
						} catch (Exception e) {
							deviceInfo.setSoundLeadStatus("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setAlarmStatus(devInfoObject.getString("alarmStatus"));
						} catch (Exception e) {
							deviceInfo.setAlarmStatus("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setAlarmStartTime(devInfoObject.getString("alarmStartTime"));
						} catch (Exception e) {
							deviceInfo.setAlarmStartTime("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setAlarmEndTime(devInfoObject.getString("alarmEndTime"));
						} catch (Exception e) {
							deviceInfo.setAlarmEndTime("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setType(devInfoObject.getString("type"));
						} catch (Exception e) {
							deviceInfo.setType("");
							AppLog.info(logTag, e.toString());
						}

						bean.setDevInfo(deviceInfo);
					}
					alarmList.add(bean);
				} catch (JSONException e) {
					AppLog.info(logTag, e.toString());
				}
			}
		}

		try {
			jsonArrayNotice = deserviceJsonObject.getJSONArray("notice");
		} catch (JSONException e) {
			AppLog.info(logTag, e.toString());
			jsonArrayNotice = null;
		}
		List<NoticeBean> noticeList = new ArrayList<NoticeBean>();
		if (jsonArrayNotice != null) {
			// One try wraps the whole notice loop, so an entry that is not an object ends it:
			// notices read before it are kept and those after it are dropped. With [obj, 5, obj]
			// only the first notice is returned.
			try {
				for (int i = 0; i < jsonArrayNotice.length(); i++) {
					JSONObject object = jsonArrayNotice.getJSONObject(i);
					if (object == null) {
						continue;
					}
					NoticeBean noticeBean = new NoticeBean();
					// Notice fields default to empty strings and nothing is logged for them.
					try {
						noticeBean.setAbs(object.getString("abs"));
					} catch (Exception e) {
						noticeBean.setAbs("");
					}
					try {
						noticeBean.setType(object.getString("type"));
					} catch (Exception e) {
						noticeBean.setType("");
					}
					try {
						noticeBean.setId(object.getString("id"));
					} catch (Exception e) {
						noticeBean.setId("");
					}
					try {
						noticeBean.setIds(object.getString("ids"));
					} catch (Exception e) {
						noticeBean.setIds("");
					}
					try {
						noticeBean.setContent(object.getString("content"));
					} catch (Exception e) {
						noticeBean.setContent("");
					}
					try {
						noticeBean.setTitle(object.getString("title"));
					} catch (Exception e) {
						noticeBean.setTitle("");
					}
					try {
						noticeBean.setUrl(object.getString("url"));
					} catch (Exception e) {
						noticeBean.setUrl("");
					}
					try {
						noticeBean.setDate(object.getString("date"));
					} catch (Exception e) {
						noticeBean.setDate("");
					}
					noticeList.add(noticeBean);
				}
			} catch (JSONException e) {
				AppLog.info(logTag, e.toString());
			}
		}
		// Unlike the other lists, userList stays null when "userList" is missing or not an array,
		// because getJSONArray throws before the list is created; callers must handle a null user
		// list.
		List<BindUserInfoBean> userList = null;
		try {
			JSONArray jsonArrayUserList = deserviceJsonObject.getJSONArray("userList");
			userList = new ArrayList<>();
			if (jsonArrayUserList != null) {
				// As with notices, an entry that is not an object ends the loop, keeping the users
				// already added.
				for (int i = 0; i < jsonArrayUserList.length(); i++) {
					JSONObject object = jsonArrayUserList.getJSONObject(i);
					if (object == null) {
						continue;
					}
					BindUserInfoBean userInfoBean = new BindUserInfoBean();
					try {
						// isAdmin is read as an int; a missing or non-integer value gives 0.
						userInfoBean.setIsAdmin(object.getInt("isAdmin"));
					} catch (Exception e) {
						userInfoBean.setIsAdmin(0);
					}
					try {
						userInfoBean.setUid(object.getString("uid"));
					} catch (Exception e) {
						userInfoBean.setUid("");
					}
					userList.add(userInfoBean);
				}
			}
		} catch (JSONException e) {
			AppLog.info(logTag, e.toString());
		}

		try {
			// "status" is the only one of these three keys whose absence is logged; all three fall
			// back to "".
			solrinorJsonBean.setStatus(deserviceJsonObject.getString("status"));
		} catch (JSONException e) {
			solrinorJsonBean.setStatus("");
			AppLog.info(logTag, e.toString());
		}
		try {
			solrinorJsonBean.setAlarmStatus(deserviceJsonObject.getString("alarmStatus"));
		} catch (Exception e) {
			solrinorJsonBean.setAlarmStatus("");
		}
		try {
			solrinorJsonBean.setErrorMsg(deserviceJsonObject.getString("errorMsg"));
		} catch (Exception e) {
			solrinorJsonBean.setErrorMsg("");
		}

		try {
			// serverBean, userBean, version and verify are each read once here; a missing one is
			// null and its block below is skipped.
			serviceBean = deserviceJsonObject.getJSONObject("serverBean");
		} catch (JSONException e) {
			AppLog.info(logTag, e.toString());
			serviceBean = null;
		}
		try {
			userBean = deserviceJsonObject.getJSONObject("userBean");
		} catch (JSONException e) {
			AppLog.info(logTag, e.toString());
			userBean = null;
		}
		try {
			version = deserviceJsonObject.getJSONObject("version");
		} catch (JSONException e) {
			AppLog.info(logTag, e.toString());
			version = null;
		}
		try {
			jsonObjectVerify = deserviceJsonObject.getJSONObject("verify");
		} catch (JSONException e) {
			AppLog.info(logTag, e.toString());
			jsonObjectVerify = null;
		}

		List<DevBindBean> unVerifyList = new ArrayList<DevBindBean>();
		List<DevBindBean> verifyList = new ArrayList<DevBindBean>();
		VerifyJsonBean verifyJsonBean = new VerifyJsonBean();
		JSONArray jsonArrayUnVerify = null, jsonArrayVerify = null;
		// When "verify" is absent both arrays stay null, yet the two blocks below still run, so
		// the result still gets a VerifyJsonBean holding an empty unverified list.
		if (jsonObjectVerify != null) {
			try {
				jsonArrayUnVerify = jsonObjectVerify.getJSONArray("unVerifyList");
			} catch (JSONException e1) {
				AppLog.info(logTag, e1.toString());
			}
			try {
				jsonArrayVerify = jsonObjectVerify.getJSONArray("verifyList");
			} catch (JSONException e1) {
				AppLog.info(logTag, e1.toString());
			}
		}
		try {
			// The unverified list is stored only if this loop completes; an entry that is not an
			// object throws past setUnVerifyList, leaving that list unset on verifyJsonBean.
			if (jsonArrayUnVerify != null) {
				for (int i = 0; i < jsonArrayUnVerify.length(); i++) {
					JSONObject object = jsonArrayUnVerify.getJSONObject(i);
					if (object == null) {
						continue;
					}
					DevBindBean bean = new DevBindBean();
					try {
						// Unverified entries carry "adminName", while verified entries below carry
						// "userName"; the other four keys are the same in both.
						bean.setAdminName(object.getString("adminName"));
					} catch (Exception e) {
						bean.setAdminName("");
					}
					try {
						bean.setBindID(object.getString("bindID"));
					} catch (Exception e) {
						bean.setBindID("");
					}
					try {
						bean.setDevName(object.getString("devName"));
					} catch (Exception e) {
						bean.setDevName("");
					}
					try {
						bean.setImei(object.getString("imei"));
					} catch (Exception e) {
						bean.setImei("");
					}
					try {
						bean.setStatus(object.getString("status"));
					} catch (Exception e) {
						bean.setStatus("");
					}
					unVerifyList.add(bean);
				}
			}
			verifyJsonBean.setUnVerifyList(unVerifyList);
		} catch (JSONException e1) {
			AppLog.info(logTag, e1.toString());
		}
		try {
			// The verified list is stored only when "verifyList" exists, so unlike the unverified
			// list it is not set as empty when missing.
			if (jsonArrayVerify != null) {
				for (int i = 0; i < jsonArrayVerify.length(); i++) {
					JSONObject object = jsonArrayVerify.getJSONObject(i);
					if (object == null) {
						continue;
					}
					DevBindBean bean = new DevBindBean();
					try {
						bean.setUserName(object.getString("userName"));
					} catch (Exception e) {
						bean.setUserName("");
					}
					try {
						bean.setBindID(object.getString("bindID"));
					} catch (Exception e) {
						bean.setBindID("");
					}
					try {
						bean.setDevName(object.getString("devName"));
					} catch (Exception e) {
						bean.setDevName("");
					}
					try {
						bean.setImei(object.getString("imei"));
					} catch (Exception e) {
						bean.setImei("");
					}
					try {
						bean.setStatus(object.getString("status"));
					} catch (Exception e) {
						bean.setStatus("");
					}
					verifyList.add(bean);
				}
				verifyJsonBean.setVerifyList(verifyList);
			}
			// setVerify is inside this try, so an entry in "verifyList" that is not an object
			// leaves the result without any verify bean, even when the unverified list was read.
			solrinorJsonBean.setVerify(verifyJsonBean);
		} catch (JSONException e1) {
			AppLog.info(logTag, e1.toString());
		}
		List<DeviceInfoBean> deviceInfoList = null;
		try {
			// deviceInfoList is created before anything here can throw, so the device list handed
			// to the result is never null.
			deviceInfoList = new ArrayList<DeviceInfoBean>();
			if (result != null) {
				for (int i = 0; i < result.length(); i++) {
					JSONObject object = result.getJSONObject(i);
					if (object != null) {
						DeviceInfoBean deviceInfo = new DeviceInfoBean();
						try {
							deviceInfo.setImg(object.getString("img"));
						} catch (Exception e) {
							deviceInfo.setImg("");
							AppLog.info(logTag, e.toString());
						}
						try {
							// Same parsing as for alarm device info: non-numeric text gives 0.
							deviceInfo.setInit(Integer.parseInt(object.getString("init")));
						} catch (Exception e) {
							deviceInfo.setInit(0);
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setName(object.getString("name"));
						} catch (Exception e) {
							deviceInfo.setName("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setSid(object.getString("sid"));
						} catch (Exception e) {
							deviceInfo.setSid("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setStatus(Integer.parseInt(object.getString("status")));
						} catch (Exception e) {
							deviceInfo.setStatus(0);
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setLockStatus(object.getString("lock"));
						} catch (Exception e) {
							deviceInfo.setLockStatus("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setLockPsd(object.getString("lockPsd"));
						} catch (Exception e) {
							deviceInfo.setLockPsd("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setVersion(object.getString("version"));
						} catch (Exception e) {
							deviceInfo.setVersion("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setRemark(object.getString("remark"));
						} catch (Exception e) {
							deviceInfo.setRemark("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setLedStatus(object.getString("ledStatus"));
						} catch (Exception e) {
							deviceInfo.setLedStatus("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setSoundLeadStatus(object.getString("soundLeadStatus"));
						} catch (Exception e) {
							deviceInfo.setSoundLeadStatus("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setAlarmStatus(object.getString("alarmStatus"));
						} catch (Exception e) {
							deviceInfo.setAlarmStatus("");
							AppLog.info(logTag, e.toString());
						}
						try {
							// alarmSoundStatus and every field from "innerIP" onward are read only
							// for entries of "result", not for the device info nested in alarms.
							deviceInfo.setAlarmSoundStatus(object.getString("alarmSoundStatus"));
						} catch (Exception e) {
							deviceInfo.setAlarmSoundStatus("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setAlarmStartTime(object.getString("alarmStartTime"));
						} catch (Exception e) {
							deviceInfo.setAlarmStartTime("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setAlarmEndTime(object.getString("alarmEndTime"));
						} catch (Exception e) {
							deviceInfo.setAlarmEndTime("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setType(object.getString("type"));
						} catch (Exception e) {
							deviceInfo.setType("");
							AppLog.info(logTag, e.toString());
						}
						// innerIP//macAddress
						try {
							// Both keys share one try and macAddress is read before either setter
							// runs, so if either key is missing neither innerIP nor macAddress is
							// set and nothing is logged.
							String innerIP = object.getString("innerIP");
							String macAddress = object.getString("macAddress");
							if (innerIP != null) {
								deviceInfo.setInnerIP(innerIP);
							} else {
								deviceInfo.setInnerIP("");
							}
							if (macAddress != null) {
								deviceInfo.setMacAddress(macAddress);
							} else {
								deviceInfo.setMacAddress("");
							}
						} catch (Exception ignored) {
						}
						try {
							deviceInfo.setShowAlarm(object.getString("showAlarm"));
						} catch (Exception e) {
							deviceInfo.setShowAlarm("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setShowOffLineModel(object.getString("showOffLineModel"));
						} catch (Exception e) {
							deviceInfo.setShowOffLineModel("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setOfflineModelStatus(object.getString("offlineModelStatus"));
						} catch (Exception e) {
							deviceInfo.setOfflineModelStatus("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setDefinition(object.getString("definition"));
						} catch (Exception e) {
							deviceInfo.setDefinition("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setStoreStatus(object.getString("storeStatus"));
						} catch (Exception e) {
							deviceInfo.setStoreStatus("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setSdcardStatus(object.getString("sdcardStatus"));
						} catch (Exception e) {
							deviceInfo.setSdcardStatus("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setSdcardAvailable(object.getString("sdcardAvailable"));
						} catch (Exception e) {
							deviceInfo.setSdcardAvailable("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setSdcardTotal(object.getString("sdcardTotal"));
						} catch (Exception e) {
							deviceInfo.setSdcardTotal("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setShowLED(object.getString("showLED"));
						} catch (Exception e) {
							deviceInfo.setShowLED("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setShowSound(object.getString("showSound"));
						} catch (Exception e) {
							deviceInfo.setShowSound("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setPublicStatus(object.getString("publicStatus"));
						} catch (Exception e) {
							deviceInfo.setPublicStatus("");
							AppLog.info(logTag, e.toString());
						}
						try {
							deviceInfo.setShowLocalStore(object.getString("showLocalStore"));
						} catch (Exception e) {
							deviceInfo.setShowLocalStore("");
							AppLog.info(logTag, e.toString());
						}
						deviceInfoList.add(deviceInfo);
					}
					// The sort runs inside the loop after every entry, so the list is in
					// DeviceStatusComparator order once the loop ends; if a later entry is not an
					// object the loop stops and the entries already added stay sorted.
					Collections.sort(deviceInfoList, new DeviceStatusComparator());
				}
			}
		} catch (JSONException e1) {
			AppLog.info(logTag, e1.toString());
		}
		if (serviceBean != null) {
			// Server fields go into the object from ServerInfoBean.getInstance(), not a new bean;
			// a key that is missing or fails to parse skips its setter and leaves that field as it
			// already was on that object.
			ServerInfoBean serverInfo = ServerInfoBean.getInstance();
			try {
				serverInfo.setLinkIP(serviceBean.getString("linkIP"));
			} catch (Exception ignored) {
			}
			try {
				// linkPort is read with getInt, while every other port is read as text and passed
				// through Integer.parseInt.
				serverInfo.setLinkPort(serviceBean.getInt("linkPort"));
			} catch (Exception ignored) {
			}
			try {
				serverInfo.setFirstDetectionIP(serviceBean.getString("firstDetectionIP"));
			} catch (Exception ignored) {
			}
			try {
				serverInfo.setFirstDetectionPortTcp(Integer.parseInt(serviceBean
						.getString("firstDetectionPortTcp")));
			} catch (Exception ignored) {
			}
			try {
				serverInfo.setFirstDetectionPortUdp(Integer.parseInt(serviceBean
						.getString("firstDetectionPortUdp")));
			} catch (Exception ignored) {
			}
			try {
				serverInfo.setSecondDetectionIP(serviceBean.getString("secondDetectionIP"));
			} catch (Exception ignored) {
			}
			try {
				serverInfo.setSecondDetectionPortTcp(Integer.parseInt(serviceBean
						.getString("secondDetectionPortTcp")));
			} catch (Exception ignored) {
			}
			// Only the secondDetectionPortUdp and dowhat failures are logged; the other server
			// fields fail silently.
			try {
				serverInfo.setSecondDetectionPortUdp(Integer.parseInt(serviceBean
						.getString("secondDetectionPortUdp")));
			} catch (Exception e) {
				AppLog.info(logTag, e.toString());
			}
			try {
				serverInfo.setDefTranIP(serviceBean.getString("defTranIP"));
			} catch (Exception ignored) {
			}
			try {
				// "TranIP", "TranPortTcp" and "TranPortUdp" start with a capital letter, unlike
				// "defTranIP"; lookups are case-sensitive, so the reply must use exactly these
				// keys.
				serverInfo.setTranIP(serviceBean.getString("TranIP"));
			} catch (Exception ignored) {
			}
			try {
				serverInfo.setTranPortTcp(Integer.parseInt(serviceBean.getString("TranPortTcp")));
			} catch (Exception ignored) {
			}
			try {
				serverInfo.setTranPortUdp(Integer.parseInt(serviceBean.getString("TranPortUdp")));
			} catch (Exception ignored) {
			}
			try {
				serverInfo.setDefTranPortTcp(Integer.parseInt(serviceBean.getString("defTranPortTcp")));
			} catch (Exception ignored) {
			}
			try {
				serverInfo.setDefTranPortUdp(Integer.parseInt(serviceBean.getString("defTranPortUdp")));
			} catch (Exception ignored) {
			}
			try {
				serverInfo.setStatus(Integer.parseInt(serviceBean.getString("status")));
			} catch (Exception ignored) {
			}
			try {
				serverInfo.setDowhat(Integer.parseInt(serviceBean.getString("dowhat")));
			} catch (Exception e) {
				AppLog.info(logTag, e.toString());
			}
			// getStatus() gives the "status" just parsed, or the earlier value on that instance if
			// parsing failed; devConholeser is read only when it equals 2.
			if (serverInfo.getStatus() == 2) {
				try {
					serverInfo.setDevConholeser(serviceBean.getString("devConholeser"));
				} catch (Exception ignored) {
				}
			}

			solrinorJsonBean.setServerBean(serverInfo);
		}
		if (version != null) {
			// A missing updateStatus or resourceUrl is logged and leaves that field as a new
			// VersionBean starts; the bean is attached either way.
			VersionBean versionBean = new VersionBean();
			try {
				versionBean.setUpdateStatus(version.getInt("updateStatus"));
			} catch (JSONException e) {
				AppLog.info(logTag, e.toString());
			}
			try {
				versionBean.setResourceUrl(version.getString("resourceUrl"));
			} catch (JSONException e) {
				AppLog.info(logTag, e.toString());
			}
			solrinorJsonBean.setVersion(versionBean);

		}
		if (userBean != null) {
			UserJsonBean userJsonBean = new UserJsonBean();
			try {
				// uid is read twice, once for the setter and once for the log line; when it is
				// missing the first read throws, so neither runs.
				userJsonBean.setUid(userBean.getString("uid"));
				AppLog.error("JsonParse", "uid" + userBean.getString("uid"));
			} catch (Exception e) {
				AppLog.info(logTag, e.toString());
			}
			try {
				// One try covers the whole question array: a missing "question" array or any entry
				// without its own "question" string drops the list, so setQuestion is not called.
				JSONArray jsonArray = userBean.getJSONArray("question");
				List<SecurityQuestion> questionBeans = new ArrayList<SecurityQuestion>();
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						if (object == null) {
							continue;
						}
						SecurityQuestion bean = new SecurityQuestion();
						bean.setQuestion(object.getString("question"));
						questionBeans.add(bean);
					}
				}
				userJsonBean.setQuestion(questionBeans);
			} catch (JSONException e1) {
				AppLog.error("JsonParse", "报错了");
			}
			// The user bean is attached even when both uid and the questions failed to read.
			solrinorJsonBean.setUserInfo(userJsonBean);
		}
		// The lists are set last; the device, notice and alarm lists are never null here, while
		// userList may be.
		solrinorJsonBean.setResult(deviceInfoList);
		solrinorJsonBean.setNotice(noticeList);
		solrinorJsonBean.setUserList(userList);
		solrinorJsonBean.setAlarmList(alarmList);
		return solrinorJsonBean;
	}
}
