package obvovik.picoevo.core.evolution;

/**
 * Parent of the statistics operators, which display and log what a population has become.
 */
public abstract class StatisticsOperator extends Operator {

    public StatisticsOperator(String __name) {
        super(__name);
    }

    public abstract void displayStatistics(Object population);

    public abstract void logStatistics(Object population, String str);
}
