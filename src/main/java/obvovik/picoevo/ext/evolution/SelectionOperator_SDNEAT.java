package obvovik.picoevo.ext.evolution;

import java.util.Random;

import obvovik.picoevo.ext.representation.Gene_NEATLink;
import obvovik.picoevo.ext.representation.Individual_NEATIndividual;
import obvovik.picoevo.ext.representation.Population_NEATPopulation;

/**
 * SDNEAT: NEAT whose link genes each carry the standard deviation of the Gaussian perturbation of
 * their weight. That deviation is itself mutated, at the SD mutation rate, by a Gaussian step of
 * sub-mutation rate times its value, retried up to the set number of attempts until positive.
 */
public class SelectionOperator_SDNEAT extends SelectionOperator_NEAT {

    private static final Random random = new Random();

    public SelectionOperator_SDNEAT(String __name) {
        super(__name);
    }

    protected void mutate(Individual_NEATIndividual child, Population_NEATPopulation population, ParameterSet_Evolution_NEAT parameters) {
        super.mutate(child, population, parameters);
        ParameterSet_Evolution_SDNEAT sdParameters = (ParameterSet_Evolution_SDNEAT) parameters;
        for (Gene_NEATLink link : child.links) {
            if (Math.random() < sdParameters.getMutationRateSD()) {
                for (int attempt = 0; attempt < sdParameters.getMaxSDMutationAttempt(); attempt++) {
                    double candidate = link.standardDeviation + random.nextGaussian() * sdParameters.getSubMutationRateSD() * link.standardDeviation;
                    if (candidate > 0) {
                        link.standardDeviation = candidate;
                        break;
                    }
                }
            }
        }
    }

    protected double perturbation(Gene_NEATLink link, ParameterSet_Evolution_NEAT parameters) {
        return random.nextGaussian() * link.standardDeviation;
    }
}
