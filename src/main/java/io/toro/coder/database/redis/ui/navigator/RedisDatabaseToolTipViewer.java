/*
 * Builds the hover tooltip for Redis connections in the navigator. It lays out a one-column grid
 * showing the status with an icon that depends on type and status, the URI with a URL icon, and
 * the auto-start flag as plain text. hasToolTip accepts only RedisDatabase objects.
 * createToolTipContentArea casts without checking, so it expects only objects that hasToolTip
 * accepted.
 */
package io.toro.coder.database.redis.ui.navigator;

import io.toro.coder.core.util.StringUtil;
import io.toro.coder.database.ui.DatabaseUtil;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.control.tooltip.ToolTipViewer;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.database.RedisDatabase;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

public class RedisDatabaseToolTipViewer implements ToolTipViewer {

    /**
     * {@inheritDoc}
     */
    @Override
    public Composite createToolTipContentArea(Object object, Composite parent) {
        RedisDatabase database = (RedisDatabase) object;

        return Controls.newComposite(parent, (Composite composite) -> {
            // The grid's margins are set to 4 and 4 so the labels do not touch the tooltip border.
            Controls.margins(Controls.defaultGridLayout(composite, 1), 4, 4);

            // prettifyEnum turns the status constant into readable text before it is appended
            // after "Status: ".
            Controls.newCLabel(composite, ("Status: " + StringUtil.prettifyEnum(database.status())), (CLabel label) -> {
                label.setImage(DatabaseUtil.getDatabaseImage(database.type(), database.status()));
            });

            Controls.newCLabel(composite, ("URI: " + database.uri()), (CLabel label) -> {
                label.setImage(CoderUIPlugin.getImage("url"));
            });

            // Boolean.valueOf renders the flag as "true" or "false" text, with no icon, unlike the
            // two rows above.
            Controls.newLabel(composite, ("Auto Start: " + Boolean.valueOf(database.autoStart())));
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasToolTip(Object object) {
        return object instanceof RedisDatabase;
    }
}
