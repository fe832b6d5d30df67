/*
 * Scores a NEAT individual on XOR by feeding its recurrent network the four input pairs in turn.
 * It repeats the whole set for up to 500 epochs, until every output is within 0.5 of its target.
 * The error sum of the last epoch run sets the fitness, and on success the network's outputs are
 * printed and its structure is shown. The network is then written back to the genotype, and a
 * fixed entry is logged to the NEAT statistics operator.
 */
package obvovik.picoevo.app.SDNEATforXOR;

import java.util.ArrayList;
import java.util.Vector;

import obvovik.picoevo.core.evolution.EvaluationOperator_Individual;
import obvovik.picoevo.ext.evolution.StatisticsOperator_NEAT;
import obvovik.picoevo.ext.representation.Individual_NEATIndividual;
import obvovik.picoevo.toolbox.Display;
import obvovik.piconode.core.node.RecurrentNeuralNetwork;
import obvovik.piconode.visual.NNPiconode;

 /**
   An example of evaluation operator for PicoEvo.
  */

public class EvaluationOperator_SDNEATforXOR extends EvaluationOperator_Individual {
    public EvaluationOperator_SDNEATforXOR ()  {
    }

    public EvaluationOperator_SDNEATforXOR (String __name) {
        super (__name);
    }

    public void evaluate (Object o) {
        super.evaluate (o);
        Individual_NEATIndividual individual = (Individual_NEATIndividual) o;

        try {
            individual.setRawFitness (computeFitness (individual));
        } catch (ClassCastException e) {
            Display.error (getClass().getName() + "::evaluate(.) - Class cast exception");
        }
    }

    private double computeFitness (Individual_NEATIndividual individual) {
        double error;
        double sumdistance = 0.0;
        double correctCases = 0.0;
        boolean success = false;

        // Xs, Ys and Zs are read by the same index k: case k feeds (Xs[k], Ys[k]) and expects
        // Zs[k], giving (0,0)->0, (0,1)->1, (1,0)->1 and (1,1)->0.
        Vector<Double> Xs = new Vector<>();
        Xs.add (0.0);
        Xs.add (0.0);
        Xs.add (1.0);
        Xs.add (1.0);

        Vector<Double> Ys = new Vector<>();
        Ys.add (0.0);
        Ys.add (1.0);
        Ys.add (0.0);
        Ys.add (1.0);

        Vector<Double> Zs = new Vector<>();
        Zs.add (0.0);
        Zs.add (1.0);
        Zs.add (1.0);
        Zs.add (0.0);

        ArrayList<Double> inp = new ArrayList<>();
        RecurrentNeuralNetwork rnn = individual.createPhenotype();

        // run at most 500 epochs over the four XOR cases, stopping once all are solved
        for (int i = 0 ; (i < 500) && ! success ;i ++) {
            // Both totals restart every epoch, so after the loop they describe only the last epoch
            // run.
            sumdistance = 0;
            correctCases = 0;

            for (int k = 0 ;k < Xs.size();k ++) {
                inp.clear();

                inp.add (Xs.get (k));
                inp.add (Ys.get (k));
                // The network is recurrent and stepped once per case, so its output can depend on
                // earlier cases, not just on the current pair.
                rnn.step (inp);

                // The error is the distance between the target and output neuron 0, e.g. target 1
                // and output 0.7 give 0.3, which counts as correct.
                error = Math.abs (Zs.get (k) - rnn.getOutputNeuronAt (0).getOutputValue());

                //add error to distance
                sumdistance += error;

                //calculate whether we have met the goal
                if (error < 0.5) {
                    correctCases = correctCases + 1;
                }

            }
            // correctCases only takes whole values, so above 3.9 means all four cases were
            // correct.
            if (correctCases  > 3.9) {
                Display.info ("\n\n## ###################### ##");

                // These extra steps keep changing the network's state, so the printed outputs come
                // from further passes, not from the epoch just scored.
                for (int k = 0 ;k < Xs.size();k ++) {
                    inp.clear();

                    inp.add (Xs.get (k));
                    inp.add (Ys.get (k));
                    rnn.step (inp);

                    double output = rnn.getOutputNeuronAt (0).getOutputValue();
                    Display.info ("Input: " + Xs.get (k) + " " + Ys.get (k) + " Output: " + output + "\r\n");
                }


                Display.info ("\n\n## ###################### ##");

                success = true;
                NNPiconode.showNetwork (rnn);
                // then display the test results below for the xor
                for (int k = 0 ; k < Xs.size() ;k ++) {
                    inp.clear();

                    inp.add (Xs.get (k));
                    inp.add (Ys.get (k));
                    rnn.step (inp);

                    double output = rnn.getOutputNeuronAt (0).getOutputValue();
                    Display.info ("Input: " + Xs.get (k) + " " + Ys.get (k) + " Output: " + output + "\r\n");
                }

                NNPiconode.showNetwork (rnn);

            }

        }

        //write the network's weights back into the genotype
        rnn.updateGenotype (individual);

        StatisticsOperator_NEAT stats = (StatisticsOperator_NEAT) individual.getTemplate ().getPopulationStatisticsOperator();
        // Fixed values are logged: zero collisions, zero distance and four evaluations, whatever
        // the number of epochs run.
        stats.logCollisionsDistanceEvals (individual.genomeID, 0, 0.0, 4);

        // Fitness rises as the summed error falls, e.g. errors totalling 1.0 give (4 - 1)^2 = 9,
        // and zero error gives 16.
        return Math.pow (4.0 - sumdistance,2.0);
    }//end computeFitness

}
