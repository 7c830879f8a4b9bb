/*
 * Sends a reply only when the trimmed text is non-empty. It clears the input, adds the reply to
 * the conversation, starts a sync, hides the keyboard and scrolls the list to its last row. Blank
 * or whitespace-only input is ignored and leaves the field as it was.
 */
package com.midebex.cam;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SendReplyClickListener implements View.OnClickListener{

    final ConversationActivity activity;
    
    SendReplyClickListener(ConversationActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        String replyContent = activity.replyEdit.getEditableText().toString().trim();

        if (!replyContent.isEmpty()) {
            
            activity.replyEdit.getEditableText().clear();
            activity.conversation.addUserReply(replyContent);
            activity.syncConversation();

            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(activity.replyEdit.getWindowToken(), 0);
            }
            
            // getCount() - 1 is the index of the last row; for example, 10 rows select index 9.
            activity.replyList.setSelection(activity.adapter.getCount() - 1);
        }
    }
}
