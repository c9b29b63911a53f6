/*
 * Shows a paged list of LoveData items that are fetched 20 at a time with Volley GET requests,
 * built from the current pageNo and the uid stored in shared preferences. A load starts from
 * onCreate, from the list's drop-down gesture, or from a RESULT_OK activity result, and the last
 * two go through reGetData to restart at page 1. Each reply is wrapped in a HandlerMission and
 * sent to a handler on the main looper, which updates the views. A drop-down load swaps in a new
 * list and adapter, while a load from the bottom button appends to newsList.
 */
package cn.lorvaria.rhythmmasterassist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.rhythmmasterassist.adapter.LoveNoticeAdapter;
import cn.lorvaria.rhythmmasterassist.data.LoveData;
import cn.lorvaria.rhythmmasterassist.util.AppManager;
import cn.lorvaria.rhythmmasterassist.util.MessageHandler;
import cn.lorvaria.rhythmmasterassist.util.NetAddress;
import cn.lorvaria.rhythmmasterassist.util.ToastUtils;
import cn.lorvaria.rhythmmasterassist.view.DropDownListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MyLoveNoticeActivity extends Activity {

	/**
	 * The adapter holds this same list; a drop-down reply replaces the reference with the fetched
	 * list, and bottom loads append to whichever list is current.
	 */
	private List<LoveData> newsList;
	private RequestQueue mQueue;
	private LoveNoticeAdapter newsRaidersAdapter;
	private DropDownListView listView ;
	private ImageView btn_back;
	/**
	 * Next page to request; starts at 1 and advances only when a reply has next true and a
	 * non-empty list.
	 */
	private int pageNo = 1 ;
	private SharedPreferences preferences ;
	private ProgressBar proLoading ;
	private RelativeLayout	 layoutNoresult;
	private Handler messageHandler ;
	/**
	 * Written from result[0] in onResponse before the mission runs, then read inside it.
	 */
	private boolean next = false ;
	/**
	 * Points at the most recently created instance; it is assigned in onCreate and cleared when
	 * that instance is destroyed.
	 */
	public static MyLoveNoticeActivity myLoveNoticeActivity ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylovenotice);
		myLoveNoticeActivity = this ;
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<LoveData>();
		// Supplies the uid for every URL; a missing uid is sent as -1.
		preferences = getSharedPreferences("rhythmmasterassist",MODE_PRIVATE);
		intView();
		intData();
		// The first load counts as a drop-down, so its reply installs the adapter and the
		// bottom-button listener.
		new GetDataTask(true).execute();
		AppManager.getAppManager().addActivity(this);
	}
	private void intView(){
		listView = (DropDownListView) findViewById(R.id.listview);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		layoutNoresult = (RelativeLayout)findViewById(R.id.news_none_result_layout);
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyLoveNoticeActivity.this.finish();
			}
		});
		
	}
	private void intData(){
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				reGetData();
			}
		});
		
	}
	/**
	 * Reads pageNo when called, so pageNo 3 with uid 7 yields page=3 and uid=7 in the query.
	 */
	private String getUrl() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("http://api.example/index.php?m=love&a=index&").append("pageSize=20&page=")
				.append(pageNo)
				.append("&did=123152&uid=").append(preferences.getInt("uid", -1)); 
		return buffer.toString();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			reGetData();
		}
	}
	/**
	 * The list is cleared and the page reset before the task runs, so its URL asks for page 1.
	 */
	public void reGetData(){
		newsList.clear();
		pageNo = 1 ;
		new GetDataTask(true).execute();
	}
	/**
	 * isDropDown decides whether a reply replaces the list (true) or appends to it (false).
	 * doInBackground only queues the request and returns the current newsList; all view work
	 * happens in the callbacks.
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, List<LoveData>> {
		private boolean isDropDown ;
		public GetDataTask(boolean isDropDown){
			this.isDropDown = isDropDown ;
		}
		@Override
		protected List<LoveData> doInBackground(Void... arg0) {
			final String url = getUrl();
			JsonObjectRequest json = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject json) {
					final Object[] result = NetAddress.getNewsLoveData(json);
					next = (Boolean)result[0];
					Message message = Message.obtain() ;
					message.obj = new MessageHandler.HandlerMission() {
						@SuppressLint("SimpleDateFormat") @Override
						public void exec() {
							// A reply hides the 'no result' an earlier failure showed; an empty page
							// shows it again below.
							layoutNoresult.setVisibility(View.GONE);
							// Three cases: next with items advances the page and then replaces or
							// appends; next with no items ends paging and shows 'no result'; no
							// next appends whatever came, rebuilds the adapter and ends paging
							// without advancing pageNo.
							if(next){
								if(result[1] != null && ((List<LoveData>)result[1]).size() > 0 ){
									pageNo ++ ;
									if(isDropDown){
										listView.setDropDownStyle(true);
										listView.setOnBottomStyle(true);
										listView.setOnBottomListener(new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {
												new GetDataTask(false).execute();
											}
										});
										newsList = (List<LoveData>)result[1];
										newsRaidersAdapter = new LoveNoticeAdapter(
												MyLoveNoticeActivity.this, newsList,listView);
										listView.setAdapter(newsRaidersAdapter);
										SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
										listView.onDropDownComplete("更新于"+format.format(new Date()));
									}else{
										// The append branch uses the adapter created by an earlier
										// drop-down reply.
										newsList.addAll((List<LoveData>)result[1]);
										newsRaidersAdapter.notifyDataSetChanged();
										listView.onBottomComplete();
									}
								}else{
									//没有更多的数据
									listView.setHasMore(false);
									listView.onBottomComplete();
									layoutNoresult.setVisibility(View.VISIBLE);
								}
							}else{//没有更多的数据
								// The adapter is rebuilt around the grown list, so the final page
								// shows earlier items plus these.
								newsList.addAll((List<LoveData>)result[1]);
								newsRaidersAdapter = new LoveNoticeAdapter(
										MyLoveNoticeActivity.this, newsList,listView);
								listView.setAdapter(newsRaidersAdapter);
								listView.setHasMore(false);
								listView.onBottomComplete();
							}
							// Runs after every branch, so the spinner hides on any reply.
							proLoading.setVisibility(View.GONE);
						}
					};
					messageHandler.sendMessage(message);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Message message = Message.obtain() ;
					message.obj = new MessageHandler.HandlerMission() {
						@Override
						public void exec() {
							proLoading.setVisibility(View.GONE);
							// Ends the header's or the bottom button's loading; 'no result' only
							// when no items are left.
							listView.onBottomComplete();
							if (newsList.isEmpty()) {
								layoutNoresult.setVisibility(View.VISIBLE);
							}
							ToastUtils.show(MyLoveNoticeActivity.this,"请检查网络是否连接正常");
						}
					};
					messageHandler.sendMessage(message);					
				}
			}){
				// Arguments: initial timeout in ms, max retries, backoff multiplier. One policy serves
				// every call, so its retry count runs out.
				private final RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);
				@Override
				public RetryPolicy getRetryPolicy() {
				    return retryPolicy;
				}
			};
			json.setShouldCache(true);
			mQueue.add(json);
			
			return newsList;
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		// Clears the static reference only if it still points at this instance, so destroying an
		// older instance keeps a newer one's reference.
		if (myLoveNoticeActivity == this) {
			myLoveNoticeActivity = null;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Baidu and Umeng tracking start here and stop in onPause under the same page name.
		StatService.onResume(this);
		//友盟页面统计
		MobclickAgent.onPageStart("MyLoveNoticeActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		//友盟页面统计
		MobclickAgent.onPageEnd("MyLoveNoticeActivity");
		MobclickAgent.onPause(this);
	}
}
