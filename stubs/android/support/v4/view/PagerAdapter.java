/* Stand-in for the Android support library's PagerAdapter, the page source of the ViewPager stand-in. */
package android.support.v4.view;

import android.view.View;

/**
 * Only abstract View forms of instantiateItem and destroyItem exist here.
 */
public abstract class PagerAdapter {

	public static final int POSITION_UNCHANGED = -1;
	public static final int POSITION_NONE = -2;

	private ViewPager mPager;

	public abstract int getCount();

	public abstract boolean isViewFromObject(View view, Object object);

	/** Adds the page for position to container and returns the object that stands for it. */
	public abstract Object instantiateItem(View container, int position);

	/** Takes the page for position, made by instantiateItem, out of container. */
	public abstract void destroyItem(View container, int position, Object object);

	/** Where the page object now stands after notifyDataSetChanged, or one of the POSITION_ values. */
	public int getItemPosition(Object object) {
		return POSITION_UNCHANGED;
	}

	public void notifyDataSetChanged() {
		if (mPager != null)
			mPager.dataSetChanged();
	}

	void setPager(ViewPager pager) {
		mPager = pager;
	}
}
