/*
 * Holds the settings that every evolution needs; a World and its populations read them through
 * getTemplate. Values are set one by one, then check validates them and displayInformation prints
 * them, and subclasses extend both methods by calling the parent first. check does not stop at the
 * first problem: each failed rule prints its own message through error, so one call lists every
 * inconsistency.
 */
package obvovik.picoevo.core.evolution;

import obvovik.picoevo.toolbox.Dictionary;
import obvovik.picoevo.toolbox.Display;

/**
 * The parameters every evolution needs: population size, number of generations, optimisation
 * flag and the operators. It is the template that a World and its populations share.
 */
public class ParameterSet_Evolution {

    /**
     * A size or generation count left unset stays 0, and check rejects a population size of 0.
     */
    protected int initPopSize = 0;
    protected int generations = 0;
    protected int optimisationFlag = Dictionary.Maximisation;
    protected SelectionOperator selectionOperator = null;
    protected EvaluationOperator_Individual evaluationOperator_Individual = null;
    protected StatisticsOperator populationStatisticsOperator = null;

    public void setInitPopSize(int __value) { initPopSize = __value; }
    public int getInitPopSize() { return initPopSize; }
    public void setGenerations(int __value) { generations = __value; }
    public int getGenerations() { return generations; }
    public void setOptimisationFlag(int __value) { optimisationFlag = __value; }
    public void setSelectionOperator(SelectionOperator __operator) { selectionOperator = __operator; }
    public SelectionOperator getSelectionOperator() { return selectionOperator; }
    public void setEvaluationOperator_Individual(EvaluationOperator_Individual __operator) { evaluationOperator_Individual = __operator; }
    public EvaluationOperator_Individual getEvaluationOperator_Individual() { return evaluationOperator_Individual; }
    public void setPopulationStatisticsOperator(StatisticsOperator __operator) { populationStatisticsOperator = __operator; }
    public StatisticsOperator getPopulationStatisticsOperator() { return populationStatisticsOperator; }

    /**
     * Reports every inconsistent parameter with Display.error.
     * @return true when no inconsistency was found
     */
    public boolean check() {
        boolean ok = true;
        if (initPopSize < 1) {
            // error always returns false, so assigning its result both reports the problem and
            // clears ok; nothing sets ok back to true.
            ok = error("the population size must be at least 1");
        }
        if (generations < 0) {
            ok = error("the number of generations cannot be negative");
        }
        if (optimisationFlag != Dictionary.Maximisation) {
            ok = error("only maximisation of the raw fitness is supported");
        }
        // One message covers all three operators, whichever of them is null.
        if (selectionOperator == null || evaluationOperator_Individual == null || populationStatisticsOperator == null) {
            ok = error("the selection, evaluation and statistics operators must be set");
        }
        return ok;
    }

    protected boolean error(String message) {
        // The runtime class name prefixes the message, so a subclass's failures show, for example,
        // ParameterSet_Evolution_NEAT::check().
        Display.error(getClass().getName() + "::check() - " + message);
        return false;
    }

    public void displayInformation() {
        Display.info("## parameters (" + getClass().getSimpleName() + ") ##");
        Display.info("population size: " + initPopSize);
        Display.info("generations: " + generations);
        // Any other flag is printed as unknown.
        Display.info("optimisation: " + (optimisationFlag == Dictionary.Maximisation ? "maximisation" : "unknown"));
        Display.info("selection operator: " + operatorName(selectionOperator));
        Display.info("evaluation operator: " + operatorName(evaluationOperator_Individual));
        Display.info("statistics operator: " + operatorName(populationStatisticsOperator));
    }

    protected static String operatorName(Operator __operator) {
        // SelectionOperator_NEAT named NEAT prints as "SelectionOperator_NEAT (NEAT)", and a null
        // operator prints as "none".
        return __operator == null ? "none" : __operator.getClass().getSimpleName() + " (" + __operator.getName() + ")";
    }
}
