package example;

import animation.ConsumerIcon;

/**
 * The icon of one customer, shown in the attributes and lists of other icons.
 * 
 * 
 */
class CustomerIcon extends ConsumerIcon
{
	CustomerIcon(Customer customer)
	{
		super("Customer " + customer.id);
		addAttribute("arrival time", () -> customer.arrivalTime);
	}
}
