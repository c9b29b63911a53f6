/*
 * Backs a four-page pager of GuanKaFragment pages labelled by level range. Each position has its
 * own cached field: getItem creates the fragment once, puts a distinct typeid into its argument
 * Bundle, and returns that same instance on later calls. getPageTitle and getCount both read
 * titles, so its order and length decide which typeid page sits under which tab label.
 */
package cn.lorvaria.rhythmmasterassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.rhythmmasterassist.fragment.GuanKaFragment;

public class PagerSlidingTabGQdapter extends FragmentPagerAdapter {

	/**
	 * One field per position, so each page keeps its own instance; position 0 uses
	 * guanKaFragment0, position 1 uses guanKaFragment1, and so on.
	 */
	private GuanKaFragment guanKaFragment0;
	private GuanKaFragment guanKaFragment1;
	private GuanKaFragment guanKaFragment2;
	private GuanKaFragment guanKaFragment3;

	/**
	 * Index n labels the fragment built in case n of getItem; for example, the third title sits
	 * over the fragment given typeid 3348.
	 */
	private final String[] titles = {"1-100关","101-200关","201-300关","301-400关"};
	public PagerSlidingTabGQdapter(FragmentManager fm) {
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
			if (guanKaFragment0 == null) {
				guanKaFragment0 = new GuanKaFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 3346);
				guanKaFragment0.setArguments(bundle);
			}
			return guanKaFragment0;
		case 1:
			if (guanKaFragment1 == null) {
				guanKaFragment1 = new GuanKaFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 3347);
				guanKaFragment1.setArguments(bundle);
			}
			return guanKaFragment1;

		case 2:
			if (guanKaFragment2 == null) {
				guanKaFragment2 = new GuanKaFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 3348);
				guanKaFragment2.setArguments(bundle);
			}
			return guanKaFragment2;

		case 3:
			if (guanKaFragment3 == null) {
				guanKaFragment3 = new GuanKaFragment();
				Bundle bundle = new Bundle();
				// The last id does not follow the run of the first three (3346, 3347, 3348), so
				// the values cannot be computed from the position and must be kept as written.
				bundle.putInt("typeid", 3352);
				guanKaFragment3.setArguments(bundle);
			}
			return guanKaFragment3;

		}
		// Reached only for a position with no case, which the pager does not request while
		// getCount matches the cases.
		return null;
	}

}
