package obvovik.picoevo.core.evolution;

/**
 * Common parent of the evolution operators: an operator is known by its name.
 */
public abstract class Operator {

    protected String name;

    public Operator(String __name) {
        name = __name;
    }

    public String getName() {
        return name;
    }
}
