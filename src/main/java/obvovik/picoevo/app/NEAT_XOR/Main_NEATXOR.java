package obvovik.picoevo.app.NEAT_XOR;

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

public class Main_NEATXOR {
	
	public static void launchXOROptimisation() {
		
		Display.info("#### NEAT Test Program (ANN optimisation for the temporal XOR problem) ####");
			
		// parameters
		ParameterSet_Evolution_NEAT parameterSet = new ParameterSet_Evolution_NEAT();
		
		//General
		parameterSet.setInitPopSize(100);		//Individuals in population
        // The loop below runs generations + 1 steps, which is 201 here.
        parameterSet.setGenerations(200);		//Generations to be used.
        // Maximisation matches the XOR fitness, which grows as output error falls.
        parameterSet.setOptimisationFlag(Dictionary.Maximisation);
        
        //Specation
        parameterSet.setDisjointModifier(1.0);		//Disjoint compatibility Modifier
        parameterSet.setExcessModifier(1.0);		//Excess compatibility Modifier
        parameterSet.setMatchedModifier(0.4);		//matched gene differences
        parameterSet.setInitialCompatibilityThreshold(0.5);		//Initial Compatibility Threshold
        parameterSet.setThresholdIncrement(0.05);	//how much the Compatibility Threshold is changed each generation
        parameterSet.setMaximumNumberOfSpecies(30);	//Maximum Number of Species to maintain
       
        //Reproductive
        parameterSet.setYoungBonusAgeThreshold(10);	//after how many generations young genomes are protected from completition
        parameterSet.setYoungFitnessBonus(1.3);		//how much the fitness is altered to protext new genomes
        parameterSet.setOldAgeThreshold(50);		//after how many generations older genomes suffer a penalty
        parameterSet.setOldAgePenalty(0.7);			//how much the fitness of old genomes is decreased
        parameterSet.setSurvivalRate(0.3);			//How many genomes within a species may survive between generations
        parameterSet.setProbabilityRateReplaced(0.1);	//Probability to replace existing weight
        
        parameterSet.setMaxWeightPerturbation(0.5);      	//Max Weight Perturbation
        parameterSet.setActivationMutationRate(0.1);     	//Activation Mutation Rate
        parameterSet.setMaxActivationPerturbation(0.1);		//Max Activation Perturbation
        
        //Inital Genome look
        parameterSet.setInitialGenomeInputs(2);			//Number of input nodes in first genome
        // The evaluator reads only output neuron 0.
        parameterSet.setInitialGenomeOutputs(1);		//Number of output nodes on first genome
        
        //NEAT only
        parameterSet.setNumGensAllowedNoImprovement(15);		//Allowed generations with no improvement prior to forced crossover
        parameterSet.setCrossoverRate(0.07);		//Cross Overrate
        
        //Evolution Factors
        parameterSet.setMaximumNumberOfNeurons(8);	//Maximum Number of neurons allowed in a Genome
        parameterSet.setMutationRate(0.3);			//Uniform mutation probability
        parameterSet.setChanceAddNode(0.04);		//Probablility to add novel node
        parameterSet.setChanceAddLink(0.07);			//Probability to add novel link
        parameterSet.setChanceOfLoopedLink(0.05);	//Probability to add a looped link
        parameterSet.setNumTrysToFindLoop(5);		//Number of tries to find a novel loop
        parameterSet.setNumTrysToAddLink(5);		//Number of tries to find a novel link
        parameterSet.setNumTrysToFindOldLink(5);	//Number of tries to find sufficient random link source
        
        
        //Operators
        String myProblem = new String("NEATforXOR");
        
        parameterSet.setSelectionOperator(new SelectionOperator_NEAT("NEAT"));
        // The evaluation and initialisation operators all take the same problem name.
        parameterSet.setEvaluationOperator_Individual(new EvaluationOperator_NEATforXOR(myProblem));
		parameterSet.setPopulationInitialisationOperator(new InitialisationOperator_Population_NEATPopulation(myProblem));
		parameterSet.setIndividualInitialisationOperator(new InitialisationOperator_Individual_NEAT(myProblem));
		parameterSet.setElementInitialisationOperator(new InitialisationOperator_Element_NEAT_Gene());
		parameterSet.setPopulationStatisticsOperator(new StatisticsOperator_NEAT());
		
		//Log
		parameterSet.setExperimentPath("Experiments/experiment_" + myProblem + "_" + Misc.getCurrentTimeAsCompactString() +"/");		

		// verify consistency of the parameters in the parameter set
		parameterSet.check();
		parameterSet.displayInformation();

		// initialisation
		Display.info("\n\n## initialization ##");
		World myWorld      = new World("NEATEvolution", parameterSet);
		Population_NEATPopulation neatPop = new Population_NEATPopulation("NEATpopulation", myWorld);
		myWorld.registerPopulation(neatPop);
		neatPop.performInitialisation();
		
		
		// Graphics are shown every displayFreq generations
		int displayFreq = 10;
		
		// running evolutionary loop
		Display.info("\n\n## evolving ##");		
		// Runs from 0 to generations inclusive, so 200 generations give 201 steps.
		for (int i = 0; i != myWorld.getTemplate().getGenerations() + 1;i++) {
			// With displayFreq 10 and 201 steps, display happens at steps 0, 10, ..., 200, which
			// is 21 times.
			if ((i % displayFreq == 0)) {
				// Display the fittest individual
				myWorld.evolveOneStep(true);

			} else {
				myWorld.evolveOneStep(false);
			}
		}
		
		// The experiment is logged only once, after the final step.
		neatPop.logExperiment();
		Display.info("\n\n\n## terminating ##\n");		
	}
	
	public static void main(String[] args) {
		double startTime = System.currentTimeMillis();
		
		// displays the current release information
		Version.displayCurrentReleaseInformation();
		Display.info("###PicoEvo Tutorial Example###");
		Display.info("Running...");

		// runs evolution
		Main_NEATXOR.launchXOROptimisation();
		
		double endTime = System.currentTimeMillis();
		// The millisecond difference divided by 1000 gives elapsed seconds.
		Display.info("\nTerminated (" + ((endTime - startTime)/1000) + "s elapsed).");	
	}


}
