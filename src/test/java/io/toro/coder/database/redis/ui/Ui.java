/*
 * Test helpers that run code in a data-binding realm on the shared default display, find controls
 * in a widget tree by type and text or by the label before them, fire selection events, and wait
 * on the display for dialogs or conditions. Lookups walk the tree depth first in child order and
 * return the first match, so layout order decides which control a search gets. Both waits poll
 * with display timers and give up after ten seconds.
 */
package io.toro.coder.database.redis.ui;

import io.toro.coder.ui.HostWorkbench;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * Drives the plug-in's widgets as a user would, on the display that the tests share.
 */
public final class Ui {

    /**
     * The Redis server the tests connect to, taken from the redis.uri system property, with a
     * local server as the default.
     */
    public static final String REDIS_URI = System.getProperty("redis.uri", "redis://localhost:6379/0");

    private Ui() {
    }

    /**
     * Runs the test on the calling thread with a realm for the default display as the default
     * realm, after marking the workbench as running on that display.
     */
    public static void inRealm(Runnable test) {
        Display display = Display.getDefault();
        HostWorkbench.markRunning(display);
        Realm.runWithDefault(DisplayRealm.getRealm(display), test);
    }

    /**
     * Depth first in child order, with each child listed before its own descendants: a composite
     * holding a label and a text yields the composite, then the label, then the text. The root
     * itself is not in the list.
     */
    public static List<Control> controls(Composite root) {
        List<Control> all = new ArrayList<>();
        for (Control child : root.getChildren()) {
            all.add(child);
            if (child instanceof Composite composite) {
                all.addAll(controls(composite));
            }
        }
        return all;
    }

    /**
     * A null text matches any control of the type; controls without a public getText have no text
     * and match only a null text. Throws an AssertionError when nothing matches.
     */
    public static <T extends Control> T find(Composite root, Class<T> type, String text) {
        return controls(root).stream().filter(type::isInstance).map(type::cast)
                .filter(control -> text == null || text.equals(textOf(control))).findFirst().orElseThrow(() -> new AssertionError("no " + text));
    }

    /**
     * The control of the type that follows the label with this text.
     */
    public static <T extends Control> T after(Composite root, String label, Class<T> type) {
        // Searches the label's siblings from the label's own position onward, so the label itself
        // can match when the type is Label, and a control nested inside a sibling composite is not
        // found.
        List<Control> siblings = Arrays.asList(find(root, Label.class, label).getParent().getChildren());
        return siblings.subList(siblings.indexOf(find(root, Label.class, label)), siblings.size()).stream()
                .filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    /**
     * Calls getText reflectively because Control declares no text getter; returns null when the
     * class has no public getText.
     */
    private static String textOf(Control control) {
        try {
            return (String) control.getClass().getMethod("getText").invoke(control);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * Sends a bare selection event to the widget's listeners without changing the widget's state,
     * so callers set the selection or text first.
     */
    public static void click(Widget widget) {
        widget.notifyListeners(SWT.Selection, new Event());
    }

    /**
     * Runs the script on the shell with this title once it shows, for a modal dialog that a call
     * opens.
     */
    public static void whenShell(String title, Consumer<Shell> script) {
        // Returns at once; the script runs later on the display thread, once a visible shell with
        // exactly this title appears, polling every 50 ms. It must be scheduled before the call
        // that opens the modal dialog and blocks. After ten seconds polling stops without error
        // and the script never runs.
        Display display = Display.getDefault();
        long end = System.currentTimeMillis() + 10000;
        Runnable poll = new Runnable() {
            @Override
            public void run() {
                Shell shell = Arrays.stream(display.getShells()).filter(s -> s.isVisible() && title.equals(s.getText())).findFirst().orElse(null);
                if (shell != null) {
                    script.accept(shell);
                } else if (System.currentTimeMillis() < end) {
                    display.timerExec(50, this);
                }
            }
        };
        display.timerExec(50, poll);
    }

    public static void waitUntil(BooleanSupplier condition) {
        Display display = Display.getDefault();
        long end = System.currentTimeMillis() + 10000;
        // Dispatches events until the condition holds; the empty 20 ms timer wakes sleep, so the
        // condition is checked again even when no other event arrives.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            if (!display.readAndDispatch()) {
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
    }
}
