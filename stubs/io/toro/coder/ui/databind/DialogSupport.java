// Stand-in for the host IDE's dialog binding support: a button enabled only while no binding of
// the context holds an error.
package io.toro.coder.ui.databind;

import org.eclipse.core.databinding.AggregateValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Button;

public final class DialogSupport {

    private DialogSupport() {
    }

    public static void create(DataBindingContext context, Button button) {
        AggregateValidationStatus status = new AggregateValidationStatus(context, AggregateValidationStatus.MAX_SEVERITY);
        Runnable update = () -> {
            if (!button.isDisposed()) {
                button.setEnabled(status.getValue().getSeverity() != IStatus.ERROR);
            }
        };
        status.addValueChangeListener(event -> update.run());
        update.run();
    }
}
