package com.bratenor.infra.pool;

import java.util.Collection;

/**
 * A pool of reusable objects: borrow one, give it (or a batch) back when done.
 */
public interface ObjectPool<T>
{
	void addObject();

	T borrowObject();

	void clear();

	void returnObject(T obj);

	void returnObjects(Collection<T> objects);

	int getNumActive();

	int getNumIdle();
}
