/*
 * Checks NEAT and SDNEAT rules on small populations from setUp: six genomes of two inputs, a bias
 * and one output, with coefficients 1.0 for disjoint, 2.0 for excess and 0.4 for matched genes, a
 * threshold of 0.5 that steps by 0.05. Tests set weights by link index, then check compatibility
 * distance, neuron insertion with shared innovations, stepping and serialising the built network,
 * speciation with fitness sharing and age rules, selection, SD mutation, and the statistics
 * written for one generation. Each test gets a fresh parameter set and population from setUp.
 */
package obvovik.picoevo.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import obvovik.picoevo.core.representation.World;
import obvovik.picoevo.ext.evolution.InitialisationOperator_Element_NEAT_Gene;
import obvovik.picoevo.ext.evolution.InitialisationOperator_Individual_NEAT;
import obvovik.picoevo.ext.evolution.InitialisationOperator_Population_NEATPopulation;
import obvovik.picoevo.ext.evolution.ParameterSet_Evolution_SDNEAT;
import obvovik.picoevo.ext.evolution.SelectionOperator_NEAT;
import obvovik.picoevo.ext.evolution.SelectionOperator_SDNEAT;
import obvovik.picoevo.ext.evolution.StatisticsOperator_NEAT;
import obvovik.picoevo.ext.representation.Gene_NEATLink;
import obvovik.picoevo.ext.representation.Gene_NEATNeuron;
import obvovik.picoevo.ext.representation.Individual_NEATIndividual;
import obvovik.picoevo.ext.representation.Population_NEATPopulation;
import obvovik.picoevo.ext.representation.SpeciesList_NEAT;
import obvovik.picoevo.ext.representation.Species_NEATSpecies;
import obvovik.picoevo.toolbox.Dictionary;
import obvovik.picoevo.toolbox.Misc;
import obvovik.piconode.core.node.Neuron;
import obvovik.piconode.core.node.RecurrentNeuralNetwork;

public class NEATRulesTest {

    private ParameterSet_Evolution_SDNEAT parameters;
    private Population_NEATPopulation population;

    @Before
    public void setUp() {
        // Rebuilt before every test, so changes such as the one-species cap or the zero age
        // thresholds do not carry over to other tests.
        parameters = new ParameterSet_Evolution_SDNEAT();
        parameters.setInitPopSize(6);
        parameters.setOptimisationFlag(Dictionary.Maximisation);
        parameters.setDisjointModifier(1.0);
        parameters.setExcessModifier(2.0);
        parameters.setMatchedModifier(0.4);
        parameters.setInitialCompatibilityThreshold(0.5);
        parameters.setThresholdIncrement(0.05);
        parameters.setMaximumNumberOfSpecies(30);
        parameters.setYoungBonusAgeThreshold(10);
        parameters.setYoungFitnessBonus(1.5);
        parameters.setOldAgeThreshold(50);
        parameters.setOldAgePenalty(0.7);
        parameters.setSurvivalRate(0.5);
        parameters.setMaxWeightPerturbation(0.5);
        parameters.setInitialGenomeInputs(2);
        parameters.setInitialGenomeOutputs(1);
        parameters.setNumGensAllowedNoImprovement(15);
        parameters.setMaximumNumberOfNeurons(8);
        parameters.setNumTrysToFindLoop(5);
        parameters.setNumTrysToAddLink(5);
        parameters.setNumTrysToFindOldLink(5);
        parameters.setMaxSDMutationAttempt(10);
        parameters.setSelectionOperator(new SelectionOperator_NEAT("NEAT"));
        parameters.setEvaluationOperator_Individual(new obvovik.picoevo.app.NEAT_XOR.EvaluationOperator_NEATforXOR("NEATforXOR"));
        parameters.setPopulationInitialisationOperator(new InitialisationOperator_Population_NEATPopulation("test"));
        parameters.setIndividualInitialisationOperator(new InitialisationOperator_Individual_NEAT("test"));
        parameters.setElementInitialisationOperator(new InitialisationOperator_Element_NEAT_Gene());
        parameters.setPopulationStatisticsOperator(new StatisticsOperator_NEAT());
        // The path ends with a separator; the last test reads Generation0 files under it.
        parameters.setExperimentPath("Experiments/rules_" + Misc.getCurrentTimeAsCompactString() + "/");
        population = new Population_NEATPopulation("test", new World("test", parameters));
        population.performInitialisation();
    }

    /**
     * Overwrites the first weights.length link weights in link order; later links keep theirs, and
     * more weights than links throws IndexOutOfBoundsException.
     */
    private static void setWeights(Individual_NEATIndividual individual, double... weights) {
        for (int i = 0; i < weights.length; i++) {
            individual.links.get(i).weight = weights[i];
        }
    }

    @Test
    public void firstGenomesShareTheirInnovationsAndCheckReportsBadParameters() {
        // The first and last genomes are compared; with three innovations in the whole population,
        // all six share the same three link genes.
        Individual_NEATIndividual a = population.getIndividual(0), b = population.getIndividual(5);
        // 2 inputs and a bias, each linked to the output
        assertEquals(4, a.getNumNeurons());
        assertEquals(3, a.getNumLinks());
        assertEquals(3, population.innovationList.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(a.links.get(i).innovationID, b.links.get(i).innovationID);
        }
        // The setUp values pass; after crossover rate 1.5, a cap of 3 neurons below the four a
        // first genome has, and a path without a separator, at least one of these makes check
        // fail.
        assertTrue(parameters.check());
        parameters.setCrossoverRate(1.5);
        parameters.setMaximumNumberOfNeurons(3);
        parameters.setExperimentPath("no-separator");
        assertFalse(parameters.check());
    }

    @Test
    public void compatibilityDistanceCountsExcessDisjointAndWeights() {
        Individual_NEATIndividual a = population.getIndividual(0), b = population.getIndividual(1);
        // Worked value: weight differences 1, 0.5 and 0 have mean 0.5, and 0.4 times 0.5 gives
        // 0.2, with no disjoint or excess term.
        setWeights(a, 0.0, 0.0, 0.0);
        setWeights(b, 1.0, 0.5, 0.0);
        // matching genes only: 0.4 * mean(1, 0.5, 0)
        assertEquals(0.2, a.getCompatibilityDistance(b, parameters), 1e-9);

        // b splits a link: its gene stays (disabled), two excess genes come
        b.addNeuron(population.innovationList, 1000);
        Individual_NEATIndividual c = b.copy(99);
        // Removing link 0 from the copy, not from b, leaves b with five links and c with four. The
        // expected N is 5 against b and 4 against a; against a this gives 1/4 + 4/4 + 0.4 * 0.25 =
        // 1.35, the matched mean being (0.5 + 0) / 2.
        c.links.remove(0);
        // against b: c lacks innovation 0 (disjoint), both share the rest; N = 5
        assertEquals(1.0 * 1 / 5, c.getCompatibilityDistance(b, parameters), 1e-9);
        // against a: c lacks 0 (disjoint), has 2 excess; matched 1 and 2 differ by 0.5 and 0
        assertEquals(1.0 / 4 + 2.0 * 2 / 4 + 0.4 * 0.25, c.getCompatibilityDistance(a, parameters), 1e-9);
    }

    @Test
    public void addingANeuronSplitsALinkWithSharedInnovations() {
        Individual_NEATIndividual a = population.getIndividual(0), b = population.getIndividual(1);
        // Disabling links 1 and 2 in both genomes leaves link 0 as the only enabled link to split,
        // so a and b split the same link and can share the new genes.
        a.links.get(1).enabled = false;
        a.links.get(2).enabled = false;
        b.links.get(1).enabled = false;
        b.links.get(2).enabled = false;
        double weight = a.links.get(0).weight;
        assertTrue(a.addNeuron(population.innovationList, 1000));
        assertTrue(b.addNeuron(population.innovationList, 1000));

        assertEquals(5, a.getNumNeurons());
        // The split link stays in the genome but disabled, and the new hidden neuron sits at depth
        // 0.5.
        assertFalse(a.links.get(0).enabled);
        Gene_NEATNeuron hidden = a.neurons.lastElement();
        assertEquals(Neuron.HIDDEN, hidden.type);
        assertEquals(0.5, hidden.depth, 0);
        assertEquals(hidden.neuronID, b.neurons.lastElement().neuronID);
        // the neuron and its two links: three innovations, recorded once for both genomes
        assertEquals(6, population.innovationList.size());
        // The link into the new neuron gets weight 1.0 and the link out keeps the split link's old
        // weight.
        assertEquals(1.0, a.links.get(3).weight, 0);
        assertEquals(weight, a.links.get(4).weight, 0);
        assertEquals(a.links.get(4).innovationID, b.links.get(4).innovationID);
        // no enabled feed-forward link is left to split in a
        a.links.get(3).enabled = false;
        a.links.get(4).enabled = false;
        assertFalse(a.addNeuron(population.innovationList, 1000));
    }

    @Test
    public void aStepReachesTheOutputThroughHiddenNeuronsAndLoopsCarryThePreviousStep() throws Exception {
        Individual_NEATIndividual a = population.getIndividual(0);
        a.links.get(1).enabled = false;
        a.links.get(2).enabled = false;
        a.addNeuron(population.innovationList, 1000);
        // Neuron ID 3 is taken as the output; the added gene is a self-loop on it weighted 2.0, as
        // the expected values below use.
        int output = 3;
        a.addLinkGene(new Gene_NEATLink(100, output, output, 2.0, true, 0.5));
        // Both links of the hidden path get weight 1.0, so the hidden value is sigmoid(2.0 * 1.0)
        // for input 2.0.
        a.links.get(3).weight = 1.0;
        a.links.get(4).weight = 1.0;

        RecurrentNeuralNetwork network = a.createPhenotype();
        ArrayList<Double> inputs = new ArrayList<Double>(Arrays.asList(2.0, 0.0));
        network.step(inputs);
        double h = sigmoid(2.0);
        // Worked values: h = sigmoid(2) is about 0.881; on the first step the loop adds 0, giving
        // about 0.707; the second step adds 2.0 * 0.707, giving sigmoid(2.295), about 0.908.
        double first = sigmoid(h + 2.0 * 0);
        assertEquals(first, network.getOutputNeuronAt(0).getOutputValue(), 1e-12);
        network.step(inputs);
        double second = sigmoid(h + 2.0 * first);
        assertEquals(second, network.getOutputNeuronAt(0).getOutputValue(), 1e-12);

        // written to a .rnn and read back, the network goes on from the same state
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(network);
        }
        // The copy and the original then step once more from the same state and must agree
        // exactly; the third output, about sigmoid(0.881 + 1.817), near 0.937, must differ from
        // the second.
        RecurrentNeuralNetwork copy = (RecurrentNeuralNetwork) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        copy.step(inputs);
        network.step(inputs);
        assertEquals(network.getOutputNeuronAt(0).getOutputValue(), copy.getOutputNeuronAt(0).getOutputValue(), 0);
        assertNotEquals(second, copy.getOutputNeuronAt(0).getOutputValue(), 1e-6);

        // the weights go back into the genome they were built from
        copy.getNeuron(output).incomingLinks.get(0).weight = 7.0;
        // The other genome is a copy of a; after updateGenotype exactly one link weight differs
        // from a, the one changed in the copy's network.
        Individual_NEATIndividual other = a.copy(50);
        copy.updateGenotype(other);
        int changed = 0;
        for (int i = 0; i < other.links.size(); i++) {
            changed += other.links.get(i).weight == a.links.get(i).weight ? 0 : 1;
        }
        assertEquals(1, changed);
    }

    /**
     * Plain logistic function, with no steepness factor, matching the expected outputs above.
     */
    private static double sigmoid(double x) {
        return 1 / (1 + Math.exp(-x));
    }

    @Test
    public void speciationSharesFitnessAndRaisesTheThresholdAboveTheMaximum() {
        Vector<Individual_NEATIndividual> individuals = population.individuals;
        for (int i = 0; i < individuals.size(); i++) {
            // Genomes 0 to 3 get weight 0 on link 0 and genomes 4 and 5 get 6; across the groups
            // the distance is 0.4 * 6 / 3 = 0.8, above the 0.5 threshold, so two species form.
            setWeights(individuals.get(i), i < 4 ? 0.0 : 6.0, 0.0, 0.0);
            individuals.get(i).setRawFitness(i);
        }
        // A cap of one species makes the two species exceed the maximum, which raises the
        // threshold by 0.05 to 0.55.
        parameters.setMaximumNumberOfSpecies(1);
        SpeciesList_NEAT species = population.speciesList;
        species.speciate(individuals, parameters);
        assertEquals(2, species.numOfSpecies());
        assertEquals(2, species.maxSpeciesNumber());
        Species_NEATSpecies first = species.getSpeciesAt(0);
        assertEquals(4, first.size());
        // Genome 3 has the highest raw fitness of the first group, 3, so it becomes that species'
        // alpha member.
        assertEquals(individuals.get(3), first.alphaMember);
        // young species: raw fitness times the bonus, shared among the members
        assertEquals(3 * 1.5 / 4, individuals.get(3).getFitness(), 1e-12);
        assertEquals(0.55, species.compatibilityThreshold, 1e-12);

        // an old species is penalised
        parameters.setOldAgeThreshold(0);
        // With both age thresholds at 0 the species count as old; genome 5 then gets 5 * 0.7
        // shared between two members, 1.75. The threshold of 0.55 still keeps the two groups
        // apart.
        parameters.setYoungBonusAgeThreshold(0);
        species.speciate(individuals, parameters);
        assertEquals(5 * 0.7 / 2, individuals.get(5).getFitness(), 1e-12);
    }

    @Test
    public void selectionKeepsTheSizeAndStopsStagnantSpeciesButTheBest() {
        Vector<Individual_NEATIndividual> individuals = population.individuals;
        for (int i = 0; i < individuals.size(); i++) {
            // Genomes 0 to 2 get weight 0 and fitness 1, and genomes 3 to 5 get weight 6 and
            // fitness 10, giving two species 0.8 apart.
            setWeights(individuals.get(i), i < 3 ? 0.0 : 6.0, 0.0, 0.0);
            individuals.get(i).setRawFitness(i < 3 ? 1 : 10);
        }
        parameters.setNumGensAllowedNoImprovement(0);
        population.speciesList.speciate(individuals, parameters);
        // the species improve in their first generation; the second time, neither does
        population.speciesList.speciate(individuals, parameters);
        // The champion is taken before selection; the genome at index 0 afterwards must have a new
        // ID but the champion's first weight.
        Individual_NEATIndividual champion = population.getRawBest();
        new SelectionOperator_NEAT("NEAT").performSelection(population);

        assertEquals(6, population.getPopulationSize());
        assertEquals(1, population.getGenerationNumber());
        Individual_NEATIndividual elite = population.getIndividual(0);
        assertNotEquals(champion.genomeID, elite.genomeID);
        assertEquals(champion.links.get(0).weight, elite.links.get(0).weight, 0);
        for (Individual_NEATIndividual child : population.individuals) {
            assertEquals(0, child.getCompatibilityDistance(champion, parameters), 1.0);
            // Children of the weight-6 species lie 0.4 * 6 / 3 = 0.8 from a weight-0 genome before
            // any mutation, above the 0.5 bound, while each child must stay within 1.0 of the
            // champion.
            assertTrue(child.getCompatibilityDistance(individuals.get(0), parameters) > 0.5);
        }
    }

    @Test
    public void sdneatPerturbsEachWeightByItsOwnDeviation() {
        // Every link is mutated, none replaced, and survival is 1.0; link 0 gets deviation 0 and
        // link 1 deviation 1 in every genome.
        parameters.setMutationRate(1.0);
        parameters.setProbabilityRateReplaced(0.0);
        parameters.setMutationRateSD(1.0);
        parameters.setSubMutationRateSD(0.5);
        parameters.setSurvivalRate(1.0);
        Vector<Individual_NEATIndividual> individuals = population.individuals;
        for (Individual_NEATIndividual individual : individuals) {
            setWeights(individual, 0.0, 0.0, 0.0);
            individual.links.get(0).standardDeviation = 0.0;
            individual.links.get(1).standardDeviation = 1.0;
        }
        population.speciesList.speciate(individuals, parameters);
        new SelectionOperator_SDNEAT("SDNEAT").performSelection(population);
        // Index 0 is left out of the checks, the elite position seen in the selection test.
        for (int i = 1; i < population.getPopulationSize(); i++) {
            Individual_NEATIndividual child = population.getIndividual(i);
            // A zero deviation leaves link 0 unchanged, while link 1's weight moves and its
            // deviation changes but stays positive.
            assertEquals(0.0, child.links.get(0).weight, 0);
            assertEquals(0.0, child.links.get(0).standardDeviation, 0);
            assertNotEquals(0.0, child.links.get(1).weight, 0);
            assertTrue(child.links.get(1).standardDeviation > 0);
            assertNotEquals(1.0, child.links.get(1).standardDeviation, 0);
        }
    }

    @Test
    public void aGenerationOfOneIndividualIsLoggedWithItsMedians() throws Exception {
        parameters.setInitPopSize(1);
        World world = new World("one", parameters);
        Population_NEATPopulation one = new Population_NEATPopulation("one", world);
        // The population is registered with the world before initialisation, so evolveOneStep acts
        // on it.
        world.registerPopulation(one);
        one.performInitialisation();
        Individual_NEATIndividual individual = one.getIndividual(0);
        world.evolveOneStep(false);

        List<String> fitness = Files.readAllLines(new File(parameters.getExperimentPath() + "Generation0/FitnessStats.txt").toPath());
        String[] row = fitness.get(1).split(", ");
        // With one genome the median in column 4 is that genome's raw fitness; the population
        // keeps its size of 1 and moves to generation 1.
        assertEquals(individual.getRawFitness(), Double.parseDouble(row[4]), 0);
        assertEquals(1, one.getGenerationNumber());
        assertEquals(1, one.getPopulationSize());
    }
}
