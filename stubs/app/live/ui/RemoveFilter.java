package app.live.ui;

/** Stand-in for the renderer's command that takes the steps of one kind out of the pipeline. */
public class RemoveFilter implements Filter {
    final Class<? extends Filter> kind;

    public RemoveFilter(Class<? extends Filter> kind) {
        this.kind = kind;
    }
}
