package animation;

import javafx.application.Application;
import javafx.stage.Stage;

import simulationModelling.AOSimulationModel;

/**
 * The main class from which animated simulations should inherit. This class
 * starts and displays the animation window, and extends the JavaFX Application
 * class. The main method of the simulation will therefore call this launch
 * method to start the animation.
 * 
 * 
 */
public abstract class AnimatedSimulation extends Application
{
	private AOSimulationModel simModel;
	private AnimationWindow aWindow;

	/**
	 * The behaviour class that states the behavioural elements to trace.
	 */
	public static BehaviourEntities bEntities;

	@Override
	public void start(Stage primaryStage) throws Exception
	{
		simModel = setupSimulation();
		aWindow = new AnimationWindow(this);
		setupAnimationWindow(aWindow);
		setupVariables(aWindow.getVariableDisplay());
		aWindow.display();
		terminate();
	}
	
	public AOSimulationModel getSimulationModel()
	{
		return simModel;
	}
	
	public void reset()
	{
		simModel = setupSimulation();
		setupAnimationWindow(aWindow);
		setupVariables(aWindow.getVariableDisplay());
	}
	
	/**
	 * Check if the simulation should be paused in the animation.
	 *
	 * @return if false is returned then the animation will run until it is paused or reaches a stop condition.
	 */
	public boolean checkBreakpointConditions()
	{
		return false;
	}
	
	public Boolean containsMethodBreakpointConditions()
	{
		try
		{
			if(this.getClass().getMethod("checkBreakpointConditions").getDeclaringClass() == this.getClass())
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Sets the behaviour entities to trace.
	 * 
	 * @param behaviourEntities
	 */
	public final static void setBehaviourEntities(BehaviourEntities behaviourEntities)
	{
		bEntities = behaviourEntities;
	}
	
	/**
	 * Called once the animation window has been closed.
	 */
	protected void terminate()
	{
		return;
	}
	
	/**
	 * An abstract method which should be implemented for each simulation model.
	 * The method is used to create and return the AO simulation model to run
	 * in the animation.
	 * 
	 * @return a simulation model
	 */
	protected abstract AOSimulationModel setupSimulation();


	/**
	 * Adds all the animation icons to the simulation.
	 * 
	 * @param window
	 */
	protected abstract void setupAnimationWindow(AnimationWindow window);

	/**
	 * Sets up the variables for the simulation to be displayed
	 * 
	 * @param vars
	 */
	protected abstract void setupVariables(VariableDisplay vars);

	
	/**
	 * Triggered if the clear button is clicked, to clear any output fields from
	 * the simulation.
	 */
	protected abstract void resetOutputs();

}
