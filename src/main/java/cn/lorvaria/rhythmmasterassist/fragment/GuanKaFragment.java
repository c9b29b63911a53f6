/*
 * Loads one category's articles into a grid. A request's response is parsed on the main looper
 * into tongyongList, then showData shows either the empty notice or the grid. Tapping a cell opens
 * NewsDetailActivity with that article's aid, title and litpic. The list outlives the view, so a
 * rebuilt view reuses it.
 */
package cn.lorvaria.rhythmmasterassist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.rhythmmasterassist.MainApplication;
import cn.lorvaria.rhythmmasterassist.NewsDetailActivity;
import cn.lorvaria.rhythmmasterassist.R;
import cn.lorvaria.rhythmmasterassist.adapter.GuankaAdapter;
import cn.lorvaria.rhythmmasterassist.data.NewsRaiders;
import cn.lorvaria.rhythmmasterassist.util.MessageHandler;
import cn.lorvaria.rhythmmasterassist.util.NetAddress;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;

import org.json.JSONObject;

/**
 * One category as a grid (GuanKaPage's grid as a tab): arguments typeid and typename
 * (the query parameter name, "typeid" unless given).
 */
public class GuanKaFragment extends Fragment {

	/**
	 * Bound to the main looper, so each posted mission may touch views.
	 */
	private Handler messageHandler = new MessageHandler(Looper.getMainLooper());
	private GridView gridView;
	private RelativeLayout noResult;
	private ProgressBar loadingTishi;
	/** The loaded items, kept while the pager drops and rebuilds this tab's view. */
	private List<NewsRaiders> tongyongList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_grid_fragment, container, false);
		gridView = (GridView) view.findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) view.findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = (ProgressBar) view.findViewById(R.id.loading_tishi);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				NewsRaiders sub = (NewsRaiders) gridView.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
				intent.putExtra("aid", sub.getAid());
				intent.putExtra("title", sub.getTitle());
				intent.putExtra("litpic", sub.getLitpic());
				startActivity(intent);
			}
		});
		// A list kept from an earlier view is shown again without a new request. A null list,
		// including one left by a failed load, triggers a fetch.
		if (tongyongList != null) {
			showData();
		} else {
			initData();
		}
		return view;
	}

	private void showData() {
		loadingTishi.setVisibility(View.GONE);
		// An empty list shows only the notice; the adapter is built only when there are items.
		if (tongyongList.isEmpty()) {
			noResult.setVisibility(View.VISIBLE);
		} else {
			gridView.setAdapter(new GuankaAdapter(getActivity(), tongyongList));
			gridView.setVisibility(View.VISIBLE);
			noResult.setVisibility(View.GONE);
		}
	}

	private void post(MessageHandler.HandlerMission mission) {
		Message msg = Message.obtain();
		msg.obj = mission;
		messageHandler.sendMessage(msg);
	}

	private void initData() {
		Bundle args = getArguments();
		// Missing arguments give typeid 0. For example, typeid 5 with no typename yields typeid=5
		// in the query, while typename tid gives tid=5.
		int typeid = args == null ? 0 : args.getInt("typeid");
		String typename = args == null ? null : args.getString("typename");
		if (typename == null) {
			typename = "typeid";
		}
		// Asks for the first page of up to 200 items in weight order, so a larger category shows
		// only its first 200.
		String url = "http://api.example/index.php?m=Article&a=lists&pageSize=200&page=1&"
				+ typename + "=" + typeid + "&order=weight";
		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						post(new MessageHandler.HandlerMission() {
							public void exec() {
								// The list is stored even when the fragment has no activity, so a
								// later view can reuse it. showData is skipped in that case
								// because it needs the activity to build the adapter.
								tongyongList = NetAddress.getTujianData(response);
								if (getActivity() != null) {
									showData();
								}
							}
						});
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						post(new MessageHandler.HandlerMission() {
							public void exec() {
								loadingTishi.setVisibility(View.GONE);
								noResult.setVisibility(View.VISIBLE);
							}
						});
					}
				});
		// The first attempt times out after 2000 ms. After each of up to ten retries Volley adds
		// the timeout times the multiplier, so 1.0 doubles it (2, 4, 8 s and so on) before the
		// error listener finally runs.
		request.setRetryPolicy(new DefaultRetryPolicy(2000, 10, 1.0f));
		request.setShouldCache(true);
		MainApplication.queue.add(request);
	}
}
