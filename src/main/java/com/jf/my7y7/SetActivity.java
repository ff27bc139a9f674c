/*
 * Builds the settings screen as two groups of row descriptors and hands them to a
 * ContainerScrollView along with an OnRowClick listener, which reacts to row taps. The about and
 * feedback rows open other activities. The clear-cache row asks for confirmation before wiping
 * data through the application object. The version row either reports a known update at once, or
 * shows a progress dialog and starts a version check. StartHandler closes that dialog and picks a
 * new-version dialog or a toast from the shared static isUpdateVersion flag.
 */
package com.jf.my7y7;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.my7y7.application.My7y7Application;
import com.jf.my7y7.common.ActivityForResultUtil;
import com.jf.my7y7.net.MyHttpClient;
import com.jf.my7y7.utils.ApkUtils;
import com.jf.my7y7.utils.DataCleanManager;
import com.jf.my7y7.utils.DialogTool;
import com.jf.my7y7.view.MyProgressDialog;
import com.jf.my7y7.view.row.BaseRowDescriptor;
import com.jf.my7y7.view.row.BaseRowView;
import com.jf.my7y7.view.row.CheckVersionRowDescriptor;
import com.jf.my7y7.view.row.CheckVersionRowView;
import com.jf.my7y7.view.row.ContainerScrollView;
import com.jf.my7y7.view.row.GroupDescriptor;
import com.jf.my7y7.view.row.NormalRowDescriptor;
import com.jf.my7y7.view.row.NormalRowView;
import com.jf.my7y7.view.row.OnRowClickListener;
import com.jf.my7y7.view.row.RowActionEnum;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 设置
 */
public class SetActivity extends Activity {
	
	private String TAG = "SetActivity";
	
	/**
	 * Built once in onCreate and given to the container through initializeData.
	 */
	private ArrayList<GroupDescriptor> groupDescriptors;
	// 容器
	private ContainerScrollView setContainerScrollView;
	
	// 消息通知
	private StartHandler startHandler;
	// 自定义等待条
	private MyProgressDialog myProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		
		// 创建自定义等待条
		myProgressDialog = new MyProgressDialog(this);
		// The text is set once here, because only the version row ever shows this dialog.
		myProgressDialog.setSubmitText("正在检测新版...");
		// 创建消息通知
		startHandler = new StartHandler(this);
		
		// 容器scroll
		setContainerScrollView = (ContainerScrollView)this.findViewById(R.id.setContainerScrollView);
		
		//1.数组对象
		groupDescriptors = new ArrayList<GroupDescriptor>();
		
		//2.组1： 关于，意见反馈
		ArrayList<BaseRowDescriptor> descriptors = new ArrayList<BaseRowDescriptor>();
		//2.1 关于我们
		NormalRowDescriptor normalRowDescriptor = new NormalRowDescriptor();
		normalRowDescriptor.setAction(RowActionEnum.ABOUT);
		normalRowDescriptor.setLabel("关于示例应用");
		descriptors.add(normalRowDescriptor);
		//2.2 意见反馈
		NormalRowDescriptor normalRowDescriptor1 = new NormalRowDescriptor();
		normalRowDescriptor1.setAction(RowActionEnum.FEEDBACK);
		normalRowDescriptor1.setLabel("意见反馈");
		descriptors.add(normalRowDescriptor1);
		
		//2.3 添加组1的Descriptor
		GroupDescriptor groupDescriptor = new GroupDescriptor("模块1", descriptors);
		groupDescriptors.add(groupDescriptor);
		
		
		//3.组2： 清除缓存，版本更新
		ArrayList<BaseRowDescriptor> descriptors2 = new ArrayList<BaseRowDescriptor>();
			//3.1 清除缓存
		NormalRowDescriptor normalRowDescriptor2 = new NormalRowDescriptor();
		normalRowDescriptor2.setAction(RowActionEnum.CLEAR_CACHE);
		normalRowDescriptor2.setLabel("清除缓存");
		// 文件大小
		try {
			// The prompt is the cache directory size turned into a string by appending an empty
			// string. If measuring throws, the row is added with no prompt and the screen still
			// loads.
			normalRowDescriptor2.setPrompt(DataCleanManager.getCacheSize(this.getApplicationContext().getCacheDir())+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		descriptors2.add(normalRowDescriptor2);
		//3.2 版本更新
		CheckVersionRowDescriptor checkVersionRowDescriptor = new CheckVersionRowDescriptor();
		checkVersionRowDescriptor.setAction(RowActionEnum.CHECK_VERSION);
		checkVersionRowDescriptor.setLabel("版本更新");
		// The prompt follows the static flag as it is when the screen is created; for example,
		// version name 1.2 with the flag set gives "(需要更新)V1.2".
		if(My7y7Application.isUpdateVersion){
			checkVersionRowDescriptor.setPrompt("(需要更新)V" + ApkUtils.getVersionName(this));
		} else {
			checkVersionRowDescriptor.setPrompt("(最新版本)V" + ApkUtils.getVersionName(this));
		}
		descriptors2.add(checkVersionRowDescriptor);
		
		//3.3 添加组2的Descriptor
		GroupDescriptor groupDescriptor2 = new GroupDescriptor("模块2", descriptors2);
		groupDescriptors.add(groupDescriptor2);
		
		// The container needs its data before notifyDataChanged below can refresh it.
		this.setContainerScrollView.initializeData(groupDescriptors, new OnRowClick());
		
		// 通知容器改变,刷新容器
		this.setContainerScrollView.notifyDataChanged();
		
		// 设置title
		((TextView)findViewById(R.id.text_title)).setText("设置");
		
		// 后退按钮
		this.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetActivity.this.onBackPressed();
			}
		});
	}
	
	 /**
	  * Static, and holding only a weak reference, so queued messages do not keep a finished
	  * activity alive; once the activity is collected, messages are ignored.
	  */
	 static class StartHandler extends Handler {
		private WeakReference<SetActivity> mActivity;
		public StartHandler(SetActivity act) {
			mActivity = new WeakReference<SetActivity>(act);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 页面已被回收则不再处理
			if (mActivity.get() == null)
				return;
			// The progress dialog is closed for every message, whatever its what value, before the
			// switch looks at it.
			mActivity.get().myProgressDialog.closeDialog();
			switch (msg.what) {
			case ActivityForResultUtil.VERSION_TAG:
				// The flag is read when the message is handled, not when it was sent.
				if (My7y7Application.isUpdateVersion)
					DialogTool.showDialogNewVersion(mActivity.get());
				else
					Toast.makeText(mActivity.get(), "当前版本已是最新", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}
	 
	class OnRowClick implements OnRowClickListener {
		@Override
		public void onRowClick(BaseRowView baseRowView, RowActionEnum action) {
			if(RowActionEnum.ABOUT == action){
				// The about page reuses ModelActivity, passing title, URL and a share value of 0
				// as extras.
				Intent intent = new Intent(SetActivity.this.getBaseContext(), ModelActivity.class);
				intent.putExtra("title", "关于");
				intent.putExtra("url", "http://app.example:80/Index/about");
				intent.putExtra("share",0);
				SetActivity.this.startActivity(intent);
			}else if(RowActionEnum.FEEDBACK == action){
				Intent intent = new Intent(SetActivity.this.getBaseContext(), FeedbackActivity.class);
				SetActivity.this.startActivity(intent);
			}else if(RowActionEnum.CLEAR_CACHE == action) {
				// 确定和取消按钮
				new AlertDialog.Builder(SetActivity.this, R.style.ClearDataDialog)
						.setMessage("是否清除缓存?")
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 清除缓存
								My7y7Application myApplication = (My7y7Application)SetActivity.this.getApplication();
								// Clearing runs first, so the row only shows "0 M" after
								// clearAllData has returned.
								myApplication.clearAllData();
								// 设置清除缓存
								if (baseRowView instanceof NormalRowView){
									// The descriptor cast sits inside the try, so a descriptor of
									// another type throws a ClassCastException that is caught,
									// leaving the prompt unchanged.
									try {
										((NormalRowDescriptor)baseRowView.getDescriptor()).setPrompt("0 M");
										baseRowView.notifyDataChanged();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						})
						.setNegativeButton("取消", null).show();
			}else if(RowActionEnum.CHECK_VERSION == action) {
				// The prompt is chosen from the flag at click time and written to the row straight
				// after the branch, not when a network reply arrives.
				String promptStr = "";
				if (My7y7Application.isUpdateVersion) {
					promptStr = "(需要更新)V" + ApkUtils.getVersionName(SetActivity.this);
					// 通知提示更新
					SetActivity.this.startHandler.sendEmptyMessage(ActivityForResultUtil.VERSION_TAG);
				} else {
					promptStr = "(最新版本)V" + ApkUtils.getVersionName(SetActivity.this);
					// 获取更新信息
					SetActivity.this.myProgressDialog.showDialog();
					MyHttpClient.checkVersionUpdate(SetActivity.this,
							new StartHandler(SetActivity.this),
							ActivityForResultUtil.VERSION_TAG);
				}
				// Only a CheckVersionRowView gets the new prompt; other view types are left as
				// they are.
				if (baseRowView instanceof CheckVersionRowView) {
					((CheckVersionRowView) baseRowView).getDescriptor().setPrompt(promptStr);
					baseRowView.notifyDataChanged();
				}
			}
		}
   }
}
