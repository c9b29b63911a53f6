/*
 * Lists NewsRaiders articles for the typeid passed in the launching intent, fetching 20 per page
 * with Volley GET requests. onCreate wraps newsList in one adapter; replies append to that list
 * and notify the adapter, and the list is never reassigned after that. XListView's pull-to-refresh
 * calls onRefresh, which clears the list and restarts at page 1, and its load-more calls
 * onLoadMore for the current page. The search field and button open SearchPage with the same
 * typeid. Replies run as missions on a main-looper handler.
 */
package cn.lorvaria.rhythmmasterassist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.rhythmmasterassist.adapter.zhuboAdapter;
import cn.lorvaria.rhythmmasterassist.data.NewsRaiders;
import cn.lorvaria.rhythmmasterassist.util.AppManager;
import cn.lorvaria.rhythmmasterassist.util.MessageHandler;
import cn.lorvaria.rhythmmasterassist.util.NetAddress;
import cn.lorvaria.rhythmmasterassist.util.ToastUtils;
import cn.lorvaria.rhythmmasterassist.view.XListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 新闻列表-攻略
 *
 */
public class NewsRaidersPage extends Activity implements XListView.IXListViewListener {

	private zhuboAdapter newsRaidersAdapter;
	/**
	 * Read from the intent extras; used in the URL and passed on to SearchPage.
	 */
	private int typeid ;
	private String title ;
	private ImageView btn_back;
	private int pageNo = 1 ;
	private EditText searched ;
	private XListView listView ;
	private ProgressBar proLoading ;
	private RelativeLayout rl_content,layoutNoresult ;
	private RequestQueue mQueue;
	private Handler messageHandler ;
	private boolean next = false ;
	//搜索
	private Button btn_search;
	private ImageView cancle;
	/**
	 * Set again in onCreate before the adapter is built, and the adapter keeps that list, so later
	 * code must change it in place.
	 */
	private List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);
		messageHandler = new MessageHandler(Looper.getMainLooper()) ;
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		// The launching intent must carry extras; a missing typeid reads as 0.
		Bundle b = getIntent().getExtras();
		typeid = b.getInt("typeid");
		title = b.getString("title");
		intView();
		// Built after intView so listView exists.
		newsRaidersAdapter = new zhuboAdapter(this,
				newsList, listView,1);
		listView.setAdapter(newsRaidersAdapter);
		// The first load counts as a pull-down, so its reply scrolls to the top.
		getDataTask(true);
		AppManager.getAppManager().addActivity(this);
	}
	private void intView(){
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		listView = (XListView) findViewById(R.id.listview);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_search = (Button) findViewById(R.id.btn_search);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		layoutNoresult = (RelativeLayout)findViewById(R.id.news_none_result_layout);
		searched =  (EditText) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		cancle = (ImageView) findViewById(R.id.cancle);
		//不加以上拉刷新 
		listView.setPullLoadEnable(false);
		//添加下拉刷新
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideInputMethod();
				NewsRaidersPage.this.finish();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searched.setText("");
		 		searched.setHint("");
		 		
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(NewsRaidersPage.this,SearchPage.class) ;
				it.putExtra("typeid", typeid);
				it.putExtra("type", "typeid");
				startActivity(it);
			}
		});
		// The field is not used for typing here: focusing it, tapping it, or pressing the button
		// all start SearchPage with the same two extras.
		searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					searched.setFocusable(false);
					searched.setFocusableInTouchMode(true);
					Intent it = new Intent(NewsRaidersPage.this,SearchPage.class) ;
					it.putExtra("typeid", typeid);
					it.putExtra("type", "typeid");
					startActivity(it);
				}
			}
		});
		searched.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(NewsRaidersPage.this,SearchPage.class) ;
				it.putExtra("typeid", typeid);
				it.putExtra("type", "typeid");
				startActivity(it);
			}
		});
	}
	/**
	 * With pageNo 2 and typeid 5 the query ends in page=2&typeid=5.
	 */
	private String getUrl(int typeid) {
		StringBuilder buffer = new StringBuilder();
		buffer.append("http://api.example/index.php?m=Article&a=lists&").append("pageSize=20&page=")
				.append(pageNo)
				.append("&typeid=").append(typeid); 
		return buffer.toString();
	}
	@SuppressWarnings("unused")
	private String initEncode(String str){
		String s="";
		try {
			s = URLEncoder.encode(str, "UTF-8" );
		} catch (UnsupportedEncodingException e) {
			Log.e("", "");
		}
		return s ;
	}
	/**
	 * isDropDown only decides whether the reply scrolls the list back to the top; the page comes
	 * from pageNo.
	 */
	private void getDataTask(final boolean isDropDown) {
		
		String url = getUrl(typeid);
		JsonObjectRequest json = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						final Object[] result = NetAddress.getNewsRaidersData(json);
						next = (Boolean)result[0];
						Message message = Message.obtain() ;
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								// A non-empty page is appended, pageNo advances, and the header
								// time is updated. An empty page shows 'no result' and disables
								// both pulls.
								if(result[1] != null && ((List<NewsRaiders>)result[1]).size() > 0){
									layoutNoresult.setVisibility(View.GONE);
									pageNo++;
									newsList.addAll((List<NewsRaiders>) result[1]);
									newsRaidersAdapter.notifyDataSetChanged();
									SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
									listView.setRefreshTime("更新于"+format.format(new Date()));
								}else{
									//没有更多的数据
									layoutNoresult.setVisibility(View.VISIBLE);
									listView.setPullLoadEnable(false);
									listView.setPullRefreshEnable(false);
								}
								// This overrides the load-more setting above, so an empty page
								// with next true turns load-more back on while refresh stays off.
								if(next){
									listView.setPullLoadEnable(true);
								}else{
									//没有更多的数据
									listView.setPullLoadEnable(false);
								}
								if(isDropDown){// 如果是下拉刷新数据，数据加载完毕，ListView跳转到第一个
									listView.smoothScrollToPosition(0);
								}
								proLoading.setVisibility(View.GONE);
								// Both are called whichever gesture started the load, so the
								// header and footer always reset.
								listView.stopRefresh();// 刷新完毕后，把headerView隐藏掉。
								listView.stopLoadMore();
							};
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
								// The error path leaves pageNo and the list unchanged, and resets the
								// header and footer like a response does.
								proLoading.setVisibility(View.GONE);
								// Shown even if the list already holds items, and the pull
								// settings are left as they were.
								layoutNoresult.setVisibility(View.VISIBLE);
								ToastUtils.show(NewsRaidersPage.this,"请检查网络是否连接正常");
								listView.stopRefresh();
								listView.stopLoadMore();
							}
						};
						messageHandler.sendMessage(message);
					}
				}){
					private final RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);
					@Override
					public RetryPolicy getRetryPolicy() {
						// Arguments: initial timeout in ms, max retries, backoff multiplier. Every
						// call returns the same policy, so its retry count carries over.
						return retryPolicy;
					}
				};
		// Lets Volley serve or store this GET in its cache.
		json.setShouldCache(true);
		mQueue.add(json);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart("NewsRaidersPage");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPageEnd("NewsRaidersPage");
		MobclickAgent.onPause(this);
	}
	//隐藏软键盘
	private void hideInputMethod(){
		// Does nothing when no view has focus.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS) ;
		}
	}
	/**
	 * Clearing and notifying first empties the screen while the request runs; the reset page makes
	 * the URL ask for page 1.
	 */
	@Override
	public void onRefresh() {
		pageNo = 1 ;
		newsList.clear();
		newsRaidersAdapter.notifyDataSetChanged();
		getDataTask(true);
	}
	/**
	 * Asks for the current pageNo, which moved past the last non-empty page received.
	 */
	@Override
	public void onLoadMore() {
		getDataTask(false);
	}
	
}
