package simulationModelling;

/**
 * An activity whose start times come from its own time sequence. Its starting
 * event runs at each time of the sequence, its terminating event after its
 * duration, and then the next start of the sequence is scheduled. A model
 * schedules its first start with
 * {@link AOSimulationModel#scheduleActivity(ScheduledActivity)}.
 * 
 * 
 */
public abstract class ScheduledActivity extends Activity
{
	/**
	 * The two events of a scheduled activity.
	 */
	public enum EventScheduled
	{
		STARTING_EVENT, TERMINATING_EVENT
	}

	/**
	 * The event that the activity's notice on the SBL stands for.
	 */
	public EventScheduled eventSched = EventScheduled.STARTING_EVENT;

	/**
	 * The time sequence, asked for each next start.
	 * 
	 * @return the next start time, or a negative value once the sequence has
	 *         ended
	 */
	protected abstract double timeSequence();
}
