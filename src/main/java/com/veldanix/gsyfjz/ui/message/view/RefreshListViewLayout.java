/*
 * Pull-to-refresh container that decides whether a downward swipe may start a refresh by asking
 * the message list, found anywhere in its subtree, whether it can still scroll toward its top.
 */
package com.veldanix.gsyfjz.ui.message.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import com.veldanix.gsyfjz.R;

/**
 * 消息列表的下拉刷新布局。列表（message_list）不一定是直接子控件，
 * 所以按列表本身判断能否继续上滑。
 */
public class RefreshListViewLayout extends SwipeRefreshLayout {

	public RefreshListViewLayout(Context context) {
		super(context);
	}

	public RefreshListViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canChildScrollUp() {
		View list = findViewById(R.id.message_list);
		// A missing or hidden list falls back to the default child check instead of blocking
		// refresh.
		if (list != null && list.getVisibility() == View.VISIBLE) {
			return ViewCompat.canScrollVertically(list, -1);
		}
		return super.canChildScrollUp();
	}
}
