package obvovik.picoevo.ext.evolution;

import obvovik.picoevo.toolbox.Display;

/**
 * SDNEAT parameters: NEAT's, plus the mutation of each link's own standard deviation.
 */
public class ParameterSet_Evolution_SDNEAT extends ParameterSet_Evolution_NEAT {

    protected double mutationRateSD, subMutationRateSD;
    protected int maxSDMutationAttempt;

    /** rate at which a link's standard deviation is mutated */
    public void setMutationRateSD(double __value) { mutationRateSD = __value; }
    public double getMutationRateSD() { return mutationRateSD; }
    /** most attempts to find a new, positive standard deviation */
    public void setMaxSDMutationAttempt(int __value) { maxSDMutationAttempt = __value; }
    public int getMaxSDMutationAttempt() { return maxSDMutationAttempt; }
    /** share of the standard deviation that sets the size of its own mutation */
    public void setSubMutationRateSD(double __value) { subMutationRateSD = __value; }
    public double getSubMutationRateSD() { return subMutationRateSD; }

    public boolean check() {
        boolean ok = super.check();
        if (mutationRateSD < 0 || mutationRateSD > 1 || subMutationRateSD < 0) {
            ok = error("the SD mutation rate must be in [0,1] and the SD sub-mutation rate not negative");
        }
        if (maxSDMutationAttempt < 1) {
            ok = error("at least one SD mutation attempt is needed");
        }
        if (maxWeightPerturbation <= 0) {
            ok = error("the max weight perturbation, the first standard deviation of every link, must be positive");
        }
        return ok;
    }

    public void displayInformation() {
        super.displayInformation();
        Display.info("SD mutation rate: " + mutationRateSD + ", max attempts: " + maxSDMutationAttempt + ", sub-mutation rate: " + subMutationRateSD);
    }
}
