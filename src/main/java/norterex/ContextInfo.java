package norterex;

public interface ContextInfo {
}
