/*
 * Lists the video URLs held in NewsDetailActivity's static videoList and opens the tapped one in
 * FullScreenVideo, passing it as the url extra; the back image closes the page.
 */
package cn.lorvaria.rhythmmasterassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.lorvaria.rhythmmasterassist.adapter.VideoListAdapter;

import com.baidu.mobstat.StatService;

public class VidoListActivity extends Activity {
  private ImageView bk;
  private ListView ls;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videolist);
		loadview();
		// Reads NewsDetailActivity.videoList once as the page opens, so that list must already be
		// filled before this activity starts.
		loadlisten();
	}

	//初始化
	private void loadview() {
		 ls=(ListView) findViewById(R.id.list);
		 bk=(ImageView) findViewById(R.id.btn_back);
	}

	//load事件
	private void loadlisten() {
     //关闭
		bk.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v){
                    VidoListActivity.this.finish();
					}
				});
		//显示list视频
		ls.setAdapter(new VideoListAdapter(getApplicationContext(),NewsDetailActivity.videoList));
		//点击全屏
		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast requires VideoListAdapter to return each item as a String URL.
				String url=(String) ls.getItemAtPosition(position);
				Intent intent = new Intent(getApplicationContext(), FullScreenVideo.class);
				intent.putExtra("url", url);
                startActivity(intent);
			}
		});
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

}
