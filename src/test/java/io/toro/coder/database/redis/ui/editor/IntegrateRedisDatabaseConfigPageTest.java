/*
 * Tests the Redis connection form both through the editor the support names and through a page
 * subclass built in a bare shell. Controls are reached by the label before them, changed with
 * setText, setSelection or select followed by a selection event where needed, and results are read
 * from the saved database or from the page's aggregated validation status. Covered are the values
 * a new connection starts with, section expansion, saving edits into nested options, URI and SSL
 * validation, blank strings turning into null, label menus that reset fields, JMX fields being
 * enabled, and the URI format chooser.
 */
package io.toro.coder.database.redis.ui.editor;

import static io.toro.coder.database.redis.ui.Ui.after;
import static io.toro.coder.database.redis.ui.Ui.click;
import static io.toro.coder.database.redis.ui.Ui.find;
import static io.toro.coder.database.redis.ui.Ui.whenShell;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.database.redis.ui.IntegrateRedisDatabaseSupport;
import io.toro.coder.database.redis.ui.RedisMessages;
import io.toro.coder.database.redis.ui.Ui;
import io.toro.coder.database.ui.editor.AbstractIntegrateDatabaseEditor;
import io.toro.martini.database.Database;
import io.toro.martini.database.RedisDatabase;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.databinding.AggregateValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class IntegrateRedisDatabaseConfigPageTest {

    /**
     * Holds the form for the current test; set by the Page constructor or by the editor's open,
     * and disposed after each test.
     */
    private Shell shell;

    /**
     * The page in a plain shell, with its validation status in reach.
     */
    private class Page extends IntegrateRedisDatabaseConfigPage {
        /**
         * Assigns the shell field before building the form and passes a null instance with the
         * input; the form is created at once, so controls can be looked up right after
         * construction.
         */
        Page(RedisDatabase input) {
            shell = new Shell();
            setInputDatabase(null, input);
            createForm(shell);
        }

        IStatus status() {
            // Merges the statuses of all bindings in the page's context and keeps the most severe,
            // so an error on the URI outranks a warning on a keystore password.
            return new AggregateValidationStatus(databindingContext, AggregateValidationStatus.MAX_SEVERITY).getValue();
        }
    }

    @AfterEach
    void close() {
        shell.dispose();
    }

    private static void type(Text text, String value) {
        // setText fires a modify event itself, so no extra event is sent here.
        text.setText(value);
    }

    private static void spin(Spinner spinner, int value) {
        // Setting a spinner's selection in code fires no event, so a selection event follows for
        // the bindings to read the new value.
        spinner.setSelection(value);
        click(spinner);
    }

    private static void check(Button button, boolean value) {
        // Like spin: setSelection on a button fires nothing, so the click sends the event.
        button.setSelection(value);
        click(button);
    }

    @Test
    @SuppressWarnings("unchecked")
    void newConnectionIsEditedInItsEditorAndSaved() {
        Ui.inRealm(() -> {
            IntegrateRedisDatabaseSupport support = new IntegrateRedisDatabaseSupport();
            RedisDatabase created = (RedisDatabase) support.newDatabase("orders");
            assertEquals("orders", created.name());
            assertEquals(Database.Type.REDIS, created.type());
            assertEquals("redis://<HOST>:6379/<DATABASE>", created.uri());
            AtomicReference<RedisDatabase> saved = new AtomicReference<>();
            try {
                AbstractIntegrateDatabaseEditor<RedisDatabase> editor = (AbstractIntegrateDatabaseEditor<RedisDatabase>) Class.forName(support.getEditorId()).getDeclaredConstructor().newInstance();
                // open returns the editor's shell, which becomes this test's shell so that close()
                // disposes it.
                shell = editor.open(null, () -> "local", created.toBuilder().status(Database.Status.STARTED).build(), saved::set);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            assertEquals("orders (REDIS)", shell.getText());
            // General and Advanced start expanded while SSL, Socket and Connection start
            // collapsed; the collapsed sections' controls are still found and edited below.
            assertEquals("[General true, Advanced true, SSL false, Socket false, Connection false]", Arrays.toString(
                    Ui.controls(shell).stream().filter(Section.class::isInstance).map(Section.class::cast).map(s -> s.getText() + " " + s.isExpanded()).toArray()));
            assertEquals("orders", after(shell, "Name:", Text.class).getText());
            assertTrue((after(shell, "Password:", Text.class).getStyle() & SWT.PASSWORD) != 0);
            // A new connection's Maximum Wait is -1; it is not edited, so the saved pool options
            // keep -1.
            assertEquals(-1, after(shell, "Maximum Wait (ms):", Spinner.class).getSelection());
            assertEquals(Arrays.asList("Default", "Accept Commands", "Reject Commands"), Arrays.asList(after(shell, "Disconnected Behavior:", Combo.class).getItems()));

            type(after(shell, "URI:", Text.class), "redis://localhost:6380/2");
            type(after(shell, "Password:", Text.class), "secret");
            check(after(shell, "Auto Start:", Button.class), true);
            check(after(shell, "Auto Reconnect:", Button.class), false);
            spin(after(shell, "Request Queue Size:", Spinner.class), 100);
            Combo behavior = after(shell, "Disconnected Behavior:", Combo.class);
            // Index 2 is Reject Commands in the item list checked above; select fires no event,
            // hence the click.
            behavior.select(2);
            click(behavior);
            Combo provider = after(shell, "SSL Provider:", Combo.class);
            // Index 1 is expected to save as OPENSSL.
            provider.select(1);
            click(provider);
            type(after(shell, "Keystore File:", Text.class), "/keys.jks");
            spin(after(shell, "Connect Timeout (ms):", Spinner.class), 500);
            spin(after(shell, "Maximum Total:", Spinner.class), 20);
            type(after(shell, "JMX Name Base:", Text.class), "redis");
            check(after(shell, "Test On Borrow:", Button.class), true);
            click(find(shell, Button.class, "Save"));

            RedisDatabase database = saved.get();
            assertEquals("redis://localhost:6380/2", database.uri());
            assertEquals("secret", database.password());
            assertTrue(database.autoStart());
            // The status passed to open comes back unchanged in the saved copy.
            assertEquals(Database.Status.STARTED, database.status());
            RedisDatabase.ClientOptions options = database.clientOptions();
            assertFalse(options.autoReconnect());
            assertEquals(100, options.requestQueueSize());
            assertEquals(RedisDatabase.ClientOptions.DisconnectedBehavior.REJECT_COMMANDS, options.disconnectedBehavior());
            assertEquals(RedisDatabase.SslOptions.SslProvider.OPENSSL, options.sslOptions().sslProvider());
            assertEquals("/keys.jks", options.sslOptions().keystoreFile());
            assertEquals(500, options.socketOptions().connectTimeoutMillis());
            assertEquals(20, options.connectionPoolOptions().maxTotal());
            assertEquals(-1, options.connectionPoolOptions().maxWaitMillis());
            assertEquals("redis", options.connectionPoolOptions().jmxNameBase());
            assertTrue(options.connectionPoolOptions().testOnBorrow());
            // No connection option is edited, so they must equal the new connection's defaults.
            assertEquals(created.clientOptions().connectionOptions(), options.connectionOptions());
        });
    }

    @Test
    void blankOrForeignUriIsAnErrorAndAStorePasswordWithoutItsFileAWarning() {
        Ui.inRealm(() -> {
            Page page = new Page(RedisDatabase.builder().name("a").uri("redis://localhost").build());
            Text uri = after(shell, "URI:", Text.class);
            // A lone space counts as a blank URI.
            type(uri, " ");
            assertEquals(IStatus.ERROR, page.status().getSeverity());
            type(uri, "http://x");
            assertEquals(RedisMessages.invalidUri(), page.status().getMessage());
            type(uri, "rediss://localhost");
            assertTrue(page.status().isOK());

            type(after(shell, "Keystore Password:", Text.class), "k");
            assertEquals(IStatus.WARNING, page.status().getSeverity());
            assertEquals(RedisMessages.keystoreFileNotSet(), page.status().getMessage());
            // Clearing the keystore password leaves only the truststore warning.
            type(after(shell, "Keystore Password:", Text.class), "");
            type(after(shell, "Truststore Password:", Text.class), "t");
            assertEquals(RedisMessages.truststoreFileNotSet(), page.status().getMessage());
            type(after(shell, "Truststore File:", Text.class), "/trust.jks");
            type(after(shell, "Truststore Password:", Text.class), "t2");
            assertTrue(page.status().isOK());
        });
    }

    @Test
    void blankStringsComeBackAsNull() {
        Ui.inRealm(() -> {
            RedisDatabase.SslOptions ssl = RedisDatabase.SslOptions.builder().keystoreFile("k").keystorePassword("p").truststoreFile("t").truststorePassword("q").build();
            Page page = new Page(RedisDatabase.builder().name("a").uri("redis://localhost")
                    .clientOptions(RedisDatabase.ClientOptions.builder().sslOptions(ssl).build()).build());
            // JMX Name Prefix has no colon, unlike the other labels, since after matches label
            // text exactly.
            for (String label : new String[] { "Keystore File:", "Keystore Password:", "Truststore File:", "Truststore Password:", "Eviction Policy Name:", "JMX Name Base:", "JMX Name Prefix" }) {
                type(after(shell, label, Text.class), "  ");
            }
            RedisDatabase.ClientOptions options = page.getConfiguredDatabase().clientOptions();
            assertEquals(RedisDatabase.SslOptions.builder().build(), options.sslOptions());
            assertNull(options.connectionPoolOptions().evictionPolicyClassName());
            assertNull(options.connectionPoolOptions().jmxNameBase());
            assertNull(options.connectionPoolOptions().jmxNamePrefix());
        });
    }

    @Test
    void labelMenusResetToStoredOrDefaultValues() {
        Ui.inRealm(() -> {
            RedisDatabase.ConnectionPoolOptions pool = RedisDatabase.ConnectionPoolOptions.builder().maxWaitMillis(5).blockWhenExhausted(false).build();
            new Page(RedisDatabase.builder().name("a").uri("redis://stored").clientOptions(RedisDatabase.ClientOptions.builder().connectionPoolOptions(pool).build()).build());
            Text uri = after(shell, "URI:", Text.class);
            type(uri, "redis://edited");
            click(find(shell, Label.class, "URI:").getMenu().getItem(0));
            assertEquals("redis://stored", uri.getText());
            click(find(shell, Label.class, "URI:").getMenu().getItem(1));
            assertEquals(UriFormat.STANDALONE.getFormat(), uri.getText());

            Spinner maxWait = after(shell, "Maximum Wait (ms):", Spinner.class);
            Button block = after(shell, "Block When Exhausted:", Button.class);
            assertEquals(5, maxWait.getSelection());
            check(block, true);
            // Block When Exhausted was stored as false, so item 0 undoes the check; item 1 also
            // resets Maximum Wait from 5 to -1, so this menu affects more than its own field.
            click(find(shell, Label.class, "Block When Exhausted:").getMenu().getItem(0));
            assertFalse(block.getSelection());
            click(find(shell, Label.class, "Block When Exhausted:").getMenu().getItem(1));
            assertEquals(-1, maxWait.getSelection());
            assertTrue(block.getSelection());
        });
    }

    @Test
    void jmxNamesAreEnabledOnlyWithJmx() {
        // JMX Name Base and JMX Name Prefix are enabled only while JMX Enabled is checked.
        Ui.inRealm(() -> {
            new Page(RedisDatabase.builder().name("a").uri("redis://localhost").build());
            check(after(shell, "JMX Enabled:", Button.class), false);
            assertFalse(after(shell, "JMX Name Base:", Text.class).isEnabled());
            assertFalse(after(shell, "JMX Name Prefix", Text.class).isEnabled());
            check(after(shell, "JMX Enabled:", Button.class), true);
            assertTrue(after(shell, "JMX Name Prefix", Text.class).isEnabled());
        });
    }

    @Test
    void chooserReplacesTheUriOnOkOnly() {
        // OK in the chooser replaces an invalid URI with the chosen format and clears the error,
        // while Cancel leaves a typed URI unchanged.
        Ui.inRealm(() -> {
            Page page = new Page(RedisDatabase.builder().name("a").uri(UriFormat.STANDALONE.getFormat()).build());
            Text uri = after(shell, "URI:", Text.class);
            type(uri, "http://x");
            whenShell(RedisMessages.redisUriFormats(), dialog -> {
                Table table = find(dialog, Table.class, null);
                // The table may fill after the dialog shows, so the script pumps events until all
                // six formats are listed.
                Ui.waitUntil(() -> table.getItemCount() == 6);
                int standalone = Arrays.stream(table.getItems()).map(TableItem::getText).toList()
                        .indexOf("Redis Standalone (redis://<HOST>:6379/<DATABASE>)");
                table.setSelection(standalone);
                click(table);
                click(find(dialog, Button.class, "OK"));
            });
            // Choose... opens the chooser modally; the script scheduled above runs inside that
            // modal loop.
            click(find(shell, Button.class, "Choose..."));
            assertEquals(UriFormat.STANDALONE.getFormat(), uri.getText());
            assertTrue(page.status().isOK());

            type(uri, "redis://typed");
            whenShell(RedisMessages.redisUriFormats(), dialog -> click(find(dialog, Button.class, "Cancel")));
            // Opens the chooser with the same title through the page's method instead of the
            // button.
            page.selectUriFormat();
            assertEquals("redis://typed", uri.getText());
        });
    }
}
