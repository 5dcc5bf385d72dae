/*
 * Chain position for Resolver objects: index names the resolver that proceed will call next. Each
 * proceed builds a new task one step further with the arguments it is given, so a resolver can
 * alter params, trace or extra for the resolvers after it. resume starts the walk with the values
 * this task was created with.
 */
package app.live.ui;

import android.content.Context;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resolver.params.ResolveMediaResourceParams;
import com.bilibili.lib.media.resolver.params.ResolveResourceExtra;
import com.bilibili.lib.media.resource.MediaResource;

import java.util.List;

/**
 * 进行链式调用
 */
public final class ResolveTask implements Resolver.ResolveParams {
    private final int index;
    private final List<Resolver> resolvers;

    private Context context;
    private ResolveResourceExtra extra;
    private ResolveMediaResourceParams params;
    private MediaProvider trace;

    public ResolveTask(int index, List<Resolver> resolvers, Context context, ResolveMediaResourceParams params,
                       MediaProvider trace, ResolveResourceExtra extra) {
        this.index = index;
        this.resolvers = resolvers;
        this.context = context;
        this.extra = extra;
        this.params = params;
        this.trace = trace;
    }

    /**
     * 获取上下文
     */
    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public MediaResource proceed(ResolveMediaResourceParams params, MediaProvider trace, ResolveResourceExtra extra) throws ResolveException, InterruptedException {
        // Calling proceed from the last resolver has no one to delegate to. With resolvers A and
        // B, task 0 runs A with task 1, task 1 runs B with task 2, and task 2's proceed throws
        // AssertionError.
        if (index >= resolvers.size()) {
            throw new AssertionError();
        } else {
            ResolveTask next = new ResolveTask(1 + index, resolvers, context, params, trace, extra);
            Resolver resolver = resolvers.get(index);
            return resolver.resolve(next);
        }
    }

    @Override
    public ResolveMediaResourceParams getParams() {
        return params;
    }

    @Override
    public MediaProvider getTrace() {
        return trace;
    }

    @Override
    public ResolveResourceExtra getExtra() {
        return extra;
    }

    public MediaResource resume() throws ResolveException, InterruptedException {
        return proceed(params, trace, extra);
    }
}
