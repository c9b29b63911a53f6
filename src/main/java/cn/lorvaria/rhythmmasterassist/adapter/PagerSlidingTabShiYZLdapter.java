/*
 * Three-tab pager of VieoJFragment pages. getItem creates each page once, giving it an argument
 * Bundle with a typeid and the typename string, and caches the instance in a field so repeated
 * calls reuse it. The titles array drives both the tab labels and the page count.
 */
package cn.lorvaria.rhythmmasterassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.rhythmmasterassist.fragment.VieoJFragment;

public class PagerSlidingTabShiYZLdapter extends FragmentPagerAdapter {

	private VieoJFragment videoFragment0;
	private VieoJFragment videoFragment1;
	private VieoJFragment videoFragment2;

	/**
	 * Tab n's label comes from here and its fragment from case n of getItem, so the two must stay
	 * in step.
	 */
	private final String[] titles = { "入门攻略", "高手攻略", "曲目攻略" };
	public PagerSlidingTabShiYZLdapter(FragmentManager fm) {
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
			if (videoFragment0 == null) {
				videoFragment0 = new VieoJFragment();
				Bundle bundle = new Bundle();
				// The pages differ only by typeid (3655, 3657, 3659); the typename value is the
				// same string on all three.
				bundle.putInt("typeid", 3655);
				bundle.putString("typename", "arcenumid");
				videoFragment0.setArguments(bundle);
			}
			return videoFragment0;
		case 1:
			if (videoFragment1 == null) {
				videoFragment1 = new VieoJFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 3657);
				bundle.putString("typename", "arcenumid");
				videoFragment1.setArguments(bundle);
			}
			return videoFragment1;

		case 2:
			if (videoFragment2 == null) {
				videoFragment2 = new VieoJFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 3659);
				bundle.putString("typename", "arcenumid");
				videoFragment2.setArguments(bundle);
			}
			return videoFragment2;

		}
		// Only a position without a case gets null; getCount keeps the pager within 0 to 2.
		return null;
	}

}
