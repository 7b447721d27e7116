/*
 * Drives the app under Robolectric as a device and a user would. It keeps its own stack of
 * activity controllers alongside a parallel list of request codes: open pushes onto it, and
 * moveActivities pushes the activities the app starts and pops finished ones, passing their
 * results down. settle is the wait that every action ends with: it runs the main looper, waits for
 * RequestSender's pending requests and moves activities until all is idle. Lookups search the
 * showing dialog first, then the top activity, by id name, with text or hint as the fallback.
 */
package com.xw.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.xw.fwcore.network.RequestSender;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for a person using the app under Robolectric: starts the launcher
 * activity, creates the activities the app starts (handing results back), lets the main looper and
 * the pending requests finish, and finds, taps, types into and scrolls the visible views by id name
 * (or text, or hint), as a finger would; it hands a given photo to the app's next ask for a picture
 * (as the gallery or the camera would) and tells the toasts shown.
 */
public class AppHost {

    /**
     * The activities the host has created, bottom first; the last one is the current screen.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    /**
     * Kept in step with stack: entry i is the code activity i was started with, -1 when no result
     * was asked, and it is always removed together with that activity.
     */
    private final List<Integer> requestCodes = new ArrayList<Integer>();
    /** The image file for the app's next ask for a picture, or null. */
    private File photo;
    /** How many pictures the gallery has handed (each under a uri of its own). */
    private int photos;
    /** How many of the toasts shown toasts() has told. */
    private int toastsTold;

    /**
     * Starts the app as the launcher does and lets it settle.
     */
    public AppHost start() {
        // The launch intent names the launcher activity, which may be an alias that open resolves.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(launch, -1);
        settle();
        return this;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        String className = component.getClassName();
        try {
            // An alias declared in the manifest names its real activity in targetActivity, and
            // only that class can be built.
            android.content.pm.ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0);
            if (info.targetActivity != null) {
                className = info.targetActivity;
            }
        } catch (Exception e) {
            // not an alias
        }
        // A clear-task start destroys every held activity, top first, before the new one is
        // pushed; otherwise the current top only pauses and stops, as it does under a new screen.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                ActivityController<? extends Activity> gone = stack.remove(stack.size() - 1);
                requestCodes.remove(requestCodes.size() - 1);
                gone.pause().stop().destroy();
            }
        } else if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className);
            // setup runs create, start, post-create, resume and visible, so the new activity shows
            // at once.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            stack.add(controller);
            requestCodes.add(requestCode);
        } catch (ClassNotFoundException e) {
            // A component whose class does not exist fails the test with that name.
            throw new IllegalStateException("no activity " + className, e);
        }
    }

    /**
     * Closes every activity the host holds (a test's end: their screens stop listening).
     */
    public void close() {
        // Goes top first, so each activity is destroyed above the one below it and both lists
        // shrink together.
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> gone = stack.remove(stack.size() - 1);
            requestCodes.remove(requestCodes.size() - 1);
            gone.pause().stop().destroy();
        }
    }

    /**
     * Runs the main looper and waits for the requests under way until nothing is left to do;
     * then creates the activities started meanwhile and closes the finished ones.
     */
    public void settle() {
        // At most 200 rounds of 500 ms of looper time each, so a screen that never goes idle ends
        // the wait instead of hanging the test.
        for (int round = 0; round < 200; round++) {
            // idleFor moves the paused looper's clock on by 500 ms and runs the tasks due by then,
            // delayed ones included.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            for (View root : roots()) {
                computeScroll(root);
            }
            // Answers come back from real background threads, so real time must pass; each such
            // round sleeps 20 ms and then runs the looper again to deliver what has arrived.
            if (RequestSender.getInstance().getRunningCount() > 0) {
                sleep(20);
                continue;
            }
            // A started or finished activity brings new tasks, so the round repeats.
            if (moveActivities()) {
                continue;
            }
            // Delayed steps due within the next seconds (e.g. a splash's pause) still belong to this one.
            Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
            long now = android.os.SystemClock.uptimeMillis();
            // Zero means nothing is scheduled. Example: a splash that posts its next step 2000 ms
            // ahead is 1500 ms away after one 500 ms idle, which is within 3000, so the loop goes
            // on; from round 20 on, such waits no longer hold it.
            if (round < 20 && next.toMillis() > 0 && next.toMillis() - now <= 3000) {
                continue;
            }
            return;
        }
    }

    /** Lets scrolling views (e.g. a sliding drawer) finish their animation, as frames would. */
    private static void computeScroll(View view) {
        // Frames would call computeScroll, which lets a view move its scroll toward where its
        // animation should be by now; with no frames drawn, the host calls it for every view in
        // the tree.
        view.computeScroll();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                computeScroll(group.getChildAt(i));
            }
        }
    }

    private boolean moveActivities() {
        boolean moved = false;
        Activity top = top();
        if (top != null) {
            // Both getNext calls take the start they return off their queues, so each start is
            // handled once; an implicit start that is neither an activity nor a picture ask is
            // dropped.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
                if (next.getComponent() != null) {
                    // A start without a result request gets -1, so its closing hands no result
                    // down.
                    open(next, forResult != null ? forResult.requestCode : -1);
                    moved = true;
                } else if (forResult != null && asksForPicture(next)) {
                    handPicture(next, forResult.requestCode);
                    moved = true;
                }
            }
        }
        // Finishing screens are popped one by one until the top one is live.
        while (!stack.isEmpty() && top().isFinishing()) {
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            int requestCode = requestCodes.remove(requestCodes.size() - 1);
            Activity finished = done.get();
            int resultCode = shadowOf(finished).getResultCode();
            Intent data = shadowOf(finished).getResultIntent();
            done.pause().stop().destroy();
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                // Only a start for result gets onActivityResult, and it comes before the screen
                // below restarts and resumes, the order Android uses.
                if (requestCode >= 0) {
                    shadowOf(below.get()).callOnActivityResult(requestCode, resultCode, data);
                }
                below.restart().resume();
            }
            moved = true;
        }
        return moved;
    }

    /** @return whether the intent asks the device's camera or gallery for a picture */
    private static boolean asksForPicture(Intent intent) {
        // A camera ask is recognized by its action alone.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            return true;
        }
        return (Intent.ACTION_GET_CONTENT.equals(intent.getAction()) || Intent.ACTION_PICK.equals(intent.getAction()))
                && ((intent.getType() != null && intent.getType().startsWith("image/")) || (intent.getData() != null
                && intent.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())));
    }

    /**
     * Answers the top screen's ask for a picture as the device does: the screen stops while the camera
     * or gallery shows, then gets the given photo back (the camera writes it where the app asked; the
     * gallery hands a content uri the app reads); without a photo given, the person backs out of them.
     */
    private void handPicture(Intent ask, int requestCode) {
        ActivityController<? extends Activity> asker = stack.get(stack.size() - 1);
        int resultCode = Activity.RESULT_CANCELED;
        Intent data = null;
        if (photo != null) {
            final File picture = photo;
            // The photo serves one ask only; the next ask, with none set, is cancelled.
            photo = null;
            try {
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(ask.getAction())) {
                    Uri output = ask.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                    // The app's output uri is written either as a plain file path or through its
                    // content resolver, depending on its scheme.
                    OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                            : asker.get().getContentResolver().openOutputStream(output);
                    Files.copy(picture.toPath(), out);
                    out.close();
                } else {
                    // Each pick gets a uri ending in the next number, 1 and then 2, so no two
                    // picks share one.
                    Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(++photos));
                    ShadowContentResolver resolver = Shadow.extract(asker.get().getContentResolver());
                    // The shadow content resolver opens this file whenever the app reads the uri,
                    // giving each read a new stream.
                    resolver.registerInputStreamSupplier(uri, () -> {
                        try {
                            return new FileInputStream(picture);
                        } catch (IOException e) {
                            throw new UncheckedIOException(e);
                        }
                    });
                    data = new Intent().setData(uri);
                }
                resultCode = Activity.RESULT_OK;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // Pause, stop and restart stand for the picker covering the screen; the result comes
        // before resume, as Android delivers it.
        asker.pause().stop();
        asker.restart();
        shadowOf(asker.get()).callOnActivityResult(requestCode, resultCode, data);
        asker.resume();
    }

    /**
     * The app's next ask for a picture (gallery or camera) gets this image file.
     */
    public void photo(String file) {
        // A missing file fails at once rather than at the app's later ask.
        if (!new File(file).isFile()) {
            throw new IllegalArgumentException("no file " + file);
        }
        photo = new File(file);
    }

    /**
     * @return the texts of the toasts shown since the last call
     */
    public List<String> toasts() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        List<String> texts = new ArrayList<String>();
        // Starts after the toasts already told; min covers a shown list that has become shorter
        // than the count.
        for (int i = Math.min(toastsTold, shown.size()); i < shown.size(); i++) {
            // The text is read from the shadow's text field, and a toast whose field is null is
            // skipped.
            Object text = ReflectionHelpers.getField(Shadow.extract(shown.get(i)), "text");
            if (text != null) {
                texts.add(text.toString());
            }
        }
        toastsTold = shown.size();
        return texts;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * @return the dialog showing over the screen, or null
     */
    public Dialog dialog() {
        // The latest dialog counts only while it is showing, so a dismissed one does not hide the
        // screen under it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<View>();
        Dialog dialog = dialog();
        if (dialog != null) {
            // The dialog comes first, so lookups prefer its views to those under it.
            roots.add(dialog.getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    /**
     * @return the index-th visible view (dialog first) whose id is named idName
     */
    public View find(String idName, int index) {
        return find(idName, index, ID);
    }

    /**
     * How collect matches a view: by id name, by shown text, or by an EditText's hint.
     */
    private static final int ID = 0;
    private static final int TEXT = 1;
    private static final int HINT = 2;

    /**
     * @return the index-th visible view whose id is named name; where none has that id name, the
     *         index-th visible one whose text (or, by HINT, field whose hint) is name
     */
    private View find(String name, int index, int by) {
        List<View> found = new ArrayList<View>();
        for (View root : roots()) {
            // The id name is always tried first, and text or hint only when no view on any root
            // has that id name, so an id wins even when it sits on a later root.
            collect(root, name, ID, found);
        }
        if (found.isEmpty() && by != ID) {
            for (View root : roots()) {
                collect(root, name, by, found);
            }
        }
        if (index >= found.size()) {
            // The failure lists the visible screen, to show what could be found instead.
            throw new IllegalArgumentException("no visible view " + name + (index > 0 ? " #" + index : "") + "\n" + screen());
        }
        return found.get(index);
    }

    public View find(String idName) {
        return find(idName, 0);
    }

    private void collect(View view, String name, int by, List<View> found) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // By text any TextView matches, buttons included; by hint only EditText fields do.
        CharSequence shown = by == ID ? idName(view) : !(view instanceof TextView) ? null
                : by == TEXT ? ((TextView) view).getText() : view instanceof EditText ? ((TextView) view).getHint() : null;
        if (shown != null && name.equals(shown.toString())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), name, by, found);
            }
        }
    }

    private static String idName(View view) {
        // An id whose top 8 bits (the package byte) are 0, such as a generated one, has no
        // resource name, so it is skipped before the lookup.
        if (view.getId() == View.NO_ID || (view.getId() >>> 24) == 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Taps the index-th visible view with that id name (where none has it, with that text): an item
     * of a list is clicked as the list's item, anything else as itself; a disabled view (or one in a
     * disabled parent) is not clicked, as no finger can.
     */
    public void tap(String name, int index) {
        View view = find(name, index, TEXT);
        // A disabled view anywhere from the target up to the root makes the tap do nothing,
        // silently.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (!v.isEnabled()) {
                return;
            }
        }
        // The view, or the nearest one around it in its list row that listens for clicks, is
        // clicked; a row that nothing in it listens to (or a checkable row) is clicked as the list's item.
        View target = view;
        // Example: tapping a plain TextView in a ListView row where nothing listens ends in
        // performItemClick on that row with its position and item id; a Button in the row is
        // clicked itself instead.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                // inner is true only when some view below the row acts.
                boolean inner = target != v && acts(target);
                if (inner || v.hasOnClickListeners()) {
                    (inner ? target : v).performClick();
                } else {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                }
                settle();
                return;
            }
            if (!acts(target) && v.hasOnClickListeners()) {
                target = v;
            }
        }
        view = target;
        // Outside a list, the target is the view itself or its nearest listening ancestor; when
        // none acts, the view is clicked anyway.
        view.performClick();
        settle();
    }

    /** @return whether a click on the view does something of its own (a listener, a check box...) */
    private static boolean acts(View view) {
        // A Checkable such as a check box toggles on click without any listener, so it counts as
        // acting.
        return view.hasOnClickListeners() || view instanceof Checkable;
    }

    public void tap(String idName) {
        tap(idName, 0);
    }

    public void type(String idName, String text) {
        type(idName, 0, text);
    }

    /**
     * Puts the text into the index-th visible field with that id name (where none has it, with that hint).
     */
    public void type(String name, int index, String text) {
        ((EditText) find(name, index, HINT)).setText(text);
        // setText fires the field's text watchers, and settle then runs whatever they start.
        settle();
    }

    /**
     * Moves the list or scroll view with that id name (or the first one inside it) down by its
     * visible height, as a finger dragging up across it and stopping before it lifts does.
     */
    public void scroll(String idName) {
        // The found view need not scroll itself; the first visible list or scroll view inside it
        // is used.
        View view = scrolling(find(idName));
        if (view == null) {
            throw new IllegalArgumentException("no list or scroll view in " + idName);
        }
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        float x = shown.exactCenterX();
        // Starting one pixel above the bottom keeps the touch inside the view.
        float y = shown.bottom - 1;
        long down = SystemClock.uptimeMillis();
        touch(view, down, 0, MotionEvent.ACTION_DOWN, x, y);
        // past the touch slop first, then a screen in steps, held still at the end (no fling)
        y -= ViewConfiguration.get(view.getContext()).getScaledTouchSlop() + 1;
        // The first move passes the touch slop, so the view starts a drag instead of seeing a tap.
        touch(view, down, 10, MotionEvent.ACTION_MOVE, x, y);
        for (int step = 1; step <= 10; step++) {
            // Ten moves of a tenth of the height each, 10 ms apart: in an 800-pixel view, y drops
            // 80 pixels per step.
            touch(view, down, 10 + step * 10, MotionEvent.ACTION_MOVE, x, y - shown.height() * step / 10f);
        }
        // Holding still until 1000 ms leaves no velocity to fling with when the finger lifts, so
        // the view stops where the finger does.
        touch(view, down, 1000, MotionEvent.ACTION_MOVE, x, y - shown.height());
        touch(view, down, 1000, MotionEvent.ACTION_UP, x, y - shown.height());
        settle();
    }

    /** @return the view if it scrolls vertically (a list or scroll view), else the first such view inside it */
    private static View scrolling(View view) {
        // Hidden views and their children are never picked.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof AbsListView || view instanceof ScrollView) {
            return view;
        }
        // Depth first, so the first scrolling view in child order is chosen.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View inside = scrolling(((ViewGroup) view).getChildAt(i));
            if (inside != null) {
                return inside;
            }
        }
        return null;
    }

    /** Hands a touch at (x, y) of the view's window to its dialog or activity, as the screen does. */
    private void touch(View view, long down, long after, int action, float x, float y) {
        // Each event carries the gesture's down time and its own time down + after, and velocity
        // tracking reads these times rather than the real clock.
        MotionEvent event = MotionEvent.obtain(down, down + after, action, x, y, 0);
        Dialog dialog = dialog();
        // A view inside the showing dialog gets the touch through the dialog; any other view gets
        // it through the top activity.
        if (dialog != null && view.getRootView() == dialog.getWindow().getDecorView()) {
            dialog.dispatchTouchEvent(event);
        } else {
            top().dispatchTouchEvent(event);
        }
        // Recycled because obtain takes the event from a shared pool.
        event.recycle();
    }

    public void back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            // A showing dialog takes the back press instead of the screen under it.
            dialog.onBackPressed();
        } else if (top() != null) {
            top().onBackPressed();
        }
        settle();
    }

    /**
     * @return each visible view with an id or a text: its id name, class and text, indented by depth
     */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("[dialog]\n");
            dump(dialog.getWindow().getDecorView(), 0, out);
        }
        if (top() != null) {
            out.append("[").append(top().getClass().getSimpleName()).append("]\n");
            dump(top().getWindow().getDecorView(), 0, out);
        }
        return out.toString();
    }

    private void dump(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        CharSequence text = null;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field shows its hint in parentheses; every other text view shows its text.
            text = textView.getText().length() > 0 || !(view instanceof EditText) ? textView.getText() : "(" + textView.getHint() + ")";
        }
        // Views with neither id nor text are not printed, but their children still are, at the
        // same depth, so indentation follows printed views only.
        if (id != null || (text != null && text.length() > 0)) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(id != null ? id : "-").append(' ').append(view.getClass().getSimpleName());
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            }
            if (view instanceof Checkable) {
                out.append(((Checkable) view).isChecked() ? " [x]" : " [ ]");
            }
            if (!view.isEnabled()) {
                out.append(" (disabled)");
            }
            out.append('\n');
            depth++;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth, out);
            }
        }
    }

    /**
     * Draws the screen (and a dialog over it) into a PNG file.
     */
    public void shot(String file) throws Exception {
        View root = top().getWindow().getDecorView();
        // Zero sizes, as before layout, become 1, because createBitmap throws for a size of 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View decor = dialog.getWindow().getDecorView();
            // The dialog is drawn centred over the screen.
            canvas.translate((root.getWidth() - decor.getWidth()) / 2f, (root.getHeight() - decor.getHeight()) / 2f);
            decor.draw(canvas);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
