package obvovik.piconode.core.node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A neuron of a RecurrentNeuralNetwork: it sums its weighted incoming links and passes the sum
 * through a sigmoid whose slope is set by its activation response.
 */
public class Neuron implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int INPUT = 0;
    public static final int BIAS = 1;
    public static final int HIDDEN = 2;
    public static final int OUTPUT = 3;

    public int neuronID;
    public int type;
    public double activationResponse;
    /** 0 for inputs and bias, 1 for outputs, in between for hidden neurons */
    public double depth;
    public ArrayList<Link> incomingLinks = new ArrayList<Link>();

    double outputValue = 0;

    public Neuron(int __neuronID, int __type, double __activationResponse, double __depth) {
        neuronID = __neuronID;
        type = __type;
        activationResponse = __activationResponse;
        depth = __depth;
        if (type == BIAS) {
            outputValue = 1;
        }
    }

    public double getOutputValue() {
        return outputValue;
    }

    /** Recomputes the output from the sources' current outputs. */
    void update() {
        double sum = 0;
        for (Link link : incomingLinks) {
            sum += link.weight * link.source.outputValue;
        }
        outputValue = 1.0 / (1.0 + Math.exp(-sum / activationResponse));
    }
}
