package norterex;

/**
 * What the Log graph table asks to bring a commit it does not show into the graph and select it.
 */
public interface RevealTarget extends RevealHandler {
}
