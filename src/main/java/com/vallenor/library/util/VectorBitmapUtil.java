/*
 * Turns a vector drawable resource into a Google Maps BitmapDescriptor by drawing it onto an ARGB
 * bitmap of its intrinsic size, and keeps the result in a static map keyed by resource id. Later
 * calls for that id return the stored descriptor, so the first Context used decides how it looks;
 * no code here removes entries.
 */
package com.vallenor.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.VectorDrawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.HashMap;
import java.util.Map;

public class VectorBitmapUtil
{
  private static final Map<Integer, BitmapDescriptor> cache = new HashMap<>();

  public static BitmapDescriptor getBitmapDescriptor(@NonNull Context context, @DrawableRes int drawableResId)
  {
    BitmapDescriptor bitmapDescriptor = cache.get(drawableResId);
    if (bitmapDescriptor == null)
    {
      // The resource must inflate to a VectorDrawable, or this cast fails.
      VectorDrawable vectorDrawable = ((VectorDrawable) context.getDrawable(drawableResId));
      int h = vectorDrawable.getIntrinsicHeight();
      int w = vectorDrawable.getIntrinsicWidth();

      // Without bounds the drawable would draw into an empty rectangle and leave the bitmap blank.
      vectorDrawable.setBounds(0, 0, w, h);

      Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bm);
      vectorDrawable.draw(canvas);

      bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bm);
      cache.put(drawableResId, bitmapDescriptor);
    }

    return bitmapDescriptor;
  }
}
