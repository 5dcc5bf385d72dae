/*
 * ImageButton that remembers the visibility last set by a caller apart from the actual one. The
 * public setVisibility records the value, while setVisibilityInternal with isUser false changes
 * the view without touching the record.
 */
package app.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class UserVisibilityImageButton extends ImageButton {

  private int mUserSetVisibility;

  public UserVisibilityImageButton(Context context) {
    this(context, null);
  }

  public UserVisibilityImageButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public UserVisibilityImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Starts from the inflated visibility, so a value from XML counts as user-set.
    mUserSetVisibility = getVisibility();
  }

  final void setVisibilityInternal(int visibility, boolean isUser) {
    super.setVisibility(visibility);
    if (isUser) {
      mUserSetVisibility = visibility;
    }
  }

  public final int getUserSetVisibility() {
    return mUserSetVisibility;
  }

  @Override
  public void setVisibility(int visibility) {
    setVisibilityInternal(visibility, true);
  }
}
