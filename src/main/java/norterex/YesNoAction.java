package norterex;

/**
 * What runs once the user has answered a yes/no question.
 */
public abstract class YesNoAction {
	protected abstract void confirm();

	protected abstract void decline();
}
