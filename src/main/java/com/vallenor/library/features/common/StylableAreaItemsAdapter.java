package com.vallenor.library.features.common;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.area.AbstractStylableFeedArea;
import com.vallenor.library.databinding.ListitemGenericGridBinding;
import com.vallenor.library.model.Entry;
import com.vallenor.library.util.ThemeHelper;

public abstract class StylableAreaItemsAdapter<
        In extends Entry,
        A extends AbstractStylableFeedArea<In, LF>,
        VHx extends AreaItemHolder<In,? extends ViewBinding,? extends StylableAreaItemsAdapter, LF>,
        LF extends StylableAbstractPullToRefreshListAreaFragment<In, A, LF, VHx>>
        extends AbstractAreaItemsAdapter<In, A, VHx, LF>{

    private static final boolean DEBUG = false;
    private static final String TAG = StylableAreaItemsAdapter.class.getSimpleName();

    final ThemeHelper themeHelper;

    /*
     * The next two viewtypes are used to return fittet ViewHolders
     * */
    /** The viewtype for items that are displayed as a line, stackd vertically */
    public static final int STYLABLEAREA_VIEWTYPE_LIST = 0;
    /** The viewtype for items that are arranged in a matrix. If we are displaying the content with a fixed number of
     * items in each line, this equals the number of columns per line
     * */
    public static final int STYLABLEAREA_VIEWTYPE_GRID = 1;

    /**
     * Abstract method which should return a view holder to be used
     * with a list layout of the view holder.
     *
     * @param parent   the parent view of new inflated layout
     * @param viewType the viewType of the element
     * @return a newly instantiated view holder class typed -VHx-
     * */
    public abstract VHx onCreateListViewHolder(@NonNull ViewGroup parent, int viewType );

    @Override
    public int getItemViewType( int position ) {
        // The view type depends only on the area's display type, so every position returns the
        // same type.
        if(this.getArea().getDisplayType() == AbstractStylableFeedArea.DISPLAY_TYPE.LIST) {
            return STYLABLEAREA_VIEWTYPE_LIST;
        }
        return STYLABLEAREA_VIEWTYPE_GRID;
    }

    public StylableAreaItemsAdapter(LF  fragment ){
        super( fragment );
        this.themeHelper = new ThemeHelper( getActivity() );
    }

    @NonNull
    @Override
    public VHx onCreateViewHolder( @NonNull ViewGroup parent, int viewType){

        // create a new view and set the specific properties (e.g. alignment parameters, sizes ... )
        // of that view

        final LayoutInflater layoutInflater = LayoutInflater.from( parent.getContext() );
        // Any value other than the list type falls through to the generic grid holder.
        if(viewType == STYLABLEAREA_VIEWTYPE_LIST ) {
            // return the created viewHolder
            return onCreateListViewHolder( parent, viewType );
        } else{
            // Grid items always use StylableGridItemHolder. The unchecked cast assumes VHx accepts
            // it.
            return (VHx) new StylableGridItemHolder<>(ListitemGenericGridBinding.inflate( layoutInflater,parent, false ), fragment, this );
        }
    }

}
