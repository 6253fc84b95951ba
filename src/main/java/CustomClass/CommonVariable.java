package CustomClass;

/**
 * The shared instances: the helper object of the whole program and the database that a screen
 * opens for one use.
 */
public class CommonVariable {
	public static Common common = new Common();
	public static CustomDataBase db;
}
