// Robolectric runner for the tests and the start command: starts the stand-in servers before the
// app's Application is created (the app reads its host settings once), and keeps the servers'
// classes outside Robolectric's sandbox so that every test sees the same servers.
package standin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class StandInRunner extends RobolectricTestRunner {

    public StandInRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        StandIns.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Unlike a plain RobolectricTestRunner, these three classes are loaded once outside the
        // sandbox, so their static servers are shared by all tests.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(StandIns.class)
                .doNotAcquireClass(YouTubeStandIn.class)
                .doNotAcquireClass(BackendStandIn.class)
                .build();
    }
}
