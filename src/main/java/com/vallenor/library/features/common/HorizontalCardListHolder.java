/*
 * Holder for a list row that contains a horizontal strip of cards from one feed area. On each bind
 * it sets the strip's color, pool, spacing and padding. It works out the card size from the banner
 * width and creates the card adapter once, reusing it afterwards. The margin and color setters
 * take effect at the next bind.
 */
package com.vallenor.library.features.common;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Config;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.databinding.HorizontalCardListBinding;
import com.vallenor.library.model.Entry;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.view.recyclerView.HorizontalSpacingtemDecorator;

public class HorizontalCardListHolder<I extends Entry, AD extends AbstractAreaItemsAdapter<I, ?, ?, ?>,
        F extends AbstractPullToRefreshListAreaFragment<I, ?, ?, ?>>
        extends AreaItemHolder<I, HorizontalCardListBinding, AD, F> {
    private static final String TAG = HorizontalCardListHolder.class.getSimpleName();
    private static final boolean DEBUG = false;

    private final AbstractBasicFeedArea<?> providerArea;
    private final OnClickListener onClickListener;
    /**
     * Created on the first bind and kept, so rebinding does not register another LiveData
     * observer.
     */
    private HorizontalAreaItemsCardAdapter<?> adapter;
    /**
     * Holds the pool of the first strip bound, which is put back on the strip in later binds.
     */
    private RecyclerView.RecycledViewPool mRecycledViewPool;
    private RecyclerView.ItemDecoration horizontalItemOffsetDecoration;
    private int topMargin, pageMargin;
    private int backgroundColor = Color.WHITE;

    public HorizontalCardListHolder(HorizontalCardListBinding binding, F fragment, AbstractBasicFeedArea<?> area, OnClickListener onClickListener) {
        super(binding, fragment);
        this.providerArea = area;
        this.onClickListener = onClickListener;
        topMargin = 0;
        pageMargin = fragment.getResources().getDimensionPixelSize(R.dimen.detail_margin);
    }

    /**
     * The spacing is a quarter of the detail margin, for example 16 becomes 8 and then 4. It is
     * built once and cached.
     */
    private RecyclerView.ItemDecoration getHorizontalItemOffsetDecoration() {
        if (horizontalItemOffsetDecoration == null) {
            int margin = fragment.getResources().getDimensionPixelSize(R.dimen.detail_margin);
            int spacing = margin / 2;
            int horizontalSpacing = spacing / 2;
            horizontalItemOffsetDecoration = new HorizontalSpacingtemDecorator(horizontalSpacing);
        }
        return horizontalItemOffsetDecoration;
    }

    /**
     * Subclasses can override this to supply a different card adapter.
     */
    @NonNull
    protected HorizontalAreaItemsCardAdapter<?> createAdapter(ChurchActivity activity, AbstractPullToRefreshListAreaFragment<?, ?, ?, ?> fragment,
                                                              AbstractBasicFeedArea<?> area, OnClickListener onClickListener, int width, int height) {
        return new HorizontalAreaItemsCardAdapter(activity, fragment, onClickListener, width, height, area);
    }

    @Override
    public void bindView(I item, final int position) {
        RecyclerView horizontalViewPager = binding.horizontalViewPager;
        horizontalViewPager.setBackgroundColor(backgroundColor);
        horizontalViewPager.getLayoutManager();
        // The first bind takes the strip's pool, and later binds give it back.
        if (mRecycledViewPool == null) {
            mRecycledViewPool = horizontalViewPager.getRecycledViewPool();
        } else {
            horizontalViewPager.setRecycledViewPool(mRecycledViewPool);
        }

        final ViewGroup.LayoutParams layoutParams = horizontalViewPager.getLayoutParams();

        int pageMarginSpacing = pageMargin / 2;
        // The decoration is added only when the strip has none, because adding it again on rebind
        // would stack the offsets.
        if (horizontalViewPager.getItemDecorationCount() == 0) {
            horizontalViewPager.addItemDecoration(getHorizontalItemOffsetDecoration());
        }

        // For example, a banner width of 1000 and a pageMargin of 16 give 1000*0.55 - 8 = 542.
        // Integer division applies to pageMargin/2.
        int width = (int) ((Config.getBannerViewWidth(fragment.getActivity()) * AbstractHorizontalCardAdapter.CARD_WIDTH) - (pageMargin / 2));
        // 16:9 image plus the title text and a small gap
        int height = (int) ((width * 9f / 16) + fragment.getResources().getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_horizontal_text_size)
                + ThemeHelper.dipToPixels(10f));
        // The size is captured only here, so later changes to the margin or banner width do not
        // resize the cards of an existing adapter.
        if (adapter == null) {
            adapter = createAdapter((ChurchActivity) fragment.getActivity(), fragment, providerArea, onClickListener, width, height);
        }
        if (horizontalViewPager.getAdapter() != adapter) {
            horizontalViewPager.setAdapter(adapter);
        }

        // The top margin is added twice to cover the top and bottom padding set below.
        layoutParams.height = height + (topMargin * 2);
        horizontalViewPager.setLayoutParams(layoutParams);
        horizontalViewPager.setClipToPadding(false);
        // Each side gets pageMargin minus a quarter of pageMargin, for example 16 - 4 = 12.
        // Turning clipping off lets the cards scroll through that padding.
        horizontalViewPager.setPadding((pageMargin - pageMarginSpacing / 2), topMargin, (pageMargin - pageMarginSpacing / 2), topMargin);
        horizontalViewPager.setHasFixedSize(true);
    }

    /**
     * This setter and the two below only take effect at the next bindView.
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    /**
     * Receives the entry behind a tapped card, which can be null while the card is still loading.
     */
    public interface OnClickListener {
        void onClick(Entry entry);
    }

}
