/*
 * Shows a three-image swipeable guide in which only the image on the last page listens for clicks.
 * That click opens the main page or simply closes the guide, depending on the launching intent.
 * The adapter inflates one image page per position on demand and removes it when the pager
 * discards it.
 */
package com.veldanix.gsyfjz.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;

/**
 * 引导页，点击最后一页进入主页
 */
public class NavigateActivity extends BasicActivity {
	private static final int[] NAVIGATE_IMAGES = { R.drawable.navigate_01, R.drawable.navigate_02, R.drawable.navigate_03 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_navigate);
		ViewPager viewPager = (ViewPager) findViewById(R.id.navigate_pagers);
		viewPager.setAdapter(new NavigateAdapter());
	}

	@Override
	protected void initLogics() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the last page's image has this listener, so earlier pages never end the guide.
		if (v.getId() == R.id.navigate_img) {
			// 从闪屏页来时是首次启动，进入主页
			if (getIntent().getBooleanExtra("SplashActivity", false)) {
				startActivity(new Intent(this, MainPageUIActivity.class));
			}
			// Finishing runs in both cases; without the splash flag the guide just closes and
			// returns to the screen below it.
			finish();
		}
	}

	private class NavigateAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return NAVIGATE_IMAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(NavigateActivity.this).inflate(R.layout.activity_navigate_item, container, false);
			ImageView img = (ImageView) view.findViewById(R.id.navigate_img);
			img.setImageResource(NAVIGATE_IMAGES[position]);
			if (position == NAVIGATE_IMAGES.length - 1) {
				img.setOnClickListener(NavigateActivity.this);
			}
			// The page view itself is returned as the key, which is why isViewFromObject compares
			// by identity and destroyItem removes the object directly.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
