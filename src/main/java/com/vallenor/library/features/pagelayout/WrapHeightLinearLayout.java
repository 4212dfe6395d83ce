package com.vallenor.library.features.pagelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;

import com.vallenor.library.R;
import com.vallenor.library.util.DeviceUtil;

/**
 * Linear layout that sizes its own height to the tallest child card, capped at twice the card
 * width, when the parent does not fix the height exactly.
 */
public class WrapHeightLinearLayout extends LinearLayout {

    @SuppressWarnings("unused")
    private static final String TAG = "WrapHeightLinearLayout";
    private static final boolean DEBUG = false;

    /**
     * Cached tallest child height in pixels; 0 means not yet measured and triggers a full
     * re-measure in onMeasure.
     */
    private int height = 0;
    /**
     * True when height holds the 16:9 default because there were no children, so the next measure
     * pass tries the children again.
     */
    private boolean forcedDefaultHeight = false;

    public WrapHeightLinearLayout(@NonNull Context context) {
        super(context);
    }

    public WrapHeightLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measures a child with no height limit (or its fixed layout height) and returns the resulting
     * measured height.
     */
    private int measureViewHeight(View child, int widthMeasureSpecHorizontal, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        // The width spec comes from getChildMeasureSpec with the passed card width spec and the
        // child's layout width.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpecHorizontal,
                0, lp.width);
        // A positive layout height is honoured exactly; MATCH_PARENT and WRAP_CONTENT are negative
        // constants, so they fall through to UNSPECIFIED.
        int childHeightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) :
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        child.measure(childWidthSpec, childHeightSpec);
        //return the actual height
        return child.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int cardsMargin = getResources().getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_cards_margin);
        int childWidth = MeasureSpec.getSize(widthMeasureSpec);
        childWidth -= getPaddingLeft() + getPaddingRight();

        //Fall back to the display width when no width is given
        if (childWidth == 0) {
            // With a zero width spec (for example inside a horizontal scroller) the display width
            // stands in for the available width.
            childWidth = DeviceUtil.getDisplayWidth(getContext());
            childWidth -= getPaddingLeft() + getPaddingRight();
        }

        //With more than one card, each card uses 85% of the width
        int widthToUse = childWidth;
        if (this.getChildCount() != 1) {
            // The int is multiplied by a float and truncated back, e.g. 1000 px becomes 850 px.
            widthToUse *= 0.85F;
        }
        // A card loses one margin on each side, e.g. 850 px width with a 16 px margin gives an 818
        // px card.
        int cardWidth = widthToUse - 2 * cardsMargin;

        //The height is never allowed to exceed twice the width
        int maxHeight = widthToUse * 2;

        //Default height (16:9) used when there is no content to measure
        int defaultHeight = (int)((widthToUse * 9.0) / 16.0);

        //Children are measured without a height limit
        int layoutHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        //Only wrap the height when it is not forced to an exact value
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ||
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {

            //Re-measure only when no height is known yet or the default height was forced
            if (this.height == 0 || forcedDefaultHeight) {
                // Children are measured only on the first pass or after the default height was
                // forced; later passes reuse the cached height until resetMeasures is called.
                if (this.getChildCount() > 0) {
                    height = 0;
                    for (int index = 0; index < this.getChildCount(); index++) {
                        View child = this.getChildAt(index);

                        //Children without layout parameters are not processed
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                        if (params != null) {
                            //width
                            int childWidthSpec = MeasureSpec.makeMeasureSpec(
                                    cardWidth + child.getPaddingLeft() + child.getPaddingRight(),
                                    MeasureSpec.EXACTLY
                            );

                            // The first height is measured at the card's natural text size and
                            // decides whether the description must shrink.
                            int newHeight = measureViewHeight(child, childWidthSpec, layoutHeightSpec);

                            AdaptableCardView cardView = child.findViewById(R.id.card_view);
                            if (cardView != null) {
                                TextView title = child.findViewById(R.id.title);
                                TextView description = child.findViewById(R.id.description);
                                boolean isTitleVisible = title.getVisibility() == View.VISIBLE;
                                boolean isDescriptionVisible = description.getVisibility() == View.VISIBLE;

                                // The left and right padding are subtracted from a height here.
                                int cardsTargetHeight = newHeight - child.getPaddingLeft() - child.getPaddingRight();

                                int titleHeight = 0;
                                int descriptionHeight = 0;
                                int titlePadding = 0;
                                int descriptionPadding = 0;
                                int titleMargins = 0;
                                int descriptionMargins = 0;

                                float titleTextSize = title.getTextSize();
                                float descriptionTextSize = TextViewCompat.getAutoSizeMaxTextSize(description);

                                if (isTitleVisible) {
                                    LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) title.getLayoutParams();
                                    titlePadding = title.getPaddingTop() + title.getPaddingBottom();
                                    titleMargins = titleParams.topMargin;
                                    // The title and description heights are estimated from a
                                    // single "O" line at the respective text size.
                                    titleHeight = DeviceUtil.getTextViewHeight(getContext(), "O", titleTextSize, widthToUse);
                                }
                                if (isDescriptionVisible) {
                                    LinearLayout.LayoutParams descriptionParams = (LinearLayout.LayoutParams) description.getLayoutParams();
                                    descriptionPadding = description.getPaddingTop() + description.getPaddingBottom();
                                    descriptionMargins = descriptionParams.topMargin;
                                    descriptionHeight = DeviceUtil.getTextViewHeight(getContext(), "O", descriptionTextSize, widthToUse);
                                }

                                //Shrink the description text when the card is taller than allowed
                                if (newHeight > maxHeight) {
                                    // Shrinking the description is the only step that lowers an
                                    // over-tall card; the card is then measured again, but the
                                    // result may still exceed maxHeight and is capped later.
                                    cardView.autoResizeDescriptionTextSize();
                                    //Measure again with the reduced text size
                                    newHeight = measureViewHeight(child, childWidthSpec, layoutHeightSpec);
                                }

                                //Keep the tallest card height
                                height = Math.max(height, newHeight);

                                //At the end of all this, we apply the fix in the card
                                cardView.fixContentContentHeight();
                            }
                        }
                    }
                    // Cleared only after real children were measured, so the default is not reused
                    // once content exists.
                    forcedDefaultHeight = false;
                } else {
                    // Without children the height becomes 16:9 of the usable width, e.g. 850 px
                    // wide gives 478 px.
                    height = defaultHeight;

                    //No content to measure, so the default height is forced
                    forcedDefaultHeight = true;
                }
            }

            //With the new height set, but boundaries to consider, change our measure spec so the super can adjust the size
            // and take into account the padding
            int wantedHeight = Math.min(maxHeight, height + getPaddingBottom() + getPaddingTop());

            // Forcing EXACTLY makes LinearLayout adopt the capped height instead of wrapping its
            // children again.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(wantedHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Drops the cached height so the next measure pass re-measures every child, and lets direct
     * AdaptableCardView children restore their content height.
     */
    public void resetMeasures() {
        this.height = 0;
        this.forcedDefaultHeight = false;
        this.invalidate();

        int cN = this.getChildCount();
        for (int i = 0; i < cN; i++) {
            View child = this.getChildAt(i);
            if (child instanceof AdaptableCardView) {
                ((AdaptableCardView)child).restoreContentContentHeight();
            }
        }
    }
}
