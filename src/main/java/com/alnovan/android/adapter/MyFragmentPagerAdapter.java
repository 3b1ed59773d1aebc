/*
 * Serves pager pages straight from a list the caller supplies, so the page count and page order
 * are those of the list.
 */
package com.alnovan.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager的Fragment适配器：第i页是fragmentsList的第i个Fragment。
 * FragmentPagerAdapter以"android:switcher:" + ViewPager的id + ":" + 页号为tag加入Fragment，
 * OrderActivity_New就是按这个tag找当前页的Fragment
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragmentsList;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragmentsList = fragments;
	}

	@Override
	public int getCount() {
		// The list has no null check and must exist when the pager first asks for its count.
		return fragmentsList.size();
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when no fragment with this page's tag is
		// attached yet, so later changes to the list do not replace a page already added.
		return fragmentsList.get(position);
	}
}
