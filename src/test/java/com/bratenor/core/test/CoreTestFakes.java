package com.bratenor.core.test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-ins for the engine-side suppliers the core is created with, in tests: each answers with
 * the value given for a method name, else an empty value of the return type (0, false, "", an
 * empty list, the first constant of an enum, or null).
 */
public final class CoreTestFakes
{
	private CoreTestFakes()
	{
	}

	public static <T> T Of(Class<T> itf)
	{
		return Of(itf, new HashMap<String, Object>());
	}

	public static <T> T Of(Class<T> itf, final Map<String, Object> answers)
	{
		InvocationHandler handler = new InvocationHandler()
		{
			@Override
			public Object invoke(Object proxy, Method method, Object[] args)
			{
				String name = method.getName();
				if (name.equals("equals"))
					return proxy == args[0];
				if (name.equals("hashCode"))
					return System.identityHashCode(proxy);
				if (name.equals("toString"))
					return "fake " + method.getDeclaringClass().getSimpleName();
				if (answers.containsKey(name))
					return answers.get(name);
				return Empty(method.getReturnType());
			}
		};
		return itf.cast(Proxy.newProxyInstance(itf.getClassLoader(), new Class<?>[] { itf }, handler));
	}

	private static Object Empty(Class<?> type)
	{
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		if (type == long.class) return 0L;
		if (type == float.class) return 0f;
		if (type == double.class) return 0d;
		if (type == byte.class) return (byte) 0;
		if (type == short.class) return (short) 0;
		if (type == char.class) return (char) 0;
		if (type == String.class) return "";
		if (type.isAssignableFrom(ArrayList.class)) return new ArrayList<Object>();
		if (type.isEnum()) return type.getEnumConstants()[0];
		return null;
	}
}
