/*
 * Backs a grid of articles. Each cell's layout is inflated once and reused, and each time the
 * cell's title is set and the shared image cache is asked to fill its picture.
 */
package cn.lorvaria.rhythmmasterassist.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.rhythmmasterassist.MainApplication;
import cn.lorvaria.rhythmmasterassist.R;
import cn.lorvaria.rhythmmasterassist.data.NewsRaiders;

import java.util.List;

/**
 * Grid adapter: a cell shows an article's picture and title; getItem gives the NewsRaiders.
 */
public class GuankaAdapter extends BaseAdapter {

	private Activity context;
	private List<NewsRaiders> list;

	public GuankaAdapter(Activity context, List<NewsRaiders> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero cells, so getView and getItem are not called for it.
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
		// Inflated only when no recycled cell is offered.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_guanka, null);
		}
		NewsRaiders data = list.get(position);
		ImageView image = ViewHolder.get(convertView, R.id.item_guanka_img);
		TextView title = ViewHolder.get(convertView, R.id.item_guanka_title);
		title.setText(data.getTitle());
		// A null picture skips the cache call, and the image view is left as it was.
		if (data.getLitpic() != null) {
			MainApplication.IMAGE_CACHE.get(data.getLitpic(), image);
		}
		return convertView;
	}
}
