/*
 * Shows a screen with three play-mode tabs, one each for 4, 5 and 6 keys, beside a pull-to-refresh
 * article list loaded page by page from a JSON web endpoint. onCreate sets up the views, tabs and
 * listeners, then starts a refresh for the first tab. A tab change or pull-down starts a new
 * refresh, and the list's bottom item fetches the next page. Each GetDataTask queues a Volley
 * request from the shared pageNo and its own tab id. Its reply updates the list through a
 * main-looper handler. Search always opens SearchPage with one fixed id, whatever tab is chosen.
 */
package cn.lorvaria.rhythmmasterassist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.rhythmmasterassist.adapter.ZhuBobtnAdapter;
import cn.lorvaria.rhythmmasterassist.adapter.zhuboAdapter;
import cn.lorvaria.rhythmmasterassist.data.NewsRaiders;
import cn.lorvaria.rhythmmasterassist.data.ZhuBoData;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ZhuBoFragment3 extends BaseActivity {

	private DropDownListView listView;
	private zhuboAdapter newsRaidersAdapter;

	private ProgressBar proLoading;
	private RequestQueue mQueue;
	private RelativeLayout layoutNoresult;

	private List<NewsRaiders> newsList;

	/**
	 * Next page to request. It is reset to 1 before each refresh and advanced only after a reply
	 * that has more pages and items; getUrl reads it when a task runs.
	 */
	private int pageNo = 1;
	/**
	 * More-pages flag from the latest parsed reply. It is set when the reply arrives and read when
	 * the posted mission runs.
	 */
	private boolean next = false;
	/**
	 * Tied to the main looper so reply missions are handled on the thread that owns the views.
	 */
	private Handler messageHandler;
	private String key = "";
	/**
	 * Id of the selected tab. It starts at 3349 to match the first tab, and replies from tasks
	 * with another id are dropped.
	 */
	private int typeid=3349;
	private ImageView ivBack;
	private EditText searched;
	private Button btn_search;
	private ZhuBobtnAdapter zbadapter;
	private ListView listbtn;
	/**
	 * Tabs as label and id pairs; every id is sent under the "typeid" parameter.
	 */
	private List<ZhuBoData> buttonlist = new ArrayList<ZhuBoData>();
	private ImageView cancle;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainzhubo_list);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		// The adapter below gets this instance; later code only clears and appends to it and then
		// notifies the adapter.
		newsList = new ArrayList<NewsRaiders>();
		// Has to run before the adapter is built and before intListen and intData attach listeners
		// to the views it finds.
		initView();
		newsRaidersAdapter = new zhuboAdapter(this, newsList, listView, 1);
		listView.setAdapter(newsRaidersAdapter);
		
		intListen();
		intData();

		// First refresh: page 1 of tab 3349.
		new GetDataTask(true,typeid).execute();
		
		
		
	}

	/**
	 * Looks up all views from the shared mainzhubo_list layout; the fields are null before this
	 * runs.
	 */
	private void initView() {
		listbtn = (ListView) findViewById(R.id.lift_btn);
		listView = (DropDownListView) findViewById(R.id.listview_zhubo);
		proLoading = (ProgressBar) findViewById(R.id.progress_list_zhubo);
		layoutNoresult = (RelativeLayout) findViewById(R.id.news_none_result_layout_zhubo);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		searched = (EditText) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		cancle = (ImageView) findViewById(R.id.cancle);
		
		
	}

	private void intData() {
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searched.getWindowToken(), 0);
				finish();
			}
		});
		
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searched.setText("");
			}
		});
		
		
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZhuBoFragment3.this,SearchPage.class);
				// The id is passed as the fixed string "3344" with type "typeid", not the selected
				// tab's id.
				intent.putExtra("typeid", "3344");
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// The field only triggers the search page: turning focusability off removes
					// its focus, and touch-mode focusability is restored so another touch can open
					// the page again.
					searched.setFocusable(false);
					searched.setFocusableInTouchMode(true);
					Intent intent = new Intent(ZhuBoFragment3.this,SearchPage.class);
					intent.putExtra("typeid", "3344");
					intent.putExtra("type", "typeid");
					startActivity(intent);
				}
			}
		});
		
		searched.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZhuBoFragment3.this,SearchPage.class);
				intent.putExtra("typeid", "3344");
				intent.putExtra("type", "typeid");
				startActivity(intent);
				
			}
		});
		
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
				// Pull-down restarts at page 1 of the current tab, and the refresh reply replaces
				// the items.
				pageNo = 1;
				new GetDataTask(true,typeid).execute();

			}
		});
	}
	
	private void intListen(){
		// The first tab's id matches the starting value of typeid.
		buttonlist.add(new ZhuBoData("4键玩法", 3349));
		buttonlist.add(new ZhuBoData("5键玩法", 3350));
		buttonlist.add(new ZhuBoData("6键玩法", 3351));
		
		
		zbadapter = new ZhuBobtnAdapter(this, buttonlist);
		listbtn.setAdapter(zbadapter);
		listbtn.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (newsList!=null){
					// Clearing now keeps the previous tab's articles off screen while the new
					// request is pending.
					newsList.clear();
					newsRaidersAdapter.notifyDataSetChanged();
				}
				
				
				pageNo = 1;
			
				// typeid is updated before the task starts, so a reply still pending for the
				// former tab fails the check in onResponse.
				typeid = buttonlist.get(position).getType();
				
				new GetDataTask(true, typeid).execute();
			    // Tells the tab adapter which row is chosen, then redraws the tab list.
			    zbadapter.getPostion(position);
			    zbadapter.notifyDataSetChanged();
			}
		});
	}

	private String getUrl(int typeids) {
		// Requests up to 200 items of page pageNo for the given id; e.g. pageNo 1 and id 3350 end
		// in page=1&typeid=3350.
		return "http://articles.example/index.php?m=Article&a=lists&pageSize=200&page=" + pageNo + "&typeid=" + typeids;
	}

	/**
	 * One page load: isDropDown true refreshes and replaces the items, false appends the next
	 * page. typeids fixes the tab for this task and for any next-page task it sets up.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<NewsRaiders>> {
		private boolean isDropDown;
		private int typeids;
		

		public GetDataTask(boolean isDropDown,int typeid) {
			this.isDropDown = isDropDown;
			this.typeids = typeid;
		}

		@Override
		protected List<NewsRaiders> doInBackground(Void... params) {
			// Built when the task runs, so pageNo is read then, not when the task was created.
			String newsUrl = getUrl(typeids);
			// The background step only queues the request; Volley calls the listeners later. The
			// list it returns is not the fetched page.
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
					newsUrl, null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// A reply for a tab left before it arrived is dropped.
							if (typeids != typeid) return;
							// Entry 0 is the more-pages Boolean and entry 1 the parsed article
							// list.
							final Object[] object = NetAddress
									.getNewsRaidersData(response);
							next = (Boolean) object[0];
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								
								@Override
								public void exec() {
									// A refresh reply (first load, button or pull-down) replaces the items.
									if (isDropDown) {
										newsList.clear();
									}
									layoutNoresult.setVisibility(View.GONE);
									if (next) {
										if (object[1] != null
												&& ((List) object[1]).size() > 0) {
											// Advanced only after a non-empty page: after page 1
											// arrives pageNo is 2, so the next bottom tap fetches
											// page 2.
											pageNo++;
											if (isDropDown) {
												listView.setDropDownStyle(true);
												listView.setOnBottomStyle(true);
												// Replaced on every refresh and bound to this task's
												// tab, so bottom taps page through the tab that was
												// refreshed.
												listView.setOnBottomListener(new View.OnClickListener() {
													public void onClick(View v) {
														new GetDataTask(false,typeids).execute();
													}
												});
												newsList.addAll((List) object[1]);
												SimpleDateFormat dateFormat2 = new SimpleDateFormat("MM-dd HH:mm:ss");
												// Ends the pull-down state with a label holding the
												// update time as month, day and time.
												listView.onDropDownComplete("更新于"+dateFormat2.format(new Date()));
											} else {
												newsList.addAll((List) object[1]);
												listView.onBottomComplete();
											}

										} else {
											// More pages reported but no items ends paging and
											// shows the empty-result view.
											listView.setHasMore(false);
											listView.onBottomComplete();
											layoutNoresult
													.setVisibility(View.VISIBLE);
										}
									} else {
										// When there are no more pages, the items are added,
										// the adapter is set again and the list stops offering
										// more.
										newsList.addAll((List) object[1]);
										listView.setAdapter(newsRaidersAdapter);
										listView.setHasMore(false);
										listView.onBottomComplete();
									}
									proLoading.setVisibility(View.GONE);
									newsRaidersAdapter.notifyDataSetChanged();
								}
							};
							messageHandler.sendMessage(message);
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Covers refreshes and next-page loads; pageNo stays as it was, so
							// another attempt requests the same page.
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {

								@Override
								public void exec() {
									proLoading.setVisibility(View.GONE);
									layoutNoresult.setVisibility(View.VISIBLE);
									ToastUtils.show(ZhuBoFragment3.this, "请检查网络是否连接正常");
									listView.onBottomComplete();
								}
							};
							messageHandler.sendMessage(message);

						}
					}) {
				// Ten retries allow at most eleven attempts before the error listener is called.
				private final RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10,
						1.0f);
				@Override
				public RetryPolicy getRetryPolicy() {
					// The arguments are a 2000 ms initial timeout, up to 10 retries and a backoff
					// multiplier of 1.0. The one policy keeps its retry count.
					return retryPolicy;
				}
			};
			request.setShouldCache(true);
			// mQueue is the queue shared through MainApplication.
			mQueue.add(request);
			return newsList;
		}
	}

}
