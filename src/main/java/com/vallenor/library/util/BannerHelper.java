/*
 * Loads banner images with Glide into an ImageView found in a fragment's view, sizing the banner
 * to a configured width while keeping the image's aspect ratio. setBanner cancels any earlier load
 * for the same view and registers a new BannerTarget in the targets map. It then fetches the
 * source image's dimensions as a Size, stores them per URL, and only then loads the bitmap through
 * KeepAspectRatioTransformation into that target. The target either resizes the view at once or
 * animates its height from the current value to the scaled height; on failure it hides the
 * container, either immediately or by shrinking it first. The targets map is the shared state that
 * tells a target whether it is still current, and a target removes itself when it finishes, fails
 * or is cancelled.
 */
package com.vallenor.library.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Util;
import com.vallenor.library.Config;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.model.ClickTarget;
import com.google.android.material.appbar.AppBarLayout;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("Convert2Lambda")
public class BannerHelper {
	private static final String TAG = "BannerHelper";
	private static final boolean DEBUG = false;

	/**
	 * Callbacks a caller can pass to setBanner; every method has an empty default, and the check
	 * accepts the image by default.
	 */
	public interface BannerListener {
		default void onImageReceived(ImageView imageView, Bitmap loadedImage, int scaledWidth, int scaledHeight) {}

		/**
		 * Returning false makes the target treat the loaded image as an error, so the banner is
		 * hidden instead of shown.
		 */
		default boolean onImageReceivedCheck(ImageView imageView, Bitmap loadedImage, String imageUri) { return true; }

		default void onFinish(Bitmap loadedImage) {}

		default void onError(ImageView imageView, String imageUri) {}
	}

	/**
	 * Maps each banner view to its current target; cancelTarget removes an entry only while it
	 * still points at the caller, and the animated path grows the view only while its target is
	 * the registered one.
	 */
	private final Map<ImageView, BannerTarget> targets = new HashMap<>();
	/**
	 * Source image dimensions per URL, recorded when the size-only load succeeds and dropped when
	 * it fails.
	 */
	private final Map<String, Size> sourceImageSize = new HashMap<>();
	private final int bannerWidth;
	private final int bannerHeight;
	private final LibAbstractActivity owner;
	/**
	 * Options for the dimensions-only request: it bypasses the memory cache and keeps the fetched
	 * source data in Glide's disk cache.
	 */
	private final RequestOptions sizeOptions = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.DATA);
	private final KeepAspectRatioTransformation keepAspectRatioTransformation = new KeepAspectRatioTransformation();
	/**
	 * Shared by every clickable banner; it expects the clicked view's tag to hold the ClickTarget
	 * set by setBanner or setImageViewSize.
	 */
	private final View.OnClickListener bannerOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			owner.handleClick((ClickTarget) view.getTag());
		}
	};

	/**
	 * Glide transformation that fits a bitmap to the requested width and derives the height from
	 * the bitmap's own ratio, so images are not stretched or cropped; equals, hashCode and the
	 * disk cache key are constant because it has no parameters.
	 */
	private static class KeepAspectRatioTransformation implements Transformation<Bitmap> {
		private static final String ID = "com.vallenor.library.util.BannerHelper.KeepAspectRatioTransformation";
		private final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

		@Override
		public boolean equals(Object o) {
			return o instanceof KeepAspectRatioTransformation;
		}

		@Override
		public int hashCode() {
			return -1375242367;
		}

		/**
		 * The passed height is ignored and recomputed from the width. For example, a 2000x1000
		 * bitmap at width 1080 gets height 540 and is scaled down to 1080x540, while an 800x400
		 * bitmap at width 800 already matches and is returned as is. Bitmaps narrower than the
		 * width are returned unscaled, so small images are never enlarged.
		 */
		public Bitmap transform( BitmapPool bitmapPool, Bitmap srcBitmap, int width, int height) {
			height = (int) calculateScaledHeight(srcBitmap, width);
			if (srcBitmap.getWidth() == width && srcBitmap.getHeight() == height) {
				return srcBitmap;
			}
			if (srcBitmap.getWidth() < width) {
				// Image is narrower than the view - no scaling needed
				return srcBitmap;
			}
			// Image is at least as wide as the view, scale without stretching
			return Bitmap.createScaledBitmap(srcBitmap, width, height, true);
		}

		@NonNull
		@Override
		public final Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource,
		                                        int outWidth, int outHeight) {
			// Rejects zero or negative sizes unless they are Target.SIZE_ORIGINAL, as Glide's
			// transformation contract requires.
			if (!Util.isValidDimensions(outWidth, outHeight)) {
				throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth + " or height:"
						+ " " + outHeight + " less than or equal to zero and not Target.SIZE_ORIGINAL");
			}

			BitmapPool pool = Glide.get(context).getBitmapPool();
			Bitmap toTransform = resource.get();
			// SIZE_ORIGINAL means the bitmap's own dimension is used for that side.
			int targetWidth = outWidth == Target.SIZE_ORIGINAL ? toTransform.getWidth() : outWidth;
			int targetHeight = outHeight == Target.SIZE_ORIGINAL ? toTransform.getHeight() : outHeight;

			// Target dimensions are larger than the bitmap
			if (targetWidth > toTransform.getWidth() || targetHeight > toTransform.getHeight()) {
				// When the target exceeds the bitmap on either side, both target sides are divided
				// by the larger ratio. For example, a 1080x1 target on an 800x400 bitmap has scale
				// 1.35, giving 800x0. The bitmap-level transform then recomputes the height as 400
				// and returns the bitmap untouched.
				float scaleX = (targetWidth * 1.0f) / toTransform.getWidth();
				float scaleY = (targetHeight * 1.0f) / toTransform.getHeight();
				float scale = Math.max(scaleX, scaleY);
				targetWidth = (int) (targetWidth / scale);
				targetHeight = (int) (targetHeight / scale);
			}

			Bitmap transformed = transform(pool, toTransform, targetWidth, targetHeight);

			// When nothing changed, the original resource is returned instead of wrapping the same
			// bitmap in a second pooled resource.
			return toTransform.equals(transformed) ? resource : BitmapResource.obtain(transformed, pool);
		}

		@Override
		public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
			// Only the constant ID is hashed, so all instances share one cache key.
			messageDigest.update(ID_BYTES);
		}
	}

	/**
	 * Target that shows the bitmap without animation: on success it sets the view's layout size
	 * directly, and on failure it hides the container at once.
	 */
	private class KeepAspectRatioBannerTarget extends BannerTarget {
		private static final String ID = "com.vallenor.library.util.BannerHelper.KeepAspectRatioBannerTarget";

		public KeepAspectRatioBannerTarget(View container, ImageView imageView, String url, ClickTarget clickTarget,
		                                   BannerListener listener) {
			super(container, imageView, url, clickTarget, listener);
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof KeepAspectRatioBannerTarget;
		}

		@Override
		public int hashCode() {
			return 239136341;
		}

		@Override
		public void onError(ImageView imageView, String imageUri) {
			super.onError(imageView, imageUri);
			// The container is hidden after the base class has deregistered the target and told
			// the listener.
			container.setVisibility(View.GONE);
		}

		@Override
		public void onResourceReady(@NonNull Bitmap definitive, @Nullable Transition<? super Bitmap> transition) {
			// The base class puts the bitmap into the view before the cancelled check runs.
			super.onResourceReady(definitive, transition);

			// A cancelled target is torn down again and its result is not applied.
			if (cancelled) {
				cancelTarget();
				return;
			}
			// A listener veto goes to onError, which hides the container; otherwise the view is
			// sized to bannerWidth and the scaled height, and onFinish deregisters the target.
			if (onImageReceivedCheck(imageView, definitive, url)) {
				setImageViewSize(imageView, definitive, clickTarget);
				onFinish(definitive);
			} else {
				onError(imageView, url);
			}
		}
	}

	/**
	 * Target that animates: success grows the view's height to the scaled height, and failure
	 * shrinks it to zero before hiding the container.
	 */
	private class KeepAspectRatioBannerAnimatingTarget extends BannerTarget {
		private static final String ID = "com.vallenor.library.util.BannerHelper.KeepAspectRatioBannerAnimatingTarget";

		public KeepAspectRatioBannerAnimatingTarget(View container, ImageView imageView, String url, ClickTarget clickTarget,
		                                   BannerListener listener) {
			super(container, imageView, url, clickTarget, listener);
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof KeepAspectRatioBannerTarget;
		}

		@Override
		public int hashCode() {
			return -224683445;
		}

		@Override
		public void onError(ImageView imageView, String imageUri) {
			super.onError(imageView, imageUri);
			// Shrinks from the view's current layout height to 0 over 300 ms before the container
			// becomes GONE.
			animateBannerHide(container, imageView);
		}

		@Override
		public void onResourceReady(@NonNull Bitmap definitive, @Nullable Transition<? super Bitmap> transition) {
			super.onResourceReady(definitive, transition);

			if (cancelled) {
				cancelTarget();
				return;
			}
			if (onImageReceivedCheck(imageView, definitive, url)) {
				// The grow is sized for the configured banner width, so a 1200x600 bitmap with
				// width 1080 grows to 540; onFinish runs only when that animation ends.
				animateBannerGrow(imageView, getWidthOf(BannerHelper.this),
						(int) calculateScaledHeight(definitive, getWidthOf(BannerHelper.this)), definitive);
			} else {
				onError(imageView, url);
			}
		}
	}

	/**
	 * Height that keeps the bitmap's ratio at the given width, computed in float: 1080 * (600 /
	 * 1200f) = 540.
	 */
	private static float calculateHeight(Bitmap definitive, int targetWidth) {
		float bitmapWidth = definitive.getWidth();
		return targetWidth * (definitive.getHeight() / bitmapWidth);
	}

	/**
	 * Base Glide target that also serves as the BannerListener for its own callbacks, forwarding
	 * each one to the caller's listener when one was given. The cancelled flag and the animator
	 * set hold its per-load state, and cancelTarget stops both and removes the target from the
	 * map.
	 */
	public abstract class BannerTarget extends BitmapImageViewTarget implements BannerListener {
		protected final View container;
		protected final ImageView imageView;
		protected final String url;
		protected final ClickTarget clickTarget;
		protected boolean cancelled = false;
		private final BannerListener listener;
		private AnimatorSet set;

		public BannerTarget(View container, ImageView imageView, String url, ClickTarget clickTarget,
		                    BannerListener listener) {
			super(imageView);
			this.container = container;
			this.imageView = imageView;
			this.url = url;
			this.clickTarget = clickTarget;
			this.listener = listener;
			waitForLayout();
		}

		/**
		 * Walks up the parent chain and returns the first AppBarLayout ancestor, or null when the
		 * chain ends without one.
		 */
		private AppBarLayout getParentAppBarLayout(View v) {
			ViewParent parent = v.getParent();
			if (parent instanceof AppBarLayout) {
				return (AppBarLayout) parent;
			} else if (parent != null && (parent instanceof View)) {
				return getParentAppBarLayout((View) parent);
			} else {
				return null;
			}
		}

		/**
		 * Does nothing unless this target is still registered for the view and not cancelled, so a
		 * late layout callback from an old load leaves a reused view alone.
		 */
		private void realAnimateBannerGrow(ImageView imageView, int targetWidth, int targetHeight, Bitmap loadedImage) {
			BannerTarget bannerTarget;
			if (imageView != null && (bannerTarget = targets.get(imageView)) == this && !bannerTarget.cancelled) {
				int oldHeight;
				// A view that has not been measured reports height 0, so the animation then starts
				// at the target height instead of growing from nothing.
				if ((oldHeight = imageView.getHeight()) == 0) {
					oldHeight = targetHeight;
				}
				float bitmapWidth = loadedImage.getWidth();
				// The final height is derived again from the bitmap's ratio at the resolved width,
				// so a MATCH_PARENT width replaced by the measured width still yields the matching
				// height.
				int finalHeight = (int) (targetWidth * (loadedImage.getHeight() / bitmapWidth));
				onImageReceived(imageView, loadedImage, targetWidth, finalHeight);

				ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
				layoutParams.height = oldHeight;
				layoutParams.width = targetWidth;
				imageView.setLayoutParams(layoutParams);
				imageView.setImageBitmap(loadedImage);
				// The matrix scales the bitmap uniformly by the width ratio from the top-left
				// corner, so while the height animates the image is revealed rather than squeezed.
				Matrix matrix = new Matrix();
				float scale = ((float) targetWidth) / loadedImage.getWidth();
				matrix.setScale(scale, scale);
				imageView.setScaleType(ImageView.ScaleType.MATRIX);
				imageView.setImageMatrix(matrix);
				// Animates the layout height from the old to the final height over 300 ms; each
				// frame re-applies the layout params to request a new layout pass.
				ValueAnimator growAnim = ValueAnimator.ofInt(oldHeight, finalHeight).setDuration(300);
				growAnim.addUpdateListener(updatedAnimation -> {
					int animatedValue = (int) updatedAnimation.getAnimatedValue();
					ViewGroup.LayoutParams layoutParams1 = imageView.getLayoutParams();

					layoutParams1.height = animatedValue;
					imageView.setLayoutParams(layoutParams1);
				});
				set = new AnimatorSet();
				set.play(growAnim);
				set.setInterpolator(new AccelerateDecelerateInterpolator());
				// Android also calls onAnimationEnd after cancel, so stopping the animation in
				// cancelTarget still reaches the listener's onFinish.
				set.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						set = null;
						bannerTarget.onFinish(loadedImage);
					}
				});
				set.start();
			}
		}

		/**
		 * Resolves MATCH_PARENT sizes to the view's measured width or height. The grow is deferred
		 * to the next global layout pass when the view is not yet laid out.
		 */
		public void animateBannerGrow(ImageView imageView, int targetWidth, int targetHeight, Bitmap loadedImage) {
			AppBarLayout appBarLayout = getParentAppBarLayout(imageView);
			if (imageView != null) {
				// Inside an AppBarLayout the grow is always deferred, even when the view is
				// already laid out.
				boolean wait = !imageView.isLaidOut() || appBarLayout != null;
				if (!wait && targetWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
					if (imageView.isLaidOut()) {
						targetWidth = imageView.getWidth();
					} else {
						wait = true;
					}
				}
				if (!wait && targetHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
					if (imageView.isLaidOut()) {
						targetHeight = imageView.getHeight();
					} else {
						wait = true;
					}
				}
				if (!wait) {
					realAnimateBannerGrow(imageView, targetWidth, targetHeight, loadedImage);
				} else {
					int finalTargetHeight = targetHeight;
					int finalTargetWidth = targetWidth;
					imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// The listener is removed on its first call, so the grow starts once,
							// on the first layout pass after the request.
							imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this); // run only once
							int adjustedWidth = finalTargetWidth;
							int adjustedHeight = finalTargetHeight;
							if (finalTargetWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
								adjustedWidth = imageView.getWidth();
							}
							if (finalTargetHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
								adjustedHeight = imageView.getHeight();
							}
							realAnimateBannerGrow(imageView, adjustedWidth, adjustedHeight, loadedImage);
						}
					});

				}
			}
		}

		/**
		 * Can be called repeatedly. The map entry is removed only while it refers to this target,
		 * so a newer target registered for the same view stays in place.
		 */
		protected void cancelTarget() {
			cancelled = true;
			if (set != null) {
				set.cancel();
				set = null;
			}
			if (targets.get(imageView) == this) {
				targets.remove(imageView);
			}
		}

		@Override
		public void onError(ImageView imageView, String imageUri) {
			// Failure deregisters the target before the caller is told.
			cancelTarget();
			if (listener != null) listener.onError(imageView, imageUri);
		}

		@Override
		public boolean onImageReceivedCheck(ImageView imageView, Bitmap loadedImage, String imageUri) {
			return listener == null || listener.onImageReceivedCheck(imageView, loadedImage, imageUri);
		}

		@Override
		public void onImageReceived(ImageView imageView, Bitmap loadedImage, int targetWidth, int targetHeight) {
			if (listener != null)
				listener.onImageReceived(imageView, loadedImage, targetWidth, targetHeight);
		}

		@Override
		public void onFinish(Bitmap loadedImage) {
			// Finishing deregisters the target, so a later cancelBanner on the same view finds
			// nothing to cancel.
			cancelTarget();
			if (listener != null) listener.onFinish(loadedImage);
		}

		@Override
		public void getSize(@NonNull SizeReadyCallback cb) {
			// Reports the configured banner width and a height of 1, so the transformation works
			// from the banner width and computes the height itself from the bitmap's ratio.
			cb.onSizeReady(bannerWidth, 1);
			super.getSize(cb);
		}

		@Override
		public void onLoadFailed(@Nullable Drawable errorDrawable) {
			// Glide failures are routed to onError, which the subclasses extend to hide the
			// banner.
			onError(imageView, url);
		}

	}


	/**
	 * Reads the banner dimensions once from Config for the owning activity; they stay fixed for
	 * the life of this helper.
	 */
	public BannerHelper(@NonNull LibAbstractActivity owner) {
		this.owner = owner;
		bannerWidth = Config.getBannerViewWidth(owner);
		bannerHeight = Config.getBannerViewHeight(owner);
	}

	private void addSourceImageSize(@NonNull String url, @NonNull Size size) {
		sourceImageSize.put(url, size);
	}

	/**
	 * Does nothing when the view has no registered target.
	 */
	public void cancelBanner(@NonNull ImageView imageView) {
		BannerTarget bannerTarget;
		if ((bannerTarget = targets.get(imageView)) != null) {
			bannerTarget.cancelTarget();
		}
	}

	private void removeSourceImageSize(@NonNull String url) {
		sourceImageSize.remove(url);
	}

	/**
	 * Shrinks the image view's layout height to 0 over 300 ms, then sets the container to GONE.
	 */
	private static void animateBannerHide(@NonNull View bannerContainer, @NonNull ImageView bannerImageView) {
		if (bannerContainer != null && bannerImageView != null) {
			ValueAnimator shrinkAnimator = ValueAnimator.ofInt(bannerImageView.getLayoutParams().height, 0)
					.setDuration(300);
			shrinkAnimator.addUpdateListener(animation -> {
				int animatedValue = (int) animation.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = bannerImageView.getLayoutParams();

				layoutParams.height = animatedValue;
				bannerImageView.setLayoutParams(layoutParams);
			});
			AnimatorSet set = new AnimatorSet();
			set.play(shrinkAnimator);
			set.setInterpolator(new AccelerateDecelerateInterpolator());
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					bannerContainer.setVisibility(View.GONE);
				}
			});
			set.start();
		}
	}

	public int getBannerHeight() {
		return bannerHeight;
	}

	public int getBannerWidth() {
		return bannerWidth;
	}

	/**
	 * Returns null until the size-only load for this URL has succeeded.
	 */
	public Size getSourceImageSize(@NonNull String url) {
		return sourceImageSize.get(url);
	}

	public boolean setBanner(@NonNull Fragment fragment, View parentView, String url) {
		return setBanner(fragment, parentView, url, null, null, true);
	}

	public boolean setBanner(@NonNull Fragment fragment, View parentView, String url, ClickTarget clickTarget) {
		return setBanner(fragment, parentView, url, clickTarget, null, true);
	}

	public boolean setBanner(@NonNull Fragment fragment, View parentView, String url, ClickTarget clickTarget, BannerListener listener) {
		return setBanner(fragment, parentView, url, clickTarget, listener, true);
	}

	/**
	 * Returns false when parentView is null or the banner_container or banner view is missing.
	 * With a blank URL the container is hidden, and the result is whether it was visible before.
	 * Otherwise the result is true once the loads have started, whatever their outcome.
	 */
	public boolean setBanner(@NonNull Fragment fragment, View parentView, String url, ClickTarget clickTarget,
	                         BannerListener listener, boolean animate) {
		if (parentView == null) {
			return false;
		}
		final View container = parentView.findViewById(R.id.banner_container);
		final ImageView banner = (ImageView) ((container != null) ? container.findViewById(R.id.banner)
				: parentView.findViewById(R.id.banner));
		boolean result = false;
		if (parentView != null && container != null && banner != null) {
			// Any load still running for this view is cancelled first, so each view has at most
			// one registered target.
			cancelBanner(banner);
			result = container.getVisibility() == View.VISIBLE;
			if (StringUtils.isNotBlank(url)) {
				// Clicks are enabled only for a ClickTarget whose goto type is not None; otherwise
				// any earlier listener is removed, so a reused view does not keep an old action.
				if ( clickTarget != null && clickTarget.getGotoItemType() != ClickTarget.GOTOITEMTYPE.None) {
					banner.setTag(clickTarget);
					banner.setClickable(true);
					banner.setOnClickListener(bannerOnClickListener);
				} else {
					banner.setOnClickListener(null);
					banner.setClickable(false);
				}
				if (container.getVisibility() != View.VISIBLE) {
					container.setVisibility(View.VISIBLE);
				}
				BannerTarget bannerTarget;
				if (animate) {
					bannerTarget = new KeepAspectRatioBannerAnimatingTarget(container, banner, url, clickTarget, listener);
				} else {
					bannerTarget = new KeepAspectRatioBannerTarget(container, banner, url, clickTarget, listener);
				}
				// The target is registered before the loads start, so cancelBanner or a later
				// setBanner can reach it while requests are in flight.
				targets.put(bannerTarget.imageView, bannerTarget);
				// The first request only decodes the image's dimensions; the bitmap request is
				// issued from its success callback.
				Glide.with(fragment)
						.as(Size.class)
						.apply(sizeOptions)
						.load(url)
						.into(new CustomTarget<Size>() {
							@Override
							public void onLoadCleared(@Nullable Drawable placeholder) {
							}

							@Override
							public void onLoadFailed(@Nullable Drawable errorDrawable) {
								// A failed size load drops any stored dimensions for the URL, and
								// the failure goes through the target unless it was cancelled in
								// the meantime.
								removeSourceSize(BannerHelper.this, url);
								if (!bannerTarget.cancelled) {
									bannerTarget.onLoadFailed(errorDrawable);
								}
							}

							@Override
							public void onResourceReady(@NonNull Size resource, @Nullable Transition<? super Size> transition) {
								// Dimensions are stored even for a cancelled target, but the
								// bitmap is loaded only for a live one.
								addSourceSize(BannerHelper.this, url, resource);
								if (bannerTarget.cancelled) {
									return;
								}
								Glide.with(fragment)
										.asBitmap()
										.load(url)
										.transform(BannerHelper.getAspectRatioTransformation(BannerHelper.this))
										.addListener(new RequestListener<Bitmap>() {
											// Both callbacks return false, so Glide still delivers
											// the result or the failure to bannerTarget.
											@Override
											public boolean onLoadFailed(@Nullable GlideException e, Object model,
											                            Target<Bitmap> target, boolean isFirstResource) {
												return false;
											}

											@Override
											public boolean onResourceReady(Bitmap resource, Object model,
											                               Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
												return false;
											}
										})
										.into(bannerTarget);
							}
						})
				;
				result = true;
			} else {
				if (container.getVisibility() != View.GONE) {
					container.setVisibility(View.GONE);
				}
			}
		}
		return result;
	}

	public boolean setBanner(@NonNull Fragment fragment, View parentView, String url, BannerListener listener) {
		return setBanner(fragment, parentView, url, null, listener, true);
	}

	private static int getWidthOf(BannerHelper bannerHelper) {
		return bannerHelper.bannerWidth;
	}

	private static float calculateScaledHeight(Bitmap definitive, int targetWidth) {
		return calculateHeight(definitive, targetWidth);
	}

	private static KeepAspectRatioTransformation getAspectRatioTransformation(BannerHelper bannerHelper) {
		return bannerHelper.keepAspectRatioTransformation;
	}

	private static void addSourceSize(BannerHelper bannerHelper, String url, Size size) {
		bannerHelper.addSourceImageSize(url, size);
	}

	private static void removeSourceSize(BannerHelper bannerHelper, String url) {
		bannerHelper.removeSourceImageSize(url);
	}

	/**
	 * Casts the layout params to ConstraintLayout.LayoutParams, so the view's parent must be a
	 * ConstraintLayout. It sets the width to bannerWidth and the height from the bitmap's ratio,
	 * for example 1080 and 540 for a 1200x600 bitmap. setLayoutParams is called only when either
	 * value changed. Clicks are enabled for a ClickTarget whose type is not None, but this method
	 * never disables them.
	 */
	public void setImageViewSize(ImageView iv, Bitmap bitmap, ClickTarget tagItem) {
		if (iv != null) {
			if ( tagItem != null && tagItem.getGotoItemType() != ClickTarget.GOTOITEMTYPE.None) {
				iv.setTag(tagItem);
				iv.setClickable(true);
				iv.setOnClickListener(bannerOnClickListener);
			}
			final float bitmapWidth = bitmap.getWidth();

			final int bestHeight = (int) calculateHeight(bitmap, bannerWidth);

			ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv.getLayoutParams();
			int currentHeight = iv.getHeight();
			if (params.height != bestHeight || params.width != bannerWidth) {
				params.height = bestHeight;
				params.width = bannerWidth;
				iv.setLayoutParams(params);
			}
		}
	}

}
