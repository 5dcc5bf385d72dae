/*
 * Shows a centered dialog listing the beats of a live room. newInstance stores four values in the
 * arguments, and onCreate reads them into fields. onViewCreated sizes the dialog from the screen,
 * fills the header views and calls loadBeats. The load callback stores the result in beats and
 * calls setupBeatList, which fills the adapter and attaches the close and action handlers. The
 * action button passes actionUrl, set earlier through setActionUrl, to the OnActionListener. Each
 * lifecycle override also reports the event to LifecycleDispatcher, ActivityInfo or
 * SessionTracker.
 */
package app.live.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveAllBeats;
import com.bilibili.bililive.videoliveplayer.ui.live.room.storm.LiveBeatsAdapter;
import com.bilibili.lib.image.ScalableImageView;
import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import tv.danmaku.bili.widget.LoadingImageView;

@Instrumented
public class LiveBeatsDialogFragment extends DialogFragment implements LiveBeatsAdapter.Callback, NamedPage {

	public static final String DECODED_FIRST = StringDecoder.decode(new byte[]{});

	private static final String DECODED_SECOND = StringDecoder.decode(new byte[]{});

	private static final String DECODED_THIRD = StringDecoder.decode(new byte[]{});
	private static final String DECODED_FOURTH = StringDecoder.decode(new byte[]{});

	private static final String DECODED_FIFTH = StringDecoder.decode(new byte[]{});

	ScalableImageView coverImage;

	TextView titleView;

	TextView subtitleView;

	RecyclerView beatsList;

	LiveBeatsAdapter beatsAdapter;

	TextView closeButton;

	TextView actionButton;

	LoadingImageView loadingView;

	View emptyView;

	/**
	 * Computed in onViewCreated from the display size and applied to the window in onResume, which
	 * runs after the view is created.
	 */
	private int dialogWidth;
	private int dialogHeight;

	/**
	 * Filled from the arguments in onCreate; onViewCreated passes it to the image loader as the
	 * cover URI, not to titleView.
	 */
	private String title;

	/**
	 * Shown in titleView, not in subtitleView.
	 */
	private String subtitle;

	/**
	 * Shown as text in the view with id count; stays 0 when the arguments lack it.
	 */
	private int count;

	/**
	 * Selects the narrower, taller size ratios in onViewCreated.
	 */
	private boolean compactLayout;

	/**
	 * Only set through setActionUrl; while it is null or empty, the action button shows a toast
	 * instead of closing the dialog.
	 */
	private String actionUrl;

	/**
	 * Null until a load succeeds; once it is set, loadBeats sends no further request.
	 */
	private BiliLiveAllBeats beats;

	/**
	 * Assigned in onCreate, before onViewCreated calls loadBeats.
	 */
	private LiveRoomApi beatsRepository;

	/**
	 * May stay null; the action click then only dismisses the dialog.
	 */
	private OnActionListener actionListener;

	/**
	 * Called with the action URL after the dialog has been asked to dismiss.
	 */
	public interface OnActionListener {
		void onActionClicked(String url);
	}

	private static final String CLASS_NAME = "com.bilibili.bililive.videoliveplayer.ui.live.room.storm.LiveBeatsDialogFragment";
	@Override
	public String _getName() {
		try {
			return CLASS_NAME;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Packs portrait, title, count and compact into the arguments Bundle, which onCreate reads
	 * back into fields; the fragment keeps these values across recreation only through that
	 * Bundle.
	 */
	public static LiveBeatsDialogFragment newInstance(String portrait, String title, int count, boolean compact) {
		LiveBeatsDialogFragment fragment = new LiveBeatsDialogFragment();
		Bundle args = new Bundle();
		args.putString(StringDecoder.decode(new byte[]{}), portrait);
		args.putString(StringDecoder.decode(new byte[]{}), title);
		args.putInt(StringDecoder.decode(new byte[]{}), count);
		args.putBoolean(StringDecoder.decode(new byte[]{}), compact);
		fragment.setArguments(args);
		return fragment;
	}
	/**
	 * Set through _kamigakusi_setTrace and bound in onCreate and onCreateView; it may still be
	 * null there.
	 */
	public TraceContext traceHandle;

	@Override
	public void _kamigakusi_setTrace(TraceContext l) {
		try {
			traceHandle = l;
		} catch (Exception e) {
			}
	}

	public void setOnActionListener(OnActionListener l) {
		this.actionListener = l;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	/**
	 * Only the load callback calls this, so the adapter, the action text and both click listeners
	 * exist only after beats is non-null.
	 */
	private void setupBeatList() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		beatsList.setLayoutManager(linearLayoutManager);
		beatsAdapter = new LiveBeatsAdapter(getContext());
		beatsAdapter.setCallback(this);
		beatsList.setAdapter(beatsAdapter);
		beatsAdapter.setBeats(beats);

		// Each link is checked because the config or its action text may be missing; the button
		// then keeps the text from its layout.
		if (beats != null && beats.mBeatsConfig != null && !TextUtils.isEmpty(beats.mBeatsConfig.mAction)) {
			actionButton.setText(beats.mBeatsConfig.mAction);
		}

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ClickTracker.onClick(view);
				CrashTrail.getInstance().onClickEventEnter(view, LiveBeatsDialogFragment.class);
				// dismissAllowingStateLoss lets the dialog close even after the host has saved its
				// state, where a plain dismiss would throw.
				dismissAllowingStateLoss();
			}

		});

		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ClickTracker.onClick(view);
				CrashTrail.getInstance().onClickEventEnter(view, LiveBeatsDialogFragment.class);
				// A null or empty URL keeps the dialog open and only shows a toast.
				if (TextUtils.isEmpty(actionUrl)) {
					ToastUtils.show(getContext(), R.string.live_toast_creator_closed);
					return;
				}
				// The dismiss is requested before the listener runs, and the listener is optional.
				dismissAllowingStateLoss();
				if (actionListener != null) {
					actionListener.onActionClicked(actionUrl);
				}
			}
		});
	}

	/**
	 * Sends no request when beats is already held; otherwise it shows the spinner and fetches all
	 * beats through the repository.
	 */
	private void loadBeats() {
		if (beats != null) {
			return;
		}
		loadingView.showLoading();
		beatsRepository.getAppRoomAllBeats(new ApiCallback4<BiliLiveAllBeats>() {

			public void onSuccess(BiliLiveAllBeats allBeats) {
				loadingView.hideLoading();
				// A null result hides the spinner but leaves the list unbuilt and the buttons
				// without handlers.
				if (allBeats != null) {
					beats = allBeats;
					setupBeatList();
				}
			}

			@Override
			public void onError(Throwable throwable) {
				// The error state replaces the spinner; no retry starts here.
				loadingView.showError();
			}

			@Override
			public boolean isCancelled() {
				// Reports the request as cancelled once the fragment is detached, has no activity,
				// or its activity is finishing; the null check comes first, so isFinishing is
				// never called on null.
				return isDetached() || getActivity() == null || getActivity().isFinishing();
			}

			@Override
			public void onResponse(BiliLiveAllBeats response) {
				// Delegates so both entry points share the same null check and list setup.
				onSuccess(response);
			}
		});
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		LifecycleDispatcher.getInstance().dispatchUserVisibleHint(this, isVisibleToUser);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LifecycleDispatcher.getInstance().dispatchDetach(this);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		LifecycleDispatcher.getInstance().dispatchAttach(this, context);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LifecycleDispatcher.getInstance().dispatchHiddenChanged(this, hidden);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The dialog size comes from screen metrics taken in onViewCreated, so a configuration
		// change such as rotation closes the dialog instead of resizing it.
		dismissAllowingStateLoss();
	}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
		TraceHelper.beginTrace("LiveBeatsDialogFragment");
		try {
			TraceHelper.bind(traceHandle, "", null);
		} catch (NoSuchFieldError e) {
			// retry binding once without a trace context
			while (true) {
				try {
					TraceHelper.bind(null, "", null);
					break;
				} catch (NoSuchFieldError retryError) {
					break;
				}
			}
		}
		ActivityInfo.startTraceActivity(getClass().getName());
		super.onCreate(savedInstanceState);
		// Arguments may be absent; the fields then keep their defaults: null strings, 0 and false.
		Bundle args = getArguments();
		if (args != null) {
			title = args.getString(StringDecoder.decode(new byte[]{}));
			subtitle = args.getString(StringDecoder.decode(new byte[]{}));
			count = args.getInt(StringDecoder.decode(new byte[]{}), 0);
			compactLayout = args.getBoolean(StringDecoder.decode(new byte[]{}), false);
		}
		beatsRepository = LiveRoomApi.getInstance();
		ActivityInfo.endTraceActivity(getClass().getName());
		TraceHelper.endTrace();
	}

	@Nullable
	@Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		try {
			TraceHelper.bind(traceHandle, "", null);
		} catch (NoSuchFieldError e) {
			// retry binding once without a trace context
			while (true) {
				try {
					TraceHelper.bind(null, "", null);
					break;
				} catch (NoSuchFieldError retryError) {
					break;
				}
			}
		}
		ActivityInfo.startTraceFragment(getClass().getName());
		// The title bar is removed here because a window feature must be requested before the
		// dialog's content view is set.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(true);
		View view = inflater.inflate(R.layout.bili_app_dialog_live_beats, container, false);
		ActivityInfo.endTraceFragment(getClass().getName());
		TraceHelper.endTrace();
		return view;
	}

	@Override
	public void onPause() {
        LifecycleDispatcher.getInstance().dispatchPause(this);
		ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
    }

    @Override
	public void onResume() {
        LifecycleDispatcher.getInstance().dispatchResume(this);
        ActivityInfo.resumeActivity(getClass().getName(),getClass().getName());
		super.onResume();
	    // Applied on every resume so that the window uses the computed size instead of the layout
	    // size from the dialog theme.
	    final Window window = getDialog().getWindow();
		window.setLayout(dialogWidth, dialogHeight);
		window.setGravity(Gravity.CENTER);
		ActivityInfo.endResumeTrace(getClass().getName());
	}

 @Override
	 public void onStart() {
	 SessionTracker.getInstance().startSession();
	 ActivityInfo.onStartTrace(getClass().getSimpleName());
	 super.onStart();
	 ActivityInfo.endStartTrace(getClass().getSimpleName());
 }

 @Override
	 public void onStop() {
	 SessionTracker.getInstance().stopSession();
	 super.onStop();
	 ActivityInfo.stopActivity();
 }

 @Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LifecycleDispatcher.getInstance().dispatchViewCreated(this, view, savedInstanceState);
	    super.onViewCreated(view, savedInstanceState);
		// A transparent window background lets the inflated layout draw its own shape instead of
		// the theme's dialog frame.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;

        // Integer math multiplies before dividing. On a 1080x1920 screen, compact gives height
        // 1920*7/9 = 1493 and width 1080*3/5 = 648, while the default gives height 1920*25/32 =
        // 1500 and width 1080*7/9 = 840.
        if (compactLayout) {
            dialogHeight = screenHeight * 7 / 9;
            dialogWidth = screenWidth * 3 / 5;
        } else {
            dialogHeight = screenHeight * 25 / 32;
            dialogWidth = screenWidth * 7 / 9;
        }

		coverImage = view.findViewById(R.id.cover);

		titleView = view.findViewById(R.id.title);

		subtitleView = view.findViewById(R.id.count);

		beatsList = view.findViewById(R.id.list);

		loadingView = view.findViewById(R.id.loading);

		emptyView = view.findViewById(R.id.empty);

		if (ThemeHelper.isDarkMode()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}

		ImageLoader2.getInstance().displayUri(title, coverImage);

		titleView.setText(subtitle);

		subtitleView.setText(String.valueOf(count));

		// Close and action are looked up here, but they get their listeners only in setupBeatList.
		closeButton = view.findViewById(R.id.close);

		actionButton = view.findViewById(R.id.action);

		// Runs last, after every view that the load callback touches has been looked up.
		loadBeats();
	}
}
