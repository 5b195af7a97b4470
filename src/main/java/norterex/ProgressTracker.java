package norterex;

public interface ProgressTracker {
}
