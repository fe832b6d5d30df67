package obvovik.picoevo.ext.representation;

import java.util.Vector;

/**
 * The innovations of a population: each new link (from, to) and each neuron made by splitting the
 * link (from, to) is recorded once, so that genomes making the same change share its number.
 */
public class InnovationList_NEAT {

    static class Innovation {
        int innovationID;
        boolean newNeuron;
        int from;
        int to;
        int neuronID;
    }

    private Vector<Innovation> innovations = new Vector<Innovation>();
    private int nextNeuronID = 0;

    /** Neuron IDs below this value are those of the first genomes. */
    public void reserveNeuronIDs(int count) {
        nextNeuronID = Math.max(nextNeuronID, count);
    }

    public int getLinkInnovation(int from, int to) {
        for (Innovation innovation : innovations) {
            if (!innovation.newNeuron && innovation.from == from && innovation.to == to) {
                return innovation.innovationID;
            }
        }
        return record(false, from, to, -1).innovationID;
    }

    /** The neuron ID of the split of link (from, to): the recorded one unless fresh is asked. */
    public int getNeuronInnovation(int from, int to, boolean fresh) {
        if (!fresh) {
            for (Innovation innovation : innovations) {
                if (innovation.newNeuron && innovation.from == from && innovation.to == to) {
                    return innovation.neuronID;
                }
            }
        }
        return record(true, from, to, nextNeuronID++).neuronID;
    }

    private Innovation record(boolean newNeuron, int from, int to, int neuronID) {
        Innovation innovation = new Innovation();
        innovation.innovationID = innovations.size();
        innovation.newNeuron = newNeuron;
        innovation.from = from;
        innovation.to = to;
        innovation.neuronID = neuronID;
        innovations.add(innovation);
        return innovation;
    }

    public int size() {
        return innovations.size();
    }

    public String toString() {
        StringBuffer text = new StringBuffer();
        for (Innovation innovation : innovations) {
            text.append("Innovation " + innovation.innovationID + ": " + (innovation.newNeuron ? "new neuron " + innovation.neuronID + " splitting " : "new link ")
                    + innovation.from + " -> " + innovation.to + "\r\n");
        }
        return text.toString();
    }
}
