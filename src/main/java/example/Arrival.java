package example;

import simulationModelling.ScheduledActivity;

/**
 * A customer walks in through the doorway and joins the line. Walks start at
 * exponential intervals until the doors close.
 * 
 * 
 */
class Arrival extends ScheduledActivity
{
	private final Kiosk model;
	private Customer customer;

	Arrival(Kiosk model)
	{
		this.model = model;
	}

	@Override
	protected double timeSequence()
	{
		double next = model.getClock() - Kiosk.MEAN_INTER_ARRIVAL * Math.log(1.0 - model.random.nextDouble());
		return next < Kiosk.CLOSING_TIME ? next : -1.0;
	}

	@Override
	protected void startingEvent()
	{
		customer = new Customer(++model.arrived, model.getClock());
		model.doorway.add(customer);
	}

	@Override
	protected double duration()
	{
		return 0.5;
	}

	@Override
	protected void terminatingEvent()
	{
		model.doorway.remove(customer);
		model.startActivity(new Waiting(model, customer));
	}
}
