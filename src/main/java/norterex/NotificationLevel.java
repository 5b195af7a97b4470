package norterex;

/**
 * How urgent a notification is.
 */
public enum NotificationLevel {
	INFO, WARNING
}
