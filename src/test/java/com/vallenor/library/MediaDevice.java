package com.vallenor.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.ImageIO;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's camera and media store (a Robolectric device has neither): the media store (MediaStore's "media"
 * provider) keeps its files' rows in SQLite, with MediaStore's columns, and the files under the device's DCIM folder;
 * it holds one photo (PHOTO). The camera app answers ACTION_IMAGE_CAPTURE by writing a photo to the EXTRA_OUTPUT Uri.
 * Installed by AppRunner.start.
 */
public final class MediaDevice extends ContentProvider {
    /** The photo in the media store. */
    public static final byte[] PHOTO = jpeg(0x3A7BD5);
    private SQLiteDatabase db;

    static void install(Application app) throws IOException {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        MediaDevice store = Robolectric.setupContentProvider(MediaDevice.class, MediaStore.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.SIZE, PHOTO.length);
        try (OutputStream out = app.getContentResolver().openOutputStream(store.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))) {
            out.write(PHOTO);
        }
    }

    /**
     * The camera app, started by the activity's last request for a result: takes a photo (of the colour rgb) into
     * the request's EXTRA_OUTPUT Uri and answers RESULT_OK. Returns the photo.
     */
    public static byte[] takePicture(Activity activity, int rgb) throws IOException {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction())) throw new IllegalStateException("not a camera request: " + request.intent);
        byte[] photo = jpeg(rgb);
        try (OutputStream out = activity.getContentResolver().openOutputStream(request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class))) {
            out.write(photo);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        return photo;
    }

    private static byte[] jpeg(int rgb) {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, date_added INTEGER, duration INTEGER,"
                + " _size INTEGER, mime_type TEXT, media_type INTEGER)");
        return true;
    }

    /** A new image: its row (with values) and its empty file, for the caller to write. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file;
        try {
            file = File.createTempFile("IMG_", ".jpg", dir);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        return ContentUris.withAppendedId(uri, db.insert("files", null, row));
    }

    /** A paged query: selection, sort columns and direction, limit and offset as ContentResolver's query arguments. */
    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        String[] sort = args.getStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS);
        boolean descending = args.getInt(ContentResolver.QUERY_ARG_SORT_DIRECTION) == ContentResolver.QUERY_SORT_DIRECTION_DESCENDING;
        return select(uri, projection, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION), args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS),
                sort == null ? null : String.join(",", sort) + (descending ? " DESC" : ""),
                args.containsKey(ContentResolver.QUERY_ARG_LIMIT) ? args.getInt(ContentResolver.QUERY_ARG_OFFSET) + "," + args.getInt(ContentResolver.QUERY_ARG_LIMIT) : null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return select(uri, projection, selection, selectionArgs, sortOrder, null);
    }

    /** The rows of the collection uri names, or its one row when uri ends with a row's id. */
    private Cursor select(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, String limit) {
        String id = uri.getLastPathSegment();
        boolean item = id.matches("\\d+");
        return db.query("files", projection, item ? "_id = ?" : selection, item ? new String[] {id} : selectionArgs, null, null, sortOrder, limit);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = select(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null, null)) {
            if (!row.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
