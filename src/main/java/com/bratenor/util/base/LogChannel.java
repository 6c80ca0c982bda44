package com.bratenor.util.base;

/**
 * One log output: each call joins its arguments (BaseUtil.buildStr) into one line.
 */
public interface LogChannel
{
	void e(Object... args);

	void w(Object... args);

	void i(Object... args);

	void d(Object... args);

	void v(Object... args);

	/** debug line followed by the caller's stack */
	void ds(Object... args);

	/** developer error report of the throwable with the given text */
	void ex(Throwable ex, Object... args);
}
