package obvovik.picoevo.app.Obvovik_SDNEATAvoiderRobot;

import obvovik.gui.Simbatch;
import obvovik.picoevo.core.evolution.EvaluationOperator_Individual;
import obvovik.picoevo.ext.evolution.StatisticsOperator_NEAT;
import obvovik.picoevo.ext.representation.Individual_NEATIndividual;
import obvovik.picoevo.toolbox.Display;
import obvovik.piconode.core.node.RecurrentNeuralNetwork;

public class EvaluationOperator_SDNEATAvoiderRobot extends EvaluationOperator_Individual {
    Evaluator_Maze environment = new Evaluator_Maze();
    Evaluator_BusyHallway environment2 = new Evaluator_BusyHallway();
    Evaluator_BusyRoom environment3 = new Evaluator_BusyRoom();
    Simbatch simulator;
    Simbatch simulator2;
    Simbatch simulator3;

    int collisions;
    double distance;
    int evaluations;

    public EvaluationOperator_SDNEATAvoiderRobot() {
        super();
        // Create the simulation host
        simulator = new Simbatch(environment, true);
        simulator2 = new Simbatch(environment2, true);
        simulator3 = new Simbatch(environment3, true);
        collisions = 0;
        distance = 0;
        evaluations = 0;
    }

    public EvaluationOperator_SDNEATAvoiderRobot(String name) {
        super(name);
        // Create the simulation host
        simulator = new Simbatch(environment, true);
        simulator2 = new Simbatch(environment2, true);
        simulator3 = new Simbatch(environment3, true);
        collisions = 0;
        distance = 0;
        evaluations = 0;
    }

    /**
     * A version of the Evaluation Operator whose flag decides whether the simulation is displayed as a Java3d
     * application.  This allows you to observe the robot's behavior.
     */
    public EvaluationOperator_SDNEATAvoiderRobot(boolean showFrame) {
        super();
        // Create the simulation host
        simulator = new Simbatch(environment, showFrame);
        simulator2 = new Simbatch(environment2, showFrame);
        simulator3 = new Simbatch(environment3, showFrame);
        collisions = 0;
        distance = 0;
        evaluations = 0;
    }

    /**
     * A version of the Evaluation Operator whose flag decides whether the simulation is displayed as a Java3d
     * application.  This allows you to observe the robot's behavior.
     */
    public EvaluationOperator_SDNEATAvoiderRobot(String name, boolean showFrame) {
        super(name);
        // Create the simulation host
        simulator = new Simbatch(environment, showFrame);
        simulator2 = new Simbatch(environment2, showFrame);
        simulator3 = new Simbatch(environment3, showFrame);
        collisions = 0;
        distance = 0;
        evaluations = 0;
    }

    @Override
    public void evaluate(Object individual) {
        super.evaluate(individual);
        Individual_NEATIndividual neatIndividual = (Individual_NEATIndividual) individual;
        try {
            neatIndividual.setRawFitness(computeFitness(neatIndividual));
        } catch (ClassCastException ce) {
            Display.error(this.getClass().getName() + "::evaluate(.) - Class cast exception");
        }
    }

    private double computeFitness(Individual_NEATIndividual neatIndividual) {
        double fitness = 0;

        // Generate the PN from the chromosome
        RecurrentNeuralNetwork phenotype = neatIndividual.createPhenotype();

        // Associate the phenome w/ the appropriate collision detection
        // environment.

        environment.setPhenome(phenotype);
        environment.robot.resetEvaluation();

        int i = 0;
        while (i < 30000 && environment.isRunnable) {
            simulator.step();
            i++;
        }

        evaluations += i;
        collisions += environment.robot.getCollisionCount();
        distance += environment.robot.getDistanceToGoal();

        fitness += environment.fitness;
        phenotype = environment.getPhenome();


//********************************** new environment ************************************************************
        environment.robot.resetCollisionCount();
        // Clear the PN
        environment.clearPhenome();
        simulator.reset();

        // Associate the phenome w/ the appropriate collision detection
        // environment.
        environment2.setPhenome(phenotype);
        environment2.robot.resetEvaluation();

        int j = 0;
        while (j < 30000 && environment2.isRunnable) {
            simulator2.step();
            j++;
        }


        evaluations += j;
        collisions += environment2.robot.getCollisionCount();
        distance += environment2.robot.getDistanceToGoal();

        fitness += environment2.fitness;
        phenotype = environment2.getPhenome();

//********************************** new environment ************************************************************
        environment2.robot.resetCollisionCount();
        // Clear the PN
        environment2.clearPhenome();
        simulator2.reset();

        // Associate the phenome w/ the appropriate collision detection
        // environment.
        environment3.setPhenome(phenotype);
        environment3.robot.resetEvaluation();

        int k = 0;
        while (k < 30000 && environment3.isRunnable) {
            simulator3.step();
            k++;
        }


        evaluations += k;
        collisions += environment3.robot.getCollisionCount();
        distance += environment3.robot.getDistanceToGoal();
        ((StatisticsOperator_NEAT) (neatIndividual.getTemplate().getPopulationStatisticsOperator()))
                .logCollisionsDistanceEvals(neatIndividual.genomeID, collisions, distance, evaluations);

        fitness += environment3.fitness;
        phenotype = environment3.getPhenome();

        // reset collisions and distance for other individuals
        environment3.robot.resetCollisionCount();
        // Clear the PN
        environment3.clearPhenome();
        simulator3.reset();

        collisions = 0;
        evaluations = 0;
        distance = 0;

        // Update chromosome with the trained network

        phenotype.updateGenotype(neatIndividual);

        fitness /= 3;

        return fitness;

    }
}
