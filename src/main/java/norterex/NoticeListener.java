package norterex;

/**
 * A notice that a Log view passes on to its change listeners.
 */
public interface NoticeListener {
}
