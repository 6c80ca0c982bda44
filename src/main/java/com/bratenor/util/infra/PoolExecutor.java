package com.bratenor.util.infra;

/**
 * The named task pools of WeFiThreadPool. A pool of one thread runs its tasks in order, and its
 * thread carries the pool's name(); the core, offload, SDK and low-priority work is kept serial.
 */
public enum PoolExecutor
{
	ENGINE_CORE(1),
	OFFLOAD(1),
	GLOBAL_TASKS(4),
	SDK_TASKS(1),
	LOW_PRIORITY(1),
	LOOPER(1),
	CROSS(2);

	private final int m_numberOfThreads;

	PoolExecutor(int numberOfThreads)
	{
		m_numberOfThreads = numberOfThreads;
	}

	public int getNumberOfThreads()
	{
		return m_numberOfThreads;
	}
}
