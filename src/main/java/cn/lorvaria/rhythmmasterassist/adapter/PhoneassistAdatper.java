/*
 * Binds a list of AppListItemData to rows that show an icon, a name and a download button. getView
 * reuses a recycled row when one is given and fills it from the item at that position. It loads
 * the icon through MainApplication.IMAGE_CACHE when an image URL exists, and wires the button to
 * open the URL from getDowmloadUrl with ACTION_VIEW. A null list reports zero rows.
 */
package cn.lorvaria.rhythmmasterassist.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.rhythmmasterassist.MainApplication;
import cn.lorvaria.rhythmmasterassist.R;
import cn.lorvaria.rhythmmasterassist.data.AppListItemData;

import java.util.List;

public class PhoneassistAdatper extends BaseAdapter {
	/** 数据源 */
	private List<AppListItemData> list;
	/**
	 * Used both to inflate rows and, from the button listener, to start the download Intent.
	 */
	private Context context;
	public PhoneassistAdatper(Context context,List<AppListItemData>list){
		this.list = list;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		if(list!=null){
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(list!=null){
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; stable ids are not declared.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getView is only called for positions below getCount, so the list is non-null here.
		final AppListItemData data = list.get(position);
		// A recycled row already has the layout, so inflation happens only when convertView is
		// null; the child views are looked up through ViewHolder.get on every call.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.app_list_item_view,
					null);
		}
		
		final ImageView imageView = ViewHolder.get(convertView, R.id.app_list_item_ico_img);
		TextView title = ViewHolder.get(convertView, R.id.app_list_item_name_text1);
		title.setText(data.getName());
		Button btnDownload = ViewHolder.get(convertView, R.id.download_btn_xiazai);
			
		// The image load is skipped entirely when the item has no image URL.
		if (data.getImageUrl() != null) {
			MainApplication.IMAGE_CACHE.get(data.getImageUrl(), imageView);
		}
		
		// A fresh listener replaces the old one on every bind, so a recycled row always downloads
		// the item it currently shows; data is final so the anonymous class can capture it.
		btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(getDowmloadUrl(data.getId(),data.getToken()));   
			    Intent ii_view= new Intent(Intent.ACTION_VIEW, uri); 
				context.startActivity(ii_view);  
			}
		});
		
		return convertView;
	}
	
	/**
	 * Joins appid and token into the query by plain string concatenation, e.g. appid 12 and token
	 * "abc" end the URL with aid=12&token=abc; a null token becomes the text null.
	 */
	public static String getDowmloadUrl(int appid,String token){
		return "http://marketapi.example/index.php?m=android&a=download&aid="+appid+"&token="+token;
	}
	


}
