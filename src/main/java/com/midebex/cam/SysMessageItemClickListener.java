/*
 * Handles a tap on a system notice row. It marks the matching notice as read, saves the read
 * states and puts the returned unread flag on the user singleton. It then refreshes the list and,
 * when the row's type is "1", opens the row's url with a view intent.
 */
package com.midebex.cam;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.solrinor.bean.SysNoticeInfo;
import com.solrinor.bean.UserInfoBean;

import java.util.Map;

class SysMessageItemClickListener implements AdapterView.OnItemClickListener {

    final SysMessageActivity activity;

    SysMessageItemClickListener(SysMessageActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are maps keyed "type", "url" and "content". The same position indexes both the list
        // view and activity.infos, so the two must stay in the same order.
        Map<String, Object> mapV = (Map<String, Object>) activity.listView.getItemAtPosition(position);
        String typev = (String) mapV.get("type");
        String urlc = (String) mapV.get("url");
        String messageString = (String) mapV.get("content");

        ((SysNoticeInfo) activity.infos.get(position)).setRead(true);

        boolean have_unread = activity.saveReadStates();
        // 本页消息未读完了
        UserInfoBean.getInstance().setHave_UnRead_sysMessage(have_unread);

        activity.adapter.notifyDataSetChanged();

        if (typev.equals("1")) {
            // A url that fails to parse or that no activity can open is caught here, and the error
            // is only printed.
            try {
                Uri uri = Uri.parse(urlc);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return;
    }

}
