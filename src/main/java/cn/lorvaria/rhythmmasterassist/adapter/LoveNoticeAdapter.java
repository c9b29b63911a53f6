/*
 * Binds love posts to list rows that show the nickname, sex, contact number with its kind,
 * introduction and send date. The constructor also installs an item click on the given list that
 * passes the tapped post's fields as extras to LoveMotifyActivity. The list and activity are held
 * by reference, so the caller's later additions show after notifyDataSetChanged.
 */
package cn.lorvaria.rhythmmasterassist.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.rhythmmasterassist.LoveMotifyActivity;
import cn.lorvaria.rhythmmasterassist.R;
import cn.lorvaria.rhythmmasterassist.data.LoveData;
import cn.lorvaria.rhythmmasterassist.view.DropDownListView;

import java.util.List;

/**
 * Love-post rows. The constructor makes a row tap open LoveMotifyActivity for result (request 1);
 * a caller that shows the rows read-only clears the list's item click after construction.
 */
public class LoveNoticeAdapter extends BaseAdapter {

	private Activity activity;
	private List<LoveData> list;

	public LoveNoticeAdapter(Activity activity, List<LoveData> list, final DropDownListView listView) {
		this.activity = activity;
		this.list = list;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions count header rows, so the header count is subtracted to get the
				// data index; with one header, position 1 is post 0.
				int index = position - listView.getHeaderViewsCount();
				// Header and footer rows fall outside the list.
				if (index < 0 || index >= getCount()) {
					return;
				}
				LoveData data = LoveNoticeAdapter.this.list.get(index);
				Intent intent = new Intent(LoveNoticeAdapter.this.activity, LoveMotifyActivity.class);
				intent.putExtra("type", data.getType());
				intent.putExtra("number", data.getNumber());
				intent.putExtra("sex", data.getSex());
				intent.putExtra("nickname", data.getNick());
				intent.putExtra("desContent", data.getIntroduce());
				intent.putExtra("id", data.getId());
				// Started for result with request code 1, so the hosting activity receives the
				// outcome in onActivityResult.
				LoveNoticeAdapter.this.activity.startActivityForResult(intent, 1);
			}
		});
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
			convertView = View.inflate(activity, R.layout.item_love_notice, null);
		}
		LoveData data = list.get(position);
		TextView nick = ViewHolder.get(convertView, R.id.item_love_nick);
		TextView sex = ViewHolder.get(convertView, R.id.item_love_sex);
		TextView number = ViewHolder.get(convertView, R.id.item_love_number);
		TextView introduce = ViewHolder.get(convertView, R.id.item_love_introduce);
		TextView date = ViewHolder.get(convertView, R.id.item_love_date);
		nick.setText(data.getNick());
		// Sex code 1 shows male; any other value, null included, shows female.
		sex.setText("1".equals(data.getSex()) ? "男" : "女");
		// Type code 0 picks the QQ prefix, and any other value, null included, picks the second
		// prefix.
		number.setText(("0".equals(data.getType()) ? "QQ: " : "微信: ") + data.getNumber());
		introduce.setText(data.getIntroduce());
		date.setText(data.getSenddate());
		return convertView;
	}
}
