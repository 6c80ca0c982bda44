package org.jalnerex.tests.base;

import com.caucho.hessian.client.HessianProxyFactory;
import com.caucho.hessian.io.HessianInput;
import com.caucho.hessian.io.HessianOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Proxy handler that makes each API call a Hessian (1.0) round trip in memory: the call is
 * encoded, handed to the skeleton, and the skeleton's reply decoded; a fault reply throws.
 */
public class HessianTestProxy implements InvocationHandler
{
  private final HessianProxyFactory _factory;
  private final HessianSkeleton _skeleton;

  public HessianTestProxy(HessianProxyFactory factory, HessianSkeleton skeleton)
  {
    _factory = factory;
    _skeleton = skeleton;
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
  {
    String name = method.getName();
    if (method.getDeclaringClass() == Object.class) {
      if ("equals".equals(name))
        return proxy == args[0];
      if ("hashCode".equals(name))
        return System.identityHashCode(proxy);
      if ("toString".equals(name))
        return "HessianTestProxy[" + _skeleton + "]";
    }

    ByteArrayOutputStream callBytes = new ByteArrayOutputStream();
    HessianOutput out = new HessianOutput(callBytes);
    out.setSerializerFactory(_factory.getSerializerFactory());
    out.call(name, args);
    out.flush();

    HessianInput in = new HessianInput(new ByteArrayInputStream(callBytes.toByteArray()));
    in.setSerializerFactory(_factory.getSerializerFactory());
    ByteArrayOutputStream replyBytes = new ByteArrayOutputStream();
    HessianOutput replyOut = new HessianOutput(replyBytes);
    replyOut.setSerializerFactory(_factory.getSerializerFactory());
    _skeleton.invoke(in, replyOut);

    HessianInput replyIn = new HessianInput(new ByteArrayInputStream(replyBytes.toByteArray()));
    replyIn.setSerializerFactory(_factory.getSerializerFactory());
    replyIn.startReply();
    Object value = replyIn.readObject(method.getReturnType());
    replyIn.completeReply();
    return value;
  }
}
