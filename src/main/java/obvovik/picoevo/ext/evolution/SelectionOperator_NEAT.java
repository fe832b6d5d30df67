/*
 * Builds the next generation, of the initial population size, from an evaluated and speciated
 * population. performSelection divides that size among the species by summed adjusted fitness,
 * fills each species' slots with a copy of its champion and with bred children, sends every child
 * through mutate, and finally hands the offspring to replaceIndividuals. mutate draws weight steps
 * through perturbation, which a subclass overrides to change the step's distribution.
 */
package obvovik.picoevo.ext.evolution;

import java.util.Vector;

import obvovik.picoevo.core.evolution.SelectionOperator;
import obvovik.picoevo.core.representation.Population;
import obvovik.picoevo.ext.representation.Gene_NEATLink;
import obvovik.picoevo.ext.representation.Individual_NEATIndividual;
import obvovik.picoevo.ext.representation.Population_NEATPopulation;
import obvovik.picoevo.ext.representation.SpeciesList_NEAT;
import obvovik.picoevo.ext.representation.Species_NEATSpecies;

/**
 * NEAT reproduction of a speciated population. Each species breeds in proportion to the adjusted
 * fitness of its members, unless it has not improved for the allowed number of generations (the
 * species of the best individual always breeds). A species' offspring are its champion, unchanged,
 * then children of its best members (the survival rate), by crossover at the crossover rate or by
 * copy, then mutated.
 */
public class SelectionOperator_NEAT extends SelectionOperator {

    public SelectionOperator_NEAT(String __name) {
        super(__name);
    }

    public void performSelection(Population population) {
        Population_NEATPopulation neatPopulation = (Population_NEATPopulation) population;
        // The casts require a NEAT population whose template is a NEAT parameter set.
        ParameterSet_Evolution_NEAT parameters = (ParameterSet_Evolution_NEAT) population.getTemplate();
        SpeciesList_NEAT speciesList = neatPopulation.speciesList;
        int size = parameters.getInitPopSize();
        // The best is chosen by raw fitness, while shares below sum adjusted fitness.
        Individual_NEATIndividual best = neatPopulation.getRawBest();

        // share of each species in the next generation
        int bestSpecies = 0;
        double[] share = new double[speciesList.numOfSpecies()];
        double total = 0;
        for (int i = 0; i < share.length; i++) {
            Species_NEATSpecies species = speciesList.getSpeciesAt(i);
            boolean hasBest = species.members.contains(best);
            if (hasBest) {
                bestSpecies = i;
            }
            // A stagnant species, unless it holds the best, keeps a share of 0 and so gets no
            // offspring.
            if (hasBest || species.generationsWithoutImprovement <= parameters.getNumGensAllowedNoImprovement()) {
                for (Individual_NEATIndividual member : species.members) {
                    // Negative adjusted fitness counts as 0, so no species lowers the total.
                    share[i] += Math.max(0, member.getFitness());
                }
                total += share[i];
            }
        }
        // With no positive fitness anywhere, every slot goes to the best individual's species.
        if (total <= 0) {
            share = new double[share.length];
            share[bestSpecies] = total = 1;
        }
        int[] spawn = new int[share.length];
        int given = 0;
        for (int i = 0; i < share.length; i++) {
            // Shares are floored. For example, size 10 and shares 3, 2, 1 (total 6) give 5, 3 and
            // 1, so 9 slots are given out and the 1 left over goes to the best species.
            spawn[i] = (int) Math.floor(share[i] / total * size);
            given += spawn[i];
        }
        spawn[bestSpecies] += size - given;

        Vector<Individual_NEATIndividual> offspring = new Vector<Individual_NEATIndividual>();
        for (int i = 0; i < spawn.length; i++) {
            Species_NEATSpecies species = speciesList.getSpeciesAt(i);
            // Parents come from the first members of the species, at least one. For example, a
            // rate of 0.2 with 7 members gives ceil(1.4) = 2.
            int survivors = Math.max(1, (int) Math.ceil(parameters.getSurvivalRate() * species.size()));
            for (int k = 0; k < spawn[i]; k++) {
                // The first slot of each species is its champion, copied without mutation.
                if (k == 0) {
                    offspring.add(species.alphaMember.copy(neatPopulation.newGenomeID()));
                    continue;
                }
                Individual_NEATIndividual child;
                Individual_NEATIndividual mum = species.members.get((int) (Math.random() * survivors));
                // Crossover needs two different parents, so a single survivor always breeds by
                // copy.
                if (survivors > 1 && Math.random() < parameters.getCrossoverRate()) {
                    Individual_NEATIndividual dad = mum;
                    // Draws again until the second parent is a different object from the first.
                    while (dad == mum) {
                        dad = species.members.get((int) (Math.random() * survivors));
                    }
                    child = Individual_NEATIndividual.crossover(mum, dad, neatPopulation.newGenomeID());
                } else {
                    child = mum.copy(neatPopulation.newGenomeID());
                }
                // Only bred children are mutated; champions pass unchanged.
                mutate(child, neatPopulation, parameters);
                offspring.add(child);
            }
        }
        // This also sets the population size to the number of offspring and advances the
        // generation number.
        neatPopulation.replaceIndividuals(offspring);
    }

    /** Structural mutations, then weights and activation responses. */
    protected void mutate(Individual_NEATIndividual child, Population_NEATPopulation population, ParameterSet_Evolution_NEAT parameters) {
        // A node is added only while the genome is below the neuron cap.
        if (child.getNumNeurons() < parameters.getMaximumNumberOfNeurons() && Math.random() < parameters.getChanceAddNode()) {
            child.addNeuron(population.innovationList, parameters.getNumTrysToFindOldLink());
        }
        if (Math.random() < parameters.getChanceAddLink()) {
            child.addLink(population.innovationList, parameters);
        }
        for (Gene_NEATLink link : child.links) {
            if (Math.random() < parameters.getMutationRate()) {
                if (Math.random() < parameters.getProbabilityRateReplaced()) {
                    // A replaced weight is drawn uniformly in [-1, 1).
                    link.weight = Math.random() * 2 - 1;
                } else {
                    link.weight += perturbation(link, parameters);
                }
            }
        }
        child.mutateActivationResponse(parameters.getActivationMutationRate(), parameters.getMaxActivationPerturbation());
    }

    /** NEAT: uniform in [-max weight perturbation, +max weight perturbation]. */
    protected double perturbation(Gene_NEATLink link, ParameterSet_Evolution_NEAT parameters) {
        // For example, a max perturbation of 0.5 gives a step in [-0.5, 0.5).
        return (Math.random() * 2 - 1) * parameters.getMaxWeightPerturbation();
    }
}
