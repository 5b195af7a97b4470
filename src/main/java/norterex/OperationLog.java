package norterex;

public interface OperationLog {
}
