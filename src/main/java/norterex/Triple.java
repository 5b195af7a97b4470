/*
 * Holds three values of any type in public final fields, so each reader must cast what it takes.
 */
package norterex;

/**
 * Three values returned together.
 */
public final class Triple
{
	public final Object first;
	public final Object second;
	public final Object third;

	public Triple(Object first, Object second, Object third)
	{
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
