/*
 * A report dialog that shows a captured image, lets the user pick one of five reasons, and uploads
 * the image, room id and reason. In onCreate the pageType argument picks where the image comes
 * from: 273 asks the host activity through BitmapSource, possibly with a later callback, and 546
 * decodes a file path from the arguments. The choice among the four preset radios or the custom
 * text is tracked in sourceType, which is kept across recreation through the saved state. The
 * positive button checks the input, starts submitFeedback on a new thread, sends analytics and
 * dismisses. Clearing keepBitmap hands the bitmap to that thread, so onDestroyView no longer
 * recycles it.
 */
package app.live.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;

import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveRoomActivity;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;

@Instrumented
public class PhotoFeedbackFragment extends ClipBaseAlertDialogFragment implements View.OnClickListener {

    public static final String TAG = StringDecoder.decode(new byte[]{});

    public ImageView imagePreview;
    public EditText inputEditText;
    public TextView countText;
    public ViewGroup optionContainer;

    /**
     * Read from the arguments. Only 273 and 546 load an image and size the dialog; any other value
     * leaves bitmap null and the layout unchanged.
     */
    private int pageType;
    /**
     * Recycled in exactly one place: at the end of submitFeedback after submission, or in
     * onDestroyView otherwise.
     */
    private Bitmap bitmap;
    /**
     * Comes from the arguments for pageType 546, or is filled in by submitFeedback after it writes
     * the bitmap to the cache.
     */
    private String imagePath;
    private Unbinder unbinder;
    private RadioButton selectedRadio;
    private int selectedId;
    /**
     * 0 means nothing is chosen yet, 1 to 4 are the preset options (map, shopping, barrage,
     * others) and 5 is custom text. onClick sets it from the clicked view's id.
     */
    private int sourceType;
    private boolean wideLayout = false;
    /**
     * True until the positive button starts an upload. It tells onDestroyView whether this
     * fragment still owns the bitmap.
     */
    private boolean keepBitmap = true;

    /**
     * Returns null unless the host activity implements BitmapSource. The listener can deliver a
     * bitmap later, and onCreate's listener then replaces the field and the preview.
     */
    private Bitmap requestBitmap(BitmapListener bitmapListener) {
        BitmapSource source = null;
        if (getActivity() instanceof BitmapSource) {
            source = (BitmapSource)getActivity();
        }

        if (source == null) {
            return null;
        } else {
            return source.requestBitmap(bitmapListener);
        }
    }

    /**
     * width takes the longer screen side and height the shorter, whatever the orientation. For
     * 1080x1920, width = 1920 and height = 1080. With 273 the dialog is 918 px wide. With 546 and
     * wideLayout it is 918 px wide with a centered 540 px preview, and without wideLayout it is
     * 960 px wide.
     */
    private void updateDialogLayout() {
        // Before the dialog and view exist there is nothing to size.
        if (getDialog() == null || getView() == null) return;

        LinearLayout.LayoutParams params;

        final DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        final int width = dm.widthPixels < dm.heightPixels ? dm.heightPixels : dm.widthPixels;
        final int height = dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
        switch (pageType) {
            case 273:
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                imagePreview.setLayoutParams(params);
                getDialog().getWindow().setLayout((int)(height * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT);
                break;
            case 546:
                if (wideLayout) {
                    params = new LinearLayout.LayoutParams((int)(height * 0.5), LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    imagePreview.setLayoutParams(params);
                    getDialog().getWindow().setLayout((int)(height * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    imagePreview.setLayoutParams(params);
                    getDialog().getWindow().setLayout((int)(width * 0.5), LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                break;
        }
    }

    /**
     * Runs on the background thread started by onButtonClick and does nothing without a bitmap.
     * The room id comes from the host cast to LiveRoomActivity. If there is no file path yet, the
     * bitmap is written to the cache so the upload has a file.
     */
    private void submitFeedback() {

        if (bitmap == null) {
            return;
        }

        final String roomId = ((LiveRoomActivity)getActivity()).getRoomId();
        String reason = getInputText();

        if (TextUtils.isEmpty(imagePath) && getActivity() != null) {
            File saved = BitmapUtils.saveBitmapToCache(getActivity(), bitmap, 1024 * 1024);
            if (saved != null) {
                imagePath = saved.getAbsolutePath();
            }
        }

        if (imagePath != null) {
            final File file = new File(imagePath);
            // Builds a multipart part from the image file under the file's own name, plus two text
            // parts: the room id and the chosen reason.
            final FileBody uploadView = FileBody.fromFile(MediaType.parse(StringDecoder.decode(new byte[]{})), file);
            final MultipartForm.Part uploadReason = MultipartForm.Part.create(StringDecoder.decode(new byte[]{}), file.getName(), uploadView);

            final FileBody reportUid = FileBody.fromString(MediaType.parse(StringDecoder.decode(new byte[]{})), roomId);
            final FileBody reportReason = FileBody.fromString(MediaType.parse(StringDecoder.decode(new byte[]{})), reason);

            LiveRoomApi.getInstance().report(reportUid, reportReason, uploadReason, new ApiCallback2<List<Void>>() {
                @Override
                public void onSuccess(List<Void> viods) {
                    // Uses the application context, because the result can arrive after dismiss
                    // has already removed this fragment.
                    final Context context = AppContextProvider.getInstance().getContext();
                    String toast = context.getString(R.string.live_feedback_success_toast);
                    ToastUtils2.show(context, toast);
                }

                @Override
                public void onError(Throwable e) {
                    final Context context = AppContextProvider.getInstance().getContext();

                    String toast = context.getString(R.string.live_feedback_fail_toast);
                    ToastUtils2.show(context, toast);
                }
            });
        } else {
            // The bitmap could not be written to a file, so only a failure toast is shown and
            // nothing is uploaded.
            final Context context = AppContextProvider.getInstance().getContext();
            String toast = context.getString(R.string.live_failed_create_bitmap);
            ToastUtils2.show(context, toast);
        }

        // The recycle happens as soon as report has been called, right after the request is
        // issued.
        if (bitmap != null) {
            bitmap.recycle();
        }

    }

    /**
     * Implemented by the host activity. The returned bitmap is used at once, and a later non-null
     * bitmap passed to the listener replaces it.
     */
    public interface BitmapSource {
        Bitmap requestBitmap(BitmapListener listener);
    }

    /**
     * Finds the views and registers this fragment as the click listener on the five option radios,
     * which feeds onClick.
     */
    @NonNull
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_room_report_define, container);
        inputEditText = (EditText)view.findViewById(R.id.feedback_input);
        optionContainer = (ViewGroup)view.findViewById(R.id.option_container);
        imagePreview = (ImageView)view.findViewById(R.id.image_preview);
        countText = (TextView)view.findViewById(R.id.count);
        view.findViewById(R.id.map).setOnClickListener(this);
        view.findViewById(R.id.shopping).setOnClickListener(this);
        view.findViewById(R.id.barrage).setOnClickListener(this);
        view.findViewById(R.id.others).setOnClickListener(this);
        view.findViewById(R.id.custom).setOnClickListener(this);

        return view;
    }

    /**
     * With custom (5) selected it returns the typed text; otherwise it returns the checked
     * preset's label, or "" when nothing is chosen.
     */
    public String getInputText() {
        if (sourceType == 5) {
            return inputEditText.getText().toString();
        }

        if (selectedRadio != null) {
            return selectedRadio.getText().toString();
        }

        return "";
    }

    /**
     * Positive: does nothing unless the host implements BitmapSource. With nothing chosen or
     * custom chosen, an empty text field shows a toast and keeps the dialog open. keepBitmap is
     * cleared before dismiss so that onDestroyView leaves the bitmap to the upload thread.
     * Negative: clears the text and closes.
     */
    @Override
    protected void onButtonClick(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            BitmapSource source = null;
            if (getActivity() instanceof BitmapSource) {
                source = (BitmapSource)getActivity();
            }
            if (source == null) return;

            if (sourceType == 0 || sourceType == 5) {
                if (TextUtils.isEmpty(inputEditText.getText())) {
                    ToastUtils2.show(getActivity(), R.string.live_feedback_content_is_empty);
                    return;
                }
            }

            keepBitmap = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    submitFeedback();
                }
            }).start();

            if (pageType == 273) {
                // The event name differs by pageType, and the reason text is sent as the value.
                Analytics.sendEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), getInputText());
            } else {
                Analytics.sendEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) , getInputText());
            }

            dismiss();

        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            inputEditText.setText("");

            dismiss();
        }
    }

    /**
     * Keeps only one option checked by unchecking the previous radio. The cast assumes every view
     * routed here is a RadioButton, which holds for the five registered in createContentView. Only
     * custom enables the text field and tints it with the theme color; every other choice disables
     * it and tints it light gray.
     */
    @Override
    public void onClick(View v) {

        ClickHook.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, PhotoFeedbackFragment.class);

        selectedId = v.getId();
        if (selectedRadio != null && selectedRadio.getId() != selectedId) {
            selectedRadio.setChecked(false);
        }

        selectedRadio = (RadioButton)v;
        selectedRadio.setChecked(true);

        if (selectedId == R.id.map) {
            sourceType = 1;
        } else if (selectedId == R.id.shopping) {
            sourceType = 2;
        } else if (selectedId == R.id.barrage) {
            sourceType = 3;
        } else if (selectedId == R.id.others) {
            // Any id other than the four presets, in practice the custom radio, maps to 5.
            sourceType = 4;
        } else {
            sourceType = 5;
        }

        if (sourceType != 5) {
            inputEditText.setEnabled(false);
            ThemeUtils.tintDrawable(inputEditText.getBackground(), getResources().getColor(R.color.lightgray2));
        } else {
            inputEditText.setEnabled(true);
            ThemeUtils.tintDrawable(getContext(), inputEditText.getBackground(), R.color.theme_color_secondary);
        }
    }

    /**
     * Restores sourceType first. The 273 branch may get its bitmap later through the listener,
     * which updates the preview only once it exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            sourceType = savedInstanceState.getInt(StringDecoder.decode(new byte[]{}));
        }

        Bundle args = getArguments();
        if (args != null) {
            this.pageType = args.getInt(StringDecoder.decode(new byte[]{}));
            if (this.pageType == 273) {
                this.bitmap = requestBitmap(new BitmapListener() {
                    @Override
                    public void onBitmapReady(Bitmap newBitmap) {
                        if (newBitmap != null) {
                            bitmap = newBitmap;
                            if (imagePreview != null) {
                                imagePreview.setImageBitmap(bitmap);
                            }
                        }
                    }

                });
            } else if (this.pageType == 546) {
                imagePath = args.getString(StringDecoder.decode(new byte[]{}));
                if (!TextUtils.isEmpty(imagePath)) {
                    // The file is decoded only when a path was passed, so bitmap stays null for an
                    // empty path.
                    bitmap = BitmapFactory.decodeFile(imagePath);
                }
                wideLayout = args.getBoolean(StringDecoder.decode(new byte[]{}));
            }
        }
    }

    /**
     * Recycles the bitmap only if no upload took ownership of it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (keepBitmap) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key onCreate reads back.
        outState.putInt(StringDecoder.decode(new byte[]{}), sourceType);
    }

    /**
     * ALWAYS_VISIBLE is set before super.onStart shows the dialog. After the layout pass the mode
     * is set to hidden unless the custom option is selected. On API 16 and below, the map radio is
     * checked and then unchecked again, so it ends unchecked.
     */
    @Override
    public void onStart() {

        if (getDialog() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        super.onStart();

        updateDialogLayout();

        if (getDialog() != null) {
            getDialog().getWindow().setSoftInputMode(selectedId != R.id.custom ? WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN : WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            RadioButton defaultRadio = (RadioButton)optionContainer.findViewById(R.id.map);
            defaultRadio.setChecked(true);
            defaultRadio.setChecked(false);
        }

    }

    /**
     * Starts with the header hidden and the text field disabled and gray until custom is picked.
     * The field keeps 48 dp of right padding. The counter reads length over 25, e.g. "7/25" after
     * seven characters.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headerView.setVisibility(View.GONE);

        inputEditText.setEnabled(false);
        ThemeUtils.tintDrawable(inputEditText.getBackground(), getResources().getColor(R.color.lightgray2));

        inputEditText.setPadding(0, 0, (int)ResourceUtils.dpToPx(getContext(), 48), 0);

        inputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = String.valueOf(editable.length()) + "/" + 25;
                countText.setText(text);
            }

        });

        // Only an image that is already available is shown here; one delivered later is set by the
        // listener added in onCreate.
        if (bitmap != null) {
            imagePreview.setImageBitmap(bitmap);
        }

    }
}
