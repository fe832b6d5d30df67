package obvovik.picoevo.core.representation;

import obvovik.picoevo.core.evolution.ParameterSet_Evolution;

/**
 * A population of individuals living in a World, whose parameter set is its template.
 */
public abstract class Population {

    protected String name;
    protected World world;

    public Population(String __name, World __world) {
        name = __name;
        world = __world;
    }

    public ParameterSet_Evolution getTemplate() {
        return world.getTemplate();
    }

    public abstract int getPopulationSize();

    public abstract Object getIndividual(int index);

    public abstract int getGenerationNumber();

    /**
     * Called once the whole generation is evaluated, before selection: groups the individuals as
     * the representation needs and hands the generation to the statistics operator.
     */
    public abstract void recordGeneration(boolean display);
}
