package app.live.ui;

import android.content.Context;

import com.bilibili.lib.media.resolver.exception.ResolveException;

/** A step run on a resolve request before its media is resolved; it throws to stop the request. */
public interface ResourceResolver2 {
    void resolve(Context context, ResolveRequest2 request) throws ResolveException;
}
