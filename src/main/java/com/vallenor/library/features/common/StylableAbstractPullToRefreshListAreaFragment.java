package com.vallenor.library.features.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.area.AbstractStylableFeedArea;
import com.vallenor.library.model.Entry;
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager;

/**
 * Abstract base class for pull-to-refresh list fragments which are containers of areas, that might either show as list
 * or grid, depending on the feed configuration.
 * This fragment provides functionalities to load, present and refresh areas of stylable nature.
 *
 * @param <I> the represented Entry type used in list items
 * @param <A> the type of the represented area feed
 * @param <F> the type of this area fragment itself
 * @param <VH> the view holder type used in the list items
 */
public abstract class StylableAbstractPullToRefreshListAreaFragment<
        I extends Entry,
        A extends AbstractStylableFeedArea<I, F>,
        F extends AbstractFragment<?,?>,
        VH extends AreaItemHolder<I,?, ?, ?>>
        extends AbstractPullToRefreshListAreaFragment<I, A, F, VH> {

    private static final boolean DEBUG = false;
    private static final String TAG = StylableAbstractPullToRefreshListAreaFragment.class.getSimpleName();

    private static final String SAVEDSTATE_MARGIN = "SAVEDSTATE_MARGIN";

    /** The default item animator of the recyclerview adapter. */
    private RecyclerView.ItemAnimator mDefaultItemAnimator;

    /** The saved horizontal margin for GRID layout type. */
    private int mSavedMargin = 0;

   /** Creates the item decorator for the list items. Child classes may implement to provide their own implementation. */
   protected RecyclerView.ItemDecoration createItemDecoration(A area) {
        // A decoration is built only when none exists yet, the area is loaded and the display type
        // is GRID. It is stored directly in the field.
        if (this.itemDecoration == null && area != null && area.isLoaded()) {
            if(area.getDisplayType() == AbstractStylableFeedArea.DISPLAY_TYPE.GRID) {
                this.itemDecoration = new StyleableGridItemDecoration(area);
            }
        }
        return this.itemDecoration;
    }

    /**
     * Creates the adapter used by the recyclerview list.
     * This is the factory method used in onCreateView.
     * @see #onCreateView(LayoutInflater, ViewGroup, Bundle) 
     * @param savedInstanceState  If the fragment is being re-created from a previous saved
     *                            state, this is the state.
     * */
    protected abstract  <VH2 extends AreaItemHolder<I,?, ?,?>> AbstractAreaItemsAdapter<I, A, VH, ? extends AbstractPullToRefreshListAreaFragment<I, A, F, VH>> createAreaItemsAdapter( Bundle savedInstanceState );

    /**
     * Creates the adapter used by the recyclerview list.
     * This is the factory method used in onCreateView.
     * @see #onCreateView(LayoutInflater, ViewGroup, Bundle)
     * @param savedInstanceState  If the fragment is being re-created from a previous saved
     *                            state, this is the state.
     * */
    @Override
    protected AbstractAreaItemsAdapter<I, A, VH, ? extends AbstractPullToRefreshListAreaFragment<I, A, F, VH>> createAdapter( Bundle savedInstanceState ) {
        return this.createAreaItemsAdapter( savedInstanceState );
    }

    @Override
    public void onItemsLoadComplete(boolean reset, int currentSize) {
        if (!isLiveFragment()){
            return;
        }

        // First we need create layout manager and decoration based on
        // the displaytype of our area
        if (getArea().getDisplayType() == AbstractStylableFeedArea.DISPLAY_TYPE.GRID) {
            // Half of the area margin is kept and saved with the view state.
            mSavedMargin = getArea().getMargin() / 2;
            setBackgroundColor(getArea().getBackgroundColor());
        }

        owner.setTitle( this.getArea() );

        // Create the layout manager matching the area's display type
        layoutManager = this.createLayoutManager();
        // This is null when the area or its display type is unknown. In that case the RecyclerView
        // keeps its current manager and decorations.
        if (layoutManager != null) {
            if (getArea().getDisplayType() == AbstractStylableFeedArea.DISPLAY_TYPE.GRID) {
                if (this.itemDecoration != null) {
                    boolean found = false;
                    // The decoration is checked by identity first. Adding the same decoration
                    // twice would apply its offsets twice.
                    for (int i = 0; i < mRecyclerView.getItemDecorationCount(); i++) {
                        if (mRecyclerView.getItemDecorationAt(i) == this.itemDecoration) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        mRecyclerView.addItemDecoration(this.itemDecoration);
                    }
                } else {
                    this.itemDecoration = createItemDecoration(getArea());
                    if (this.itemDecoration != null) {
                        mRecyclerView.addItemDecoration(this.itemDecoration);
                    }
                }
            } else {
                // List mode drops any grid decoration left from an earlier GRID configuration.
                if (this.itemDecoration != null) {
                    mRecyclerView.removeItemDecoration(this.itemDecoration);
                    this.itemDecoration = null;
                }
            }
            mRecyclerView.setLayoutManager(layoutManager);
        }

        setupListeners();

        // ... then call the inherited version of this method
        super.onItemsLoadComplete(reset, currentSize);

        // Restore the default ItemAnimator
        RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();
        // observeArea clears the animator once loading completes. It is restored here so later
        // item changes animate again.
        if( animator != mDefaultItemAnimator ){
            mRecyclerView.setItemAnimator( mDefaultItemAnimator );
        }

    }

    /**
     * Create the layout layoutManager for this area fragment, according to the configurated display type.
     * @return the layout manager used for the view.
     */
    @Override
    protected LinearLayoutManager createLayoutManager(){
        LinearLayoutManager result = null;

        if (getArea() == null || getArea().getDisplayType() == null) {
            return result;
        }

        switch (getArea().getDisplayType()) {
            case GRID:
                // Only an exact NpaGridLayoutManager is reused, not a subclass. Otherwise a new
                // 2-column vertical grid is created.
                if( layoutManager != null && NpaGridLayoutManager.class.equals( layoutManager.getClass()) ) {
                    result = layoutManager;
                } else {
                    result = new NpaGridLayoutManager(owner, 2, LinearLayoutManager.VERTICAL, false);
                }
                break;
            case LIST: {
                result = super.createLayoutManager();
                break;
            }
        }
        return result;
    }

    /**
     * Initialize the functionality of this Fragment here.
     * Do the relevant view initialization (like retrieving the data like list items etc.)
     * This method has the same life-cycle as onCreate
     *
     * @param inflater The LayoutInflater object that can be used to inflate
     *                 any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's
     *                  UI should be attached to.  The fragment should not add the view itself,
     *                  but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     * */
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);

        // The default animator is captured here, before observeArea replaces it with null.
        if( mRecyclerView != null )
            mDefaultItemAnimator = mRecyclerView.getItemAnimator();


        return result;
    }

    @Override
    protected void restoreState( Bundle savedState ) {
        super.restoreState( savedState );
        // Falls back to 0 when the bundle has no saved margin.
        this.mSavedMargin = savedState.getInt( SAVEDSTATE_MARGIN, 0 );
    }

    @Override
    protected void saveViewState( Bundle outState ) {

        super.saveViewState( outState );

        // The margin is written only once a layout manager exists.
        if (layoutManager != null && outState != null) {
            outState.putInt( SAVEDSTATE_MARGIN, this.mSavedMargin );
        }
    }

    @Override
    protected void restoreViewState() {

        // Add item decoration from earlier fragment state
        if (itemDecoration != null) {
            boolean found = false;
            // This is the same identity check as in onItemsLoadComplete. It must run before super
            // restores the rest of the view state.
            for (int i = 0; i < mRecyclerView.getItemDecorationCount(); i++) {
                if (mRecyclerView.getItemDecorationAt(i) == itemDecoration) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                mRecyclerView.addItemDecoration(itemDecoration);
            }
        }

        super.restoreViewState();
    }

    /**
     * After loading we want to cancel the item animator
     *
     * @return the result of the super class implementation
     */
    @Override
    protected boolean observeArea() {
        boolean completed = super.observeArea();

        if( completed ){
            // After loading we want to cancel the item animator
            mRecyclerView.setItemAnimator(null);
        }

        return completed;
    }
}
