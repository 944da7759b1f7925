package simulationModelling;

/**
 * An activity that an interruption can end before its terminating event. While
 * it is scheduled, its notice is on the extended scheduled behaviour list
 * (ESBL) as well as on the SBL.
 * 
 * 
 */
public abstract class ExtendedActivity extends Activity
{
	/**
	 * Asked after each event while the activity is scheduled.
	 * 
	 * @return true when an interruption applies to the activity now
	 */
	protected abstract boolean interruptionPreCond();

	/**
	 * The interruption: the changes of state when the activity ends before its
	 * terminating event, which then no longer runs.
	 */
	protected abstract void interruptionEvent();
}
