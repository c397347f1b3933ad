// Stand-in for the host IDE's database editor base: a window on one database with the type's
// config page and a Save button that hands the edited database back to the host.
package io.toro.coder.database.ui.editor;

import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.ui.databind.DialogSupport;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.database.Database;

import java.util.function.Consumer;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public abstract class AbstractIntegrateDatabaseEditor<D extends Database<?>> {

    public abstract Database.Type getDatabaseType();

    public abstract AbstractIntegrateDatabaseConfigPage<D, ?> createConfigPage();

    protected abstract String getHelpContextId();

    /**
     * Opens the editor on the database; Save, enabled while no field holds an error, hands the
     * edited database to onSave. F1 shows the editor's help context id.
     */
    public Shell open(Shell parent, IntegrateInstance instance, D database, Consumer<D> onSave) {
        Shell shell = new Shell(parent, SWT.SHELL_TRIM);
        shell.setText(database.name() + " (" + getDatabaseType() + ")");
        Controls.defaultGridLayout(shell, 1);
        ScrolledForm form = new ScrolledForm(shell, SWT.V_SCROLL | SWT.H_SCROLL);
        Controls.grabBoth(Controls.fillGridData(form));
        Controls.defaultGridLayout(form.getBody(), 1);
        AbstractIntegrateDatabaseConfigPage<D, ?> page = createConfigPage();
        page.setInputDatabase(instance, database);
        page.createForm(form.getBody());
        form.reflow(true);
        Button save = Controls.newPushButton(shell, "Save", button -> {
            Controls.onSelection(button, event -> onSave.accept(page.getConfiguredDatabase()));
        });
        DialogSupport.create(page.databindingContext, save);
        shell.addListener(SWT.Help, event -> MessageDialog.openInformation(shell, "Help", "Help context: " + getHelpContextId()));
        shell.setSize(640, 720);
        shell.open();
        return shell;
    }
}
