/*
 * Handles the more button beside the user-name field by toggling the saved-account dropdown. It
 * acts only once the activity's focusHandled flag is set.
 */
package com.midebex.cam;

import android.view.View;

/*
* 帐号下拉菜单事件。
* */
class DropdownClickListener implements View.OnClickListener {

    final UserLoginActivity activity;

    // 帐号下拉菜单事件
    DropdownClickListener(UserLoginActivity userLoginActivity) {
        activity = userLoginActivity;
    }

    @Override
    public void onClick(View view) {
        // Both fields lose their compound drawables before the dropdown opens or closes.
        activity.nameEdit.setCompoundDrawables(null, null, null, null);
        activity.passwordEdit.setCompoundDrawables(null, null, null, null);
        if (activity.focusHandled) {
            // The popup is shown only when it exists and is hidden. A null popup falls to the else
            // branch and hideDropdown runs instead.
            if (activity.dropdownPopup != null && !activity.dropdownPopup.isShowing()) {
                activity.moreButton.setImageResource(R.drawable.login_more);
                activity.showDropdown();
            } else {
                activity.hideDropdown();
            }
        }
    }
}
