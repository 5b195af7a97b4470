package com.miratra.norterex;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

import norterex.AppServices;
import norterex.CoreContext;

/**
 * Gives a refresh of the repositories' state the context whose settings it loads.
 */
final class StateRefreshListener implements Supplier<CoreContext> {
    private final AppServices app;

    StateRefreshListener(@NotNull AppServices app) {
        this.app = app;
    }

    @Override
    public CoreContext get() {
        return app.getController();
    }
}
