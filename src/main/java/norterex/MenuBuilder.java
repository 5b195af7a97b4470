package norterex;

public class MenuBuilder {
}
