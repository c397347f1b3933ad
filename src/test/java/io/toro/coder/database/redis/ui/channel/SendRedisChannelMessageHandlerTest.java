/*
 * Drives the send-message command handler against a Redis server at Ui.REDIS_URI. Once for all
 * tests, a database manager is registered that returns three connections for the instance named
 * local. Each run builds an evaluation context with a selection and a new shell, schedules a
 * script for the dialog titled by RedisMessages.sendRedisChannelMessage, executes the handler, and
 * lets the script inspect, fill and close the dialog. The tests cover what the dialog is prefilled
 * with, how Send follows the channel text, delivery to a real subscriber, and selections that open
 * nothing.
 */
package io.toro.coder.database.redis.ui.channel;

import static io.toro.coder.database.redis.ui.Ui.after;
import static io.toro.coder.database.redis.ui.Ui.find;
import static io.toro.coder.database.redis.ui.Ui.whenShell;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lettuce.core.RedisClient;
import io.lettuce.core.pubsub.RedisPubSubAdapter;
import io.lettuce.core.pubsub.StatefulRedisPubSubConnection;
import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.database.api.IntegrateDatabaseManager;
import io.toro.coder.database.redis.ui.RedisMessages;
import io.toro.coder.database.redis.ui.Ui;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.integrate.api.LocalIntegrateInstanceManager;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.database.Database;
import io.toro.martini.database.RedisDatabase;
import io.toro.martini.endpoint.RedisListenerEndpoint;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISources;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SendRedisChannelMessageHandlerTest {

    /**
     * Its name matches the only name the registered database manager answers with connections.
     */
    private static final IntegrateInstance INSTANCE = () -> "local";

    /**
     * The started connection that endpoints naming cache are expected to preselect.
     */
    private static final RedisDatabase CACHE = RedisDatabase.builder().name("cache").uri(Ui.REDIS_URI).status(Database.Status.STARTED).build();

    @BeforeAll
    static void registerServices() {
        // archive keeps the builder's default status while backup and cache are STARTED; the first
        // test expects the combo to hold only backup then cache, an order unlike the one given
        // here.
        List<Database<?>> databases = List.of(CACHE,
                RedisDatabase.builder().name("archive").uri(Ui.REDIS_URI).build(),
                RedisDatabase.builder().name("backup").uri(Ui.REDIS_URI).status(Database.Status.STARTED).build());
        CoderServiceUtil.register(IntegrateDatabaseManager.class, name -> name.equals("local") ? databases : List.of());
        CoderServiceUtil.register(IntegrateInstanceManager.class, new LocalIntegrateInstanceManager());
    }

    /**
     * The script is scheduled before execute because the dialog blocks inside execute; with a null
     * script nothing is awaited, so the handler must return without opening a dialog. Handler
     * failures become AssertionErrors.
     */
    private static Object execute(ISelection selection, Consumer<Shell> script) {
        EvaluationContext context = new EvaluationContext(null, new Object());
        context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, selection);
        context.addVariable(ISources.ACTIVE_SHELL_NAME, new Shell());
        if (script != null) {
            whenShell(RedisMessages.sendRedisChannelMessage(), script);
        }
        try {
            return new SendRedisChannelMessageHandler().execute(new ExecutionEvent(null, Map.of(), null, context));
        } catch (ExecutionException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A single-path tree selection: path(INSTANCE, CACHE) is the connection CACHE under the
     * instance node.
     */
    private static TreeSelection path(Object... segments) {
        return new TreeSelection(new TreePath(segments));
    }

    @Test
    void sendsFromAnEndpointToItsChannelAndShowsTheListenerCount() throws InterruptedException {
        // A channel unique to this run keeps messages from other runs away from the subscriber.
        String channel = "news-" + System.nanoTime();
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        RedisClient client = RedisClient.create(Ui.REDIS_URI);
        try (StatefulRedisPubSubConnection<String, String> subscriber = client.connectPubSub()) {
            subscriber.addListener(new RedisPubSubAdapter<>() {
                @Override
                public void message(String from, String message) {
                    received.add(from + ":" + message);
                }
            });
            // Subscribes synchronously before the handler runs, so the server already counts this
            // subscriber when the message is published.
            subscriber.sync().subscribe(channel);
            // The endpoint has both a channel and a pattern; the dialog must take the channel.
            Ui.inRealm(() -> execute(path(INSTANCE, new RedisListenerEndpoint("cache", channel, List.of("ignored.*"))), dialog -> {
                assertEquals("cache", find(dialog, Combo.class, null).getText());
                assertArrayEquals(new String[] { "backup", "cache" }, find(dialog, Combo.class, null).getItems());
                assertEquals(channel, after(dialog, "Channel:", Text.class).getText());
                after(dialog, "Message:", Text.class).setText("hello");
                // The button text carries the key binding M1+CR in the form Controls formats it.
                Button send = find(dialog, Button.class, "Send " + Controls.formatKey("M1+CR"));
                Ui.click(send);
                // The result label stays empty until the send finishes, so events are pumped until
                // it fills.
                Ui.waitUntil(() -> !find(dialog, CLabel.class, null).getText().isEmpty());
                assertEquals(RedisMessages.nListenersReceivedMessage(1), find(dialog, CLabel.class, null).getText());
                // The dialog stays open after a send.
                assertFalse(dialog.isDisposed());
                dialog.close();
            }));
            // The subscriber thread records channel:message, so this waits up to five seconds for
            // channel plus :hello.
            assertEquals(channel + ":hello", received.poll(5, TimeUnit.SECONDS));
        } finally {
            // Runs even when an assertion fails, so the client is shut down in every case.
            client.shutdown();
        }
    }

    @Test
    void endpointWithoutChannelTakesItsFirstPatternAndConnectionStartsWithABlankChannel() {
        Ui.inRealm(() -> {
            // An empty channel makes the dialog fall back to the first pattern, news.*.
            execute(path(INSTANCE, new RedisListenerEndpoint("cache", "", List.of("news.*", "alerts.*"))), dialog -> {
                assertEquals("news.*", after(dialog, "Channel:", Text.class).getText());
                dialog.close();
            });
            execute(path(INSTANCE, CACHE), dialog -> {
                Text channel = after(dialog, "Channel:", Text.class);
                assertEquals("", channel.getText());
                // The default button is Send; it stays disabled while the channel is blank and is
                // enabled once text is typed.
                Button send = dialog.getDefaultButton();
                assertFalse(send.isEnabled());
                channel.setText("news");
                assertTrue(send.isEnabled());
                dialog.close();
            });
        });
    }

    /**
     * A dialog opened here would block the test.
     */
    @Test
    void opensNothingForOtherSelections() {
        Ui.inRealm(() -> {
            // A selection without a tree path, a path whose first segment is not an instance, and
            // one whose leaf is neither a connection nor an endpoint must each give null.
            assertNull(execute(new StructuredSelection(CACHE), null));
            assertNull(execute(path("not an instance", CACHE), null));
            assertNull(execute(path(INSTANCE, "not a connection"), null));
        });
    }
}
