/*
 * Shows recommended apps from one request for 20 items. getData sends the request, and both the
 * success and the failure callbacks go through show. show posts a mission to the main looper that
 * hides the progress bar, fills the list from the parsed response when there is one, and attaches
 * the empty text view.
 */
package cn.lorvaria.rhythmmasterassist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.rhythmmasterassist.adapter.PhoneassistAdatper;
import cn.lorvaria.rhythmmasterassist.util.MessageHandler;
import cn.lorvaria.rhythmmasterassist.util.NetAddress;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Recommended apps, each with a download button.
 */
public class PhoneassistCollection extends Activity {

	private Handler messageHandler;
	private ListView listView;
	private ProgressBar loading;
	private TextView empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_phoneassist);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		listView = (ListView) findViewById(R.id.list_app);
		loading = (ProgressBar) findViewById(R.id.progress_list);
		empty = (TextView) findViewById(R.id.tv_empty);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getData();
	}

	private void show(final JSONObject response) {
		Message msg = Message.obtain();
		msg.obj = new MessageHandler.HandlerMission() {
			public void exec() {
				loading.setVisibility(View.GONE);
				// A null response means the request failed; no adapter is set, and the empty view
				// stands in.
				if (response != null) {
					listView.setAdapter(new PhoneassistAdatper(PhoneassistCollection.this,
							NetAddress.getAppList(response, PhoneassistCollection.this)));
				}
				// Attached only once loading ends, so from here it shows when the list has no
				// adapter or no rows.
				listView.setEmptyView(empty);
			}
		};
		messageHandler.sendMessage(msg);
	}

	private void getData() {
		// The query is built from key/value pairs, here the first page of 20.
		String url = NetAddress.getsubZhuanji(new String[][]{{"pageSize", "20"}, {"page", "1"}});
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				show(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				show(null);
			}
		});
		// 2000 ms timeout, up to 10 retries, and no growth of the timeout.
		request.setRetryPolicy(new DefaultRetryPolicy(2000, 10, 1.0f));
		MainApplication.queue.add(request);
	}
}
