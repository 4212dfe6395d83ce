package com.vallenor.library.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page once the list is scrolled to within a few items of its end, and not again
 * until that page has made the list longer.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
	private static final int STARTING_PAGE_INDEX = 0;

	private final LinearLayoutManager layoutManager;
	/** How many items may remain below the last visible one before more are asked for. */
	private final int visibleThreshold;
	private int currentPage = STARTING_PAGE_INDEX;
	private int previousTotalItemCount = 0;
	private boolean loading = true;

	public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
		this.layoutManager = layoutManager;
		int spans = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
		this.visibleThreshold = 5 * spans;
	}

	@Override
	public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
		int totalItemCount = layoutManager.getItemCount();
		int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

		// The list shrank: it was reloaded from the start.
		if (totalItemCount < previousTotalItemCount) {
			currentPage = STARTING_PAGE_INDEX;
			previousTotalItemCount = totalItemCount;
			loading = totalItemCount == 0;
		}
		// The page asked for has arrived.
		if (loading && totalItemCount > previousTotalItemCount) {
			loading = false;
			previousTotalItemCount = totalItemCount;
		}
		if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
			currentPage++;
			loading = true;
			onLoadMore(currentPage, totalItemCount, view);
		}
	}

	/**
	 * For a fresh load from the first page.
	 */
	public void resetState() {
		currentPage = STARTING_PAGE_INDEX;
		previousTotalItemCount = 0;
		loading = true;
	}

	/**
	 * @param page the page to load, 1 for the one after the first.
	 */
	public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
