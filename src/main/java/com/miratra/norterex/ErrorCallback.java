package com.miratra.norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

import norterex.LogChannel;
import norterex.LogChannels;
import norterex.MessageDialogs;
import norterex.WindowProvider;

/**
 * Shows an exception that escaped the handling of a UI event in an error dialog of the application's window,
 * instead of letting it end the event loop; once that window is gone (the program ends), in the log only.
 */
final class ErrorCallback implements Consumer<RuntimeException> {
	private static final LogChannel LOG = LogChannels.get("norterex.ui");

	@NotNull
	private final WindowProvider windows;

	ErrorCallback(@NotNull WindowProvider windows) {
		this.windows = windows;
	}

	@Override
	public void accept(@NotNull RuntimeException e) {
		LOG.error(String.valueOf(e.getMessage()), e);
		if (!windows.getWindow().getShell().isDisposed()) {
			MessageDialogs.showError("sgUnexpectedError", "Error", String.valueOf(e.getMessage()), e.getClass().getName(), false, windows.getWindow().getMonitor());
		}
	}
}
