package norterex;

/**
 * The panel a bug tracker shows in a dialog.
 */
public interface BugtrackerPanel {
}
