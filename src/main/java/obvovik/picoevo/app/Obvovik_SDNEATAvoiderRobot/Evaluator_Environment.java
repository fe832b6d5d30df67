package obvovik.picoevo.app.Obvovik_SDNEATAvoiderRobot;

import obvovik.piconode.core.node.RecurrentNeuralNetwork;
import obvovik.sim.EnvironmentDescription;

public class Evaluator_Environment extends EnvironmentDescription {
    /**
     * Keeps track of the evaluation score for the current PN
     */
    public double fitness = 0;

    /**
     * A reference to the PN (<code>RecurrentNeuralNetwork</code>) object.
     */
    public RecurrentNeuralNetwork phenome = null;

    public boolean isRunnable = true;

    public NeuralAgent robot = null;
}
