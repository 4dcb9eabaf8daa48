/*
 * Gives the message page the same fragment-list pager behaviour as the inoculation adapter,
 * passing the fragment manager and list straight through unchanged.
 */
package com.veldanix.gsyfjz.ui.message.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.veldanix.gsyfjz.ui.main.inoculation.view.InoculationFragmentAdapter;

import java.util.List;

/**
 * 消息页的 ViewPager 适配器，页面即传入的 Fragment 实例
 */
public class MessageFragmentAdapter extends InoculationFragmentAdapter {

	public MessageFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
