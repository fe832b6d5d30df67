package obvovik.piconode.core.node;

import java.io.Serializable;
import java.util.ArrayList;

import obvovik.picoevo.ext.representation.Individual_NEATIndividual;

/**
 * A recurrent neural network, the phenotype of a NEAT genome. Each step sets the input neurons,
 * then updates every other neuron once, by increasing depth: a feed-forward path reaches the
 * outputs in the same step, while recurrent and looped links carry the previous step's values.
 * It holds no reference to its genome, so it can be saved and read back alone (.rnn files).
 */
public class RecurrentNeuralNetwork implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<Neuron> neurons = new ArrayList<Neuron>();
    private ArrayList<Neuron> inputNeurons = new ArrayList<Neuron>();
    private ArrayList<Neuron> outputNeurons = new ArrayList<Neuron>();
    private ArrayList<Neuron> updateOrder = new ArrayList<Neuron>();

    /** Neurons are added inputs first, outputs in their order. */
    public void addNeuron(Neuron neuron) {
        neurons.add(neuron);
        if (neuron.type == Neuron.INPUT) {
            inputNeurons.add(neuron);
        } else if (neuron.type != Neuron.BIAS) {
            if (neuron.type == Neuron.OUTPUT) {
                outputNeurons.add(neuron);
            }
            int i = updateOrder.size();
            while (i > 0 && updateOrder.get(i - 1).depth > neuron.depth) {
                i--;
            }
            updateOrder.add(i, neuron);
        }
    }

    public void addLink(int innovationID, int fromNeuronID, int toNeuronID, double weight) {
        getNeuron(toNeuronID).incomingLinks.add(new Link(innovationID, getNeuron(fromNeuronID), weight));
    }

    public Neuron getNeuron(int neuronID) {
        for (Neuron neuron : neurons) {
            if (neuron.neuronID == neuronID) {
                return neuron;
            }
        }
        throw new IllegalArgumentException("no neuron " + neuronID);
    }

    public void step(ArrayList<Double> inputValues) {
        for (int i = 0; i < inputNeurons.size() && i < inputValues.size(); i++) {
            inputNeurons.get(i).outputValue = inputValues.get(i);
        }
        for (Neuron neuron : updateOrder) {
            neuron.update();
        }
    }

    public Neuron getOutputNeuronAt(int index) {
        return outputNeurons.get(index);
    }

    /** Writes the weights of this network back into the link genes of the individual. */
    public void updateGenotype(Individual_NEATIndividual individual) {
        for (Neuron neuron : neurons) {
            for (Link link : neuron.incomingLinks) {
                individual.setLinkWeight(link.innovationID, link.weight);
            }
        }
    }
}
