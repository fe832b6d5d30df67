/*
 * Runs a SDNEAT neuroevolution on the avoider robot problem and reports the elapsed time. main
 * either reads a 33-token parameter file and calls launchAvoiderRobotEvolutionWithParams, or falls
 * back to launchAvoiderRobotEvolution with built-in values. Both launch methods follow the same
 * order: fill a ParameterSet_Evolution_SDNEAT, check it, build a World and a
 * Population_NEATPopulation, initialise the population, step the world through every generation,
 * and log the experiment.
 */
package obvovik.picoevo.app.Obvovik_SDNEATAvoiderRobot;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Vector;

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
 * Main entry point to the SDNEAT solver applied on the avoider robot problem.
 * It shows how to setup properly the SDNEAT solver to run on this problem.
 */
public class Main_SDNEATAvoiderRobot {


  /**
   * Handed to each EvaluationOperator_SDNEATAvoiderRobot built by both launch methods, so it
   * applies to every run.
   */
  static boolean display = true;


  public static void launchAvoiderRobotEvolution() {
    /**
     * The following parameter values are appropriate for this problem.
     */

    // general evolution
    Display.info("#### SDNEAT Test Program (ANN optimisation for the Dynamic Avoidance Problem) ####");
    ParameterSet_Evolution_SDNEAT parameterSet = new ParameterSet_Evolution_SDNEAT();
    parameterSet.setInitPopSize(50);
    parameterSet.setGenerations(100);
    // Maximisation suits this problem because NeuralAgent only ever adds to the parent's fitness,
    // so a higher total is better.
    parameterSet.setOptimisationFlag(Dictionary.Maximisation);

    // NEAT specific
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
    parameterSet.setMaxWeightPerturbation(0.5);
    parameterSet.setActivationMutationRate(0.1);
    parameterSet.setMaxActivationPerturbation(0.1);
    // The 13 inputs match what NeuralAgent feeds the phenome: 12 sonar readings plus the distance
    // to the goal. The 2 outputs are read back as speed and turn rate.
    parameterSet.setInitialGenomeInputs(13);
    parameterSet.setInitialGenomeOutputs(2);
    parameterSet.setNumGensAllowedNoImprovement(15);
    parameterSet.setCrossoverRate(0.1);
    parameterSet.setMaximumNumberOfNeurons(100);
    parameterSet.setMutationRate(0.3);
    parameterSet.setChanceAddNode(0.04);
    parameterSet.setChanceAddLink(0.07);
    parameterSet.setChanceOfLoopedLink(0.05);
    parameterSet.setNumTrysToFindLoop(5);
    parameterSet.setNumTrysToAddLink(5);
    parameterSet.setNumTrysToFindOldLink(5);
    // The problem name is passed to the evaluation and initialisation operators and also becomes
    // part of the experiment directory name.
    String myProblem = new String("SDNEATforAvoidanceRobots");
    parameterSet.setSelectionOperator(new SelectionOperator_SDNEAT("SDNEAT"));
    parameterSet.setEvaluationOperator_Individual(new EvaluationOperator_SDNEATAvoiderRobot(myProblem, display));
    parameterSet.setPopulationInitialisationOperator(new InitialisationOperator_Population_NEATPopulation(myProblem));
    parameterSet.setIndividualInitialisationOperator(new InitialisationOperator_Individual_NEAT(myProblem));
    parameterSet.setElementInitialisationOperator(new InitialisationOperator_Element_NEAT_Gene());
    parameterSet.setPopulationStatisticsOperator(new StatisticsOperator_NEAT());

    // Self-Description specific
    parameterSet.setMutationRateSD(0.04);
    parameterSet.setMaxSDMutationAttempt(10);
    parameterSet.setSubMutationRateSD(0.5);

    // setup experimental locations
    parameterSet.setExperimentPath("Experiments/experiment_" + myProblem + "_" + Misc.getCurrentTimeAsCompactString() + "/");

    // Initialisation : check that the parameter set is probably correct
    parameterSet.check();
    parameterSet.displayInformation();

    // Creation of the environment and of the population
    Display.info("\n\n## initialization ##");
    World myWorld = new World("SDNEATEvolution",  parameterSet);
    Population_NEATPopulation neatPop = new Population_NEATPopulation("SDNEATpopulation", myWorld);
    // The population is registered with the world before it is initialised and before any
    // evolution step.
    myWorld.registerPopulation(neatPop);
    neatPop.performInitialisation();

    // Evolution loop
    Display.info("\n\n## evolving ##");
    int displayFreq = 10;
    // The loop runs from 0 through getGenerations() inclusive, so 100 generations give 101 calls
    // to evolveOneStep.
    for (int i=0; i!=myWorld.getTemplate().getGenerations()+1; i++) {
      if (i%displayFreq==0) {
        myWorld.evolveOneStep(true);
      } else {
        myWorld.evolveOneStep(true);
      }
    }
    // Called once, after the last generation, so the log reflects the final population.
    neatPop.logExperiment();

    Display.info("\n\n\n## terminating ##\n");
  }


  /**
   * Expects exactly the 33 values in the order main reads them: indices 0 to 31 are Doubles and
   * index 32 is the problem name String. A value of the wrong type at any index makes its cast
   * throw ClassCastException.
   */
  public static void launchAvoiderRobotEvolutionWithParams(Vector parameters) {
    // general evolution
    Display.info("#### SDNEAT Test Program (ANN optimisation for the Dynamic Avoidance Problem) ####");
    ParameterSet_Evolution_SDNEAT parameterSet = new ParameterSet_Evolution_SDNEAT();
    // Integer settings arrive as Doubles from the tokenizer and are truncated by intValue(), so
    // 50.9 becomes 50.
    parameterSet.setInitPopSize(((Double)parameters.get(0)).intValue());
    parameterSet.setGenerations(((Double)parameters.get(1)).intValue());
    parameterSet.setOptimisationFlag(Dictionary.Maximisation);

    // NEAT specific
    parameterSet.setDisjointModifier((Double)parameters.get(2));
    parameterSet.setExcessModifier((Double)parameters.get(3));
    parameterSet.setMatchedModifier((Double)parameters.get(4));
    parameterSet.setInitialCompatibilityThreshold((Double)parameters.get(5));
    parameterSet.setThresholdIncrement((Double)parameters.get(6)); //0.05
    parameterSet.setMaximumNumberOfSpecies(((Double)parameters.get(7)).intValue());
    parameterSet.setYoungBonusAgeThreshold(((Double)parameters.get(8)).intValue());
    parameterSet.setYoungFitnessBonus((Double)parameters.get(9));
    parameterSet.setOldAgeThreshold(((Double)parameters.get(10)).intValue());
    parameterSet.setOldAgePenalty((Double)parameters.get(11));
    parameterSet.setSurvivalRate((Double)parameters.get(12));
    parameterSet.setProbabilityRateReplaced((Double)parameters.get(13));
    parameterSet.setMaxWeightPerturbation((Double)parameters.get(14));
    parameterSet.setActivationMutationRate((Double)parameters.get(15));
    parameterSet.setMaxActivationPerturbation((Double)parameters.get(16));
    parameterSet.setInitialGenomeInputs(((Double)parameters.get(17)).intValue());
    parameterSet.setInitialGenomeOutputs(((Double)parameters.get(18)).intValue());
    parameterSet.setNumGensAllowedNoImprovement(((Double)parameters.get(19)).intValue());
    parameterSet.setCrossoverRate((Double)parameters.get(20));
    parameterSet.setMaximumNumberOfNeurons(((Double)parameters.get(21)).intValue());
    parameterSet.setMutationRate((Double)parameters.get(22)); //0.3
    parameterSet.setChanceAddNode((Double)parameters.get(23)); //0.04
    parameterSet.setChanceAddLink((Double)parameters.get(24)); //0.07
    parameterSet.setChanceOfLoopedLink((Double)parameters.get(25));
    parameterSet.setNumTrysToFindLoop(((Double)parameters.get(26)).intValue());
    parameterSet.setNumTrysToAddLink(((Double)parameters.get(27)).intValue());
    parameterSet.setNumTrysToFindOldLink(((Double)parameters.get(28)).intValue());

    // Self-Description specific
    parameterSet.setMutationRateSD((Double)parameters.get(29));
    parameterSet.setMaxSDMutationAttempt(((Double)parameters.get(30)).intValue());
    parameterSet.setSubMutationRateSD((Double)parameters.get(31)); //0.5

    // The last token must be a word, because only TT_WORD tokens are stored as Strings in main.
    String myProblem = new String((String)parameters.get(32));
    parameterSet.setSelectionOperator(new SelectionOperator_SDNEAT("SDNEAT"));
    parameterSet.setEvaluationOperator_Individual(new EvaluationOperator_SDNEATAvoiderRobot(myProblem, display));
    parameterSet.setPopulationInitialisationOperator(new InitialisationOperator_Population_NEATPopulation(myProblem));
    parameterSet.setIndividualInitialisationOperator(new InitialisationOperator_Individual_NEAT(myProblem));
    parameterSet.setElementInitialisationOperator(new InitialisationOperator_Element_NEAT_Gene());
    parameterSet.setPopulationStatisticsOperator(new StatisticsOperator_NEAT());

    // setup experimental locations
    parameterSet.setExperimentPath("Experiments/experiment_" + myProblem + "_" + Misc.getCurrentTimeAsCompactString() + "/");

    // Initialisation : check that the parameter set is probably correct
    parameterSet.check();
    parameterSet.displayInformation();

    // Creation of the environment and of the population
    Display.info("\n\n## initialization ##");
    World myWorld = new World("SDNEATEvolution",  parameterSet);
    Population_NEATPopulation neatPop = new Population_NEATPopulation("SDNEATpopulation", myWorld);
    myWorld.registerPopulation(neatPop);
    neatPop.performInitialisation();

    // Evolution loop
    Display.info("\n\n## evolving ##");
    int displayFreq = 10;
    // Same inclusive bound as the built-in run: a file value of 20 generations gives 21 steps.
    for (int i=0; i!=myWorld.getTemplate().getGenerations()+1; i++) {
      if (i%displayFreq==0) {
        myWorld.evolveOneStep(true);
      } else {
        myWorld.evolveOneStep(true);
      }
    }
    neatPop.logExperiment();

    Display.info("\n\n\n## terminating ##\n");
  }


  public static void main(String[] args) {
    // Milliseconds since the epoch, held as a double so the elapsed-time division later gives
    // fractional seconds.
    double startTime = System.currentTimeMillis();
    String filename = new String();
    Vector parameters = null;

    Version.displayNeuroevolutionarySolverReleaseInformation();
    
    // Only exactly one argument is read as a parameter file. No arguments, or two or more, leave
    // the default run to be chosen below.
    if (args.length == 1) {
      filename = args[0];
      // try-with-resources closes the reader whether tokenizing ends normally or throws.
      try (BufferedReader in = new BufferedReader(new FileReader(filename))) {
        // With default StreamTokenizer settings, numbers come back as TT_NUMBER and plain words as
        // TT_WORD. Quoted strings and other characters take the default branch and are dropped,
        // and text after '/' is skipped as a comment.
        StreamTokenizer token = new StreamTokenizer(in);
        // Created only after the file has opened, so if FileReader fails, parameters stays null
        // and the default run is chosen.
        parameters = new Vector();
        while (token.nextToken() != StreamTokenizer.TT_EOF) {
          switch (token.ttype) {
            case StreamTokenizer.TT_WORD :
              parameters.add(token.sval);
              break;
            case StreamTokenizer.TT_NUMBER :
              // Numbers are boxed as Double, which is why the launch method casts every numeric
              // entry to Double.
              parameters.add(new Double(token.nval));
              break;
            default :
              break;
          }
        }
      } catch (IOException e) {
        // A read error after opening can leave a partly filled Vector. Its size then fails the
        // count of 33 and the defaults are used.
        e.printStackTrace();
        Display.error("Main_SDNEATAvoiderRobot::main(.) - cannot open parameter file [" + filename + "]");
      }
    } else {
      // An empty Vector never has size 33, so running without a file always uses the built-in
      // parameters.
      parameters = new Vector();
    }

    // The count must be exactly 33, one per index read by launchAvoiderRobotEvolutionWithParams. A
    // file with 32 or 34 tokens silently falls back to the built-in run.
    if (parameters != null && parameters.size() == 33) { // check if we have the appropriate set of parameters
      Display.info("Parameter filename is: " + filename);
      Display.info("### Neuroevolutionary Solver - SDNEAT Avoider Robot ###");
      Display.info("Running...");
      launchAvoiderRobotEvolutionWithParams(parameters);
      // For example, 12345 ms elapsed prints as 12.345s.
      Display.info("\nTerminated (" + ((System.currentTimeMillis() - startTime)/1000.0) + "s elapsed).");
      // Ends the JVM with status 0 once the run returns, even if other threads are still running.
      System.exit(0);
    } else { // impossible to parse the parameter file or no parameter file specified
      Display.info("### Neuroevolutionary Solver - SDNEAT Avoider Robot ###");
      Display.info("Running...");
      // This run uses the fixed values, including the problem name SDNEATforAvoidanceRobots.
      // filename is empty here unless a file was given but unusable.
      launchAvoiderRobotEvolution();
      Display.info("\nTerminated (" + ((System.currentTimeMillis() - startTime)/1000.0) + "s elapsed).");
      System.exit(0);
    }
  }
  
}
