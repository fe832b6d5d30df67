/*
 * Fills a NEAT population with starting genomes, one call to the template's individual
 * initialisation operator per requested individual, then stores the resulting count.
 */
package obvovik.picoevo.ext.evolution;

import obvovik.picoevo.core.evolution.Operator;
import obvovik.picoevo.ext.representation.Population_NEATPopulation;

/**
 * Fills a population with as many first genomes as the parameter set's population size.
 */
public class InitialisationOperator_Population_NEATPopulation extends Operator {

    public InitialisationOperator_Population_NEATPopulation(String __name) {
        super(__name);
    }

    public void initialise(Population_NEATPopulation population) {
        ParameterSet_Evolution_NEAT parameters = (ParameterSet_Evolution_NEAT) population.getTemplate();
        for (int i = 0; i < parameters.getInitPopSize(); i++) {
            population.individuals.add(parameters.getIndividualInitialisationOperator().createIndividual(population));
        }
        // The size is read from the list, so it also counts any individuals the list held before
        // this call.
        population.populationSize = population.individuals.size();
    }
}
