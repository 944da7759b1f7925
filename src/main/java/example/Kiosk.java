package example;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import simulationModelling.AOSimulationModel;

/**
 * A coffee kiosk: customers walk in at random times, wait in a line and are
 * served by one barista; a customer who waits longer than their patience leaves.
 * The doors close at the closing time, and the run stops at the end time.
 * 
 * 
 */
public class Kiosk extends AOSimulationModel
{
	static final double MEAN_INTER_ARRIVAL = 2.5;
	static final double CLOSING_TIME = 100.0;
	static final double END_TIME = 120.0;

	final List<Customer> doorway = new ArrayList<>(); // CG.Doorway: customers walking in
	final List<Customer> line = new ArrayList<>(); // Q.Line
	Customer inService; // R.Barista: the customer being served, or null

	int arrived; // input: customers that have walked in
	int served; // outputs
	int lost;
	double longestWait;

	final Random random = new Random(7);

	/**
	 * Creates the kiosk at time 0 with its stop notification and the arrivals.
	 */
	public Kiosk()
	{
		initAOSimulationModel(0.0, END_TIME);
		scheduleActivity(new Arrival(this));
	}

	@Override
	protected void testPreconditions()
	{
		if (Serving.precondition(this))
			startActivity(new Serving(this));
	}

	double uniform(double min, double max)
	{
		return min + (max - min) * random.nextDouble();
	}
}
