package com.bratenor.infra.pool;

/**
 * Makes the pool's objects and says whether a returned one may be reused.
 */
public interface PooledObjectFactory<T>
{
	T makeObject();

	boolean validateObject(T obj);
}
