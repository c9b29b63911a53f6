/*
 * Shows a grid of article entries for the typeid and title passed in the launching intent. They
 * are fetched twenty at a time from the article list API, filtered by an optional search keyword.
 * initData always loads page 1 and builds a fresh adapter over the shared tongyongList; the scroll
 * listener then appends later pages to that same list and notifies the adapter. A page request
 * starts only when isStatus shows no other page request pending and next shows the previous reply
 * reported more pages. Each keystroke in the search box resets paging, clears the list and reloads
 * page 1, and replies are applied on the main looper through MessageHandler missions.
 */
package cn.lorvaria.rhythmmasterassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.rhythmmasterassist.adapter.GuankaAdapter;
import cn.lorvaria.rhythmmasterassist.data.NewsRaiders;
import cn.lorvaria.rhythmmasterassist.util.AppManager;
import cn.lorvaria.rhythmmasterassist.util.MessageHandler;
import cn.lorvaria.rhythmmasterassist.util.NetAddress;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPage extends Activity{
	private RequestQueue mQueue;
	private View loadingTishi;
	private List<NewsRaiders>  tongyongList;
	private GridView gridView;
	private EditText et_search;
	private GuankaAdapter tongyongAdapter;
	private RelativeLayout noResult,loadMoreView;
	private Handler messageHandler;
	/**
	 * True when no page request is pending. It is cleared before a page request and set again when
	 * that request succeeds or fails, so one scroll stop never queues two pages.
	 */
	private boolean isStatus = true;
	/**
	 * Copied from the reply's next field; while false the scroll listener sends no more page
	 * requests.
	 */
	private boolean next = true ;
	/**
	 * Number of the last page requested. Page 1 comes from initData, and each page request raises
	 * it by one before building the URL.
	 */
	private int pageNo = 1;
	private int typeid ;
    private String title;
    private TextView tvTitle;
    private ImageView ivBack,btn_search;
    /**
     * URL-encoded form of the trimmed search text. It is sent in every request and compared
     * against in initData's reply.
     */
    private String keyword = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.tongyong_list);
    	messageHandler = new MessageHandler(Looper.getMainLooper());
    	mQueue = MainApplication.queue;
        tongyongList= new ArrayList<NewsRaiders>();
        Bundle extras = getIntent().getExtras();
        // Without extras, typeid stays 0 and title stays null, so the requests use typeid=0 and
        // the title view is given null.
        if (extras != null) {  
        	typeid = extras.getInt("typeid");
        	title = extras.getString("title");
        }
        initView();
        initData("");
        initClick();
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when the scroll state changes, not on every movement; the last item being
				// visible means the user has reached the end of the grid.
				if (view.getLastVisiblePosition() == (view.getCount() - 1) && isStatus){
					if(next){
					isStatus = false;
					pageNo++;
					// With typeid 3, no keyword and pageNo just raised from 1 to 2, this asks for
					// ...&pageSize=20&typeid=3&page=2&keyword= .
					String url = "http://assistapi.vendor.example/index.php?m=Article&a=lists&pageSize=20&typeid="+typeid+"&page="+pageNo+"&keyword="+keyword;
					JsonObjectRequest jor = new JsonObjectRequest(url, null,new Response.Listener<JSONObject>() {					
							@Override
							public void onResponse(final JSONObject response) {
								try {
									// If the reply has no boolean next, the exception is printed
									// and next keeps its previous value.
									next = response.getBoolean("next");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Message message = Message.obtain();
								message.obj = new MessageHandler.HandlerMission(){
									@Override
									public void exec() {
										tongyongList.addAll(NetAddress.getTujianData(response));
										if(!next){
											// The loading footer is hidden only here, once the
											// server reports no further page; initData is the only
											// place that shows it.
											loadMoreView.setVisibility(View.GONE);
										}
										tongyongAdapter.notifyDataSetChanged();
										isStatus = true;
									}
								};
								messageHandler.sendMessage(message);
							}
						},new Response.ErrorListener() {						
							@Override
							public void onErrorResponse(VolleyError error) {
								// Re-opening the gate on failure lets a later scroll stop send a
								// new page request.
								isStatus = true;
								errorLogView();
							}
						}){
							// Volley retry policy with a 2000 ms starting timeout and up to 10
							// retries, returned from getRetryPolicy so the queue uses it for this
							// request.
							private final RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);
							@Override
							public RetryPolicy getRetryPolicy() {
								return retryPolicy;
							}
						};
					jor.setShouldCache(true);
					mQueue.add(jor);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
        AppManager.getAppManager().addActivity(this);
    }
    private void initView() {
    	loadMoreView = (RelativeLayout) findViewById(R.id.layout_loading);
        gridView = (GridView)findViewById(R.id.grid_tongyong);
        noResult = (RelativeLayout)findViewById(R.id.tongyong_none_result_layout);
        loadingTishi = findViewById(R.id.loading_tishi);
        ivBack=(ImageView) findViewById(R.id.btn_back);
        et_search=(EditText) findViewById(R.id.et_search);
        tvTitle=(TextView) findViewById(R.id.tv_title);
        btn_search = (ImageView) findViewById(R.id.btn_search);
        tvTitle.setText(title);
	}
    /**
     * Failure view shared by the first-page and later-page error listeners: the loading hint is
     * hidden and the no-result layout shown, switched on the main looper.
     */
    public void errorLogView(){
		Message msg = Message.obtain();
		msg.obj = new MessageHandler.HandlerMission(){

			@Override
			public void exec() {
				loadingTishi.setVisibility(View.GONE);
				noResult.setVisibility(View.VISIBLE);
			}			
		};
		messageHandler.sendMessage(msg);
	}
	private void initClick() {
    	btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VideoPage.this, SearchPage.class);
				intent.putExtra("typeid", typeid);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            	// The cast requires the adapter to hold NewsRaiders; the item's aid, title and
            	// litpic are passed on to the detail page.
            	NewsRaiders gz = (NewsRaiders) gridView.getItemAtPosition(position);
                Intent intent = new Intent(VideoPage.this,NewsDetailActivity.class);
                intent.putExtra("aid",gz.getAid());
                intent.putExtra("title",gz.getTitle());
                intent.putExtra("litpic",gz.getLitpic());
    			startActivity(intent);
            }
    	});
		et_search.addTextChangedListener(new TextWatcher() {
			 
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            	// Runs on every change to the text, so each keystroke starts a new first-page
            	// request. Earlier requests are not cancelled, but their replies are dropped by
            	// the keyword check in initData.
            	String key = et_search.getText().toString().trim();
            	keyword = key;
            	try {
            		keyword = URLEncoder.encode(keyword, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					Log.e("", "");
				}
            	// 新的搜索从第一页开始
            	pageNo = 1;
            	// Both branches clear the list before loading. An empty box reloads the unfiltered
            	// list, and the keyword field is then empty as well, so the reply check still
            	// matches.
            	if(key.equals("")){
            		tongyongList.clear();
            		initData("");
            	}else{
            	tongyongList.clear();
            	initData(keyword);
            	}
            }

			@Override
			public void afterTextChanged(Editable s) {
			}
        });
	}
	/**
	 * The keyword parameter shadows the field inside this method, including in the reply listener.
	 * That lets the reply compare the keyword it was sent with against the current one.
	 */
	public void initData(String keyword){
		String url = "http://assistapi.vendor.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid="+typeid+"&keyword="+keyword;
		JsonObjectRequest jor = new JsonObjectRequest(url, null,new Response.Listener<JSONObject>() {	
			@Override
			public void onResponse(final JSONObject response) {
				// 只用当前搜索词的结果，更早的搜索晚到的结果丢掉
				if (!keyword.equals(VideoPage.this.keyword)) return;
				try {
					next = response.getBoolean("next");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission(){
					@Override
					public void exec() {
						tongyongList.addAll(NetAddress.getTujianData(response));
						// A new adapter is built over the shared list on each first-page load; the
						// scroll listener later notifies whichever adapter is current.
						tongyongAdapter = new GuankaAdapter(VideoPage.this,tongyongList);
						if(next){
							loadMoreView.setVisibility(View.VISIBLE);
						}
						// Only a non-empty result is attached to the grid; an empty one shows the
						// no-result layout instead.
						if(!tongyongAdapter.isEmpty()){
							gridView.setAdapter(tongyongAdapter);
							gridView.setVisibility(View.VISIBLE);
							loadingTishi.setVisibility(View.GONE);
							noResult.setVisibility(View.GONE);
						}else{
							noResult.setVisibility(View.VISIBLE);
							loadingTishi.setVisibility(View.GONE);
						}
					}
				};
				messageHandler.sendMessage(message);
			}
		},new Response.ErrorListener() {						
			@Override
			public void onErrorResponse(VolleyError error) {
				errorLogView();
			}
		}){
			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);
			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		};
		jor.setShouldCache(true);
		mQueue.add(jor);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPageEnd("VideoPage");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart("VideoPage");
		MobclickAgent.onResume(this);
	}
}
