// Stand-in for the host IDE's widget helpers: each factory creates the widget in the parent, runs
// the init procedure on it and returns it; the layout helpers create or change GridLayout and
// GridData and return them.
package io.toro.coder.xtend.common.ui.control;

import org.eclipse.jface.bindings.keys.KeySequence;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.jface.bindings.keys.SWTKeySupport;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

public final class Controls {

    private Controls() {
    }

    public static Composite newComposite(Composite parent, Procedure1<Composite> init) {
        return ObjectExtensions.operator_doubleArrow(new Composite(parent, SWT.NONE), init);
    }

    public static Label newLabel(Composite parent, String text) {
        return newLabel(parent, text, label -> {
        });
    }

    public static Label newLabel(Composite parent, String text, Procedure1<Label> init) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        return ObjectExtensions.operator_doubleArrow(label, init);
    }

    public static CLabel newCLabel(Composite parent, String text, Procedure1<CLabel> init) {
        CLabel label = new CLabel(parent, SWT.NONE);
        label.setText(text);
        return ObjectExtensions.operator_doubleArrow(label, init);
    }

    public static Text newText(Composite parent, int style, Procedure1<Text> init) {
        return ObjectExtensions.operator_doubleArrow(new Text(parent, style), init);
    }

    public static Button newCheckButton(Composite parent) {
        return newCheckButton(parent, button -> {
        });
    }

    public static Button newCheckButton(Composite parent, Procedure1<Button> init) {
        return ObjectExtensions.operator_doubleArrow(new Button(parent, SWT.CHECK), init);
    }

    public static Button newPushButton(Composite parent, String text, Procedure1<Button> init) {
        Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        return ObjectExtensions.operator_doubleArrow(button, init);
    }

    public static Spinner newSpinner(Composite parent, int style, Procedure1<Spinner> init) {
        return ObjectExtensions.operator_doubleArrow(new Spinner(parent, style), init);
    }

    public static ComboViewer newComboViewer(Composite parent, int style, Procedure1<ComboViewer> init) {
        return ObjectExtensions.operator_doubleArrow(new ComboViewer(parent, style), init);
    }

    public static <T> ConfigurableLabelProvider<T> labelProvider(ComboViewer viewer, Class<T> type, Procedure1<ConfigurableLabelProvider<T>> init) {
        ConfigurableLabelProvider<T> provider = ObjectExtensions.operator_doubleArrow(new ConfigurableLabelProvider<T>(), init);
        viewer.setLabelProvider(provider);
        return provider;
    }

    public static GridLayout defaultGridLayout(Composite composite, int columns) {
        GridLayout layout = new GridLayout(columns, false);
        composite.setLayout(layout);
        return layout;
    }

    /**
     * A grid layout without margins, for a composite that fills its parent.
     */
    public static GridLayout fillGridLayout(Composite composite, int columns) {
        return margins(defaultGridLayout(composite, columns), 0, 0);
    }

    public static GridLayout margins(GridLayout layout, int width, int height) {
        layout.marginWidth = width;
        layout.marginHeight = height;
        return layout;
    }

    public static GridData defaultGridData(Control control) {
        return setGridData(control, new GridData());
    }

    public static GridData fillGridData(Control control) {
        return setGridData(control, new GridData(SWT.FILL, SWT.FILL, false, false));
    }

    public static GridData fillHGridData(Control control) {
        return setGridData(control, new GridData(SWT.FILL, SWT.CENTER, false, false));
    }

    private static GridData setGridData(Control control, GridData data) {
        control.setLayoutData(data);
        return data;
    }

    public static GridData hGrab(GridData data) {
        data.grabExcessHorizontalSpace = true;
        return data;
    }

    public static GridData grabBoth(GridData data) {
        data.grabExcessVerticalSpace = true;
        return hGrab(data);
    }

    public static GridData hSpan(GridData data, int span) {
        data.horizontalSpan = span;
        return data;
    }

    public static GridData topLeft(GridData data) {
        data.horizontalAlignment = SWT.LEFT;
        data.verticalAlignment = SWT.TOP;
        return data;
    }

    public static Spinner min(Spinner spinner, int minimum) {
        spinner.setMinimum(minimum);
        return spinner;
    }

    public static Spinner max(Spinner spinner, int maximum) {
        spinner.setMaximum(maximum);
        return spinner;
    }

    public static void onSelection(Button button, Procedure1<SelectionEvent> action) {
        button.addSelectionListener(SelectionListener.widgetSelectedAdapter(action::apply));
    }

    /**
     * Runs the action when the key is pressed with exactly these modifiers.
     */
    public static void onKeyPressed(Control control, int modifiers, int keyCode, Procedure1<KeyEvent> action) {
        control.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent event) {
                if ((event.stateMask & SWT.MODIFIER_MASK) == modifiers && event.keyCode == keyCode) {
                    action.apply(event);
                }
            }
        });
    }

    /**
     * A key sequence such as "M1+CR" as the platform shows it, for example "Ctrl+Enter".
     */
    public static String formatKey(String keySequence) {
        try {
            return SWTKeySupport.getKeyFormatterForPlatform().format(KeySequence.getInstance(keySequence));
        } catch (ParseException e) {
            throw new IllegalArgumentException(keySequence, e);
        }
    }
}
