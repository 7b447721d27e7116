package com.xw.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.xw.fwcore.network.RequestSender;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for a person using the app under Robolectric: starts the launcher
 * activity, creates the activities the app starts (handing results back), lets the main looper and
 * the pending requests finish, and finds, taps and types into the visible views by id name.
 */
public class AppHost {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    private final List<Integer> requestCodes = new ArrayList<Integer>();

    /**
     * Starts the app as the launcher does and lets it settle.
     */
    public AppHost start() {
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
            android.content.pm.ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0);
            if (info.targetActivity != null) {
                className = info.targetActivity;
            }
        } catch (Exception e) {
            // not an alias
        }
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
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            stack.add(controller);
            requestCodes.add(requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + className, e);
        }
    }

    /**
     * Closes every activity the host holds (a test's end: their screens stop listening).
     */
    public void close() {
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
        for (int round = 0; round < 200; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            for (View root : roots()) {
                computeScroll(root);
            }
            if (RequestSender.getInstance().getRunningCount() > 0) {
                sleep(20);
                continue;
            }
            if (moveActivities()) {
                continue;
            }
            // Delayed steps due within the next seconds (e.g. a splash's pause) still belong to this one.
            Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
            long now = android.os.SystemClock.uptimeMillis();
            if (round < 20 && next.toMillis() > 0 && next.toMillis() - now <= 3000) {
                continue;
            }
            return;
        }
    }

    /** Lets scrolling views (e.g. a sliding drawer) finish their animation, as frames would. */
    private static void computeScroll(View view) {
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
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
                if (next.getComponent() != null) {
                    open(next, forResult != null ? forResult.requestCode : -1);
                    moved = true;
                }
            }
        }
        while (!stack.isEmpty() && top().isFinishing()) {
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            int requestCode = requestCodes.remove(requestCodes.size() - 1);
            Activity finished = done.get();
            int resultCode = shadowOf(finished).getResultCode();
            Intent data = shadowOf(finished).getResultIntent();
            done.pause().stop().destroy();
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                if (requestCode >= 0) {
                    shadowOf(below.get()).callOnActivityResult(requestCode, resultCode, data);
                }
                below.restart().resume();
            }
            moved = true;
        }
        return moved;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * @return the dialog showing over the screen, or null
     */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<View>();
        Dialog dialog = dialog();
        if (dialog != null) {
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
        List<View> found = new ArrayList<View>();
        for (View root : roots()) {
            collect(root, idName, found);
        }
        if (index >= found.size()) {
            throw new IllegalArgumentException("no visible view " + idName + (index > 0 ? " #" + index : "") + "\n" + screen());
        }
        return found.get(index);
    }

    public View find(String idName) {
        return find(idName, 0);
    }

    private void collect(View view, String idName, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (idName.equals(idName(view))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), idName, found);
            }
        }
    }

    private static String idName(View view) {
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
     * Taps the view: an item of a list is clicked as the list's item, anything else as itself.
     */
    public void tap(String idName, int index) {
        View view = find(idName, index);
        // The view, or the nearest one around it in its list row that listens for clicks, is
        // clicked; a row that nothing in it listens to is clicked as the list's item.
        View target = view;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                if (acts(target) || v.hasOnClickListeners()) {
                    (acts(target) ? target : v).performClick();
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
        view.performClick();
        settle();
    }

    /** @return whether a click on the view does something of its own (a listener, a check box...) */
    private static boolean acts(View view) {
        return view.hasOnClickListeners() || view instanceof Checkable;
    }

    public void tap(String idName) {
        tap(idName, 0);
    }

    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
        settle();
    }

    public void back() {
        Dialog dialog = dialog();
        if (dialog != null) {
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
            text = textView.getText().length() > 0 || !(view instanceof EditText) ? textView.getText() : "(" + textView.getHint() + ")";
        }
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
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View decor = dialog.getWindow().getDecorView();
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
