/*
 * Pools reusable objects for a single thread, with no locking: borrowObject hands out an idle
 * instance or has the factory make one, and returnObject queues an instance again only if the
 * factory validates it.
 */
package com.bratenor.infra.pool;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Queue;

/**
 * Single threaded pooling
 *
 * @param <T> object type
 */
public class WfSingleThreadedObjectPoolImpl<T> implements ObjectPool<T> {

	/** Factory. */
    private final PooledObjectFactory<T> mFactory;

    /** non-null, maintained cache of idle instances. */
    private final Queue<T> mObjects;

    /**
     * Counts objects the factory made since the last clear, idle or borrowed; getNumActive
     * subtracts the idle count from it.
     */
    private int mAllocatedObjectCount;

    public WfSingleThreadedObjectPoolImpl(final PooledObjectFactory<T> factory) {
        this(factory, 0);
    }

    private WfSingleThreadedObjectPoolImpl(final PooledObjectFactory<T> factory, final int initIdleCapacity) {
        if (factory == null) {
            throw new IllegalArgumentException("factory may not be null");
        }
        this.mFactory = factory;
        mObjects = new ArrayDeque<>();
        for (int i = 0; i < initIdleCapacity; i++) {
            addObject();
        }
    }

    @Override
    public void addObject() {
        T t = mFactory.makeObject();
        mObjects.add(t);
        mAllocatedObjectCount++;
    }

    @Override
    public T borrowObject() {
        // With no idle instance, one is made first, so poll never returns null here.
        if (mObjects.isEmpty()) {
            addObject();
        }
        return mObjects.poll();
    }

    @Override
    public void clear() {
        // Zeroing the count while objects are borrowed means returning one afterwards gives
        // getNumActive 0 - 1 = -1.
        mObjects.clear();
        mAllocatedObjectCount = 0;
    }

    @Override
    public void returnObject(final T obj) {
        // Rejected objects are dropped but stay in mAllocatedObjectCount, so they keep counting as
        // active.
        if (mFactory.validateObject(obj)) {
            mObjects.add(obj);
        }
    }

    @Override
    public void returnObjects(final Collection<T> objects) {
        if (objects != null) {
	        for (final T object : objects) {
	            returnObject(object);
	        }
        }
    }

    @Override
    public int getNumActive() { return mAllocatedObjectCount - getNumIdle(); }

    @Override
    public int getNumIdle() {
        return mObjects.size();
    }
}
