/*
 * Builds the app's shared dialogs: a delete confirmation, a bottom-sheet option menu, a
 * per-account agreement prompt, a progress dialog and an overlay-window switch. Each dialog
 * reports its result through OnSelectListener.onSelected, passing a position: 0 for a confirm or
 * agree, or the chosen menu row. The agreement flow reads its text from an asset through
 * readStream and keeps the answer in a PreferenceStore keyed by the signed-in account's mid,
 * through hasAgreed and saveAgreed. Clicks are passed to ClickTracker, and most also to
 * CrashTrail, before any other work.
 */
package app.live.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class DialogHelper {
    private static final String agreementFileName = StringDecoder.decode(new byte[]{});

    /**
     * Sizes one buffer from available() and makes a single read, then closes the stream. The bytes
     * are decoded with the charset name from StringDecoder. An IOException here is rethrown as a
     * RuntimeException, so a caller that only catches IOException will not catch a read failure.
     */
    public static String readStream(InputStream is) {
        try {
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            return new String(buffer, StringDecoder.decode(new byte[]{}));
        } catch (IOException e22) {
            throw new RuntimeException(e22);
        }
    }

    /**
     * The negative button has no listener and only closes the dialog. Only the positive button
     * calls back, always with position 0.
     */
    public static void showConfirmDialog(final Context context, final OnSelectListener listener) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setTitle(context.getString(R.string.following_full_delete_confirm));
        builder.setNegativeButton(context.getString(R.string.LIVE_BTN_CANCEL), null);
        builder.setPositiveButton(
                context.getString(R.string.following_full_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickTracker.onClick(dialog, which);
                        if (listener != null) {
                            listener.onSelected(0);
                        }
                    }
                });
        builder.show();
    }

    /**
     * The adapter, the inflater and the layout manager use the application context, while the
     * dialog itself uses the caller's context. A row tap reports its adapter position and then
     * dismisses the sheet. With a null listener a row tap does nothing, and only the cancel view
     * closes the sheet.
     */
    public static void showOptionsSheet(Context context, List<ValuePair<Integer, String>> menuItems, final OnSelectListener listener) {
        final MoreMenuAdapter adapter = new MoreMenuAdapter(AppContext.getInstance(), menuItems);
        View contentView = LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.dialog_more_menu_sheet, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(AppContext.getInstance()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ItemDividerDecoration(AppContext.getInstance()));

        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(contentView);
        // The content view gets a parent only after setContentView, so the behavior lookup has to
        // come after that call.
        final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) contentView.getParent());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 4 is BottomSheetBehavior.STATE_COLLAPSED, so each dismiss puts the sheet back in
                // its collapsed state.
                behavior.setState(4);
            }
        });

        ((TextView) contentView.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                CrashTrail.getInstance().onClickEventEnter(view, DialogHelper.class);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        adapter.setOnMenuItemSelectedListener(new OnMenuItemSelectedListener() {
            @Override
            public void onMenuItemSelected(int position) {
                if (listener != null) {
                    listener.onSelected(position);
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * When the current account has already agreed, the listener is called at once with 0 and no
     * dialog appears. Otherwise the dialog is shown first, and its window content and size are
     * then set by hand, replacing what the builder produced.
     */
    public static void showAgreementDialog(final Context context, final OnSelectListener listener) {
        if (hasAgreed(context)) {
            listener.onSelected(0);
            return ;
        }

        final BaseDialog dialog = new AlertDialogBuilder(context, 2131755661).create();
        dialog.show();

        View content = LayoutInflater.from(context).inflate(R.layout.dialog_agreement, null);
        TextView message = (TextView) content.findViewById(R.id.message);

        try {
            // The open call is inside the try, so a missing asset is reported and the message
            // stays empty while the dialog still appears.
            message.setText(readStream(context.getAssets().open(StringDecoder.decode(new byte[]{}))));
        } catch (IOException ex) {
            ErrorReporter.report(ex);
        }

        content.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, DialogHelper.class);

                // The agreement is saved only when a listener exists. Disagree saves nothing, so
                // the next call shows the dialog again.
                if (listener != null) {
                    listener.onSelected(0);
                    saveAgreed(context);
                }
                dialog.dismiss();
            }
        });
        content.findViewById(R.id.disagree).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                ClickTracker.onClick(view);
                CrashTrail.getInstance().onClickEventEnter(view, DialogHelper.class);

                dialog.dismiss();
            }
        });

        // Example: with a 1920 px screen, a 72 px status bar and dp_125 at 375 px, the scrolling
        // content is 1473 px tall. The window itself is the screen width less dp_50 and the screen
        // height less the status bar.
        content.findViewById(R.id.content_layout).getLayoutParams().height =
                DisplayUtils.getScreenHeight(context) -
                        StatusBarUtils.getStatusBarHeight(context) -
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_125);
        dialog.getWindow().setContentView(content);
        dialog.getWindow().setLayout(
                DisplayUtils.getScreenWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.dp_50),
                DisplayUtils.getScreenHeight(context) - StatusBarUtils.getStatusBarHeight(context));
    }

    private static boolean hasAgreed(Context context) {
        // The key is the account mid as a string, so each account on the device has its own
        // answer, and an account with no entry reads as not agreed.
        PreferenceStore store = new PreferenceStore(context, StringDecoder.decode(new byte[]{}));
        return store.getBoolean(String.valueOf(AccountManager.getInstance(context).getMid()), false);
    }

    private static void saveAgreed(Context context) {
        PreferenceStore store = new PreferenceStore(context, StringDecoder.decode(new byte[]{}));
        String key = String.valueOf(AccountManager.getInstance(context).getMid());
        // Writes only when the flag is not yet true, which avoids a write when it is already set.
        if (!store.getBoolean(key, false)) {
            store.putBoolean2(key, true);
        }
    }

    public interface OnSelectListener {
        void onSelected(int position);
    }

    /**
     * Returns an unconfigured dialog that is not yet shown. The caller sets the message and calls
     * show.
     */
    public static ProgressDialog createProgress(Context context) {
        return new ProgressDialog(context);
    }

    /** Lets the dialog show over other apps (overlay true), as it must while the screen is streamed from a service. */
    public static void setFlag(Dialog dialog, boolean overlay) {
        // Does nothing when overlay is false or the dialog has no window yet.
        if (overlay && dialog.getWindow() != null) {
            dialog.getWindow().setType(FloatWindow.overlayType());
        }
    }
}
