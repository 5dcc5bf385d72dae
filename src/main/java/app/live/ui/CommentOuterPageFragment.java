/*
 * Comment page for a room that hosts a CommentListFragment child and an outer bar whose taps open
 * an InputDialog. Typing is handled by a shared CommentInputFragment2 looked up in the parent
 * fragment manager. onCreate reads the arguments and configures that input fragment, onCreateView
 * builds the bar and dialog, and onActivityCreated reuses or adds the list child. Added comments
 * close the dialog and go into the list. Forbid and blacklist events disable the bar with a hint.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.app.live.core.api.BiliComment;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class CommentOuterPageFragment extends BaseFragment implements View.OnClickListener, InputDialog.DismissListener, CommentInputFragment2.OnCommentAddedListener, DialogHelper2.TabListener, NamedPage {
  private static final String CLASS_NAME = "com.bilibili.app.live.comment.CommentOuterPageFragment";

  public static final String ARG_KEY_ID = StringDecoder.decode(new byte[]{});
  public static final String ARG_KEY_TYPE = StringDecoder.decode(new byte[]{});
  public static final String ARG_KEY_MODE = StringDecoder.decode(new byte[]{});

  /**
   * Bar that opens the input dialog; disableWithHint uses its enabled state as a once-only flag.
   */
  protected ViewGroup outerContainer;
  protected CommentListFragment commentPage;
  protected long roomId;
  protected int mode;
  protected int sourceType;

  protected PageListener listener;
  /**
   * Kept so a setOuterVisible call made before the view exists is applied when onCreateView runs.
   */
  private boolean visible = true;

  /**
   * Looked up in onCreate; it must already be in the fragment manager under its tag, or the calls
   * that follow the lookup fail.
   */
  CommentInputFragment2 inputFragment;

  InputDialog commentPanel;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.app_live_fragment_comment_host, container, false);

    outerContainer = (ViewGroup) root.findViewById(R.id.container_root);
    outerContainer.setOnClickListener(this);
    outerContainer.setVisibility(visible? View.VISIBLE : View.GONE);
    // Listeners go on direct children and on grandchildren one level down; deeper views are not
    // covered.
    for (int i = 0; i < outerContainer.getChildCount(); i++) {
      View v = outerContainer.getChildAt(i);
      if (v instanceof ViewGroup) {
        for (int j = 0; j < ((ViewGroup) v).getChildCount(); j++) {
          final View subChild = ((ViewGroup) v).getChildAt(j);
          if (subChild != null) subChild.setOnClickListener(this);
        }
      } else {
        v.setOnClickListener(this);
      }
    }

    // Called directly to copy the saved draft into the hint view; this relies on onCreate having
    // already set inputFragment.
    onDismissEnd();

    // The dialog is built with outerContainer and reports its dismiss start and end back to this
    // fragment.
    commentPanel = new InputDialog(getActivity(), outerContainer);
    commentPanel.setDismissListener(this);
    return root;
  }

  @Override
  public Fragment asFragment() {
    return this;
  }

  /**
   * Needs onActivityCreated to have run, since commentPage is assigned there.
   */
  public void setCommentPosition(int position) {
    commentPage.reloadFrom(position, 1);
    commentPage.refreshAdapter(true);
  }

  public void setPageListener(PageListener listener) {
    this.listener = listener;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // After a restore the child manager may already hold the list, so it is found by tag instead
    // of adding a second copy.
    if (savedInstanceState != null) {
      if (getChildFragmentManager().getFragments().size() > 0)
        commentPage = (CommentListFragment) getChildFragmentManager().findFragmentByTag(StringDecoder.decode(new byte[]{}));
    }

    if (commentPage == null) {
      commentPage = CommentListFragment.newInstance(roomId, mode, false);
      getChildFragmentManager()
              .beginTransaction()
              .add(R.id.comment_container, commentPage, StringDecoder.decode(new byte[]{}))
              .commit();
    }

    // Assigned on every pass, so a listener given through setPageListener before this point
    // reaches the list.
    commentPage.setCountListener(listener);
  }

  /**
   * Any tap in the bar requires login first; a logged-out user goes to LoginNavigator with 256 and
   * the dialog does not open.
   */
  @Override
  public void onClick(View v) {
    ClickTracker.onClick(v);
    CrashTrail.getInstance().onClickEventEnter(v, CommentOuterPageFragment.class);
    AccountManager manager = AccountManager.get(getActivity());
    if (!manager.isLoggedIn()) {
      LoginNavigator.toLogin(getActivity(), 256);
      return;
    }
    // Only a tap on the hint view itself sets keyboardPending before the panel is shown.
    if (v.getId() == R.id.disabled_hint) {
      commentPanel.keyboardPending = true;
    }
    commentPanel.show();
    // The input fragment is attached to the panel's input bar after every show.
    inputFragment.attachInputView(commentPanel.inputBar);

    AnalyticsReporter.report(StringDecoder.decode(new byte[]{}));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    roomId = getArguments().getLong("");
    sourceType = getArguments().getInt(ARG_KEY_TYPE);
    mode = getArguments().getInt(ARG_KEY_MODE);

    inputFragment = (CommentInputFragment2) getFragmentManager().findFragmentByTag(CommentInputFragment2.getTagName());
    inputFragment.setTargetIds(roomId, -1L);
    inputFragment.setSourceType(sourceType);
    inputFragment.addListener(this);
  }

  /**
   * The panel is dismissed only while an activity is attached and it is showing; the insert into
   * the list runs either way when the list exists.
   */
  @Override
  public void onCommentAdded(BiliComment comment, long oid) {
    if (getActivity() != null && commentPanel != null) {
      if (commentPanel.isShowing()) commentPanel.dismiss();
    }
    if (commentPage != null) {
      commentPage.insertComment(comment, oid);
    }
  }

  public static CommentOuterPageFragment newInstance(long roomId, int type, int mode) {
    CommentOuterPageFragment fragment = new CommentOuterPageFragment();
    Bundle args = new Bundle();
    args.putLong("", roomId);
    args.putInt(ARG_KEY_TYPE, type);
    args.putInt(ARG_KEY_MODE, mode);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Stored even before the view exists; GONE removes the bar's space from the layout.
   */
  public void setOuterVisible(boolean visible) {
    this.visible = visible;
    if (outerContainer != null) outerContainer.setVisibility(this.visible? View.VISIBLE : View.GONE);
  }

  /**
   * Saving the draft at dismiss start lets onDismissEnd show the unfinished text in the bar's hint
   * view.
   */
  @Override
  public void onDismissStart() {
    if (inputFragment != null) inputFragment.saveDraft();
  }

  @Override
  public void onDismissEnd() {
    TextView editText = (TextView) outerContainer.findViewById(R.id.disabled_hint);
    editText.setText(inputFragment.getDraftText());
  }

  /**
   * Stops the list's refresh and loading indicators before disabling the bar.
   */
  @EventSubscriber
  public void onEventCommentForbid(BaseCommentListFragment.CommentForbidEvent marker) {
    if (commentPage != null) {
      commentPage.refreshAdapter(true);
      commentPage.hideStatus();
      commentPage.stopRefreshing();
      commentPage.hideLoading();
    }
    disableWithHint(R.string.live_comment_comment_disabled);
  }

  @EventSubscriber
  public void onEventBlockedWithBlacklist(BaseCommentListFragment.BlockedWithBlacklistEvent marker) {
    disableWithHint(R.string.live_no_access_by_blacklist);
  }

  /**
   * Returns at once when the bar is already disabled, so after a forbid event a later blacklist
   * event keeps the first hint. Walks the same two levels as onCreateView, disabling every child
   * and grandchild; the disabled_hint text view also has its text cleared and its hint set to r.
   */
  private void disableWithHint(@StringRes int r) {
    if (outerContainer == null || !outerContainer.isEnabled()) return;
    outerContainer.setEnabled(false);
    for (int i = 0; i < outerContainer.getChildCount(); i++) {
      View v = outerContainer.getChildAt(i);
      if (v instanceof ViewGroup) {
        for (int j = 0; j < ((ViewGroup) v).getChildCount(); j++) {
          final View subChild = ((ViewGroup) v).getChildAt(j);
          if (subChild != null) {
            if (subChild instanceof TextView) {
              if (subChild.getId() == R.id.disabled_hint) {
                ((TextView) subChild).setText("");
                ((TextView) subChild).setHint(r);
              }
            }
            subChild.setEnabled(false);
          }
        }
      } else if (v != null) {
        v.setEnabled(false);
      }
    }
  }

  @Override
  public String _getName() {
    return CLASS_NAME;
  }

  /**
   * Receives count changes from the list through setCountListener.
   */
  public interface PageListener {
    void onCountChanged(int count);
  }
}
