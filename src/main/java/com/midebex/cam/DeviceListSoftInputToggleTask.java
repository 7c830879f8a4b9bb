/*
 * A TimerTask that shows or hides the soft keyboard for one EditText when a Timer runs it. It gets
 * the input method service from that view's context. The action string is fixed when the task is
 * built, so a new task is needed for each show or hide.
 */
package com.midebex.cam;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

/**
 * TimerTask that shows or hides the soft keyboard for editText, so it can run after a delay.
 */
class DeviceListSoftInputToggleTask extends TimerTask {
    
    private final EditText editText;
    private final String action;
    
    final DeviceListActivity activity;
    
    DeviceListSoftInputToggleTask(DeviceListActivity activity0, EditText editText0, String action0){
        activity = activity0;
        
        editText = editText0;
        action = action0;
    }
    
    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
        // Only the exact string "open" shows the keyboard; any other action hides it.
        if(action.equals("open")){
            // SHOW_IMPLICIT marks the request as implicit rather than one the user forced.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }else{
            // Hiding uses the view's window token; flags 0 asks for no special hide conditions.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
    
}
