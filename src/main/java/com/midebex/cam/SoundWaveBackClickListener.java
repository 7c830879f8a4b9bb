/*
 * Makes an on-screen back control act like the back key by calling the activity's onBackPressed.
 */
package com.midebex.cam;

import android.view.View;

class SoundWaveBackClickListener implements View.OnClickListener {

    final SoundWaveActivity activity;

    SoundWaveBackClickListener(SoundWaveActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
