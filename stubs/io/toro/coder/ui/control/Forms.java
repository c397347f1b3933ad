// Stand-in for the host IDE's form helpers: collapsible sections and the reset menu on a label.
package io.toro.coder.ui.control;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure0;

public final class Forms {

    private Forms() {
    }

    /**
     * A collapsible section whose client is what the function returns; it stays collapsed unless
     * the function expands it.
     */
    public static Section newSection(Composite parent, String title, Function1<Section, Composite> client) {
        Section section = new Section(parent, ExpandableComposite.TWISTIE | ExpandableComposite.TITLE_BAR);
        section.setText(title);
        section.setClient(client.apply(section));
        section.addExpansionListener(new ExpansionAdapter() {
            @Override
            public void expansionStateChanged(ExpansionEvent event) {
                parent.layout(true, true);
            }
        });
        return section;
    }

    public static <T> void reset(Label label, T stored, T defaultValue, IObservableValue<T> value) {
        resetMenu(label, () -> value.setValue(stored), () -> value.setValue(defaultValue));
    }

    /**
     * A right-click menu on the label with "Reset" and "Reset to Default".
     */
    public static void resetMenu(Label label, Procedure0 reset, Procedure0 resetToDefault) {
        Menu menu = new Menu(label);
        addItem(menu, "Reset", reset);
        addItem(menu, "Reset to Default", resetToDefault);
        label.setMenu(menu);
    }

    private static void addItem(Menu menu, String text, Procedure0 action) {
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(text);
        item.addListener(SWT.Selection, event -> action.apply());
    }
}
