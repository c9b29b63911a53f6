/*
 * Shows a grid of entries for the section sid from the launching intent, loaded in one request of
 * up to 200 items ordered by weight. onCreate reads the extras and then runs initView, initData
 * and initClick in that order. The response callback posts a HandlerMission to a main-looper
 * handler that appends the parsed items to tongyongList, builds a GuankaAdapter over them and
 * shows either the grid or the no-result layout. Tapping a cell opens NewsDetailActivity for that
 * entry, the search field or button opens SearchPage with sid, and request failures go through
 * errorLogView.
 */
package cn.lorvaria.rhythmmasterassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 图鉴
 * 
 *
 */
public class GuanKaPage extends Activity{

    private ImageView ivBack;

    private RequestQueue mQueue;
    private int sid;
    private GuankaAdapter tongyongAdapter;
    private GridView gridView;
    /**
     * Bound to the main looper; errorLogView and the response callback send their view changes
     * through it.
     */
    private Handler messageHandler;

    private RelativeLayout noResult;
    private ProgressBar loadingTishi;
    private List<NewsRaiders> tongyongList;

    private boolean isStatus = true;
    /**
     * Starts true and is overwritten from the response's next field; if that field cannot be read,
     * the earlier value stays.
     */
    private boolean next = true;
    private int pageNo = 1;
    private RelativeLayout loadMoreView;
    private String title;
    private Button btn_search;
    private EditText et_search;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tujian_list);
        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        tongyongList = new ArrayList<NewsRaiders>();
        
        Bundle bundle = getIntent().getExtras();
        // Without extras sid stays 0 and title null, and the request still runs with typeid=0.
        if(bundle!=null){
            sid = bundle.getInt("sid");
            title = bundle.getString("title");
        }
        initView();
        initData();
        // initClick attaches listeners to the views initView found, so it has to come after
        // initView.
        initClick();
        AppManager.getAppManager().addActivity(this);
    }

    private void initView() {
        loadMoreView = (RelativeLayout) findViewById(R.id.layout_loading);
        gridView = (GridView) findViewById(R.id.grid_tongyong);
        noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
        loadingTishi = (ProgressBar) findViewById(R.id.loading_tishi);
        ivBack = (ImageView) findViewById(R.id.btn_back);
        
        et_search = (EditText) findViewById(R.id.searched);
        btn_search = (Button) findViewById(R.id.btn_search);
    }
    /**
     * Hides the loading spinner and shows the no-result layout through messageHandler; the
     * request's error listener calls it.
     */
    public void errorLogView() {
        Message msg = Message.obtain();
        msg.obj = new MessageHandler.HandlerMission() {
            public void exec() {
                loadingTishi.setVisibility(View.GONE);
                noResult.setVisibility(View.VISIBLE);
            }
        };
        messageHandler.sendMessage(msg);
    }

    /**
     * 点击事件监听
     */
    private void initClick() {
    	
    	// Focus is dropped as soon as it is gained and focusability is restored, so each tap
    	// reopens SearchPage; here SearchPage also gets no_key_word set to 1.
    	et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					et_search.setFocusable(false);
					et_search.setFocusableInTouchMode(true);
					
					Intent intent = new Intent(GuanKaPage.this,SearchPage.class);
					intent.putExtra("typeid", sid);
					intent.putExtra("type", "typeid");
					intent.putExtra("no_key_word", 1);
					startActivity(intent);;
				}
				
			}
		});
	btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuanKaPage.this,SearchPage.class);
				intent.putExtra("typeid", sid);
				intent.putExtra("type", "typeid");
				intent.putExtra("no_key_word", 1);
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
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // getItemAtPosition returns the adapter's item for the tapped cell, cast to
                // NewsRaiders; its aid, title and litpic are what NewsDetailActivity receives.
                NewsRaiders sub = (NewsRaiders) gridView
                        .getItemAtPosition(position);
                Intent intent = new Intent(GuanKaPage.this,
                        NewsDetailActivity.class);
                intent.putExtra("aid", sub.getAid());
                intent.putExtra("title", sub.getTitle());
                intent.putExtra("litpic", sub.getLitpic());
                startActivity(intent);
            }
        });
    }

    /**
     * 网络请求获取数据
     */
    public void initData() {
        // Only page 1 is requested, with pageSize 200 and order=weight, so one response fills the
        // whole grid.
        String url = "http://assist-api.example/index.php?m=Article&a=lists&pageSize=200&page=1&typeid="+sid+"&order=weight";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>(){

                    @Override
                    public void onResponse(final JSONObject response) {
                    	
                    	try {
							// A missing or non-boolean next throws JSONException, which is
							// printed; the grid is still filled from the same response.
							next = response.getBoolean("next");
						} catch (JSONException e) {
							e.printStackTrace();
						}
                    	
                        Message msg = Message.obtain();
                        msg.obj = new MessageHandler.HandlerMission() {
                            public void exec() {
                           	// Parsing happens inside exec, and items are appended, so a second
                           	// response would add to those already listed.
                           	tongyongList.addAll(NetAddress.getTujianData(response));
                           	// A new adapter is built from the whole list on each response and set
                           	// on the grid only when it has items.
                           	tongyongAdapter = new GuankaAdapter(GuanKaPage.this, tongyongList);
                           	if (next) {
									// The load-more footer is shown only when next is true and is
									// not hidden again here.
									loadMoreView.setVisibility(View.VISIBLE);
								}
                           	if(!tongyongAdapter.isEmpty()){
                           		gridView.setAdapter(tongyongAdapter);
                           		gridView.setVisibility(View.VISIBLE);
        						loadingTishi.setVisibility(View.GONE);
        						noResult.setVisibility(View.GONE);
                           	}else{
                           		// An empty result leaves the grid without this adapter and shows
                           		// the no-result layout instead.
                           		noResult.setVisibility(View.VISIBLE);
                           		loadingTishi.setVisibility(View.GONE);
                           	}
                            }
                        };
                        messageHandler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	errorLogView();
                    };
                    
                }) {
            // Uses a 2000 ms initial timeout, up to 10 retries and a backoff multiplier of 1.0,
            // the same as GameVideoActivity. The one policy keeps its retry count.
            private final RetryPolicy retryPolicy = new DefaultRetryPolicy(
                        2000, 10,
                        1.0F);
            @Override
            public RetryPolicy getRetryPolicy() {
                return retryPolicy;
            }
        };
        // Lets Volley store the response in its cache.
        jsonObjectRequest.setShouldCache(true);
        mQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate, handing this activity back to AppManager.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(GuanKaPage.this);
        // Ends the analytics page that onResume started under the same name.
        MobclickAgent.onPageEnd("TujianListPage");
        MobclickAgent.onPause(GuanKaPage.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(GuanKaPage.this);
        MobclickAgent.onPageStart("TujianListPage");
        MobclickAgent.onResume(GuanKaPage.this);
    }
}
