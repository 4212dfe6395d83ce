/*
 * Builds view animations that can run in two directions. Each factory packs several
 * ObjectAnimators into one AnimatorSet lasting 200 ms. hide starts that set with the direct
 * interpolator and show starts it with the interpolator that wraps it. The swap listener checks
 * which of the two is set to choose the start state and the view it marks GONE, so the
 * interpolator must be set before start.
 */
package com.vallenor.library.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.util.Property
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

class Animation private constructor(private val anim: AnimatorSet) {
    fun hide() {
        // The swap listener compares against this exact instance, so setting it before start is
        // what marks this run as the hide direction.
        anim.interpolator = directInterpolator
        anim.start()
    }

    fun show() {
        anim.interpolator = reverseInterpolator
        anim.start()
    }

    companion object {
        private val TAG = Animation::class.java.simpleName
        private const val DEBUG = false

        /**
         * Both interpolators are shared by every Animation, so the identity checks in the swap
         * listener hold across instances.
         */
        private val directInterpolator: AccelerateDecelerateInterpolator by lazy {
            AccelerateDecelerateInterpolator()
        }
        private val reverseInterpolator: ReverseInterpolator by lazy {
            ReverseInterpolator(directInterpolator)
        }

        /**
         * Works in fractions of the view's height. With height 100, a value of -0.5 sets
         * translationY to -50. get returns 0 while the height is still unmeasured, which avoids
         * dividing by zero.
         */
        private val translateYProperty = object : Property<View, Float>(Float::class.java, "translation_y_fraction") {
            override fun get(view: View): Float {
                return if (view.height <= 0) 0f else view.translationY / view.height
            }

            override fun set(view: View, value: Float) {
                view.translationY = view.height * value
            }
        }

        fun showHide(v: View): Animation {
            val set = AnimatorSet()
            // Each animator is passed to its own play call, so all of them start together.
            set.play(ObjectAnimator.ofFloat(v, View.SCALE_Y, 1.0f, 0.0f))
            set.play(ObjectAnimator.ofFloat(v, translateYProperty, 0f, -0.5f))
            set.play(ObjectAnimator.ofFloat(v, View.ALPHA, 1.0f, 0.0f))
            set.duration = 200

            return Animation(set)
        }

        /**
         * Animate a swap between two views.
         * @param v1 The view to animate out.
         * @param v2 The view to animate in.
         * @return An animation which will make this happen.
         */
        fun swap(v1: View, v2: View): Animation {
            val set = AnimatorSet()
            set.play(ObjectAnimator.ofFloat(v1, View.SCALE_X, 1.0f, 0.0f))
            set.play(ObjectAnimator.ofFloat(v1, View.ALPHA, 1.0f, 0.0f))
            set.play(ObjectAnimator.ofFloat(v2, View.SCALE_X, 0.0f, 1.0f))
            set.play(ObjectAnimator.ofFloat(v2, View.ALPHA, 0.0f, 1.0f))
            set.duration = 200
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // In the direct run, v1 starts opaque and v2 transparent. Any other
                    // interpolator flips the two alphas.
                    if (animation.interpolator == directInterpolator) {
                        v1.visibility = View.VISIBLE
                        v1.alpha = 1.0f
                        v2.visibility = View.VISIBLE
                        v2.alpha = 0.0f
                    } else {
                        v1.visibility = View.VISIBLE
                        v1.alpha = 0.0f
                        v2.visibility = View.VISIBLE
                        v2.alpha = 1.0f
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Picks the view to hide: v1 after a direct run, v2 otherwise.
                    val viewToHide = if (animation.interpolator == directInterpolator) v1 else v2
                    viewToHide.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            return Animation(set)
        }
    }
}
