/*
 * A fragment base that never has a view of its own: onCreateView is final and returns null, and
 * onCreate asks the framework to retain the instance across configuration changes, so subclasses
 * carry work or state rather than UI.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseNonUIFragment extends BaseFragment3 implements NamedPage{

	private static final String className;

	static {
    className = "com.bilibili.lib.ui.BaseNonUIFragment";
    }

	@Override
	public String _getName() {
        try {
            return className;
        } catch (Exception e) {
            return null;
        }
    }
	
	@Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
