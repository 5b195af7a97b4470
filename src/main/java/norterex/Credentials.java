package norterex;

public class Credentials {
}
