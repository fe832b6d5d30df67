/*
 * Scores a NEAT individual on the four XOR cases by building its network and feeding each input
 * pair through it. Up to 500 passes are run over the cases, and a pass stops the loop once all
 * four outputs fall within 0.5 of their targets. Fitness comes from the summed absolute error of
 * the last pass that ran. The network is then written back into the individual, and a statistics
 * entry is logged.
 */
package obvovik.picoevo.app.NEAT_XOR;

import java.util.ArrayList;
import java.util.Vector;

import obvovik.picoevo.core.evolution.EvaluationOperator_Individual;
import obvovik.picoevo.ext.evolution.StatisticsOperator_NEAT;
import obvovik.picoevo.ext.representation.Individual_NEATIndividual;
import obvovik.picoevo.toolbox.Display;
import obvovik.piconode.core.node.RecurrentNeuralNetwork;
import obvovik.piconode.visual.NNPiconode;

public class EvaluationOperator_NEATforXOR extends EvaluationOperator_Individual {

	public EvaluationOperator_NEATforXOR() {
	}
	
	public EvaluationOperator_NEATforXOR(String __name) {
		super(__name);
	}
	
	public void evaluate(Object o) {
		super.evaluate(o);
		
		Individual_NEATIndividual individual = (Individual_NEATIndividual) o;
		
		try {
			// The value from computeFitness becomes the individual's raw fitness.
			individual.setRawFitness(this.computeFitness(individual));
		} catch (ClassCastException ex) {
			Display.error(this.getClass().getName() + "::evaluate(.) - Class cast exception");
		}
	}
	
	
	private double computeFitness(Individual_NEATIndividual individual) {
		double errorSum = 0;
		double correctCases = 0;
		double error = 0;
    	double fitness = 0;

    	boolean solved = false;

    	//Four cases for an XOR gate
    	Vector<Double> TrialInput0 = new Vector<Double>();
    	TrialInput0.add(0.0);  
    	TrialInput0.add(0.0);         
    	TrialInput0.add(1.0);  
    	TrialInput0.add(1.0); 
    	
    	Vector<Double> TrialInput1 = new Vector<Double>();        
    	TrialInput1.add(0.0);  
    	TrialInput1.add(1.0);  
    	TrialInput1.add(0.0);  
    	TrialInput1.add(1.0); 
    	   
    	Vector<Double> TrialOutput = new Vector<Double>(); 
    	TrialOutput.add(0.0);  
    	TrialOutput.add(1.0);  
    	TrialOutput.add(1.0);  
    	TrialOutput.add(0.0); 
    	
    	ArrayList<Double> inputValuesList = new ArrayList<Double>();
    	
    	// One network is built per evaluation and reused across every pass and case, so each step
    	// acts on the same network object.
    	RecurrentNeuralNetwork network = individual.createPhenotype();

    	//Search for a solution
    	for (int pass = 0; pass < 500 && solved == false; pass++) { 
    		//Determine how many entries were correctly calculated.
    		correctCases = 0;
    		errorSum = 0;	
			 
    		for (int i = 0; i < TrialInput0.size(); i++) {
    			inputValuesList.clear();
    			inputValuesList.add(TrialInput0.get(i));
    			inputValuesList.add(TrialInput1.get(i));
    			
    			// The network steps once per case, and only output neuron 0 is read as its answer.
    			network.step(inputValuesList);
    			// Absolute distance between expected and actual output
    			error = Math.abs(TrialOutput.get(i) - network.getOutputNeuronAt(0).getOutputValue());
        		errorSum += error;
    			
    			// A case counts as correct when the output is within 0.5 of the target, for
    			// example 0.3 against a target of 0.
    			if (error < 0.5) {
    				correctCases += 1;
    			}
    		}
    		
    		// correctCases only takes whole values, so above 3.9 means all four cases were within
    		// 0.5.
    		if (correctCases > 3.9) {
        		Display.info("\n\n## ###################### ##");
    			for (int i = 0; i < TrialInput0.size(); i++) {
        			inputValuesList.clear();
        			inputValuesList.add(TrialInput0.get(i));
        			inputValuesList.add(TrialInput1.get(i));
        			
        			// These steps are new calls on the network, so the printed outputs are not the
        			// values that were scored.
        			network.step(inputValuesList);

        			double output = network.getOutputNeuronAt(0).getOutputValue();
    				Display.info("Input: " + TrialInput0.get(i) + " " + TrialInput1.get(i) + " Output: " + output + "\r\n");
    			}
        		Display.info("\n\n## ###################### ##");

    			solved = true;
    			
    			// Debug
        		NNPiconode.showNetwork(network);
    		}
    	}

    	// Lower error gives higher fitness. An errorSum of 1.0 gives (4 - 1)^2 = 9, and a perfect
    	// run gives 16.
    	fitness = Math.pow(4 - errorSum, 2);
    	network.updateGenotype(individual);
  
    	StatisticsOperator_NEAT stats = ((StatisticsOperator_NEAT) individual.getTemplate().getPopulationStatisticsOperator());
		// Collisions and distance are logged as zero, with four evaluations, one per XOR case.
		stats.logCollisionsDistanceEvals(individual.genomeID, 0, 0.0, 4);
		
    	return(fitness);
	}

}
