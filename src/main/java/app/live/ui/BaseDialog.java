/*
 * Fills and sizes an AlertDialog. At onCreate it sets the view from createView, at onStart it
 * widens the window to widthRatio of the screen width, and cancel runs the onCancel hook
 * afterwards. The nested builder collects a title, a message, a view, buttons, cancelability and
 * listeners, and create applies them to a new BaseDialog.
 */
package app.live.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The program's dialog base: an AlertDialog that a subclass fills either through AlertDialog's own
 * setters or by returning its content from {@link #createView()}, optionally sized to a share of the
 * screen width. Its builders make one from a title, a message and buttons.
 */
public class BaseDialog<T extends BaseDialog<T>> extends AlertDialog {

    /**
     * A share of the screen width; the default 0, or any value not above 0, leaves the window's
     * width as it is.
     */
    private float widthRatio;

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    /** The dialog's content, or null when the subclass sets it itself. */
    public View createView() {
        return null;
    }

    /** Called after the dialog is cancelled. */
    public void onCancel() {
    }

    @SuppressWarnings("unchecked")
    public T setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
        // Returns this as T, so a subclass's call chain keeps its own type.
        return (T) this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = createView();
        // super.onCreate lays out the content from what has been set so far, so the view is set
        // before it runs.
        if (view != null) {
            setView(view);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        // Sized after super.onStart, when the window holds its attributes. For example, widthRatio
        // 0.8 on a screen 1080 pixels wide gives 864 pixels; the cast drops any fraction.
        if (widthRatio > 0 && window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthRatio);
            window.setAttributes(params);
        }
    }

    @Override
    public void cancel() {
        // The hook runs after super.cancel, and only when cancel is called on this object.
        super.cancel();
        onCancel();
    }

    /** Builds a BaseDialog from a title, a message, buttons and an optional view. */
    public static class AlertDialogBuilder {
        private final Context context;
        private final int theme;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Defaults to true, so a built dialog can be cancelled unless setCancelable(false) is
         * called.
         */
        private boolean cancelable = true;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;

        public AlertDialogBuilder(Context context) {
            // Theme 0 leaves the choice of theme to AlertDialog's default.
            this(context, 0);
        }

        public AlertDialogBuilder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        public AlertDialogBuilder setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        public AlertDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public AlertDialogBuilder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public AlertDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public AlertDialogBuilder setView(int layoutResId) {
            // Inflated with no parent, so the layout's root layout parameters are not resolved
            // against a container.
            return setView(LayoutInflater.from(context).inflate(layoutResId, null));
        }

        public AlertDialogBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public BaseDialog create() {
            BaseDialog dialog = new BaseDialog(context, theme);
            // Title, message, view and buttons are applied only when set, so unset ones keep the
            // dialog's defaults. A button whose text is null is left out even if it has a
            // listener. Cancelability and both listeners are always applied, nulls included.
            if (title != null) dialog.setTitle(title);
            if (message != null) dialog.setMessage(message);
            if (view != null) dialog.setView(view);
            if (positiveText != null) dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            if (negativeText != null) dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(cancelListener);
            dialog.setOnDismissListener(dismissListener);
            return dialog;
        }

        public BaseDialog show() {
            // Each call builds a new dialog and shows it at once.
            BaseDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    /** The same builder under its other name. */
    public static class Builder extends AlertDialogBuilder {
        /**
         * Only the context constructor is offered, so dialogs built through this name use theme 0.
         */
        public Builder(Context context) {
            super(context);
        }
    }
}
