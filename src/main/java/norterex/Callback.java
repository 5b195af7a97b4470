package norterex;

/**
 * Work to be done once an asynchronous step has succeeded.
 */
public interface Callback {
	void run();
}
