package com.games.gp.sdks.account;

import android.widget.AbsListView;

/**
 * Tracks how many rows are scrolled out above the first visible one.
 */
public class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	private int hideCount = 0;

	public int getHideCount() {
		return hideCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The index of the first visible row equals the number of rows above it. For example, 3
		// means rows 0 to 2 are hidden. At the top it is 0.
		hideCount = firstVisibleItem;
	}
}
