/*
 * Fills the login password field from saved accounts as the user types a name. After each edit it
 * scans the activity's saved users for an exact name match and writes that account's password in;
 * once the name stops matching, it clears a password it had filled earlier.
 */
package com.midebex.cam;

import android.text.Editable;
import android.text.TextWatcher;

import com.solrinor.bean.UserInfo;

/*
* 填充密码。
* */
class AccountTextWatcher implements TextWatcher {

    final UserLoginActivity activity;

    // 填充密码
    AccountTextWatcher(UserLoginActivity userLoginActivity) {
        activity = userLoginActivity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String userName = activity.nameEdit.getText().toString();
        for (UserInfo info : activity.savedUsers) {
            String name = info.getName();
            String pwd = info.getPwd();
            if (name.equals(userName)) {
                activity.hasSavedUser = true;
                activity.passwordEdit.setText(pwd);
                activity.passwordEdit.setCompoundDrawables(null, null, null, null);
                // 已找到匹配的账号，后面的账号不应再清空密码
                break;
            } else {
                // The password is cleared only when a saved one was filled before, so a password
                // typed by hand is kept. The flag is reset so the clear happens once per mismatch.
                if (activity.hasSavedUser) {
                    activity.hasSavedUser = false;
                    activity.passwordEdit.setText("");
                }
            }
        }
    }

}
