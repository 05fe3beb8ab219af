/*
 * Adds step amounts toward a limit and reports whether the limit has been reached.
 */
package game2;

public final class StepCounter
{
	public int count;
	public int limit;
	
	public StepCounter(int limit)
	{
		count = 0;
		this.limit = limit;
	}
	
	public final boolean advance(int step)
	{
		count += step;
		// With limit 10, advancing by 4 three times gives 12 and true; count keeps growing until
		// reset.
		return count >= limit;
	}
	
	public final void reset()
	{
		count = 0;
	}
	
	public final boolean isFinished()
	{
		return count >= limit;
	}
}
