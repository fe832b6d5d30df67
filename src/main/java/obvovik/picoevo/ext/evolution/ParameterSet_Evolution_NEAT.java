/*
 * Extends the common evolution settings with the values a NEAT run reads: speciation weights and
 * thresholds, age-based fitness adjustments, reproduction and mutation rates, genome size limits,
 * the three initialisation operators and the log folder. It is filled through setters before the
 * run and read through getters by the operators; the initialisation operators take the genome
 * counts and the new-link weight spread from it. check runs the parent's rules first and then its
 * own, printing each failure separately. displayInformation likewise appends its lines after the
 * parent's.
 */
package obvovik.picoevo.ext.evolution;

import obvovik.picoevo.core.evolution.ParameterSet_Evolution;
import obvovik.picoevo.toolbox.Display;

/**
 * The parameters of a NEAT evolution: speciation, reproduction, first genomes, mutations, the
 * initialisation operators and the folder the experiment is logged in.
 */
public class ParameterSet_Evolution_NEAT extends ParameterSet_Evolution {

    // speciation
    protected double disjointModifier, excessModifier, matchedModifier;
    /**
     * check requires the initial threshold to be above 0 and the increment to be 0 or more.
     */
    protected double initialCompatibilityThreshold, thresholdIncrement;
    /**
     * Must be at least 1 for check to pass.
     */
    protected int maximumNumberOfSpecies;
    // reproduction
    protected int youngBonusAgeThreshold, oldAgeThreshold;
    /**
     * The young bonus and the old age penalty must not be negative, and survivalRate must lie in
     * [0,1].
     */
    protected double youngFitnessBonus, oldAgePenalty, survivalRate;
    /**
     * probabilityRateReplaced and activationMutationRate are checked to lie in [0,1].
     * maxWeightPerturbation also serves as the standard deviation given to every new link gene.
     */
    protected double probabilityRateReplaced, maxWeightPerturbation, activationMutationRate, maxActivationPerturbation;
    protected int numGensAllowedNoImprovement;
    protected double crossoverRate;
    // first genomes
    protected int initialGenomeInputs, initialGenomeOutputs;
    // mutation
    protected int maximumNumberOfNeurons;
    /**
     * All four are checked to lie in [0,1].
     */
    protected double mutationRate, chanceAddNode, chanceAddLink, chanceOfLoopedLink;
    protected int numTrysToFindLoop, numTrysToAddLink, numTrysToFindOldLink;
    // operators and log
    protected InitialisationOperator_Population_NEATPopulation populationInitialisationOperator;
    /**
     * Called once per individual by the population initialisation operator.
     */
    protected InitialisationOperator_Individual_NEAT individualInitialisationOperator;
    /**
     * Called once per link gene by the individual initialisation operator, which passes this
     * parameter set along.
     */
    protected InitialisationOperator_Element_NEAT_Gene elementInitialisationOperator;
    /**
     * The empty default fails check because it does not end with '/', so a run must set a path.
     */
    protected String experimentPath = "";

    public void setDisjointModifier(double __value) { disjointModifier = __value; }
    public double getDisjointModifier() { return disjointModifier; }
    public void setExcessModifier(double __value) { excessModifier = __value; }
    public double getExcessModifier() { return excessModifier; }
    public void setMatchedModifier(double __value) { matchedModifier = __value; }
    public double getMatchedModifier() { return matchedModifier; }
    public void setInitialCompatibilityThreshold(double __value) { initialCompatibilityThreshold = __value; }
    public double getInitialCompatibilityThreshold() { return initialCompatibilityThreshold; }
    public void setThresholdIncrement(double __value) { thresholdIncrement = __value; }
    public double getThresholdIncrement() { return thresholdIncrement; }
    public void setMaximumNumberOfSpecies(int __value) { maximumNumberOfSpecies = __value; }
    public int getMaximumNumberOfSpecies() { return maximumNumberOfSpecies; }
    public void setYoungBonusAgeThreshold(int __value) { youngBonusAgeThreshold = __value; }
    public int getYoungBonusAgeThreshold() { return youngBonusAgeThreshold; }
    public void setYoungFitnessBonus(double __value) { youngFitnessBonus = __value; }
    public double getYoungFitnessBonus() { return youngFitnessBonus; }
    public void setOldAgeThreshold(int __value) { oldAgeThreshold = __value; }
    public int getOldAgeThreshold() { return oldAgeThreshold; }
    public void setOldAgePenalty(double __value) { oldAgePenalty = __value; }
    public double getOldAgePenalty() { return oldAgePenalty; }
    public void setSurvivalRate(double __value) { survivalRate = __value; }
    public double getSurvivalRate() { return survivalRate; }
    public void setProbabilityRateReplaced(double __value) { probabilityRateReplaced = __value; }
    public double getProbabilityRateReplaced() { return probabilityRateReplaced; }
    /**
     * Read by the element initialisation operator for every link gene it creates, including those
     * of the first genomes.
     */
    public void setMaxWeightPerturbation(double __value) { maxWeightPerturbation = __value; }
    public double getMaxWeightPerturbation() { return maxWeightPerturbation; }
    public void setActivationMutationRate(double __value) { activationMutationRate = __value; }
    public double getActivationMutationRate() { return activationMutationRate; }
    public void setMaxActivationPerturbation(double __value) { maxActivationPerturbation = __value; }
    public double getMaxActivationPerturbation() { return maxActivationPerturbation; }
    /**
     * Together with the outputs and the bias, this sets the lower bound that check puts on
     * maximumNumberOfNeurons.
     */
    public void setInitialGenomeInputs(int __value) { initialGenomeInputs = __value; }
    public int getInitialGenomeInputs() { return initialGenomeInputs; }
    public void setInitialGenomeOutputs(int __value) { initialGenomeOutputs = __value; }
    public int getInitialGenomeOutputs() { return initialGenomeOutputs; }
    public void setNumGensAllowedNoImprovement(int __value) { numGensAllowedNoImprovement = __value; }
    public int getNumGensAllowedNoImprovement() { return numGensAllowedNoImprovement; }
    public void setCrossoverRate(double __value) { crossoverRate = __value; }
    public double getCrossoverRate() { return crossoverRate; }
    public void setMaximumNumberOfNeurons(int __value) { maximumNumberOfNeurons = __value; }
    public int getMaximumNumberOfNeurons() { return maximumNumberOfNeurons; }
    public void setMutationRate(double __value) { mutationRate = __value; }
    public double getMutationRate() { return mutationRate; }
    public void setChanceAddNode(double __value) { chanceAddNode = __value; }
    public double getChanceAddNode() { return chanceAddNode; }
    public void setChanceAddLink(double __value) { chanceAddLink = __value; }
    public double getChanceAddLink() { return chanceAddLink; }
    public void setChanceOfLoopedLink(double __value) { chanceOfLoopedLink = __value; }
    public double getChanceOfLoopedLink() { return chanceOfLoopedLink; }
    public void setNumTrysToFindLoop(int __value) { numTrysToFindLoop = __value; }
    public int getNumTrysToFindLoop() { return numTrysToFindLoop; }
    public void setNumTrysToAddLink(int __value) { numTrysToAddLink = __value; }
    public int getNumTrysToAddLink() { return numTrysToAddLink; }
    public void setNumTrysToFindOldLink(int __value) { numTrysToFindOldLink = __value; }
    public int getNumTrysToFindOldLink() { return numTrysToFindOldLink; }
    public void setPopulationInitialisationOperator(InitialisationOperator_Population_NEATPopulation __operator) { populationInitialisationOperator = __operator; }
    public InitialisationOperator_Population_NEATPopulation getPopulationInitialisationOperator() { return populationInitialisationOperator; }
    public void setIndividualInitialisationOperator(InitialisationOperator_Individual_NEAT __operator) { individualInitialisationOperator = __operator; }
    public InitialisationOperator_Individual_NEAT getIndividualInitialisationOperator() { return individualInitialisationOperator; }
    public void setElementInitialisationOperator(InitialisationOperator_Element_NEAT_Gene __operator) { elementInitialisationOperator = __operator; }
    public InitialisationOperator_Element_NEAT_Gene getElementInitialisationOperator() { return elementInitialisationOperator; }
    /**
     * A value such as "Experiments/experiment_<problem>_<time>/" passes check because of its final
     * slash.
     */
    public void setExperimentPath(String __value) { experimentPath = __value; }
    public String getExperimentPath() { return experimentPath; }

    public boolean check() {
        // Starting from the parent's result means a parent failure keeps ok false, whatever the
        // rules below find.
        boolean ok = super.check();
        if (initialGenomeInputs < 1 || initialGenomeOutputs < 1) {
            ok = error("the first genomes need at least one input and one output");
        }
        // With 13 inputs and 2 outputs the bound is 16: a cap of 100 passes and 15 fails.
        if (maximumNumberOfNeurons < initialGenomeInputs + initialGenomeOutputs + 1) {
            ok = error("the maximum number of neurons is below those of the first genomes (inputs, bias and outputs)");
        }
        if (maximumNumberOfSpecies < 1) {
            ok = error("the maximum number of species must be at least 1");
        }
        if (initialCompatibilityThreshold <= 0 || thresholdIncrement < 0) {
            ok = error("the compatibility threshold must be positive and its increment not negative");
        }
        // All eight probabilities share one range test, so adding a new rate only needs an entry
        // in this array.
        double[] rates = { survivalRate, probabilityRateReplaced, activationMutationRate, crossoverRate, mutationRate, chanceAddNode, chanceAddLink,
                chanceOfLoopedLink };
        for (double rate : rates) {
            if (rate < 0 || rate > 1) {
                // The offending value is printed, so crossoverRate 1.2 shows as "...outside [0,1]:
                // 1.2".
                ok = error("a rate or probability is outside [0,1]: " + rate);
            }
        }
        if (youngFitnessBonus < 0 || oldAgePenalty < 0) {
            ok = error("the young bonus and the old age penalty cannot be negative");
        }
        if (populationInitialisationOperator == null || individualInitialisationOperator == null || elementInitialisationOperator == null) {
            ok = error("the three initialisation operators must be set");
        }
        // A missing slash is reported as a separate error, even when every other rule passes.
        if (!experimentPath.endsWith("/")) {
            ok = error("the experiment path must end with '/'");
        }
        return ok;
    }

    public void displayInformation() {
        // Called first, so the common parameters are printed above the NEAT ones.
        super.displayInformation();
        Display.info("disjoint / excess / matched modifiers: " + disjointModifier + " / " + excessModifier + " / " + matchedModifier);
        Display.info("initial compatibility threshold: " + initialCompatibilityThreshold + ", increment: " + thresholdIncrement);
        Display.info("maximum number of species: " + maximumNumberOfSpecies);
        // The bonus and the penalty appear as multipliers, for example "x1.3 up to age 10".
        Display.info("young bonus: x" + youngFitnessBonus + " up to age " + youngBonusAgeThreshold + ", old age penalty: x" + oldAgePenalty
                + " after age " + oldAgeThreshold);
        Display.info("survival rate: " + survivalRate + ", crossover rate: " + crossoverRate + ", generations allowed without improvement: "
                + numGensAllowedNoImprovement);
        Display.info("weight mutation rate: " + mutationRate + ", replaced: " + probabilityRateReplaced + ", max perturbation: "
                + maxWeightPerturbation);
        Display.info("activation mutation rate: " + activationMutationRate + ", max perturbation: " + maxActivationPerturbation);
        Display.info("first genome: " + initialGenomeInputs + " inputs, " + initialGenomeOutputs + " outputs; maximum neurons: "
                + maximumNumberOfNeurons);
        Display.info("chance to add a node / a link / a looped link: " + chanceAddNode + " / " + chanceAddLink + " / " + chanceOfLoopedLink);
        Display.info("tries to find a loop / to add a link / to find an old link: " + numTrysToFindLoop + " / " + numTrysToAddLink + " / "
                + numTrysToFindOldLink);
        // operatorName prints "none" for any initialisation operator that was never set.
        Display.info("initialisation operators: " + operatorName(populationInitialisationOperator) + ", "
                + operatorName(individualInitialisationOperator) + ", " + operatorName(elementInitialisationOperator));
        Display.info("experiment path: " + experimentPath);
    }
}
