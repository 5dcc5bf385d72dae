/*
 * Package-private contract pairing access to a PlayerController with binding of a given view.
 */
package app.live.ui;

import android.view.View;

interface ViewSource
{
  public abstract PlayerController getHolder();

  public abstract void bindView(View view);
}
