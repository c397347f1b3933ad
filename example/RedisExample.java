// The host IDE's part, as the IDE itself can't be had: registers the services, creates the
// connections through the plug-in and shows a navigator from which each job of the plug-in runs.
// Start: mvn -q compile exec:java [-Dexec.args=redis://localhost:6379/0]

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.core.util.StringUtil;
import io.toro.coder.database.api.IntegrateDatabaseManager;
import io.toro.coder.database.redis.ui.IntegrateRedisDatabaseSupport;
import io.toro.coder.database.redis.ui.channel.SendRedisChannelMessageHandler;
import io.toro.coder.database.redis.ui.help.RedisNavigatorHelpContextProvider;
import io.toro.coder.database.redis.ui.navigator.RedisDatabaseToolTipViewer;
import io.toro.coder.database.ui.IntegrateDatabaseSupport;
import io.toro.coder.database.ui.editor.AbstractIntegrateDatabaseEditor;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.integrate.api.LocalIntegrateInstanceManager;
import io.toro.coder.ui.HostWorkbench;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.database.Database;
import io.toro.martini.database.RedisDatabase;
import io.toro.martini.endpoint.RedisListenerEndpoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISources;

/**
 * Hosts the plug-in in one shell. It registers the three services the plug-in looks up, fills a
 * tree with two Redis connections and one listener endpoint under a single instance node, and
 * sends double-click, context menu, Help key and hover to the plug-in's editor, channel-message
 * handler, help context provider and tool-tip viewer.
 */
public class RedisExample {

    /**
     * The single root node; the database manager answers only for its name, and the content
     * provider recognises it by object identity.
     */
    private final IntegrateInstance instance = new IntegrateInstance() {
        @Override
        public String getName() {
            return "local";
        }
    };

    /**
     * Children of the instance node, mixing RedisDatabase connections and RedisListenerEndpoint
     * objects. It is shared by the content provider, the database manager and the editor's save
     * callback, and changes show only after viewer.refresh().
     */
    private final List<Object> elements = new ArrayList<>();

    private Shell shell;

    private TreeViewer viewer;

    /**
     * Marks the workbench running on the new display and runs the example inside a data-binding
     * realm for it, so forms' bindings find a default realm; a first program argument replaces the
     * default URI.
     */
    public static void main(String[] args) {
        // Set by the OSGi framework that runs the IDE; forms' layouts read it.
        System.setProperty("osgi.os", "linux");
        Display display = new Display();
        HostWorkbench.markRunning(display);
        Realm.runWithDefault(DisplayRealm.getRealm(display), () -> new RedisExample().run(args.length > 0 ? args[0] : "redis://localhost:6379/0"));
        // Reached only after run returns, once the shell is disposed and its event loop ends.
        display.dispose();
    }

    private void run(String uri) {
        CoderServiceUtil.register(IntegrateDatabaseSupport.class, new IntegrateRedisDatabaseSupport());
        CoderServiceUtil.register(IntegrateInstanceManager.class, new LocalIntegrateInstanceManager());
        // The list is filtered at each call, so connections added later are returned too; any
        // other instance name gets an empty list.
        CoderServiceUtil.register(IntegrateDatabaseManager.class, name -> name.equals(instance.getName())
                ? elements.stream().filter(Database.class::isInstance).<Database<?>>map(Database.class::cast).toList() : List.of());
        // Services are registered first because this lookup and the plug-in's own lookups depend
        // on them.
        IntegrateDatabaseSupport support = CoderServiceUtil.getBundleService(IntegrateDatabaseSupport.class);
        // The first connection is marked STARTED, the second keeps the status newDatabase gave it,
        // and both use the given URI; the cast relies on the support creating RedisDatabase
        // objects.
        elements.add(((RedisDatabase) support.newDatabase("cache")).toBuilder().uri(uri).status(Database.Status.STARTED).build());
        elements.add(((RedisDatabase) support.newDatabase("archive")).toBuilder().uri(uri).build());
        // Listens on channel news with no patterns, so its label shows the channel.
        elements.add(new RedisListenerEndpoint("cache", "news", List.of()));

        shell = new Shell();
        shell.setText("Redis Example (instance " + instance.getName() + ")");
        Controls.defaultGridLayout(shell, 1);
        Controls.newPushButton(shell, "New Redis Connection...", button -> Controls.onSelection(button, event -> newConnection()));
        viewer = new TreeViewer(shell, SWT.BORDER | SWT.SINGLE);
        // The tree grabs space in both directions, so it fills what the button leaves.
        Controls.grabBoth(Controls.fillGridData(viewer.getControl()));
        // A two-level tree: the root is instance, its children are the current elements, and no
        // child has children of its own; getParent returns null only for the root.
        viewer.setContentProvider(new ITreeContentProvider() {
            @Override
            public Object[] getElements(Object input) {
                return new Object[] { instance };
            }

            @Override
            public Object[] getChildren(Object parent) {
                return parent == instance ? elements.toArray() : new Object[0];
            }

            @Override
            public Object getParent(Object element) {
                return element == instance ? null : instance;
            }

            @Override
            public boolean hasChildren(Object element) {
                return element == instance;
            }
        });
        viewer.setLabelProvider(LabelProvider.createTextProvider(this::label));
        // getElements ignores this input and returns the instance node.
        viewer.setInput(elements);
        // Expands the root so the connections and the endpoint are visible at start.
        viewer.expandAll();
        // Opens the editor only for RedisDatabase entries; double-clicking the instance node or an
        // endpoint does nothing.
        viewer.addDoubleClickListener(event -> {
            if (viewer.getStructuredSelection().getFirstElement() instanceof RedisDatabase database) {
                openEditor(database);
            }
        });
        Menu menu = new Menu(viewer.getTree());
        MenuItem send = new MenuItem(menu, SWT.PUSH);
        send.setText("Send Message to Redis Channel...");
        // The handler receives the current selection whatever node it is and decides itself
        // whether to act.
        send.addListener(SWT.Selection, event -> sendMessage());
        viewer.getTree().setMenu(menu);
        viewer.getTree().addListener(SWT.Help, event -> {
            // Asks the provider for a help context for the first selected element and shows it, or
            // a fallback text when the provider returns null.
            String id = new RedisNavigatorHelpContextProvider().getContextId(viewer.getStructuredSelection().getFirstElement(), viewer.getStructuredSelection());
            MessageDialog.openInformation(shell, "Help", id == null ? "No Redis help context" : "Help context: " + id);
        });
        addToolTip();

        shell.setSize(480, 360);
        shell.open();
        // Dispatches pending events and sleeps when none remain, until the shell is closed.
        while (!shell.isDisposed()) {
            if (!shell.getDisplay().readAndDispatch()) {
                shell.getDisplay().sleep();
            }
        }
    }

    /**
     * The instance shows its name and a database shows its name followed by its prettified status
     * in parentheses; anything else is cast to RedisListenerEndpoint, so the tree must hold no
     * other kind.
     */
    private String label(Object element) {
        if (element instanceof IntegrateInstance integrateInstance) {
            return integrateInstance.getName();
        } else if (element instanceof Database<?> database) {
            return database.name() + " (" + StringUtil.prettifyEnum(database.status()) + ")";
        }
        RedisListenerEndpoint endpoint = (RedisListenerEndpoint) element;
        // An empty channel shows the pattern list instead: channel "" with patterns [news.*] gives
        // "Listener on cache: [news.*]".
        return "Listener on " + endpoint.connectionName() + ": " + (endpoint.channel().isEmpty() ? endpoint.patterns() : endpoint.channel());
    }

    private void newConnection() {
        // Cancelling the dialog leaves everything unchanged; OK creates the connection through the
        // support, adds it to the tree and opens its editor at once.
        InputDialog dialog = new InputDialog(shell, "New Redis Connection", "Name:", "", null);
        if (dialog.open() == Window.OK) {
            RedisDatabase database = (RedisDatabase) CoderServiceUtil.getBundleService(IntegrateDatabaseSupport.class).newDatabase(dialog.getValue());
            elements.add(database);
            viewer.refresh();
            openEditor(database);
        }
    }

    @SuppressWarnings("unchecked")
    private void openEditor(RedisDatabase database) {
        try {
            String editorId = CoderServiceUtil.getBundleService(IntegrateDatabaseSupport.class).getEditorId();
            // The editor id is used as a class name and instantiated through its no-argument
            // constructor, so it must name such a class; reflection failures are rethrown
            // unchecked.
            AbstractIntegrateDatabaseEditor<RedisDatabase> editor = (AbstractIntegrateDatabaseEditor<RedisDatabase>) Class.forName(editorId).getDeclaredConstructor().newInstance();
            editor.open(shell, instance, database, saved -> {
                // On save, each RedisDatabase whose name equals the saved one is replaced by the
                // saved copy in its place; other elements keep their order.
                elements.replaceAll(element -> element instanceof RedisDatabase old && old.name().equals(saved.name()) ? saved : element);
                viewer.refresh();
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void sendMessage() {
        // Builds the context a command handler reads, with a null parent and a plain object as the
        // default variable, then adds the current selection and the shell.
        EvaluationContext context = new EvaluationContext(null, new Object());
        context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, viewer.getStructuredSelection());
        context.addVariable(ISources.ACTIVE_SHELL_NAME, shell);
        try {
            // The handler is called directly without a command service; the event carries no
            // command, no parameters and no trigger, only this context.
            new SendRedisChannelMessageHandler().execute(new ExecutionEvent(null, Map.of(), null, context));
        } catch (ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    private void addToolTip() {
        // Tool tips follow the tree item under the pointer: one is created only over an item whose
        // data the plug-in's viewer accepts, and that viewer builds the content from the same
        // data.
        RedisDatabaseToolTipViewer toolTips = new RedisDatabaseToolTipViewer();
        new ToolTip(viewer.getTree()) {
            @Override
            protected Object getToolTipArea(Event event) {
                // Gives the item at the pointer, or null over empty tree space; the base class
                // uses this area to tell when the pointer has moved to a new tool tip.
                return viewer.getTree().getItem(new org.eclipse.swt.graphics.Point(event.x, event.y));
            }

            @Override
            protected boolean shouldCreateToolTip(Event event) {
                Object item = getToolTipArea(event);
                // The null check guards the cast, and asking the viewer first means items it
                // rejects get no tool tip.
                return super.shouldCreateToolTip(event) && item != null && toolTips.hasToolTip(((TreeItem) item).getData());
            }

            @Override
            protected Composite createToolTipContentArea(Event event, Composite parent) {
                return toolTips.createToolTipContentArea(((TreeItem) getToolTipArea(event)).getData(), parent);
            }
        };
    }
}
