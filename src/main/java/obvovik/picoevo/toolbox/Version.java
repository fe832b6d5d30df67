/*
 * Prints the two release banners to standard output through Display.info, both built from the same
 * RELEASE string.
 */
package obvovik.picoevo.toolbox;

/**
 * Release banners printed when a program starts.
 */
public class Version {

    /**
     * Changing this one value changes the release shown in both banners.
     */
    public static final String RELEASE = "1.0";

    public static void displayCurrentReleaseInformation() {
        Display.info("PicoEvo evolution framework, release " + RELEASE + " (NEAT, SDNEAT)");
    }

    public static void displayNeuroevolutionarySolverReleaseInformation() {
        Display.info("Neuroevolutionary Solver, release " + RELEASE + " (PicoEvo NEAT/SDNEAT, PicoNode networks, Obvovik simulator)");
    }
}
