/*
 * A GitTraceLoggingProperty under its own name, adding no members.
 */
package norterex;

class TraceLoggingProperty extends GitTraceLoggingProperty {
}
