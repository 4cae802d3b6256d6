/*
 * Stand-in for the Android support library's ViewPager: a plain FrameLayout that shows the adapter's
 * current page. Pages change only through setCurrentItem (no swiping).
 */
package android.support.v4.view;

import android.content.Context;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private PagerAdapter mAdapter;
	private OnPageChangeListener mListener;
	private int mCurItem;
	/** Position of the page now added to this view, or -1. */
	private int mShownItem = -1;
	private Object mShownObject;
	/** Position last reported through onPageScrolled, or -1. */
	private int mScrolledItem = -1;

	public ViewPager(Context context) {
		super(context);
	}

	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.setPager(null);
			hideShown();
		}
		mAdapter = adapter;
		mCurItem = 0;
		mScrolledItem = -1;
		if (adapter != null) {
			adapter.setPager(this);
			showCurrent();
		}
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mListener = listener;
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	public void setCurrentItem(int item) {
		if (mAdapter == null || mAdapter.getCount() <= 0)
			return;
		item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
		if (item == mCurItem && item == mShownItem)
			return;
		mCurItem = item;
		showCurrent();
		if (mListener != null)
			mListener.onPageSelected(item);
	}

	void dataSetChanged() {
		int count = mAdapter.getCount();
		if (count <= 0) {
			hideShown();
			return;
		}
		// As the support library's pager does, ask where the page shown went: dropped, moved or kept.
		int position = mShownObject == null ? PagerAdapter.POSITION_UNCHANGED : mAdapter.getItemPosition(mShownObject);
		if (position == PagerAdapter.POSITION_NONE)
			hideShown();
		else if (position >= 0)
			mShownItem = mCurItem = position;
		mCurItem = Math.min(mCurItem, count - 1);
		showCurrent();
	}

	private void showCurrent() {
		if (mAdapter.getCount() <= 0 || mShownItem == mCurItem)
			return;
		hideShown();
		// Only this page exists; the library's pager also instantiates its neighbours.
		mShownObject = mAdapter.instantiateItem(this, mCurItem);
		mShownItem = mCurItem;
	}

	private void hideShown() {
		if (mShownItem >= 0)
			mAdapter.destroyItem(this, mShownItem, mShownObject);
		mShownItem = -1;
		mShownObject = null;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The page is settled once it is laid out; report it once per page shown.
		if (mListener != null && mShownItem >= 0 && mScrolledItem != mShownItem) {
			mScrolledItem = mShownItem;
			// Once per page with zero offset, not on every scroll frame as in the library.
			mListener.onPageScrolled(mShownItem, 0f, 0);
		}
	}
}
