/*
 * Scores a NEAT individual by driving its recurrent network through three obstacle worlds: a maze,
 * a hallway and a room. Each world is paired with its own Simbatch, built once in the constructor.
 * computeFitness hands the network from world to world, runs up to 30000 simulator steps in each,
 * and sums the three world fitnesses. Collision counts, distances to goal and step counts are
 * summed in instance fields across the three runs. They are logged once to the population's NEAT
 * statistics operator and then zeroed, so the totals cover one individual at a time.
 */
package obvovik.picoevo.app.Obvovik_NEATAvoiderRobot;

import obvovik.gui.Simbatch;
import obvovik.picoevo.core.evolution.EvaluationOperator_Individual;
import obvovik.picoevo.ext.evolution.StatisticsOperator_NEAT;
import obvovik.picoevo.ext.representation.Individual_NEATIndividual;
import obvovik.picoevo.toolbox.Display;
import obvovik.piconode.core.node.RecurrentNeuralNetwork;

public class EvaluationOperator_NEATAvoiderRobot extends EvaluationOperator_Individual {
    Evaluator_Maze environment = new Evaluator_Maze();
    Evaluator_BusyHallway environment2 = new Evaluator_BusyHallway();
    Evaluator_BusyRoom environment3 = new Evaluator_BusyRoom();
    /**
     * Each Simbatch is tied to the environment created just above it, and computeFitness steps and
     * resets them as matched pairs.
     */
    Simbatch simulator;
    Simbatch simulator2;
    Simbatch simulator3;
    /**
     * Running totals over the three runs of the individual being scored; they are back at zero
     * between individuals.
     */
    int collisions;
    double distance;
    int evaluations;

    /**
     * The four constructors differ only in the name passed up and in the flag given to each
     * Simbatch; the two without a show argument pass true.
     */
    public EvaluationOperator_NEATAvoiderRobot ()  {
        simulator = new Simbatch (environment, true);
        simulator2 = new Simbatch (environment2, true);
        simulator3 = new Simbatch (environment3, true);
        collisions = 0;
        distance = 0;
        evaluations = 0;

    }

    public EvaluationOperator_NEATAvoiderRobot (String __name) {
        super (__name);
        simulator = new Simbatch (environment, true);
        simulator2 = new Simbatch (environment2, true);
        simulator3 = new Simbatch (environment3, true);
        collisions = 0;
        distance = 0;
        evaluations = 0;
    }

    public EvaluationOperator_NEATAvoiderRobot (boolean show) {
        simulator = new Simbatch (environment, show);
        simulator2 = new Simbatch (environment2, show);
        simulator3 = new Simbatch (environment3, show);
        collisions = 0;
        distance = 0;
        evaluations = 0;
    }

    public EvaluationOperator_NEATAvoiderRobot (String __name, boolean show) {
        super (__name);
        simulator = new Simbatch (environment, show);
        simulator2 = new Simbatch (environment2, show);
        simulator3 = new Simbatch (environment3, show);
        collisions = 0;
        distance = 0;
        evaluations = 0;
    }

    public void evaluate (Object o) {
        super.evaluate (o);
        Individual_NEATIndividual individual = (Individual_NEATIndividual) o;

        try {
            // The raw fitness set here is the three-world mean from computeFitness, written after
            // the network has been copied back into the individual's genotype.
            individual.setRawFitness (computeFitness (individual));
        } catch (ClassCastException e) {
            Display.error (getClass().getName() + "::evaluate(.) - Class cast exception");
        }
    }

    private double computeFitness (Individual_NEATIndividual individual) {
        // the network is run in three environments in turn; the fitness is their average
        double fitness = 0.0;

        RecurrentNeuralNetwork rnn = individual.createPhenotype();

        environment.setPhenome (rnn);
        environment.robot.resetEvaluation();
        int evals;

        // Steps until the environment stops being runnable or 30000 steps pass; evals then holds
        // the steps taken, e.g. 1200 if isRunnable is false when checked after the 1200th step.
        for (evals = 0; evals < 30000 && environment.isRunnable ; evals ++) {
            simulator.step();
        }

        evaluations += evals;
        collisions += environment.robot.getCollisionCount();
        distance += environment.robot.getDistanceToGoal();
        fitness += environment.fitness;

        // The network is read back from the environment before clearPhenome drops it, and that
        // object is what the next environment receives.
        rnn = environment.getPhenome();
        environment.robot.resetCollisionCount();
        environment.clearPhenome();
        // Clearing the phenome and resetting the simulator leaves this world ready for the next
        // individual.
        simulator.reset();

        environment2.setPhenome (rnn);
        environment2.robot.resetEvaluation();

        for (evals = 0; evals < 30000 && environment2.isRunnable ; evals ++) {
            simulator2.step();
        }

        evaluations += evals;
        collisions += environment2.robot.getCollisionCount();
        distance += environment2.robot.getDistanceToGoal();
        fitness += environment2.fitness;

        rnn = environment2.getPhenome();
        environment2.robot.resetCollisionCount();
        environment2.clearPhenome();
        simulator2.reset();




        environment3.setPhenome (rnn);
        environment3.robot.resetEvaluation();

        for (evals = 0; evals < 30000 && environment3.isRunnable ; evals ++) {
            simulator3.step();
        }

        evaluations += evals;
        collisions += environment3.robot.getCollisionCount();
        distance += environment3.robot.getDistanceToGoal();

        // Logged before the totals are zeroed below, so the entry holds the sums from all three
        // runs for this genome.
        StatisticsOperator_NEAT stats = (StatisticsOperator_NEAT) individual.getTemplate ().getPopulationStatisticsOperator();
        stats.logCollisionsDistanceEvals (individual.genomeID, collisions, distance, evaluations);

        fitness += environment3.fitness;

        rnn = environment3.getPhenome();
        environment3.robot.resetCollisionCount();
        environment3.clearPhenome();
        simulator3.reset();



        collisions = 0;
        evaluations = 0;
        distance = 0.0;

        // The network read back after the last run is the one written into the genotype.
        rnn.updateGenotype (individual);

        // Average of the three worlds, e.g. fitnesses 0.6, 0.9 and 0.3 give 1.8 / 3 = 0.6.
        fitness /= 3.0;

        return fitness;
    }//end computeFitness

}
