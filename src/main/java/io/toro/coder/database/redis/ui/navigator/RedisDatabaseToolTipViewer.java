package io.toro.coder.database.redis.ui.navigator;

import io.toro.coder.core.util.StringUtil;
import io.toro.coder.database.ui.DatabaseUtil;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.control.tooltip.ToolTipViewer;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.database.RedisDatabase;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.xtext.xbase.lib.Procedures;

/**
 * Builds the hover tooltip for Redis databases in the navigator.
 */
public class RedisDatabaseToolTipViewer implements ToolTipViewer {

    /**
     * {@inheritDoc}
     */
    @Override
    public Composite createToolTipContentArea(Object object, Composite parent) {
        // The cast relies on callers checking hasToolTip first, which accepts only RedisDatabase;
        // other objects throw ClassCastException.
        RedisDatabase database = (RedisDatabase) object;

        Procedures.Procedure1<Composite> _function = (Composite it) -> {
            // One column with 4-pixel margins, so the rows stack vertically.
            Controls.margins(Controls.defaultGridLayout(it, 1), 4, 4);

            Procedures.Procedure1<CLabel> _function_1 = (CLabel it_1) -> {
                // The image follows type and status, matching the status text on the same row.
                Image _databaseImage = DatabaseUtil.getDatabaseImage(database.type(), database.status());
                it_1.setImage(_databaseImage);
            };
            Controls.newCLabel(it, ("Status: " + StringUtil.prettifyEnum(database.status())), _function_1);

            Procedures.Procedure1<CLabel> _function_2 = (CLabel it_1) -> {
                Image _image = CoderUIPlugin.getImage("url");
                it_1.setImage(_image);
            };
            // Shows the URI string as is; a null URI prints as "null".
            Controls.newCLabel(it, ("URI: " + database.uri()), _function_2);

            // Boolean.valueOf renders the flag as "true" or "false".
            Controls.newLabel(it, ("Auto Start: " + Boolean.valueOf(database.autoStart())));
        };
        Composite _newComposite = Controls.newComposite(parent, _function);
        return _newComposite;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasToolTip(Object object) {
        return object instanceof RedisDatabase;
    }
}
