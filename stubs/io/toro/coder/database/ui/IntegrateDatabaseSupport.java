// Stand-in for the host IDE's extension type through which a plug-in adds a database type.
package io.toro.coder.database.ui;

import io.toro.martini.database.Database;

public interface IntegrateDatabaseSupport {

    Database.Type getType();

    /**
     * The class name of the editor the host opens on a database of this type.
     */
    String getEditorId();

    Database<?> newDatabase(String name);
}
