/*
 * Applies a church's theme colors to Android views, dialogs and tabs, alongside static helpers for
 * unit conversion, theme attribute lookup and shared Glide image transformations. Instance methods
 * read the church from the owning activity on each call, and most of those that read it do nothing
 * when it is null. Button styling goes through setButtonTheme, which the church-specific variants
 * feed with a text color, drawable filter and background tint; setAlertDialogTheme uses the
 * inverse variant for its positive button. The static transformations are created lazily and then
 * reused.
 */
package com.vallenor.library.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.AnyRes;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.model.Church;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import javax.annotation.Nullable;

public class ThemeHelper {
    private static final boolean DEBUG = false;
    private static final String TAG = ThemeHelper.class.getSimpleName();

    /**
     * Source of the current church and of resources; every instance method asks it for the church
     * anew, so a change of church shows on the next call.
     */
    private final LibAbstractActivity<?> activity;

    public ThemeHelper(@NonNull LibAbstractActivity<?> activity) {
        this.activity = activity;
    }

    /**
     * Unit code 1 is TypedValue.COMPLEX_UNIT_DIP, scaled by the application's display density,
     * e.g. 16 dp at density 2.0 gives 32 px.
     */
    public static float dipToPixels(float dip) {
        return TypedValue.applyDimension(1, dip, LibApplication.getInstance().getResources().getDisplayMetrics());
    }

    private static RoundedCorners smallRoundedCornersTransformation;
    /**
     * Built on first call from a dimension resource and then shared, so the radius is read once
     * and reused by every caller.
     */
    public static RoundedCorners getSmallRoundedCornersTransformation() {
        if (smallRoundedCornersTransformation == null) {
            smallRoundedCornersTransformation = new RoundedCorners(LibApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.pagelayout_vertical_image_radius));
        }
        return smallRoundedCornersTransformation;
    }

    private static RoundedCorners bigRoundCornersTransformation;
    /**
     * Same lazy sharing as the small variant, using the card radius dimension.
     */
    public static RoundedCorners getBigRoundedCornersTransformation() {
        if (bigRoundCornersTransformation == null) {
            bigRoundCornersTransformation = new RoundedCorners(LibApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.home_activity_card_radius));
        }
        return bigRoundCornersTransformation;
    }

    private static CenterCrop centerCropTransformation;
    /**
     * One CenterCrop instance shared by all callers, created on first use.
     */
    public static CenterCrop getCenterCropTransformation() {
        if (centerCropTransformation == null) {
            centerCropTransformation = new CenterCrop();
        }
        return centerCropTransformation;
    }

    @AnyRes
    public static int getResIdFromAttribute(Context context, @AttrRes int attr) {
        if(attr == 0) {
            return 0;
        } else {
            TypedValue typedValue = new TypedValue();
            return context.getTheme().resolveAttribute(attr, typedValue, true)?typedValue.resourceId:0;
        }
    }

    /**
     * Reads the attribute as a pixel size through a one-element TypedArray, giving -1 when no
     * dimension is found; the array is recycled after the read, as TypedArray requires.
     */
    public static int getSizeAttribute(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        int[] attrs = new int[]{attr};
        TypedArray array = context.obtainStyledAttributes(typedValue.data, attrs);
        int size = array.getDimensionPixelSize(0, -1);
        array.recycle();
        return size;
    }

    @AnyRes
    public static int getThemeSizeAttribute(Context context, @AttrRes int attr) {
        if(attr == 0) {
            return 0;
        } else {
            TypedValue typedValue = new TypedValue();
            if(context.getTheme().resolveAttribute(attr, typedValue, true)) {
                return TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
            } else {
                return 0;
            }
        }
    }

    /**
     * ColorStateList takes the first state set that matches, so the selected entry must precede
     * the empty catch-all: selected tabs show the theme color, all others the gray resource. The
     * indicator takes the theme color too.
     */
    public static void setTabLayoutChurchTheme(@NonNull Church church, @NonNull Resources resources,
                                               @NonNull TabLayout tabs) {
        ColorStateList tabTitleColors =
                new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_selected},
                                new int[]{}
                        },
                        new int[]{
                                church.getThemeColor(),
                                ResourcesCompat.getColor(resources, R.color.groups_gray, null)
                        }
                );
        tabs.setTabTextColors(tabTitleColors);
        tabs.setSelectedTabIndicatorColor(church.getThemeColor());
    }

    /**
     * Unit code 2 is TypedValue.COMPLEX_UNIT_SP, so the result follows both density and the user's
     * font scale.
     */
    public static float spToPixels(float sp) {
        return TypedValue.applyDimension(2, sp, LibApplication.getInstance().getResources().getDisplayMetrics());
    }

    /**
     * Codes -1, -3 and -2 are the DialogInterface positive, neutral and negative button ids; a
     * button getButton does not return is skipped. Positive gets the inverse church theme, neutral
     * gets theme-colored text and stroke on a complementary tint, and negative keeps its look but
     * still serves to find the button panel.
     */
    public void setAlertDialogTheme(AlertDialog dialog) {
        Church church = this.activity.getChurch();
        if(church != null) {
            Button positiveButton = dialog.getButton(-1);
            View buttonPanel = null;
            if(positiveButton != null) {
                this.setChurchButtonInverseTheme(new TextView[]{positiveButton});
                buttonPanel = (View)positiveButton.getParent();
            }

            TextView otherButton = dialog.getButton(-3);
            if(otherButton != null) {
                buttonPanel = (View)otherButton.getParent();
                otherButton.setTextColor(church.getThemeColor());
                if (otherButton instanceof MaterialButton) {
                    ((MaterialButton) otherButton).setStrokeColor(ColorStateList.valueOf(church.getThemeColor()));
                }
                ViewCompat.setBackgroundTintList(otherButton, ColorStateList.valueOf(church.getThemeComplementaryColor()));
            }

            otherButton = dialog.getButton(-2);
            if(otherButton != null) {
                buttonPanel = (View)otherButton.getParent();
            }

            // The panel is the parent of the last button found; its INVISIBLE children become GONE
            // so they stop reserving space between the visible buttons.
            if(buttonPanel != null) {
                for (int i = 0; i < ((ViewGroup)buttonPanel).getChildCount(); ++i) {
                    View child = ((ViewGroup)buttonPanel).getChildAt(i);
                    if (child.getVisibility() == View.INVISIBLE)
                        child.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Picks opaque white (-1) for a dark color and opaque black (-16777216) otherwise, then mixes
     * in 80% of color, so a dark color is lightened slightly and a light one darkened slightly for
     * the background. Text takes the unblended white or black to contrast with the color.
     */
    public void setBackgroundShadowedColor(int color, Button... buttons) {
        int backgroundColor = ColorUtil.isDarkColor(color)?-1:-16777216;
        backgroundColor = ColorUtils.blendARGB(backgroundColor, color, 0.8F);
        int textColor = ColorUtil.isDarkColor(color)?-1:-16777216;
        Button[] buttonArray = buttons;
        int count = buttons.length;

        for(int i = 0; i < count; ++i) {
            Button button = buttonArray[i];
            ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(backgroundColor));
            button.setTextColor(textColor);
        }

    }

    /**
     * Tints each background with the church selector and filters each image with the complementary
     * color; the church is read without a null check, so one must be set before calling.
     */
    public void setBackgroundShadowedColor(ImageView... views) {
        Church church = this.activity.getChurch();
        ImageView[] viewArray = views;
        int count = views.length;

        for(int i = 0; i < count; ++i) {
            ImageView view = viewArray[i];
            ViewCompat.setBackgroundTintList(view, church.getThemeSelector());
            view.setColorFilter(church.getThemeComplementaryColorFilter());
        }

    }

    /**
     * Text color is always set; a non-null tint also colors the background and, for a
     * MaterialButton, its stroke. A non-null filter goes onto each compound drawable, and the
     * drawables are set again only if at least one existed. Padding is captured first and restored
     * last so the view ends with the insets it started with.
     */
    public void setButtonTheme(@NonNull TextView view, int textColor, @Nullable ColorFilter colorFilter, @Nullable ColorStateList backgroundTint) {
        view.setTextColor(textColor);
        if(backgroundTint != null) {
            ViewCompat.setBackgroundTintList(view, backgroundTint);
            if (view instanceof MaterialButton) {
                ((MaterialButton) view).setStrokeColor(backgroundTint);
            }
        }

        if(colorFilter != null) {
            int paddingLeft = view.getPaddingLeft();
            int paddingTop = view.getPaddingTop();
            int paddingRight = view.getPaddingRight();
            int paddingBottom = view.getPaddingBottom();
            Drawable[] compoundDrawables = view.getCompoundDrawables();
            boolean changed = false;
            Drawable[] drawables = compoundDrawables;
            int count = compoundDrawables.length;

            for(int i = 0; i < count; ++i) {
                Drawable drawable = drawables[i];
                if(drawable != null) {
                    drawable.setColorFilter(colorFilter);
                    changed = true;
                }
            }

            if(changed) {
                // setCompoundDrawables keeps each drawable's current bounds, unlike the
                // intrinsic-bounds variant.
                view.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
            }

            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        // For a MaterialButton the icon follows the text color and the ripple uses that color
        // lightened by 0.4.
        if (view instanceof MaterialButton) {
            MaterialButton button = (MaterialButton) view;
            button.setIconTint(ColorStateList.valueOf(textColor));
            button.setTextColor(textColor);
            button.setRippleColor(ColorStateList.valueOf(ColorUtil.lighten(textColor, .4f)));
        }
    }

    /**
     * Complementary color for text and drawables, church selector as background tint; a null
     * church or null array leaves the views untouched.
     */
    public void setChurchButtonInverseTheme(TextView... views) {
        Church church = this.activity.getChurch();
        if(church != null && views != null) {
            TextView[] viewArray = views;
            int count = views.length;

            for(int i = 0; i < count; ++i) {
                TextView view = viewArray[i];
                this.setButtonTheme(view, church.getThemeComplementaryColor(), church.getThemeComplementaryColorFilter(), church.getThemeSelector());
            }
        }

    }

    /**
     * Only the image is tinted, with the church theme filter; the background is left alone.
     */
    public void setChurchButtonTheme(ImageView... views) {
        Church church = this.activity.getChurch();
        if(church != null) {
            ImageView[] viewArray = views;
            int count = views.length;

            for(int i = 0; i < count; ++i) {
                ImageView view = viewArray[i];
                view.setColorFilter(church.getThemeColorFilter());
            }
        }

    }

    /**
     * Colors come from the dialog button resources rather than the church, yet a church must be
     * present for any change. SRC_IN keeps each drawable's shape and replaces its color with the
     * foreground color. The filter and tint are built once and shared by every view in the call.
     */
    public void setChurchButtonTheme(TextView... views) {
        Church church = this.activity.getChurch();
        if(null != church) {
            int foregroundColor = this.activity.getResources().getColor(R.color.dialog_button_foreground, null);
            ColorFilter colorFilter = new PorterDuffColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN);
            ColorStateList backgroundTint = ColorStateList.valueOf(this.activity.getResources().getColor(R.color.dialog_button_background, null));
            TextView[] viewArray = views;
            int count = views.length;

            for(int i = 0; i < count; ++i) {
                TextView view = viewArray[i];
                this.setButtonTheme(view, foregroundColor, colorFilter, backgroundTint);
            }
        }

    }

    /**
     * The first state set takes the theme color and the empty set gives the gray resource for
     * every other state; order matters because the first match wins. Each layout gets a new
     * ColorStateList from the same arrays, and its hint follows the church selector.
     */
    public void setChurchInputLayoutThemeColor(TextInputLayout... layouts) {
        Church church = this.activity.getChurch();
        if(null != church) {
            int[][] states = new int[][]{new int[]{16842908}, new int[0]};
            int[] colors = new int[]{church.getThemeColor(), ResourcesCompat.getColor(this.activity.getResources(), R.color.groups_gray, null)};
            TextInputLayout[] layoutArray = layouts;
            int count = layouts.length;

            for(int i = 0; i < count; ++i) {
                TextInputLayout layout = layoutArray[i];
                layout.setHintTextColor(church.getThemeSelector());
                layout.setBoxStrokeColorStateList(new ColorStateList(states, colors));
            }
        }

    }

    public void setChurchThemeColor(TextView... views) {
        Church church = this.activity.getChurch();
        if(church != null) {
            TextView[] viewArray = views;
            int count = views.length;

            for(int i = 0; i < count; ++i) {
                TextView view = viewArray[i];
                view.setTextColor(church.getThemeColor());
            }
        }

    }

    /**
     * Passes a null tint so setButtonTheme leaves the background as it is; text and drawables take
     * the theme color.
     */
    public void setChurchTransparentButtonTheme(TextView... views) {
        Church church = this.activity.getChurch();
        if(church != null) {
            int themeColor = church.getThemeColor();
            ColorFilter colorFilter = new PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
            TextView[] viewArray = views;
            int count = views.length;

            for(int i = 0; i < count; ++i) {
                TextView view = viewArray[i];
                this.setButtonTheme(view, themeColor, colorFilter, (ColorStateList)null);
            }
        }

    }

    /**
     * Filters each image with the nav bar complementary color and tints its background with the
     * nav bar state list.
     */
    public void setComplementaryNavBarButtonTheme(ImageView... views) {
        Church church = this.activity.getChurch();
        if(church != null && views != null) {
            ImageView[] viewArray = views;
            int count = views.length;

            for(int i = 0; i < count; ++i) {
                ImageView view = viewArray[i];
                this.setImageButtonTheme(view, church.getNavBarComplementaryColorFilter(), church.getNavBarColorStateList());
            }
        }

    }

    /**
     * Same dark-or-light choice as setBackgroundShadowedColor: white text on a dark color, black
     * on a light one.
     */
    public void setComplementaryTextColor(int color, TextView... views) {
        int textColor = ColorUtil.isDarkColor(color)?-1:-16777216;
        TextView[] viewArray = views;
        int count = views.length;

        for(int i = 0; i < count; ++i) {
            TextView view = viewArray[i];
            view.setTextColor(textColor);
        }
    }

    /**
     * Titles take the church status bar color; null entries in views are skipped.
     */
    public void setDialogTitlesTextColor(TextView... views) {
        Church church = this.activity.getChurch();
        if(church != null) {
            TextView[] viewArray = views;
            int count = views.length;

            for(int i = 0; i < count; ++i) {
                TextView view = viewArray[i];
                if(view != null) {
                    view.setTextColor(church.getStatusBarColor());
                }
            }
        }

    }

    /**
     * The tint is handed to ViewCompat even when null.
     */
    public void setImageButtonTheme(@NonNull ImageView view, @NonNull ColorFilter colorFilter, @Nullable ColorStateList backgroundTint) {
        view.setColorFilter(colorFilter);
        ViewCompat.setBackgroundTintList(view, backgroundTint);
    }

    /**
     * Accepts the ProgressBar itself or a layout holding one with id progressBar; a null view,
     * null church or no match changes nothing. The indeterminate drawable is mutated before
     * tinting so the tint does not spread to other bars sharing its constant state.
     */
    public void setProgressBarTheme(View view) {
        if(view != null) {
            Church church = this.activity.getChurch();
            if(church != null) {
                ProgressBar progressBar = view instanceof ProgressBar?(ProgressBar)view:view.findViewById(R.id.progressBar);
                if(progressBar != null) {
                    Drawable drawable = progressBar.getIndeterminateDrawable().mutate();
                    drawable.setTint(church.getThemeColor());
                    progressBar.setIndeterminateDrawable(drawable);
                }
            }
        }

    }
}
