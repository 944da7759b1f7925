package simulationModelling;

/**
 * A notice on the scheduled behaviour list (SBL): the behaviour that runs at its
 * time stamp. A notice without a behaviour is a stop notification. Notices are
 * ordered by time stamp, earliest first.
 * 
 * 
 */
public class SBNotice implements Comparable<SBNotice>
{
	/**
	 * The time at which the notice runs.
	 */
	public final double timeStamp;
	/**
	 * The behaviour that runs, or null for a stop notification.
	 */
	public final Behaviour behaviourInstance;

	SBNotice(Behaviour behaviourInstance, double timeStamp)
	{
		this.behaviourInstance = behaviourInstance;
		this.timeStamp = timeStamp;
	}

	@Override
	public int compareTo(SBNotice other)
	{
		return Double.compare(timeStamp, other.timeStamp);
	}
}
