package com.vallenor.library.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.VectorDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.Log;
import android.util.Size;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Image utils
 */
public class ImageUtils {

    private static final String TAG = ImageUtils.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * From a resource drawable id to a Bitmap object
     *
     * @param context the context
     * @param drawableRes the drawable resource id
     * @return the Bitmap object
     */
    public static Bitmap bitmapFromDrawable(
            Context context, @DrawableRes int drawableRes) {
        // A drawable that is neither a VectorDrawable nor a BitmapDrawable makes the cast below
        // throw ClassCastException.
        Drawable drawable = context.getDrawable(drawableRes);
        if (drawable instanceof VectorDrawable) {
            return bitmapFromVectorDrawable((VectorDrawable) drawable);
        } else {
            return ((BitmapDrawable) drawable).getBitmap();
        }
    }

    /**
     * Returns a new {@link Bitmap} from a {@link VectorDrawable}
     * @param vectorDrawable the vector drawable
     * @return the new Bitmap
     */
    @TargetApi(21)
    private static Bitmap bitmapFromVectorDrawable(VectorDrawable vectorDrawable) {
        // The bitmap takes the vector's intrinsic size, so a vector with no intrinsic width or
        // height cannot be rendered here.
        Bitmap bitmap = Bitmap.createBitmap(
                vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the vector draws into an empty rectangle.
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * Draw a circle given a width, height and color
     * @param width the width
     * @param height the height
     * @param color the color
     * @return the oval shape drawable
     */
    public static ShapeDrawable drawCircle(Context context, int width, int height, int color) {
        // Width and height only set the intrinsic size. Unequal values give an ellipse, not a
        // circle, and the context argument is unused.
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.setIntrinsicHeight(height);
        drawable.setIntrinsicWidth(width);
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * Gets the size of an image for a file File containing an image
     * @param imageFile to get the bounds for
     * @return The resulting size
     */
    public static Size getBitmapSize(File imageFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is allocated. outWidth and outHeight come
        // back as -1 if the stream cannot be decoded.
        options.inJustDecodeBounds = true;
        try(InputStream inputStream = new FileInputStream(imageFile)) {
            BitmapFactory.decodeStream(inputStream, null, options);
            return new Size(options.outWidth, options.outHeight);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, such as a missing file, yields null, so callers must check the result.
            return null;
        }
    }

    /**
     * Resize bitmap from file image with constrains
     * @param imageFile    the image file
     * @param maxWidth  max witdh
     * @param maxHeight max height
     * @return bitmap with constrained size
     */
    public static Bitmap getScaleBitmapFromFile(File imageFile, int maxWidth, int maxHeight) {

        try {
            int scaleSizeWidth = 1;
            int scaleSizeHeight = 1;
            // A null size from getBitmapSize means the file could not be read, so null is
            // returned.
            Size imageFileSize = getBitmapSize(imageFile);
            if (imageFileSize == null) {
                return null;
            }

            while ((imageFileSize.getWidth() * (1.0 / Math.pow(scaleSizeWidth, 2))) > maxWidth) {
                scaleSizeWidth++;
            }

            while ((imageFileSize.getHeight() * (1.0 / Math.pow(scaleSizeHeight, 2))) > maxHeight) {
                scaleSizeHeight++;
            }
            // The larger of the two factors is used so that both limits are respected by one
            // sample size.
            int scaleSize = Math.max(scaleSizeWidth, scaleSizeHeight);

            Bitmap resizedBitmap;
            // The file is opened a second time because the bounds pass in getBitmapSize has
            // already consumed and closed its own stream.
            InputStream inputStream = new FileInputStream(imageFile);
            if (scaleSize > 1) {
                scaleSize--;
                // resize to desired dimensions
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize makes the decoder skip pixels, keeping memory low before the exact
                // resize.
                options.inSampleSize = scaleSize;
                Bitmap sampledBitmap = BitmapFactory.decodeStream(inputStream, null, options);

                int height = sampledBitmap.getHeight();
                int width = sampledBitmap.getWidth();

                // fit inside maxWidth x maxHeight keeping the aspect ratio
                double x = maxWidth;
                double y = maxHeight;
                double widthRatio = x / width;
                double heightRatio = y / height;

                // Example: a 2000x1000 sample fit into 800x800 gives widthRatio 0.4 and
                // heightRatio 0.8. Width limits, so the result is 800x400.
                if (widthRatio < heightRatio) {
                    y = height * widthRatio;
                } else {
                    x = width * heightRatio;
                }
                resizedBitmap = Bitmap.createScaledBitmap(sampledBitmap, (int) x, (int) y, true);
                // The intermediate bitmap is recycled right away, since only the scaled copy is
                // returned.
                sampledBitmap.recycle();
                System.gc();
            } else {
                // When no shrinking is needed, the image is decoded at full size.
                resizedBitmap = BitmapFactory.decodeStream(inputStream);
            }
            inputStream.close();

            return resizedBitmap;

        } catch (IOException e) {
            // IOException is logged and falls through to return null.
            Log.e(TAG, e.getMessage(), e);
        }
        return null;
    }


    /**
     * convert a legacy google drive share link to an image share link
     * Old: "https://drive.google.com/open?id=FILE_ID"
     * New: "https://drive.google.com/uc?id=FILE_ID&export=download"
     *
     *
     * @param originalURL to convert
     * @return converted URL
     */
    @Nullable
    public static String googleDriveImageLinkConverter(@Nullable String originalURL){
        if (originalURL != null && ! originalURL.isEmpty()) {
            try {
                URL url = new URL(originalURL);
                // Only drive.google.com links are rewritten. Every other URL, and any URL that
                // fails to parse, is returned unchanged because the exception is swallowed.
                if (url.getHost().equals("drive.google.com")){
                    String query = url.getQuery();
                    if(!query.isEmpty()){
                        int idIdx = query.indexOf("id=");
                        // The id value runs from after "id=" to the next '&' or to the end of the
                        // query. Example: "open?id=ABC&x=1" yields "ABC".
                        int andIdx = query.indexOf("&", idIdx);
                        if (andIdx == -1){
                            andIdx = query.length();
                        }
                        originalURL = "https://drive.google.com/uc?id=" +
                                query.substring(idIdx + 3, andIdx) + "&export=download";
                    }
                }

            } catch (Exception e) {}
        }

        return originalURL;
    }

    public static void saveAsJPG(Bitmap bitmap, File targetFile) throws IOException {
        try (FileOutputStream out = new FileOutputStream(targetFile)) {
            // JPEG quality is fixed at 90. Any alpha in the bitmap is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        }
    }
}
