// Stand-in for the integration server's Redis listener endpoint: a value holding the connection
// it listens on, its channel and its channel patterns.
package io.toro.martini.endpoint;

import java.util.List;

public record RedisListenerEndpoint(String connectionName, String channel, List<String> patterns) {
}
