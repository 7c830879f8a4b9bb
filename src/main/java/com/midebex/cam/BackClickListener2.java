package com.midebex.cam;

import android.view.View;

class BackClickListener2 implements View.OnClickListener{
    
    final ControlActivity activity;
    
    BackClickListener2(ControlActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
