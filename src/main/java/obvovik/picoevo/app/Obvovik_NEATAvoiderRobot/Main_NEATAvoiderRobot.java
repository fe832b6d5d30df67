/*
 * Configures and runs a complete NEAT evolution of avoider-robot controllers, then logs the
 * experiment. launchAvoiderRobotEvolution fills a ParameterSet_Evolution_NEAT with fixed values
 * and with operators tied to one problem name, then has the set check and print itself. It then
 * builds a World with the set as its template, registers and initialises one NEAT population, and
 * calls evolveOneStep once per loop pass. main surrounds the run with release information and the
 * elapsed time, then exits the JVM.
 */
package obvovik.picoevo.app.Obvovik_NEATAvoiderRobot;

import obvovik.picoevo.core.representation.World;
import obvovik.picoevo.ext.evolution.InitialisationOperator_Element_NEAT_Gene;
import obvovik.picoevo.ext.evolution.InitialisationOperator_Individual_NEAT;
import obvovik.picoevo.ext.evolution.InitialisationOperator_Population_NEATPopulation;
import obvovik.picoevo.ext.evolution.ParameterSet_Evolution_NEAT;
import obvovik.picoevo.ext.evolution.SelectionOperator_NEAT;
import obvovik.picoevo.ext.evolution.StatisticsOperator_NEAT;
import obvovik.picoevo.ext.representation.Population_NEATPopulation;
import obvovik.picoevo.toolbox.Dictionary;
import obvovik.picoevo.toolbox.Display;
import obvovik.picoevo.toolbox.Misc;
import obvovik.picoevo.toolbox.Version;

/**
 * Main entry point to the NEAT solver applied on the avoider robot problem, with the built-in
 * values of the SDNEAT avoider run.
 */
public class Main_NEATAvoiderRobot {

  public static void launchAvoiderRobotEvolution() {
    Display.info("#### NEAT Test Program (ANN optimisation for the Dynamic Avoidance Problem) ####");
    ParameterSet_Evolution_NEAT parameterSet = new ParameterSet_Evolution_NEAT();
    parameterSet.setInitPopSize(50);
    parameterSet.setGenerations(100);
    // check rejects any flag other than Maximisation, so this line only restates the default.
    parameterSet.setOptimisationFlag(Dictionary.Maximisation);
    parameterSet.setDisjointModifier(1.0);
    parameterSet.setExcessModifier(1.0);
    parameterSet.setMatchedModifier(0.4);
    parameterSet.setInitialCompatibilityThreshold(0.5);
    parameterSet.setThresholdIncrement(0.05);
    parameterSet.setMaximumNumberOfSpecies(30);
    parameterSet.setYoungBonusAgeThreshold(10);
    parameterSet.setYoungFitnessBonus(1.3);
    parameterSet.setOldAgeThreshold(50);
    parameterSet.setOldAgePenalty(0.7);
    parameterSet.setSurvivalRate(0.2);
    parameterSet.setProbabilityRateReplaced(0.1);
    // Besides its use as a mutation setting, this value is passed by the element initialisation
    // operator as the standard deviation of every new link gene.
    parameterSet.setMaxWeightPerturbation(0.5);
    parameterSet.setActivationMutationRate(0.1);
    parameterSet.setMaxActivationPerturbation(0.1);
    // 12 sonars and the distance to the goal in; speed and turn rate out (NeuralAgent)
    parameterSet.setInitialGenomeInputs(13);
    parameterSet.setInitialGenomeOutputs(2);
    parameterSet.setNumGensAllowedNoImprovement(15);
    parameterSet.setCrossoverRate(0.1);
    // The first genomes hold 13 inputs, a bias and 2 outputs, 16 neurons in all. check requires
    // this cap to be at least that many, and 100 passes.
    parameterSet.setMaximumNumberOfNeurons(100);
    parameterSet.setMutationRate(0.3);
    parameterSet.setChanceAddNode(0.04);
    parameterSet.setChanceAddLink(0.07);
    parameterSet.setChanceOfLoopedLink(0.05);
    parameterSet.setNumTrysToFindLoop(5);
    parameterSet.setNumTrysToAddLink(5);
    parameterSet.setNumTrysToFindOldLink(5);
    // The same name goes to the evaluation, population and individual initialisation operators,
    // and into the experiment folder name.
    String myProblem = new String("NEATforAvoidanceRobots");
    parameterSet.setSelectionOperator(new SelectionOperator_NEAT("NEAT"));
    parameterSet.setEvaluationOperator_Individual(new EvaluationOperator_NEATAvoiderRobot(myProblem, true));
    parameterSet.setPopulationInitialisationOperator(new InitialisationOperator_Population_NEATPopulation(myProblem));
    parameterSet.setIndividualInitialisationOperator(new InitialisationOperator_Individual_NEAT(myProblem));
    parameterSet.setElementInitialisationOperator(new InitialisationOperator_Element_NEAT_Gene());
    parameterSet.setPopulationStatisticsOperator(new StatisticsOperator_NEAT());
    // The trailing slash is required by check.
    parameterSet.setExperimentPath("Experiments/experiment_" + myProblem + "_" + Misc.getCurrentTimeAsCompactString() + "/");

    // Every failed rule is printed through Display.error before displayInformation lists the
    // values.
    parameterSet.check();
    parameterSet.displayInformation();

    Display.info("\n\n## initialization ##");
    World myWorld = new World("NEATEvolution", parameterSet);
    Population_NEATPopulation neatPop = new Population_NEATPopulation("NEATpopulation", myWorld);
    // evolveOneStep only visits registered populations, so registration must come before the loop.
    myWorld.registerPopulation(neatPop);
    neatPop.performInitialisation();

    Display.info("\n\n## evolving ##");
    // The loop runs generations + 1 times: with 100 there are 101 rounds of evaluation, recording
    // and selection.
    for (int i = 0; i != myWorld.getTemplate().getGenerations() + 1; i++) {
      myWorld.evolveOneStep(true);
    }
    neatPop.logExperiment();

    Display.info("\n\n\n## terminating ##\n");
  }

  public static void main(String[] args) {
    // Milliseconds are kept as a double, so the final division by 1000.0 gives seconds with
    // decimals.
    double startTime = System.currentTimeMillis();
    Version.displayNeuroevolutionarySolverReleaseInformation();
    Display.info("### Neuroevolutionary Solver - NEAT Avoider Robot ###");
    Display.info("Running...");
    launchAvoiderRobotEvolution();
    Display.info("\nTerminated (" + ((System.currentTimeMillis() - startTime) / 1000.0) + "s elapsed).");
    // Ends the JVM even if other threads are still alive.
    System.exit(0);
  }
}
