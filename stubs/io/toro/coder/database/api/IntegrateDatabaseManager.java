// Stand-in for the host IDE's database manager: the connections each instance holds.
package io.toro.coder.database.api;

import io.toro.martini.database.Database;

import java.util.List;

public interface IntegrateDatabaseManager {

    List<Database<?>> getDatabases(String instanceName);
}
