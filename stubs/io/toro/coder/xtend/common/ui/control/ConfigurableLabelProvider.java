// Stand-in for the host IDE's label provider whose text comes from a function.
package io.toro.coder.xtend.common.ui.control;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.xtext.xbase.lib.Functions;

public class ConfigurableLabelProvider<T> extends LabelProvider {

    private Functions.Function1<T, String> text = String::valueOf;

    public void setText(Functions.Function1<T, String> text) {
        this.text = text;
    }

    @Override
    @SuppressWarnings("unchecked")
    public String getText(Object element) {
        return text.apply((T) element);
    }
}
