/*
 * Pager adapter over a fixed list of prebuilt views. Each page's view is added to the ViewPager
 * when instantiated and removed when destroyed.
 */
package com.solrinor.activity.base;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
	List<View> pages = null;

	public ViewListPagerAdapter(List<View> pages) {
		// Keeps the caller's list itself, so getCount follows its current size.
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ViewPager pViewPager = ((ViewPager) container);
		pViewPager.addView(pages.get(position));
		// Returns the view itself as the page key, which is why isViewFromObject can compare by
		// identity.
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ViewPager pViewPager = ((ViewPager) container);
		pViewPager.removeView((View) object);
		System.out.println("delete......");
	}
}
