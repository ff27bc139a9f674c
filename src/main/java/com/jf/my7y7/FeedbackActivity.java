/*
 * Collects one feedback message and sends it through the Umeng feedback conversation. The input
 * view reports each text change into submitStr. A tap on the submit button checks that text and
 * the network, then submitFeedback shows a progress dialog, appends the text as a reply to the
 * default conversation and syncs it. The sync callback for developer replies thanks the user,
 * closes the dialog and clears the input.
 */
package com.jf.my7y7;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jf.my7y7.utils.TextUtil;
import com.jf.my7y7.utils.Trace;
import com.jf.my7y7.view.MyInputEditView;
import com.jf.my7y7.view.MyProgressDialog;
import com.jf.tools.utils.NetUtils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.List;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {

	private Conversation mConversation;
	private MyInputEditView feedbackMyInputEditView;
	/**
	 * Kept in step with the input box by its listener; because it starts empty, a tap before
	 * typing is refused.
	 */
	private String submitStr= "";
	private Button feedbackSumbitBtn;
	private MyProgressDialog myProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		feedbackMyInputEditView = (MyInputEditView) findViewById(R.id.feedbackMyInputEditView);
		feedbackMyInputEditView.setInputEditTextListener(new MyInputEditView.InputEditTextListener() {
			
			@Override
			public void changeEditText(String content) {
				submitStr = content;
			}
		});
		feedbackSumbitBtn = (Button) findViewById(R.id.feedbackSumbitBtn);
		feedbackSumbitBtn.setOnClickListener(this);
		mConversation= new FeedbackAgent(this).getDefaultConversation();
		((TextView) findViewById(R.id.text_title)).setText("意见反馈");
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * Empty body: a new intent sent to a running instance is not passed to the superclass.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
	}

	
	private void submitFeedback(){
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.setSubmitText("正在为您提交反馈...");
		myProgressDialog.showDialog();
		// The reply carries the typed text, the conversation id, a type tag and the current time
		// in milliseconds.
		Reply userReply = new Reply(submitStr,mConversation.getId(), 
				"new_feedback",System.currentTimeMillis());
		mConversation.addReply(userReply);
		mConversation.setOnChangeListener(mOnChangeListener);
		mConversation.sync(new SyncListener() {
			
			@Override
			public void onSendUserReply(List<Reply> replyList) {
				Trace.d("onSendUserReply---");
				if(replyList!=null){
					for(Reply reply:replyList){
						Trace.d("onSendUserReply==="+reply.toString());
					}
				}else{
					Trace.d("replyList="+replyList);
				}
			}
			
			@Override
			public void onReceiveDevReply(List<Reply> replyList) {
				Trace.showLong(FeedbackActivity.this, "感谢您建议!");
				if(myProgressDialog!=null){
					myProgressDialog.closeDialog();
				}
				if(feedbackMyInputEditView!=null){
					feedbackMyInputEditView.clearData();
				}
			}
		}); // 发送用户反馈以及获取开发者回复
		
	}
	
	private Conversation.OnChangeListener mOnChangeListener = new Conversation.OnChangeListener(){
		
		@Override
		public void onChange(){
			Trace.d("onChange----");
		}
	}; 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.feedbackSumbitBtn:
			// Submits only when TextUtil.isValidate accepts the text and a network connection is
			// present; either failure shows the toast below.
			if(TextUtil.isValidate(submitStr)&&NetUtils.isNetworkConnected(this)){
				submitFeedback();
			}else{
				Trace.show(this, "内容不能为空");
			}
			break;
		}
	}

}
