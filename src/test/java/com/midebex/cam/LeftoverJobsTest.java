/*
 * Drives a camera reset from its settings screen against a local cloud server, using helpers
 * inherited from CloudScreensTest: each started intent is caught and built into the next screen, a
 * code is requested and read back from the server, and the reset is tried first with a wrong code
 * and then the right one. The wrong code must leave the cloud's admin in place, and the right one
 * must clear the admin and the user list.
 */
package com.midebex.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The jobs left over from the merged issues: resetting a camera from its settings, against the cloud stand-in. */
public class LeftoverJobsTest extends CloudScreensTest {

	@Test
	public void aCameraIsResetWithTheCodeTextedToItsAdmin() throws Exception {
		openList("alice", "alice123");
		row(0).findViewById(R.id.home_list_settings_btn).performClick();
		DeviceInfoActivity_2 settings = Robolectric.buildActivity(DeviceInfoActivity_2.class,
				nextStarted(DeviceInfoActivity_2.class)).setup().get();
		settings.findViewById(R.id.settingInitDevice_btn).performClick();
		InitDeviceActivity reset = Robolectric.buildActivity(InitDeviceActivity.class,
				nextStarted(InitDeviceActivity.class)).setup().get();
		reset.findViewById(R.id.initDev_provingNumber_button).performClick();
		waitUntil(() -> cloud.smsCode("alice") != null);
		EditText code = (EditText) reset.findViewById(R.id.initDev_proNumber_edit);
		// Prefixing a 0 makes the entered code wrong, so the first attempt must end in the error
		// toast with the admin unchanged.
		code.setText("0" + cloud.smsCode("alice"));
		reset.findViewById(R.id.next).performClick();
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("alice", cloud.device("CAM0001").getString("admin"));
		code.setText(cloud.smsCode("alice"));
		reset.findViewById(R.id.next).performClick();
		// A successful reset goes on to the main tab screen, after which the device record has an
		// empty admin and no users.
		nextStarted(MainTabActivity.class);
		assertEquals("", cloud.device("CAM0001").getString("admin"));
		assertTrue(cloud.device("CAM0001").getJSONArray("users").isEmpty());
		// the resend countdown stops
		reset.busy = true;
	}
}
