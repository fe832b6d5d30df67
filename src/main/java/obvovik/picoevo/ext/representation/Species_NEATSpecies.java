package obvovik.picoevo.ext.representation;

import java.util.Vector;

/**
 * A species: the individuals close enough to its representative, the best of the previous
 * generation (alphaMember). Members are kept best raw fitness first.
 */
public class Species_NEATSpecies {

    public int speciesID;
    public Individual_NEATIndividual alphaMember;
    public Vector<Individual_NEATIndividual> members = new Vector<Individual_NEATIndividual>();
    /** generations this species has lived */
    public int age = 0;
    public double bestFitnessEver = Double.NEGATIVE_INFINITY;
    public int generationsWithoutImprovement = 0;

    public Species_NEATSpecies(int __speciesID, Individual_NEATIndividual __first) {
        speciesID = __speciesID;
        alphaMember = __first;
    }

    public int size() {
        return members.size();
    }

    public String toString() {
        StringBuffer text = new StringBuffer();
        text.append("Species " + speciesID + ": " + size() + " members, age " + age + ", best raw fitness ever " + bestFitnessEver + ", "
                + generationsWithoutImprovement + " generations without improvement, champion genome " + alphaMember.genomeID + "\r\n");
        for (Individual_NEATIndividual member : members) {
            text.append("  genome " + member.genomeID + " raw fitness " + member.getRawFitness() + " adjusted fitness " + member.getFitness() + "\r\n");
        }
        return text.toString();
    }
}
