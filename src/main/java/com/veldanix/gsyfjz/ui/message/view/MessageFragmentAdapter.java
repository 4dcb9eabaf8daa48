package com.veldanix.gsyfjz.ui.message.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 消息页的 ViewPager 适配器，页面即传入的 Fragment 实例
 */
public class MessageFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public MessageFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
