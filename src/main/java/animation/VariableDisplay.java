package animation;

import java.util.HashMap;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ListView;

/**
 * Lists deployed on the input, parameter and output containers, which displays
 * the value of a given parameter or attribute; they work as viewers of static
 * and dynamic variables of the given application through an AnimationHook
 * object.
 * 
 *
 */
public final class VariableDisplay {
	private Map<String, AnimationHook> inputs;
	private Map<String, AnimationHook> outputs;
	private ObservableList<String> inputList;
	private ObservableList<String> parameterList;
	private ObservableList<String> outputList;

	/**
	 * Constructor which initializes all the lists from the global view of the GUI.
	 * These will display the interest variables of the application.
	 * 
	 * @param inputListView     list for showing input variables which are dynamic
	 * @param parameterListView list for showing parameters which are static
	 * @param outputListView    list for showing output variables which are dynamic
	 *                          as well
	 */
	public VariableDisplay(ListView<String> inputListView, ListView<String> parameterListView,
			ListView<String> outputListView) {
		inputs = new HashMap<>();
		outputs = new HashMap<>();
		inputList = FXCollections.observableArrayList();
		inputListView.setItems(inputList);
		parameterList = FXCollections.observableArrayList();
		parameterListView.setItems(parameterList);
		outputList = FXCollections.observableArrayList();
		outputListView.setItems(outputList);
	}

	/**
	 * Add to the map an input variable whose value may change in time.
	 * 
	 * @param name attribute or parameter to display
	 * @param link the hook to a dynamic variable on the application (attribute or
	 *             return method)
	 */
	public void addInput(String name, AnimationHook link) {
		inputs.put(name, link);
		inputList.add("");
	}

	/**
	 * Add a parameter input variable whose value is static.
	 * 
	 * @param name  attribute name which cannot be modify once stored.
	 * @param value static value to display in the parameter lists.
	 */
	public void addParameter(String name, String value) {
		parameterList.add(name + ": " + value);
	}

	/**
	 * Add a dynamic output.
	 * 
	 * @param name output
	 * @param link the hook of the output
	 */
	public void addOutput(String name, AnimationHook link) {
		outputs.put(name, link);
		outputList.add("");
	}

	/**
	 * Show the values of all the input and output variables, strings are linked to
	 * its corresponding inputs and outputs.
	 */
	public void displayVariables() {
		int index = 0;
		for (String s : inputs.keySet()) {
			inputList.set(index, s + ": " + inputs.get(s).getValue());
			index++;
		}
		index = 0;
		for (String s : outputs.keySet()) {
			outputList.set(index, s + ": " + outputs.get(s).getValue());
			index++;
		}
	}
}
