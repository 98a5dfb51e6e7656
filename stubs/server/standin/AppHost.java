// Plays the Android system's part for the app under Robolectric: starts the app from its launcher
// activity, creates and starts the services the app starts or binds (one instance per service, as
// Android keeps), opens the activities the app opens, and lets the main looper and the app's
// background threads run.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import app.player.musictube.utils.LoadService;
import app.player.musictube.utils.mediaservice.ForegroundMediaService;
import app.player.musictube.view.SplashScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

public final class AppHost {
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    public final Application app = RuntimeEnvironment.getApplication();

    /** Starts the stand-in servers; the overlay permission is granted as a user would. */
    public AppHost(boolean overlayGranted) {
        StandIns.start();
        ShadowSettings.setCanDrawOverlays(overlayGranted);
    }

    /** The launcher's start: SplashScreenActivity with the given action (null for the launcher). */
    public ActivityController<SplashScreenActivity> splash(Intent intent) {
        Intent launch = intent != null ? intent : new Intent(Intent.ACTION_MAIN);
        return Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();
    }

    /** Follows the splash screen to the activity it opens (null when it opens none in time). */
    @SuppressWarnings("unchecked")
    public <T extends Activity> ActivityController<T> next(long timeoutMs) {
        final Intent[] next = new Intent[1];
        idleUntil(timeoutMs, () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        if (next[0] == null) {
            return null;
        }
        // Both services are created here whether or not the app started or bound them, unlike
        // Android, which creates a service only when it is started or bound.
        service(ForegroundMediaService.class);
        service(LoadService.class);
        try {
            Class<T> type = (Class<T>) Class.forName(next[0].getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, next[0]).setup();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The running instance of a service, created (and bindable) on first use. */
    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type);
        if (controller == null) {
            controller = Robolectric.buildService(type).create();
            services.put(type, controller);
            Intent intent = new Intent(app, type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                    controller.get().onBind(intent));
        }
        return (T) controller.get();
    }

    /** Delivers the intents the app sent to startService. */
    public void deliverStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                ServiceController<? extends Service> old = services.get(type);
                if (old != null && shadowOf(old.get()).isStoppedBySelf()) {
                    // A service that stopped itself is destroyed; the next start creates it anew.
                    old.destroy();
                    services.remove(type);
                }
                service(type);
                ServiceController<? extends Service> controller = services.get(type);
                // Every start gets flags 0 and start id 1, unlike Android, which gives each start
                // a new id.
                controller.withIntent(intent).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper and delivers started services once. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        deliverStartedServices();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while background threads work, until the condition holds or time runs out. */
    public boolean idleUntil(long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
