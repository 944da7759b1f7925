package example;

/**
 * A customer of the kiosk: a consumer entity.
 * 
 * 
 */
class Customer
{
	final int id;
	final double arrivalTime;

	Customer(int id, double arrivalTime)
	{
		this.id = id;
		this.arrivalTime = arrivalTime;
	}
}
