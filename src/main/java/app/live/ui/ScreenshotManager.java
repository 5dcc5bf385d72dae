/*
 * Captures a screen bitmap, optionally transforms it, and saves it to a file, with progress shown
 * in a notification. capture or captureAsync gets a raw bitmap from ScreenshotUtils, and
 * processBitmap stores the result in the shared bitmap field, which setBitmap can also fill. save
 * then wraps that bitmap in a SaveRequest and runs a SaveTask. The task posts an in-progress
 * notification from its constructor, writes the file and an optional MediaStore row in the
 * background, and then, on the main thread, turns the notification into a finished or error one.
 * One instance is shared through getInstance until reset clears it.
 */
package app.live.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

public class ScreenshotManager {
	public static final String tag = StringDecoder.decode(new byte[]{});

	/**
	 * Created by the first getInstance call; after reset, the next call builds a new instance with
	 * whatever context it is given.
	 */
	private static ScreenshotManager instance;

	/**
	 * Stays null if the instance was built with a null context; every other field then keeps its
	 * default and save does nothing.
	 */
	private Context context;

	/**
	 * Holds the last processed capture or the value passed to setBitmap; save reads it and returns
	 * early while it is null.
	 */
	private Bitmap bitmap;
	private NotificationManager notificationManager;
	/**
	 * Pixel size of the platform's large notification icon; the save notification's thumbnail is
	 * scaled to this size.
	 */
	private int iconSize;

	/**
	 * Only created on API 16 and up, so processBitmap checks both the version and null before
	 * playing it.
	 */
	private MediaActionSound shutterSound;

	private boolean busy;

	private ScreenshotManager(Context context) {
		if (context != null) {
			this.context = context;

			notificationManager = (NotificationManager) this.context.getSystemService(StringDecoder.decode(new byte[]{}));

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				shutterSound = new MediaActionSound();
				shutterSound.load(MediaActionSound.SHUTTER_CLICK);
			}

			Resources resources = context.getResources();
			iconSize = resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
		}
	}

	/**
	 * The context argument only matters on the first call after startup or reset; later calls
	 * return the existing instance unchanged.
	 */
	public static ScreenshotManager getInstance(Context context) {
		if (instance == null) {
			instance = new ScreenshotManager(context);
		}
		return instance;
	}

	public static void reset() {
		instance = null;
	}

	/**
	 * Returns at once; a subdirectory of the application's external cache directory is deleted on
	 * a background thread.
	 */
	public static void clearCache(final Context context) {
		if (context == null) {
			return;
		}
		Task.callInBackground(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				final File cacheDir = new File(context.getApplicationContext().getExternalCacheDir(), StringDecoder.decode(new byte[]{}));
				FileUtils2.delete(cacheDir);
				return null;
			}
		});
	}

	/**
	 * Uses id 789, the same id the save notification uses, so the error replaces any in-progress
	 * notification rather than adding a second one.
	 */
	private static void showErrorNotification(Context context, NotificationManager notificationManager) {
		final Resources resources = context.getResources();

		final Notification notification = new NotificationCompat.BigTextStyle
			(new NotificationCompat.Builder(context)
			 .setTicker(resources.getString(R.string.preview_screenshot_error_title))
			 .setContentTitle(resources.getString(R.string.preview_screenshot_error_description))
			 .setContentText(resources.getString(R.string.preview_screenshot_notification_error))
			 .setSmallIcon(R.drawable.ic_photo_camera_grey600_36dp)
			 .setWhen(System.currentTimeMillis())
			 .setAutoCancel(true))
			.bigText(resources.getString(R.string.preview_screenshot_notification_error))
			.build();

		notificationManager.notify(789, notification);
	}

	public static interface BitmapTransform {
		Bitmap transform(Bitmap bitmap);
	}

	/**
	 * If the raw bitmap is null, this shows the error notification unless silent and returns null.
	 * Otherwise it plays the shutter, applies the transform and stores the result as the bitmap
	 * that save will write.
	 */
	private Bitmap processBitmap(Bitmap bitmap, BitmapTransform transform, boolean silent) {
		if (bitmap == null) {
			if (!silent) {
				showErrorNotification(context, notificationManager);
			}
			return null;
		}

		if (!silent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && shutterSound != null) {
			shutterSound.play(MediaActionSound.SHUTTER_CLICK);
		}
		busy = true;

		if (transform != null) {
			bitmap = transform.transform(bitmap);
		}

		// The field is assigned before the check, so a transform that returns null leaves it null:
		// the method throws, and later save calls return early.
		this.bitmap = bitmap;
		if (this.bitmap == null) {
			throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
		}

		// Marks the bitmap opaque and asks for it to be prepared for drawing before it is
		// returned.
		this.bitmap.setHasAlpha(false);
		this.bitmap.prepareToDraw();

		return this.bitmap;
	}

	public Bitmap capture(View surfaceView, View settingsPanel, Drawable backgroundDrawable, String videoSource, DisplayMetrics metrics, BitmapTransform transform, boolean silent) {
		final Bitmap unprocessedBitmap = ScreenshotUtils.captureScreenshot(surfaceView, settingsPanel, backgroundDrawable, videoSource, metrics);
		return processBitmap(unprocessedBitmap, transform, silent);
	}

	/**
	 * Always returns null; the processed bitmap, or null when capture failed, reaches the caller
	 * only through the listener.
	 */
	public Bitmap captureAsync(View surfaceView, View settingsPanel, Drawable backgroundDrawable, String videoSource, DisplayMetrics metrics, final BitmapTransform transform, final boolean silent, final BitmapListener listener) {
		ScreenshotUtils.captureAsync(surfaceView, settingsPanel, backgroundDrawable, videoSource, metrics, new BitmapListener() {
			@Override
			public void onBitmapReady(Bitmap unprocessedBitmap) {
				final Bitmap processedBitmap = processBitmap(unprocessedBitmap, transform, silent);
				listener.onBitmapReady(processedBitmap);
			}
		});
		return null;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Returns silently, without calling any callback, if there is no stored bitmap or no context.
	 * The task gets the application context and notification id 789.
	 */
	public void save(String path, SaveCallback callback, boolean showNotification, boolean saveToGallery) {
		if (bitmap == null || context == null) {
			return;
		}

		Context context = this.context;

		final SaveRequest request = new SaveRequest();
		request.context = context.getApplicationContext();
		request.bitmap = bitmap;
		request.size = iconSize;

		final SaveTask task = new SaveTask(
			context.getApplicationContext(),
			request,
			notificationManager,
			789,
			path,
			showNotification,
			saveToGallery,
			callback
		);

		// AsyncTask calls onPreExecute, and so onStarted, on this thread before the background
		// save begins.
		task.execute(request);
	}

	public static interface OnDoneListener {
		public void onDone();
	}

	public static interface SaveCallback {
		public void onStarted();
		public void onSaved(String path);
		public void onFailed();
	}

	/**
	 * Carries data from the background save to the main-thread result step. status is 0 on success
	 * and 1 when the file write failed; uri is set only when the gallery insert succeeds.
	 */
	static class SaveRequest {
		Context context;
		Bitmap bitmap;
		int size;
		int status;
		Uri uri;

		private SaveRequest() {}

		/**
		 * Clears the image data but keeps status and context; releaseContext drops the context
		 * separately.
		 */
		void reset() {
			bitmap = null;
			size = 0;
			uri = null;
		}

		void releaseContext() {
			context = null;
		}
	}

	/**
	 * The constructor runs on the caller's thread and posts the in-progress notification;
	 * saveImage runs in the background and handleResult on the main thread.
	 */
	static class SaveTask extends AsyncTask<SaveRequest, Void, SaveRequest> {
		private static final String tag = StringDecoder.decode(new byte[]{});
		private static final String label = StringDecoder.decode(new byte[]{});

		/**
		 * Formats the construction time into the title; it is static, so every task shares one
		 * formatter.
		 */
		private static final DateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}), Locale.US);
		/**
		 * Static, so the alternating ticker suffix flips across successive tasks, not within one.
		 */
		private static boolean flag = false;

		private SaveCallback callback;

		private final String displayName;
		private final String title;
		/**
		 * Taken once at construction; it feeds the title, the gallery time values and the share
		 * subject, so all of them agree.
		 */
		private final long timeMillis;
		private final int width;
		private final int height;
		private final boolean showNotification;
		private final boolean saveToGallery;

		/**
		 * This field and the two notification fields below are set only when showNotification is
		 * true; handleResult reads them only in that case.
		 */
		private int notificationId;
		private NotificationManager notificationManager;
		private NotificationCompat.Builder builder;
		private NotificationCompat.BigPictureStyle bigPicture;

		public SaveTask(Context context,
						SaveRequest request,
						NotificationManager notificationManager,
						int notificationId,
						String displayName,
						boolean showNotification,
						boolean saveToGallery,
						SaveCallback callback) {

			this.callback = callback;
			Resources resources = context.getResources();

			timeMillis = System.currentTimeMillis();
			final String date = dateFormat.format(new Date(timeMillis));
			this.title = String.format(StringDecoder.decode(new byte[]{}), date);

			this.displayName = displayName;
			this.width = request.bitmap.getWidth();
			this.height = request.bitmap.getHeight();
			int size = request.size;

			this.showNotification = showNotification;
			this.saveToGallery = saveToGallery;

			if (this.showNotification) {
				// Side of the largest centred square, the shorter dimension: for 1080x1920 it is
				// 1080.
				final int sizeSquared = (width < height ? width : height);
				Bitmap squareBitmap = Bitmap.createBitmap(sizeSquared, sizeSquared, request.bitmap.getConfig());
				Canvas canvas = new Canvas(squareBitmap);
				Paint paint = new Paint();

				ColorMatrix colorMatrix = new ColorMatrix();
				colorMatrix.setSaturation(0.25f);
				paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

				Matrix matrix = new Matrix();
				// Shifts the image so its centre lands in the square: for 1080x1920, x is 0 and y
				// is (1080-1920)/2 = -420, so the middle 1080 rows are drawn.
				matrix.postTranslate((sizeSquared - width) / 2, (sizeSquared - height) / 2);
				canvas.drawBitmap(request.bitmap, matrix, paint);

				// After desaturating to 25%, this overlays white at alpha 0x40 to lighten the
				// preview.
				canvas.drawColor(0x40FFFFFF);
				// Detaches the canvas so nothing more draws into squareBitmap, which is reused as
				// the big picture.
				canvas.setBitmap(null);

				Bitmap iconBitmap = Bitmap.createScaledBitmap(squareBitmap, size, size, true);
				flag = !flag;

				this.notificationId = notificationId;
				this.notificationManager = notificationManager;

				builder
					= new NotificationCompat.Builder(context)
					.setTicker(resources.getString(R.string.preview_screenshot_notification_title) + (flag ? " " : "")) // alternates a trailing space on every save
					.setContentTitle(resources.getString(R.string.preview_screenshot_notification_description))
					.setContentText(resources.getString(R.string.preview_screenshot_notification_in_progress))
					.setSmallIcon(R.drawable.ic_photo_camera_grey600_36dp)
					.setWhen(System.currentTimeMillis());

				bigPicture
					= new NotificationCompat.BigPictureStyle()
					.bigPicture(squareBitmap);
				builder.setStyle(bigPicture);

				Notification n = builder.build();
				// FLAG_NO_CLEAR stops the user from swiping away the notification while the save
				// is in progress.
				n.flags |= Notification.FLAG_NO_CLEAR;
				this.notificationManager.notify(notificationId, n);

				// These are set only after the in-progress notification has been posted. Only the
				// finished notification built in handleResult shows the small thumbnail, and it
				// hides the thumbnail when expanded.
				builder.setLargeIcon(iconBitmap);
				bigPicture.bigLargeIcon(null);
			}
		}

		private void notifyStarted() {
			if (callback != null) {
				callback.onStarted();
			}
		}

		private void notifySaved(String path) {
			if (callback != null) {
				callback.onSaved(path);
			}
		}

		private void notifyFailed() {
			if (callback != null) {
				callback.onFailed();
			}
		}

		/**
		 * Expects exactly one request; any other count reports failure and returns null.
		 */
		protected SaveRequest saveImage(SaveRequest... requests) {
			if (requests.length != 1) {
				notifyFailed();
				return null;
			}

			if (isCancelled()) {
				requests[0].reset();
				requests[0].releaseContext();
			}

			// -2 is the value of Process.THREAD_PRIORITY_FOREGROUND, a little higher than the
			// default priority of 0.
			android.os.Process.setThreadPriority(-2);
			Context context = requests[0].context;
			// A failed write sets status 1, which handleResult reads as failure; a gallery row is
			// added only after a successful write.
			boolean saved = ScreenshotUtils.saveBitmap(requests[0].bitmap, displayName);
			if (saved) {
				if (saveToGallery) {
					// Integer division truncates, so 12345 ms becomes 12 s; the same seconds value
					// fills two fields, just as the title fills two.
					long seconds = timeMillis / 1000;

					final ContentValues values = new ContentValues();
					final ContentResolver resolver = context.getContentResolver();
					values.put(StringDecoder.decode(new byte[]{}), displayName);
					values.put(StringDecoder.decode(new byte[]{}), title);
					values.put(StringDecoder.decode(new byte[]{}), title);
					values.put(StringDecoder.decode(new byte[]{}), timeMillis);
					values.put(StringDecoder.decode(new byte[]{}), seconds);
					values.put(StringDecoder.decode(new byte[]{}), seconds);
					values.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

					try {
						// An insert that throws is ignored and leaves uri null, which handleResult
						// treats as failure only when notifications are shown.
						final Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						requests[0].uri = uri;
					} catch (Exception ignored) {

					}
				}
			} else {
				requests[0].status = 1;
			}
			return requests[0];
		}

		/**
		 * With notifications off, success is reported even when uri is null; with them on, a null
		 * uri is reported as failure.
		 */
		protected void handleResult(SaveRequest result) {
			if (isCancelled()) {
				result.reset();
				result.releaseContext();
				notifyFailed();
				callback = null;
				return;
			}

			if (result.status > 0) {
				if (showNotification) {
					// Because this uses the same id as the task's notification, the error
					// notification replaces the in-progress one.
					showErrorNotification(result.context, notificationManager);
				}
				notifyFailed();
			} else {
				if (showNotification) {
					final Context context = result.context;
					final Resources resources = context.getResources();

					final Uri uri = result.uri;
					if (uri == null) {
						notifyFailed();
						result.releaseContext();
						callback = null;
						return;
					}

					String date = DateFormat.getDateTimeInstance().format(new Date(timeMillis));
					String subject = String.format(StringDecoder.decode(new byte[]{}), date);
					Intent shareIntent = new Intent(StringDecoder.decode(new byte[]{}));
					shareIntent.setType(StringDecoder.decode(new byte[]{}));
					shareIntent.putExtra(StringDecoder.decode(new byte[]{}), uri);
					shareIntent.putExtra(StringDecoder.decode(new byte[]{}), subject);
					Intent shareScreenshotIntent = Intent.createChooser(shareIntent, resources.getString(R.string.screenshot_notification_action_share));
					// These flags are needed because the chooser is started from a notification
					// rather than from an activity.
					shareScreenshotIntent.addFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
					);
					// FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending intent,
					// so the action carries this save's URI.
					builder.addAction(android.R.drawable.ic_menu_share, AppContextHolder.getApplication().getString(R.string.notification_action_share), PendingIntent.getActivity(context, 0, shareScreenshotIntent, PendingIntent.FLAG_CANCEL_CURRENT));

					Intent deleteScreenshotIntent = new Intent();
					// Targets the receiver by class, and the URI extra's key must match the one it
					// reads; its delete also cancels this notification id.
					deleteScreenshotIntent.setClass(context, ScreenshotDeleteReceiver.class);
					deleteScreenshotIntent.putExtra(StringDecoder.decode(new byte[]{}), uri.toString());
					builder.addAction(android.R.drawable.ic_menu_delete, AppContextHolder.getApplication().getString(R.string.notification_action_delete), PendingIntent.getBroadcast(context, 0, deleteScreenshotIntent, PendingIntent.FLAG_CANCEL_CURRENT));

					Intent viewScreenshotIntent = new Intent(StringDecoder.decode(new byte[]{}));
					viewScreenshotIntent.setDataAndType(uri, StringDecoder.decode(new byte[]{}));
					viewScreenshotIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					builder
						.setContentTitle(resources.getString(2131694287))
						.setContentText(resources.getString(R.string.notification_screenshot_finished))
						.setContentIntent(
							PendingIntent.getActivity(result.context, 0, viewScreenshotIntent, 0)
						)
						.setWhen(System.currentTimeMillis())
						.setAutoCancel(true);

					final Notification notification = builder.build();
					// The finished notification must be dismissable, unlike the in-progress one,
					// so FLAG_NO_CLEAR is cleared.
					notification.flags = notification.flags & (~Notification.FLAG_NO_CLEAR);

					notificationManager.notify(notificationId, notification);
				}
				// Reports the file path the bitmap was written to, not the gallery URI.
				notifySaved(displayName);
			}

			// Drops the context and callback so the finished task keeps no reference to them.
			result.releaseContext();
			callback = null;
		}

		@Override
		protected SaveRequest doInBackground(SaveRequest... requests) {
			return saveImage(requests);
		}

		@Override
		protected void onPostExecute(SaveRequest result) {
			handleResult(result);
		}

		@Override
		protected void onPreExecute() {
			notifyStarted();
		}
	}
}
