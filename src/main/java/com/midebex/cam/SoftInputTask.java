/*
 * Timer task that shows or hides the soft keyboard for one edit text. The action "open" requests
 * the keyboard for that view, and any other action hides it through the view's window token.
 */
package com.midebex.cam;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

/*
* 编辑器聚焦弹出软件盘.
* */
class SoftInputTask extends TimerTask {

    private final EditText view;
    private final String action;
    final UserLoginActivity activity;

    // 编辑器聚焦弹出软件盘.
    SoftInputTask(UserLoginActivity userLoginActivity, EditText v, String a) {
        activity = userLoginActivity;
        view = v;
        action = a;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The comparison is exact and case-sensitive, so "Open" hides the keyboard.
        if (action.equals("open")) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
