package norterex;

public class TreeModel {
}
