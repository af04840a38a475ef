package com.e_i.presse.view.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.webservice.BackendStandInTestBase;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.BackendStandIn;
import stubs.host.AppStart;

/**
 * The jobs' tests start here, as the app is started: MainActivity from the launcher or a link, in
 * a visible window (a tall one, so that lists show more rows), against the backend stand-in, and
 * the user taps what the screen shows.
 */
@Config(application = BaseApplication.class, qualifiers = "w360dp-h1600dp")
public abstract class MainActivityTestBase extends BackendStandInTestBase {

    /** The app of a user who went through onboarding and kept the default front page. */
    protected static MainActivity start(final Intent intent) {
        final LiveData<? extends ResourceBase<List<FrontPageLayout>>> frontPages = BaseApplication.getApplication().getScreenLayoutRepository().getFrontPages();
        final AtomicReference<ResourceBase<List<FrontPageLayout>>> loaded = new AtomicReference<>();
        frontPages.observeForever(loaded::set);
        for (final FrontPageLayout frontPage : await(() -> loaded.get() != null && loaded.get().isFinal() ? loaded.get().getData() : null)) {
            if (frontPage.isDefaultFrontPage()) {
                BaseApplication.getApplication().getScreenLayoutRepository().setSelectedFrontPage(frontPage);
            }
        }
        SessionData.setOnBoardingHasBeenDisplayed(true);
        // a phone whose user allowed the app's exact alarms (the session's deadline)
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        return opened(Robolectric.buildActivity(MainActivity.class, intent)).get();
    }

    /** The data of the backend stand-in. */
    private static JsonObject backendData() {
        try {
            final java.lang.reflect.Field data = BackendStandIn.class.getDeclaredField("DATA");
            data.setAccessible(true);
            return (JsonObject) data.get(null);
        } catch (final ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final List<Runnable> BACKEND_DATA_PUT_BACK = new ArrayList<>();

    /** Changes a value of the backend stand-in's data (its path of names), as a server's would change; it is put back when the test ends. */
    protected static void changeBackendData(final Object value, final String... path) {
        JsonObject parent = backendData();
        for (int i = 0; i < path.length - 1; i++) {
            parent = parent.getAsJsonObject(path[i]);
        }
        final JsonObject changed = parent;
        final String name = path[path.length - 1];
        final JsonElement before = changed.get(name);
        BACKEND_DATA_PUT_BACK.add(0, () -> changed.add(name, before));
        changed.add(name, new Gson().toJsonTree(value));
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private static <A extends Activity> ActivityController<A> opened(final ActivityController<A> activity) {
        OPENED.add(activity);
        return activity.setup();
    }

    /** The activity in front made again from its saved state alone, as when Android had ended the app in the background. */
    protected static MainActivity restored() {
        final ActivityController<?> front = OPENED.get(OPENED.size() - 1);
        final Bundle state = new Bundle();
        front.pause().saveInstanceState(state).stop().destroy();
        final ActivityController<MainActivity> restored = Robolectric.buildActivity(MainActivity.class, front.get().getIntent());
        OPENED.add(restored);
        return restored.setup(state).get();
    }

    /** The app is closed when the test ends: what its screens observe (some of it kept by singletons) is let go; the backend's data is put back. */
    @After
    public void closeTheApp() {
        for (final ActivityController<?> activity : OPENED) {
            if (!activity.get().isDestroyed()) {
                activity.pause().stop().destroy();
            }
        }
        OPENED.clear();
        BACKEND_DATA_PUT_BACK.forEach(Runnable::run);
        BACKEND_DATA_PUT_BACK.clear();
    }

    /** Runs the main looper, frames included, until the supplier gives a value. */
    protected static <T> T shown(final java.util.function.Supplier<T> result) {
        return await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return result.get();
        });
    }

    /** The screen of this class that the activity shows, once it shows one. */
    protected static <F extends Fragment> F shown(final FragmentActivity activity, final Class<F> screen) {
        return shown(() -> {
            for (final Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (screen.isInstance(fragment) && fragment.isVisible()) {
                    return screen.cast(fragment);
                }
            }
            return null;
        });
    }

    /** The view shown on screen with this text (the spaces around it aside), once there is one. */
    protected static View shown(final Activity activity, final String text) {
        return shown(() -> AppStart.findShown(activity.getWindow().getDecorView(), text));
    }

    /** Taps the view shown with this text (or the link so reading within it), or the clickable view holding it. */
    protected static void tap(final Activity activity, final String text) {
        AppStart.tap(shown(activity, text), text);
    }

    /** The activity the app started last, brought to the front as the phone does (to the same one in front, as the manifest says). */
    protected static <A extends Activity> A started(final Class<A> activity) {
        final Intent intent = shown(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        final ActivityController<?> front = OPENED.isEmpty() ? null : OPENED.get(OPENED.size() - 1);
        if (front != null && AppStart.reachesTheActivityInFront(front.get(), intent)) {
            return activity.cast(front.newIntent(intent).get());
        }
        return opened(Robolectric.buildActivity(activity, intent)).get();
    }
}
