/*
 * Supplies the Redis-specific parts of a generic database editor: the REDIS type it handles, the
 * configuration page it shows, and the help context id for that page. A new
 * IntegrateRedisDatabaseConfigPage is built on every call to createConfigPage, so no page instance
 * is shared.
 */
package io.toro.coder.database.redis.ui.editor;

import io.toro.coder.database.redis.ui.help.RedisHelpContexts;
import io.toro.coder.database.ui.editor.AbstractIntegrateDatabaseConfigPage;
import io.toro.coder.database.ui.editor.AbstractIntegrateDatabaseEditor;
import io.toro.martini.database.Database;
import io.toro.martini.database.RedisDatabase;

public class IntegrateRedisDatabaseEditor extends AbstractIntegrateDatabaseEditor<RedisDatabase> {

    /**
     * {@inheritDoc}
     */
    @Override
    public Database.Type getDatabaseType() {
        return Database.Type.REDIS;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AbstractIntegrateDatabaseConfigPage<RedisDatabase, ?> createConfigPage() {
        return new IntegrateRedisDatabaseConfigPage();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getHelpContextId() {
        return RedisHelpContexts.REDIS_CONNECTION_EDITOR;
    }
}
