/*
 * A Robolectric runner that calls CommitteeServer.start as it is built. It keeps that package and
 * Apache HttpClient out of Robolectric's instrumenting class loader.
 */
package com.zaltenor.qoc;

import committee.CommitteeServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the server's replacement started once for the whole JVM before any Android
 * sandbox, and loaded outside them. Apache HttpClient is loaded outside them too, whole from its own
 * jar: android-all holds an older SSLSocketFactory of its own, which breaks HTTPS.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		try {
			CommitteeServer.start();
		} catch (Exception e) {
			// A failed start fails the test class before any of its tests run.
			throw new InitializationError(e);
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Classes under these prefixes are loaded by the runner's own loader instead of
		// Robolectric's sandbox loader, so every sandbox uses the same classes as the code that
		// started the server.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("committee.")
				.doNotAcquirePackage("org.apache.http.").build();
	}
}
