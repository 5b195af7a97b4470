package norterex;

/**
 * The state of a Log's history that its change listeners are told about.
 */
public class HistoryState {
}
