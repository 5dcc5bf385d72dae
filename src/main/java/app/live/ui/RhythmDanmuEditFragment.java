/*
 * Edits the text of one rhythm danmu entry whose id arrives in the fragment arguments.
 * createIntent packs the id and onCreateView reads it back under the same key. onCreate adds a
 * submit button to the host toolbar and gets the service. submit sends the id and text; on success
 * it returns the server's data to the calling activity with RESULT_OK (-1) and finishes it.
 */
package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRhythmData;
import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;
import com.bilibili.magicasakura.widgets.TintEditText;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class RhythmDanmuEditFragment extends BaseFragment implements OnClickListener, NamedPage {
    public static final String EXTRA_KEY;
    private static final String CLASS_NAME;

    static {
        CLASS_NAME = "com.bilibili.bililive.videoliveplayer.ui.live.center.LiveRhythmDanmuEditFragment";
        EXTRA_KEY = StringDecoder.decode(new byte[]{});
    }

    private String rhythmId;
    private LiveRoomApi liveService;
    private Toolbar toolbar;
    TintEditText editText;

    /**
     * The id goes into the arguments that onCreateView reads into rhythmId.
     */
    public static Intent createIntent(Context context, String id) {
        Bundle args = new Bundle();
        args.putString(StringDecoder.decode(new byte[]{}), id);
        return StubSingleFragmentActivity.createIntent(context, RhythmDanmuEditFragment.class, args);
    }

    /**
     * The host activity must be a BaseActivity2; the button is inflated unattached and then added
     * to the toolbar.
     */
    private void setupToolbar() {
        this.toolbar = ((BaseActivity2) getActivity()).getToolbar();

        Button button = (Button) LayoutInflater.from(getContext()).inflate(2131427758, this.toolbar, false);
        button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, RhythmDanmuEditFragment.class);
                RhythmDanmuEditFragment.this.submit();
            }
        });
        this.toolbar.addView(button);
    }

    private void submit() {
        // Empty text shows a toast and sends nothing; whitespace-only text still passes because
        // isEmpty checks only the length.
        if (TextUtils.isEmpty(this.editText.getText().toString())) {
            ToastUtils.showShortToast(getActivity(), 2131692422);
            return;
        }
        this.liveService.editRhythmDanmu(this.rhythmId, this.editText.getText().toString(), new ApiCallback4<BiliLiveRhythmData>() {
            @Override
            public void onDataSuccess(BiliLiveRhythmData data) {
                Intent result = new Intent();
                result.putExtra(StringDecoder.decode(new byte[]{}), data);
                RhythmDanmuEditFragment.this.getActivity().setResult(-1, result);
                RhythmDanmuEditFragment.this.getActivity().finish();
            }

            @Override
            public void onError(Throwable t) {
                // API errors show the server's message, and anything else shows a fixed message;
                // the screen stays open so the user can retry.
                if (t instanceof BiliApiException) {
                    ToastUtils.showShortToast(RhythmDanmuEditFragment.this.getActivity(), t.getMessage());
                } else {
                    ToastUtils.showShortToast(RhythmDanmuEditFragment.this.getActivity(), 2131692431);
                }
            }

            @Override
            public boolean isCancel() {
                return RhythmDanmuEditFragment.this.activityDie();
            }
        });
    }

    @Override
    public String _getName() {
        try {
            return CLASS_NAME;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Clears the field; the view click handler calls it for the clear button.
     */
    public void onClick() {
        this.editText.setText("");
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, RhythmDanmuEditFragment.class);
        // Only the clear button, wired in onCreateView, has this id.
        if (v.getId() == 2131296868) {
            onClick();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(getString(2131692427));
        setupToolbar();
        this.liveService = LiveRoomApi.getInstance();
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View root = inflater.inflate(2131427783, container, false);
        this.editText = (TintEditText) root.findViewById(R.id.edit_text);

        root.findViewById(2131296868).setOnClickListener(this);

        // Without arguments rhythmId stays null and submit sends null as the id.
        if (getArguments() != null) {
            this.rhythmId = getArguments().getString(StringDecoder.decode(new byte[]{}));
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus returns to the field on every resume.
        this.editText.requestFocus();
    }
}
