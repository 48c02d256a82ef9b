package pools;

/**
 * Whether a poolable object currently sits in its pool.
 */
public final class PoolState {
    private volatile boolean inPool;

    public boolean isInPool() {
        return inPool;
    }

    public void setInPool(boolean inPool) {
        this.inPool = inPool;
    }
}
