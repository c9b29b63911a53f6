/*
 * Supplies a two-page tab pager. getPageTitle and getCount both read the titles array, and getItem
 * builds each page's fragment on first request and keeps it in a field, so later calls for the
 * same position return the same instance.
 */
package cn.lorvaria.rhythmmasterassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.rhythmmasterassist.fragment.DataFragment;
import cn.lorvaria.rhythmmasterassist.fragment.NewsListPageFragment;

public class PagerSlidingTabDatadapter2 extends FragmentPagerAdapter {

	private DataFragment dataFragment;
	private NewsListPageFragment newsListPageFragment;//通用列表

	/**
	 * Order fixes each page's position: index 0 pairs with the DataFragment case of getItem and
	 * index 1 with the list fragment, so a new title needs a matching case.
	 */
	private final String[] titles = { "图鉴", "攻略" };
	public PagerSlidingTabDatadapter2(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {
		switch(position) {
		case 0:
			// The first page receives its typeid through the argument Bundle, while the second
			// gets its id through the constructor.
			if (dataFragment == null) {
				dataFragment = new DataFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 33276);
				dataFragment.setArguments(bundle);
			}
			return dataFragment;
		case 1:
			if (newsListPageFragment == null) {
				newsListPageFragment = new NewsListPageFragment(33274);
			}
			return newsListPageFragment;
		}
		// Positions other than 0 and 1 fall through to null; the pager only asks for positions
		// below getCount.
		return null;
	}

}
