/*
 * Shows a paged, pull-to-refresh list of articles for the section whose typeid comes from the
 * launching intent, fetching 20 items per page with Volley. onCreate reads the extras, wires the
 * views in intView, attaches a zhuboAdapter over newsList and sends the first request. Later
 * requests come from onRefresh and onLoadMore, the XListView callbacks, which both call
 * getDataTask. Each response becomes a HandlerMission sent to a handler on the main looper; it
 * appends rows, advances pageNo and uses the server's more-pages flag to decide whether load-more
 * is offered. pageNo, next and newsList are the state shared between the request callbacks and the
 * list callbacks, and the search controls hand off to SearchPage with the same typeid.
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

/***
 * 游戏实况
 * 
 * 
 */
public class GameVideoActivity extends Activity implements XListView.IXListViewListener {
    /**
     * Bound to the main looper; the response and error callbacks send their view updates through
     * it as HandlerMission messages.
     */
    private Handler messageHandler;
    /**
     * Rows shown by the adapter; getDataTask appends each non-empty page and onRefresh empties it.
     */
    private List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();
    private XListView listView;
    /**
     * Next page to request, starting at 1; it advances only after a page that returned rows, so a
     * failed or empty request leaves it where it was.
     */
    private int pageNo = 1;
    private RequestQueue mQueue;
    private zhuboAdapter newsRaidersAdapter;
    /**
     * Set from the first element of each parsed response; true means the server has more pages,
     * and it decides whether pull-to-load is enabled after each response.
     */
    private boolean next = false;
    private ProgressBar proLoading;
    private RelativeLayout layoutNoresult;
    private ImageView btn_back;
    private String title;
    private RelativeLayout rl_content;
    private Button btn_search;
    private EditText searched;
    private ImageView cancle;

    /**
     * Section id from the intent extras; it goes into every request URL and is passed on to
     * SearchPage.
     */
    private int typeid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_list);

        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        newsList = new ArrayList<NewsRaiders>();
        // getExtras returns null when the intent carries no extras, so this activity must be
        // started with typeid and title put on the intent.
        Bundle extras = getIntent().getExtras();
        typeid = extras.getInt("typeid");
        title = extras.getString("title");

        intView();

        // Built after intView because it needs the XListView that intView looks up.
        newsRaidersAdapter = new zhuboAdapter(this,
                newsList, listView,1);
        listView.setAdapter(newsRaidersAdapter);
        // The first load counts as a drop-down, so the list scrolls to the top once rows arrive.
        getDataTask(true);
        AppManager.getAppManager().addActivity(this);
    }

    private void intView() {
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        listView = (XListView) findViewById(R.id.listview);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_search = (Button) findViewById(R.id.btn_search);
        proLoading = (ProgressBar) findViewById(R.id.progress_list);
        layoutNoresult = (RelativeLayout) findViewById(R.id.news_none_result_layout);
        
        searched = (EditText) findViewById(R.id.searched);
        btn_search = (Button) findViewById(R.id.btn_search);
        cancle = (ImageView) findViewById(R.id.cancle);
        
        // Load-more stays off until a response reports further pages; pull-to-refresh is on from
        // the start.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);

        listView.setXListViewListener(this);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod();
                finish();
            }
        });
        
        cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears both the typed text and the hint of the search field.
				searched.setText("");
				searched.setHint("");
			};
		});
        btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(GameVideoActivity.this,SearchPage.class);
				intent.putExtra("typeid", typeid);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
        // The field is not used for typing here: gaining focus or being clicked both open
        // SearchPage with this section's typeid.
        searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// Turning focusability off drops the focus the field just gained, and enabling
					// touch-mode focus makes it focusable again, so a later tap fires this
					// listener once more instead of leaving the field focused.
					searched.setFocusable(false);
					searched.setFocusableInTouchMode(true);
					
					Intent intent = new Intent(GameVideoActivity.this,SearchPage.class);
					intent.putExtra("typeid", typeid);
					intent.putExtra("type", "typeid");
					startActivity(intent);;
				}
			
				
			}
		});
        searched.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GameVideoActivity.this,SearchPage.class);
				intent.putExtra("typeid", typeid);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
    }

    /**
     * get url
     */
    private String getUrl(int id) {
        // Builds the list query for page pageNo at 20 items per page; with pageNo 3 and id 12 the
        // query ends in pageSize=20&page=3&typeid=12.
        String url = "http://assist-api.example/index.php?m=Article&a=lists&pageSize="
                + 20 + "&page="+pageNo+"&typeid="
                + id;
        return url;
    }

    /**
     * URL-encodes key as UTF-8, turning 'a b' into 'a+b'; if the encoding is reported unsupported
     * it returns an empty string.
     */
    private String initEncode(String key) {
        String newKey = "";
        try {
            newKey = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("", "");
        }
        return newKey;
    }

    /**
     * Requests page pageNo for typeid; isDropDown marks a first load or a refresh, after which the
     * list scrolls back to the top.
     */
    private void getDataTask(final boolean isDropDown) {
        String url = getUrl(typeid);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // result[0] is read as the more-pages Boolean and result[1] as the page's
                        // list of NewsRaiders, which may be null or empty.
                        final Object[] result = NetAddress
                                .getNewsRaidersData(response);
                        // next is stored here in the response callback and read later inside exec,
                        // so exec sees the value from this same response.
                        GameVideoActivity.this.next = (Boolean) result[0];
                        Message msg = Message.obtain();
                        msg.obj = new MessageHandler.HandlerMission() {
                            public void exec() {
                                if (result[1] != null
                                        && ((List<NewsRaiders>) result[1])
                                                .size() > 0) {
                                    layoutNoresult.setVisibility(View.GONE);
                                    // pageNo moves on only for a page with rows, so the next
                                    // load-more asks for the following page.
                                    ++pageNo;
                                    newsList.addAll((List<NewsRaiders>) result[1]);
                                    newsRaidersAdapter.notifyDataSetChanged();

                                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                                            "MM-dd HH:mm:ss");
                                    listView.setRefreshTime("更新于"
                                            + dateFormat.format(new Date()));
                                } else {
                                    // An empty or missing page shows the no-result layout and
                                    // turns both pull gestures off.
                                    layoutNoresult.setVisibility(View.VISIBLE);
                                    listView.setPullLoadEnable(false);
                                    listView.setPullRefreshEnable(false);
                                }
                                // Runs after the branch above, so a true next turns load-more back
                                // on even when this page was empty; pull-to-refresh stays off in
                                // that case.
                                if (GameVideoActivity.this.next) {
                                    listView.setPullLoadEnable(true);
                                } else {
                                    listView.setPullLoadEnable(false);
                                }
                                if (isDropDown) {
                                    listView.smoothScrollToPosition(0);
                                }
                                // Both list indicators are stopped whichever gesture started the
                                // request, ending the header or footer spinner.
                                proLoading.setVisibility(View.GONE);
                                listView.stopRefresh();
                                listView.stopLoadMore();
                            }
                        };
                        messageHandler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the list keeps its rows and pageNo is unchanged, so the next
                        // pull asks for the same page again.
                        Message msg = Message.obtain();
                        msg.obj = new MessageHandler.HandlerMission() {
                            public void exec() {
                                proLoading.setVisibility(View.GONE);
                                layoutNoresult.setVisibility(View.VISIBLE);
                                ToastUtils.show(GameVideoActivity.this, "请检查网络是否连接正常");
                                listView.stopRefresh();
                                listView.stopLoadMore();
                            };
                        };
                        messageHandler.sendMessage(msg);
                    };
                }) {
            // Replaces the queue's default retry policy with a 2000 ms initial timeout, up to 10
            // retries and a backoff multiplier of 1.0. The one policy keeps its retry count.
            private final RetryPolicy retryPolicy = new DefaultRetryPolicy(
                        2000, 10,
                        1.0F);
            @Override
            public RetryPolicy getRetryPolicy() {
                return retryPolicy;
            }
        };
        // Lets Volley keep this response in its cache.
        request.setShouldCache(true);
        mQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate, handing this activity back to AppManager when it is
        // destroyed.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking; onPause ends the same page name, so each start has a matching
        // end.
        StatService.onResume(this);
        MobclickAgent.onPageStart("NewsRaidersPage");
        MobclickAgent.onResume(GameVideoActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPageEnd("NewsRaidersPage");
        MobclickAgent.onPause(GameVideoActivity.this);
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // getCurrentFocus is null when no view in the window has focus, and then there is no
        // window token to hide the keyboard from.
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onRefresh() {
        // Resets to the first page and empties the list before fetching, so the old rows leave the
        // screen and the new page 1 is not appended after them.
        pageNo = 1;
        newsList.clear();
        newsRaidersAdapter.notifyDataSetChanged();
        getDataTask(true);
    }

    @Override
    public void onLoadMore() {
        // Asks for the current pageNo, which the last successful response already advanced; the
        // list does not scroll to the top.
        getDataTask(false);
    }
}
