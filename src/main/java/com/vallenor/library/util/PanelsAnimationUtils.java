package com.vallenor.library.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Panels animation utils
 */
public class PanelsAnimationUtils {

    private static final String TAG = PanelsAnimationUtils.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * The list of steps views
     */
    private final View[][] stepsViews;

    /**
     * The animationListener
     */
    private final PanelsAnimationListener animationListener;
    private final Context context;

    /**
     * current step
     */
    private int step = -1;

    /**
     * orientation
     */
    private final ORIENTATION orientation;

    /**
     * Panels animation orientation
     */
    public enum ORIENTATION {
        /** horizontal orientation **/
        HORIZONTAL,
        /** vertical orientation **/
        VERTICAL
    }

    /**
     * Constructor of Panels animation utils
     * @param context the context
     * @param orientation the animation orientation
     * @param stepsViews the steps view
     */
    public PanelsAnimationUtils(Context context, ORIENTATION orientation, Object ...stepsViews) {
        this(context, null, orientation, stepsViews);
    }

    /**
     * Constructor of Panels animation utils
     * @param context the context
     * @param animationListener the animationListener
     * @param orientation the animation orientation
     * @param stepsViews the steps view
     */
    public PanelsAnimationUtils(Context context, @Nullable PanelsAnimationListener animationListener,
                                ORIENTATION orientation, Object ...stepsViews) {
        this.context = context;
        this.animationListener = animationListener;
        this.orientation = orientation;
        // There is one slot per vararg. An argument that is neither a View nor a View[] leaves a
        // null slot, which the step code skips.
        this.stepsViews = new View[stepsViews.length][];
        int i = 0;
        for (Object object : stepsViews) {
            if (object instanceof View) {
                this.stepsViews[i] = new View[]{(View) object};
            } else if (object instanceof View[]) {
                this.stepsViews[i] = (View[]) object;
            }
            i++;
        }
    }

    /**
     * Animate to step
     * @param stepTo is the new step
     * @return the step
     */
    public int animateToStep(int stepTo) {

        /**
         * initialization cases
         */
        if (step == -1) {
            // While step is -1 nothing has been shown yet, so the first call only sets visibility
            // without animation. The target group becomes VISIBLE and all others GONE.
            int i = 0;
            for (View[] viewGroup : stepsViews) {
                if (viewGroup != null) {
                    for (View view : viewGroup) {
                        if (view != null) {
                            // A stepTo outside the range leaves every view GONE.
                            view.setVisibility(i == stepTo ? View.VISIBLE : View.GONE);
                        }
                    }
                }
                ++i;
            }
        } else {
            // normal animation flow cases
            final View[] stepFrom = getInitialViews(stepsViews, step, stepTo);
            final View[] stepTo2 = getFinalViews(stepsViews, step, stepTo);
            // A view in both the outgoing and incoming groups keeps only its in animation, because
            // the later put replaces the earlier one.
            Map<View, Animation> animators = new HashMap<>();
            final int fromStep = step;
            final int toStep = stepTo;
            // Animating to the current step does nothing, but step is still reassigned below.
            if (fromStep != toStep) {
                Animation animation;
                if (stepFrom != null) {
                    int i = 0;
                    for (final View view : stepFrom) {
                        // The direction is chosen by comparing the still-old step with the target,
                        // so step must not be updated before the animations are built.
                        animation = getOutAnimation(stepTo, i);
                        if (view != null && animation != null) {
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    if (animationListener != null) {
                                        animationListener.onOutAnimationStart(PanelsAnimationUtils.this, toStep, fromStep);
                                    }
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // A listener returning true from onOutAnimationEnd takes over
                                    // hiding the view. Otherwise it is set to GONE.
                                    if (! (animationListener != null &&
                                            animationListener.onOutAnimationEnd(PanelsAnimationUtils.this, toStep, fromStep))) {
                                        view.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });

                            animators.put(view, animation);
                        }
                        i++;
                    }
                }

                if (stepTo2 != null) {
                    int i = 0;
                    for (final View view : stepTo2) {
                        animation = getInAnimation(stepTo, i);
                        if (view != null && animation != null) {
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    // The incoming view becomes visible only when its animation
                                    // starts, not before.
                                    view.setVisibility(View.VISIBLE);
                                    if (animationListener != null) {
                                        animationListener.onInAnimationStart(PanelsAnimationUtils.this, toStep, fromStep);
                                    }
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    if (animationListener != null) {
                                        animationListener.onInAnimationEnd(PanelsAnimationUtils.this, toStep, fromStep);
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });

                            animators.put(view, animation);
                        }
                        i++;
                    }
                }

                // All animations are started together, after every listener is attached.
                for (Map.Entry<View, Animation> entry : animators.entrySet()) {
                    entry.getKey().startAnimation(entry.getValue());
                }
            }
        }
        // The new step is recorded only after the animation setup, because getOutAnimation and
        // getInAnimation read the old value.
        step = stepTo;
        return stepTo;
    }

    /**
     * Is default panels animation general, but you can override it.
     * Set the out animation
     * @param stepFirst the navigation to step
     * @param indexView index of view to animate
     * @return the animation
     */
    public Animation getOutAnimation(int stepFirst, int indexView) {
        int animationRes;
        if (orientation == ORIENTATION.HORIZONTAL) {
            // Moving forward slides the old panel out to the left or top. Moving back slides it
            // out to the right or bottom.
            animationRes = step < stepFirst ? R.anim.slide_out_left : R.anim.slide_out_right;
        } else {
            animationRes = step < stepFirst ? R.anim.slide_out_top : R.anim.slide_out_bottom;
        }
        return AnimationUtils.loadAnimation(context, animationRes);
    }

    /**
     * Is default panels animation general, but you can override it.
     * Set the in animation
     * @param stepFirst the navigation to step
     * @param indexView index of view to animate
     * @return the animation
     */
    public Animation getInAnimation(int stepFirst, int indexView) {
        int animationRes;
        if (orientation == ORIENTATION.HORIZONTAL) {
            // This mirrors the out animation: forward enters from the right or bottom, back enters
            // from the left or top.
            animationRes = step < stepFirst ? R.anim.slide_in_right : R.anim.slide_in_left;
        } else {
            animationRes = step < stepFirst ? R.anim.slide_in_bottom : R.anim.slide_in_top;
        }
        return AnimationUtils.loadAnimation(context, animationRes);
    }

    /**
     * Get the initial views to animate
     * @param stepsViews steps views
     * @param stepLast from last step
     * @param stepFirst to next step
     * @return the view to animate in the step
     */
    public View[] getInitialViews(View[][] stepsViews, int stepLast, int stepFirst) {
        // Without an override, the outgoing views are the whole group of the previous step, and an
        // out-of-range index throws.
        return stepsViews[stepLast];
    }

    /**
     * Get the final view to animate
     * @param stepsViews the list of view to animate
     * @param stepLast from last step
     * @param stepFirst to next step
     * @return the view to animate in the step
     */
    public View[] getFinalViews(View[][] stepsViews, int stepLast, int stepFirst) {
        // Without an override, the incoming views are the whole group of the target step.
        return stepsViews[stepFirst];
    }

    /**
     * Gets the current step
     * @return the step
     */
    public int getStep() {
        return step;
    }

    /**
     * Gets views from the steps
     * @return the views
     */
    public @NonNull View[][] getStepsView() {
        // The internal array is returned directly, so changes made by callers affect later
        // animations.
        return stepsViews;
    }

    /**
     * Get the animation orientation
     * @return the orientation
     */
    public ORIENTATION getOrientation() {
        return orientation;
    }

    /**
     * The panels animation listener
     */
    public interface PanelsAnimationListener {
        /**
         * When in animation start, is invoked
         * @param sender the sender
         * @param stepFirst the step to
         * @param stepLast the step from
         */
        void onInAnimationStart(PanelsAnimationUtils sender, int stepFirst, int stepLast);

        /**
         * When in animation end, is invoked
         * @param sender the sender
         * @param stepFirst the step to
         * @param stepLast the step from
         */
        void onInAnimationEnd(PanelsAnimationUtils sender, int stepFirst, int stepLast);

        /**
         * When out animation start, is invoked
         * @param sender the sender
         * @param stepFirst the step to
         * @param stepLast the step from
         */
        void onOutAnimationStart(PanelsAnimationUtils sender, int stepFirst, int stepLast);

        /**
         * When out animation end, is invoked
         * @param sender the sender
         * @param stepFirst the step to
         * @param stepLast the step from
         * @return a boolean that determines if the default implementation (set to gone) will be used
         */
        boolean onOutAnimationEnd(PanelsAnimationUtils sender, int stepFirst, int stepLast);
    }
}
