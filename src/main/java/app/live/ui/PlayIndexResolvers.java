package app.live.ui;

import android.content.Context;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resource.PlayIndex;
import com.bilibili.lib.media.resource.Segment;

/** The resolvers of a page's play index. */
public final class PlayIndexResolvers {
    private PlayIndexResolvers() {
    }

    /** Resolves the play index of a page, one segment of it, and says what it resolves (for the logs). */
    public interface Resolver {
        PlayIndex resolve(Context context) throws ResolveException;

        Segment resolveSegment(Context context, int index) throws ResolveException;

        String describe();
    }
}
