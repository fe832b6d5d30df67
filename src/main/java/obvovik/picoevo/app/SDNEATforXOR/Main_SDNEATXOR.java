/*
 * Configures and runs an SDNEAT evolution on XOR. It fills a parameter set with population,
 * speciation, mutation and standard-deviation mutation settings, and attaches NEAT operators named
 * after the problem. It then builds a World and a registered NEAT population, initialises the
 * population and evolves it generation by generation before logging the experiment. main wraps
 * this run with release information and wall-clock timing.
 */
package obvovik.picoevo.app.SDNEATforXOR;

import obvovik.picoevo.core.representation.World;
import obvovik.picoevo.ext.evolution.InitialisationOperator_Element_NEAT_Gene;
import obvovik.picoevo.ext.evolution.InitialisationOperator_Individual_NEAT;
import obvovik.picoevo.ext.evolution.InitialisationOperator_Population_NEATPopulation;
import obvovik.picoevo.ext.evolution.ParameterSet_Evolution_SDNEAT;
import obvovik.picoevo.ext.evolution.SelectionOperator_SDNEAT;
import obvovik.picoevo.ext.evolution.StatisticsOperator_NEAT;
import obvovik.picoevo.ext.representation.Population_NEATPopulation;
import obvovik.picoevo.toolbox.Dictionary;
import obvovik.picoevo.toolbox.Display;
import obvovik.picoevo.toolbox.Misc;
import obvovik.picoevo.toolbox.Version;

/**
   Tutorial example of PicoEvo.
 */

public class Main_SDNEATXOR {

    public static void launchXOROptimisation() {

        Display.info ("#### NEAT Test Program (ANN optimisation for the temporal XOR problem) ####");

        //set up the parameters for the evolution run
        ParameterSet_Evolution_SDNEAT params = new ParameterSet_Evolution_SDNEAT();

        // 100 individuals over 200 generations, with larger fitness treated as better, which
        // matches the XOR evaluator's score rising as its error falls.
        params.setInitPopSize (100);
        params.setGenerations (200);
        params.setOptimisationFlag (Dictionary.Maximisation);

        params.setDisjointModifier (1.0);
        params.setExcessModifier (1.0);
        params.setMatchedModifier (0.4);
        params.setInitialCompatibilityThreshold (0.5);
        params.setThresholdIncrement (0.05);
        params.setMaximumNumberOfSpecies (30);
        params.setYoungBonusAgeThreshold (10);
        params.setYoungFitnessBonus (1.3);
        params.setOldAgeThreshold (50);
        params.setOldAgePenalty (0.7);
        params.setSurvivalRate (0.3);
        params.setProbabilityRateReplaced (0.1);
        params.setMaxWeightPerturbation (0.5);
        params.setActivationMutationRate (0.1);
        params.setMaxActivationPerturbation (0.1);

        // Two inputs and one output match the evaluator, which feeds two values per case and reads
        // output neuron 0.
        params.setInitialGenomeInputs (2);
        params.setInitialGenomeOutputs (1);

        params.setNumGensAllowedNoImprovement (15);
        params.setCrossoverRate (0.07);
        params.setMaximumNumberOfNeurons (8); // this controls the complexity of the resulting network topology

        params.setMutationRate (0.3);
        params.setChanceAddNode (0.04);
        params.setChanceAddLink (0.07);
        params.setChanceOfLoopedLink (0.05);

        params.setNumTrysToFindLoop (5);
        params.setNumTrysToAddLink (5);
        params.setNumTrysToFindOldLink (5);

        //select the objective function (ie the problem) to work with
        String myProblem = new String ("SDNEATforXOR");


        //set the operators up
        params.setSelectionOperator (new SelectionOperator_SDNEAT ("SDNEAT"));
        // The same problem name string is handed to the evaluation operator and to both individual
        // and population initialisation operators.
        params.setEvaluationOperator_Individual (new EvaluationOperator_SDNEATforXOR (myProblem));
        params.setPopulationInitialisationOperator (new InitialisationOperator_Population_NEATPopulation (myProblem));
        params.setIndividualInitialisationOperator (new InitialisationOperator_Individual_NEAT (myProblem));
        params.setElementInitialisationOperator (new InitialisationOperator_Element_NEAT_Gene());

        // The evaluators cast the template's statistics operator to StatisticsOperator_NEAT, so it
        // must stay of that type.
        params.setPopulationStatisticsOperator (new StatisticsOperator_NEAT());

        params.setMutationRateSD (0.04);  // rate with which we decide to mutate the standard deviations
        params.setMaxSDMutationAttempt (10); // maximum number of successive trials to mutate standard deviations
        params.setSubMutationRateSD (0.5); // % of the parameter that will define the std of weight mutation

        // Each run writes under a new folder stamped with the current time, of the form
        // Experiments/experiment_SDNEATforXOR_<time>/.
        params.setExperimentPath ("Experiments/experiment_" + myProblem + "_" + Misc.getCurrentTimeAsCompactString() + "/");

        // check runs on the finished parameter set, before any world or population is built from
        // it.
        params.check();
        params.displayInformation();

        Display.info ("\n\n## initialization ##");

        // The population is created against this world, registered with it, and only then
        // initialised.
        World myWorld = new World ("SDNEATEvolution", params);

        Population_NEATPopulation myPopulation = new Population_NEATPopulation ("SDNEATpopulation", myWorld);

        myWorld.registerPopulation (myPopulation);

        myPopulation.performInitialisation();

        Display.info ("\n\n## evolving ##");


        int displayFreq = 10;

        // Runs generations + 1 steps: with 200 generations, i goes from 0 to 200, so evolveOneStep
        // is called 201 times.
        for (int i = 0 ; i != (myWorld.getTemplate().getGenerations() + 1) ; i ++) {
            // Every tenth step passes true, at i = 0, 10, ..., 200, which is 21 of the 201 steps.
            if (i % displayFreq == 0) {
                myWorld.evolveOneStep (true);
            } else {
                myWorld.evolveOneStep (false);
            }
        }

        // Logged once, after the final generation.
        myPopulation.logExperiment();

        Display.info ("\n\n\n## terminating ##\n");
    }

    // start here
    public static void main (String[] args) {
        // The times are milliseconds held as doubles; dividing their difference by 1000 gives
        // seconds, e.g. 12345 ms prints as 12.345s.
        double startTime = System.currentTimeMillis();
        Version.displayCurrentReleaseInformation();
        Display.info ("###PicoEvo Tutorial Example###");
        Display.info ("Running...");

        launchXOROptimisation();

        double endTime = System.currentTimeMillis();
        Display.info ("\nTerminated (" + ((endTime - startTime) / 1000) + "s elapsed).");
    }
}
