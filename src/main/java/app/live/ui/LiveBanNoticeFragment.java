/*
 * Shows a ban notice inside a single-fragment host activity. newIntent packs the three strings
 * mid, name and tills into the arguments under decoded keys. onCreateView inflates the layout and
 * keeps its root. onActivityCreated needs that root: it builds a contact message from the
 * arguments and attaches a clickable contact span and a colored span to the ban detail text.
 */
package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.R;
import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;
import com.bilibili.bililive.videoliveplayer.ui.live.LiveBanContactSpan;

public class LiveBanNoticeFragment extends BaseFragment implements Named {

    private static final String textKeyC = StringDecoder.decode(new byte[]{});
    private static final String textKeyD = StringDecoder.decode(new byte[]{});
    private static final String textKeyE = StringDecoder.decode(new byte[]{});
    /**
     * Fixed class name string that _getName returns.
     */
    private static final String className = "com.bilibili.bililive.videoliveplayer.ui.live.LiveBanFragment";

    public LiveBanNoticeFragment() {
    }

    /**
     * onActivityCreated reads the values back under the same decoded keys. A null value is
     * concatenated there as the text "null".
     */
    public static Intent newIntent(Context context, String mid, String name, String tills) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(new byte[]{}), mid);
        bundle.putString(StringDecoder.decode(new byte[]{}), name);
        bundle.putString(StringDecoder.decode(new byte[]{}), tills);
        return StubSingleFragmentActivity.createIntent(context, LiveBanNoticeFragment.class, bundle);
    }

    /**
     * Set in onCreateView and read in onActivityCreated.
     */
    View rootView;

    @Override
    public String _getName() {
        try {
            return className;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextView textview = (TextView) rootView.findViewById(R.id.textView);

        String string = getString(R.string.ban_detail);
        String suffix = StringDecoder.decode(new byte[]{});
        String linkText = getString(R.string.live_contact_argument) + suffix + " " + 1;
        String message;
        // getArguments is null when the fragment was created without newIntent's bundle. The
        // resulting NullPointerException is reported and the message falls back to empty text.
        try {
            Bundle bundle = getArguments();
            String mid = "mid:" + bundle.getString(StringDecoder.decode(new byte[]{}));
            String name = StringDecoder.decode(new byte[]{}) + bundle.getString(StringDecoder.decode(new byte[]{}));
            String tills = StringDecoder.decode(new byte[]{}) + bundle.getString(StringDecoder.decode(new byte[]{}));
            // Example: mid "42" gives a message that begins "mid:42", followed by a space, the
            // name after its decoded prefix, a space, and tills after its decoded prefix.
            message = mid + " " + name + " " + tills;
        } catch (NullPointerException e) {
            ErrorReporter.report(e);
            message = "";
        }

        SpannableString spannableString = new SpannableString(string);

        spannableString.setSpan(new LiveBanContactSpan(this, "", linkText, message), string.lastIndexOf("") + 1, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both spans cover the same range, so the clickable contact region is also drawn in ARGB
        // color 0xFFFB7299.
        spannableString.setSpan(new ForegroundColorSpan(0xFFFB7299), string.lastIndexOf("") + 1, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //  设置setText
        textview.setText(spannableString);
        // Without LinkMovementMethod the clickable span would render but ignore taps.
        textview.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout parameters from the container are applied to
        // the root.
        rootView = inflater.inflate(R.layout.bili_app_fragment_live_ban_over, null);
        return rootView;
    }


}
