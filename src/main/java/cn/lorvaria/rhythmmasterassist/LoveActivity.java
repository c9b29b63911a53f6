/*
 * Shows the board of love posts page by page. getData requests the page held in pageNo. The
 * response is parsed into a has-more flag and a list of posts, and a mission posted to a
 * main-looper handler appends the rows, advances the page and updates the footer and the empty
 * view. The adapter is made on the first successful response, and each bottom callback fetches the
 * next page. The buttons open the post screen and the my-posts screen.
 */
package cn.lorvaria.rhythmmasterassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.rhythmmasterassist.adapter.LoveNoticeAdapter;
import cn.lorvaria.rhythmmasterassist.data.LoveData;
import cn.lorvaria.rhythmmasterassist.util.MessageHandler;
import cn.lorvaria.rhythmmasterassist.util.NetAddress;
import cn.lorvaria.rhythmmasterassist.util.ToastUtils;
import cn.lorvaria.rhythmmasterassist.view.DropDownListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The board of all love posts, 20 a page; rows are read-only here.
 */
public class LoveActivity extends Activity implements View.OnClickListener {

	private Handler messageHandler;
	private DropDownListView listView;
	private ProgressBar proLoading;
	private RelativeLayout layoutNoresult;
	private List<LoveData> newsList = new ArrayList<LoveData>();
	private LoveNoticeAdapter adapter;
	/**
	 * Next page to request, starting at 1; it advances only after a successful response, so a
	 * failed load asks for the same page again.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_love);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		listView = (DropDownListView) findViewById(R.id.listview);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		layoutNoresult = (RelativeLayout) findViewById(R.id.news_none_result_layout);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_commit).setOnClickListener(this);
		findViewById(R.id.btn_mine).setOnClickListener(this);
		listView.setDropDownStyle(false);
		listView.setOnBottomStyle(true);
		// Each bottom callback loads the page in pageNo and appends it to the same list.
		listView.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		getData();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.btn_commit) {
			startActivity(new Intent(this, LoveCommitActivity.class));
		} else if (id == R.id.btn_mine) {
			startActivity(new Intent(this, MyLoveNoticeActivity.class));
		}
	}

	/**
	 * Wraps a UI mission in a Message for the handler created on the main looper in onCreate.
	 */
	private void post(MessageHandler.HandlerMission mission) {
		Message msg = Message.obtain();
		msg.obj = mission;
		messageHandler.sendMessage(msg);
	}

	private void getData() {
		// Captured so the response sets pageNo relative to the page actually requested; for
		// example, a request for page 2 sets pageNo to 3.
		final int page = pageNo;
		String url = "http://api.example/index.php?m=love&a=index&pageSize=20&page=" + page + "&did=123152";
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(JSONObject json) {
				// Index 0 holds the has-more Boolean and index 1 the List of LoveData, as the
				// casts below read them.
				final Object[] result = NetAddress.getNewsLoveData(json);
				post(new MessageHandler.HandlerMission() {
					public void exec() {
						newsList.addAll((List<LoveData>) result[1]);
						pageNo = page + 1;
						// Created lazily on the first response; later pages only notify the
						// adapter of the rows added to the shared list.
						if (adapter == null) {
							adapter = new LoveNoticeAdapter(LoveActivity.this, newsList, listView);
							listView.setAdapter(adapter);
							// Posts here are not editable: no row opens the edit screen.
							listView.setOnItemClickListener(null);
						} else {
							adapter.notifyDataSetChanged();
						}
						listView.setHasMore((Boolean) result[0]);
						listView.onBottomComplete();
						proLoading.setVisibility(View.GONE);
						layoutNoresult.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				post(new MessageHandler.HandlerMission() {
					public void exec() {
						proLoading.setVisibility(View.GONE);
						listView.onBottomComplete();
						// After a failure the empty view is shown only when nothing has loaded
						// yet, so earlier pages stay visible.
						if (newsList.isEmpty()) {
							layoutNoresult.setVisibility(View.VISIBLE);
						}
						ToastUtils.show(LoveActivity.this, "请检查网络是否连接正常");
					}
				});
			}
		});
		// Volley policy: a 2000 ms timeout per try and up to 10 retries, with a backoff multiplier
		// of 1 so the timeout does not grow.
		request.setRetryPolicy(new DefaultRetryPolicy(2000, 10, 1.0f));
		MainApplication.queue.add(request);
	}
}
