/*
 * Renders ZhuBoData names as tab-like rows with one row highlighted. The highlighted index is held
 * in indexs and set through getPostion. getView compares each position with it to choose either
 * the highlight colour and background or the plain ones. The setter only stores the index, so the
 * rows change only when the list next calls getView.
 */
package cn.lorvaria.rhythmmasterassist.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.rhythmmasterassist.R;
import cn.lorvaria.rhythmmasterassist.data.ZhuBoData;

import java.util.List;

public class ZhuBobtnAdapter extends BaseAdapter {
	private Context mContext;
	private List<ZhuBoData> list;
	/**
	 * Highlighted position; an int field starts at 0, so the first row is highlighted until
	 * getPostion sets another.
	 */
	private int	indexs;

	public ZhuBobtnAdapter(Activity mContext, List<ZhuBoData> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		if(list != null){
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(list != null){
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
		ViewHolder holder = null;
		// Holder pattern: the TextView is found once when a row is inflated and kept in the tag,
		// so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.mainzhubobtn_list, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.names);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ZhuBoData data = list.get(position);
		
		holder.tv_title.setText(data.getName());
		// Both branches set colour and background, so a recycled row that was highlighted is reset
		// when it shows a different position.
		if (indexs == position) {
			holder.tv_title.setTextColor(Color.parseColor("#ff976FD2"));
			holder.tv_title.setBackgroundResource(R.drawable.zhubobtn_tite_true);
		 } else {
			holder.tv_title.setTextColor(Color.parseColor("#ffffffff"));  
			holder.tv_title.setBackgroundResource(R.drawable.zhubobtn_tite_false);
		}
		return convertView;
	}

	class ViewHolder{
		TextView tv_title;		
	}

	/**
	 * Only stores the index; pass a position below getCount, or no row matches and none is
	 * highlighted.
	 */
	public void getPostion(int indexs) {
		this.indexs = indexs;
	}
}
