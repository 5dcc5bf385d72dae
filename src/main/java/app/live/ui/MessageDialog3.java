/*
 * Shows a dialog in the transparent message style whose single text view displays the string
 * passed to the constructor.
 */
package app.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class MessageDialog3 extends Dialog {
	private TextView mMessageView;

	public MessageDialog3(Context context, String text) {
		super(context, R.style.MessageDialog_Transparent);
		setContentView(R.layout.message_dialog_layout_3);
		mMessageView = (TextView) findViewById(R.id.message_view1);
		mMessageView.setText(text);
	}

}
