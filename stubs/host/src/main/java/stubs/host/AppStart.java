package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendStandIn;

/**
 * The start runner: the host's part, with Robolectric standing in for the phone. It starts the
 * backend stand-in on a free loopback port, points the webservice base URL setting at it, and
 * starts the app as a phone would: the launcher activity of the manifest, or, given a link
 * (-Dlink=presse://... or a web link), the activity of the manifest that handles it, with that
 * link. It lets the main looper run until the screen has loaded (its texts unchanged for two
 * seconds, at most a minute), prints the texts the screen shows (those of a dialog on top after
 * [dialog]) and writes target/start.png.
 * Like the phone, it brings each activity of the app that is started to the front (or, as the
 * manifest's launch mode says, gives the start to the same activity in front), and the one below
 * back when it finishes. Given -Dtaps=A,B, it then taps, in turn, the shown view whose text
 * (an image button's description, a link's words within a text) is A, then B (the user's finger;
 * in the dialog on top, if one is shown), scrolling the list down until it shows, letting the
 * screen load after each tap; "A=B" types B in the field that reads A (its hint while empty).
 *
 * mvn -B -o test -Dtest=AppStart [-Dlink=presse://...] [-Dtaps=Valider,Terminer,Adresse e-mail=...]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static final String BASE_URL_PROPERTY = "presse.webservice.baseUrl";
    private static final Duration STEP = Duration.ofMillis(100);
    private static final int STABLE_STEPS = 20;
    private static final long TIMEOUT_MILLIS = 60_000;
    private static final int MAX_SCROLLS = 20;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStandIn.start(0);
        System.setProperty(BASE_URL_PROPERTY, BackendStandIn.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        BackendStandIn.stop();
        System.clearProperty(BASE_URL_PROPERTY);
    }

    @Test
    public void start() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final String link = System.getProperty("link", "");
        final Intent intent = link.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(context.getPackageName());
        final ResolveInfo handler = intent == null ? null : context.getPackageManager().resolveActivity(intent, 0);
        if (handler == null) {
            throw new IllegalStateException("No activity of the manifest handles " + (link.isEmpty() ? "the launcher intent" : link));
        }
        intent.setClassName(context, handler.activityInfo.name);
        // a phone whose user allowed the app's exact alarms (the manifest asks for them)
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        stack.add(Robolectric.buildActivity(Class.forName(handler.activityInfo.name).asSubclass(Activity.class), intent).setup());

        List<String> texts = load();
        for (final String tap : System.getProperty("taps", "").split(",")) {
            if (!tap.isEmpty()) {
                // "A=B" types B in the field that reads A (its hint while it is empty)
                final String[] typing = tap.split("=", 2);
                View view = findShown(frontWindow(), typing[0]);
                // as the user does, the list is scrolled down until the text shows
                for (int scrolls = 0; view == null && scrolls < MAX_SCROLLS && scrollDown(frontWindow()); scrolls++) {
                    texts = load();
                    view = findShown(frontWindow(), typing[0]);
                }
                if (view == null) {
                    throw new IllegalStateException("Nothing shown reads \"" + tap + "\" on " + texts);
                }
                System.out.println("== " + (typing.length > 1 ? "type" : "tap") + " \"" + tap + "\" on " + front().getClass().getSimpleName());
                if (typing.length > 1) {
                    ((TextView) view).setText(typing[1]);
                } else {
                    tap(view, tap);
                }
                texts = load();
            }
        }

        final Activity activity = front();
        final View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + (link.isEmpty() ? "" : " <- " + link));
        for (final String text : texts) {
            System.out.println(text);
        }
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        final File png = new File("target", "start.png");
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== screen written to " + png.getAbsolutePath());
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    private Activity front() {
        return stack.get(stack.size() - 1).get();
    }

    /** The window on top: the dialog shown last while it is shown, or the front activity's. */
    private View frontWindow() {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : front().getWindow().getDecorView();
    }

    /** Runs the main looper until the front screen's texts are unchanged for two seconds. */
    private List<String> load() throws Exception {
        List<String> texts = new ArrayList<>();
        int stableSteps = 0;
        final long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (stableSteps < STABLE_STEPS && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(STEP);
            Thread.sleep(STEP.toMillis());
            stableSteps = switchActivities() ? 0 : stableSteps;
            final List<String> shown = new ArrayList<>();
            collectTexts(front().getWindow().getDecorView(), shown);
            if (frontWindow() != front().getWindow().getDecorView()) {
                final List<String> dialog = new ArrayList<>();
                collectTexts(frontWindow(), dialog);
                dialog.forEach(text -> shown.add("[dialog] " + text));
            }
            stableSteps = shown.equals(texts) ? stableSteps + 1 : 0;
            texts = shown;
        }
        return texts;
    }

    /** Brings a started activity of the app to the front, or the one below when the front one finishes. */
    private boolean switchActivities() throws Exception {
        final Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final ResolveInfo handler = started == null ? null : RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(started.getSelector() != null ? started.getSelector() : started, 0);
        if (handler != null && handler.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
            if (reachesTheActivityInFront(front(), started)) {
                System.out.println("== new intent to " + handler.activityInfo.name);
                stack.get(stack.size() - 1).newIntent(started);
                return true;
            }
            System.out.println("== started " + handler.activityInfo.name);
            stack.get(stack.size() - 1).pause().stop();
            stack.add(Robolectric.buildActivity(Class.forName(handler.activityInfo.name).asSubclass(Activity.class), started).setup());
            return true;
        } else if (started != null) {
            System.out.println("== outside the app: " + started);
        }
        if (stack.size() > 1 && front().isFinishing()) {
            System.out.println("== finished " + front().getClass().getName());
            stack.remove(stack.size() - 1).pause().stop().destroy();
            stack.get(stack.size() - 1).restart().resume();
            return true;
        }
        return false;
    }

    /**
     * Whether the phone gives this start to the activity in front (its onNewIntent) instead of a new
     * copy: the same activity, which the manifest declares singleTop or singleTask.
     */
    public static boolean reachesTheActivityInFront(final Activity front, final Intent started) {
        final ResolveInfo handler = front.getPackageManager().resolveActivity(started, 0);
        return handler != null && !front.isFinishing() && handler.activityInfo.name.equals(front.getClass().getName())
                && handler.activityInfo.launchMode != ActivityInfo.LAUNCH_MULTIPLE;
    }

    /** The view shown on screen with this text (the spaces around it aside), or the image button so described, or null. */
    public static View findShown(final View view, final String text) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        final CharSequence shown = view instanceof TextView && ((TextView) view).getText().length() == 0 ? ((TextView) view).getHint() : null;
        if (view instanceof TextView && text.equals((shown != null ? shown : ((TextView) view).getText()).toString().trim())
                || view instanceof ImageView && view.isClickable() && text.equals(String.valueOf(view.getContentDescription())) || linkOf(view, text) != null) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = findShown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the first shown view that can go further down by half its height; false if none can. */
    private static boolean scrollDown(final View view) {
        if (!view.isShown()) {
            return false;
        }
        if (view.canScrollVertically(1)) {
            view.scrollBy(0, view.getHeight() / 2);
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (scrollDown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The link reading this text within the text view, or null. */
    private static ClickableSpan linkOf(final View view, final String text) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            final Spanned spanned = (Spanned) ((TextView) view).getText();
            for (final ClickableSpan link : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                if (text.equals(spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString().trim())) {
                    return link;
                }
            }
        }
        return null;
    }

    /** Taps the link reading this text within the view, else the view, or the clickable view holding it. */
    public static void tap(final View view, final String text) {
        final ClickableSpan link = linkOf(view, text);
        if (link != null) {
            link.onClick(view);
            return;
        }
        View clickable = view;
        while (!clickable.isClickable() && clickable.getParent() instanceof View) {
            clickable = (View) clickable.getParent();
        }
        clickable.performClick();
    }

    private static void collectTexts(final View view, final List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        // a text out of the screen (another page of a pager, a row below) is not shown
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof WebView) {
            // the host draws no web page: its text, or its address, stands for it
            final ShadowWebView web = shadowOf((WebView) view);
            final String html = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
                    : web.getLastLoadData() != null ? web.getLastLoadData().data : null;
            texts.add(html != null ? "[web] " + html.replaceAll("(?is)<(script|style)\\b.*?</\\1>|<[^>]*>", " ").replaceAll("\\s+", " ").trim()
                    : "[web] " + web.getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
