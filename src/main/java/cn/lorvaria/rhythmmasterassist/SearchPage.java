/*
 * Searches articles within one category. onCreate reads the category from the typeid and type
 * extras and, unless no_key_word is 1, fetches hot keywords shown as tappable chips. search resets
 * paging and starts getDataTask, which requests a 20-item page for the keyword. The parsed results
 * are applied through a main-looper mission that appends rows, advances pageNo and updates the
 * footer, and the bottom footer loads the next page.
 */
package cn.lorvaria.rhythmmasterassist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.rhythmmasterassist.adapter.zhuboAdapter;
import cn.lorvaria.rhythmmasterassist.data.NewsRaiders;
import cn.lorvaria.rhythmmasterassist.util.MessageHandler;
import cn.lorvaria.rhythmmasterassist.util.NetAddress;
import cn.lorvaria.rhythmmasterassist.util.ToastUtils;
import cn.lorvaria.rhythmmasterassist.view.DropDownListView;
import cn.lorvaria.rhythmmasterassist.webinterface.GetDataBackcall;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索：热门关键字 + 按关键字分页搜索文章
 */
public class SearchPage extends Activity {

	private String typeid, type, keyword;
	/**
	 * Page to request next; each new search resets it to 1, and it advances only when a page
	 * returns rows.
	 */
	private int pageNo = 1;
	private EditText searched;
	private LinearLayout hotwords;
	private DropDownListView listView;
	private ProgressBar proLoading;
	private View layoutNoresult;
	private Handler messageHandler;
	private zhuboAdapter adapter;
	private List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_search);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		// typeid comes as an int or as a String ("3344"), so it is read as a plain value
		Bundle b = getIntent().getExtras();
		// Without extras, or without the key, the value is the text null, which is then sent as is
		// in the query.
		typeid = String.valueOf(b == null ? null : b.get("typeid"));
		// type names the query parameter that carries typeid; it defaults to typeid itself.
		type = b == null || b.getString("type") == null ? "typeid" : b.getString("type");
		searched = (EditText) findViewById(R.id.searched);
		hotwords = (LinearLayout) findViewById(R.id.hotwords);
		listView = (DropDownListView) findViewById(R.id.listview);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		layoutNoresult = findViewById(R.id.news_none_result_layout);
		adapter = new zhuboAdapter(this, newsList, listView, 1);
		listView.setDropDownStyle(false);
		listView.setOnBottomStyle(true);
		// No footer load happens until a search has returned a page that says more exist.
		listView.setHasMore(false);
		listView.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDataTask();
			}
		});
		listView.setAdapter(adapter);
		((ImageView) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ImageView) findViewById(R.id.cancle)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searched.setText("");
			}
		});
		((Button) findViewById(R.id.btn_search)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		// getInt yields 0 when the key is absent, so hot words load unless the extra is exactly 1.
		if (b == null || b.getInt("no_key_word") != 1) {
			getHotWords();
		}
	}

	private void search() {
		String word = searched.getText().toString().trim();
		if (word.length() == 0) {
			ToastUtils.show(this, "请输入搜索关键字");
			return;
		}
		keyword = word;
		// A new keyword starts from page 1 with an emptied list, and the no-result view stays
		// hidden until the response decides it.
		pageNo = 1;
		newsList.clear();
		adapter.notifyDataSetChanged();
		layoutNoresult.setVisibility(View.GONE);
		getDataTask();
	}

	private void getHotWords() {
		// Hot words use the same category parameter as the search. No error listener is given, so
		// a failed request leaves the chips as they are.
		String url = "http://api.example/index.php?m=Article&a=hotwords&" + type + "=" + typeid;
		JsonObjectRequest json = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				NetAddress.getSearchKeyWords(new GetDataBackcall() {
					@Override
					public void backcall(final Object o) {
						post(new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								showHotWords((List<String>) o);
							}
						});
					}
					@Override
					public void errorBackcall(Object o) {
					}
				}, response);
			}
		}, null);
		MainApplication.queue.add(json);
	}

	private void showHotWords(List<String> words) {
		hotwords.removeAllViews();
		// Old chips are removed first; if results already fill the list, no chips are added back.
		if (words == null || newsList.size() > 0) {
			return;
		}
		for (final String w : words) {
			TextView tv = (TextView) View.inflate(this, R.layout.item_hotword, null);
			tv.setText(w);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searched.setText(w);
					search();
				}
			});
			hotwords.addView(tv);
		}
		hotwords.setVisibility(words.size() > 0 ? View.VISIBLE : View.GONE);
	}

	private void getDataTask() {
		String url;
		try {
			// The keyword is URL-encoded as UTF-8; if building the URL throws, nothing is
			// requested and the progress bar is not shown.
			url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&page=" + pageNo
					+ "&" + type + "=" + typeid + "&keyword=" + URLEncoder.encode(keyword, "UTF-8");
		} catch (Exception e) {
			return;
		}
		proLoading.setVisibility(View.VISIBLE);
		JsonObjectRequest json = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				NetAddress.getNewsRaidersSearchData(new GetDataBackcall() {
					@Override
					public void backcall(Object o) {
						// The parser's result is an array: index 0 is the page of NewsRaiders and
						// index 1 is the has-more flag.
						final List<NewsRaiders> lst = (List<NewsRaiders>) ((Object[]) o)[0];
						final boolean next = (Boolean) ((Object[]) o)[1];
						post(new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								proLoading.setVisibility(View.GONE);
								// An empty page leaves pageNo unchanged, so the same page would be
								// asked for again.
								if (lst.size() > 0) {
									pageNo++;
									newsList.addAll(lst);
									hotwords.setVisibility(View.GONE);
								}
								layoutNoresult.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
								adapter.notifyDataSetChanged();
								// Footer loading stays on only if the server says more exist and
								// this page had rows; for example, next true with 0 rows turns it
								// off.
								listView.setHasMore(next && lst.size() > 0);
								listView.onBottomComplete();
							}
						});
					}
					@Override
					public void errorBackcall(Object o) {
					}
				}, response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				post(new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						proLoading.setVisibility(View.GONE);
						listView.onBottomComplete();
						ToastUtils.show(SearchPage.this, "请检查网络是否连接正常");
					}
				});
			}
		});
		// Tagged with the activity so the queue can cancel its requests by this tag.
		json.setTag(this);
		MainApplication.queue.add(json);
	}

	private void post(MessageHandler.HandlerMission mission) {
		Message message = Message.obtain();
		message.obj = mission;
		messageHandler.sendMessage(message);
	}
}
