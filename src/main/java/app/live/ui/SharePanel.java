/*
 * Builds share content and poster screenshots for a player or live-room screen, and hands them to
 * a ShareManager. Callers first store category, ids, page, title and player params with
 * setShareParams. The share listener, the title builder and the file-name builders read those
 * fields later, so they should be set before sharing or saving. shareTo selects a platform on the
 * main thread. shareDelayed first waits for ImageCache to save a screenshot into the cache
 * directory and then selects the platform. saveImage writes a screenshot to the pictures
 * directory, using tags on a view to remember the last path, its page and an in-progress flag.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.bilibili.lib.sharewrapper.selector.SharePlatform;
import com.bilibili.socialize.share.core.shareparam.ShareImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class SharePanel
{
	private static final String TAG_KEY_PATH = StringDecoder.decode( new byte[]{} );
	private static final String TAG_KEY_ID = StringDecoder.decode( new byte[]{} );
	private static final String TAG_KEY_FLAG = StringDecoder.decode( new byte[]{} );

	/**
	 * Created lazily by the shareDelayed save callback on its first onStarted and reused by later
	 * calls.
	 */
	protected LoadingDialog3 progressDialog;

	private FragmentActivity activity;
	private ShareManager shareHelper;
	private SharePlatform sharePlatform;
	/**
	 * Bound to the main looper, so share selections posted through it run on the UI thread
	 * whichever thread calls shareTo or shareDelayed.
	 */
	private Handler mainHandler = new Handler( Looper.getMainLooper() );
	private ShareCallback callback;
	private int avid;
	private int cid;
	private String category;
	private int page;
	private String title;
	private PlayerParams playerParams;

	// for delayed request
	private ShareManager shareHelperDelayed;
	/**
	 * Set by fetchImage or shareDelayed and cleared by release; setImagePath and setShareParams do
	 * nothing to it while it is null.
	 */
	private ImageCache imageCache;

	/**
	 * The share manager is built once here; initShareHelper returns early if one already exists.
	 */
	public SharePanel( FragmentActivity activity ) {
		this.activity = activity;
		sharePlatform = new SharePlatform( StringDecoder.decode( new byte[]{} ), R.string.share, R.drawable.share_collection );
		initShareHelper();
	}

	/**
	 * Synchronous capture that draws the poster logo and the title from buildShareTitle, so
	 * setShareParams should run first or the title is built from a null category.
	 */
	public Bitmap captureBitmap( View parent, View exclude, boolean blur ) {
		Resources res = this.activity.getResources();
		return ScreenshotManager.getInstance( this.activity ).capture( parent, exclude, res.getDrawable( R.drawable.share_poster_logo ), buildShareTitle(), res.getDisplayMetrics(), null, blur );
	}

	public Bitmap captureBitmapWithCallback( View parent, View exclude, boolean blur, BitmapListener listener ) {
		Resources res = this.activity.getResources();
		// Same asynchronous capture as captureBitmapForShare but passes no title.
		return ScreenshotManager.getInstance( this.activity ).captureAsync( parent, exclude, res.getDrawable( R.drawable.share_poster_logo ), null, res.getDisplayMetrics(), null, blur, listener );
	}

	/**
	 * A "live" category (any case) gives the poster title string plus cid, for example the string
	 * followed by 42 for cid 42. Any other category gives category + " - " + the formatted page,
	 * and a null category becomes "null" through string concatenation.
	 */
	public String buildShareTitle() {

		if ( "live".equalsIgnoreCase( category ) ) {
			return AppContextHolder.getApplication().getString( R.string.app_live_room_share_poster_title ) + cid;
		}

		String title = "" + category;
		title += " - " + ClockFormatter.format( page, true );
		return title;
	}

	public void saveImage( FragmentActivity activity, View backup ) {
		// Uses the activity passed in, not the one given to the constructor; a FragmentActivity
		// argument reaches the BaseActivity or FragmentActivity branch of saveImageToAlbum.
		saveImageToAlbum( activity, backup );
	}

	public <T extends FragmentActivity> void saveImageWithCallback( T activity, ScreenshotManager.SaveCallback callback ) {
		// fetchImage always replaces any existing ImageCache with a new one.
		fetchImage( activity, callback );
	}

	void setCallback( ShareCallback callback ) {
		this.callback = callback;
	}

	public void shareTo( final Object activityOrFragment, final String id ) {
		if ( shareHelper == null || mainHandler == null ) {
			return;
		}

		// Ids that are neither a system id nor a platform id are ignored, so nothing is shared for
		// them.
		mainHandler.post( new Runnable()
		{
			@Override
			public void run() {
				if ( ShareUtils.isSystemId( id ) ) {
					shareHelper.onPlatformSelected( sharePlatform );
				} else if ( ShareUtils.isPlatform( id ) ) {
					shareHelper.onPlatformSelected( SharePlatform.fromId( id ) );
				}
			}
		} );
	}

	void setImagePath( String imagePath ) {
		// A non-empty path makes ImageCache.loadImageOrRun run its action at once instead of
		// saving a new screenshot.
		if ( imageCache != null ) {
			imageCache.imagePath = imagePath;
		}
	}

	public void setShareParams( String category, int avid, int cid, int page, String title, PlayerParams params ) {
		this.category = category;
		this.avid = avid;
		this.cid = cid;
		this.page = page;
		this.title = title;
		this.playerParams = params;
		// Keeps the cache's request id in step with the page, because the cache file name is built
		// from it.
		if ( imageCache != null ) {
			imageCache.setRequestId( this.page );
		}
	}

	public Bitmap captureBitmapForShare( View parent, View exclude, boolean blur, BitmapListener listener ) {
		Resources res = this.activity.getResources();
		return ScreenshotManager.getInstance( this.activity ).captureAsync( parent, exclude, res.getDrawable( R.drawable.share_poster_logo ), buildShareTitle(), res.getDisplayMetrics(), null, blur, listener );
	}

	public void release() {
		// reset marks the cache cancelled so callbacks from a save still in flight are dropped;
		// nulling it makes the next fetchImage or shareDelayed start a fresh cache.
		ScreenshotManager.reset();
		if ( imageCache != null ) {
			imageCache.reset();
			imageCache = null;
		}
	}

	private void initShareHelper() {
		if ( shareHelper == null ) {
			shareHelper = new ShareManager( activity, new ShareManager.ShareListenerAdapter()
			{
				@Override
				public Bundle getShareData( String shareId ) {
					// Rebuilt from playerParams on every request, so the data reflects the latest
					// setShareParams call.
					ConnectionParams connection = new ConnectionParams( playerParams );

					String imageUrl = connection.getImageUrl();
					File file = null;
					// A lookup failure is reported and leaves file null, which makes the share
					// fall back to the image URL.
					try {
						file = ImageLoader2.getInstance().getCachedFile( imageUrl );
					} catch (Exception e) {
						ErrorReporter.report( e );
					}

					// Prefers the locally cached image file when it exists, otherwise shares by
					// URL.
					ShareImage shareImage = file != null && file.exists() ? new ShareImage( file ) : new ShareImage( imageUrl );

					String title = activity.getString( R.string.app_live_share_title, connection.getTitle() );
					String subTitle = activity.getString( R.string.app_live_sub_share_title, connection.getUserName() );
					String content = StringDecoder.decode( new byte[]{} ) + connection.getRoomId() + StringDecoder.decode( new byte[]{} );

					String extraTitle = subTitle + " " + content;
					String msg = title;

					// Picks the message per target: SINA gets a formatted text with the at-string
					// and subtitle, COPY gets only content, and two further ids get extraTitle or
					// title; unmatched ids keep title.
					if ( TextUtils.equals( shareId, "SINA" ) ) {
						msg = String.format( Locale.US, StringDecoder.decode( new byte[]{} ), activity.getString( R.string.app_live_sina_at ), subTitle );
					} else if ( TextUtils.equals( shareId, StringDecoder.decode( new byte[]{} ) ) ) {
						msg = extraTitle;
					} else if ( TextUtils.equals( shareId, "COPY" ) ) {
						msg = content;
					} else if ( TextUtils.equals( shareId, StringDecoder.decode( new byte[]{} ) ) ) {
						msg = title;
					}

					// System ids get a ParamsBuilder bundle carrying the live URL, user name, room
					// id and extraTitle. Every other id gets a ShareRequestBuilder bundle with
					// title, message, content, the local file path (or null) and the image URL.
					if ( ShareUtils.isSystemId( shareId ) ) {
						ParamsBuilder systemBuilder = new ParamsBuilder();
						systemBuilder
								.putString3( imageUrl )
								.putString2( connection.getLiveUrl() )
								.putString6( connection.getUserName() )
								.putString( connection.getTitle() )
								.putLong( connection.getRoomId() )
								.putInt( 4 )
								.putString5( extraTitle );
						return systemBuilder.getBundle();
					} else {
						ShareRequestBuilder builder = new ShareRequestBuilder();
						builder
								.putString( title )
								.putString2( msg )
								.putString3( content )
								.putString5( ( file != null && file.exists()) ? file.getAbsolutePath () : null )
								.putString4( imageUrl )
								.putString6( StringDecoder.decode( new byte[]{} ) );
						return builder.getBundle();
					}
				}

				@Override
				public void onShareStarted( String id, ShareData data ) {
					// The callback receives true when a share starts and false when it ends,
					// whether it succeeded or failed.
					if ( callback != null ) {
						callback.onResult( true, id );
					}
					ToastUtils.show( AppContext2.getInstance().getContext(), R.string.app_live_share_start );


					// Receive info is fetched only for a live player with a logged-in account.
					if ( activity != null && playerParams != null && playerParams.isLive()
							&& AccountManager.getInstance( activity ).isLogin() ) {
						GiftDialogManager2.getInstance( activity ).fetchReceiveInfo();
					}

					// Logged-in users have the share channel, their mid and the room id reported
					// to the live room API as soon as sharing starts.
					if ( AccountManager.getInstance( activity ).isLogin() ) {
						long uid = AccountManager.getInstance( activity ).getMid();
						ConnectionParams connection = new ConnectionParams( playerParams );
						LiveRoomApi liveRoomApi = LiveRoomApi.getInstance();
						ShareChannelName shareName = new ShareChannelName( id );
						liveRoomApi.shareCallback( shareName.getShareName(), uid, connection.getRoomId(), null );
					}
				}

				@Override
				public void onShareSucceeded( String id, ShareData data ) {
					if ( callback != null ) {
						callback.onResult( false, id );
					}
					// Platform ids always get the success toast. System ids show a toast only when
					// the result bundle's int equals 2, and its text comes from the bundle.
					if ( ShareUtils.isPlatform( id ) ) {
						ToastUtils.show( AppContext2.getInstance().getContext(), R.string.app_live_share_success );
					} else if ( ShareUtils.isSystemId( id ) && data != null && data.bundle != null
							&& data.bundle.getInt( StringDecoder.decode( new byte[]{} ) ) == 2 ) {
						String callbackMsg = data.bundle.getString( StringDecoder.decode( new byte[]{} ) );
						ToastUtils.showText( AppContext2.getInstance().getContext(), callbackMsg );
					}
				}

				@Override
				public void onShareFailed( String id, ShareData data ) {
					if ( callback != null ) {
						callback.onResult( false, id );
					}
					// For QQ and one other platform id a failure is still reported to the live
					// room API when logged in, with no toast. Other platforms show the failure
					// toast, and non-platform ids get only the callback.
					if ( ShareUtils.isPlatform( id ) ) {
						if ( id.equals( "QQ" ) || id.equals( StringDecoder.decode( new byte[]{} ) ) ) {
							if ( AccountManager.getInstance( activity ).isLogin() ) {
								long uid = AccountManager.getInstance( activity ).getMid();
								ConnectionParams connection = new ConnectionParams( playerParams );
								LiveRoomApi liveRoomApi = LiveRoomApi.getInstance();
								ShareChannelName shareName = new ShareChannelName( id );
								liveRoomApi.shareCallback( shareName.getShareName(), uid, connection.getRoomId(), null );
							}
						} else {
							ToastUtils.show( AppContext2.getInstance().getContext(), R.string.app_live_share_failed );
						}

					}
				}
			} );
		}
	}

	private void saveImageToAlbum( Object activityOrFragment, final View view ) {
		// Both end callbacks set the in-progress flag tag back to false, so a later saveImage call
		// can start a new save.
		final ScreenshotManager.SaveCallback finalCallback = new ScreenshotManager.SaveCallback()
		{
			@Override
			public void onStarted() {
				ToastUtils.show( AppContext2.getInstance().getContext(), R.string.do_share_start_saving );
			}

			@Override
			public void onSaved( String message ) {
				ToastUtils.show( AppContext2.getInstance().getContext(), R.string.do_share_failed_saving );
				view.setTag( StringDecoder.decode( new byte[]{} ).hashCode(), false );
			}

			@Override
			public void onFailed() {
				ToastUtils.show( AppContext2.getInstance().getContext(), R.string.do_share_finish_saving );
				view.setTag( StringDecoder.decode( new byte[]{} ).hashCode(), false );
				view.setTag( StringDecoder.decode( new byte[]{} ).hashCode(), null );
				view.setTag( StringDecoder.decode( new byte[]{} ).hashCode(), -1 );
			}
		};

		Continuation<File, Void> task = new Continuation<File, Void>()
		{
			@Override
			public Void then( Task<File> task ) throws Exception {
				// A cancelled or faulted directory request goes through onFailed, which also
				// clears the path, page and flag tags on the view.
				if ( task.isCancelled() || task.isFaulted() ) {
					finalCallback.onFailed();
					return null;
				}

				Object tag = view.getTag( StringDecoder.decode( new byte[]{} ).hashCode() );
				Object tagId = view.getTag( StringDecoder.decode( new byte[]{} ).hashCode() );
				String path = null;
				int tid = -1;

				if ( tag != null && tag instanceof String ) {
					path = ( String ) tag;
				}

				if ( tagId != null && tagId instanceof Integer ) {
					tid = ( int ) tagId;
				}

				// reuse the stored path only if that file still exists and belongs to the current page
				if ( path == null || !( new File( path ) ).exists() || tid != page ) {
					// The name is built from page and seconds since the epoch, then prefixed with
					// cid and avid for live or with category and avid otherwise. Storing path and
					// page in tags lets a second call for the same page reuse the path; if the
					// first save finished, the exists check then stops it.
					String fileName = String.format( Locale.getDefault(), StringDecoder.decode( new byte[]{} ), page, System.currentTimeMillis() / 1000 );
					if ( "live".equalsIgnoreCase( category ) ) {
						fileName = String.format( Locale.getDefault(), StringDecoder.decode( new byte[]{} ), cid, avid, fileName );
					} else {
						fileName = String.format( Locale.getDefault(), StringDecoder.decode( new byte[]{} ), category, avid, fileName );
					}

					path = task.getResult().getAbsolutePath() + "/" + fileName;
					view.setTag( StringDecoder.decode( new byte[]{} ).hashCode(), path );
					view.setTag( StringDecoder.decode( new byte[]{} ).hashCode(), page );
				}

				File file = new File( path );

				// An existing file means this page was already saved, so only a toast is shown and
				// no new save starts.
				if ( file.exists() ) {
					ToastUtils.show( AppContext2.getInstance().getContext(), R.string.do_share_exit_saving );
					return null;
				}

				Object flag = view.getTag( StringDecoder.decode( new byte[]{} ).hashCode() );
				boolean isSaving = false;

				// A true flag means a save for this view is still running; skipping then avoids
				// two writes to the same path. The flag is set just before save and reset by the
				// callbacks.
				if ( flag != null && flag instanceof Boolean && ( ( Boolean ) flag ).booleanValue() ) {
					isSaving = true;
				}

				if ( !isSaving ) {
					view.setTag( StringDecoder.decode( new byte[]{} ).hashCode(), true );
					ScreenshotManager.getInstance( activity ).save( path, finalCallback, true, true );
				}

				return null;
			}
		};

		// The directory request and its continuation depend on the host type; an object matching
		// none of these types gets no request and no callback.
		if ( activityOrFragment instanceof BaseFragment ) {
			StorageHelper.requestFileInFragment( ( BaseFragment ) activityOrFragment, Environment.DIRECTORY_PICTURES, "bili" ).continueWith( task, ExecutorProvider.getUiExecutor() );
		} else if ( activityOrFragment instanceof BaseActivity ) {
			StorageHelper.requestFileInActivity( ( BaseActivity ) activityOrFragment, Environment.DIRECTORY_PICTURES, "bili" ).continueWith( task, ExecutorProvider.getUiExecutor() );
		} else if ( activityOrFragment instanceof FragmentActivity ) {
			StorageHelper.requestFileInFragmentActivity( ( FragmentActivity ) activityOrFragment, Environment.DIRECTORY_PICTURES, "bili" ).continueWith( task, ExecutorProvider.getUiExecutor() );
		}
	}

	private void fetchImage( Object request, final ScreenshotManager.SaveCallback callback ) {
		Activity activity;

		// A request that is neither a Fragment nor an Activity fails the cast with a
		// ClassCastException.
		if ( request instanceof Fragment ) {
			activity = ( ( Fragment ) request ).getActivity();
		} else {
			activity = ( Activity ) request;
		}

		imageCache = new ImageCache( activity );
		imageCache.setRequestId( page );
		imageCache.loadImage( request, callback );
	}

	public void shareDelayed( final Object request, final String id ) {
		if ( shareHelperDelayed == null || mainHandler == null ) {
			return;
		}

		// Once the screenshot is ready, the platform selection is posted to the main handler 100
		// ms later rather than run inline.
		final Runnable delayTask = new Runnable()
		{
			@Override
			public void run() {
				mainHandler.postDelayed( new Runnable()
				{
					@Override
					public void run() {
						if ( ShareUtils.isSystemId( id ) ) {
							shareHelperDelayed.onPlatformSelected( sharePlatform );
						} else if ( ShareUtils.isPlatform( id ) ) {
							shareHelperDelayed.onPlatformSelected( SharePlatform.fromId( id ) );
						}
						shareHelperDelayed.onPlatformSelected( SharePlatform.fromId( id ) );
					}
				}, 100 );
			}
		};

		final ScreenshotManager.SaveCallback callback = new ScreenshotManager.SaveCallback()
		{
			@Override
			public void onStarted() {
				// The dialog is shown only while the cache is still loading, and it is dismissed
				// on save or failure; a failure also shows a long toast.
				if ( progressDialog == null ) {
					progressDialog = new LoadingDialog3( activity );
					progressDialog.setCancelable( true );
					progressDialog.setMessage( activity.getString( R.string.do_share_progress_screenshot ) );
				}

				if ( imageCache != null && imageCache.isLoading() ) {
					progressDialog.show();
				}
			}

			@Override
			public void onSaved( String path ) {
				if ( progressDialog != null ) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onFailed() {
				if ( progressDialog != null ) {
					progressDialog.dismiss();
				}
				ToastUtils.showLong( activity, R.string.do_share_finish_screenshot );
			}
		};

		// An existing cache is reused, so a screenshot that is already saved or loading serves
		// repeated share requests.
		if ( imageCache == null ) {
			Activity activity;

			if ( request instanceof Fragment ) {
				activity = ( ( Fragment ) request ).getActivity();
			} else {
				activity = ( Activity ) request;
			}

			imageCache = new ImageCache( activity );
			imageCache.setRequestId( page );
		}

		imageCache.loadImageOrRun( request, delayTask, callback );
	}

	/**
	 * Saves one screenshot into the app cache directory and fans the result out to every
	 * registered listener, running a pending action once the save succeeds. The lock guards the
	 * flags and listener list inside the save callbacks and reset, while isLoading and
	 * loadImageOrRun read loading and imagePath without it.
	 */
	static class ImageCache
	{
		private Context context;
		private boolean loading;
		private int requestId;
		private boolean cancelled;
		private String imagePath;
		private List<ScreenshotManager.SaveCallback> listeners = new ArrayList<>();
		private Runnable pendingAction;
		private Object lock = new Object();

		public ImageCache( Context context ) {
			this.context = context;
		}

		/**
		 * Returns the path from the first occurrence of a decoded marker onward; a path without
		 * the marker comes back unchanged.
		 */
		private String toRelativePath( String path ) {
			if ( path == null ) {
				return null;
			}

			int index = path.indexOf( StringDecoder.decode( new byte[]{} ) );
			if ( index >= 0 ) {
				path = path.substring( index, path.length() );
			}
			return path;
		}

		@Nullable
		private String getCacheDirPath() {
			File baseCache = context.getExternalCacheDir();
			if ( baseCache == null ) {
				baseCache = context.getCacheDir();
			}
			return baseCache.getAbsolutePath();
		}

		public void setRequestId( int requestId ) {
			this.requestId = requestId;
		}

		public void loadImage( final Object request, final ScreenshotManager.SaveCallback outerCallback ) {
			// Clearing cancelled lets a cache that was reset load again. A null listener is still
			// added but skipped when notifying.
			cancelled = false;
			listeners.add( outerCallback );

			final ScreenshotManager.SaveCallback callback = new ScreenshotManager.SaveCallback()
			{
				@Override
				public void onStarted() {
					synchronized ( lock ) {
						// After reset, late callbacks from the earlier save are ignored.
						if ( cancelled ) {
							return;
						}

						loading = true;
						for ( ScreenshotManager.SaveCallback listener : listeners ) {
							if ( listener != null ) {
								listener.onStarted();
							}
						}
					}
				}

				@Override
				public void onSaved( String message ) {
					synchronized ( lock ) {
						if ( cancelled ) {
							return;
						}

						imagePath = message;
						loading = false;

						// The pending action runs before listeners are told, so in shareDelayed
						// the platform selection is posted before the progress dialog is
						// dismissed. Clearing the list makes each load notify its listeners once.
						if ( pendingAction != null ) {
							pendingAction.run();
							pendingAction = null;
						}

						for ( ScreenshotManager.SaveCallback listener : listeners ) {
							if ( listener != null ) {
								listener.onSaved( message );
							}
						}

						listeners.clear();
					}
				}

				@Override
				public void onFailed() {
					synchronized ( lock ) {
						if ( cancelled ) {
							return;
						}

						loading = false;
						// A failed save discards the pending action, so a delayed share never
						// runs.
						pendingAction = null;

						for ( ScreenshotManager.SaveCallback listener : listeners ) {
							if ( listener != null ) {
								listener.onFailed();
							}
						}

						listeners.clear();
					}
				}
			};

			Continuation<File, Void> task = new Continuation<File, Void>()
			{
				@Override
				public Void then( Task<File> task ) throws Exception {
					if ( task.isCancelled() || task.isFaulted() ) {
						callback.onFailed();
						return null;
					}

					// File name from requestId, normally the page, and seconds since the epoch, so
					// saves for different pages get different files.
					String fileName = String.format( Locale.getDefault(), StringDecoder.decode( new byte[]{} ), requestId, System
							.currentTimeMillis() / 1000 );
					ScreenshotManager.getInstance( context ).save( task.getResult().getAbsolutePath() + "/" + fileName, callback, false, false );
					return null;
				}
			};

			String path = getCacheDirPath();

			if ( request instanceof BaseFragment ) {
				StorageHelper.requestFileInFragment( ( BaseFragment ) request, toRelativePath( path ), StringDecoder.decode( new byte[]{} ) ).continueWith( task, ExecutorProvider.getUiExecutor() );
			} else if ( request instanceof BaseActivity ) {
				StorageHelper.requestFileInActivity( ( BaseActivity ) request, toRelativePath( path ), StringDecoder.decode( new byte[]{} ) ).continueWith( task, ExecutorProvider.getUiExecutor() );
			} else if ( request instanceof FragmentActivity ) {
				StorageHelper.requestFileInFragmentActivity( ( FragmentActivity ) request, toRelativePath( path ), StringDecoder.decode( new byte[]{} ) ).continueWith( task, ExecutorProvider.getUiExecutor() );

			}
		}

		// runs the action at once when an image is ready, otherwise after the image has been saved
		public void loadImageOrRun( final Object request, final Runnable action, final ScreenshotManager.SaveCallback callback ) {
			// A null or empty path stores the action, replacing any earlier pending one. If no
			// load is running, one starts. Otherwise the caller joins the running load and gets
			// onStarted at once, since the shared onStarted has already fired.
			if ( TextUtils.isEmpty( imagePath ) ) {
				pendingAction = action;

				if ( !loading ) {
					loadImage( request, callback );
				} else {
					synchronized ( lock ) {
						if ( callback != null ) {
							callback.onStarted();
						}
						listeners.add( callback );
					}
				}

			} else {
				action.run();
			}
		}

		public boolean isLoading() {
			return loading;
		}

		public void reset() {
			synchronized ( lock ) {
				// Setting cancelled under the lock makes any callback still arriving from the
				// current save return without touching state or listeners.
				cancelled = true;
				pendingAction = null;
				loading = false;
				imagePath = null;
				listeners.clear();
			}
		}
	}

	interface ShareCallback
	{
		/**
		 * success is true when a share starts and false when it ends, per the listener in
		 * initShareHelper.
		 */
		void onResult( boolean success, String id );
	}

}
