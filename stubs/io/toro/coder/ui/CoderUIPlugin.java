// Stand-in for the host IDE's UI plug-in: placeholder images and in-memory dialog settings, as no
// OSGi framework or state location is there.
package io.toro.coder.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class CoderUIPlugin extends AbstractUIPlugin {

    /**
     * Created with new and never started by OSGi, so getBundle() gives null, unlike a running
     * plug-in.
     */
    private static final CoderUIPlugin INSTANCE = new CoderUIPlugin();

    private static final Map<String, Image> IMAGES = new HashMap<>();

    private final IDialogSettings dialogSettings = new DialogSettings("CoderUIPlugin");

    public static CoderUIPlugin getInstance() {
        return INSTANCE;
    }

    /**
     * A blank 16x16 placeholder image, one per key, made once on the UI thread.
     */
    public static Image getImage(String key) {
        return IMAGES.computeIfAbsent(key, k -> new Image(Display.getCurrent(), 16, 16));
    }

    public static Image toImage(String key) {
        return getImage(key);
    }

    @Override
    public IDialogSettings getDialogSettings() {
        return dialogSettings;
    }
}
