/*
 * A FutureTask carrying a lookup key; equality compares keys only, so DedupExecutor can find and
 * remove a pending task by key, and a task with a null key equals only itself.
 */
package app.live.ui;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

class KeyedFutureTask<K, V> extends FutureTask<V> {
    K key;

    KeyedFutureTask(Callable<V> callable) {
        super(callable);
    }

    K getKey() {
        return key;
    }

    void setKey(K key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof KeyedFutureTask)) {
            return false;
        }

        return getKey() != null && getKey().equals(((KeyedFutureTask) o).getKey());
    }

    // 提升修饰符访问等级
    @Override
    public void setException(Throwable t) {
        super.setException(t);
    }
}
