package obvovik.picoevo.ext.representation;

/**
 * A neuron gene of a NEAT genome. Its type is one of the Neuron types of piconode; its depth
 * (0 for inputs and bias, 1 for outputs) orders the updates of the network.
 */
public class Gene_NEATNeuron {

    public int neuronID;
    public int type;
    public double activationResponse;
    public double depth;

    public Gene_NEATNeuron(int __neuronID, int __type, double __activationResponse, double __depth) {
        neuronID = __neuronID;
        type = __type;
        activationResponse = __activationResponse;
        depth = __depth;
    }

    public Gene_NEATNeuron copy() {
        return new Gene_NEATNeuron(neuronID, type, activationResponse, depth);
    }

    public String toString() {
        return "Neuron " + neuronID + " type " + type + " depth " + depth + " response " + activationResponse;
    }
}
