package pools;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Factories for pools that create missing objects on demand and reset returned ones.
 */
public final class FactoryPools {

  private static final Resetter<Object> NO_OP_RESETTER =
          new Resetter<Object>() {
            @Override
            public void reset(@NonNull Object object) {
              // Do nothing.
            }
          };

  @NonNull
  private static <T extends Poolable> Pools.Pool<T> createPool(
          @NonNull Pools.Pool<T> pool, @NonNull Creator<T> factory) {
    // Objects from this pool are returned as they were, with no reset.
    return createPoolWithResetter(pool, factory, FactoryPools.<T>getNoOpResetter());
  }

  @NonNull
  private static <T> Pools.Pool<T> createPoolWithResetter(
          @NonNull Pools.Pool<T> pool, @NonNull Creator<T> factory, @NonNull Resetter<T> resetter) {
    return new FactoryPool<>(pool, factory, resetter);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  private static <T> Resetter<T> getNoOpResetter() {
    // The cast holds for any T because reset never touches its argument.
    return (Resetter<T>) NO_OP_RESETTER;
  }

  /**
   * Returns a synchronized pool for poolable objects.
   *
   * @param maxPoolSize The maximum number of objects the pool will keep.
   * @param creator Creates new objects when the pool is empty.
   */
  @NonNull
  public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(
          int maxPoolSize,
          @NonNull Creator<T> creator) {
    Pools.Pool<T> pool = new Pools.SynchronizedPool<>(maxPoolSize);
    return createPool(pool, creator);
  }

  /**
   * Returns a new ArrayList pool with a default maximum size.
   *
   * @see #createListPool(int)
   */
  @SuppressWarnings({"unused", "WeakerAccess"})
  @NonNull
  public static <T> Pools.Pool<List<T>> createDefaultListPool() {
    // The default keeps at most 20 idle lists.
    return createListPool(20);
  }

  /** Returns a new ArrayList pool with the given maximum size. */
  @SuppressWarnings({"unused", "WeakerAccess"})
  @NonNull
  public static <T> Pools.Pool<List<T>> createListPool(int maxPoolSize) {
    return createPoolWithResetter(new Pools.SynchronizedPool<List<T>>(maxPoolSize),
            new Creator<List<T>>() {
              @NonNull
              @Override
              public List<T> create() {
                return new ArrayList<>();
              }
            },
            new Resetter<List<T>>() {
              @Override
              public void reset(@NonNull List<T> object) {
                // Lists are cleared when released, so acquire always hands out an empty list.
                object.clear();
              }
            });
  }

  /**
   * An object whose pool state is updated when it enters or leaves a pool.
   */
  public interface Poolable {
    @NonNull
    PoolState getPoolState();
  }

  /**
   * Resets an object when it is returned to a pool.
   *
   * @param <T> The type of the object being reset.
   */
  public interface Resetter<T> {
    /**
     * Reset any necessary state in the given instance.
     */
    void reset(@NonNull T object);
  }

  /**
   * Creates new objects for a pool.
   */
  public interface Creator<T> {
    T create();
  }

  private static final class FactoryPool<T> implements Pools.Pool<T> {

    private final Creator<T> creator;
    private final Pools.Pool<T> pool;
    private final Resetter<T> resetter;

    FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Creator<T> creator,
                @NonNull Resetter<T> resetter) {

      this.pool = pool;
      this.creator = creator;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      // An empty pool returns null, and a new object is created on demand.
      T result = pool.acquire();
      if (result == null) {
        result = creator.create();
        // The class name is concatenated only when verbose logging is enabled for this tag.
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // Clears the pooled flag whether the object came from the pool or was newly created.
      if (result instanceof Poolable) {
        ((Poolable) result).getPoolState().setInPool(false);
      }
      return result;
    }

    @Override
    public boolean release(@NonNull T instance) {
      // The flag is set and the object reset even when the pool is full and release returns false.
      // An instance already held by the pool makes the androidx pool throw.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getPoolState().setInPool(true);
      }
      resetter.reset(instance);
      return pool.release(instance);
    }
  }
}
