/*
 * Supplies banner pages to a ViewPager. Each page is a new ImageView filled from the shared image
 * cache and added to the container, and a tap opens NewsDetailActivity with the banner's aid,
 * title and picture. destroyItem removes the view that instantiateItem returned.
 */
package cn.lorvaria.rhythmmasterassist.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorvaria.rhythmmasterassist.MainApplication;
import cn.lorvaria.rhythmmasterassist.NewsDetailActivity;
import cn.lorvaria.rhythmmasterassist.data.BannerData;

import java.util.List;

/**
 * Banner pager: one ImageView a banner; a tap opens the banner's article.
 * With infinite loop on, positions run far past the list and wrap by position % size.
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	private List<BannerData> list;
	private boolean isInfiniteLoop;

	public ImagePagerAdapter(Context context, List<BannerData> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Returns this so the call can be chained after the constructor; call it before the pager
	 * reads getCount.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private int getSize() {
		return list == null ? 0 : list.size();
	}

	@Override
	public int getCount() {
		// An empty list has no page to wrap to.
		return isInfiniteLoop && getSize() > 0 ? Integer.MAX_VALUE : getSize();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Maps a pager position to a banner: with 3 banners, position 7 shows banner 1. This is
		// reached only when the list is non-empty, since getCount is otherwise 0.
		final BannerData data = list.get(position % getSize());
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		MainApplication.IMAGE_CACHE.get(data.getLitpic(), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				context.startActivity(intent);
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the ImageView itself, so an identity comparison matches it.
		return view == object;
	}
}
