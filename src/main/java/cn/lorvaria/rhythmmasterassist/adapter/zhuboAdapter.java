/*
 * Shows NewsRaiders entries in a ListView and opens a detail screen when one is tapped. The
 * constructor installs the item click listener on the given ListView itself, so this adapter is
 * expected to be the one set on that list. getView inflates a fresh row each time and shows either
 * the title or the short title depending on type. It also fills in a friendly publish time and
 * loads litpic through MainApplication.IMAGE_CACHE. The click handler maps the clicked position
 * back into list, adjusting for a header, and passes aid, title and litpic to NewsDetailActivity
 * in a Bundle.
 */
package cn.lorvaria.rhythmmasterassist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.rhythmmasterassist.MainApplication;
import cn.lorvaria.rhythmmasterassist.NewsDetailActivity;
import cn.lorvaria.rhythmmasterassist.R;
import cn.lorvaria.rhythmmasterassist.data.NewsRaiders;
import cn.lorvaria.rhythmmasterassist.util.StringUtils;

import java.util.List;

public class zhuboAdapter extends BaseAdapter {

	private List<NewsRaiders> list;
	private Context context;
	/**
	 * Chooses the row text: 1 shows getTitle, any other value shows getShortTitle.
	 */
	private int type;

	public zhuboAdapter(Activity context , List<NewsRaiders> list,
			final ListView listView,int type) {
		this.context = context;
		this.list = list;
		this.type = type;
		//点击每条新闻
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 当头部添加后，id＝-1，无法跳转
				if (id != -1) {
					// This empty object is always replaced by one of the two branches below.
					NewsRaiders newsRaiders = new NewsRaiders();
					// With a header, ListView counts it as position 0, so list index n sits at
					// position n+1; for example, a tap at position 3 reads list index 2.
					// Subtracting one matches a single header.
					if (listView.getHeaderViewsCount() == 0) {
						newsRaiders = list.get(position);
					} else {
						newsRaiders = list.get(position - 1);
					}
					
				    // Only aid, title and litpic go to the detail screen, as strings under those
				    // keys.
				    Intent intent = new Intent(context, NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("aid", newsRaiders.getAid());
					bundle.putString("title", newsRaiders.getTitle());
					bundle.putString("litpic", newsRaiders.getLitpic());
					intent.putExtras(bundle);
					context.startActivity(intent);	
					
				}
			}
		});

	}

	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (list != null) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NewsRaiders newsRaiders = list.get(position);

		// convertView is ignored and a new row is inflated on every call, so nothing from a
		// previously shown item carries over.
		View view = View.inflate(context, R.layout.news_list_item_zhubo, null);
		TextView title = ViewHolder.get(view, R.id.tv_newsraiders_title);
		TextView date = ViewHolder.get(view, R.id.tv_newsraiders_date);
		TextView writer = ViewHolder.get(view, R.id.tv_writer);
		View linearLayout = ViewHolder.get(view, R.id.group1);
		
		ImageView imageIcon = ViewHolder.get(view, R.id.iv_icon);
		
		FrameLayout fl = ViewHolder.get(view, R.id.express_ad_container);
		
		//一张卡片
		linearLayout.setVisibility(View.VISIBLE);
		// The ad container in this layout is always hidden, so only the news card is visible.
		fl.setVisibility(View.GONE);
		
		// The writer text is always set empty for every row.
		writer.setText("");
		
		
		if(type == 1){
			title.setText(newsRaiders.getTitle());
		}else{
			title.setText(newsRaiders.getShortTitle());
		}		
		// 处理时间
		date.setText(StringUtils.friendly_time2(newsRaiders.getPubdate()));
	
		// With no litpic, no image request is made and the icon keeps the freshly inflated
		// layout's default.
		if (newsRaiders.getLitpic() != null) {
			MainApplication.IMAGE_CACHE.get(newsRaiders.getLitpic(), imageIcon);
		}
		return view;
	}

}
