/*
 * Manages the room's shield words. The list loads when the view is created, and a typed word is
 * submitted from the input field with the keyboard's done or enter action. Tapping the icon of a
 * listed word sends that word with a different flag value. Each successful call returns the full
 * word list, which replaces the adapter's contents. onCreate must run before onViewCreated,
 * because it reads the room id and builds the adapter the list is bound to.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bilibili.bilibililive.ui.livestreaming.CameraStreamingActivity;

import java.util.List;

public class ShieldFragment extends BaseFragment implements ShieldWordAdapter.OnWordClickListener, Named {

	private static final String CLASS_NAME = "com.bilibili.bilibililive.ui.livestreaming.shield.ShieldFragment";

	private ShieldWordAdapter adapter;

	ListView listView;

	public EditText inputView;

	public View sendButton;

	private int roomId;

	private static final String ARG_KEY = StringDecoder.decode(new byte[]{});

	private InputMethodManager inputMethodManager;

	public static ShieldFragment newInstance(int roomId) {
		ShieldFragment fragment = new ShieldFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(StringDecoder.decode(new byte[]{}), roomId);
		fragment.setArguments(bundle);
		return fragment;
	}

	private void setWords(List<String> data) {
		adapter.setWords(data);
	}

	@Override
	public String _getName() {
		return CLASS_NAME;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so inputView is already bound here.
		inputView.setImeOptions(EditorInfo.IME_ACTION_DONE);
		inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A soft keyboard done action arrives with no KeyEvent. A hardware key arrives as
				// a down event and an up event, and only the down event with done or Enter
				// submits, so one press sends once. Returning true consumes the action.
				if (event == null && actionId == EditorInfo.IME_ACTION_DONE) {
					sendWord();
					return true;
				} else if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						sendWord();
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments, roomId stays 0.
		if (bundle != null) {
			roomId = bundle.getInt(StringDecoder.decode(new byte[]{}));
		}
		adapter = new ShieldWordAdapter(getActivity());
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(StringDecoder.decode(new byte[]{}));
		// The resize setting applies to the whole host window, so the input field is kept above
		// the soft keyboard.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(2131428813, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		inputView = (EditText) view.findViewById(R.id.input_view);
		listView = (ListView) view.findViewById(R.id.list_view);
		sendButton = view.findViewById(R.id.send_button);
		adapter.setListener(this);
		listView.setAdapter(adapter);
		loadWords();
	}

	public void loadWords() {
		LiveApi.getInstance().getShieldWords(roomId, new LiveApiCallback() {

			public void onError(Throwable e) {
				ToastUtils.showMessage(getActivity(), e.getMessage());
			}

			public void onResult(@Nullable List<String> bean) {
				// The adapter ignores a null list and keeps the current words.
				setWords(bean);
			}

			@Override
			public void onDataLoaded(@Nullable Object o) {
				onResult((List) o);
			}
		});
	}

	public void addWord(String word) {
		if (TextUtils.isEmpty(word)) {
			return;
		}
		// Sent with flag value 0, whereas typed words in sendWord go with 1.
		LiveApi.getInstance().updateShieldWord(roomId, word, 0, new LiveApiCallback() {

			public void onError(Throwable e) {
				ToastUtils.showMessage(getActivity(), e.getMessage());
			}

			public void onResult(@Nullable List<String> bean) {
				setWords(bean);
			}

			@Override
			public void onDataLoaded(@Nullable Object o) {
				onResult((List) o);
			}
		});
	}

	public void sendWord() {
		String word = inputView.getText().toString();
		// Rejects empty and whitespace-only input. Text matched by StringUtils2.containsPattern is
		// refused with a toast instead of being sent.
		if (TextUtils.isEmpty(word) || TextUtils.isEmpty(word.trim())) {
			return;
		}
		if (StringUtils2.containsPattern(word)) {
			ToastUtils.showText(getContext(), 2131694774, Toast.LENGTH_SHORT);
			return;
		}
		LiveApi.getInstance().updateShieldWord(roomId, word, 1, new LiveApiCallback() {

			public void onError(Throwable e) {
				ToastUtils.showMessage(getActivity(), e.getMessage());
			}

			public void onResult(@Nullable List<String> bean) {
				// Keyboard hiding and clearing are posted to the input view's queue, so they run
				// after setWords below. The host must be a CameraStreamingActivity or the cast
				// throws, and a null activity only skips the notification.
				inputView.post(new Runnable() {
					@Override
					public void run() {
						if (inputMethodManager.isActive()) {
							inputMethodManager.hideSoftInputFromWindow(inputView.getApplicationWindowToken(), 0);
						}
						inputView.setText("");
						CameraStreamingActivity activity = (CameraStreamingActivity) getActivity();
						if (activity != null) {
							activity.onShieldWordAdded();
						}
					}
				});
				setWords(bean);
			}

			@Override
			public void onDataLoaded(@Nullable Object o) {
				onResult((List) o);
			}
		});
	}

	@Override
	public void onWordClick(String word) {
		addWord(word);
	}
}
