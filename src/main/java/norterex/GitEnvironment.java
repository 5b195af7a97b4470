/*
 * GitSettings under another name; it declares no members of its own.
 */
package norterex;

public interface GitEnvironment extends GitSettings {
}
