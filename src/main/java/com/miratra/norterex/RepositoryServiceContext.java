/*
 * Supplies a view of the application's repositories with its services. The base context is built
 * from the progress monitor, the application's executor, a new change notifier and the
 * application's services; the factories, chooser, extension resolver and results listener are kept
 * alongside.
 */
package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.ApplicationServices;
import norterex.BaseContext;
import norterex.ChangeNotifier;
import norterex.ConsoleFactory;
import norterex.ExecutorFactory;
import norterex.ExtensionResolver;
import norterex.Listener2;
import norterex.ProgressMonitor;
import norterex.ServiceContext;
import norterex.ServiceFactory;

/**
 * The services a view of the application's repositories works with: the application's own, the factories of its
 * services, executors and consoles, the chooser it picks repositories with and where the results of its tasks go.
 */
final class RepositoryServiceContext extends ServiceContext {
	@NotNull
	private final ApplicationServices application;
	@NotNull
	private final ServiceFactory serviceFactory;
	@NotNull
	private final ExecutorFactory executorFactory;
	@NotNull
	private final ConsoleFactory consoleFactory;
	@NotNull
	private final BaseContext chooser;
	@Nullable
	private final ExtensionResolver extensionResolver;
	@NotNull
	private final Listener2 results;

	RepositoryServiceContext(@NotNull ApplicationServices application, @NotNull ServiceFactory serviceFactory, @NotNull ExecutorFactory executorFactory,
	                                @NotNull ConsoleFactory consoleFactory, @NotNull BaseContext chooser, @Nullable ExtensionResolver extensionResolver,
	                                @NotNull ProgressMonitor monitor, @NotNull Listener2 results) {
		// The method reference binds the executor returned by application.getExecutor() at
		// construction, so later tasks go to that executor.
		super(monitor, application.getExecutor()::execute, new ChangeNotifier(), application.getServices());
		this.application = application;
		this.serviceFactory = serviceFactory;
		this.executorFactory = executorFactory;
		this.consoleFactory = consoleFactory;
		this.chooser = chooser;
		this.extensionResolver = extensionResolver;
		this.results = results;
	}

	@Override
	public RepositoryContext getApplication() {
		// The application given to the constructor must also be a RepositoryContext, or this cast
		// throws ClassCastException.
		return (RepositoryContext) application;
	}
}
