package obvovik.picoevo.ext.representation;

/**
 * A link gene of a NEAT genome, known across the population by its innovation number. The
 * standard deviation is the genome's own step size for Gaussian weight perturbation (SDNEAT).
 */
public class Gene_NEATLink {

    public int innovationID;
    public int fromNeuronID;
    public int toNeuronID;
    public double weight;
    public boolean enabled = true;
    /** true when the link goes to a neuron no deeper than its source (loops included) */
    public boolean recurrent;
    public double standardDeviation;

    public Gene_NEATLink(int __innovationID, int __from, int __to, double __weight, boolean __recurrent, double __standardDeviation) {
        innovationID = __innovationID;
        fromNeuronID = __from;
        toNeuronID = __to;
        weight = __weight;
        recurrent = __recurrent;
        standardDeviation = __standardDeviation;
    }

    public Gene_NEATLink copy() {
        Gene_NEATLink link = new Gene_NEATLink(innovationID, fromNeuronID, toNeuronID, weight, recurrent, standardDeviation);
        link.enabled = enabled;
        return link;
    }

    public String toString() {
        return "Link " + innovationID + ": " + fromNeuronID + " -> " + toNeuronID + " weight " + weight + " sd " + standardDeviation
                + (enabled ? "" : " disabled") + (recurrent ? " recurrent" : "");
    }
}
