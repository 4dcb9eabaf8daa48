/*
 * Same list-backed adapter, built from a parent Fragment so its pages go through that fragment's
 * child FragmentManager rather than the activity's.
 */
package com.veldanix.gsyfjz.ui.main.view;

import android.support.v4.app.Fragment;

import com.veldanix.gsyfjz.ui.main.inoculation.view.InoculationFragmentAdapter;

import java.util.List;

/**
 * Fragment 内嵌 ViewPager 的适配器，使用父 Fragment 的 ChildFragmentManager，页面即传入的 Fragment 实例
 */
public class OutpatientFragmentAdapter extends InoculationFragmentAdapter {

	public OutpatientFragmentAdapter(Fragment parent, List<Fragment> fragments) {
		super(parent.getChildFragmentManager(), fragments);
	}
}
