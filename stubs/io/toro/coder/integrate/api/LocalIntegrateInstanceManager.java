// Stand-in for the host IDE's instance manager and the integration server's Redis API: publishes
// through Lettuce straight to the Redis of the named connection of the instance.
package io.toro.coder.integrate.api;

import io.lettuce.core.RedisClient;
import io.lettuce.core.RedisURI;
import io.lettuce.core.api.StatefulRedisConnection;
import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.database.api.IntegrateDatabaseManager;
import io.toro.martini.database.RedisDatabase;
import io.toro.martini.database.redis.RedisDatabaseApi;

import java.util.concurrent.TimeUnit;

public class LocalIntegrateInstanceManager implements IntegrateInstanceManager {

    @Override
    public <T> T getApi(String instanceName, Class<T> type) {
        if (type != RedisDatabaseApi.class) {
            throw new IllegalArgumentException("No API " + type.getName());
        }
        RedisDatabaseApi api = (connectionName, channel, message) -> publish(find(instanceName, connectionName), channel, message);
        return type.cast(api);
    }

    private static RedisDatabase find(String instanceName, String connectionName) {
        return CoderServiceUtil.getBundleService(IntegrateDatabaseManager.class).getDatabases(instanceName).stream()
                .filter(database -> database instanceof RedisDatabase && database.name().equals(connectionName))
                .map(RedisDatabase.class::cast)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No Redis connection " + connectionName + " on " + instanceName));
    }

    /**
     * Publishes the message and returns the number of subscribers that Redis reports.
     */
    private static Long publish(RedisDatabase database, String channel, String message) {
        RedisURI uri = RedisURI.create(database.uri());
        if (database.password() != null) {
            uri.setPassword(database.password().toCharArray());
        }
        RedisClient client = RedisClient.create(uri);
        try (StatefulRedisConnection<String, String> connection = client.connect()) {
            return connection.sync().publish(channel, message);
        } finally {
            client.shutdown(0, 2, TimeUnit.SECONDS);
        }
    }
}
