/*
 * List adapter for shield words. setWords takes the list from the caller, and each row shows a
 * word with an icon whose tap reports that word to the registered listener.
 */
package app.live.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.Collections;
import java.util.List;

public class ShieldWordAdapter extends BaseAdapter {

	private List<String> words;

	private LayoutInflater inflater;

	private OnWordClickListener listener;

	public ShieldWordAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setListener(OnWordClickListener listener) {
		this.listener = listener;
	}

	public void setWords(List<String> words) {
		if (words == null) {
			return;
		}
		// Keeps the list by reference and reverses it in place, so the caller's list is reordered
		// too; for example, [a, b, c] is shown as c, b, a. A null list is ignored and leaves the
		// current words.
		this.words = words;
		Collections.reverse(this.words);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return words == null ? 0 : words.size();
	}

	@Override
	public Object getItem(int position) {
		return words == null ? null : words.get(position);
	}

	@Override
	public long getItemId(int position) {
		return words == null ? 0 : words.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WordViewHolder holder;
		// Rows are recycled through the holder stored in the view tag, so findViewById runs only
		// on inflation.
		if (convertView == null) {
			holder = new WordViewHolder();
			convertView = inflater.inflate(2131429049, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (WordViewHolder) convertView.getTag();
		}
		final String word = this.words.get(position);
		// The click listener is replaced on every bind so that a recycled row reports its current
		// word. setListener must be called before any tap, because the listener is used without a
		// null check.
		holder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.onClick(v);
				CrashTrail.getInstance().onClickEventEnter(v, ShieldWordAdapter.class);
				listener.onWordClick(word);
			}
		});
		holder.text.setText(word);
		return convertView;
	}

	class WordViewHolder {

		ImageView icon;

		TextView text;
	}

	public interface OnWordClickListener {

		void onWordClick(String word);
	}
}
