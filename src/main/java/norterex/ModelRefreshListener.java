package norterex;

class ModelRefreshListener implements ProviderListener {

    final LogTab controller;

    ModelRefreshListener(LogTab controller) {
        this.controller = controller;
    }

    public void refresh(final ChangeEvent change) {
        Environment.runInUi(() -> {
            controller.changesPanel.reset();
        }, controller.getShell());
    }

    @Override
    public void accept(final Object newValue) {
        this.refresh((ChangeEvent) newValue);
    }

}
