package obvovik.picoevo.app.Obvovik_NEATAvoiderRobot;

import obvovik.piconode.core.node.RecurrentNeuralNetwork;
import obvovik.sim.EnvironmentDescription;

//This class is a parent class of all other environment classes.

public class Evaluator_Environment extends EnvironmentDescription {
    public double fitness = 0;
    public RecurrentNeuralNetwork phenome = null;
    public boolean isRunnable = true;
    public NeuralAgent robot = null;
}
