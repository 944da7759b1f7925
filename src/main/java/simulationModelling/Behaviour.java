package simulationModelling;

/**
 * The base of every behaviour that can be scheduled on the scheduled behaviour
 * list (SBL).
 * 
 * 
 */
public abstract class Behaviour
{
	/**
	 * The name shown beside the behaviour's class in the SBL; may be null.
	 */
	public String name;
}
