/*
 * Wraps a container that holds a message TextView and toggles its visibility. attach must run
 * first: until then the container is null, so show and hide do nothing and isVisible returns
 * false.
 */
package app.live.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class HintView
{
    private TextView messageView;
    private ViewGroup container;

    public void attach(ViewGroup container)
    {
        this.container = container;
        messageView = this.container.findViewById(R.id.message);
    }

    public boolean isVisible()
    {
        if ((container == null) || (container.getVisibility() != View.VISIBLE))
        {
            return false;
        }
        return true;
    }

    public void show()
    {
        if ((container == null) || (container.getVisibility() == View.VISIBLE))
        {
            return;
        }
        // The hint text is set again each time the container becomes visible.
        messageView.setText(R.string.controls_hint);
        container.setVisibility(View.VISIBLE);
    }

    public void hide()
    {
        if ((container == null) || (container.getVisibility() != View.VISIBLE))
        {
            return;
        }
        // INVISIBLE keeps the container's space in the layout.
        container.setVisibility(View.INVISIBLE);
    }
}
