/*
 * Looks up the user-facing texts of the Redis UI in the
 * io.toro.coder.database.redis.ui.RedisMessages resource bundle. Each key appears twice: as a
 * String constant, for callers that choose a key at run time and pass it to getMessage, and as a
 * literal inside a matching accessor method. The bundle is loaded once, when the class
 * initializes, and every method reads from it. Two accessors take an argument and run the bundle
 * text through MessageFormat; the others return the text unchanged.
 */
package io.toro.coder.database.redis.ui;

import io.toro.coder.xtend.common.annotations.Messages;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Every member is static, so callers use the class without creating instances.
 */
@Messages
public class RedisMessages {
  /**
   * Each constant's value must match the literal inside its accessor and the key in the bundle. If
   * one is renamed without the others, getMessage and the accessor disagree, or the call fails
   * with MissingResourceException.
   */
  public static final String MAX_IDLE = "max_idle";
  
  public static final String TEST_PER_EVICTION = "test_per_eviction";
  
  public static final String START_TLS = "start_tls";
  
  public static final String CONNECTION_CONFIG = "connection_config";
  
  public static final String JMX_NAME_BASE = "jmx_name_base";
  
  public static final String CANCEL_COMMAND_ON_RECONNECT_FAILURE = "cancel_command_on_reconnect_failure";
  
  public static final String INVALID_URI = "invalid_uri";
  
  public static final String PASSWORD = "password";
  
  public static final String MIN_EVICTABLE = "min_evictable";
  
  /**
   * SENDING_REDIS_CHANNEL_MESSAGE and N_LISTENERS_RECEIVED_MESSAGE name patterns with a
   * placeholder. Fetching either through getMessage returns the raw pattern with {0} unfilled, not
   * a formatted text.
   */
  public static final String SENDING_REDIS_CHANNEL_MESSAGE = "sending_redis_channel_message";
  
  public static final String EVICTION_POLICY = "eviction_policy";
  
  public static final String AUTO_FLUSH = "auto_flush";
  
  public static final String MUST_SELECT_URI_FORMAT = "must_select_uri_format";
  
  public static final String BLOCK = "block";
  
  public static final String TIME_BETWEEN_EVICTION = "time_between_eviction";
  
  public static final String KEYSTORE_FILE_NOT_SET = "keystore_file_not_set";
  
  public static final String AUTO_RECONNECT = "auto_reconnect";
  
  public static final String TEST_BORROW = "test_borrow";
  
  public static final String TRUSTSTORE_FILE = "truststore_file";
  
  public static final String MAX_WAIT = "max_wait";
  
  public static final String SUSPEND_RECONNECT_ON_PROTOCOL_FAILURE = "suspend_reconnect_on_protocol_failure";
  
  public static final String JMX_NAME_PREFIX = "jmx_name_prefix";
  
  public static final String SOCKET_CONFIG = "socket_config";
  
  public static final String LIFO = "lifo";
  
  public static final String EVICTOR_SHUTDOWN = "evictor_shutdown";
  
  public static final String SEND_REDIS_CHANNEL_MESSAGE = "send_redis_channel_message";
  
  public static final String JMX_ENABLED = "jmx_enabled";
  
  public static final String MAX_TOTAL = "max_total";
  
  public static final String SSL_CONFIG = "ssl_config";
  
  public static final String TEST_IDLE = "test_idle";
  
  public static final String SSL_PROVIDER = "ssl_provider";
  
  public static final String TRUSTORE_PASSWORD = "trustore_password";
  
  public static final String SOFT_MIN_EVICTABLE = "soft_min_evictable";
  
  public static final String MIN_IDLE = "min_idle";
  
  public static final String PUBLISH_ON_SCHEDULER = "publish_on_scheduler";
  
  public static final String KEYSTORE_PASSWORD = "keystore_password";
  
  public static final String N_LISTENERS_RECEIVED_MESSAGE = "n_listeners_received_message";
  
  public static final String TRUSTSTORE_FILE_NOT_SET = "truststore_file_not_set";
  
  public static final String PING_BEFORE_ACTIVATE_CONNECTION = "ping_before_activate_connection";
  
  public static final String FAIRNESS = "fairness";
  
  public static final String TEST_RETURN = "test_return";
  
  public static final String REDIS_URI_FORMATS = "redis_uri_formats";
  
  public static final String KEYSTORE_FILE = "keystore_file";
  
  public static final String SELECT_URI_FORMAT = "select_uri_format";
  
  public static final String URI = "uri";
  
  public static final String DISCONNECTED_BEHAVIOR = "disconnected_behavior";
  
  public static final String REQUEST_QUEUE_SIZE = "request_queue_size";
  
  public static final String TCP_NO_DELAY = "tcp_no_delay";
  
  public static final String KEEP_ALIVE = "keep_alive";
  
  public static final String CONNECTION_TIMEOUT = "connection_timeout";
  
  public static final String TEST_CREATE = "test_create";
  
  /**
   * The bundle is resolved for the JVM default locale at class initialization and kept for the
   * life of the class, so a later locale change does not switch languages. If the bundle cannot be
   * found, initialization fails and every use of the class throws.
   */
  private static final ResourceBundle resourceBundle = ResourceBundle.getBundle("io.toro.coder.database.redis.ui.RedisMessages");
  
  /**
   * Generic lookup for a key chosen at run time, normally one of the constants above. As with
   * ResourceBundle.getString, an unknown key throws MissingResourceException and a null key throws
   * NullPointerException.
   */
  public static String getMessage(final String key) {
    return resourceBundle.getString(key);
  }
  
  /**
   * Plain accessors such as this one return the bundle text verbatim. Braces and apostrophes in
   * these entries are therefore not interpreted, unlike in the two formatting accessors.
   */
  public static String maxIdle() {
    return resourceBundle.getString("max_idle");
  }
  
  public static String testPerEviction() {
    return resourceBundle.getString("test_per_eviction");
  }
  
  public static String startTls() {
    return resourceBundle.getString("start_tls");
  }
  
  public static String connectionConfig() {
    return resourceBundle.getString("connection_config");
  }
  
  public static String jmxNameBase() {
    return resourceBundle.getString("jmx_name_base");
  }
  
  public static String cancelCommandOnReconnectFailure() {
    return resourceBundle.getString("cancel_command_on_reconnect_failure");
  }
  
  public static String invalidUri() {
    return resourceBundle.getString("invalid_uri");
  }
  
  public static String password() {
    return resourceBundle.getString("password");
  }
  
  public static String minEvictable() {
    return resourceBundle.getString("min_evictable");
  }
  
  /**
   * Fills placeholder {0} of the pattern with the argument, and a null argument is rendered as the
   * text null. MessageFormat treats single quotes as quoting, so a literal apostrophe in this
   * bundle entry must be written twice. The send dialog passes the channel name here to title its
   * background job.
   */
  public static String sendingRedisChannelMessage(final Object arg0) {
    String pattern = resourceBundle.getString("sending_redis_channel_message");
    // A new MessageFormat is built from the pattern on each call, for the default locale; nothing
    // is cached between calls.
    MessageFormat format = new MessageFormat(pattern);
    return format.format(new Object[] {arg0});
  }
  
  public static String evictionPolicy() {
    return resourceBundle.getString("eviction_policy");
  }
  
  public static String autoFlush() {
    return resourceBundle.getString("auto_flush");
  }
  
  public static String mustSelectUriFormat() {
    return resourceBundle.getString("must_select_uri_format");
  }
  
  public static String block() {
    return resourceBundle.getString("block");
  }
  
  public static String timeBetweenEviction() {
    return resourceBundle.getString("time_between_eviction");
  }
  
  public static String keystoreFileNotSet() {
    return resourceBundle.getString("keystore_file_not_set");
  }
  
  public static String autoReconnect() {
    return resourceBundle.getString("auto_reconnect");
  }
  
  public static String testBorrow() {
    return resourceBundle.getString("test_borrow");
  }
  
  public static String truststoreFile() {
    return resourceBundle.getString("truststore_file");
  }
  
  public static String maxWait() {
    return resourceBundle.getString("max_wait");
  }
  
  public static String suspendReconnectOnProtocolFailure() {
    return resourceBundle.getString("suspend_reconnect_on_protocol_failure");
  }
  
  public static String jmxNamePrefix() {
    return resourceBundle.getString("jmx_name_prefix");
  }
  
  public static String socketConfig() {
    return resourceBundle.getString("socket_config");
  }
  
  public static String lifo() {
    return resourceBundle.getString("lifo");
  }
  
  public static String evictorShutdown() {
    return resourceBundle.getString("evictor_shutdown");
  }
  
  /**
   * The send dialog also uses this text as its window title.
   */
  public static String sendRedisChannelMessage() {
    return resourceBundle.getString("send_redis_channel_message");
  }
  
  public static String jmxEnabled() {
    return resourceBundle.getString("jmx_enabled");
  }
  
  public static String maxTotal() {
    return resourceBundle.getString("max_total");
  }
  
  public static String sslConfig() {
    return resourceBundle.getString("ssl_config");
  }
  
  public static String testIdle() {
    return resourceBundle.getString("test_idle");
  }
  
  public static String sslProvider() {
    return resourceBundle.getString("ssl_provider");
  }
  
  public static String trustorePassword() {
    return resourceBundle.getString("trustore_password");
  }
  
  public static String softMinEvictable() {
    return resourceBundle.getString("soft_min_evictable");
  }
  
  public static String minIdle() {
    return resourceBundle.getString("min_idle");
  }
  
  public static String publishOnScheduler() {
    return resourceBundle.getString("publish_on_scheduler");
  }
  
  public static String keystorePassword() {
    return resourceBundle.getString("keystore_password");
  }
  
  /**
   * When the placeholder carries no format type, MessageFormat formats the count with the locale's
   * number format, so 1234 appears as 1,234 in an English locale. The dialog passes in the Long
   * returned by the send call.
   */
  public static String nListenersReceivedMessage(final Number arg0) {
    String pattern = resourceBundle.getString("n_listeners_received_message");
    MessageFormat format = new MessageFormat(pattern);
    return format.format(new Object[] {arg0});
  }
  
  public static String truststoreFileNotSet() {
    return resourceBundle.getString("truststore_file_not_set");
  }
  
  public static String pingBeforeActivateConnection() {
    return resourceBundle.getString("ping_before_activate_connection");
  }
  
  public static String fairness() {
    return resourceBundle.getString("fairness");
  }
  
  public static String testReturn() {
    return resourceBundle.getString("test_return");
  }
  
  public static String redisUriFormats() {
    return resourceBundle.getString("redis_uri_formats");
  }
  
  public static String keystoreFile() {
    return resourceBundle.getString("keystore_file");
  }
  
  public static String selectUriFormat() {
    return resourceBundle.getString("select_uri_format");
  }
  
  public static String uri() {
    return resourceBundle.getString("uri");
  }
  
  public static String disconnectedBehavior() {
    return resourceBundle.getString("disconnected_behavior");
  }
  
  public static String requestQueueSize() {
    return resourceBundle.getString("request_queue_size");
  }
  
  public static String tcpNoDelay() {
    return resourceBundle.getString("tcp_no_delay");
  }
  
  public static String keepAlive() {
    return resourceBundle.getString("keep_alive");
  }
  
  public static String connectionTimeout() {
    return resourceBundle.getString("connection_timeout");
  }
  
  /**
   * Like every plain accessor, this one throws MissingResourceException when it is called, not
   * when the class loads, if the bundle lacks its key.
   */
  public static String testCreate() {
    return resourceBundle.getString("test_create");
  }
}
