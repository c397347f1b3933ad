/*
 * Opens a dialog for sending a message to a Redis channel, starting from a tree selection of
 * either a Redis connection or a Redis listener endpoint. The handler finds the owning instance by
 * adapting the first segment of the selected element's tree path, then takes the preselected
 * connection and channel from the element. It also collects, as the dialog's choices, the names of
 * that instance's Redis connections whose status is STARTED. If the selection is not a tree, no
 * instance name is found, or the element is of another type, the command ends with null and no
 * dialog.
 */
package io.toro.coder.database.redis.ui.channel;

import com.google.common.base.Objects;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.database.api.IntegrateDatabaseManager;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.martini.database.Database;
import io.toro.martini.database.RedisDatabase;
import io.toro.martini.endpoint.RedisListenerEndpoint;

import java.util.Set;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

public class SendRedisChannelMessageHandler extends AbstractHandler {

    /**
     * {@inheritDoc}
     */
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {

        IStructuredSelection selection = HandlerUtil.getCurrentStructuredSelection(event);
        Object element = selection.getFirstElement();

        // Only tree selections carry the path needed to reach the instance, so any other selection
        // stops here.
        if (!(selection instanceof ITreeSelection)) {
            return null;
        }

        // Only the first of the element's paths is used, and its first segment is what gets
        // adapted to an instance.
        TreePath path = ((ITreeSelection) selection).getPathsFor(element)[0];
        IntegrateInstance instance = Adapters.adapt(path.getFirstSegment(), IntegrateInstance.class);
        String instanceName = instance != null ? instance.getName() : null;
        if (instanceName == null) {
            return null;
        }

        // Elements that are neither RedisDatabase nor RedisListenerEndpoint leave this null, which
        // stops the command.
        String connectionName = null;
        if (element instanceof RedisDatabase) {
            connectionName = ((RedisDatabase) element).name();
        } else if (element instanceof RedisListenerEndpoint) {
            connectionName = ((RedisListenerEndpoint) element).connectionName();
        }
        if (connectionName == null) {
            return null;
        }

        // An endpoint gives its channel if that is non-empty, otherwise its first pattern,
        // otherwise "". A connection element always gives "". For example, an endpoint with an
        // empty channel and patterns [news.*] yields "news.*".
        String channel = element instanceof RedisListenerEndpoint ? ((RedisListenerEndpoint) element).channel().isEmpty() ?
                ((RedisListenerEndpoint) element).patterns().isEmpty() ? "" : IterableExtensions.head(((RedisListenerEndpoint) element).patterns()) :
                ((RedisListenerEndpoint) element).channel() : "";

        // Only REDIS databases with status STARTED are offered. The names are gathered into a set,
        // so duplicates collapse, and the preselected connection name is not checked against this
        // set.
        Set<String> connectionNames = IterableExtensions.toSet(
                IterableExtensions.map(
                        IterableExtensions.filter(CoderServiceUtil.getBundleService(IntegrateDatabaseManager.class)
                                .getDatabases(instanceName), it -> Objects.equal(it.type(), Database.Type.REDIS) && Objects.equal(it.status(), Database.Status.STARTED)),
                        it -> it.name()));

        Shell shell = HandlerUtil.getActiveShell(event);
        IntegrateInstanceManager instanceManager = CoderServiceUtil.getBundleService(IntegrateInstanceManager.class);
        SendRedisChannelMessageDialog dialog = new SendRedisChannelMessageDialog(
                shell,
                instanceManager,
                instanceName,
                connectionNames,
                connectionName,
                channel);
        // Whatever open returns is ignored, and the command result is null either way.
        dialog.open();
        return null;
    }
}
