/*
 * Refreshes the conversation activity's list adapter after a sync sends user replies, so the list
 * redraws; received developer replies trigger nothing here.
 */
package com.midebex.cam;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.List;

class ConversationSyncListener implements Conversation.SyncListener{
    
    final ConversationActivity activity;
    
    ConversationSyncListener(ConversationActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSendUserReply(List<Reply> replyList) {
        
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onReceiveDevReply(List<DevReply> replyList) {

    }
}
