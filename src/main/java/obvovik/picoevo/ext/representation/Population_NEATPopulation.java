package obvovik.picoevo.ext.representation;

import java.util.Vector;

import obvovik.picoevo.core.representation.Population;
import obvovik.picoevo.core.representation.World;
import obvovik.picoevo.ext.evolution.ParameterSet_Evolution_NEAT;
import obvovik.picoevo.ext.evolution.StatisticsOperator_NEAT;

/**
 * A population of NEAT genomes with its innovation list and its species.
 */
public class Population_NEATPopulation extends Population {

    public int populationSize = 0;
    public Vector<Individual_NEATIndividual> individuals = new Vector<Individual_NEATIndividual>();
    public InnovationList_NEAT innovationList = new InnovationList_NEAT();
    public SpeciesList_NEAT speciesList;

    private int generationNumber = 0;
    private int nextGenomeID = 0;

    public Population_NEATPopulation(String __name, World __world) {
        super(__name, __world);
        speciesList = new SpeciesList_NEAT(getNEATTemplate().getInitialCompatibilityThreshold());
    }

    private ParameterSet_Evolution_NEAT getNEATTemplate() {
        return (ParameterSet_Evolution_NEAT) getTemplate();
    }

    private StatisticsOperator_NEAT getStatisticsOperator() {
        return (StatisticsOperator_NEAT) getTemplate().getPopulationStatisticsOperator();
    }

    public void performInitialisation() {
        getNEATTemplate().getPopulationInitialisationOperator().initialise(this);
    }

    public int newGenomeID() {
        return nextGenomeID++;
    }

    public int getPopulationSize() {
        return populationSize;
    }

    public Individual_NEATIndividual getIndividual(int index) {
        return individuals.get(index);
    }

    public int getGenerationNumber() {
        return generationNumber;
    }

    /** The individual of highest raw fitness (the first one on a tie). */
    public Individual_NEATIndividual getRawBest() {
        Individual_NEATIndividual best = individuals.get(0);
        for (Individual_NEATIndividual individual : individuals) {
            if (individual.getRawFitness() > best.getRawFitness()) {
                best = individual;
            }
        }
        return best;
    }

    /** The next generation takes the place of this one. */
    public void replaceIndividuals(Vector<Individual_NEATIndividual> offspring) {
        individuals = offspring;
        populationSize = offspring.size();
        generationNumber++;
    }

    /**
     * Speciates the evaluated generation, then logs it into Generation<n>/ of the experiment
     * path (with the XOR test of the champion for an XOR problem) and displays its statistics.
     */
    public void recordGeneration(boolean display) {
        speciesList.speciate(individuals, getNEATTemplate());
        StatisticsOperator_NEAT statistics = getStatisticsOperator();
        String subDirectory = "Generation" + generationNumber;
        statistics.logGeneration(this, subDirectory);
        if (getTemplate().getEvaluationOperator_Individual().getName().contains("XOR")) {
            statistics.logXORExperiment(this, subDirectory);
        }
        statistics.logStatistics(this, subDirectory);
        if (display) {
            statistics.displayStatistics(this);
        } else {
            statistics.displayStatisticsNoGUI(this);
        }
    }

    public void logExperiment() {
        getStatisticsOperator().logExperiment(this);
    }
}
