package org.jalnerex.tests.base;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * The method table of a service API for the in-process Hessian skeleton: each public method under
 * its name, and under "name__N" (N = number of parameters) so overloads stay reachable.
 */
public abstract class AbstractSkeleton
{
  private final Class<?> _apiClass;
  private final Map<String, Method> _methodMap = new HashMap<String, Method>();

  protected AbstractSkeleton(Class<?> apiClass)
  {
    if (apiClass == null)
      throw new NullPointerException("api class");
    _apiClass = apiClass;

    for (Method method : apiClass.getMethods()) {
      if (Modifier.isStatic(method.getModifiers()))
        continue;
      String name = method.getName();
      if (!_methodMap.containsKey(name))
        _methodMap.put(name, method);
      _methodMap.put(name + "__" + method.getParameterTypes().length, method);
    }
  }

  public String getAPIClassName()
  {
    return _apiClass.getName();
  }

  public String getHomeClassName()
  {
    return _apiClass.getName();
  }

  public String getObjectClassName()
  {
    return _apiClass.getName();
  }

  /** null when the API has no method of that name */
  protected Method getMethod(String methodName)
  {
    return _methodMap.get(methodName);
  }

  @Override
  public String toString()
  {
    return getClass().getSimpleName() + "[" + _apiClass.getName() + "]";
  }
}
