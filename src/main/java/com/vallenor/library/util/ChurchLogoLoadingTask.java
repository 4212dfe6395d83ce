/*
 * Decodes a church logo bitmap in the background from a single string argument, yielding null when
 * there is not exactly one argument or loading throws.
 */
package com.vallenor.library.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.vallenor.library.repository.ChurchRepository;

public abstract class ChurchLogoLoadingTask extends AsyncTask<String, Void, Bitmap> {

	@Override
	protected Bitmap doInBackground(String[] args) {
		try {
			if (args.length == 1) {
				return ChurchRepository.loadChurchLogoBitmap(args[0]);
			}
		} catch (Exception e) {}
		return null;
	}
}
