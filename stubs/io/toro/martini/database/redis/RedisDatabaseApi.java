// Stand-in for the integration server's Redis database API.
package io.toro.martini.database.redis;

public interface RedisDatabaseApi {

    /**
     * Publishes the message on the channel through the named connection and returns the number of
     * subscribers that received it.
     */
    Long sendString(String connectionName, String channel, String message);
}
