package obvovik.picoevo.toolbox;

/**
 * Named constants of the framework.
 */
public class Dictionary {

    /** Optimisation flag: the higher the raw fitness, the better. */
    public static final int Maximisation = 1;
}
