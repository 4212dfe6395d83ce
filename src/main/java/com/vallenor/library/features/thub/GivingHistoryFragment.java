/*
 * Shows a pull-to-refresh list of past gifts under a toolbar whose back arrow hands control to the
 * owner's back handling. The base list fragment takes its layout from getLayoutResId and its
 * adapter from createAdapter. The adapter inflates one binding per row and wraps it in a holder.
 * The holder's bindViewEntry turns a GivingHistoryItem into a currency symbol, a formatted amount,
 * a short date, a payment-source label and the fund name. A 16dp offset decoration spaces the
 * cards, and each start of the fragment logs the area to analytics.
 */
package com.vallenor.library.features.thub;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.GivingHistoryArea;
import com.vallenor.library.databinding.ListitemGivingHistoryBinding;
import com.vallenor.library.features.common.AbstractAreaItemsAdapter;
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.ThemeHelper;

import java.text.NumberFormat;
import java.util.Currency;

public class GivingHistoryFragment extends AbstractPullToRefreshListAreaFragment<GivingHistoryItem, GivingHistoryArea, GivingHistoryFragment, GivingHistoryFragment.GivingHistoryHolder> implements View.OnClickListener {

    private static final boolean DEBUG = false;
    private static final String TAG = "GivingHistoryFragment";

    /**
     * Gives the inner holder the same tag for its warning log.
     */
    static String getLogTag() {
        return TAG;
    }

    /**
     * Passes state through arguments so it survives the framework recreating the fragment with its
     * no-argument constructor.
     */
    public static GivingHistoryFragment newInstance(Bundle args) {
        GivingHistoryFragment fragment = new GivingHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public class GivingHistoryAdapter extends AbstractAreaItemsAdapter<GivingHistoryItem, GivingHistoryArea, GivingHistoryHolder, GivingHistoryFragment> {

        public GivingHistoryAdapter(@NonNull GivingHistoryFragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public GivingHistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView attaches the row view
            // itself.
            ListitemGivingHistoryBinding binding = ListitemGivingHistoryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new GivingHistoryHolder(binding, fragment);
        }
    }

    public class GivingHistoryHolder extends AreaItemHolder<GivingHistoryItem, ListitemGivingHistoryBinding, GivingHistoryAdapter, GivingHistoryFragment> {
        private Church church;

        public GivingHistoryHolder(ListitemGivingHistoryBinding binding, GivingHistoryFragment fragment) {
            super(binding, fragment);
        }

        @Override
        public void bindViewEntry() {
            String symbol;
            try {
                // Currency.getInstance needs an ISO 4217 code, so the stored code is upper-cased
                // first (usd becomes USD); the symbol returned depends on the default locale.
                symbol = Currency.getInstance(entry.getCurrency().toUpperCase()).getSymbol();
            } catch (Exception e) {
                Log.w(getLogTag(), "ID: " + entry.getId() + ", CURRENCY " + entry.getCurrency() );
                symbol = " ";
            }

            // Uses default-locale formatting with at most two decimals, so 1234.567 shows as
            // 1,234.57 in a locale that groups with commas; a null amount leaves the field empty.
            NumberFormat format = NumberFormat.getInstance();
            format.setMaximumFractionDigits(2);
            binding.currency.setText(symbol);
            binding.amount.setText(entry.getAmount() == null ? "" : format.format(entry.getAmount()));
            binding.date.setText(DateUtils.formatShortDate(GivingHistoryFragment.this.owner, entry.getDate()));

            String brand = entry.getBrand();
            // A brand over 15 characters is cut to its first 13 plus an ellipsis, so a
            // 16-character name ends up 14 characters long; card and bank rows show this shortened
            // form on the button while their hint keeps the full brand.
            if (brand == null) {
                brand = "";
            } else if (brand.length() > 15) {
                brand = brand.substring(0, 13) + "\u2026";
            }

            String buttonText;
            String hint;

            // Card and bank rows show the brand and the last four digits; any other payment type
            // shows the type followed by the brand.
            if ("card".equals(entry.getPaymentType())) {
                buttonText = String.format("%1$s *%2$s", brand, entry.getCard4());
                hint = entry.getBrand() + " *" + entry.getCard4();
            } else if ("bank".equals(entry.getPaymentType())) {
                buttonText = String.format("%1$s *%2$s", brand, entry.getCard4());
                hint = entry.getBrand() + " *" + entry.getCard4();
            } else {
                buttonText = String.format("%1$s *%2$s", entry.getPaymentType(), entry.getBrand());
                hint = entry.getPaymentType() + " / " + brand;
            }
            // The format always yields at least the two characters of " *", so substring(0, 1)
            // cannot fail; only the first letter stays capital, e.g. BRANDX *1234 becomes Brandx
            // *1234.
            buttonText = buttonText.substring(0, 1).toUpperCase() + buttonText.substring(1).toLowerCase();
            binding.sourceAndStatus.setText(buttonText);
            // The hint keeps the casing of the source values, unlike the re-cased button text.
            binding.sourceAndStatus.setHint(hint);

            binding.fund.setText(entry.getFund());
        }
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(GivingHistoryArea area) {
        // 16dp is converted to pixels and truncated to an int.
        return new ItemOffsetDecoration((int) ThemeHelper.dipToPixels(16));
    }

    private static class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

        private final int mItemOffset;

        public ItemOffsetDecoration(int itemOffset) {
            mItemOffset = itemOffset;
        }

        public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
            this(context.getResources().getDimensionPixelSize(itemOffsetId));
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
            // Only the first row gets a top offset, while every row gets a bottom offset, so
            // neighbouring cards sit one offset apart rather than two.
            if(parent.getChildLayoutPosition(view) == 0) outRect.top = mItemOffset; else outRect.top = 0;
            outRect.right = mItemOffset;
            outRect.left = mItemOffset;
            outRect.bottom = mItemOffset;
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The layout from getLayoutResId must contain a toolbar with this id; otherwise
        // findViewById returns null and setTitle throws.
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_thub_giving_history_title);
        toolbar.setNavigationOnClickListener(view -> owner.onBackPressed());
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen logs the area again.
        Stats.logArea(owner.getChurch(), getArea());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_giving_history;
    }

    @Override
    protected AbstractAreaItemsAdapter<GivingHistoryItem, GivingHistoryArea, GivingHistoryHolder, ? extends AbstractPullToRefreshListAreaFragment<GivingHistoryItem, GivingHistoryArea, GivingHistoryFragment, GivingHistoryHolder>> createAdapter(Bundle savedInstanceState) {
        return new GivingHistoryAdapter(this);
    }
}
