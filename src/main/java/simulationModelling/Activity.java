package simulationModelling;

/**
 * An activity: a starting event, a duration and a terminating event. A model
 * starts one with {@link AOSimulationModel#startActivity(Activity)} when the
 * activity's condition holds.
 * 
 * 
 */
public abstract class Activity extends Behaviour
{
	/**
	 * The starting event: the changes of state when the activity starts.
	 */
	protected abstract void startingEvent();

	/**
	 * The time from the starting event to the terminating event.
	 * 
	 * @return the duration of the activity
	 */
	protected abstract double duration();

	/**
	 * The terminating event: the changes of state when the activity ends.
	 */
	protected abstract void terminatingEvent();
}
