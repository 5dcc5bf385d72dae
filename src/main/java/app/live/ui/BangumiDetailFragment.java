package app.live.ui;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The season detail page's fragment, as far as the tasks the page posts reach it: a tip shown over the
 * page once it is laid out (StartTask), and hidden at once (StopTask).
 */
public class BangumiDetailFragment extends BaseFragment {
    private PopupWindow tipPopup;
    private int tipRequest;

    /** Shows the tip over the page once its view is laid out. */
    public void requestTipAfterLayout() {
        final View view = getView();
        if (view == null) {
            return;
        }
        final int request = ++tipRequest;
        view.post(new Runnable() {
            @Override
            public void run() {
                if (request != tipRequest || getView() == null || tipPopup != null && tipPopup.isShowing()) {
                    return;
                }
                TextView tip = new TextView(view.getContext());
                tip.setText(R.string.bangumi_detail_tip);
                tipPopup = new PopupWindow(tip, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                tipPopup.showAsDropDown(view);
            }
        });
    }

    public void hidePopupNow() {
        tipRequest++;
        if (tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
        }
    }
}
