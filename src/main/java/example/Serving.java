/*
 * Moves the head of the line into service, holds the barista for a uniform 1.5 to 4.0 time units,
 * then frees the barista and counts one customer served.
 */
package example;

import simulationModelling.Activity;

/**
 * The barista serves the customer at the head of the line.
 * 
 * 
 */
class Serving extends Activity
{
	private final Kiosk model;
	Customer customer;

	Serving(Kiosk model)
	{
		this.model = model;
	}

	static boolean precondition(Kiosk model)
	{
		return model.inService == null && !model.line.isEmpty();
	}

	@Override
	protected void startingEvent()
	{
		customer = model.line.remove(0);
		// This makes the customer's Waiting interruption precondition hold, so after this event
		// their patience timeout is taken off the lists and never runs.
		model.inService = customer;
	}

	@Override
	protected double duration()
	{
		return model.uniform(1.5, 4.0);
	}

	@Override
	protected void terminatingEvent()
	{
		model.inService = null;
		model.served++;
	}
}
