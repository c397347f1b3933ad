// Stand-in for the host IDE's database editor page base: holds the edited database and the page's
// binding context.
package io.toro.coder.database.ui.editor;

import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.ui.databind.DataBindingContext;
import io.toro.martini.database.Database;

import org.eclipse.swt.widgets.Composite;

public abstract class AbstractIntegrateDatabaseConfigPage<D extends Database<?>, B> {

    protected IntegrateInstance integrateInstance;

    protected D inputDatabase;

    protected final DataBindingContext databindingContext = new DataBindingContext();

    public void setInputDatabase(IntegrateInstance integrateInstance, D inputDatabase) {
        this.integrateInstance = integrateInstance;
        this.inputDatabase = inputDatabase;
    }

    public abstract void createForm(Composite parent);

    /**
     * The input database with the page's edits.
     */
    public abstract D getConfiguredDatabase();
}
