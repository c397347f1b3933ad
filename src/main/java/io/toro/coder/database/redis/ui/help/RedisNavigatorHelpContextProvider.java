/*
 * Maps a navigator selection to a help context id. A RedisDatabase object gets the Redis navigator
 * context, and any other object yields null, so no Redis help applies to it; the selection
 * argument is not consulted.
 */
package io.toro.coder.database.redis.ui.help;

import io.toro.coder.help.provider.StructuredSelectionContextProvider;
import io.toro.martini.database.RedisDatabase;

import org.eclipse.jface.viewers.IStructuredSelection;

public class RedisNavigatorHelpContextProvider implements StructuredSelectionContextProvider {

    /**
     * {@inheritDoc}
     */
    @Override
    public String getContextId(Object object, IStructuredSelection selection) {
        String contextId = null;
        if (object instanceof RedisDatabase) {
            contextId = RedisHelpContexts.NAVIGATOR_REDIS;
        }
        return contextId;
    }
}
