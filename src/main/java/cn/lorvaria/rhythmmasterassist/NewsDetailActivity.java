/*
 * Shows one article chosen by the aid, title and litpic extras. onCreate shows the passed title at
 * once and fetches the article. The response is parsed into a NewsDetailInfo and applied on the
 * main looper: it replaces the title, shows the publish date, loads the body URL in the WebView,
 * and shows the video button only when there are videos. The video button hands the video list
 * over through a static field, and the collect button appends the article to the favourites array
 * that CollectListPage reads.
 */
package cn.lorvaria.rhythmmasterassist;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.lorvaria.rhythmmasterassist.data.NewsDetailInfo;
import cn.lorvaria.rhythmmasterassist.util.MessageHandler;
import cn.lorvaria.rhythmmasterassist.util.NetAddress;
import cn.lorvaria.rhythmmasterassist.util.StringUtils;
import cn.lorvaria.rhythmmasterassist.util.ToastUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文章详情：标题、时间、网页正文，视频列表与收藏
 */
public class NewsDetailActivity extends Activity {

	/** 视频地址，VidoListActivity 读取 */
	public static List<String> videoList;

	private String aid, title, litpic;
	private TextView tvTitle, tvDate;
	private View btnVideo;
	private WebView webView;
	private Handler messageHandler;
	/**
	 * Null until the detail response arrives; the video button does nothing before then.
	 */
	private NewsDetailInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_detail);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		Bundle b = getIntent().getExtras();
		if (b != null) {
			aid = b.getString("aid");
			title = b.getString("title");
			litpic = b.getString("litpic");
		}
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvDate = (TextView) findViewById(R.id.tv_date);
		btnVideo = findViewById(R.id.btn_video);
		webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient());
		tvTitle.setText(title);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (info == null) {
					return;
				}
				// Set just before starting VidoListActivity, so that screen reads this article's
				// list rather than an earlier one.
				videoList = info.getList();
				startActivity(new Intent(NewsDetailActivity.this, VidoListActivity.class));
			}
		});
		findViewById(R.id.btn_collect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collect();
			}
		});
		getDataTask();
	}

	private void getDataTask() {
		String url = "http://api.example/index.php?m=Article&a=view&aid=" + aid;
		JsonObjectRequest json = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				final NewsDetailInfo d = NetAddress.getNewsRaidersDetail(response, true);
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						info = d;
						// Each field is applied only when present, so a missing title keeps the
						// one from the extras, and that title is also what collect stores.
						if (d.getTitle() != null) {
							title = d.getTitle();
							tvTitle.setText(title);
						}
						if (d.getPubdate() != null) {
							tvDate.setText(StringUtils.friendly_time2(d.getPubdate()));
						}
						if (d.getUrl() != null) {
							webView.loadUrl(d.getUrl());
						}
						// A null or empty video list hides the button.
						boolean hasVideo = d.getList() != null && !d.getList().isEmpty();
						btnVideo.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
					}
				};
				messageHandler.sendMessage(message);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						// A failure only shows a toast; the passed title remains and info stays
						// null.
						ToastUtils.show(NewsDetailActivity.this, "请检查网络是否连接正常");
					}
				};
				messageHandler.sendMessage(message);
			}
		});
		MainApplication.queue.add(json);
	}

	/** 收藏：SharedPreferences "rhythmmasterassist" 的 "collect" 中一个 JSON 数组，aid 不重复 */
	private void collect() {
		// Reads the current favourites with the same key and fallback as CollectListPage, so a
		// corrupt store is replaced by a fresh array on the next save.
		JSONArray array = CollectListPage.load(this);
		for (int i = 0; i < array.length(); i++) {
			// Duplicates are detected by aid, compared as text; entries that are not objects are
			// skipped.
			if (array.optJSONObject(i) != null && String.valueOf(aid).equals(array.optJSONObject(i).optString("aid"))) {
				ToastUtils.show(this, "已收藏");
				return;
			}
		}
		try {
			JSONObject o = new JSONObject();
			o.put("aid", aid);
			// A missing title or picture is stored as an empty string, which CollectListPage turns
			// back into a null picture.
			o.put("title", title == null ? "" : title);
			o.put("litpic", litpic == null ? "" : litpic);
			array.put(o);
		} catch (Exception e) {
			return;
		}
		SharedPreferences sp = getSharedPreferences("rhythmmasterassist", MODE_PRIVATE);
		// commit writes synchronously, so the favourites are saved before the success toast;
		// CollectListPage reloads them in onResume.
		sp.edit().putString("collect", array.toString()).commit();
		ToastUtils.show(this, "收藏成功");
	}
}
