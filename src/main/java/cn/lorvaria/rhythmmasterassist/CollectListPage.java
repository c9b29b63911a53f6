/*
 * Lists the articles saved as favourites. onResume rebuilds the list from the JSON array kept in
 * shared preferences each time the screen comes back, so an article saved in NewsDetailActivity
 * meanwhile appears. load is also the reader NewsDetailActivity uses before it appends a new
 * entry.
 */
package cn.lorvaria.rhythmmasterassist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.lorvaria.rhythmmasterassist.adapter.zhuboAdapter;
import cn.lorvaria.rhythmmasterassist.data.NewsRaiders;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏（NewsDetailActivity 存入的文章）
 */
public class CollectListPage extends Activity {

	/**
	 * Shared with the adapter by reference; it is cleared and refilled in place, so
	 * notifyDataSetChanged picks up the new rows.
	 */
	private List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();
	private zhuboAdapter adapter;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_collect);
		ListView listView = (ListView) findViewById(R.id.listview);
		emptyView = findViewById(R.id.tv_empty);
		adapter = new zhuboAdapter(this, newsList, listView, 1);
		listView.setAdapter(adapter);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		newsList.clear();
		JSONArray array = load(this);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o == null) {
				continue;
			}
			NewsRaiders n = new NewsRaiders();
			n.setAid(o.optString("aid"));
			n.setTitle(o.optString("title"));
			String pic = o.optString("litpic");
			// An empty stored litpic becomes null, because NewsDetailActivity stores a missing
			// picture as an empty string.
			n.setLitpic(pic.length() > 0 ? pic : null);
			n.setPubdate("");
			newsList.add(n);
		}
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** 读出收藏数组，没有或损坏时为空数组 */
	static JSONArray load(Context context) {
		// A missing key falls back to an empty array text, and unparsable text also yields an
		// empty array, so callers never get null.
		String s = context.getSharedPreferences("rhythmmasterassist", Context.MODE_PRIVATE).getString("collect", "[]");
		try {
			return new JSONArray(s);
		} catch (Exception e) {
			return new JSONArray();
		}
	}
}
