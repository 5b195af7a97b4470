/*
 * Debug command, off by default and visible only while the license service reports an evaluation,
 * that resets the evaluation when run.
 */
package norterex;

class RefreshTask2 extends Command {
    final Services services;

    RefreshTask2(Services services) {
        super();
        this.services = services;
        setVisible(services.getLicenseService().isEvaluation());
        setState(CommandState.off);
    }

    @Override
    protected void execute() {
        services.getLicenseService().resetEvaluation();
    }
}
