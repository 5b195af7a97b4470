/*
 * On each provider change, resets the log tab's changes panel on the UI thread; the value passed
 * to accept must be a HostingProvider.
 */
package norterex;

class ModelRefreshListener implements ProviderListener {

    final LogTab controller;

    ModelRefreshListener(LogTab controller) {
        this.controller = controller;
    }

    public void refresh(final HostingProvider change) {
        Environment.runInUi(() -> {
            // The change itself is not read; every notification causes a full reset.
            controller.changesPanel.reset();
        }, controller.getShell());
    }

    @Override
    public void accept(final Object newValue) {
        this.refresh((HostingProvider) newValue);
    }

}
