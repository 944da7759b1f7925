/*
 * Builds the animated view of the kiosk model. setupSimulation creates the Kiosk and keeps it in a
 * field, and every count, attribute and variable below is a lambda that reads that field when the
 * window asks, so the display follows the model last created. The diagram holds the doorway group,
 * the line queue and the barista resource. The Serving and Waiting behaviours on the SBL map to
 * their customer's icon, the outputs can be zeroed on request, and a run pauses when the line
 * grows long.
 */
package example;

import java.util.List;

import animation.AnimatedSimulation;
import animation.AnimationWindow;
import animation.BehaviourEntities;
import animation.ConsumerGroupIcon;
import animation.EntityIcon;
import animation.QueueIcon;
import animation.ResourceIcon;
import animation.VariableDisplay;
import simulationModelling.AOSimulationModel;
import simulationModelling.Behaviour;

/**
 * The animation of the kiosk: the doorway, the line and the barista on the
 * diagram, with the customers as their attributes.
 * 
 * 
 */
public class KioskAnimation extends AnimatedSimulation
{
	/**
	 * Set in setupSimulation; every lambda in this class reads it at call time.
	 */
	private Kiosk kiosk;

	/**
	 * Starts the animation.
	 * 
	 * @param args
	 */
	public static void main(String[] args)
	{
		launch(args);
	}

	@Override
	protected AOSimulationModel setupSimulation()
	{
		kiosk = new Kiosk();
		return kiosk;
	}

	@Override
	protected void setupAnimationWindow(AnimationWindow window)
	{
		ConsumerGroupIcon doorway = new ConsumerGroupIcon("Doorway")
		{
			@Override
			protected int getN()
			{
				return kiosk.doorway.size();
			}
		};
		// Each call maps the current doorway list to new CustomerIcons, so the attribute window
		// shows who is walking in at that moment.
		doorway.addAttribute("customers", () -> icons(kiosk.doorway));
		window.addIcon(doorway, 0, 1);

		QueueIcon line = new QueueIcon("Line")
		{
			@Override
			protected int getN()
			{
				return kiosk.line.size();
			}
		};
		line.addAttribute("customers", () -> icons(kiosk.line));
		window.addIcon(line, 1.5, 1);

		ResourceIcon barista = new ResourceIcon("Barista")
		{
		};
		barista.addAttribute("busy", () -> kiosk.inService != null);
		barista.addAttribute("served", () -> kiosk.served);
		// Null while the barista is idle, otherwise a new icon of the customer being served.
		barista.addAttribute("customer", () -> kiosk.inService == null ? null : new CustomerIcon(kiosk.inService));
		window.addIcon(barista, 3, 1);

		setBehaviourEntities(new BehaviourEntities()
		{
			@Override
			public String[] getNames()
			{
				return new String[] { "Serving", "Waiting" };
			}

			@Override
			public List<EntityIcon> getEntities(Behaviour behaviour)
			{
				// A Serving gives its customer; any other behaviour is cast to Waiting for its
				// customer.
				Customer customer = behaviour instanceof Serving serving ? serving.customer : ((Waiting) behaviour).customer;
				return List.of(new CustomerIcon(customer));
			}
		});
	}

	private static List<CustomerIcon> icons(List<Customer> customers)
	{
		return customers.stream().map(CustomerIcon::new).toList();
	}

	@Override
	protected void setupVariables(VariableDisplay vars)
	{
		vars.addInput("Customers arrived", () -> kiosk.arrived);
		vars.addParameter("Mean inter-arrival time", String.valueOf(Kiosk.MEAN_INTER_ARRIVAL));
		vars.addParameter("Closing time", String.valueOf(Kiosk.CLOSING_TIME));
		vars.addOutput("Served", () -> kiosk.served);
		vars.addOutput("Lost", () -> kiosk.lost);
		vars.addOutput("Longest wait", () -> kiosk.longestWait);
	}

	@Override
	protected void resetOutputs()
	{
		// Only the outputs are zeroed; arrived is an input, and the clock, lists and notices stay
		// as they are.
		kiosk.served = 0;
		kiosk.lost = 0;
		kiosk.longestWait = 0.0;
	}

	/**
	 * Pauses a run when three or more customers wait in the line.
	 */
	@Override
	public boolean checkBreakpointConditions()
	{
		// In the example run this first holds at clock 65.781.
		return kiosk.line.size() >= 3;
	}

	@Override
	protected void terminate()
	{
		// The window-close test waits for this "Served: " line on standard output.
		System.out.println("Served: " + kiosk.served + ", lost: " + kiosk.lost);
	}
}
