/*
 * Shows a feedback conversation kept by the Umeng feedback library as a chat list and wires a send
 * button and a back button. onCreate first builds the views, then takes the agent's default
 * conversation, attaches ReplyAdapter and starts a sync. ReplyAdapter keeps no copy of the
 * replies: every call reads the conversation's current reply list. Both listeners receive this
 * activity.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrinor.util.AppManager;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.List;

public class ConversationActivity extends Activity {

	private static final String TAG = ConversationActivity.class.getSimpleName();
	private TextView titleText;
	private View backView;
	ListView replyList;
	EditText replyEdit;
	private Button sendButton;
	private FeedbackAgent feedbackAgent;
	Conversation conversation;
	ReplyAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation);
		AppManager.getInstance().addActivity(this);
		titleText=(TextView) findViewById(R.id.Titletext);
		backView = (View)findViewById(R.id.back);
		
		findViewById(R.id.next).setVisibility(View.GONE);
		
		titleText.setText(R.string.fb_title);
		backView.setOnClickListener(new ConversationBackClickListener(this));
		
		replyList = (ListView)findViewById(R.id.replyListView);
		replyEdit = (EditText)findViewById(R.id.userReplyContentEdit);
		sendButton = (Button)findViewById(R.id.btnSend);
		sendButton.setOnClickListener(new SendReplyClickListener(this));
		
		feedbackAgent = new FeedbackAgent(this);
		conversation = feedbackAgent.getDefaultConversation();
		
		adapter = new ReplyAdapter(this);
		replyList.setAdapter(adapter);
		
		// The conversation is synced with a listener that holds this activity, so the listener can
		// reach the list and adapter set up above.
		syncConversation();
		
		
		
		// Uses the row count at this moment: with 5 replies it selects position 4, the newest row.
		replyList.setSelection(adapter.getCount() - 1);
		
	}

	
	void syncConversation() {
		ConversationSyncListener replyHandler = new ConversationSyncListener(this);
		conversation.sync(replyHandler);
		
	}
	
	
	/**
	 * Every method asks the shared conversation for its reply list. Rows therefore reflect
	 * whatever the conversation holds when the list view calls in.
	 */
	class ReplyAdapter extends BaseAdapter {

		Context context;
		LayoutInflater inflater;
		
		public ReplyAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			List<Reply> replyList = conversation.getReplyList();
			// A null reply list counts as zero rows, so an empty conversation shows an empty list
			// instead of failing.
			return replyList == null ? 0 : replyList.size();
		}

		@Override
		public Object getItem(int position) {
			return conversation.getReplyList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are inflated once and their two TextViews cached in the tag; recycled rows
			// reuse them instead of searching the layout again.
			ReplyViewHolder holder = null;
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.fb_list_item, null);
				holder = new ReplyViewHolder();
				holder.dateText = (TextView) convertView.findViewById(R.id.umeng_fb_reply_date);
				holder.contentText = (TextView) convertView.findViewById(R.id.umeng_fb_reply_content);
				convertView.setTag(holder);
			} else {
				holder = (ReplyViewHolder) convertView.getTag();
			}
			Reply r = conversation.getReplyList().get(position);
			// Fresh layout params are built for every row because a recycled row may still carry
			// the opposite alignment rule from its last use.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Replies of type DevReply sit on the left in the developer bubble; all other replies
			// sit on the right in the user bubble.
			if (r instanceof DevReply) {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				holder.contentText.setLayoutParams(params);
				holder.contentText.setBackgroundResource(R.drawable.umeng_fb_dev_bubble);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				holder.contentText.setLayoutParams(params);
				holder.contentText.setBackgroundResource(R.drawable.umeng_fb_user_bubble);
			}
			// The timestamp uses the default locale's date-time format.
			holder.dateText.setText(SimpleDateFormat.getDateTimeInstance().format(r.getDatetime()));
			holder.contentText.setText(r.getContent());
			return convertView;
		}

		class ReplyViewHolder {
			TextView dateText;
			TextView contentText;
		}
		
	}

}
