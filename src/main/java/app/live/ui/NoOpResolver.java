/*
 * A resolver whose resolve method returns immediately, without reading or changing the request and
 * without throwing.
 */
package app.live.ui;

import android.content.Context;

import com.bilibili.lib.media.resolver.exception.ResolveException;

/**
 * 不做任何操作的解析器
 */
public class NoOpResolver implements ResourceResolver2 {

    @Override
    public void resolve(Context context, ResolveRequest2 request) throws ResolveException {

    }
}
