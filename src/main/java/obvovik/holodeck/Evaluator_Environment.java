package obvovik.holodeck;

import obvovik.piconode.core.node.RecurrentNeuralNetwork;

/*
 * This class is an extension of the Holo class.  The Holos generated from this class are
 * fitted with a phenome and are only marginally different from regular Holo objects.  The reason
 * this object exists is to encapsulate the Holos such that we still have an object we can pass
 * around before a phenome is loaded into the Holo.
 */

public class Evaluator_Environment extends Holo {
	
//Status Flags
	public double fitness = 0;
	public RecurrentNeuralNetwork phenome = null;
	public boolean isRunnable = true;	
	public NeuralAgent robot = null;
	
	public void setPhenome(RecurrentNeuralNetwork givenPhenome) {
		phenome = givenPhenome;
	}

}
