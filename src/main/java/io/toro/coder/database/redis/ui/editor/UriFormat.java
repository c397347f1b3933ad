package io.toro.coder.database.redis.ui.editor;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * Known Redis URI shapes; the display name is what toString returns, so lists and combos show it.
 */
public enum UriFormat {

    /**
     * Redis Standalone URI.
     */
    STANDALONE("Redis Standalone", "redis://<HOST>:6379/<DATABASE>"),

    /**
     * Redis Standalone SSL URI.
     */
    STANDALONE_SSL("Redis Standalone SSL", "rediss://<HOST>:6379/<DATABASE>"),

    /**
     * Redis Standalone SSL Alt URI.
     */
    STANDALONE_SSL_ALT("Redis Standalone SSL Alt", "redis+ssl://<HOST>:6379/<DATABASE>"),

    /**
     * Redis Standalone Unix Domain Sockets URI.
     */
    STANDALONE_SOCKET("Redis Standalone Unix Domain Sockets", "redis-socket://<PATH>"),

    /**
     * Redis Standalone Unix Domain Sockets Alt URI.
     */
    STANDALONE_SOCKET_ALT("Redis Standalone Unix Domain Sockets Alt", "redis+socket://<PATH>"),

    /**
     * Redis Sentinel URI.
     */
    SENTINEL("Redis Sentinel", "redis-sentinel://<HOST1>:<PORT1>,<HOST_N>:<PORT_N>/<DATABASE>");

    /**
     * Redis URI schemes such as {@code redis://} or {@code redis-sentinel://}.
     */
    public static final Set<String> URI_SCHEMES = ImmutableSet.of("redis://", "rediss://",
            "redis+ssl://", "redis-socket://", "redis+socket://", "redis-sentinel://");

    private final String name;
    private final String format;

    UriFormat(String name, String format) {
        this.name = name;
        this.format = format;
    }

    public String getName() {
        return name;
    }

    /**
     * A sample URI with placeholders in angle brackets, for display, not for parsing.
     */
    public String getFormat() {
        return format;
    }

    @Override
    public String toString() {
        return name;
    }
}
