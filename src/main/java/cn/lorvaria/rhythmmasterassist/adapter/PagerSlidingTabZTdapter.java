/*
 * Three-tab pager of ZymsFragment pages, one per entry in titles. getItem creates each page once,
 * passing typeid 3349, 3350 or 3351 in its arguments, and afterwards returns the cached field.
 */
package cn.lorvaria.rhythmmasterassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.rhythmmasterassist.fragment.ZymsFragment;

public class PagerSlidingTabZTdapter extends FragmentPagerAdapter {


	private ZymsFragment zymsFragment0;
	private ZymsFragment zymsFragment1;
	private ZymsFragment zymsFragment2;

	/**
	 * The label for tab n comes from here and its fragment from case n of getItem; adding or
	 * reordering entries needs the switch changed to match.
	 */
	private final String[] titles = { "4键玩法", "5键玩法", "6键玩法" };
	public PagerSlidingTabZTdapter(FragmentManager fm) {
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
			if (zymsFragment0 == null) {
				zymsFragment0 = new ZymsFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 3349);
				// Arguments are attached right after construction, before the pager first receives
				// the fragment.
				zymsFragment0.setArguments(bundle);
			}
			return zymsFragment0;
		case 1:
			if (zymsFragment1 == null) {
				zymsFragment1 = new ZymsFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 3350);
				zymsFragment1.setArguments(bundle);
			}
			return zymsFragment1;

		case 2:
			if (zymsFragment2 == null) {
				zymsFragment2 = new ZymsFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 3351);
				zymsFragment2.setArguments(bundle);
			}
			return zymsFragment2;

		}
		// Unmatched positions return null; the pager asks only for positions below getCount.
		return null;
	}

}
