package obvovik.picoevo.core.representation;

import java.util.Vector;

import obvovik.picoevo.core.evolution.EvaluationOperator_Individual;
import obvovik.picoevo.core.evolution.ParameterSet_Evolution;
import obvovik.picoevo.toolbox.Display;

/**
 * The world in which populations evolve, all under the same parameter set (the template).
 */
public class World {

    protected String name;
    protected ParameterSet_Evolution template;
    protected Vector<Population> populations = new Vector<Population>();

    public World(String __name, ParameterSet_Evolution __template) {
        name = __name;
        template = __template;
    }

    public ParameterSet_Evolution getTemplate() {
        return template;
    }

    public void registerPopulation(Population __population) {
        populations.add(__population);
    }

    /**
     * One generation of every registered population: each individual is evaluated, the
     * generation is recorded (and displayed if asked), then selection breeds the next one.
     */
    public void evolveOneStep(boolean display) {
        EvaluationOperator_Individual evaluator = template.getEvaluationOperator_Individual();
        for (Population population : populations) {
            for (int i = 0; i < population.getPopulationSize(); i++) {
                evaluator.evaluate(population.getIndividual(i));
            }
            Display.info(name + " - generation " + population.getGenerationNumber() + " evaluated (" + evaluator.getNumberOfEvaluations() + " evaluations so far)");
            population.recordGeneration(display);
            template.getSelectionOperator().performSelection(population);
        }
    }
}
