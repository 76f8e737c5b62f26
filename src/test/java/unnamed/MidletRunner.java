/*
 * Runs JUnit tests in Robolectric's sandbox with one change. Classes under javax.microedition. are
 * also loaded by the sandbox's own class loader, so they link against the sandbox's instrumented
 * android classes.
 */
package unnamed;

import java.util.ArrayList;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, but acquiring javax.microedition.* into its sandbox, so that the MIDlet
 * Activity and CanvasView meet the sandbox's android classes.
 */
public class MidletRunner extends RobolectricTestRunner {

    public MidletRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from Robolectric's own configuration for this test method and copies every
        // setting into a new one, so only the acquiring rule below differs.
        InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods,
                new ArrayList<>(b.instrumentedPackages), b.instrumentedClasses, b.classesToNotAcquire,
                b.packagesToNotAcquire, b.classesToNotInstrument, b.packagesToNotInstrument,
                b.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                // Widens the parent's answer and never narrows it: any name under
                // javax.microedition. is acquired, and all other names are decided as before.
                return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
            }
        };
    }
}
