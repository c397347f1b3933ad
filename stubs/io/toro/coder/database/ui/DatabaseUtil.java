// Stand-in for the host IDE's database helpers: an image per database type and status, drawn as
// blank placeholder art.
package io.toro.coder.database.ui;

import io.toro.coder.ui.CoderUIPlugin;
import io.toro.martini.database.Database;

import org.eclipse.swt.graphics.Image;

public final class DatabaseUtil {

    private DatabaseUtil() {
    }

    public static Image getDatabaseImage(Database.Type type, Database.Status status) {
        return CoderUIPlugin.getImage("database_" + type + "_" + status);
    }
}
