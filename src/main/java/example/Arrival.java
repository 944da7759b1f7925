package example;

import simulationModelling.ScheduledActivity;

/**
 * A customer walks in through the doorway and joins the line. Walks start at
 * exponential intervals until the doors close; a walk is cut short when the
 * next customer walks in.
 * 
 * 
 */
class Arrival extends ScheduledActivity
{
	private final Kiosk model;
	private Customer customer;
	private double next; // the next start, drawn from the last start

	Arrival(Kiosk model)
	{
		this.model = model;
		// 1 - u lies in (0, 1], so the log is finite and the gap is never negative; with mean 2.5
		// and u = 0.5 the next start is 1.733 after now.
		next = model.getClock() - Kiosk.MEAN_INTER_ARRIVAL * Math.log(1.0 - model.random.nextDouble());
	}

	@Override
	protected double timeSequence()
	{
		// -1 ends the sequence, so no walk starts at or after closing.
		return next < Kiosk.CLOSING_TIME ? next : -1.0;
	}

	@Override
	protected void startingEvent()
	{
		customer = new Customer(++model.arrived, model.getClock());
		model.doorway.add(customer);
		// Drawn before duration() is asked, which needs it.
		next = model.getClock() - Kiosk.MEAN_INTER_ARRIVAL * Math.log(1.0 - model.random.nextDouble());
	}

	@Override
	protected double duration()
	{
		// A walk takes at most 0.5 and ends no later than the next walk in.
		return Math.min(0.5, next - model.getClock());
	}

	@Override
	protected void terminatingEvent()
	{
		model.doorway.remove(customer);
		model.startActivity(new Waiting(model, customer));
	}
}
