/*
 * Runs each test in Robolectric's sandbox while also loading the J2ME layer there, and otherwise
 * keeps every setting Robolectric chose.
 */
package com.EVRITEC;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, but the J2ME layer (javax.microedition) is loaded inside the sandbox with
 * the game: Robolectric leaves every javax. class to the outer class loader, where android.* is
 * the plain, unshadowed jar.
 */
public class MidletTestRunner extends RobolectricTestRunner {

	public MidletTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The builder starts as a copy of Robolectric's own configuration for this method.
		InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(
				super.createClassLoaderConfig(method));
		// The anonymous subclass passes on every list from the builder unchanged and widens only
		// shouldAcquire.
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods,
				b.instrumentedPackages, b.instrumentedClasses, b.classesToNotAcquire,
				b.packagesToNotAcquire, b.classesToNotInstrument, b.packagesToNotInstrument,
				b.classesToNotInstrumentRegex) {
			@Override
			public boolean shouldAcquire(String name) {
				// Classes under javax.microedition. are loaded in the sandbox, so Canvas and the
				// rest link to the sandbox's android classes. Every other name follows
				// Robolectric's own rule.
				return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
			}
		};
	}
}
