/*
 * Collects a registered email address, checks that it is non-empty and passes StringUtils.isEmail,
 * then asks the server to start password recovery for it. A progress dialog shows while the
 * request runs and also marks it as in flight: a second tap while it shows does nothing, and a
 * reply that arrives after the user cancelled it is dropped. NetAddress.getUserPwdData turns the
 * Volley reply into a status and a message. The toast and the close step are posted as a
 * HandlerMission to a handler on the main looper. With no connection, no request is made and only
 * the failure toast is posted.
 */
package cn.lorvaria.rhythmmasterassist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lorvaria.rhythmmasterassist.util.MessageHandler;
import cn.lorvaria.rhythmmasterassist.util.NetAddress;
import cn.lorvaria.rhythmmasterassist.util.NetTool;
import cn.lorvaria.rhythmmasterassist.util.StringUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class UserReturnPwdPage extends Activity{
	private Button mReturnpwdSubmit;
	private EditText mReturnpwd;
	/**
	 * Non-null from the first submit until a reply, an error or the offline branch dismisses it
	 * and sets it back to null. If the user cancels it instead, it stays non-null but is no longer
	 * showing.
	 */
	private ProgressDialog mProDialog;
	private Handler messageHandler;
	private RequestQueue queue;
	private ImageView mBack;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_main_login_returnpwd);
		// Bound to the main looper, so work posted from the network callbacks is dispatched on the
		// UI thread.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;
		mBack = (ImageView) findViewById(R.id.back_btn_returnpwd);
		mReturnpwd = (EditText) findViewById(R.id.usermanage_username_returnpwd);
		mReturnpwdSubmit = (Button) findViewById(R.id.btn_login_returnpwd_submit);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mReturnpwdSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			if(mReturnpwd.getText().toString().equals("")){
				Toast.makeText(UserReturnPwdPage.this, "注册邮箱不能为空！",Toast.LENGTH_LONG).show();
				return;
			}
			if(!StringUtils.isEmail(mReturnpwd.getText().toString())){
				Toast.makeText(UserReturnPwdPage.this, "注册邮箱输入不正确!",Toast.LENGTH_LONG).show();
				return;
			}
			
			// Created only when none exists, and it is cancelable. While it is still showing, a
			// repeated tap returns here, so only one request is sent at a time.
			if(mProDialog == null){
				mProDialog = ProgressDialog.show(UserReturnPwdPage.this, null,
						"正在发送,请稍等...", true,
						true);
			}else if(mProDialog.isShowing()){
				return;
			}
		
			if(NetTool.isConnecting(UserReturnPwdPage.this)){
			String url = NetAddress.getUserPwd(mReturnpwd.getText().toString());
			JsonObjectRequest jor = new JsonObjectRequest(url, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {						
							// The casts require element 0 to be an Integer status and element 1 a
							// String message; anything else throws ClassCastException inside the
							// listener.
							final Object[] datas = NetAddress
									.getUserPwdData(jsonObject);
							final int status = (Integer) datas[0];
							final String msg = (String) datas[1];
							// A dialog that exists but is no longer showing means the user
							// cancelled the wait, so the reply is discarded without a toast.
							if(mProDialog!=null){
								if (!mProDialog.isShowing()) {
									return;
								}
							}
							if (mProDialog != null) {
								mProDialog.dismiss();
								mProDialog = null;
							}
							Message msgs = Message.obtain();
							msgs.obj = new MessageHandler.HandlerMission() {
								@SuppressLint("NewApi")
								@Override
								public void exec() {
									Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
									// A positive status, for example 1, closes the page after the
									// toast; zero or a negative status keeps it open so the
									// address can be corrected.
									if(status>0){
										finish();
									}
								}
							};
							messageHandler.sendMessage(msgs);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							if (mProDialog != null) {
								mProDialog.dismiss();
								mProDialog = null;
							}
							Toast.makeText(UserReturnPwdPage.this,
									"请检查网络是否正常,密码找回失败", Toast.LENGTH_LONG).show();
						}
					}){
									// Sent once, as a resend would mail again; the one try waits as long as
									// ten 2000 ms retries did.
									private final RetryPolicy retryPolicy = new DefaultRetryPolicy(
											20000, 0, 1.0f);
									@Override
									public RetryPolicy getRetryPolicy() {
										return retryPolicy;
									}
								};
								// The socket timeout is read from the request's own policy, so it gets
								// the same one.
								jor.setRetryPolicy(jor.getRetryPolicy());
								queue.add(jor);
			}else{
				// Same cancel check as in the reply listener: a cancelled dialog ends the tap
				// silently, otherwise it is dismissed and the failure toast is posted.
				if(mProDialog!=null){
					if (!mProDialog.isShowing()) {
						return;
					}
				}
				if (mProDialog != null) {
					mProDialog.dismiss();
					mProDialog = null;
				}
				Message msgs = Message.obtain();
				msgs.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						Toast.makeText(UserReturnPwdPage.this,
								"请检查网络是否正常,密码找回失败", Toast.LENGTH_LONG).show();
					}
				};
				messageHandler.sendMessage(msgs);
			}
			}
			});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 百度统计与友盟统计
		StatService.onResume(this);
		// The page name must match the one given to onPageEnd in onPause so the two calls pair up.
		MobclickAgent.onPageStart("UserReturnPwdPage");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 百度统计与友盟统计
		StatService.onPause(this);
		MobclickAgent.onPageEnd("UserReturnPwdPage");
		MobclickAgent.onPause(this);
	}
}
