package simulationModelling;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

/**
 * The base of activity-object simulation models: it holds the clock, the
 * scheduled behaviour list (SBL) and the extended scheduled behaviour list
 * (ESBL), and runs the model one event at a time. After each event the model
 * tests its conditions in {@link #testPreconditions()}, and then each activity
 * on the ESBL is asked whether an interruption applies.
 * 
 * 
 */
public abstract class AOSimulationModel
{
	private double clock;
	private PriorityQueue<SBNotice> sbl = new PriorityQueue<>();
	private List<SBNotice> esbl = new ArrayList<>();

	/**
	 * Initialises the model with no end time.
	 * 
	 * @param startTime
	 *            - the clock at the start
	 */
	protected void initAOSimulationModel(double startTime)
	{
		clock = startTime;
	}

	/**
	 * Initialises the model and puts a stop notification at the end time on the
	 * SBL.
	 * 
	 * @param startTime
	 *            - the clock at the start
	 * @param endTime
	 *            - the time at which the run stops
	 */
	protected void initAOSimulationModel(double startTime, double endTime)
	{
		initAOSimulationModel(startTime);
		sbl.add(new SBNotice(null, endTime));
	}

	/**
	 * Called after each event: the model tests the conditions of its activities
	 * and starts those that hold.
	 */
	protected abstract void testPreconditions();

	/**
	 * A condition on the model's state that stops the run.
	 * 
	 * @return true when the run must stop; false unless a model overrides it
	 */
	public boolean implicitStopCondition()
	{
		return false;
	}

	/**
	 * @return true when the model's class overrides
	 *         {@link #implicitStopCondition()}
	 */
	public boolean containsImplicitStopCondition()
	{
		try
		{
			return getClass().getMethod("implicitStopCondition").getDeclaringClass() != AOSimulationModel.class;
		}
		catch (NoSuchMethodException e)
		{
			return false;
		}
	}

	/**
	 * Schedules the next start of a scheduled activity, at the next time of its
	 * time sequence; none once the sequence has ended.
	 * 
	 * @param activity
	 *            - the scheduled activity
	 */
	protected void scheduleActivity(ScheduledActivity activity)
	{
		double start = activity.timeSequence();
		if (start >= 0)
		{
			activity.eventSched = ScheduledActivity.EventScheduled.STARTING_EVENT;
			sbl.add(new SBNotice(activity, start));
		}
	}

	/**
	 * Starts an activity now: runs its starting event and schedules its
	 * terminating event after its duration. The notice of an extended activity
	 * goes on the ESBL too.
	 * 
	 * @param activity
	 *            - the activity to start
	 */
	public void startActivity(Activity activity)
	{
		activity.startingEvent();
		SBNotice notice = new SBNotice(activity, clock + activity.duration());
		sbl.add(notice);
		if (activity instanceof ExtendedActivity)
			esbl.add(notice);
	}

	/**
	 * Takes the earliest notice off the SBL, moves the clock to its time and runs
	 * it; then the model tests its conditions and the ESBL its interruptions.
	 * 
	 * @return true when the run must stop: a stop notification was taken, the
	 *         implicit stop condition holds, or the SBL was empty
	 */
	public boolean runSimulationEvent()
	{
		SBNotice notice = sbl.poll();
		if (notice == null)
			return true;
		clock = notice.timeStamp;
		if (notice.behaviourInstance == null)
			return true;
		Activity activity = (Activity) notice.behaviourInstance;
		if (activity instanceof ScheduledActivity scheduled && scheduled.eventSched == ScheduledActivity.EventScheduled.STARTING_EVENT)
		{
			scheduled.eventSched = ScheduledActivity.EventScheduled.TERMINATING_EVENT;
			startActivity(scheduled);
		}
		else
		{
			esbl.remove(notice);
			activity.terminatingEvent();
			if (activity instanceof ScheduledActivity scheduled)
				scheduleActivity(scheduled);
		}
		testPreconditions();
		for (SBNotice extended : new ArrayList<>(esbl))
		{
			ExtendedActivity extendedActivity = (ExtendedActivity) extended.behaviourInstance;
			if (extendedActivity.interruptionPreCond())
			{
				esbl.remove(extended);
				sbl.remove(extended);
				extendedActivity.interruptionEvent();
			}
		}
		return implicitStopCondition();
	}

	/**
	 * Runs events until {@link #runSimulationEvent()} says the run must stop.
	 */
	public void runSimulation()
	{
		while (!runSimulationEvent())
		{
			// the next event has run
		}
	}

	/**
	 * Runs events until the given notice has run.
	 * 
	 * @param notice
	 *            - a notice of the SBL, as in {@link #getCopySBL()}
	 * @return true once the notice has run; false when the run stops first, or
	 *         the notice leaves the SBL without running
	 */
	public boolean runSimulationUntilNotice(SBNotice notice)
	{
		while (sbl.contains(notice))
		{
			boolean next = sbl.peek() == notice;
			boolean stop = runSimulationEvent();
			if (next)
				return true;
			if (stop)
				return false;
		}
		return false;
	}

	/**
	 * @return the simulation clock
	 */
	public double getClock()
	{
		return clock;
	}

	/**
	 * @return a copy of the SBL, holding the same notices
	 */
	public PriorityQueue<SBNotice> getCopySBL()
	{
		return new PriorityQueue<>(sbl);
	}

	/**
	 * @return a copy of the ESBL, in the order its notices were scheduled
	 */
	public List<SBNotice> getCopyESBL()
	{
		return new ArrayList<>(esbl);
	}

	/**
	 * @return the number of stop notifications on the SBL
	 */
	public int getStopNoticeCount()
	{
		return (int) sbl.stream().filter(notice -> notice.behaviourInstance == null).count();
	}
}
