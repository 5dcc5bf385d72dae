package app.live.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.ad.dynamiclayout.api.bean.DynamicViewBean;

import java.util.List;

/**
 * Ad SDK stand-in (ad services are not rebuilt): the server-described layout engine; it builds no view.
 */
class DynamicViewFactory {
    View createView(Context context, List<DynamicViewBean> views, ViewGroup parent, Object handler) {
        return null;
    }
}
