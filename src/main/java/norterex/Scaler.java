package norterex;

/**
 * Scales sizes in pixels by the zoom of the display.
 */
public interface Scaler {
}
