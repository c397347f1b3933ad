package io.toro.coder.database.redis.ui.help;

import io.toro.coder.help.HelpContextConstants;

/**
 * Holds help context IDs, which must start with the plugin ID given here.
 */
@HelpContextConstants(pluginId = "io.toro.coder.database.redis.ui")
public abstract class RedisHelpContexts {

    /**
     * This context is for connection property page of Redis database connection editor.
     */
    public static final String REDIS_CONNECTION_EDITOR = "io.toro.coder.database.redis.ui.redis_connection_editor";

    /**
     * This context is for help provider of Redis database elements in database navigator.
     */
    public static final String NAVIGATOR_REDIS = "io.toro.coder.database.redis.ui.navigator_redis";

    /**
     * Constants only; the throwing constructor stops reflective instantiation too.
     */
    private RedisHelpContexts() {
        throw new UnsupportedOperationException();
    }
}
