/*
 * Shows a page whose message ends in an underlined, tappable phrase that opens the live home and
 * finishes the host activity. onCreate sets the activity title from an intent extra, or from a
 * fixed string when there is no intent. createContentView builds the message text and attaches the
 * click handling.
 */
package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;

public class FakeRoomFragment extends LoadingStateFragment implements NamedPage {
    public static final String titleExtraKey = StringDecoder.decode(new byte[] {});
    private static final String fragmentClassName = "com.bilibili.bililive.videoliveplayer.ui.live.center.LiveFakeRoomFragment";
    private TextView messageView;

    /**
     * Builds an intent that hosts this fragment in StubSingleFragmentActivity with no arguments.
     */
    public static Intent newIntent(Context context) {
        return StubSingleFragmentActivity.createIntent(context, FakeRoomFragment.class, null);
    }

    /**
     * Reports a fixed class-name string as the page name, not this class's own name.
     */
    @Override
    public String _getName() {
        return fragmentClassName;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.bili_app_fragment_live_fake_room, null);
        messageView = (TextView) root.findViewById(R.id.msg);
        String prefix = getString(R.string.live_not_open_with_reason);
        SpannableStringBuilder sb = new SpannableStringBuilder(prefix);
        sb.append(getString(R.string.live_click_to_close));
        final UnderlineSpan us = new UnderlineSpan();
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override public void onClick(View widget) {
                LiveNavigation.openHome(getContext());
                getActivity().finish();
            }
        };
        // Both spans run from the end of the prefix to the end of the text, so only the appended
        // phrase is underlined and clickable; a 10-character prefix plus an 8-character phrase
        // gives the range 10 to 18.
        sb.setSpan(us, prefix.length(), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(clickSpan, prefix.length(), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageView.setText(sb);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // The extra key is decoded the same way as titleExtraKey; a missing extra yields a
            // null title.
            String title = intent.getStringExtra(StringDecoder.decode(new byte[] {}));
            getActivity().setTitle(title);
        } else {
            getActivity().setTitle(getString(R.string.live_not_open));
        }
    }
}
