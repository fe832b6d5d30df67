package obvovik.picoevo.app.Obvovik_NEATAvoiderRobot;

//This class is a parent class of all other environment classes.
// Its fitness, phenome, isRunnable and robot (an obvovik.holodeck.NeuralAgent) come from the holodeck's Evaluator_Environment.

public class Evaluator_Environment extends obvovik.holodeck.Evaluator_Environment {
}
