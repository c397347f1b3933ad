/*
 * Checks the Redis plug-in's navigator pieces against one Redis connection and one Redis listener
 * endpoint: the tooltip viewer and the help context provider must accept the connection and turn
 * away the endpoint. For the connection, the tooltip must build three rows (status with an image,
 * URI, auto-start) in that order. Opening the connection editor and firing SWT.Help must bring up
 * a Help dialog whose text holds the editor's help context id.
 */
package io.toro.coder.database.redis.ui.navigator;

import static io.toro.coder.database.redis.ui.Ui.whenShell;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.database.redis.ui.Ui;
import io.toro.coder.database.redis.ui.editor.IntegrateRedisDatabaseEditor;
import io.toro.coder.database.redis.ui.help.RedisNavigatorHelpContextProvider;
import io.toro.martini.database.Database;
import io.toro.martini.database.RedisDatabase;
import io.toro.martini.endpoint.RedisListenerEndpoint;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class RedisNavigatorTest {

    /**
     * STARTED and autoStart true are what the tooltip test expects to read back as "Status:
     * Started" and "Auto Start: true"; the URI must appear unchanged after "URI: ".
     */
    private static final RedisDatabase DATABASE = RedisDatabase.builder().name("cache").uri("redis://cache:6379/1")
            .autoStart(true).status(Database.Status.STARTED).build();

    /**
     * Not a database, so it serves as the object that both the tooltip viewer and the help
     * provider must reject.
     */
    private static final RedisListenerEndpoint ENDPOINT = new RedisListenerEndpoint("cache", "news", List.of());

    @Test
    void toolTipShowsStatusUriAndAutoStartOfRedisConnectionsOnly() {
        Ui.inRealm(() -> {
            RedisDatabaseToolTipViewer viewer = new RedisDatabaseToolTipViewer();
            assertTrue(viewer.hasToolTip(DATABASE));
            assertFalse(viewer.hasToolTip(ENDPOINT));
            Shell shell = new Shell();
            // The rows are read by index, so the viewer must create its children in status, URI,
            // auto-start order, with the first two as CLabel and the third as a plain Label.
            Control[] rows = viewer.createToolTipContentArea(DATABASE, shell).getChildren();
            assertEquals("Status: Started", ((CLabel) rows[0]).getText());
            // Only non-null is checked, because the image comes from DatabaseUtil's blank
            // placeholder art.
            assertNotNull(((CLabel) rows[0]).getImage());
            assertEquals("URI: redis://cache:6379/1", ((CLabel) rows[1]).getText());
            assertEquals("Auto Start: true", ((Label) rows[2]).getText());
            shell.dispose();
        });
    }

    @Test
    void helpContextsOfTheNavigatorAndTheEditor() {
        RedisNavigatorHelpContextProvider provider = new RedisNavigatorHelpContextProvider();
        assertEquals("io.toro.coder.database.redis.ui.navigator_redis", provider.getContextId(DATABASE, new StructuredSelection(DATABASE)));
        assertNull(provider.getContextId(ENDPOINT, new StructuredSelection(ENDPOINT)));
        Ui.inRealm(() -> {
            // IntegrateInstance has a single method, so the lambda stands for an instance named
            // "local"; the save callback does nothing because the test never saves.
            Shell editor = new IntegrateRedisDatabaseEditor().open(null, () -> "local", DATABASE, saved -> { });
            AtomicReference<String> help = new AtomicReference<>();
            // The handler is set up before the Help event fires, because the editor's Help
            // listener opens a modal MessageDialog and notifyListeners returns only after that
            // dialog is closed.
            whenShell("Help", dialog -> {
                // The texts of all Labels are joined, so the id is found whichever label of the
                // dialog holds the message.
                help.set(String.join(" ", Ui.controls(dialog).stream().filter(Label.class::isInstance).map(c -> ((Label) c).getText()).toList()));
                dialog.close();
            });
            editor.notifyListeners(SWT.Help, new Event());
            // The joined text is passed as the failure message, so a failing run shows what the
            // dialog actually said.
            assertTrue(help.get().contains("io.toro.coder.database.redis.ui.redis_connection_editor"), help.get());
            editor.dispose();
        });
    }
}
