/*
 * Resolves through the rest of the chain, then, when d().v matches UrlUtils' pattern, passes d().D
 * and the a of every segment in d().A through UrlUtils.rewriteScheme, skipping values UrlUtils
 * counts as default. The resource is changed in place and returned.
 */
package app.live.ui;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resource.MediaResource;
import com.bilibili.lib.media.resource.Segment;

import java.util.ArrayList;

/**
 * Desc: 修复url
 */
public class UrlFixResolver implements Resolver {
    @Override
    public MediaResource resolve(Resolver.ResolveParams chain) throws ResolveException, InterruptedException {
        MediaResource resource = chain.proceed(chain.getParams(), chain.getTrace(), chain.getExtra());


        // A non-matching resource is returned exactly as the chain produced it.
        if (!UrlUtils.matchesUrlPattern(resource.d().v))
            return resource;

        //fix Url
        String url = resource.d().D;
        if (!UrlUtils.isDefaultValue(resource.d().D)) {
            resource.d().D = UrlUtils.rewriteScheme(url);
        }

        // fix the url of every segment
        ArrayList<Segment> segments = resource.d().A;
        // A null or empty segment list is left alone; segments are edited through their fields, so
        // the list size stays fixed during the loop.
        if (segments != null && segments.size() > 0) {
            int size = segments.size();
            for (int i = 0; i < size; ++i) {
                String segmentUrl = segments.get(i).a;
                if (!UrlUtils.isDefaultValue(segmentUrl)) {
                    segments.get(i).a = UrlUtils.rewriteScheme(segmentUrl);
                }
            }
        }
        return resource;
    }
}
