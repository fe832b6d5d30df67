/*
 * Collects per-generation statistics for a NEAT population and writes them to the console and to
 * text and serialized-network files under the experiment path taken from the population's
 * parameter set. During a generation, logCollisionsDistanceEvals buffers one collision, distance
 * and step-count record per genome id. logGeneration then calls computeStatistics, which appends
 * one entry per generation to each series field, matches the champion's id against that buffer,
 * and hands off to calculateGenerationStats, which summarises and clears the buffer. Each stats
 * file is rewritten from the whole history on every call, and most are opened in append mode, so
 * repeated calls on one directory accumulate copies. The statistics fields are public, mutable and
 * kept for the life of this operator.
 */
package obvovik.picoevo.ext.evolution;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Vector;

import obvovik.picoevo.core.evolution.StatisticsOperator;
import obvovik.picoevo.ext.representation.Individual_NEATIndividual;
import obvovik.picoevo.ext.representation.Population_NEATPopulation;
import obvovik.picoevo.toolbox.Display;
import obvovik.piconode.core.node.RecurrentNeuralNetwork;
import obvovik.piconode.visual.NNPiconode;

/**
 * <i>Template/implementation of the StatisticsOperator parent class</i><br>
 * 
 */
public class StatisticsOperator_NEAT extends StatisticsOperator
{

    /***************************************************************************
     * Constructor :
     */
    public StatisticsOperator_NEAT()
    {
        // The no-argument form only supplies a placeholder name to the parent operator.
        super("unnamed statistics operator");
    }

    public StatisticsOperator_NEAT(String __name)
    {
        super(__name);
    }

    /**
     * Highest raw fitness seen so far. The starting 0 does not act as a floor: computeStatistics
     * also takes the first generation's champion whenever genFitnessInBestEver is still empty, so
     * all-negative fitness values are recorded correctly.
     */
    public double bestFitnessEver = 0;
    /**
     * Label of the all-time champion in the form Generation<number>-> GenomeID:<id>, set together
     * with bestFitnessEver; it stays none until the first computeStatistics call.
     */
    public String bestGenomeEver = new String("none");
    /**
     * One row per computeStatistics call; each row is indexed by species id and holds that
     * species' size, with 0 for ids that had no species that generation.
     */
    public Vector<Vector<Integer>> speciesGenerationsVsSize = new Vector<Vector<Integer>>();
    Vector<Integer> speciesRecord = null;
    /**
     * Per-generation growth of the innovation list: the first entry is always 0 and each later
     * entry is the current size minus the previous size.
     */
    public Vector<Integer> numberOfNewInnovations = new Vector<Integer>();
    /**
     * Size of the population's innovation list, sampled once per generation.
     */
    public Vector<Integer> numberOfInnovations = new Vector<Integer>();

    // stats
    public Vector<Integer> mostConnections = new Vector<Integer>();
    /**
     * Fields come in pairs: each c-prefixed scalar holds one generation's value inside
     * computeStatistics, and the matching vector receives it as its next element, so index i of
     * every series refers to the same generation. cMostConnections starts from 0 and is reset to 0
     * after each append, so it holds a running maximum only during a scan.
     */
    public int cMostConnections;
    public Vector<Integer> leastConnections = new Vector<Integer>();
    /**
     * Unlike the maxima, the minima are not reset after appending; computeStatistics reseeds them
     * from individual 0 before each scan.
     */
    public int cLeastConnections;
    public Vector<Double> meanConnections = new Vector<Double>();
    /**
     * Holds a running sum during the scan and becomes the mean only after division by the
     * population size; it is zeroed after being appended so the next sum starts fresh.
     */
    public double cMeanConnections;
    public Vector<Double> medianConnections = new Vector<Double>();
    /**
     * Filled from the individual at index populationSize / 2 in the population's current order.
     */
    public double cMedianConnections;
    public Vector<Integer> connectionsInBestEver = new Vector<Integer>();
    /**
     * Carried forward from the previous generation's entry whenever the champion does not beat
     * bestFitnessEver.
     */
    public int cConnectionsInBestEver;
    public Vector<Integer> connectionsInBestCurrent = new Vector<Integer>();
    public int cConnectionsInBestCurrent;
    public Vector<Integer> mostNodes = new Vector<Integer>();
    public int cMostNodes;
    public Vector<Integer> leastNodes = new Vector<Integer>();
    public int cLeastNodes;
    public Vector<Double> meanNodes = new Vector<Double>();
    public double cMeanNodes;
    public Vector<Double> medianNodes = new Vector<Double>();
    public double cMedianNodes;
    public Vector<Integer> nodesInBestEver = new Vector<Integer>();
    public int cNodesInBestEver;
    public Vector<Integer> nodesInBestCurrent = new Vector<Integer>();
    public int cNodesInBestCurrent;
    public Vector<Double> genFitnessMax = new Vector<Double>();
    /**
     * Taken from the raw best individual's fitness rather than from the scan over the population.
     */
    public double cGenFitnessMax;
    public Vector<Double> genFitnessMin = new Vector<Double>();
    public double cGenFitnessMin;
    public Vector<Double> genFitnessMean = new Vector<Double>();
    public double cGenFitnessMean;
    public Vector<Double> genFitnessMedian = new Vector<Double>();
    public double cGenFitnessMedian;
    public Vector<Double> genFitnessInBestEver = new Vector<Double>();
    public double cGenFitnessInBestEver;
    public Vector<Double> genFitnessInBestCurrent = new Vector<Double>();
    public double cGenFitnessInBestCurrent;

    // more stats
    public Vector<Integer> gIDGenerationLog = new Vector<Integer>();

    /**
     * Per-generation summaries of the buffered simulation records, appended by
     * calculateGenerationStats only when the buffer is non-empty and all four buffers have equal
     * length.
     */
    public Vector<Integer> genCollisionsMax = new Vector<Integer>();
    public Vector<Integer> genCollisionsMin = new Vector<Integer>();
    public Vector<Integer> genCollisionsMedian = new Vector<Integer>();
    public Vector<Double> genCollisionsMean = new Vector<Double>();
    /**
     * Appended in computeStatistics once per buffered record whose genome id equals the champion's
     * id, or by repeating the last value when there is no new best; these series stay aligned with
     * the generation index only if that id occurs exactly once in the buffer.
     */
    public Vector<Integer> genCollisionsBestEver = new Vector<Integer>();
    public Vector<Integer> genCollisionsBestCurrent = new Vector<Integer>();
    /**
     * Raw per-individual buffer, parallel by position to gIDGenerationLog: entry j belongs to the
     * genome whose id sits at position j. Cleared at the end of every calculateGenerationStats
     * call.
     */
    public Vector<Integer> generationCollisionsLog = new Vector<Integer>();

    /**
     * Distance-to-goal counterparts of the collision series, filled by the same two methods in the
     * same order.
     */
    public Vector<Double> genDistanceToGoalMax = new Vector<Double>();
    public Vector<Double> genDistanceToGoalMin = new Vector<Double>();
    public Vector<Double> genDistanceToGoalMedian = new Vector<Double>();
    public Vector<Double> genDistanceToGoalMean = new Vector<Double>();
    public Vector<Double> genDistanceToGoalBestEver = new Vector<Double>();
    public Vector<Double> genDistanceToGoalBestCurrent = new Vector<Double>();
    /**
     * Buffer of per-individual accumulated distances, kept parallel to gIDGenerationLog.
     */
    public Vector<Double> generationDistanceLog = new Vector<Double>();

    /**
     * Simulation-step counterparts of the collision series; generationEvaluationLog is their
     * parallel buffer.
     */
    public Vector<Integer> genNumEvaluationsMax = new Vector<Integer>();
    public Vector<Integer> genNumEvaluationsMin = new Vector<Integer>();
    public Vector<Integer> genNumEvaluationsMedian = new Vector<Integer>();
    public Vector<Double> genNumEvaluationsMean = new Vector<Double>();
    public Vector<Integer> genNumEvaluationsBestEver = new Vector<Integer>();
    public Vector<Integer> genNumEvaluationsBestCurrent = new Vector<Integer>();
    public Vector<Integer> generationEvaluationLog = new Vector<Integer>();

    /**
     * Casts its argument to a NEAT population, so any other object throws ClassCastException.
     * Prints the population size, the current champion's id and the stored best-ever label and
     * fitness, then builds the champion's network and hands it to NNPiconode for display. The
     * best-ever values reflect the last computeStatistics call, so before any logGeneration they
     * print none and 0.0.
     */
    @Override
    public void displayStatistics(Object pop)
    {
        Population_NEATPopulation p = (Population_NEATPopulation) pop;
        Display.info(p.getPopulationSize() + " individuals.");
        Display.info("Best individual currently is known as Genome:" + p.getRawBest().genomeID);
        Display.info("Best individual ever is " + bestGenomeEver);
        Display.info("With the raw fitness: " + bestFitnessEver);
        NNPiconode.showNetworkNoInterrupt(p.getRawBest().createPhenotype());
    }

    /**
     * Same console output as displayStatistics, without building or showing the champion's
     * network.
     */
    public void displayStatisticsNoGUI(Object pop)
    {
        Population_NEATPopulation p = (Population_NEATPopulation) pop;
        Display.info(p.getPopulationSize() + " individuals.");
        Display.info("Best individual currently is known as Genome:" + p.getRawBest().genomeID);
        Display.info("Best individual ever is " + bestGenomeEver);
        Display.info("With the raw fitness: " + bestFitnessEver);
    }

    /***************************************************************************
     * one-liner - standard log method for evolving RNN representation
     */

    @Override
    public void logStatistics(Object pop, String str)
    {
        // The str argument is ignored; logging here only appends the best-ever summary to
        // Experiment.ans through logExperiment.
        Population_NEATPopulation p = (Population_NEATPopulation) pop;
        logExperiment(p);
    }

    /**
     * Writes the full report for one generation into the experiment path plus subDirectory.
     * computeStatistics runs first, so every series is extended and the buffered simulation
     * records are consumed before any file is written; each later read of a last element depends
     * on that order. A failed write stops the remaining files, prints the trace and reports the
     * file being handled at that moment, while the statistics already appended remain.
     */
    public void logGeneration(Population_NEATPopulation newPopulation, String subDirectory)
    {
        String basePath = ((ParameterSet_Evolution_NEAT) newPopulation.getTemplate()).getExperimentPath();

        // The subdirectory is joined by plain concatenation with a trailing slash, so the
        // experiment path must already end in a separator for the result to nest inside it.
        basePath += subDirectory + "/";
        String fileName = new String();
        Individual_NEATIndividual rawBestGenome = newPopulation.getRawBest();
        try
        {

            computeStatistics(newPopulation);
            // create this specific path
            File oPath = new File(basePath);
            // mkdirs creates any missing parent directories; its boolean result is not checked, so
            // a failure shows up only as an IOException when the first file is opened.
            oPath.mkdirs();

            // Individual's Genome description
            fileName = "GenerationChampionDescription" + rawBestGenome.genomeID + ".txt";
            // Opened in append mode, so calling again for the same genome id in the same directory
            // adds a second copy of the description.
            BufferedWriter outputFile = new BufferedWriter(new FileWriter(basePath + fileName, true));
            outputFile.write(rawBestGenome.toString());
            outputFile.close();

            // generation champion object
            fileName = "GenerationChampionObject" + rawBestGenome.genomeID + ".rnn";
            // Opened without append, so an earlier file of the same name is replaced; writeObject
            // needs the network object graph to be serializable or it throws
            // NotSerializableException, an IOException caught below.
            FileOutputStream outputFileNN = new FileOutputStream(basePath + fileName);
            ObjectOutputStream outputObjectNN = new ObjectOutputStream(outputFileNN);
            RecurrentNeuralNetwork tRNN = rawBestGenome.createPhenotype();
            outputObjectNN.writeObject(tRNN);
            outputObjectNN.close();
            outputFileNN.close();

            // go through list of species and create generation champion object
            // per species
            int place = 0;
            // One champion file per species plus runner-up files for a quarter of its members; the
            // index in each name is the position in the species list and the number is the species
            // id.
            for (int spec = 0; spec < newPopulation.speciesList.numOfSpecies(); spec++)
            {
                fileName = "Index-" + spec + "-SpeciesNumber-" + newPopulation.speciesList.getSpeciesAt(spec).speciesID + "-SpeciesChampionObject-" + ".rnn";
                // The champion stream is opened here but written only after the runner-up loop, so
                // two output streams per species are open during that loop.
                FileOutputStream outputFileSpeciesNN = new FileOutputStream(basePath + fileName);
                ObjectOutputStream outputObjectSpeciesNN = new ObjectOutputStream(outputFileSpeciesNN);
                RecurrentNeuralNetwork sRNN = newPopulation.speciesList.getSpeciesAt(spec).alphaMember.createPhenotype();

                // Integer division: a species of 9 members gives 2 runner-up files, places 0 and
                // 1, and any species with fewer than 4 members gives none. Places follow the
                // members vector's stored order from index 0.
                int top25 = newPopulation.speciesList.getSpeciesAt(spec).members.size() / 4;
                for (place = 0; place < top25; place++)
                {
                    String subFileName = "Index-" + spec + "-SpeciesNumber-" + newPopulation.speciesList.getSpeciesAt(spec).speciesID + "-Place-" + place
                            + "-SpeciesRunnerUpObject-" + ".rnn";
                    FileOutputStream outputFileSpeciesSubNN = new FileOutputStream(basePath + subFileName);
                    ObjectOutputStream outputObjectSpeciesSubNN = new ObjectOutputStream(outputFileSpeciesSubNN);
                    RecurrentNeuralNetwork subRNN = newPopulation.speciesList.getSpeciesAt(spec).members.elementAt(place).createPhenotype();
                    outputObjectSpeciesSubNN.writeObject(subRNN);
                    outputObjectSpeciesSubNN.close();
                    outputFileSpeciesSubNN.close();
                }

                outputObjectSpeciesNN.writeObject(sRNN);
                outputObjectSpeciesNN.close();
                outputFileSpeciesNN.close();
            }

            // Generation Champion Description
            fileName = "GenerationChampion.txt";
            // Each line reads the last element of a best-current series that computeStatistics has
            // just appended. If the champion's id was absent from the simulation buffer, the
            // collision, distance and step lines show an older generation's entry, or
            // elementAt(-1) throws when that series is still empty.
            BufferedWriter outputFileGenerationChampion = new BufferedWriter(new FileWriter(basePath + fileName, true));
            outputFileGenerationChampion.write("Best individual this generation is Generation" + newPopulation.getGenerationNumber() + "-> GenomeID:"
                    + rawBestGenome.genomeID + "\r\n");
            outputFileGenerationChampion.write("With the raw fitness: "
                    + genFitnessInBestCurrent.elementAt(genFitnessInBestCurrent.size() - 1) + "\r\n");
            outputFileGenerationChampion.write("It contains this many connections: "
                    + connectionsInBestCurrent.elementAt(connectionsInBestCurrent.size() - 1) + "\r\n");
            outputFileGenerationChampion.write("It contains this many neurons: "
                    + nodesInBestCurrent.elementAt(nodesInBestCurrent.size() - 1) + "\r\n");
            outputFileGenerationChampion.write("In its last simulation it had this many collisions: "
                    + genCollisionsBestCurrent.elementAt(genCollisionsBestCurrent.size() - 1) + "\r\n");
            outputFileGenerationChampion.write("In its last simulation the total accumulated distance to goal was: "
                    + genDistanceToGoalBestCurrent.elementAt(genDistanceToGoalBestCurrent.size() - 1) + "\r\n");
            outputFileGenerationChampion.write("In its last simulation the total number of simulation steps was: "
                    + genNumEvaluationsBestCurrent.elementAt(genNumEvaluationsBestCurrent.size() - 1) + "\r\n");
            outputFileGenerationChampion.close();

            // Standing Champion Description
            fileName = "ExperimentChampion.txt";
            // Best-ever values come from the fields computeStatistics updated above, so they
            // already include this generation.
            BufferedWriter outputFileStandingChampion = new BufferedWriter(new FileWriter(basePath + fileName, true));
            outputFileStandingChampion.write("Best individual ever is " + bestGenomeEver + "\r\n");
            outputFileStandingChampion.write("With the raw fitness: " + bestFitnessEver + "\r\n");
            outputFileStandingChampion.write("It contains this many connections: "
                    + connectionsInBestEver.elementAt(connectionsInBestEver.size() - 1) + "\r\n");
            outputFileStandingChampion.write("It contains this many neurons: " + nodesInBestEver.elementAt(nodesInBestEver.size() - 1) + "\r\n");
            outputFileStandingChampion.write("In its last simulation it had this many collisions: "
                    + genCollisionsBestEver.elementAt(genCollisionsBestEver.size() - 1) + "\r\n");
            outputFileStandingChampion.write("In its last simulation the total accumulated distance to goal was: "
                    + genDistanceToGoalBestEver.elementAt(genDistanceToGoalBestEver.size() - 1) + "\r\n");
            outputFileStandingChampion.write("In its last simulation the total number of simulation steps was: "
                    + genNumEvaluationsBestEver.elementAt(genNumEvaluationsBestEver.size() - 1) + "\r\n");
            outputFileStandingChampion.close();

            // Genomes Population Bulk
            fileName = "GenomeDetailedPopulation.txt";
            // Writes every individual's text form in index order from 0 to populationSize - 1,
            // appended after whatever earlier calls left in this file.
            BufferedWriter outputFileGenomes = new BufferedWriter(new FileWriter(basePath + fileName, true));
            for (int i = 0; i < newPopulation.populationSize; i++)
            {
                outputFileGenomes.write(newPopulation.getIndividual(i).toString());
            }
            outputFileGenomes.close();

            // Species list
            fileName = "SpeciesList.txt";
            BufferedWriter outputFileSpeciesList = new BufferedWriter(new FileWriter(basePath + fileName, true));
            outputFileSpeciesList.write(newPopulation.speciesList.toString());
            outputFileSpeciesList.close();

            // Species list stats
            fileName = "SpeciesListStats.txt";
            BufferedWriter outputFileSpeciesListStats = new BufferedWriter(new FileWriter(basePath + fileName, true));
            // The header needs as many numbered columns as the longest row, because rows built
            // under different maxSpeciesNumber values can differ in length. For rows of length 3
            // and 5 the header reads Generation vs Species Size,0, 1, 2, 3, 4.
            int largestRecord = 0;
            for (int i = 0; i < speciesGenerationsVsSize.size(); i++)
            {
                if (speciesGenerationsVsSize.elementAt(i).size() > largestRecord)
                {
                    largestRecord = speciesGenerationsVsSize.elementAt(i).size();
                }
            }

            StringBuffer speciesHeader = new StringBuffer();
            speciesHeader.append("Generation vs Species Size,");
            for (int i = 0; i < largestRecord; i++)
            {
                speciesHeader.append(i);
                if (i < largestRecord - 1)
                {
                    speciesHeader.append(", ");
                }
            }
            speciesHeader.append("\r\n");
            outputFileSpeciesListStats.write(speciesHeader.toString());

            // Each row starts with Generation and its index, then the species sizes separated by
            // commas with no trailing separator; the whole history is written again on every call.
            for (int i = 0; i < speciesGenerationsVsSize.size(); i++)
            {
                StringBuffer speciesRecord = new StringBuffer();
                speciesRecord.append("Generation ");
                speciesRecord.append(i);
                speciesRecord.append(", ");
                for (int j = 0; j < speciesGenerationsVsSize.elementAt(i).size(); j++)
                {
                    speciesRecord.append(speciesGenerationsVsSize.elementAt(i).elementAt(j));
                    if (j < speciesGenerationsVsSize.elementAt(i).size() - 1)
                    {
                        speciesRecord.append(", ");
                    }
                }
                speciesRecord.append("\r\n");
                outputFileSpeciesListStats.write(speciesRecord.toString());
            }
            outputFileSpeciesListStats.close();

            // Innovation Stats
            fileName = "InnovationStats.txt";
            BufferedWriter outputFileInnovationStats = new BufferedWriter(new FileWriter(basePath + fileName, true));
            // Row i pairs numberOfInnovations and numberOfNewInnovations at the same index;
            // computeStatistics appends to both once per call, so they have equal length.
            outputFileInnovationStats.write("GenerationVSInnovations, Number of Innovations, Number of New Innovations \r\n");
            for (int i = 0; i < numberOfInnovations.size(); i++)
            {
                StringBuffer innovationStats = new StringBuffer();
                innovationStats.append(i);
                innovationStats.append(", ");
                innovationStats.append(numberOfInnovations.elementAt(i));
                innovationStats.append(", ");
                innovationStats.append(numberOfNewInnovations.elementAt(i));
                innovationStats.append("\r\n");
                outputFileInnovationStats.write(innovationStats.toString());
            }
            outputFileInnovationStats.close();

            // Innovation List
            fileName = "InnovationList.txt";
            BufferedWriter outputFileInnovationList = new BufferedWriter(new FileWriter(basePath + fileName, true));
            outputFileInnovationList.write(newPopulation.innovationList.toString());
            outputFileInnovationList.close();

            // Connection Stats
            fileName = "ConnectionStats.txt";
            BufferedWriter outputFileConnectionStats = new BufferedWriter(new FileWriter(basePath + fileName, true));
            // All seven connection series gain exactly one element per computeStatistics call, so
            // the length of mostConnections bounds every index read in this loop.
            outputFileConnectionStats.write("GenerationVSConnections, MostConnections, LeastConnections, MeanConnections, MedianConnections, BestCurrent, BestEver \r\n");
            for (int i = 0; i < mostConnections.size(); i++)
            {
                StringBuffer connectionStats = new StringBuffer();
                connectionStats.append(i);
                connectionStats.append(", ");
                connectionStats.append(mostConnections.elementAt(i));
                connectionStats.append(", ");
                connectionStats.append(leastConnections.elementAt(i));
                connectionStats.append(", ");
                connectionStats.append(meanConnections.elementAt(i));
                connectionStats.append(", ");
                connectionStats.append(medianConnections.elementAt(i));
                connectionStats.append(", ");
                connectionStats.append(connectionsInBestCurrent.elementAt(i));
                connectionStats.append(", ");
                connectionStats.append(connectionsInBestEver.elementAt(i));
                connectionStats.append("\r\n");
                outputFileConnectionStats.write(connectionStats.toString());
            }
            outputFileConnectionStats.close();

            // Node Stats
            fileName = "NodeStats.txt";
            BufferedWriter outputFileNodeStats = new BufferedWriter(new FileWriter(basePath + fileName, true));
            // Same layout as the connection table, using the node series, which grow in the same
            // step.
            outputFileNodeStats.write("GenerationVSNodes, MostNodes, LeastNodes, MeanNodes, MedianNodes, BestCurrent, BestEver \r\n");
            for (int i = 0; i < mostNodes.size(); i++)
            {
                StringBuffer nodeStats = new StringBuffer();
                nodeStats.append(i);
                nodeStats.append(", ");
                nodeStats.append(mostNodes.elementAt(i));
                nodeStats.append(", ");
                nodeStats.append(leastNodes.elementAt(i));
                nodeStats.append(", ");
                nodeStats.append(meanNodes.elementAt(i));
                nodeStats.append(", ");
                nodeStats.append(medianNodes.elementAt(i));
                nodeStats.append(", ");
                nodeStats.append(nodesInBestCurrent.elementAt(i));
                nodeStats.append(", ");
                nodeStats.append(nodesInBestEver.elementAt(i));
                nodeStats.append("\r\n");
                outputFileNodeStats.write(nodeStats.toString());
            }
            outputFileNodeStats.close();

            // Fitness Stats
            fileName = "FitnessStats.txt";
            BufferedWriter outputFileFitnessStats = new BufferedWriter(new FileWriter(basePath + fileName, true));
            // The best-ever fitness series grows by one per call as well, by repeating its last
            // value when no new champion appears.
            outputFileFitnessStats.write("GenerationVSFitness, MaxFitness, MinFitness, MeanFitness, MedianFitness,  BestCurrent, BestEver \r\n");
            for (int i = 0; i < genFitnessMax.size(); i++)
            {
                StringBuffer fitnessStats = new StringBuffer();
                fitnessStats.append(i);
                fitnessStats.append(", ");
                fitnessStats.append(genFitnessMax.elementAt(i));
                fitnessStats.append(", ");
                fitnessStats.append(genFitnessMin.elementAt(i));
                fitnessStats.append(", ");
                fitnessStats.append(genFitnessMean.elementAt(i));
                fitnessStats.append(", ");
                fitnessStats.append(genFitnessMedian.elementAt(i));
                fitnessStats.append(", ");
                fitnessStats.append(genFitnessInBestCurrent.elementAt(i));
                fitnessStats.append(", ");
                fitnessStats.append(genFitnessInBestEver.elementAt(i));
                fitnessStats.append("\r\n");
                outputFileFitnessStats.write(fitnessStats.toString());
            }
            outputFileFitnessStats.close();

            // Collisions Stats
            fileName = "CollisionStats.txt";
            BufferedWriter outputFileCollisionsStats = new BufferedWriter(new FileWriter(basePath + fileName, true));
            // Max, min, mean and median come from calculateGenerationStats and the best values
            // from computeStatistics; the two groups grow in step only when each generation's
            // buffer is non-empty, consistent and holds the champion's id once.
            outputFileCollisionsStats.write("GenerationVSCollisions, MaxCollisions, MinCollisions, MeanCollisions, MedianCollisions,  BestCurrent, BestEver \r\n");
            for (int i = 0; i < genCollisionsMax.size(); i++)
            {
                StringBuffer collisionStats = new StringBuffer();
                collisionStats.append(i);
                collisionStats.append(", ");
                collisionStats.append(genCollisionsMax.elementAt(i));
                collisionStats.append(", ");
                collisionStats.append(genCollisionsMin.elementAt(i));
                collisionStats.append(", ");
                collisionStats.append(genCollisionsMean.elementAt(i));
                collisionStats.append(", ");
                collisionStats.append(genCollisionsMedian.elementAt(i));
                collisionStats.append(", ");
                collisionStats.append(genCollisionsBestCurrent.elementAt(i));
                collisionStats.append(", ");
                collisionStats.append(genCollisionsBestEver.elementAt(i));
                collisionStats.append("\r\n");
                outputFileCollisionsStats.write(collisionStats.toString());
            }
            outputFileCollisionsStats.close();

            // Distance to Goal Stats
            fileName = "DistanceToGoalStats.txt";
            BufferedWriter outputFileDistanceToGoalStats = new BufferedWriter(new FileWriter(basePath + fileName, true));
            outputFileDistanceToGoalStats.write("GenerationVSDistanceToGoal, MaxDistanceToGoal, MinDistanceToGoal, MeanDistanceToGoal, MedianDistanceToGoal,  BestCurrent, BestEver \r\n");
            for (int i = 0; i < genDistanceToGoalMax.size(); i++)
            {
                StringBuffer distanceStats = new StringBuffer();
                distanceStats.append(i);
                distanceStats.append(", ");
                distanceStats.append(genDistanceToGoalMax.elementAt(i));
                distanceStats.append(", ");
                distanceStats.append(genDistanceToGoalMin.elementAt(i));
                distanceStats.append(", ");
                distanceStats.append(genDistanceToGoalMean.elementAt(i));
                distanceStats.append(", ");
                distanceStats.append(genDistanceToGoalMedian.elementAt(i));
                distanceStats.append(", ");
                distanceStats.append(genDistanceToGoalBestCurrent.elementAt(i));
                distanceStats.append(", ");
                distanceStats.append(genDistanceToGoalBestEver.elementAt(i));
                distanceStats.append("\r\n");
                outputFileDistanceToGoalStats.write(distanceStats.toString());
            }
            outputFileDistanceToGoalStats.close();

            // Number of Evaluations Stats
            fileName = "NumEvaluationsStats.txt";
            BufferedWriter outputFileNumEvaluationsStats = new BufferedWriter(new FileWriter(basePath + fileName, true));
            outputFileNumEvaluationsStats.write("GenerationVSNumEvaluations, MaxNumEvaluations, MinNumEvaluations, MeanNumEvaluations, MedianNumEvaluations,  BestCurrent, BestEver \r\n");
            // The row count is taken from genDistanceToGoalMax; calculateGenerationStats appends
            // to it and to every evaluation series in the same step, so their lengths agree.
            for (int i = 0; i < genDistanceToGoalMax.size(); i++)
            {
                StringBuffer evaluationStats = new StringBuffer();
                evaluationStats.append(i);
                evaluationStats.append(", ");
                evaluationStats.append(genNumEvaluationsMax.elementAt(i));
                evaluationStats.append(", ");
                evaluationStats.append(genNumEvaluationsMin.elementAt(i));
                evaluationStats.append(", ");
                evaluationStats.append(genNumEvaluationsMean.elementAt(i));
                evaluationStats.append(", ");
                evaluationStats.append(genNumEvaluationsMedian.elementAt(i));
                evaluationStats.append(", ");
                evaluationStats.append(genNumEvaluationsBestCurrent.elementAt(i));
                evaluationStats.append(", ");
                evaluationStats.append(genNumEvaluationsBestEver.elementAt(i));
                evaluationStats.append("\r\n");
                outputFileNumEvaluationsStats.write(evaluationStats.toString());
            }
            outputFileNumEvaluationsStats.close();

        }
        catch (IOException e)
        {
            e.printStackTrace();
            // basePath + fileName names the file that was being opened or written when the
            // exception occurred.
            Display.error(getClass().getName() + "::logGeneration(.) - cannot write logfile [" + basePath + fileName + "]");
        }
    }

    /**
     * Appends the current best-ever label and fitness to Experiment.ans in the experiment root
     * rather than a generation subdirectory; each call adds two lines. The values are whatever
     * computeStatistics last stored, so before any logGeneration it writes none and 0.0.
     */
    public void logExperiment(Population_NEATPopulation newPopulation)
    {
        String basePath = ((ParameterSet_Evolution_NEAT) newPopulation.getTemplate()).getExperimentPath();

        String fileName = "Experiment.ans";
        try
        {
            // create this specific path
            File oPath = new File(basePath);
            oPath.mkdirs();
            BufferedWriter outputFile = new BufferedWriter(new FileWriter(basePath + fileName, true));
            outputFile.write("Best individual ever is " + bestGenomeEver + "\r\n");
            outputFile.write("With the raw fitness: " + bestFitnessEver + "\r\n");
            outputFile.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Display.error(getClass().getName() + "::logExperiment(.) - cannot write logfile [" + basePath + fileName
                    + "]");
        }

    }

    /**
     * Feeds the four two-bit input pairs (0,0), (0,1), (1,0) and (1,1) to the current champion's
     * network and appends each pair with the value of output neuron 0 to
     * BestGenomeXORTestOutput.txt in the subdirectory.
     */
    public void logXORExperiment(Population_NEATPopulation newPopulation, String subDirectory)
    {
        String basePath = ((ParameterSet_Evolution_NEAT) newPopulation.getTemplate()).getExperimentPath();
        basePath += subDirectory + "/";

        String fileName = new String();

        // input0 and input1 are read column-wise: element i of each together forms the i-th input
        // pair.
        Vector<Double> input0 = new Vector<Double>();
        input0.add(0.0);
        input0.add(0.0);
        input0.add(1.0);
        input0.add(1.0);

        Vector<Double> input1 = new Vector<Double>();
        input1.add(0.0);
        input1.add(1.0);
        input1.add(0.0);
        input1.add(1.0);

        ArrayList<Double> inputValuesList = new ArrayList<Double>();
        // One network instance is built and stepped four times in a row; this method does not
        // reset it between pairs, so any recurrent state left by one step is present in the next.
        RecurrentNeuralNetwork network = newPopulation.getRawBest().createPhenotype();

        // BEST GENOME - XORTEST
        fileName = "BestGenomeXORTestOutput.txt";
        try
        {
            // This method does not create the subdirectory; it must already exist, for example
            // from logGeneration with the same subDirectory, otherwise opening fails and only the
            // stack trace is printed.
            BufferedWriter outputFileXORTest = new BufferedWriter(new FileWriter(basePath + fileName, true));
            for (int i = 0; i < input0.size(); i++)
            {
                // The list is reused across pairs, so clearing it first gives each step exactly
                // two inputs, input0 first and input1 second.
                inputValuesList.clear();
                inputValuesList.add(input0.get(i));
                inputValuesList.add(input1.get(i));
                network.step(inputValuesList);

                double output = network.getOutputNeuronAt(0).getOutputValue();

                outputFileXORTest.write("Input: " + input0.get(i) + " " + input1.get(i) + " Output: " + output
                        + "\r\n");
            }
            outputFileXORTest.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // END BEST GENOME - XORTEST
    }

    /**
     * Appends this generation's entry to every connection, node, fitness, species and innovation
     * series, plus the best-current and best-ever simulation entries, then calls
     * calculateGenerationStats for the remaining simulation series. It must run after all
     * logCollisionsDistanceEvals calls for the generation, because the champion lookups read that
     * buffer before it is cleared. Individual 0 seeds the minima, so the population needs at least
     * one member.
     */
    private void computeStatistics(Population_NEATPopulation newPopulation)
    {

        Individual_NEATIndividual rawBest = newPopulation.getRawBest();
        cConnectionsInBestCurrent = rawBest.getNumLinks();
        cNodesInBestCurrent = rawBest.getNumNeurons();

        cGenFitnessMax = rawBest.getRawFitness();
        genFitnessInBestCurrent.add(rawBest.getRawFitness());
        // Linear search of the buffer for the champion's genome id; every match appends, so an id
        // logged twice adds two entries and an id never logged adds none.
        for (int j = 0; j < gIDGenerationLog.size(); j++)
        {
            if (gIDGenerationLog.elementAt(j) == rawBest.genomeID)
            {
                genCollisionsBestCurrent.add(generationCollisionsLog.elementAt(j));
                genDistanceToGoalBestCurrent.add(generationDistanceLog.elementAt(j));
                genNumEvaluationsBestCurrent.add(generationEvaluationLog.elementAt(j));
            }
        }
        // The size check forces the first generation's champion in regardless of its fitness. Ties
        // keep the stored champion because the comparison is strict.
        if (rawBest.getRawFitness() > bestFitnessEver || genFitnessInBestEver.size() == 0)
        {
            bestFitnessEver = rawBest.getRawFitness();
            bestGenomeEver = "Generation" + newPopulation.getGenerationNumber() + "-> GenomeID:" + rawBest.genomeID;
            cConnectionsInBestEver = rawBest.getNumLinks();
            cNodesInBestEver = rawBest.getNumNeurons();
            genFitnessInBestEver.add(bestFitnessEver);
            for (int j = 0; j < gIDGenerationLog.size(); j++)
            {
                if (gIDGenerationLog.elementAt(j) == rawBest.genomeID)
                {
                    genCollisionsBestEver.add(generationCollisionsLog.elementAt(j));
                    genDistanceToGoalBestEver.add(generationDistanceLog.elementAt(j));
                    genNumEvaluationsBestEver.add(generationEvaluationLog.elementAt(j));
                }
            }
        }
        else
        {
            // Reachable only after a first generation has been recorded, so these last-element
            // reads have something to read; the previous best-ever values are repeated so the
            // series keep advancing without a new champion.
            cConnectionsInBestEver = connectionsInBestEver.elementAt(connectionsInBestEver.size() - 1);
            cNodesInBestEver = nodesInBestEver.elementAt(nodesInBestEver.size() - 1);
            genFitnessInBestEver.add(genFitnessInBestEver.elementAt(genFitnessInBestEver.size() - 1));
            genCollisionsBestEver.add(genCollisionsBestEver.elementAt(genCollisionsBestEver.size() - 1));
            genDistanceToGoalBestEver.add(genDistanceToGoalBestEver.elementAt(genDistanceToGoalBestEver.size() - 1));
            genNumEvaluationsBestEver.add(genNumEvaluationsBestEver.elementAt(genNumEvaluationsBestEver.size() - 1));

        }

        // Minima are seeded from individual 0 so the scan compares against a real value, whereas
        // the link and neuron maxima rely on having been reset to 0 after the previous generation.
        cLeastConnections = newPopulation.getIndividual(0).getNumLinks();
        cLeastNodes = newPopulation.getIndividual(0).getNumNeurons();
        cGenFitnessMin = newPopulation.getIndividual(0).getRawFitness();
        for (int i = 0; i < newPopulation.populationSize; i++)
        {

            // Mosts/Leasts
            if (newPopulation.getIndividual(i).getNumLinks() > cMostConnections)
            {
                cMostConnections = newPopulation.getIndividual(i).getNumLinks();
            }
            if (newPopulation.getIndividual(i).getNumLinks() < cLeastConnections)
            {
                cLeastConnections = newPopulation.getIndividual(i).getNumLinks();
            }
            // Sums are divided by populationSize after the loop; three individuals with 4, 6 and 8
            // links give 18 / 3 = 6.0.
            cMeanConnections += newPopulation.getIndividual(i).getNumLinks();

            if (newPopulation.getIndividual(i).getNumNeurons() > cMostNodes)
            {
                cMostNodes = newPopulation.getIndividual(i).getNumNeurons();
            }
            if (newPopulation.getIndividual(i).getNumNeurons() < cLeastNodes)
            {
                cLeastNodes = newPopulation.getIndividual(i).getNumNeurons();
            }
            cMeanNodes += newPopulation.getIndividual(i).getNumNeurons();

            if (newPopulation.getIndividual(i).getRawFitness() < cGenFitnessMin)
            {
                cGenFitnessMin = newPopulation.getIndividual(i).getRawFitness();
            }
            cGenFitnessMean += newPopulation.getIndividual(i).getRawFitness();
            // just simple sum and use the divide by population size at the end
        }

        // Both branches pick the element at index populationSize / 2 of the population's current
        // order: index 5 for 10 individuals, index 4 for 9. No sorting happens here.
        if (newPopulation.populationSize % 2 == 0)
        {
            cMedianConnections = newPopulation.getIndividual(newPopulation.populationSize / 2).getNumLinks();
            cMedianNodes = newPopulation.getIndividual(newPopulation.populationSize / 2).getNumNeurons();
            cGenFitnessMedian = newPopulation.getIndividual(newPopulation.populationSize / 2).getRawFitness();
        }
        else
        {
            cMedianConnections = newPopulation.getIndividual(newPopulation.populationSize / 2).getNumLinks();
            cMedianNodes = newPopulation.getIndividual(newPopulation.populationSize / 2).getNumNeurons();
            cGenFitnessMedian = newPopulation.getIndividual(newPopulation.populationSize / 2).getRawFitness();
        }

        // Division happens once, after all sums are complete, so the scan order above does not
        // affect the means.
        cMeanConnections /= newPopulation.populationSize;
        cMeanNodes /= newPopulation.populationSize;
        cGenFitnessMean /= newPopulation.populationSize;

        // Each scalar is appended and, where it is a running maximum, sum or current value, reset
        // to 0 so the next generation starts clean; the minima and best-ever scalars are
        // reassigned before their next use instead.
        mostConnections.add(cMostConnections);
        cMostConnections = 0;

        leastConnections.add(cLeastConnections);

        meanConnections.add(cMeanConnections);
        cMeanConnections = 0;

        medianConnections.add(cMedianConnections);
        cMedianConnections = 0;

        connectionsInBestEver.add(cConnectionsInBestEver);
        connectionsInBestCurrent.add(cConnectionsInBestCurrent);
        cConnectionsInBestCurrent = 0;

        mostNodes.add(cMostNodes);
        cMostNodes = 0;

        leastNodes.add(cLeastNodes);

        meanNodes.add(cMeanNodes);
        cMeanNodes = 0;

        medianNodes.add(cMedianNodes);
        cMedianNodes = 0;

        nodesInBestEver.add(cNodesInBestEver);
        nodesInBestCurrent.add(cNodesInBestCurrent);
        cNodesInBestCurrent = 0;

        genFitnessMax.add(cGenFitnessMax);
        cGenFitnessMax = 0;

        genFitnessMin.add(cGenFitnessMin);

        genFitnessMean.add(cGenFitnessMean);
        cGenFitnessMean = 0;

        genFitnessMedian.add(cGenFitnessMedian);
        cGenFitnessMedian = 0;

        // log the new reordered species count
        Vector<Integer> speciesRecord = new Vector<Integer>();
        for (int i = 0; i < newPopulation.speciesList.maxSpeciesNumber(); i++)
        {
            speciesRecord.add(0);
        }
        for (int i = 0; i < newPopulation.speciesList.numOfSpecies(); i++)
        {
            speciesRecord.set(newPopulation.speciesList.getSpeciesAt(i).speciesID, newPopulation.speciesList
                    .getSpeciesAt(i).size());
        }
        speciesGenerationsVsSize.add(speciesRecord);
        speciesRecord = null;

        // log the new innovation count
        numberOfInnovations.add(newPopulation.innovationList.size());
        // The new size is appended before the difference is taken. On the first generation there
        // is no predecessor, so the first branch subtracts the just-appended value from itself and
        // records 0; later, sizes 12 then 15 record 3.
        if (numberOfInnovations.size() < 2)
        {
            numberOfNewInnovations.add(newPopulation.innovationList.size()
                    - numberOfInnovations.elementAt(numberOfInnovations.size() - 1));
        }
        else
        {
            numberOfNewInnovations.add(numberOfInnovations.elementAt(numberOfInnovations.size() - 1)
                    - numberOfInnovations.elementAt(numberOfInnovations.size() - 2));
        }

        // Must come after the champion lookups above, because calculateGenerationStats clears the
        // buffer they read.
        calculateGenerationStats();

    }

    /**
     * Called once per evaluated genome during a generation; the four buffers grow together, so
     * position j in each describes the same genome.
     */
    public void logCollisionsDistanceEvals(int gID, int col, double dis, int evals)
    {
        gIDGenerationLog.add(gID);
        generationCollisionsLog.add(col);
        generationDistanceLog.add(dis);
        generationEvaluationLog.add(evals);
    }

    /**
     * Empties the per-generation buffers; calculateGenerationStats calls it on every path,
     * including after an error.
     */
    public void resetGenerationStats()
    {
        gIDGenerationLog.clear();
        generationCollisionsLog.clear();
        generationDistanceLog.clear();
        generationEvaluationLog.clear();
    }

    /**
     * Summarises the buffered records into max, min, median and mean entries for collisions,
     * distance and simulation steps. An empty buffer or buffers of unequal length report an error
     * and append nothing, which leaves these series one element behind the connection and fitness
     * series.
     */
    public void calculateGenerationStats()
    {
        int generationSize = gIDGenerationLog.size();
        if (generationSize == 0)
        {
            Display.error(getClass().getName()
                    + "::calculateGenerationStats(.) - log data not recorded, make certain you are calling logCollisionsDistanceEvals");
        }
        else
        {
            if ((generationCollisionsLog.size() == generationSize) && (generationDistanceLog.size() == generationSize)
                    && (generationEvaluationLog.size() == generationSize))
            {
                // Maxima start at 0 and minima at the first record, so a maximum never falls below
                // 0 even if every record were negative, while each minimum is an actual recorded
                // value.
                int highCol = 0;
                int lowCol = generationCollisionsLog.elementAt(0);
                double meanCol = 0;
                double highDist = 0;
                double lowDist = generationDistanceLog.elementAt(0);
                double meanDist = 0;
                int highEvals = 0;
                int lowEvals = generationEvaluationLog.elementAt(0);
                double meanEvals = 0;
                for (int i = 0; i < generationSize; i++)
                {
                    if (generationCollisionsLog.elementAt(i) > highCol)
                    {
                        highCol = generationCollisionsLog.elementAt(i);
                    }
                    if (generationCollisionsLog.elementAt(i) < lowCol)
                    {
                        lowCol = generationCollisionsLog.elementAt(i);
                    }
                    meanCol += generationCollisionsLog.elementAt(i);

                    if (generationDistanceLog.elementAt(i) > highDist)
                    {
                        highDist = generationDistanceLog.elementAt(i);
                    }
                    if (generationDistanceLog.elementAt(i) < lowDist)
                    {
                        lowDist = generationDistanceLog.elementAt(i);
                    }
                    meanDist += generationDistanceLog.elementAt(i);

                    if (generationEvaluationLog.elementAt(i) > highEvals)
                    {
                        highEvals = generationEvaluationLog.elementAt(i);
                    }
                    if (generationEvaluationLog.elementAt(i) < lowEvals)
                    {
                        lowEvals = generationEvaluationLog.elementAt(i);
                    }
                    meanEvals += generationEvaluationLog.elementAt(i);
                }

                genCollisionsMax.add(highCol);
                genCollisionsMin.add(lowCol);

                genDistanceToGoalMax.add(highDist);
                genDistanceToGoalMin.add(lowDist);

                genNumEvaluationsMax.add(highEvals);
                genNumEvaluationsMin.add(lowEvals);

                // Both branches take the record at index size / 2 in logging order: index 3 with 6
                // records and index 3 with 7.
                if (gIDGenerationLog.size() % 2 == 0)
                {
                    genCollisionsMedian.add(generationCollisionsLog.elementAt(generationCollisionsLog.size() / 2));
                    genDistanceToGoalMedian.add(generationDistanceLog.elementAt(generationDistanceLog.size() / 2));
                    genNumEvaluationsMedian.add(generationEvaluationLog.elementAt(generationEvaluationLog.size() / 2));
                }
                else
                {
                    genCollisionsMedian.add(generationCollisionsLog.elementAt(generationCollisionsLog.size() / 2));
                    genDistanceToGoalMedian.add(generationDistanceLog.elementAt(generationDistanceLog.size() / 2));
                    genNumEvaluationsMedian.add(generationEvaluationLog.elementAt(generationEvaluationLog.size() / 2));
                }

                // Means divide by the buffer length, which is at least 1 on this path; collisions
                // of 2, 0 and 4 give a mean of 2.0.
                genCollisionsMean.add(meanCol / generationCollisionsLog.size());
                genDistanceToGoalMean.add(meanDist / generationDistanceLog.size());
                genNumEvaluationsMean.add(meanEvals / generationEvaluationLog.size());

            }
            else
            {
                Display.error(getClass().getName()
                        + "::calculateGenerationStats(.) - log size mismatch, something is not logging correctly");
            }
        }
        // Runs whether or not the summaries were appended, so the next generation's records never
        // mix with this one's.
        resetGenerationStats();
    }

}
