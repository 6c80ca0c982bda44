package com.bratenor.lang.util;

import java.util.Iterator;
import java.util.Map;

/**
 * Iterator over the entries of a map; remove() takes the last entry out of the map.
 */
public class WfHashMapIterator<K, V> implements Iterator<Map.Entry<K, V>>
{
	private final Iterator<Map.Entry<K, V>> mIt;

	public WfHashMapIterator(Map<K, V> map)
	{
		mIt = map.entrySet().iterator();
	}

	@Override
	public boolean hasNext()
	{
		return mIt.hasNext();
	}

	@Override
	public Map.Entry<K, V> next()
	{
		return mIt.next();
	}

	@Override
	public void remove()
	{
		mIt.remove();
	}
}
