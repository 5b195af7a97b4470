package norterex;

class ModelRefreshListener implements ChangeListener {

    final LogTab controller;

    ModelRefreshListener(LogTab controller) {
        this.controller = controller;
    }

    public void refresh(final ChangeEvent change) {
        Environment.runOnUi(() -> {
            controller.changesPanel.reset();
        }, controller.getShell());
    }

    @Override
    public void notifyChanged(final Object newValue) {
        this.refresh((ChangeEvent) newValue);
    }

}
