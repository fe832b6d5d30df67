package obvovik.picoevo.ext.representation;

import java.util.Vector;

import obvovik.picoevo.ext.evolution.ParameterSet_Evolution_NEAT;

/**
 * The species of a population and the compatibility threshold that separates them.
 */
public class SpeciesList_NEAT {

    public double compatibilityThreshold;
    private Vector<Species_NEATSpecies> species = new Vector<Species_NEATSpecies>();
    private int nextSpeciesID = 0;

    public SpeciesList_NEAT(double __initialThreshold) {
        compatibilityThreshold = __initialThreshold;
    }

    public int numOfSpecies() {
        return species.size();
    }

    public Species_NEATSpecies getSpeciesAt(int index) {
        return species.get(index);
    }

    /** One more than the highest species ID given so far. */
    public int maxSpeciesNumber() {
        return nextSpeciesID;
    }

    /**
     * Puts each evaluated individual in the first species whose representative is within the
     * compatibility threshold, or in a new species; drops the species left empty; updates ages,
     * champions and stagnation; adjusts the fitnesses; then raises the threshold by its increment
     * while there are more species than the maximum.
     */
    public void speciate(Vector<Individual_NEATIndividual> individuals, ParameterSet_Evolution_NEAT parameters) {
        for (Species_NEATSpecies s : species) {
            s.members.clear();
        }
        for (Individual_NEATIndividual individual : individuals) {
            Species_NEATSpecies home = null;
            for (int i = 0; i < species.size() && home == null; i++) {
                if (individual.getCompatibilityDistance(species.get(i).alphaMember, parameters) < compatibilityThreshold) {
                    home = species.get(i);
                }
            }
            if (home == null) {
                home = new Species_NEATSpecies(nextSpeciesID++, individual);
                species.add(home);
            }
            home.members.add(individual);
        }
        species.removeIf(s -> s.members.isEmpty());

        for (Species_NEATSpecies s : species) {
            s.members.sort((a, b) -> Double.compare(b.getRawFitness(), a.getRawFitness()));
            s.alphaMember = s.members.get(0);
            s.age++;
            if (s.alphaMember.getRawFitness() > s.bestFitnessEver) {
                s.bestFitnessEver = s.alphaMember.getRawFitness();
                s.generationsWithoutImprovement = 0;
            } else {
                s.generationsWithoutImprovement++;
            }
            for (Individual_NEATIndividual member : s.members) {
                double adjusted = member.getRawFitness();
                if (s.age <= parameters.getYoungBonusAgeThreshold()) {
                    adjusted *= parameters.getYoungFitnessBonus();
                }
                if (s.age > parameters.getOldAgeThreshold()) {
                    adjusted *= parameters.getOldAgePenalty();
                }
                member.setFitness(adjusted / s.size());
            }
        }

        if (species.size() > parameters.getMaximumNumberOfSpecies()) {
            compatibilityThreshold += parameters.getThresholdIncrement();
        }
    }

    public String toString() {
        StringBuffer text = new StringBuffer();
        text.append(numOfSpecies() + " species, compatibility threshold " + compatibilityThreshold + "\r\n");
        for (Species_NEATSpecies s : species) {
            text.append(s.toString());
        }
        return text.toString();
    }
}
