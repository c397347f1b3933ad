/*
 * Dialog that publishes a text message to a Redis channel through a chosen connection of one
 * instance, then shows how many listeners received it. The constructor seeds the connection and
 * channel values. createDialogArea binds a read-only combo and two text fields to them, and
 * createButtonsForButtonBar relabels OK as Send and hands it to DialogSupport with the binding
 * context. okPressed reads the current values and runs a job that calls
 * RedisDatabaseApi.sendString. On completion it writes the returned count into the result value,
 * which also controls whether the info label is visible.
 */
package io.toro.coder.database.redis.ui.channel;

import io.toro.coder.database.redis.ui.RedisMessages;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.job.ui.CoderUIJobBuilder;
import io.toro.coder.messages.Messages;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.databind.DataBindingContext;
import io.toro.coder.ui.databind.DialogSupport;
import io.toro.coder.ui.databind.SettableComputedValue;
import io.toro.coder.ui.dialog.PersistedDialog;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.database.redis.RedisDatabaseApi;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;

@SuppressWarnings("all")
public class SendRedisChannelMessageDialog extends PersistedDialog {
  /**
   * Every binding in the dialog goes through this context, and the same context is handed to
   * DialogSupport with the OK button.
   */
  @Extension
  private final DataBindingContext bindingContext = new DataBindingContext();
  
  private final IObservableValue<String> connectionName = new WritableValue<String>("", String.class);
  
  private final IObservableValue<String> channel = new WritableValue<String>("", String.class);
  
  private final IObservableValue<String> message = new WritableValue<String>("", String.class);
  
  /**
   * Holds the outcome of the last send; an empty string both blanks and hides the info label.
   */
  private final IObservableValue<String> result = new WritableValue<String>("", String.class);
  
  private final String instanceName;
  
  /**
   * The combo's choices. The ViewerComparator sorts them for display, but the constructor picks a
   * default in the set's own iteration order.
   */
  private final Set<String> connectionNames;
  
  @Extension
  private final IntegrateInstanceManager instanceManager;
  
  public SendRedisChannelMessageDialog(final Shell shell, final IntegrateInstanceManager instanceManager, final String instanceName, final Set<String> connectionNames, final String connectionName, final String channel) {
    super(shell);
    this.instanceManager = instanceManager;
    if (instanceManager == null) {
      throw new NullPointerException("null instanceManager");
    }
    this.instanceName = instanceName;
    if (instanceName == null) {
      throw new NullPointerException("null instanceName");
    }
    this.connectionNames = connectionNames;
    if (connectionNames == null) {
      throw new NullPointerException("null connectionNames");
    }
    // A null connection or channel becomes an empty string, so the later isEmpty checks never see
    // null.
    this.connectionName.setValue(StringUtils.defaultString(connectionName));
    this.channel.setValue(StringUtils.defaultString(channel));
    // When no connection is given, the set's first element in iteration order is preselected; with
    // an empty set the value stays empty.
    if (!connectionNames.isEmpty() && this.connectionName.getValue().isEmpty()) {
      this.connectionName.setValue(IterableExtensions.<String>head(connectionNames));
    }
    this.setHelpAvailable(false);
  }
  
  protected Control createDialogArea(final Composite parent) {
    final Composite area = (Composite) super.createDialogArea(parent);
    Controls.newComposite(area, (Composite composite) -> {
      Controls.fillGridLayout(composite, 2);
      Controls.grabBoth(Controls.fillGridData(composite));
      Controls.newLabel(composite, "Connection Name:");
      Controls.newComboViewer(composite, SWT.READ_ONLY, (ComboViewer viewer) -> {
        Controls.hGrab(Controls.fillHGridData(viewer.getControl()));
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setComparator(new ViewerComparator());
        viewer.setInput(this.connectionNames);
        this.bindingContext.bind(viewer, this.connectionName, this.bindingContext.getNotBlank());
      });
      Controls.newLabel(composite, "Channel:");
      Controls.newText(composite, SWT.BORDER, (Text text) -> {
        Controls.hGrab(Controls.fillHGridData(text));
        this.bindingContext.bind(text, this.channel, this.bindingContext.getNotBlank());
        // Focus goes to the first field still to be filled. With an empty channel the channel
        // field gets focus; with a preset channel such as orders, the message field gets it
        // instead.
        if (this.channel.getValue().isEmpty()) {
          text.setFocus();
        }
        // Mod1+Enter sends, and doit is cleared so the key
        // does not also insert a newline or reach the default button.
        Controls.onKeyPressed(text, SWT.MOD1, SWT.CR, (KeyEvent event) -> {
          event.doit = false;
          this.okPressed();
        });
      });
      final Label messageLabel = Controls.newLabel(composite, "Message:");
      Controls.topLeft(Controls.defaultGridData(messageLabel));
      Controls.newText(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL, (Text text) -> {
        Controls.grabBoth(Controls.fillGridData(text));
        // The message binding has no validator, so an empty message can be sent.
        this.bindingContext.bind(text, this.message);
        if (!this.channel.getValue().isEmpty()) {
          text.setFocus();
        }
        // In this multi-line field a plain Enter still inserts a line break; only Mod1+Enter
        // sends.
        Controls.onKeyPressed(text, SWT.MOD1, SWT.CR, (KeyEvent event) -> {
          event.doit = false;
          this.okPressed();
        });
      });
      Controls.newCLabel(composite, "", (CLabel label) -> {
        Controls.hSpan(Controls.hGrab(Controls.fillHGridData(label)), 2);
        label.setImage(CoderUIPlugin.toImage("info"));
        this.bindingContext.bind(label, this.result);
        // Visibility is computed from result, so the label shows once a send completes and
        // disappears when okPressed clears it.
        this.bindingContext.bindVisible(label, SettableComputedValue.<Boolean>create(() -> !result.getValue().isEmpty()));
      });
    });
    // Evaluates the validators once after all bindings exist, so the status reflects the initial
    // values, such as an empty channel.
    this.bindingContext.refreshValidationStatus();
    return area;
  }
  
  protected void configureShell(final Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(RedisMessages.sendRedisChannelMessage());
  }
  
  protected void createButtonsForButtonBar(final Composite parent) {
    super.createButtonsForButtonBar(parent);
    // This runs after super creates the OK button. Its text becomes Send plus the platform's
    // shortcut, and requestLayout runs because the new text changes the button's width.
    ObjectExtensions.<Button>operator_doubleArrow(this.getButton(IDialogConstants.OK_ID), (Button button) -> {
      button.setText(Messages.send() + " " + Controls.formatKey("M1+CR"));
      button.requestLayout();
    });
    DialogSupport.create(this.bindingContext, this.getButton(IDialogConstants.OK_ID));
  }
  
  /**
   * Does not call super.okPressed, so the dialog stays open and can send again. Mod1+Enter in
   * either text field also lands here.
   */
  protected void okPressed() {
    // The values are copied before the job starts, so the send uses what was shown when it was
    // pressed.
    final String connectionName = this.connectionName.getValue();
    final String channel = this.channel.getValue();
    final String message = this.message.getValue();
    // Clears the previous count, which hides the label until this send completes.
    this.result.setValue("");
    CoderUIJobBuilder.createJob(RedisMessages.sendingRedisChannelMessage(channel), (CoderUIJobBuilder<Long> job) -> {
      job.guard(this.getShell());
      job.onComplete((IProgressMonitor monitor, Long hits) -> {
        this.result.setValue(RedisMessages.nListenersReceivedMessage(hits));
      });
      job.onError((IProgressMonitor monitor, Throwable ex) -> {
      });
      job.runSync((IProgressMonitor monitor) -> {
        // Looks up the named instance's Redis API on each send and returns the count from
        // sendString, which onComplete formats.
        return this.instanceManager.<RedisDatabaseApi>getApi(this.instanceName, RedisDatabaseApi.class).sendString(connectionName, channel, message);
      });
    });
  }
  
  protected boolean isResizable() {
    return true;
  }
  
  protected Point getDefaultDialogSizeSetting() {
    return new Point(600, 250);
  }
  
  protected AbstractUIPlugin getPlugin() {
    return CoderUIPlugin.getInstance();
  }
  
  /**
   * Returns the class name as the settings id, so every instance of this dialog shares one id.
   */
  protected String getSettingsId() {
    return this.getClass().getName();
  }
}
