/*
 * Shows a list of video URL strings with rows numbered from one. Each row's two text views are
 * found through ViewHolder, which caches them in the row's tag, so recycled rows skip the lookup.
 */
package cn.lorvaria.rhythmmasterassist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.rhythmmasterassist.R;

import java.util.List;

/**
 * One row a video URL ("视频 N" over the URL); getItem gives the URL.
 */
public class VideoListAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public VideoListAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a fresh row is inflated; a recycled row keeps its cached child views.
			convertView = View.inflate(context, R.layout.item_video, null);
		}
		TextView name = ViewHolder.get(convertView, R.id.item_video_name);
		TextView url = ViewHolder.get(convertView, R.id.item_video_url);
		// Position is zero-based, so the first row reads 视频 1 and the fifth reads 视频 5.
		name.setText("视频 " + (position + 1));
		url.setText(list.get(position));
		return convertView;
	}
}
