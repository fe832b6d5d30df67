package obvovik.piconode.core.node;

import java.io.Serializable;

/**
 * A weighted connection from a source neuron, held by the neuron it feeds. The innovation number
 * is that of the link gene it was built from.
 */
public class Link implements Serializable {

    private static final long serialVersionUID = 1L;

    public int innovationID;
    public Neuron source;
    public double weight;

    public Link(int __innovationID, Neuron __source, double __weight) {
        innovationID = __innovationID;
        source = __source;
        weight = __weight;
    }
}
