/*
 * Opens the in-app web view on the configured buy-links URL when the view is clicked, titled with
 * the current text of the activity's buy-device label.
 */
package com.midebex.cam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class BuyLinksClickListener implements View.OnClickListener {

    final DeviceListActivity activity;
    
    BuyLinksClickListener(DeviceListActivity activity0){
        activity = activity0;
    }
    
    @Override
    public void onClick(View v) {
        String buyUrl = activity.getResources().getString(R.string.dev_list_buy_links);
        try {
            Intent webAct = new Intent();
            webAct.setClass(DeviceListActivity.parentContext, WebViewActivity.class);
            Bundle bd = new Bundle();
            bd.putString("title", activity.buyDeviceText.getText().toString());
            bd.putString("url", buyUrl);
            webAct.putExtras(bd);
            // Any exception while building or starting the intent is printed and swallowed, so a
            // failed click shows nothing to the user.
            activity.startActivity(webAct);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
