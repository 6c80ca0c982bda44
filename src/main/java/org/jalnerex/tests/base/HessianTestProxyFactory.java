/*
 * Test factory that returns a dynamic proxy wired to a given skeleton.
 */
package org.jalnerex.tests.base;

import com.caucho.hessian.client.HessianProxyFactory;
import com.caucho.hessian.io.HessianRemoteObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class HessianTestProxyFactory extends HessianProxyFactory {

	public <T> T create(Class<T> api, ClassLoader loader, HessianSkeleton callDirectly) {
		if (api == null) {
			throw new NullPointerException("api must not be null for HessianTestProxyFactory.create()");
		}
		InvocationHandler handler = new HessianTestProxy(this, callDirectly);
		// The proxy implements both the requested API and HessianRemoteObject, and routes every
		// call to a HessianTestProxy built with this factory and the skeleton.
		return (T) Proxy.newProxyInstance(loader, new Class[] { api, HessianRemoteObject.class }, handler);
	}
}
