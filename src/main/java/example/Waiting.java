package example;

import simulationModelling.ExtendedActivity;

/**
 * A customer waits in the line until served; when their patience runs out
 * first, they leave. Being served interrupts the wait.
 * 
 * 
 */
class Waiting extends ExtendedActivity
{
	private final Kiosk model;
	final Customer customer;

	Waiting(Kiosk model, Customer customer)
	{
		this.model = model;
		this.customer = customer;
		name = "Customer " + customer.id;
	}

	@Override
	protected void startingEvent()
	{
		model.line.add(customer);
	}

	@Override
	protected double duration()
	{
		return model.uniform(3.0, 10.0);
	}

	@Override
	protected void terminatingEvent()
	{
		model.line.remove(customer);
		model.lost++;
	}

	@Override
	protected boolean interruptionPreCond()
	{
		return model.inService == customer;
	}

	@Override
	protected void interruptionEvent()
	{
		model.longestWait = Math.max(model.longestWait, model.getClock() - customer.arrivalTime);
	}
}
