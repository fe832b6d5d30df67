package obvovik.picoevo.ext.representation;

import java.util.Vector;

import obvovik.picoevo.core.evolution.ParameterSet_Evolution;
import obvovik.picoevo.ext.evolution.ParameterSet_Evolution_NEAT;
import obvovik.piconode.core.node.Neuron;
import obvovik.piconode.core.node.RecurrentNeuralNetwork;

/**
 * A NEAT genome: neuron genes and link genes (kept in innovation order), its raw fitness as
 * evaluated and its fitness as adjusted by its species.
 */
public class Individual_NEATIndividual {

    public int genomeID;
    public Vector<Gene_NEATNeuron> neurons = new Vector<Gene_NEATNeuron>();
    public Vector<Gene_NEATLink> links = new Vector<Gene_NEATLink>();

    private double rawFitness = 0;
    private double fitness = 0;
    private Population_NEATPopulation population;

    public Individual_NEATIndividual(int __genomeID, Population_NEATPopulation __population) {
        genomeID = __genomeID;
        population = __population;
    }

    public ParameterSet_Evolution getTemplate() {
        return population.getTemplate();
    }

    public void setRawFitness(double __value) { rawFitness = __value; }
    public double getRawFitness() { return rawFitness; }
    public void setFitness(double __value) { fitness = __value; }
    /** The fitness adjusted by the species (sharing, age bonus and penalty). */
    public double getFitness() { return fitness; }

    public int getNumLinks() {
        int count = 0;
        for (Gene_NEATLink link : links) {
            if (link.enabled) {
                count++;
            }
        }
        return count;
    }

    public int getNumNeurons() {
        return neurons.size();
    }

    /** A copy of the genes under another genome ID. */
    public Individual_NEATIndividual copy(int __genomeID) {
        Individual_NEATIndividual child = new Individual_NEATIndividual(__genomeID, population);
        for (Gene_NEATNeuron neuron : neurons) {
            child.neurons.add(neuron.copy());
        }
        for (Gene_NEATLink link : links) {
            child.links.add(link.copy());
        }
        return child;
    }

    private Gene_NEATNeuron getNeuron(int neuronID) {
        for (Gene_NEATNeuron neuron : neurons) {
            if (neuron.neuronID == neuronID) {
                return neuron;
            }
        }
        return null;
    }

    private Gene_NEATLink getLink(int from, int to) {
        for (Gene_NEATLink link : links) {
            if (link.fromNeuronID == from && link.toNeuronID == to) {
                return link;
            }
        }
        return null;
    }

    public void setLinkWeight(int innovationID, double weight) {
        for (Gene_NEATLink link : links) {
            if (link.innovationID == innovationID) {
                link.weight = weight;
            }
        }
    }

    /** Adds a link gene, keeping the innovation order. */
    public void addLinkGene(Gene_NEATLink gene) {
        int i = 0;
        while (i < links.size() && links.get(i).innovationID < gene.innovationID) {
            i++;
        }
        links.add(i, gene);
    }

    public RecurrentNeuralNetwork createPhenotype() {
        RecurrentNeuralNetwork network = new RecurrentNeuralNetwork();
        for (Gene_NEATNeuron neuron : neurons) {
            network.addNeuron(new Neuron(neuron.neuronID, neuron.type, neuron.activationResponse, neuron.depth));
        }
        for (Gene_NEATLink link : links) {
            if (link.enabled) {
                network.addLink(link.innovationID, link.fromNeuronID, link.toNeuronID, link.weight);
            }
        }
        return network;
    }

    /**
     * NEAT compatibility distance: excess and disjoint genes, each weighted by its modifier and
     * divided by the size of the larger genome, plus the mean weight difference of the matching
     * genes weighted by the matched modifier.
     */
    public double getCompatibilityDistance(Individual_NEATIndividual other, ParameterSet_Evolution_NEAT parameters) {
        int i = 0, j = 0, disjoint = 0, excess = 0, matched = 0;
        double weightDifference = 0;
        while (i < links.size() || j < other.links.size()) {
            if (i == links.size()) {
                excess++;
                j++;
            } else if (j == other.links.size()) {
                excess++;
                i++;
            } else {
                int a = links.get(i).innovationID, b = other.links.get(j).innovationID;
                if (a == b) {
                    matched++;
                    weightDifference += Math.abs(links.get(i).weight - other.links.get(j).weight);
                    i++;
                    j++;
                } else {
                    disjoint++;
                    if (a < b) {
                        i++;
                    } else {
                        j++;
                    }
                }
            }
        }
        int size = Math.max(1, Math.max(links.size(), other.links.size()));
        return parameters.getExcessModifier() * excess / size + parameters.getDisjointModifier() * disjoint / size
                + (matched == 0 ? 0 : parameters.getMatchedModifier() * weightDifference / matched);
    }

    /**
     * Splits an enabled feed-forward link, found within the given number of tries, by a new
     * hidden neuron: the link is disabled, the new neuron receives it with weight 1 and passes it
     * on with the old weight.
     * @return false when no link could be split
     */
    public boolean addNeuron(InnovationList_NEAT innovations, int tries) {
        Gene_NEATLink split = null;
        for (int t = 0; t < tries && split == null && links.size() > 0; t++) {
            Gene_NEATLink candidate = links.get((int) (Math.random() * links.size()));
            if (candidate.enabled && !candidate.recurrent) {
                split = candidate;
            }
        }
        if (split == null) {
            return false;
        }
        split.enabled = false;
        int neuronID = innovations.getNeuronInnovation(split.fromNeuronID, split.toNeuronID, false);
        if (getNeuron(neuronID) != null) {
            neuronID = innovations.getNeuronInnovation(split.fromNeuronID, split.toNeuronID, true);
        }
        double depth = (getNeuron(split.fromNeuronID).depth + getNeuron(split.toNeuronID).depth) / 2;
        neurons.add(new Gene_NEATNeuron(neuronID, Neuron.HIDDEN, 1.0, depth));
        addLinkGene(new Gene_NEATLink(innovations.getLinkInnovation(split.fromNeuronID, neuronID), split.fromNeuronID, neuronID, 1.0, false,
                split.standardDeviation));
        addLinkGene(new Gene_NEATLink(innovations.getLinkInnovation(neuronID, split.toNeuronID), neuronID, split.toNeuronID, split.weight, false,
                split.standardDeviation));
        return true;
    }

    /**
     * Adds a new link: with probability chanceOfLoopedLink a loop on a neuron that has none,
     * otherwise a link between two neurons not yet linked, each within its number of tries.
     * @return false when no new link was found
     */
    public boolean addLink(InnovationList_NEAT innovations, ParameterSet_Evolution_NEAT parameters) {
        Gene_NEATNeuron from = null, to = null;
        if (Math.random() < parameters.getChanceOfLoopedLink()) {
            for (int t = 0; t < parameters.getNumTrysToFindLoop() && from == null; t++) {
                Gene_NEATNeuron candidate = randomNeuron(true);
                if (getLink(candidate.neuronID, candidate.neuronID) == null) {
                    from = to = candidate;
                }
            }
        } else {
            for (int t = 0; t < parameters.getNumTrysToAddLink() && from == null; t++) {
                Gene_NEATNeuron a = randomNeuron(false), b = randomNeuron(true);
                if (a != b && getLink(a.neuronID, b.neuronID) == null) {
                    from = a;
                    to = b;
                }
            }
        }
        if (from == null) {
            return false;
        }
        addLinkGene(parameters.getElementInitialisationOperator().createLinkGene(innovations.getLinkInnovation(from.neuronID, to.neuronID),
                from.neuronID, to.neuronID, from.depth >= to.depth, parameters));
        return true;
    }

    private Gene_NEATNeuron randomNeuron(boolean receiving) {
        Gene_NEATNeuron neuron;
        do {
            neuron = neurons.get((int) (Math.random() * neurons.size()));
        } while (receiving && (neuron.type == Neuron.INPUT || neuron.type == Neuron.BIAS));
        return neuron;
    }

    /** Each non-input neuron's activation response moves, at the given rate, by up to maxPerturbation. */
    public void mutateActivationResponse(double rate, double maxPerturbation) {
        for (Gene_NEATNeuron neuron : neurons) {
            if (neuron.type != Neuron.INPUT && neuron.type != Neuron.BIAS && Math.random() < rate) {
                neuron.activationResponse += (Math.random() * 2 - 1) * maxPerturbation;
            }
        }
    }

    /**
     * The child of two genomes: matching link genes come from either parent at random, disjoint
     * and excess ones from the fitter parent, whose neurons the child takes.
     */
    public static Individual_NEATIndividual crossover(Individual_NEATIndividual mum, Individual_NEATIndividual dad, int childID) {
        Individual_NEATIndividual fitter = mum.getRawFitness() >= dad.getRawFitness() ? mum : dad;
        Individual_NEATIndividual other = fitter == mum ? dad : mum;
        Individual_NEATIndividual child = new Individual_NEATIndividual(childID, fitter.population);
        for (Gene_NEATNeuron neuron : fitter.neurons) {
            child.neurons.add(neuron.copy());
        }
        for (Gene_NEATLink link : fitter.links) {
            Gene_NEATLink chosen = link;
            for (Gene_NEATLink match : other.links) {
                if (match.innovationID == link.innovationID && Math.random() < 0.5) {
                    chosen = match;
                }
            }
            child.links.add(chosen.copy());
        }
        return child;
    }

    public String toString() {
        StringBuffer text = new StringBuffer();
        text.append("Genome " + genomeID + " raw fitness " + rawFitness + " adjusted fitness " + fitness + "\r\n");
        for (Gene_NEATNeuron neuron : neurons) {
            text.append("  " + neuron + "\r\n");
        }
        for (Gene_NEATLink link : links) {
            text.append("  " + link + "\r\n");
        }
        return text.toString();
    }
}
