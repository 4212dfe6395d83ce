/*
 * Feeds one menu item's horizontal RecyclerView row of cards. The constructor finds the item's
 * area in the activity's church and, for a feed area, observes a FeedAreaViewModel whose loads
 * reach setLoadedArea. That method refills the item's group children and refreshes the row. When
 * the item has content text, a text cell sits at position 0, so every mapping from position to
 * child subtracts one. Image cells choose their picture by the child's type and hand clicks to the
 * activity.
 */
package com.vallenor.library.features.pagelayout;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.databinding.GriditemFeaturedcontentHorizontalTextLayoutBinding;
import com.vallenor.library.databinding.HorizontalCardListItemBinding;
import com.vallenor.library.features.common.AbstractFragment;
import com.vallenor.library.features.common.HorizontalCardHolder;
import com.vallenor.library.features.common.HorizontalCardListHolder;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.viewmodel.FeedAreaViewModel;

import java.lang.ref.WeakReference;
import java.util.List;

public class HorizontalPagerAdapter extends RecyclerView.Adapter<HorizontalCardHolder> {
	private static final String TAG = "HorizontalPagerAdapter";
	private static final boolean DEBUG = false;

	private final MenuItem item;
	/**
	 * Held weakly so the adapter does not keep the activity and fragment alive; either may read as
	 * null later.
	 */
	private final WeakReference<LibAbstractActivity> activityRef;
	private final WeakReference<PageLayoutFragment> fragmentRef;
	private final ThemeHelper themeHelper;
	private final int width;
	private final int height;

	public static final float CARD_WIDTH = 0.55f;

	public HorizontalPagerAdapter(LibAbstractActivity activity, PageLayoutFragment fragment, MenuItem item, int width, int height) {
		activityRef = new WeakReference<>(activity);
		fragmentRef = new WeakReference<>(fragment);
		this.item = item;
		this.width = width;
		this.height = height;
		this.themeHelper = new ThemeHelper(activity);

		// Stable ids require getItemId to return the same value for a child across refreshes.
		setHasStableIds(true);

		Church church = activity.getChurch();
		AbstractArea area = church.getAreaById(item.getAreaId());
		if (area instanceof AbstractBasicFeedArea) {
			// Keyed by area id, so each area gets its own view model in the fragment's store.
			FeedAreaViewModel viewModel = new ViewModelProvider(fragment).get(area.getId(), FeedAreaViewModel.class);
			LiveData<AbstractBasicFeedArea> liveValue = viewModel.getArea();

			// getViewLifecycleOwner below throws unless the fragment's view already exists, so the
			// adapter must be built after that view is created.
			viewModel.selectArea(church, area.getId());
			// Observing through the fragment's view ties updates to its view lifecycle; each load
			// replaces the child list.
			liveValue.observe(fragment.getViewLifecycleOwner(), this::setLoadedArea);
		} else { // the item has no feed area behind it
			Log.w(TAG, "Area with id: " + item.getAreaId() + " is not a valid area for church id " + church.getId());
		}
	}

	/**
	 * Sets both height and width to the sizes passed to the constructor, so every card in the row
	 * has the same dimensions.
	 */
	private void setItemHeight(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = height;
		lp.width = width;
		view.setLayoutParams(lp);
	}

	public MenuItem getItem() {
		return item;
	}

	@Override
	public int getItemCount() {
		// Example: 5 children and non-blank content text give 6 items, with the text cell at
		// position 0 and the children at 1 to 5.
		return item.getGroupInfo().getChildren().size() + (getItemViewType(0) == R.layout.griditem_featuredcontent_horizontal_text_layout ? 1 : 0);
	}

	@Override
	public long getItemId(int position) {
		int index = position - (getItemViewType(0) == R.layout.griditem_featuredcontent_horizontal_text_layout ? 1 : 0); // Decrement position for text at start
		if (index == -1) return -2L; // id of the leading text item
		ClickTarget clickTarget = item.getGroupInfo().getChildren().get(index);
		String id = clickTarget.getGotoItemId();
		// A child without a goto id falls back to its position, which stays stable only while the
		// list order does.
		if (id == null) {
			Log.e(TAG, "ERROR item position " + position + ", clickTarget.class: " + clickTarget.getClass().getSimpleName());
			// Shouldn't reach here
			return position;
		}
		// Example with id "ab" at position 1: hashCode 3105 times length 2 is 6210, times 17 is
		// 105570, plus 1 gives 105571. The first product is int arithmetic and wraps for large
		// values before it widens to long.
		return position + id.hashCode() * id.length() * 17L;
	}

	@Override
	public int getItemViewType(int position) {
		// View types are layout resource ids, so onCreateViewHolder compares them directly. The
		// text type applies only at position 0, and only when the content text is non-blank.
		if (StringUtils.isNotBlank(this.item.getContentText()) && position == 0)
			return R.layout.griditem_featuredcontent_horizontal_text_layout;
		return R.layout.griditem_horizontal_cards_list_item;
	}

	@Override
	public void onBindViewHolder(@NonNull HorizontalCardHolder holder, int position) {
		// Size is set on every bind because a recycled view keeps whatever params it had.
		setItemHeight(holder.itemView);
		holder.bindView(this.item, position);
	}

	/**
	 * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to represent
	 * an item.
	 *
	 * @param parent   The ViewGroup into which the new View will be added after it is bound to
	 *                 an adapter position.
	 * @param viewType The view type of the new View.
	 * @return A new ViewHolder that holds a View of the given view type.
	 * @see #getItemViewType(int)
	 * @see #onBindViewHolder(HorizontalCardHolder, int)
	 */
	@NonNull
	@Override
	public HorizontalCardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		LibAbstractActivity activity = activityRef.get();
		PageLayoutFragment fragment = fragmentRef.get();
		// Inflates from the parent's context while the activity or fragment is gone, so a holder is always returned.
		LayoutInflater inflater = AbstractFragment.Companion.isLiveFragment(activity, fragment)
				? LayoutInflater.from(activity) : LayoutInflater.from(parent.getContext());

		// Holders get a null listener and null saved state here; image holders register themselves
		// on the card view when bound.
		if (viewType == R.layout.griditem_featuredcontent_horizontal_text_layout) {
			GriditemFeaturedcontentHorizontalTextLayoutBinding binding = GriditemFeaturedcontentHorizontalTextLayoutBinding.inflate(inflater, parent, false);
			return new TextHorizontalViewHolder(fragment, binding, null);
		}

		HorizontalCardListItemBinding binding = HorizontalCardListItemBinding.inflate(inflater, parent, false);
		return new ImageHorizontalViewHolder(fragment, null, binding, null);
	}

	public class TextHorizontalViewHolder extends HorizontalCardHolder<MenuItem> {
		private final TextView titleView;

		public TextHorizontalViewHolder(AbstractFragment fragment, GriditemFeaturedcontentHorizontalTextLayoutBinding binding, Bundle savedInstanceState) {
			super(fragment, binding.getRoot(), savedInstanceState);
			titleView = binding.title;
		}

		@Override
		public void bindView(MenuItem item, int position) {
			titleView.setText(item.getContentText());
			themeHelper.setComplementaryTextColor(item.getBackgroundColor(), titleView);
		}
	}

	public class ImageHorizontalViewHolder extends HorizontalCardHolder<MenuItem> {
		private ClickTarget child;
		private String imageURL;

		public ImageHorizontalViewHolder(AbstractFragment fragment, HorizontalCardListHolder.OnClickListener clickListener,
										 HorizontalCardListItemBinding binding, Bundle savedInstanceState) {
			super(fragment, clickListener, binding, savedInstanceState);
		}

		@Override
		protected String getImageUrl(MenuItem item, int position) {
			// Falls back to the group's placeholder when the child gave no non-blank image. The
			// result is still null if the placeholder is null.
			return StringUtils.isNotBlank(imageURL) ? imageURL : HorizontalPagerAdapter.this.item.getGroupInfo().getPlaceholderImgUrl();
		}

		@Override
		protected String getTitle(MenuItem item, int position) {
			return child.getTitle();
		}

		@Override
		protected boolean hasImageUrl(MenuItem item, int position) {
			return StringUtils.isNotBlank(imageURL) || HorizontalPagerAdapter.this.item.getGroupInfo().getPlaceholderImgUrl() != null;
		}

		@Override
		public void bindView(MenuItem item, int position) {
			int index = position - (HorizontalPagerAdapter.this.getItemViewType(0) == R.layout.griditem_featuredcontent_horizontal_text_layout ? 1 : 0); // Decrement position for text at start

			// child and imageURL are set before super.bindView, so getTitle, getImageUrl and
			// hasImageUrl, which read them, reflect this position.
			child = item.getGroupInfo().getChildren().get(index);
			// The first matching type wins: a sermon series uses its image URL, or its square one
			// if that is null, and another area uses its banner.
			if (child instanceof RecentEntry)
				imageURL = ((RecentEntry) child).getImageURL();
			else if (child instanceof SermonSeriesArea) {
				imageURL = ((SermonSeriesArea) child).getImageURL();
				if (imageURL == null)
					imageURL = ((SermonSeriesArea) child).getSquareImageURL();
			} else if (child instanceof AbstractArea)
				imageURL = ((AbstractArea) child).getBannerURL();

			super.bindView(item, position);

			// Alpha is forced to 255, so the label and text colors draw fully opaque whatever
			// alpha the item carries.
			binding.cardContent.setBackgroundColor(ColorUtils.setAlphaComponent(item.getLabelColor(), 255));
			binding.title.setTextColor(ColorUtils.setAlphaComponent(item.getTextColor(), 255));

			// The child is stored as the card's tag, and clicks are enabled only when its goto
			// type is not None.
			binding.cardView.setTag(child);
			if (child.getGotoItemType() != ClickTarget.GOTOITEMTYPE.None) {
				binding.cardView.setOnClickListener(this);
			} else {
				binding.cardView.setOnClickListener(null);
				binding.cardView.setClickable(false);
			}
		}

		@Override
		public void onClick(View v) {
			LibAbstractActivity activity = activityRef.get();
			// If the activity is already gone, the click is dropped.
			if (activity == null) return;

			activity.handleClick(child);
		}
	}

	public void setLoadedArea(AbstractBasicFeedArea area) {
		// Children are cleared first, so a null area leaves only the optional text cell.
		item.getGroupInfo().clearChildren();

		if (area != null) {
			// Example: a limit of 10 and an area with 4 entries loads 4 children, while a limit of
			// 3 loads only the first 3.
			int itemsToLoad = Math.min(item.getGroupInfo().getMaxItemsToDisplay(), area.getEntriesCount());
			final List<?> items = area.getEntries();
			for (int c = 0; c < itemsToLoad; c++) {
				// An entry that is not a ClickTarget fails the cast and is printed and skipped, so
				// fewer than itemsToLoad children can result.
				try {
					final ClickTarget clickTarget = (ClickTarget) items.get(c);
					item.getGroupInfo().addChildren(clickTarget);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// A full refresh is used because the whole child list was replaced.
		notifyDataSetChanged();
	}
}
