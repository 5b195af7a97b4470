package norterex;

public class RefStatus {
}
