// Stand-in for the host IDE's running Eclipse workbench, which can't be had outside the IDE: it
// marks the workbench as running on the host's display, so that workbench jobs such as the one
// that fills ElementListSelectionDialog's list run as they do in the IDE, and binds F1 to help as
// the workbench does; nothing more.
package io.toro.coder.ui;

import java.lang.reflect.Field;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;

public final class HostWorkbench {

    private HostWorkbench() {
    }

    public static synchronized void markRunning(Display display) {
        if (PlatformUI.isWorkbenchRunning()) {
            return;
        }
        try {
            Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Object unsafe = unsafeField.get(null);
            // allocateInstance runs no Workbench constructor, so every field but the three set
            // below keeps its Java default, unlike a started workbench.
            Object workbench = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, Workbench.class);
            set(workbench, "display", display);
            set(workbench, "runEventLoop", true);
            set(null, "instance", workbench);
            display.addFilter(SWT.KeyDown, HostWorkbench::help);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The Eclipse workbench can't be marked as running", e);
        }
    }

    /**
     * F1 sends SWT.Help to the nearest control that listens for it, from the focus control up.
     */
    private static void help(Event event) {
        if (event.keyCode == SWT.F1 && (event.stateMask & SWT.MODIFIER_MASK) == 0 && event.widget instanceof Control control) {
            while (control != null && !control.isListening(SWT.Help)) {
                control = control.getParent();
            }
            if (control != null) {
                control.notifyListeners(SWT.Help, new Event());
            }
        }
    }

    private static void set(Object workbench, String name, Object value) throws ReflectiveOperationException {
        Field field = Workbench.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(workbench, value);
    }
}
