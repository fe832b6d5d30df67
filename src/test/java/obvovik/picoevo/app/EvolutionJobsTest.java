/*
 * Runs whole evolution jobs and checks what they leave on disk: the two XOR launchers inside this
 * JVM, the SDNEAT avoider in a child java process fed the example parameter file, and single
 * avoider evaluations through their operators. Results are found by scanning the Experiments
 * folder for the experiment_<problem>_ folder whose name compares greatest, then reading a
 * generation folder's champion .rnn and the last rows of its comma-separated statistics files. The
 * helpers need Experiments to exist under the working directory.
 */
package obvovik.picoevo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import obvovik.picoevo.app.NEAT_XOR.Main_NEATXOR;
import obvovik.picoevo.app.Obvovik_NEATAvoiderRobot.EvaluationOperator_NEATAvoiderRobot;
import obvovik.picoevo.app.Obvovik_SDNEATAvoiderRobot.EvaluationOperator_SDNEATAvoiderRobot;
import obvovik.picoevo.app.SDNEATforXOR.Main_SDNEATXOR;
import obvovik.picoevo.core.evolution.EvaluationOperator_Individual;
import obvovik.picoevo.core.representation.World;
import obvovik.picoevo.ext.evolution.InitialisationOperator_Element_NEAT_Gene;
import obvovik.picoevo.ext.evolution.InitialisationOperator_Individual_NEAT;
import obvovik.picoevo.ext.evolution.InitialisationOperator_Population_NEATPopulation;
import obvovik.picoevo.ext.evolution.ParameterSet_Evolution_NEAT;
import obvovik.picoevo.ext.evolution.StatisticsOperator_NEAT;
import obvovik.picoevo.ext.representation.Individual_NEATIndividual;
import obvovik.picoevo.ext.representation.Population_NEATPopulation;
import obvovik.piconode.core.node.RecurrentNeuralNetwork;

public class EvolutionJobsTest {

    /** The newest experiment folder of the problem. */
    static File experiment(String problem) {
        // Keeps the matching folder whose name is greatest by String.compareTo and takes it as the
        // newest; returns null when no folder has the prefix.
        File newest = null;
        for (File folder : new File("Experiments").listFiles()) {
            if (folder.getName().startsWith("experiment_" + problem + "_") && (newest == null || folder.getName().compareTo(newest.getName()) > 0)) {
                newest = folder;
            }
        }
        return newest;
    }

    /** A column of the last row of a statistics file of the last generation. */
    static String[] lastRow(File generation, String file) throws Exception {
        // Splits the last line on ", ", so columns are indexed from 0; the file must end with a
        // data row for this to read figures.
        List<String> lines = Files.readAllLines(new File(generation, file).toPath());
        return lines.get(lines.size() - 1).split(", ");
    }

    static RecurrentNeuralNetwork champion(File generation) throws Exception {
        // Deserialises the first matching champion file in listFiles order; callers use it only to
        // prove the file loads as a RecurrentNeuralNetwork.
        for (File file : generation.listFiles()) {
            if (file.getName().matches("GenerationChampionObject\\d+\\.rnn")) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    return (RecurrentNeuralNetwork) in.readObject();
                }
            }
        }
        throw new AssertionError("no champion in " + generation);
    }

    private static void checkXORRun(String problem) throws Exception {
        File experiment = experiment(problem);
        assertTrue(new File(experiment, "Experiment.ans").isFile());
        // Generation200 is the last generation folder these runs are expected to produce.
        File last = new File(experiment, "Generation200");
        champion(last);
        assertTrue(new File(last, "BestGenomeXORTestOutput.txt").isFile());
        // Exactly one species champion file with index 0 must exist in the last generation.
        assertTrue(last.list((folder, name) -> name.matches("Index-0-SpeciesNumber-\\d+-SpeciesChampionObject-\\.rnn")).length == 1);
        // Minus one header line, 201 rows remain, one for each generation from 0 to 200.
        assertEquals(201, Files.readAllLines(new File(last, "FitnessStats.txt").toPath()).size() - 1);
        List<String> fitness = Files.readAllLines(new File(last, "FitnessStats.txt").toPath());
        // Column 6 of the first data row is compared with the same column of the last row; the run
        // passes only if that figure rose over the run.
        double first = Double.parseDouble(fitness.get(1).split(", ")[6]);
        double bestEver = Double.parseDouble(lastRow(last, "FitnessStats.txt")[6]);
        assertTrue(bestEver > first);
    }

    @Test
    public void neatXOREvolvesAndLogsEveryGeneration() throws Exception {
        Main_NEATXOR.launchXOROptimisation();
        checkXORRun("NEATforXOR");
    }

    @Test
    public void sdneatXOREvolvesAndLogsEveryGeneration() throws Exception {
        Main_SDNEATXOR.launchXOROptimisation();
        checkXORRun("SDNEATforXOR");
    }

    @Test
    public void sdneatAvoiderRunsFromTheExampleParameterFile() throws Exception {
        // The basedir property anchors the path to the example file, with ../.. used when it is
        // unset.
        File parameters = new File(System.getProperty("basedir", "../.."), "src/main/resources/Main_SDNEATAvoiderRobot_example.txt");
        // The child JVM gets this test's class path, and stderr is merged into stdout so the
        // captured text serves as the failure message of both assertions.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "obvovik.picoevo.app.Obvovik_SDNEATAvoiderRobot.Main_SDNEATAvoiderRobot", parameters.getAbsolutePath()).redirectErrorStream(true)
                .start();
        // Reading all output before waitFor drains the pipe, so the child cannot stall on a full
        // buffer while the test waits for it to exit.
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(output, 0, process.waitFor());
        assertTrue(output, output.contains("Terminated"));

        File last = new File(experiment("SDNEATforAvoidanceRobots"), "Generation1");
        champion(last);
        // collisions are steps spent blocked, out of 3 x 30000 steps
        String[] collisions = lastRow(last, "CollisionStats.txt");
        // Column 1 holds the collision count, which may reach but not pass the 90000 total.
        assertTrue(Integer.parseInt(collisions[1]) <= 90000);
        assertTrue(Double.parseDouble(lastRow(last, "DistanceToGoalStats.txt")[3]) > 0);
        // The evaluation count is compared as text and must equal 90000 exactly.
        assertEquals("90000", lastRow(last, "NumEvaluationsStats.txt")[1]);
    }

    /** One first genome evaluated by the avoider operator: fitness and logged figures. */
    private static void checkAvoiderEvaluation(EvaluationOperator_Individual evaluator) {
        // Builds a one-genome population with 13 inputs, 2 outputs and a statistics operator, then
        // evaluates that genome directly, without any selection.
        ParameterSet_Evolution_NEAT parameters = new ParameterSet_Evolution_NEAT();
        parameters.setInitPopSize(1);
        parameters.setInitialGenomeInputs(13);
        parameters.setInitialGenomeOutputs(2);
        parameters.setEvaluationOperator_Individual(evaluator);
        parameters.setPopulationInitialisationOperator(new InitialisationOperator_Population_NEATPopulation("avoider"));
        parameters.setIndividualInitialisationOperator(new InitialisationOperator_Individual_NEAT("avoider"));
        parameters.setElementInitialisationOperator(new InitialisationOperator_Element_NEAT_Gene());
        StatisticsOperator_NEAT statistics = new StatisticsOperator_NEAT();
        parameters.setPopulationStatisticsOperator(statistics);
        Population_NEATPopulation population = new Population_NEATPopulation("avoider", new World("avoider", parameters));
        population.performInitialisation();
        Individual_NEATIndividual individual = population.getIndividual(0);

        // Each log is read at index 0, the entry this single evaluation is expected to add.
        evaluator.evaluate(individual);
        assertTrue(individual.getRawFitness() > 0);
        assertEquals(individual.genomeID, (int) statistics.gIDGenerationLog.get(0));
        assertEquals(90000, (int) statistics.generationEvaluationLog.get(0));
        int collisions = statistics.generationCollisionsLog.get(0);
        assertTrue(collisions >= 0 && collisions <= 90000);
        // the sum of three final distances to the goals, each inside a 16 m x 20 m room
        double distance = statistics.generationDistanceLog.get(0);
        // With hypot(16, 20) about 25.6 m per room, the upper bound is about 76.8 m for the three
        // distances.
        assertTrue(distance > 0 && distance < 3 * Math.hypot(16, 20));
    }

    @Test
    public void neatAvoiderEvaluatesAnIndividualInItsThreeWorlds() {
        checkAvoiderEvaluation(new EvaluationOperator_NEATAvoiderRobot("NEATforAvoidanceRobots", false));
    }

    @Test
    public void sdneatAvoiderEvaluatesAnIndividualInItsThreeWorlds() {
        checkAvoiderEvaluation(new EvaluationOperator_SDNEATAvoiderRobot("SDNEATforAvoidanceRobots", false));
    }
}
