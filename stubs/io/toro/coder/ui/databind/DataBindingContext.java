// Stand-in for the host IDE's data binding context: binds widgets to observable values on the
// real Eclipse data binding, with validators shown on the fields.
package io.toro.coder.ui.databind;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationUpdater;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.databinding.viewers.typed.ViewerProperties;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

public class DataBindingContext extends org.eclipse.core.databinding.DataBindingContext {

    private final Function<String, IStatus> notBlank = value -> StringUtils.isBlank(value)
            ? ValidationStatus.error("Value must not be blank.") : null;

    /**
     * An error status for a blank string.
     */
    public Function<String, IStatus> getNotBlank() {
        return notBlank;
    }

    @SafeVarargs
    public final Binding bind(Text text, IObservableValue<String> value, Function<String, IStatus>... validators) {
        return validated(WidgetProperties.text(SWT.Modify).observe(text), value, validators);
    }

    @SafeVarargs
    public final <T> Binding bind(ComboViewer viewer, IObservableValue<T> value, Function<T, IStatus>... validators) {
        return validated(ViewerProperties.<ComboViewer, T>singleSelection().observe(viewer), value, validators);
    }

    public Binding bind(Button button, IObservableValue<Boolean> value) {
        return bindValue(WidgetProperties.buttonSelection().observe(button), value);
    }

    public Binding bind(CLabel label, IObservableValue<String> value) {
        return bindValue(WidgetProperties.<CLabel>text().observe(label), value);
    }

    /**
     * Binds an Integer value, or a Long value converted to and from the spinner's int.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public <N extends Number> Binding bind(Spinner spinner, IObservableValue<N> value) {
        IObservableValue<Integer> selection = WidgetProperties.spinnerSelection().observe(spinner);
        if (value.getValueType() != Long.class) {
            return bindValue(selection, (IObservableValue) value);
        }
        return bindValue(selection, (IObservableValue) value,
                UpdateValueStrategy.create(IConverter.create(Integer.class, Long.class, (Integer i) -> i.longValue())),
                UpdateValueStrategy.create(IConverter.create(Long.class, Integer.class, (Long l) -> l.intValue())));
    }

    public Binding bindEnabled(Control control, IObservableValue<Boolean> value) {
        return bindValue(WidgetProperties.enabled().observe(control), value, UpdateValueStrategy.never(), null);
    }

    public Binding bindVisible(Control control, IObservableValue<Boolean> value) {
        return bindValue(WidgetProperties.visible().observe(control), value, UpdateValueStrategy.never(), null);
    }

    /**
     * Validates every binding's widget value again.
     */
    public void refreshValidationStatus() {
        getBindings().forEach(Binding::validateTargetToModel);
    }

    /**
     * The widget and the value are kept equal, so that setting the value always shows; a second
     * binding only checks the widget's value: the first status of the validators that is not OK
     * (null counts as OK) is the binding's status and shows on the widget.
     */
    private <T> Binding validated(IObservableValue<T> target, IObservableValue<T> value, Function<T, IStatus>[] validators) {
        bindValue(target, value);
        UpdateValueStrategy<T, T> check = new UpdateValueStrategy<T, T>(UpdateValueStrategy.POLICY_CONVERT).setAfterGetValidator(input -> {
            for (Function<T, IStatus> validator : validators) {
                IStatus status = validator.apply(input);
                if (status != null && !status.isOK()) {
                    return status;
                }
            }
            return ValidationStatus.ok();
        });
        Binding binding = bindValue(target, value, check, UpdateValueStrategy.never());
        ControlDecorationSupport.create(binding, SWT.TOP | SWT.LEFT, null, decorations);
        return binding;
    }

    /**
     * Draws the decorations itself, as JFace's own are SVG files that SWT can't read on Java 17: a
     * red dot for an error, an orange one for a warning; the message shows on hover.
     */
    private final ControlDecorationUpdater decorations = new ControlDecorationUpdater() {
        @Override
        protected Image getImage(IStatus status) {
            if (status == null || status.getSeverity() < IStatus.WARNING) {
                return null;
            }
            return dots.computeIfAbsent(status.getSeverity(), severity -> {
                Display display = Display.getCurrent();
                Image dot = new Image(display, 8, 8);
                GC gc = new GC(dot);
                gc.setBackground(new Color(severity == IStatus.ERROR ? new RGB(220, 0, 0) : new RGB(240, 150, 0)));
                gc.fillOval(0, 0, 8, 8);
                gc.dispose();
                return dot;
            });
        }
    };

    private static final Map<Integer, Image> dots = new HashMap<>();
}
