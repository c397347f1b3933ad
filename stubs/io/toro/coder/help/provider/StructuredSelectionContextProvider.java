// Stand-in for the host IDE's help extension type that maps a selection to a help context id.
package io.toro.coder.help.provider;

import org.eclipse.jface.viewers.IStructuredSelection;

public interface StructuredSelectionContextProvider {

    /**
     * The help context id for the object, or null when this provider has none.
     */
    String getContextId(Object object, IStructuredSelection selection);
}
