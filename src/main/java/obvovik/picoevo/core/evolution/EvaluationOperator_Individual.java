package obvovik.picoevo.core.evolution;

/**
 * Parent of the evaluation operators. The name given by an application is the problem it solves.
 * Subclasses call evaluate(.) of this class first, then set the individual's fitness.
 */
public abstract class EvaluationOperator_Individual extends Operator {

    /** number of individuals evaluated by this operator so far */
    protected int numberOfEvaluations = 0;

    public EvaluationOperator_Individual() {
        super("unnamed evaluation operator");
    }

    public EvaluationOperator_Individual(String __name) {
        super(__name);
    }

    public void evaluate(Object o) {
        numberOfEvaluations++;
    }

    public int getNumberOfEvaluations() {
        return numberOfEvaluations;
    }
}
