/*
 * A confirmation dialog for caching a season. onCreate inflates the layout and routes the check
 * box, close, cancel and confirm views to onClick, then bindData fills in the title, the update
 * line and the follow prompt. The check box toggles `checked`. Confirm dismisses the dialog and
 * then passes `checked` to the ConfirmListener if one was set; close and cancel only dismiss. A
 * null season gets a toast and an immediate dismiss, and no views are bound.
 */
package app.live.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.bilibili.bangumi.api.uniform.BangumiUniformSeason;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class SeasonDownloadDialog extends BaseDialog implements View.OnClickListener {
    private BangumiUniformSeason season;
    private TextView titleView;
    private TextView infoView;
    private TextView checkBox;

    /**
     * bindData sets this to true. When the season is already followed, the check box is hidden, so
     * confirming reports true.
     */
    private boolean checked;

    /**
     * Optional; when it is null, confirm only dismisses the dialog.
     */
    private ConfirmListener listener;

    public SeasonDownloadDialog(Context context, BangumiUniformSeason season) {
        super(context);
        this.season = season;
    }

    private void bindData() {
        titleView.setText(season.title);

        String pubTime = BangumiSeasonUtils.getPubTimeShow(season);
        String updatedTo = getContext().getResources().getString(R.string.updated_to);
        String countShow = getContext().getResources().getString(R.string.season_cache_unit);
        // The info line joins the update prefix, the pub time and the unit. Only the pub time is
        // coloured by the span below.
        SpannableStringBuilder ssb = new SpannableStringBuilder(updatedTo + pubTime + countShow);
        ForegroundColorSpan span = new ForegroundColorSpan(ColorUtils3.getColor(getContext(), R.color.color_theme));
        // The span covers exactly the pub time. With a 3-char prefix and a 2-char pub time, chars
        // 3 to 5 get the theme colour. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
        // uncoloured.
        ssb.setSpan(span, updatedTo.length(), updatedTo.length() + pubTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoView.setText(ssb);

        checked = true;
        checkBox.setVisibility(BangumiSeasonUtils.isFollowed(season) ? View.GONE : View.VISIBLE);
        // The prompt text depends on whether the season is a supported one; the icon always starts
        // checked to match `checked`.
        checkBox.setText(getContext().getString(BangumiSeasonUtils.isSupportedSeason(season) ? R.string.season_cache_follow_simulpub_prompt : R.string.season_cache_follow_prompt));
        checkBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checked, 0, 0, 0);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        listener = confirmListener;
    }

    @Override
    public void onClick(View v) {

        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, SeasonDownloadDialog.class);
        int viewId = v.getId();
        if (viewId == R.id.check_box) {
            checked = !checked;
            checkBox.setCompoundDrawablesWithIntrinsicBounds(checked ? R.drawable.ic_checked : R.drawable.ic_unchecked, 0, 0, 0);
        } else if (viewId == R.id.dialog_cancel || viewId == R.id.dialog_close) {
            dismiss();
        } else if (viewId == R.id.dialog_confirm) {
            // The dialog is dismissed before the listener runs, so the listener sees a closed
            // dialog.
            dismiss();

            if (listener != null) {
                listener.onConfirm(checked);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The early return keeps bindData from running, since it reads fields of the season.
        if (season == null) {
            ToastUtils.show(getContext(), StringDecoder.decode(new byte[]{}));
            dismiss();
            return;
        }

        View root = View.inflate(getContext(), R.layout.dialog_manual_download, null);
        setContentView(root);

        titleView = (TextView) BangumiUtils.findChildView(root, R.id.title);
        infoView = (TextView) BangumiUtils.findChildView(root, R.id.update_to);

        checkBox = (TextView) BangumiUtils.findChildView(root, R.id.check_box);
        checkBox.setOnClickListener(this);

        BangumiUtils.findChildView(root, R.id.dialog_close).setOnClickListener(this);
        BangumiUtils.findChildView(root, R.id.dialog_cancel).setOnClickListener(this);
        BangumiUtils.findChildView(root, R.id.dialog_confirm).setOnClickListener(this);

        bindData();
    }

    public interface ConfirmListener {
        void onConfirm(boolean checked);
    }
}
