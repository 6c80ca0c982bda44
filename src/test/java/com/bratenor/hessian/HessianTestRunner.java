package com.bratenor.hessian;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner for code that uses the Hessian library (com.caucho). The library looks up
 * its serializers through every class loader up to the system one and checks them against its
 * own interfaces, which fails when the sandbox loads a second copy of it; here the library is left
 * to the system class loader. Use it for tests (and runs) that make Hessian calls.
 */
public class HessianTestRunner extends RobolectricTestRunner {

	public HessianTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.caucho.")
				// sandboxes are shared between configurations that compare equal, and only the
				// classes (not the packages) left out take part in that comparison
				.doNotAcquireClass("com.caucho.hessian.io.Serializer")
				.build();
	}
}
