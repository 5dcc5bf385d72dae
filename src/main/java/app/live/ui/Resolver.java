/*
 * Contract for one step of media resource resolution. A Resolver receives ResolveParams giving the
 * context, params, trace and extra. It returns a MediaResource either itself or through proceed,
 * which forwards possibly changed values to the next resolver.
 */
package app.live.ui;

import android.content.Context;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resolver.params.ResolveMediaResourceParams;
import com.bilibili.lib.media.resolver.params.ResolveResourceExtra;
import com.bilibili.lib.media.resource.MediaResource;

public interface Resolver {

    MediaResource resolve(Resolver.ResolveParams chain) throws ResolveException, InterruptedException;

    public interface ResolveParams {
        Context getContext();

        MediaResource proceed(ResolveMediaResourceParams params, MediaProvider trace, ResolveResourceExtra extra) throws ResolveException, InterruptedException;

        ResolveMediaResourceParams getParams();

        MediaProvider getTrace();

        ResolveResourceExtra getExtra();
    }
}
