/*
 * Base adapter for a horizontal strip of cards built from a HorizontalCardListItemBinding. It
 * holds the activity and fragment weakly and gives every card the same fixed width and height.
 * Subclasses supply the entry at each position, and each card's click goes to the shared listener.
 */
package com.vallenor.library.features.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.databinding.HorizontalCardListItemBinding;
import com.vallenor.library.model.Entry;

import java.lang.ref.WeakReference;

public abstract class AbstractHorizontalCardAdapter<F extends AbstractFragment> extends RecyclerView.Adapter<HorizontalCardHolder> {
    private static final String TAG = AbstractHorizontalCardAdapter.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Fraction of the banner width that HorizontalCardListHolder uses to size each card.
     */
    public static final float CARD_WIDTH = 0.55f;
    /**
     * Weak references keep the adapter from holding the activity or fragment alive. They are read
     * again each time a holder is created.
     */
    private final WeakReference<LibAbstractActivity> activityRef;
    private final WeakReference<F> fragmentRef;
    private final HorizontalCardListHolder.OnClickListener onClickListener;
    private final int width;
    private final int height;

    public AbstractHorizontalCardAdapter(LibAbstractActivity activity, F fragment, HorizontalCardListHolder.OnClickListener listener,
                                         int width, int height) {
        activityRef = new WeakReference<LibAbstractActivity>(activity);
        fragmentRef = new WeakReference<F>(fragment);
        onClickListener = listener;
        this.width = width;
        this.height = height;
        setHasStableIds(true);
    }

    public abstract Entry getEntry(int position);

    /**
     * Both width and height are set, and this runs on every bind, because recycled views may carry
     * other sizes.
     */
    private void setItemHeight(View itemView) {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        itemView.setLayoutParams(layoutParams);
    }

    @Override
    public void onBindViewHolder(@NonNull HorizontalCardHolder viewHolder, int position) {
        setItemHeight(viewHolder.itemView);
        viewHolder.bindView(getEntry(position), position);
    }

    @NonNull
    @Override
    public HorizontalCardHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LibAbstractActivity activity = activityRef.get();
        F fragment = fragmentRef.get();
        // Inflating uses the activity's context with attachToRoot false, so the RecyclerView
        // attaches the row.
        HorizontalCardListItemBinding itemBinding = HorizontalCardListItemBinding.inflate(LayoutInflater.from(activity), viewGroup, false);
        // No saved state is passed to the holder.
        return new HorizontalCardHolder(fragment, onClickListener, itemBinding, null);
    }

}
