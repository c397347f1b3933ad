/*
 * Builds an SWT form for editing a Redis database definition and turns the edited values back into
 * a RedisDatabase. One observable per editable setting is the shared state. setInputDatabase
 * copies the stored database into these observables, and the create*Config methods bind form
 * controls to them inside expandable sections. getConfiguredDatabase reads them back onto a
 * builder seeded from the input database. The section builders read inputDatabase for the name and
 * the reset targets, so setInputDatabase has to run before createForm. A chooser dialog can
 * overwrite the URI with a template from UriFormat, and validators check the URI scheme and warn
 * about store passwords given without a store file.
 */
package io.toro.coder.database.redis.ui.editor;

import io.toro.coder.database.redis.ui.RedisMessages;
import io.toro.coder.database.ui.DatabaseMessages;
import io.toro.coder.database.ui.editor.AbstractIntegrateDatabaseConfigPage;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.messages.Messages;
import io.toro.coder.ui.control.Forms;
import io.toro.coder.xtend.common.ui.control.ConfigurableLabelProvider;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.database.RedisDatabase;

import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

/**
 * Specialises the shared database config page for RedisDatabase and its Builder. The inputDatabase
 * and databindingContext fields used throughout come from that parent.
 */
public class IntegrateRedisDatabaseConfigPage extends AbstractIntegrateDatabaseConfigPage<RedisDatabase, RedisDatabase.Builder> {
	/**
	 * Each observable below holds one editable setting and is the only link between a control and
	 * the database that is built. The initializer values are replaced when setInputDatabase
	 * assigns every one of these observables from the stored database.
	 */
	private final IObservableValue<String> uri = new WritableValue<>("", String.class);
	private final IObservableValue<String> password = new WritableValue<>("", String.class);
	private final IObservableValue<Boolean> autoStart = new WritableValue<>(false, Boolean.class);

	// client options
	private final IObservableValue<Boolean> pingBeforeActivateConnection = new WritableValue<>(false, Boolean.class);
	/**
	 * Client behaviour flags, each bound to one check button in the Advanced section and written
	 * back to the client options builder.
	 */
	private final IObservableValue<Boolean> autoReconnect = new WritableValue<>(false, Boolean.class);
	private final IObservableValue<Boolean> cancelCommandsOnReconnectFailure = new WritableValue<>(false, Boolean.class);
	private final IObservableValue<Boolean> publishOnScheduler = new WritableValue<>(false, Boolean.class);
	private final IObservableValue<Boolean> suspendReconnectOnProtocolFailure = new WritableValue<>(false, Boolean.class);
	/**
	 * Bound to a spinner limited to 0..Integer.MAX_VALUE in createAdvancedConfig.
	 */
	private final IObservableValue<Integer> requestQueueSize = new WritableValue<>(0, Integer.class);
	/**
	 * Offered in a read-only combo that lists every DisconnectedBehavior constant, with display
	 * text from the switch in createAdvancedConfig.
	 */
	private final IObservableValue<RedisDatabase.ClientOptions.DisconnectedBehavior> disconnectedBehavior = new WritableValue<>(RedisDatabase.ClientOptions.DisconnectedBehavior.DEFAULT, RedisDatabase.ClientOptions.DisconnectedBehavior.class);

	// socket options
	private final IObservableValue<Long> connectTimeoutMillis = new WritableValue<>(0L, Long.class);
	/**
	 * Socket flags are bound to check buttons in the socket section, while connectTimeoutMillis
	 * above uses a spinner that starts at 0.
	 */
	private final IObservableValue<Boolean> keepAlive = new WritableValue<>(false, Boolean.class);
	private final IObservableValue<Boolean> tcpNoDelay = new WritableValue<>(false, Boolean.class);

	// ssl options
	private final IObservableValue<RedisDatabase.SslOptions.SslProvider> sslProvider = new WritableValue<>(RedisDatabase.SslOptions.SslProvider.JDK, RedisDatabase.SslOptions.SslProvider.class);
	/**
	 * The four store strings are edited as free text. getConfiguredDatabase turns any blank value
	 * into null, so clearing one of these fields removes the setting rather than saving an empty
	 * path or password.
	 */
	private final IObservableValue<String> keystoreFile = new WritableValue<>("", String.class);
	private final IObservableValue<String> keystorePassword = new WritableValue<>("", String.class);
	private final IObservableValue<String> truststoreFile = new WritableValue<>("", String.class);
	private final IObservableValue<String> truststorePassword = new WritableValue<>("", String.class);
	private final IObservableValue<Boolean> startTls = new WritableValue<>(false, Boolean.class);

	// connection options
	private final IObservableValue<Boolean> autoFlushCommands = new WritableValue<>(true, Boolean.class);
	/**
	 * Starts at -1, which is also the lowest value its spinner accepts.
	 */
	private final IObservableValue<Long> connectionTimeoutMillis = new WritableValue<>(-1L, Long.class);

	// connection pool options
	private final IObservableValue<Integer> maxTotal = new WritableValue<>(8, Integer.class);
	private final IObservableValue<Integer> maxIdle = new WritableValue<>(8, Integer.class);
	private final IObservableValue<Integer> minIdle = new WritableValue<>(0, Integer.class);
	private final IObservableValue<Integer> numTestsPerEvictionRun = new WritableValue<>(3, Integer.class);
	private final IObservableValue<Boolean> lifo = new WritableValue<>(true, Boolean.class);
	private final IObservableValue<Boolean> fairness = new WritableValue<>(false, Boolean.class);
	private final IObservableValue<Boolean> testOnCreate = new WritableValue<>(false, Boolean.class);
	private final IObservableValue<Boolean> testOnBorrow = new WritableValue<>(false, Boolean.class);
	private final IObservableValue<Boolean> testOnReturn = new WritableValue<>(false, Boolean.class);
	private final IObservableValue<Boolean> testWhileIdle = new WritableValue<>(false, Boolean.class);
	private final IObservableValue<Boolean> blockWhenExhausted = new WritableValue<>(true, Boolean.class);
	private final IObservableValue<Boolean> jmxEnabled = new WritableValue<>(true, Boolean.class);
	private final IObservableValue<String> evictionPolicyClassName = new WritableValue<>("", String.class);
	private final IObservableValue<String> jmxNameBase = new WritableValue<>("", String.class);
	private final IObservableValue<String> jmxNamePrefix = new WritableValue<>("", String.class);
	
	private final IObservableValue<Long> timeBetweenEvictionRunsMillis = new WritableValue<>(-1L, Long.class);
	/**
	 * 10000 ms is 10 seconds; unlike the other pool timings, its spinner cannot go below 0.
	 */
	private final IObservableValue<Long> evictorShutdownTimeoutMillis = new WritableValue<>(10000L, Long.class);
	private final IObservableValue<Long> maxWaitMillis = new WritableValue<>(-1L, Long.class);
	/**
	 * 1_800_000 ms is 30 minutes (1_800_000 / 1000 / 60 = 30).
	 */
	private final IObservableValue<Long> minEvictableIdleTimeMillis = new WritableValue<>(1_800_000L, Long.class);
	private final IObservableValue<Long> softMinEvictableIdleTimeMillis = new WritableValue<>(-1L, Long.class);

	/**
	 * Reference database used only as the source of defaults for the label reset actions. It sets
	 * just a name and the standalone URI template, so every other default is whatever
	 * RedisDatabase.builder() supplies.
	 */
	private final RedisDatabase defaultValues = RedisDatabase.builder().name("default")
		.uri(UriFormat.STANDALONE.getFormat())
		.build();
	
	/**
	 * Builds the five sections in this display order. Each section reads inputDatabase while it is
	 * built, so setInputDatabase must already have run.
	 */
	public void createForm(Composite parent) {
		createGeneralConfig(parent);
		createAdvancedConfig(parent);
		createSslConfig(parent);
		createSocketConfig(parent);
		createConnectionConfig(parent);
	}
	
	/**
	 * Loads a stored database into the page by copying each setting into its observable. Through
	 * data binding, each write also updates any control already bound to that observable.
	 */
	@Override
	public void setInputDatabase(IntegrateInstance integrateInstance, RedisDatabase redisDatabase) {
		super.setInputDatabase(integrateInstance, redisDatabase);

		uri.setValue(redisDatabase.uri());
		password.setValue(redisDatabase.password());
		autoStart.setValue(redisDatabase.autoStart());
		
		// Socket, SSL, connection and pool options are all nested under the client options,
		// matching the builder structure that getConfiguredDatabase rebuilds.
		final RedisDatabase.ClientOptions clientOptions = redisDatabase.clientOptions();
		pingBeforeActivateConnection.setValue(clientOptions.pingBeforeActivateConnection());
		autoReconnect.setValue(clientOptions.autoReconnect());
		cancelCommandsOnReconnectFailure.setValue(clientOptions.cancelCommandsOnReconnectFailure());
		publishOnScheduler.setValue(clientOptions.publishOnScheduler());
		suspendReconnectOnProtocolFailure.setValue(clientOptions.suspendReconnectOnProtocolFailure());
		requestQueueSize.setValue(clientOptions.requestQueueSize());
		disconnectedBehavior.setValue(clientOptions.disconnectedBehavior());

		final RedisDatabase.SocketOptions socketOptions = clientOptions.socketOptions();
		connectTimeoutMillis.setValue(socketOptions.connectTimeoutMillis());
		keepAlive.setValue(socketOptions.keepAlive());
		tcpNoDelay.setValue(socketOptions.tcpNoDelay());

		final RedisDatabase.SslOptions sslOptions = redisDatabase.clientOptions().sslOptions();
		sslProvider.setValue(sslOptions.sslProvider());
		keystoreFile.setValue(sslOptions.keystoreFile());
		keystorePassword.setValue(sslOptions.keystorePassword());
		truststoreFile.setValue(sslOptions.truststoreFile());
		truststorePassword.setValue(sslOptions.truststorePassword());
		startTls.setValue(sslOptions.startTls());
		
		final RedisDatabase.ConnectionOptions connectionOptions = redisDatabase.clientOptions().connectionOptions();
		autoFlushCommands.setValue(connectionOptions.autoFlushCommands());
		connectionTimeoutMillis.setValue(connectionOptions.connectionTimeoutMillis());
		
		// Each pool field loaded here is written back by getConfiguredDatabase, including the
		// eviction timings.
		final RedisDatabase.ConnectionPoolOptions connectionPoolOptions = redisDatabase.clientOptions().connectionPoolOptions();
		maxTotal.setValue(connectionPoolOptions.maxTotal());
		maxIdle.setValue(connectionPoolOptions.maxIdle());
		minIdle.setValue(connectionPoolOptions.minIdle());
		numTestsPerEvictionRun.setValue(connectionPoolOptions.numTestsPerEvictionRun());
		lifo.setValue(connectionPoolOptions.lifo());
		fairness.setValue(connectionPoolOptions.fairness());
		testOnCreate.setValue(connectionPoolOptions.testOnCreate());
		testOnBorrow.setValue(connectionPoolOptions.testOnBorrow());
		testOnReturn.setValue(connectionPoolOptions.testOnReturn());
		testWhileIdle.setValue(connectionPoolOptions.testWhileIdle());
		blockWhenExhausted.setValue(connectionPoolOptions.blockWhenExhausted());
		jmxEnabled.setValue(connectionPoolOptions.jmxEnabled());
		evictionPolicyClassName.setValue(connectionPoolOptions.evictionPolicyClassName());
		jmxNameBase.setValue(connectionPoolOptions.jmxNameBase());
		jmxNamePrefix.setValue(connectionPoolOptions.jmxNamePrefix());
		maxWaitMillis.setValue(connectionPoolOptions.maxWaitMillis());
		minEvictableIdleTimeMillis.setValue(connectionPoolOptions.minEvictableIdleTimeMillis());
		softMinEvictableIdleTimeMillis.setValue(connectionPoolOptions.softMinEvictableIdleTimeMillis());
		timeBetweenEvictionRunsMillis.setValue(connectionPoolOptions.timeBetweenEvictionRunsMillis());
		evictorShutdownTimeoutMillis.setValue(connectionPoolOptions.evictorShutdownTimeoutMillis());
	}

	/**
	 * Produces the edited database by starting from a builder of inputDatabase and overwriting
	 * each edited field from its observable. Settings the form does not edit, such as the name,
	 * keep their stored values. Each nested options object is rebuilt the same way from its stored
	 * counterpart, built, and then handed to the enclosing builder, innermost first.
	 */
	@Override
	public RedisDatabase getConfiguredDatabase() {
		// operator_doubleArrow is Xtend's => operator: it passes the builder to the lambda and
		// returns that same builder, so .build() runs on the configured builder.
		return ObjectExtensions.operator_doubleArrow(inputDatabase.toBuilder(), it -> {
			it.uri(uri.getValue());
			it.password(password.getValue());
			it.autoStart(autoStart.getValue());
			// The client options builder is seeded from the stored client options. Its seven
			// direct fields and four nested option objects are then replaced.
			it.clientOptions(ObjectExtensions.operator_doubleArrow(inputDatabase.clientOptions().toBuilder(), clientOptions -> {
				clientOptions.pingBeforeActivateConnection(this.pingBeforeActivateConnection.getValue());
				clientOptions.autoReconnect(this.autoReconnect.getValue());
				clientOptions.cancelCommandsOnReconnectFailure(this.cancelCommandsOnReconnectFailure.getValue());
				clientOptions.publishOnScheduler(this.publishOnScheduler.getValue());
				clientOptions.suspendReconnectOnProtocolFailure(this.suspendReconnectOnProtocolFailure.getValue());
				clientOptions.requestQueueSize(this.requestQueueSize.getValue());
				clientOptions.disconnectedBehavior(this.disconnectedBehavior.getValue());
				// Nested builders start from the stored sub-options rather than from defaults, so
				// any sub-option field this page does not edit survives the round trip.
				clientOptions.socketOptions(ObjectExtensions.operator_doubleArrow(inputDatabase.clientOptions()
					.socketOptions().toBuilder(), socketOptions -> {
						socketOptions.connectTimeoutMillis(this.connectTimeoutMillis.getValue());
						socketOptions.keepAlive(this.keepAlive.getValue());
						socketOptions.tcpNoDelay(this.tcpNoDelay.getValue());
				}).build());
				clientOptions.sslOptions(ObjectExtensions.operator_doubleArrow(inputDatabase.clientOptions().sslOptions().toBuilder(), sslOptions -> {
					sslOptions.sslProvider(this.sslProvider.getValue());
					// Blank strings become null: a keystore file of "  " is stored as null, while
					// "ks.jks" is stored unchanged. The URI and password set above are passed
					// through without this mapping.
					sslOptions.keystoreFile(StringUtils.isBlank(this.keystoreFile.getValue()) ? null : this.keystoreFile.getValue());
					sslOptions.keystorePassword(StringUtils.isBlank(this.keystorePassword.getValue()) ? null : this.keystorePassword.getValue());
					sslOptions.truststoreFile(StringUtils.isBlank(this.truststoreFile.getValue()) ? null : this.truststoreFile.getValue());
					sslOptions.truststorePassword(StringUtils.isBlank(this.truststorePassword.getValue()) ? null : this.truststorePassword.getValue());
					sslOptions.startTls(this.startTls.getValue());
				}).build());
				// Only autoFlushCommands and connectionTimeoutMillis are edited here; any other
				// connection option keeps its stored value.
				clientOptions.connectionOptions(ObjectExtensions.operator_doubleArrow(inputDatabase.clientOptions().connectionOptions().toBuilder(), connectionOptions -> {
					connectionOptions.autoFlushCommands(this.autoFlushCommands.getValue());
					connectionOptions.connectionTimeoutMillis(this.connectionTimeoutMillis.getValue());
				}).build());
				// The pool builder receives all twenty pool observables, the same set
				// setInputDatabase loads.
				clientOptions.connectionPoolOptions(ObjectExtensions.operator_doubleArrow(inputDatabase.clientOptions().connectionPoolOptions().toBuilder(), connectionPoolOptions -> {
					connectionPoolOptions.maxTotal(maxTotal.getValue());
					connectionPoolOptions.maxIdle(maxIdle.getValue());
					connectionPoolOptions.minIdle(minIdle.getValue());
					connectionPoolOptions.numTestsPerEvictionRun(numTestsPerEvictionRun.getValue());
					connectionPoolOptions.maxWaitMillis(maxWaitMillis.getValue());
					connectionPoolOptions.minEvictableIdleTimeMillis(minEvictableIdleTimeMillis.getValue());
					connectionPoolOptions.softMinEvictableIdleTimeMillis(softMinEvictableIdleTimeMillis.getValue());
					connectionPoolOptions.lifo(lifo.getValue());
					connectionPoolOptions.fairness(fairness.getValue());
					connectionPoolOptions.testOnCreate(testOnCreate.getValue());
					connectionPoolOptions.testOnBorrow(testOnBorrow.getValue());
					connectionPoolOptions.testOnReturn(testOnReturn.getValue());
					connectionPoolOptions.testWhileIdle(testWhileIdle.getValue());
					connectionPoolOptions.blockWhenExhausted(blockWhenExhausted.getValue());
					connectionPoolOptions.jmxEnabled(jmxEnabled.getValue());
					// Applies the same blank-to-null rule as the SSL strings to the three pool
					// string fields.
					connectionPoolOptions.evictionPolicyClassName(StringUtils.isBlank(evictionPolicyClassName.getValue()) ? null : evictionPolicyClassName.getValue());
					connectionPoolOptions.jmxNameBase(StringUtils.isBlank(jmxNameBase.getValue()) ? null : jmxNameBase.getValue());
					connectionPoolOptions.jmxNamePrefix(StringUtils.isBlank(jmxNamePrefix.getValue()) ? null : jmxNamePrefix.getValue());
					connectionPoolOptions.timeBetweenEvictionRunsMillis(timeBetweenEvictionRunsMillis.getValue());
					connectionPoolOptions.evictorShutdownTimeoutMillis(evictorShutdownTimeoutMillis.getValue());
				}).build());
			}).build());
		}).build();
	}

	/**
	 * Uses a three-column grid of label, field, and a third column that only the URI's Choose
	 * button occupies. The other fields span two columns to fill that row.
	 */
	private void createGeneralConfig(Composite parent) {
		Forms.newSection(parent, Messages.generalConfig(), section -> {
			Controls.hGrab(Controls.fillGridData(section));
			section.setExpanded(true);
			// The composite returned from this lambda becomes the section's content.
			return Controls.newComposite(section, it -> {
				Controls.defaultGridLayout(it, 3);
				Controls.newLabel(it, "Name:");
				// The name is shown read-only and has no observable, so getConfiguredDatabase
				// keeps the stored name.
				Controls.newText(it, SWT.READ_ONLY | SWT.BORDER, text -> {
					Controls.hSpan(Controls.hGrab(Controls.fillHGridData(text)), 2);
					text.setText(inputDatabase.name());
				});
				Controls.newLabel(it, "URI:", label -> {
					label.setToolTipText(RedisMessages.uri());
					// Unlike the other labels, the URI's reset default is the standalone template
					// taken directly from UriFormat rather than from defaultValues, though
					// defaultValues was built with that same URI.
					Forms.reset(label, inputDatabase.uri(), UriFormat.STANDALONE.getFormat(), uri);
				});
				Controls.newText(it, SWT.BORDER, text -> {
					Controls.hGrab(Controls.fillHGridData(text));
					Function<String, IStatus> validator = this::validUri;
					// Two checks run on the URI: the context's not-blank check, and validUri,
					// which rejects a value that does not start with a known scheme prefix.
					databindingContext.bind(text, uri, databindingContext.getNotBlank(), validator);
				});
				// The button changes nothing directly: selectUriFormat writes the uri observable,
				// and the bound text field then shows the chosen template.
				Controls.newPushButton(it, Messages.choose(), button -> {
					Controls.onSelection(button, event -> {
						selectUriFormat();
					});
				});
				Controls.newLabel(it, "Password:", label -> {
					label.setToolTipText(RedisMessages.password());
					Forms.reset(label, inputDatabase.password(), defaultValues.password(), password);
				});
				// SWT.PASSWORD masks the typed text. The password is bound without a validator, so
				// an empty password is accepted.
				Controls.newText(it, SWT.PASSWORD | SWT.BORDER, text -> {
					Controls.hSpan(Controls.hGrab(Controls.fillHGridData(text)), 2);
					databindingContext.bind(text, password);
				});
				Controls.newLabel(it, "Auto Start:", label -> {
					label.setToolTipText(DatabaseMessages.autoStart());
					Forms.reset(label, inputDatabase.autoStart(), defaultValues.autoStart(), autoStart);
				});
				Controls.newCheckButton(it, button -> {
					Controls.hSpan(Controls.defaultGridData(button), 2);
					databindingContext.bind(button, autoStart);
				});
			});
		});
	}

	/**
	 * Lays out the client options in a two-column grid of label and control. Each label hands
	 * Forms.reset the stored value, the default from defaultValues and the observable to write.
	 */
	private void createAdvancedConfig(Composite parent) {
		Forms.newSection(parent, Messages.advancedConfig(), section -> {
			Controls.hGrab(Controls.fillGridData(section));
			section.setExpanded(true);
			// Captured when the section is built, so the stored values handed to the reset actions
			// are those of inputDatabase at that moment.
			final RedisDatabase.ClientOptions clientOptions = inputDatabase.clientOptions();
			final RedisDatabase.ClientOptions defaultClientOptions = defaultValues.clientOptions();
			return Controls.newComposite(section, composite -> {
				Controls.defaultGridLayout(composite, 2);
				Controls.newLabel(composite, "Ping Before Activate Connection:", label -> {
					label.setToolTipText(RedisMessages.pingBeforeActivateConnection());
					Forms.reset(label, clientOptions.pingBeforeActivateConnection(), defaultClientOptions.pingBeforeActivateConnection(), pingBeforeActivateConnection);
				});
				Controls.newCheckButton(composite, button -> {
					Controls.defaultGridData(button);
					databindingContext.bind(button, pingBeforeActivateConnection);
				});
				Controls.newLabel(composite, "Auto Reconnect:", label -> {
					label.setToolTipText(RedisMessages.autoReconnect());
					Forms.reset(label, clientOptions.autoReconnect(), defaultClientOptions.autoReconnect(), autoReconnect);
				});
				Controls.newCheckButton(composite, button -> {
					Controls.defaultGridData(button);
					databindingContext.bind(button, autoReconnect);
				});
				Controls.newLabel(composite, "Cancel Commands On Reconnect Failure:", label -> {
					label.setToolTipText(RedisMessages.cancelCommandOnReconnectFailure());
					Forms.reset(label, clientOptions.cancelCommandsOnReconnectFailure(), defaultClientOptions.cancelCommandsOnReconnectFailure(), cancelCommandsOnReconnectFailure);
				});
				Controls.newCheckButton(composite, button -> {
					Controls.defaultGridData(button);
					databindingContext.bind(button, cancelCommandsOnReconnectFailure);
				});
				Controls.newLabel(composite, "Publish On Scheduler:", label -> {
					label.setToolTipText(RedisMessages.publishOnScheduler());
					Forms.reset(label, clientOptions.publishOnScheduler(), defaultClientOptions.publishOnScheduler(), publishOnScheduler);
				});
				Controls.newCheckButton(composite, button -> {
					Controls.defaultGridData(button);
					databindingContext.bind(button, publishOnScheduler);
				});
				Controls.newLabel(composite, "Suspend Reconnect On Protocol Failure:", label -> {
					label.setToolTipText(RedisMessages.suspendReconnectOnProtocolFailure());
					Forms.reset(label, clientOptions.suspendReconnectOnProtocolFailure(), defaultClientOptions.suspendReconnectOnProtocolFailure(), suspendReconnectOnProtocolFailure);
				});
				Controls.newCheckButton(composite, button -> {
					Controls.defaultGridData(button);
					databindingContext.bind(button, suspendReconnectOnProtocolFailure);
				});
				Controls.newLabel(composite, "Request Queue Size:", label -> {
					label.setToolTipText(RedisMessages.requestQueueSize());
					Forms.reset(label, clientOptions.requestQueueSize(), defaultClientOptions.requestQueueSize(), requestQueueSize);
				});
				Controls.newSpinner(composite, SWT.BORDER, spinner -> {
					// The minimum is set before the maximum, so the spinner accepts
					// 0..Integer.MAX_VALUE.
					Controls.max(Controls.min(spinner, 0), Integer.MAX_VALUE);
					Controls.hGrab(Controls.fillHGridData(spinner));
					databindingContext.bind(spinner, requestQueueSize);
				});
				Controls.newLabel(composite, "Disconnected Behavior:", label -> {
					label.setToolTipText(RedisMessages.disconnectedBehavior());
					Forms.reset(label, clientOptions.disconnectedBehavior(), defaultClientOptions.disconnectedBehavior(), disconnectedBehavior);
				});
				// READ_ONLY restricts the combo to the listed constants, with no free text.
				Controls.newComboViewer(composite, SWT.READ_ONLY, viewer -> {
					Controls.hGrab(Controls.fillHGridData(viewer.getControl()));
					viewer.setContentProvider(ArrayContentProvider.getInstance());
					Controls.labelProvider(viewer, RedisDatabase.ClientOptions.DisconnectedBehavior.class, provider -> {
						// Maps the three known constants to display text. Null, and any constant
						// without a case here, falls through to null text.
						Functions.Function1<RedisDatabase.ClientOptions.DisconnectedBehavior, String> describe = input -> {
							if (input != null) {
								switch (input) {
									case DEFAULT:
										return "Default";
									case ACCEPT_COMMANDS:
										return "Accept Commands";
									case REJECT_COMMANDS:
										return "Reject Commands";
								}
							}
							return null;
						};
						provider.setText(describe);
					});
					// JFace requires a content provider before setInput, so the providers come
					// first. Binding comes last, so the bound value can be matched against the
					// listed constants.
					viewer.setInput(RedisDatabase.ClientOptions.DisconnectedBehavior.values());
					databindingContext.bind(viewer, disconnectedBehavior);
				});
			});
		});
	}
	
	/**
	 * Unlike the general and advanced sections, this section is not explicitly expanded here.
	 */
	private void createSocketConfig(Composite parent) {
		Forms.newSection(parent, RedisMessages.socketConfig(), section -> {
			Controls.hGrab(Controls.fillGridData(section));
			// The stored and default socket options are both reached through clientOptions and
			// serve only the label reset calls.
			final RedisDatabase.SocketOptions socketOptions = inputDatabase.clientOptions().socketOptions();
			final RedisDatabase.SocketOptions defaultSocketOptions = defaultValues.clientOptions().socketOptions();
			return Controls.newComposite(section, composite -> {
				Controls.defaultGridLayout(composite, 2);
				Controls.newLabel(composite, "Connect Timeout (ms):", label -> {
					label.setToolTipText(RedisMessages.connectionTimeout());
					Forms.reset(label, socketOptions.connectTimeoutMillis(), defaultSocketOptions.connectTimeoutMillis(), connectTimeoutMillis);
				});
				// Range is 0..Integer.MAX_VALUE, shown in an int spinner but held in a Long
				// observable.
				Controls.newSpinner(composite, SWT.BORDER, spinner -> {
					Controls.max(Controls.min(spinner, 0), Integer.MAX_VALUE);
					Controls.hGrab(Controls.fillHGridData(spinner));
					databindingContext.bind(spinner, connectTimeoutMillis);
				});
				Controls.newLabel(composite, "Keep Alive:", label -> {
					label.setToolTipText(RedisMessages.keepAlive());
					Forms.reset(label, socketOptions.keepAlive(), defaultSocketOptions.keepAlive(), keepAlive);
				});
				Controls.newCheckButton(composite, button -> {
					Controls.defaultGridData(button);
					databindingContext.bind(button, keepAlive);
				});
				Controls.newLabel(composite, "TCP No Delay:", label -> {
					label.setToolTipText(RedisMessages.tcpNoDelay());
					Forms.reset(label, socketOptions.tcpNoDelay(), defaultSocketOptions.tcpNoDelay(), tcpNoDelay);
				});
				Controls.newCheckButton(composite, button -> {
					Controls.defaultGridData(button);
					databindingContext.bind(button, tcpNoDelay);
				});
			});
		});
	}
	
	private void createSslConfig(Composite parent) {
		Forms.newSection(parent, RedisMessages.sslConfig(), section -> {
			Controls.hGrab(Controls.fillGridData(section));
			final RedisDatabase.SslOptions sslOptions = inputDatabase.clientOptions().sslOptions();
			final RedisDatabase.SslOptions defaultSslOptions = defaultValues.clientOptions().sslOptions();
			return Controls.newComposite(section, composite -> {
				Controls.defaultGridLayout(composite, 2);
				Controls.newLabel(composite, "SSL Provider:", label -> {
					label.setToolTipText(RedisMessages.sslProvider());
					Forms.reset(label, sslOptions.sslProvider(), defaultSslOptions.sslProvider(), sslProvider);
				});
				// Lists every SslProvider constant in a read-only combo.
				Controls.newComboViewer(composite, SWT.READ_ONLY, viewer -> {
					Controls.hGrab(Controls.fillHGridData(viewer.getControl()));
					viewer.setContentProvider(ArrayContentProvider.getInstance());
					// A plain JFace LabelProvider shows each constant's toString().
					viewer.setLabelProvider(new LabelProvider());
					viewer.setInput(RedisDatabase.SslOptions.SslProvider.values());
					databindingContext.bind(viewer, sslProvider);
				});
				Controls.newLabel(composite, "Keystore File:", label -> {
					label.setToolTipText(RedisMessages.keystoreFile());
					Forms.reset(label, sslOptions.keystoreFile(), defaultSslOptions.keystoreFile(), keystoreFile);
				});
				Controls.newText(composite, SWT.BORDER, text -> {
					Controls.hGrab(Controls.fillHGridData(text));
					databindingContext.bind(text, keystoreFile);
				});
				Controls.newLabel(composite, "Keystore Password:", label -> {
					label.setToolTipText(RedisMessages.keystorePassword());
					Forms.reset(label, sslOptions.keystorePassword(), defaultSslOptions.keystorePassword(), keystorePassword);
				});
				Controls.newText(composite, SWT.PASSWORD | SWT.BORDER, text -> {
					Controls.hGrab(Controls.fillHGridData(text));
					// Warns rather than errors when a keystore password is given without a
					// keystore file. For example, a file of "" with password "secret" gives a
					// warning, while a file of "ks.jks" or an empty password gives null. The
					// keystore file is read from its observable at the moment of validation.
					Function<String, IStatus> keystorePasswordValidator = input -> {
						IStatus result = null;
						if (StringUtils.isBlank(keystoreFile.getValue())) {
							if (!StringUtils.isBlank(input)) {
								result = ValidationStatus.warning(RedisMessages.keystoreFileNotSet());
							}
						}
						return result;
					};
					databindingContext.bind(text, keystorePassword, keystorePasswordValidator);
				});
				Controls.newLabel(composite, "Truststore File:", label -> {
					label.setToolTipText(RedisMessages.truststoreFile());
					Forms.reset(label, sslOptions.truststoreFile(), defaultSslOptions.truststoreFile(), truststoreFile);
				});
				Controls.newText(composite, SWT.BORDER, text -> {
					Controls.hGrab(Controls.fillHGridData(text));
					databindingContext.bind(text, truststoreFile);
				});
				Controls.newLabel(composite, "Truststore Password:", label -> {
					label.setToolTipText(RedisMessages.trustorePassword());
					Forms.reset(label, sslOptions.truststorePassword(), defaultSslOptions.truststorePassword(), truststorePassword);
				});
				Controls.newText(composite, SWT.PASSWORD | SWT.BORDER, text -> {
					Controls.hGrab(Controls.fillHGridData(text));
					// Applies the same rule to the truststore: a warning only when the truststore
					// file is blank and the password is not.
					Function<String, IStatus> truststorePasswordValidator = input -> {
						IStatus result = null;
						if (StringUtils.isBlank(truststoreFile.getValue())) {
							if (!StringUtils.isBlank(input)) {
								result = ValidationStatus.warning(RedisMessages.truststoreFileNotSet());
							}
						}
						return result;
					};
					databindingContext.bind(text, truststorePassword, truststorePasswordValidator);
				});
				Controls.newLabel(composite, "Start TLS:", label -> {
					label.setToolTipText(RedisMessages.startTls());
					Forms.reset(label, sslOptions.startTls(), defaultSslOptions.startTls(), startTls);
				});
				Controls.newCheckButton(composite, button -> {
					Controls.defaultGridData(button);
					databindingContext.bind(button, startTls);
				});
			});
		});
	}
	
	/**
	 * Combines connection options (timeout and auto flush) with pool options in one section. They
	 * come from two different sub-objects of clientOptions and go back to the two matching
	 * builders in getConfiguredDatabase.
	 */
	private void createConnectionConfig(Composite parent) {
		Forms.newSection(parent, RedisMessages.connectionConfig(), section -> {
			Controls.hGrab(Controls.fillGridData(section));
			final RedisDatabase.ConnectionPoolOptions connectionPoolOptions = inputDatabase.clientOptions().connectionPoolOptions();
			final RedisDatabase.ConnectionOptions connectionOptions = inputDatabase.clientOptions().connectionOptions();
			final RedisDatabase.ConnectionPoolOptions defaultPoolOptions = defaultValues.clientOptions().connectionPoolOptions();
			final RedisDatabase.ConnectionOptions defaultConnectionOptions = defaultValues.clientOptions().connectionOptions();
			return Controls.newComposite(section, composite -> {
				Controls.defaultGridLayout(composite, 2);
				Controls.newLabel(composite, "Connection Timeout (ms):", label -> {
					label.setToolTipText(RedisMessages.connectionTimeout());
					Forms.reset(label, connectionOptions.connectionTimeoutMillis(), defaultConnectionOptions.connectionTimeoutMillis(), connectionTimeoutMillis);
				});
				Controls.newSpinner(composite, SWT.BORDER, spinner -> {
					Controls.hGrab(Controls.fillHGridData(spinner));
					// The lower bound of -1 matches the -1 that the connectionTimeoutMillis
					// observable starts with.
					Controls.max(Controls.min(spinner, -1), Integer.MAX_VALUE);
					databindingContext.bind(spinner, connectionTimeoutMillis);
				});
				Controls.newLabel(composite, "Auto Flush Commands:", label -> {
					label.setToolTipText(RedisMessages.autoFlush());
					Forms.reset(label, connectionOptions.autoFlushCommands(), defaultConnectionOptions.autoFlushCommands(), autoFlushCommands);
				});
				// In this section check buttons are created and bound in one call, with no extra
				// layout data. Each fills the grid cell after its label because grid cells fill in
				// creation order.
				databindingContext.bind(Controls.newCheckButton(composite), autoFlushCommands);
				Controls.newLabel(composite, "Maximum Total:", label -> {
					label.setToolTipText(RedisMessages.maxTotal());
					Forms.reset(label, connectionPoolOptions.maxTotal(), defaultPoolOptions.maxTotal(), maxTotal);
				});
				Controls.newSpinner(composite, SWT.BORDER, spinner -> {
					Controls.hGrab(Controls.fillHGridData(spinner));
					// The pool count and time spinners accept -1 as their lowest value. The
					// evictor shutdown spinner starts at 0 instead.
					Controls.max(Controls.min(spinner, -1), Integer.MAX_VALUE);
					databindingContext.bind(spinner, maxTotal);
				});
				Controls.newLabel(composite, "Maximum Idle:", label -> {
					label.setToolTipText(RedisMessages.maxIdle());
					Forms.reset(label, connectionPoolOptions.maxIdle(), defaultPoolOptions.maxIdle(), maxIdle);
				});
				Controls.newSpinner(composite, SWT.BORDER, spinner -> {
					Controls.hGrab(Controls.fillHGridData(spinner));
					Controls.max(Controls.min(spinner, -1), Integer.MAX_VALUE);
					databindingContext.bind(spinner, maxIdle);
				});
				Controls.newLabel(composite, "Minimum Idle:", label -> {
					label.setToolTipText(RedisMessages.minIdle());
					Forms.reset(label, connectionPoolOptions.minIdle(), defaultPoolOptions.minIdle(), minIdle);
				});
				Controls.newSpinner(composite, SWT.BORDER, spinner -> {
					Controls.hGrab(Controls.fillHGridData(spinner));
					Controls.max(Controls.min(spinner, -1), Integer.MAX_VALUE);
					databindingContext.bind(spinner, minIdle);
				});
				Controls.newLabel(composite, "Eviction Policy Name:", label -> {
					label.setToolTipText(RedisMessages.evictionPolicy());
					Forms.reset(label, connectionPoolOptions.evictionPolicyClassName(), defaultPoolOptions.evictionPolicyClassName(), evictionPolicyClassName);
				});
				Controls.newText(composite, SWT.BORDER, text -> {
					Controls.hGrab(Controls.fillHGridData(text));
					databindingContext.bind(text, evictionPolicyClassName);
				});
				Controls.newLabel(composite, "Time Between Eviction Runs (ms):", label -> {
					label.setToolTipText(RedisMessages.timeBetweenEviction());
					Forms.reset(label, connectionPoolOptions.timeBetweenEvictionRunsMillis(), defaultPoolOptions.timeBetweenEvictionRunsMillis(), timeBetweenEvictionRunsMillis);
				});
				Controls.newSpinner(composite, SWT.BORDER, spinner -> {
					Controls.hGrab(Controls.fillHGridData(spinner));
					Controls.max(Controls.min(spinner, -1), Integer.MAX_VALUE);
					databindingContext.bind(spinner, timeBetweenEvictionRunsMillis);
				});
				Controls.newLabel(composite, "Evictable Idle Time (ms): ", label -> {
					label.setToolTipText(RedisMessages.minEvictable());
					Forms.reset(label, connectionPoolOptions.minEvictableIdleTimeMillis(), defaultPoolOptions.minEvictableIdleTimeMillis(), minEvictableIdleTimeMillis);
				});
				Controls.newSpinner(composite, SWT.BORDER, spinner -> {
					Controls.hGrab(Controls.fillHGridData(spinner));
					Controls.max(Controls.min(spinner, -1), Integer.MAX_VALUE);
					databindingContext.bind(spinner, minEvictableIdleTimeMillis);
				});
				Controls.newLabel(composite, "Soft Evictable Idle Time (ms):", label -> {
					label.setToolTipText(RedisMessages.softMinEvictable());
					Forms.reset(label, connectionPoolOptions.softMinEvictableIdleTimeMillis(), defaultPoolOptions.softMinEvictableIdleTimeMillis(), softMinEvictableIdleTimeMillis);
				});
				Controls.newSpinner(composite, SWT.BORDER, spinner -> {
					Controls.hGrab(Controls.fillHGridData(spinner));
					Controls.max(Controls.min(spinner, -1), Integer.MAX_VALUE);
					databindingContext.bind(spinner, softMinEvictableIdleTimeMillis);
				});
				Controls.newLabel(composite, "Tests Per Eviction Run:", label -> {
					label.setToolTipText(RedisMessages.testPerEviction());
					Forms.reset(label, connectionPoolOptions.numTestsPerEvictionRun(), defaultPoolOptions.numTestsPerEvictionRun(), numTestsPerEvictionRun);
				});
				Controls.newSpinner(composite, SWT.BORDER, spinner -> {
					Controls.hGrab(Controls.fillHGridData(spinner));
					Controls.max(Controls.min(spinner, -1), Integer.MAX_VALUE);
					databindingContext.bind(spinner, numTestsPerEvictionRun);
				});
				Controls.newLabel(composite, "Evictor Shutdown Timeout (ms):", label -> {
					label.setToolTipText(RedisMessages.evictorShutdown());
					Forms.reset(label, connectionPoolOptions.evictorShutdownTimeoutMillis(), defaultPoolOptions.evictorShutdownTimeoutMillis(), evictorShutdownTimeoutMillis);
				});
				Controls.newSpinner(composite, SWT.BORDER, spinner -> {
					Controls.hGrab(Controls.fillHGridData(spinner));
					Controls.max(Controls.min(spinner, 0), Integer.MAX_VALUE);
					databindingContext.bind(spinner, evictorShutdownTimeoutMillis);
				});
				Controls.newLabel(composite, "JMX Enabled:", label -> {
					label.setToolTipText(RedisMessages.jmxEnabled());
					Forms.reset(label, connectionPoolOptions.jmxEnabled(), defaultPoolOptions.jmxEnabled(), jmxEnabled);
				});
				// The value of this check button also controls whether the two JMX name fields
				// below are enabled.
				databindingContext.bind(Controls.newCheckButton(composite), jmxEnabled);
				Controls.newLabel(composite, "JMX Name Base:", label -> {
					label.setToolTipText(RedisMessages.jmxNameBase());
					Forms.reset(label, connectionPoolOptions.jmxNameBase(), defaultPoolOptions.jmxNameBase(), jmxNameBase);
				});
				Controls.newText(composite, SWT.BORDER, text -> {
					Controls.hGrab(Controls.fillHGridData(text));
					databindingContext.bind(text, jmxNameBase);
					// Enablement of both JMX name fields follows the jmxEnabled observable.
					// getConfiguredDatabase still writes their values whether they are enabled or
					// not.
					databindingContext.bindEnabled(text, jmxEnabled);
				});
				Controls.newLabel(composite, "JMX Name Prefix", label -> {
					label.setToolTipText(RedisMessages.jmxNamePrefix());
					Forms.reset(label, connectionPoolOptions.jmxNamePrefix(), defaultPoolOptions.jmxNamePrefix(), jmxNamePrefix);
				});
				Controls.newText(composite, SWT.BORDER, text -> {
					Controls.hGrab(Controls.fillHGridData(text));
					databindingContext.bind(text, jmxNamePrefix);
					databindingContext.bindEnabled(text, jmxEnabled);
				});
				Controls.newLabel(composite, "Maximum Wait (ms):", label -> {
					label.setToolTipText(RedisMessages.maxWait());
					Forms.reset(label, connectionPoolOptions.maxWaitMillis(), defaultPoolOptions.maxWaitMillis(), maxWaitMillis);
				});
				Controls.newSpinner(composite, SWT.BORDER, spinner -> {
					Controls.hGrab(Controls.fillHGridData(spinner));
					// The minimum of -1 lets the user enter the -1 initial value, the pool's wait
					// without limit.
					Controls.max(Controls.min(spinner, -1), Integer.MAX_VALUE);
					databindingContext.bind(spinner, maxWaitMillis);
				});
				// Block When Exhausted uses Forms.resetMenu with two separate actions instead of
				// Forms.reset.
				Controls.newLabel(composite, "Block When Exhausted:", label -> {
					label.setToolTipText(RedisMessages.block());
					// Restores only blockWhenExhausted from the stored pool options and leaves
					// maxWaitMillis as it is.
					final Procedures.Procedure0 resetAction = () -> {
						blockWhenExhausted.setValue(connectionPoolOptions.blockWhenExhausted());
					};

					// Restores both blockWhenExhausted and maxWaitMillis from the defaultValues
					// pool options, so these two settings return to their defaults together.
					final Procedures.Procedure0 resetMenuAction = () -> {
						maxWaitMillis.setValue(defaultPoolOptions.maxWaitMillis());
						blockWhenExhausted.setValue(defaultPoolOptions.blockWhenExhausted());
					};
					Forms.resetMenu(label, resetAction, resetMenuAction);
				});
				databindingContext.bind(Controls.newCheckButton(composite), blockWhenExhausted);
				Controls.newLabel(composite, "LIFO:", label -> {
					label.setToolTipText(RedisMessages.lifo());
					Forms.reset(label, connectionPoolOptions.lifo(), defaultPoolOptions.lifo(), lifo);
				});
				databindingContext.bind(Controls.newCheckButton(composite), lifo);
				Controls.newLabel(composite, "Fairness:", label -> {
					label.setToolTipText(RedisMessages.fairness());
					Forms.reset(label, connectionPoolOptions.fairness(), defaultPoolOptions.fairness(), fairness);
				});
				databindingContext.bind(Controls.newCheckButton(composite), fairness);
				Controls.newLabel(composite, "Test On Create:", label -> {
					label.setToolTipText(RedisMessages.testCreate());
					Forms.reset(label, connectionPoolOptions.testOnCreate(), defaultPoolOptions.testOnCreate(), testOnCreate);
				});
				databindingContext.bind(Controls.newCheckButton(composite), testOnCreate);
				Controls.newLabel(composite, "Test On Borrow:", label -> {
					label.setToolTipText(RedisMessages.testBorrow());
					Forms.reset(label, connectionPoolOptions.testOnBorrow(), defaultPoolOptions.testOnBorrow(), testOnBorrow);
				});
				databindingContext.bind(Controls.newCheckButton(composite), testOnBorrow);
				Controls.newLabel(composite, "Test On Return:", label -> {
					label.setToolTipText(RedisMessages.testReturn());
					Forms.reset(label, connectionPoolOptions.testOnReturn(), defaultPoolOptions.testOnReturn(), testOnReturn);
				});
				databindingContext.bind(Controls.newCheckButton(composite), testOnReturn);
				Controls.newLabel(composite, "Test While Idle:", label -> {
					label.setToolTipText(RedisMessages.testIdle());
					Forms.reset(label, connectionPoolOptions.testWhileIdle(), defaultPoolOptions.testWhileIdle(), testWhileIdle);
				});
				databindingContext.bind(Controls.newCheckButton(composite), testWhileIdle);
			});
		});
	}
	
	/**
	 * Returns an error status when the trimmed value starts with none of the prefixes in
	 * UriFormat.URI_SCHEMES, and null when at least one matches. Because of the trim, leading or
	 * trailing spaces do not cause an error. Blank input is left to the not-blank check bound
	 * alongside this validator.
	 */
	private IStatus validUri(String value) {
		final String trimmed = value.trim();
		// The match is a case-sensitive prefix test through String.startsWith, and exists stops at
		// the first prefix that matches.
		if (!IterableExtensions.exists(UriFormat.URI_SCHEMES, (String s) -> trimmed.startsWith(s))) {
			return ValidationStatus.error(RedisMessages.invalidUri());
		}
		// Null marks a valid URI; no OK status object is created.
		return null;
	}
	
	/**
	 * Opens a single-choice list of every UriFormat. On OK the chosen template replaces the value
	 * of the uri observable; on cancel nothing changes.
	 */
	public void selectUriFormat() {
		// Each entry is shown as its name followed by its template in brackets, so a format named
		// N with template T appears as "N (T)".
		final ConfigurableLabelProvider<UriFormat> labelProvider = ObjectExtensions.operator_doubleArrow(new ConfigurableLabelProvider<UriFormat>(), (ConfigurableLabelProvider<UriFormat> provider) -> {
			final Functions.Function1<UriFormat, String> formatter = (UriFormat format) -> {
				return format.getName() + " (" + format.getFormat() + ")";
			};
			provider.setText(formatter);
		});
		// Display.getCurrent() returns null off the SWT UI thread, so this method needs to run on
		// that thread, as it does from the Choose button listener.
		final ElementListSelectionDialog dialog = new ElementListSelectionDialog(Display.getCurrent().getActiveShell(), labelProvider);
		dialog.setTitle(RedisMessages.redisUriFormats());
		dialog.setHelpAvailable(false);
		dialog.setMessage(RedisMessages.selectUriFormat() + ":");
		// With single selection, getFirstResult below is the only result.
		dialog.setMultipleSelection(false);
		dialog.setEmptySelectionMessage(RedisMessages.mustSelectUriFormat());
		dialog.setElements(UriFormat.values());
		if (dialog.open() == Window.OK) {
			// The selected element is cast back to UriFormat, and its template overwrites whatever
			// URI had been typed.
			uri.setValue(((UriFormat) dialog.getFirstResult()).getFormat());
		}
	}
}
