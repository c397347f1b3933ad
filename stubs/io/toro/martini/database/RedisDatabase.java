// Stand-in for the integration server's Redis connection model: an immutable value with builders.
// Client, socket and SSL defaults are Lettuce 5's, pool defaults are commons-pool2's.
package io.toro.martini.database;

import lombok.Builder;
import lombok.Value;
import lombok.experimental.Accessors;

@Value
@Accessors(fluent = true)
@Builder(builderClassName = "Builder", toBuilder = true)
public class RedisDatabase implements Database<RedisDatabase.Builder> {
    String name;
    String uri;
    String password;
    boolean autoStart;
    @lombok.Builder.Default
    Status status = Status.STOPPED;
    @lombok.Builder.Default
    ClientOptions clientOptions = ClientOptions.builder().build();

    @Override
    public Type type() {
        return Type.REDIS;
    }

    @Value
    @Accessors(fluent = true)
    @lombok.Builder(builderClassName = "Builder", toBuilder = true)
    public static class ClientOptions {
        public enum DisconnectedBehavior { DEFAULT, ACCEPT_COMMANDS, REJECT_COMMANDS }

        boolean pingBeforeActivateConnection;
        @lombok.Builder.Default
        boolean autoReconnect = true;
        boolean cancelCommandsOnReconnectFailure;
        boolean publishOnScheduler;
        boolean suspendReconnectOnProtocolFailure;
        @lombok.Builder.Default
        int requestQueueSize = Integer.MAX_VALUE;
        @lombok.Builder.Default
        DisconnectedBehavior disconnectedBehavior = DisconnectedBehavior.DEFAULT;
        @lombok.Builder.Default
        SocketOptions socketOptions = SocketOptions.builder().build();
        @lombok.Builder.Default
        SslOptions sslOptions = SslOptions.builder().build();
        @lombok.Builder.Default
        ConnectionOptions connectionOptions = ConnectionOptions.builder().build();
        @lombok.Builder.Default
        ConnectionPoolOptions connectionPoolOptions = ConnectionPoolOptions.builder().build();
    }

    @Value
    @Accessors(fluent = true)
    @lombok.Builder(builderClassName = "Builder", toBuilder = true)
    public static class SocketOptions {
        @lombok.Builder.Default
        long connectTimeoutMillis = 10000;
        boolean keepAlive;
        boolean tcpNoDelay;
    }

    @Value
    @Accessors(fluent = true)
    @lombok.Builder(builderClassName = "Builder", toBuilder = true)
    public static class SslOptions {
        public enum SslProvider { JDK, OPENSSL }

        @lombok.Builder.Default
        SslProvider sslProvider = SslProvider.JDK;
        String keystoreFile;
        String keystorePassword;
        String truststoreFile;
        String truststorePassword;
        boolean startTls;
    }

    @Value
    @Accessors(fluent = true)
    @lombok.Builder(builderClassName = "Builder", toBuilder = true)
    public static class ConnectionOptions {
        @lombok.Builder.Default
        boolean autoFlushCommands = true;
        @lombok.Builder.Default
        long connectionTimeoutMillis = -1;
    }

    @Value
    @Accessors(fluent = true)
    @lombok.Builder(builderClassName = "Builder", toBuilder = true)
    public static class ConnectionPoolOptions {
        @lombok.Builder.Default
        int maxTotal = 8;
        @lombok.Builder.Default
        int maxIdle = 8;
        int minIdle;
        @lombok.Builder.Default
        int numTestsPerEvictionRun = 3;
        @lombok.Builder.Default
        long maxWaitMillis = -1;
        @lombok.Builder.Default
        long minEvictableIdleTimeMillis = 1_800_000;
        @lombok.Builder.Default
        long softMinEvictableIdleTimeMillis = -1;
        @lombok.Builder.Default
        long timeBetweenEvictionRunsMillis = -1;
        @lombok.Builder.Default
        long evictorShutdownTimeoutMillis = 10000;
        @lombok.Builder.Default
        boolean lifo = true;
        boolean fairness;
        boolean testOnCreate;
        boolean testOnBorrow;
        boolean testOnReturn;
        boolean testWhileIdle;
        @lombok.Builder.Default
        boolean blockWhenExhausted = true;
        @lombok.Builder.Default
        boolean jmxEnabled = true;
        @lombok.Builder.Default
        String evictionPolicyClassName = "org.apache.commons.pool2.impl.DefaultEvictionPolicy";
        String jmxNameBase;
        @lombok.Builder.Default
        String jmxNamePrefix = "pool";
    }
}
