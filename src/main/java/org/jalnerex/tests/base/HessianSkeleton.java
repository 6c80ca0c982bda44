/*
 * Serves a single Hessian call by reading the method name, decoding its arguments and invoking
 * that method on a service object by reflection. A method that is not found by name is answered
 * either with an attribute value, for the built-in _hessian_getAttribute request, or with a
 * NoSuchMethodException fault. An exception thrown by the service becomes a ServiceException
 * fault. On every path the output stream is closed once the reply or fault has been written.
 */
package org.jalnerex.tests.base;

import com.caucho.hessian.io.AbstractHessianInput;
import com.caucho.hessian.io.AbstractHessianOutput;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Dispatches Hessian calls to a service object.
 * 
 */
public class HessianSkeleton extends AbstractSkeleton
{
  private static final Logger log
    = Logger.getLogger(HessianSkeleton.class.getName());

  private Object _service;
  
  /**
   * With a null service the skeleton itself becomes the target, and it must then implement api, or
   * an IllegalArgumentException is thrown.
   */
  public HessianSkeleton(Object service, Class api)
  {
    super(api);

    _service = service;

    if (service == null)
    	_service = this;

    if (! api.isAssignableFrom(_service.getClass()))
      throw new IllegalArgumentException("Service " + _service + " must be an instance of " + api.getName());
  }
  
  /**
   * Leaves _service unset, so callers pass the target through the three-argument invoke.
   */
  public HessianSkeleton(Class api)
  {
    super(api);
  }
  
  public void invoke(AbstractHessianInput in, AbstractHessianOutput out)
    throws Exception
  {
    invoke(_service, in, out);
  }
  
  public void invoke(Object service, AbstractHessianInput in, AbstractHessianOutput out)
    throws Exception
  {
    in.skipOptionalCall();
    String methodName = in.readMethod();

    Method method = getMethod(methodName);

    // An attribute request has no real method behind it; an unrecognised attribute name is
    // answered with a null value.
    if (method == null && "_hessian_getAttribute".equals(methodName)) {
      String attrName = in.readString();
      in.completeCall();

      String value = null;

      if ("java.api.class".equals(attrName))
        value = getAPIClassName();
      else if ("java.home.class".equals(attrName))
        value = getHomeClassName();
      else if ("java.object.class".equals(attrName))
        value = getObjectClassName();

      out.startReply();
      out.writeObject(value);
      out.completeReply();
      out.close();
      return;
    }

    if (method == null) {
      // writeFault writes a whole reply (header, fault, end), as Hessian 4 does.
      out.writeFault("NoSuchMethodException",
                     "The service has no method named: " + in.getMethod(),
                     null);
      out.close();
      return;
    }

    // Arguments are decoded in declaration order, each read as its parameter's declared type.
    Class<?> []args = method.getParameterTypes();
    Object []values = new Object[args.length];

    for (int i = 0; i < args.length; i++) {
      values[i] = in.readObject(args[i]);
    }
      
    Object result = null;

    try {
      result = method.invoke(service, values);
    } catch (Throwable e) {
      // The reflective wrapper is unwrapped so the fault carries the service's own exception and
      // message.
      if (e instanceof InvocationTargetException)
        e = ((InvocationTargetException) e).getTargetException();
      
      log.log(Level.FINE, this + " " + e.toString(), e);

      out.writeFault("ServiceException", e.getMessage(), e);
      out.close();
      return;
    }

    // Reached only after a successful call; the fault path writes its reply without calling
    // completeCall.
    in.completeCall();
    
    out.startReply();

    out.writeObject(result);

    out.completeReply();
    out.close();
  }
}
