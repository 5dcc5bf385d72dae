package app.live.ui;

import java.util.HashSet;

/** A set of uids. */
public class LongSet extends HashSet<Long> {
}
