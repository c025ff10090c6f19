/*
 * Backs a ViewPager with pages added in order through addPage. It keeps titles and fragments in
 * two parallel lists, so index i of each describes the same tab. The page count is taken from the
 * titles list.
 */
package com.dorsanor.bluetoothradar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

class TabPagerAdapter extends  FragmentPagerAdapter {
	/** This holds the titles that will be displayed in tabs. */
	private ArrayList titles = new ArrayList();
	private ArrayList fragments = new ArrayList();

	TabPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	/**
	 * Both lists grow together in one call; appending to only one would pair titles with the wrong
	 * fragments.
	 */
	public void addPage(String title, Fragment fragment){
		titles.add(title);
		fragments.add(fragment);
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {

		return (CharSequence)titles.get(position);
	}

}
