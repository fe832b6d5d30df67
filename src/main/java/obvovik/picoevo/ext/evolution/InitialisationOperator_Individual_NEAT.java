/*
 * Builds one starting genome from the template's input and output counts: input neurons, one bias
 * neuron and output neurons, then a link gene from every input and from the bias to every output.
 * Each link's innovation number is asked from the population's innovation list for its (from, to)
 * pair. The link genes themselves are made by the template's element initialisation operator.
 */
package obvovik.picoevo.ext.evolution;

import obvovik.picoevo.core.evolution.Operator;
import obvovik.picoevo.ext.representation.Gene_NEATNeuron;
import obvovik.picoevo.ext.representation.Individual_NEATIndividual;
import obvovik.picoevo.ext.representation.Population_NEATPopulation;
import obvovik.piconode.core.node.Neuron;

/**
 * Makes a first genome: the inputs, a bias and the outputs, each input and the bias linked to
 * each output. Neuron IDs: inputs from 0, then the bias, then the outputs.
 */
public class InitialisationOperator_Individual_NEAT extends Operator {

    public InitialisationOperator_Individual_NEAT(String __name) {
        super(__name);
    }

    public Individual_NEATIndividual createIndividual(Population_NEATPopulation population) {
        ParameterSet_Evolution_NEAT parameters = (ParameterSet_Evolution_NEAT) population.getTemplate();
        int inputs = parameters.getInitialGenomeInputs(), outputs = parameters.getInitialGenomeOutputs();
        // Every genome uses the same neuron IDs, 0 to inputs + outputs; with 13 inputs and 2
        // outputs that is 16 IDs reserved in the shared list.
        population.innovationList.reserveNeuronIDs(inputs + 1 + outputs);

        Individual_NEATIndividual individual = new Individual_NEATIndividual(population.newGenomeID(), population);
        for (int i = 0; i < inputs; i++) {
            individual.neurons.add(new Gene_NEATNeuron(i, Neuron.INPUT, 1.0, 0));
        }
        individual.neurons.add(new Gene_NEATNeuron(inputs, Neuron.BIAS, 1.0, 0));
        for (int o = 0; o < outputs; o++) {
            // Output IDs start after the bias: with 13 inputs the bias is 13 and the outputs are
            // 14 and 15.
            individual.neurons.add(new Gene_NEATNeuron(inputs + 1 + o, Neuron.OUTPUT, 1.0, 1));
        }
        // i runs up to inputs inclusive, so the bias is linked too: 14 sources times 2 outputs
        // give 28 link genes.
        for (int i = 0; i <= inputs; i++) {
            for (int o = inputs + 1; o <= inputs + outputs; o++) {
                individual.addLinkGene(parameters.getElementInitialisationOperator().createLinkGene(population.innovationList.getLinkInnovation(i, o),
                        i, o, false, parameters));
            }
        }
        return individual;
    }
}
