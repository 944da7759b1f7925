package animation;

import java.util.List;

import simulationModelling.Behaviour;

/**
 * This class is used to define the names of behavioural entities and how to select specific mappings for specific behavioural entities on the
 * animation diagram. Some entities may have multiple names if they are part of a general behavioural abstraction.
 * 
 *
 */
public abstract class BehaviourEntities
{
	private String[] names = {""};
	
	public BehaviourEntities()
	{
		// Runs before subclass fields are initialised, so getNames must not rely on subclass
		// instance fields.
		names = getNames();
	}
	
	/**
	 * Returns the entity icons in the animation that are attached to this specific behaviour or an aspect of a behaviour which cannot have
	 * the same behavioural entities attached to it.
	 * 
	 * @param behaviour
	 * @return
	 */
	public abstract List<EntityIcon> getEntities(Behaviour behaviour);
	
	
	/**
	 * Get all the string names of the behavioural entities.
	 * 
	 * @return
	 */
	public abstract String[] getNames();
	
	/**
	 * Checks to see if a specific behaviour entity is in the list of entities that need tracing in the animationDiagram.
	 * 
	 * @param behaviour
	 * @return
	 */
	public final boolean isABehaviourEntity(Behaviour behaviour)
	{
		if(behaviour != null)
		{
			for(String name : names)
			{
				// Matches either the behaviour's name field or its class simple name. A null
				// behaviour always yields false.
				if(name.equals(behaviour.name) || name.equals(behaviour.getClass().getSimpleName()))
					return true;
			}
			
			return false;
		}
		else
			return false;
		
	}
}
