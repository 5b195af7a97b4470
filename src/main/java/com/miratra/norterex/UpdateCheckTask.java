/*
 * A repeating task that queries the update checker on each run and logs the answer, labelled with
 * its request.
 */
package com.miratra.norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

import norterex.AppServices;
import norterex.LogChannel;
import norterex.LogChannels;
import norterex.RepeatingTask;

/**
 * Asks the update server again after each interval and reports what it answers.
 */
final class UpdateCheckTask extends RepeatingTask {
    private static final LogChannel LOG = LogChannels.get("norterex.update");

    private final AppServices app;
    private final UpdateCheckRequest request;

    UpdateCheckTask(@NotNull AppServices app, boolean daemon, @NotNull Boolean[] inProgress, @NotNull UpdateCheckRequest request) {
        super("update-check");
        this.app = app;
        this.request = request;
    }

    @Override
    protected void run() {
        try {
            // A null answer logs nothing.
            final String answer = app.getUpdateChecker().check();
            if (answer != null) {
                LOG.info("update server answered for " + request + ": " + answer);
            }
        }
        catch (IOException e) {
            LOG.warn("update check for " + request + " failed: " + e.getMessage());
        }
    }
}
