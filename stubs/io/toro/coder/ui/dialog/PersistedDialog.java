// Stand-in for the host IDE's dialog base that keeps its size in the plug-in's dialog settings.
package io.toro.coder.ui.dialog;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public abstract class PersistedDialog extends TrayDialog {

    protected PersistedDialog(Shell shell) {
        super(shell);
    }

    protected abstract AbstractUIPlugin getPlugin();

    protected abstract String getSettingsId();

    protected abstract Point getDefaultDialogSizeSetting();

    @Override
    protected IDialogSettings getDialogBoundsSettings() {
        IDialogSettings settings = getPlugin().getDialogSettings();
        IDialogSettings section = settings.getSection(getSettingsId());
        return section != null ? section : settings.addNewSection(getSettingsId());
    }

    /**
     * The stored size, or the default size when none is stored yet.
     */
    @Override
    protected Point getInitialSize() {
        return getDialogBoundsSettings().get("DIALOG_WIDTH") == null ? getDefaultDialogSizeSetting() : super.getInitialSize();
    }
}
