/*
 * Binds one entry into a grid cell styled by the fragment's area. The margin sets card elevation,
 * label opacity picks one of two card variants in the binding, and corner radius, label colour,
 * image aspect ratio and text colour and opacity are applied on top. The area is fetched through a
 * cast on each bind; getElevations is static so other code can use the same shadow values.
 */
package com.vallenor.library.features.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.graphics.ColorUtils;

import com.bumptech.glide.Glide;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractStylableFeedArea;
import com.vallenor.library.databinding.ListitemGenericGridBinding;
import com.vallenor.library.model.Entry;
import com.vallenor.library.util.ThemeHelper;

public class StylableGridItemHolder<
        In extends Entry,
        A extends StylableAreaItemsAdapter<In, ?, ?, ?>,
        LF extends  StylableAbstractPullToRefreshListAreaFragment<In, ?, ?, ?> >
        extends AreaItemHolder<In, ListitemGenericGridBinding, A, LF> {

    private static final boolean DEBUG = false;
    private static final String TAG = StylableGridItemHolder.class.getSimpleName();

    /**
     * All three are in dp; the minimum applies at margin 10 and MAX_ELEVATION at margin 20 and
     * above.
     */
    private static final float MIN_ELEVATION = 3.4f;
    private static final float MAX_ELEVATION_FACTOR = 1.3f;
    private static final float MAX_ELEVATION = 6.0f;

    /**
     * Calculates elevations for a given area from its margin attribute.
     * The bigger the margin the bigger the elevations (so regular shadow for card layout on last value)
     *
     * @param area the specific area we want the decoration for
     * @return an array containing the elevation values for the cardview
     */
    public static float[] getElevations(AbstractStylableFeedArea area) {
        int margin = area.getMargin();
        final float minElevation;
        final float maxElevation;
        if (margin < 20) {
            // Linear below margin 20. Margin 10 gives f 0, min 3.4 and max 3.4; margin 15 gives f
            // 0.5, min 4.7 and max 4.7 × 1.15 ≈ 5.41; margin 0 gives f -1, min 0.8 and max 0.56.
            final float f = (float) (margin - 10) / 10f;
            minElevation = 2.6f * f + MIN_ELEVATION; // reaches MAX_ELEVATION at a margin of 20
            maxElevation = (f * 0.3f + 1.0f) * minElevation; // reaches MAX_ELEVATION_FACTOR times minElevation at a margin of 20
        } else {
            // Not need to do any calculation beyond that point, just return values for a regular card
            minElevation = MAX_ELEVATION;
            // At margin 20 or more the result is fixed at 6.0 and 7.8.
            maxElevation = MAX_ELEVATION * MAX_ELEVATION_FACTOR;
        }
        return new float[]{minElevation, maxElevation};
    }

    public StylableGridItemHolder( ListitemGenericGridBinding binding, LF fragment, A adapter ) {
        super( binding, fragment, adapter );
    }

    @Override
    public void bindViewEntry() {
        // Tagging the view with the holder lets code reach the holder from the view.
        this.itemView.setTag( this );
        AbstractStylableFeedArea area = (AbstractStylableFeedArea) ((StylableAbstractPullToRefreshListAreaFragment) fragment).getArea();

        final int margin = area.getMargin();
        final boolean shadows = area.isShowTextDropShadow();
        // Both flags need an opacity of exactly 1; any other value hides the label card or the
        // title.
        boolean showLabel = area.getLabelOpacity() == 1;
        boolean showText = area.getTextOpacity() == 1;

        int elevation = 0;
        int maxElevation = 0;

        final float[] eles = getElevations(area);
        // Without drop shadows both elevations stay 0, whatever the margin.
        if (shadows) {//set elevation on shadow
            elevation = (int) ThemeHelper.dipToPixels(eles[0]);
            maxElevation = (int) ThemeHelper.dipToPixels(eles[1]);
        }

        CardView cardView;
        ConstraintLayout cardContent;
        ImageView image;
        TextView title;

        // The labelled card and the image-only card live in one binding; one is shown, the other
        // gone, and later steps style the chosen one.
        if (showLabel) {
            binding.cardViewImageContainer.setVisibility(View.GONE);
            binding.cardView.setVisibility(View.VISIBLE);
            cardView = binding.cardView;
            cardContent = binding.cardContent;
            image = binding.image;
            title = binding.title;
        } else {
            binding.cardView.setVisibility(View.GONE);
            binding.cardViewImageContainer.setVisibility(View.VISIBLE);
            cardView = binding.cardViewImage;
            cardContent = binding.cardContentImage;
            image = binding.imageImage;
            title = binding.titleImage;
            // The minimum elevation value is used directly as the title's left padding in pixels.
            title.setPadding((int) eles[0], title.getPaddingTop(), title.getPaddingRight(), title.getPaddingBottom());
        }

        //Card background style
        cardView.setRadius((int) ThemeHelper.dipToPixels(area.getCornerRadius()));
        cardView.setCardBackgroundColor(area.getLabelColor());
        cardView.setCardElevation(elevation);
        cardView.setMaxCardElevation(maxElevation);

        //Image
        final String imageUrl = entry.hasImageURL() ? entry.getImageURL() : area.getPlaceholderImgUrl();
        Glide.with(fragment)
                .load(imageUrl)
                .centerCrop()
                .placeholder(R.drawable.image_placeholder)
                .into(image);
        // Clone, edit, apply: only the image's aspect ratio changes, other constraints stay as in
        // the layout.
        ConstraintSet set = new ConstraintSet();
        set.clone(cardContent);
        set.setDimensionRatio(image.getId(), area.getImageAspectRatio().getLayoutRatio());
        set.applyTo(cardContent);

        if (showText) {
            title.setVisibility(View.VISIBLE);
            title.setText(entry.getTitle());
            // Opacity 1 is required here, so the alpha component is always 255.
            title.setTextColor(ColorUtils.setAlphaComponent(area.getTextColor(), (int) (area.getTextOpacity() * 255)));
        } else {
            title.setVisibility(View.GONE);
        }
    }
}
