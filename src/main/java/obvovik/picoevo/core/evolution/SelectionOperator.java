package obvovik.picoevo.core.evolution;

import obvovik.picoevo.core.representation.Population;

/**
 * Parent of the selection operators, which replace an evaluated population by its offspring.
 */
public abstract class SelectionOperator extends Operator {

    public SelectionOperator(String __name) {
        super(__name);
    }

    public abstract void performSelection(Population population);
}
