package obvovik.picoevo.ext.evolution;

import obvovik.picoevo.core.evolution.Operator;
import obvovik.picoevo.ext.representation.Gene_NEATLink;

/**
 * Makes new link genes: a weight drawn in [-1,1] and, as standard deviation for SDNEAT, the max
 * weight perturbation.
 */
public class InitialisationOperator_Element_NEAT_Gene extends Operator {

    public InitialisationOperator_Element_NEAT_Gene() {
        super("NEAT gene");
    }

    public Gene_NEATLink createLinkGene(int innovationID, int from, int to, boolean recurrent, ParameterSet_Evolution_NEAT parameters) {
        return new Gene_NEATLink(innovationID, from, to, Math.random() * 2 - 1, recurrent, parameters.getMaxWeightPerturbation());
    }
}
