// Stand-in for the host IDE's navigator tooltip extension type.
package io.toro.coder.ui.control.tooltip;

import org.eclipse.swt.widgets.Composite;

public interface ToolTipViewer {

    Composite createToolTipContentArea(Object object, Composite parent);

    boolean hasToolTip(Object object);
}
