/*
 * Drives the Swing application end to end from JUnit: each test starts a program through its main,
 * polls until its frame or a dialog shows up, then checks the scene through the window's simulator
 * and the positions of its agents. waitFor is the common retry loop; find and dialogWith search
 * component trees for a given type. Menu clicks and file chooser actions are handed to the event
 * thread through SwingUtilities, while the test thread only waits and reads. closeWindows disposes
 * every window after each test, so a later lookup does not match a frame left visible by an
 * earlier test.
 */
package obvovik.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import obvovik.holodeck.Evaluator_Maze;
import obvovik.picoevo.app.NEAT_XOR.EvaluationOperator_NEATforXOR;
import obvovik.picoevo.core.representation.World;
import obvovik.picoevo.ext.evolution.InitialisationOperator_Element_NEAT_Gene;
import obvovik.picoevo.ext.evolution.InitialisationOperator_Individual_NEAT;
import obvovik.picoevo.ext.evolution.InitialisationOperator_Population_NEATPopulation;
import obvovik.picoevo.ext.evolution.ParameterSet_Evolution_NEAT;
import obvovik.picoevo.ext.representation.Population_NEATPopulation;
import obvovik.sim.Agent;
import obvovik.sim.BallAgent;
import obvovik.sim.SimpleAgent;

public class WindowTest {

    /**
     * Runs after every test and blocks until the event thread has disposed all windows, dialogs
     * included, so later window() and dialogWith calls cannot match leftovers.
     */
    @After
    public void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    /**
     * Calls the probe up to 200 times with 50 ms sleeps, about ten seconds in all, and returns its
     * first result that is neither null nor Boolean.FALSE; a boolean probe therefore yields
     * Boolean.TRUE. An exception from the probe is not retried and ends the wait at once.
     */
    static <T> T waitFor(Callable<T> found) throws Exception {
        for (int i = 0; i < 200; i++) {
            T t = found.call();
            // Treating FALSE like null lets the same helper wait on boolean conditions as well as
            // on lookups.
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("waited in vain");
    }

    /**
     * Depth-first search in component order: each child is tested, then its own subtree, before
     * the next sibling, and the first match wins. The container passed in is never tested itself;
     * null means no match anywhere.
     */
    static <T extends Component> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T inside = find((Container) component, type);
                if (inside != null) {
                    return inside;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first visible Obvovik frame in Frame.getFrames order; disposed or hidden frames
     * are skipped, which is why each scene's window is disposed before the next is opened.
     */
    static Obvovik window() throws Exception {
        return waitFor(() -> {
            for (Frame frame : Frame.getFrames()) {
                if (frame instanceof Obvovik && frame.isVisible()) {
                    return (Obvovik) frame;
                }
            }
            return null;
        });
    }

    /** A visible dialog holding a component of that type. */
    static <T extends Component> T dialogWith(Class<T> type) throws Exception {
        // Only visible JDialog windows are searched. The tree is searched twice, once to test and
        // once to return, which gives the same component as long as the dialog does not change in
        // between.
        return waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isVisible() && find((JDialog) window, type) != null) {
                    return find((JDialog) window, type);
                }
            }
            return null;
        });
    }

    /**
     * Flattens positions into x0, z0, x1, z1, ... in agent list order, two entries per agent; y is
     * left out, so purely vertical motion does not count as movement.
     */
    static double[] positions(Obvovik window) {
        double[] xz = new double[2 * window.getSimulator().getEnvironment().agents.size()];
        int i = 0;
        for (SimpleAgent agent : window.getSimulator().getEnvironment().agents) {
            xz[i++] = agent.position.x;
            xz[i++] = agent.position.z;
        }
        return xz;
    }

    /** Some agent of the window's world moves within that time. */
    static void agentsMove(Obvovik window, long millis) throws Exception {
        double[] before = positions(window);
        Thread.sleep(millis);
        // Arrays.equals compares element by element, so a change in a single coordinate of any
        // agent is enough to pass.
        assertFalse(Arrays.equals(before, positions(window)));
    }

    @Test
    public void theMainOpensTheNamedSceneAndRunsIt() throws Exception {
        // The one argument names the scene class; the test expects that name in the window title,
        // seven agents in the scene, and movement within 600 ms.
        Obvovik.main(new String[] { "obvovik.demo.BusyRoomDemo" });
        Obvovik window = window();
        assertTrue(window.getTitle().contains("obvovik.demo.BusyRoomDemo"));
        assertEquals(7, window.getSimulator().getEnvironment().agents.size());
        agentsMove(window, 600);
    }

    @Test
    public void theTestScenesRunFromTheirMains() throws Exception {
        obvovik.gui.Test.main(new String[0]);
        Obvovik test = window();
        // The first agent is taken as the robot; the reference is live, so the polled condition
        // sees its position change.
        SimpleAgent robot = test.getSimulator().getEnvironment().agents.get(0);
        // the balls land, on the ground or resting on the robot, and the robot has left its start
        waitFor(() -> Math.hypot(robot.position.x, robot.position.z) > 0.3 && test.getSimulator().getEnvironment().agents
                .stream().allMatch(agent -> !(agent instanceof BallAgent) || agent.position.y < 1));
        // Disposing this frame makes the next window() call find the new scene's frame instead of
        // this one.
        test.dispose();

        Test2.main(new String[0]);
        agentsMove(window(), 500);
        window().dispose();

        TestBackgroundMode2.main(new String[0]);
        Obvovik window = window();
        // The cast to Agent is what gives access to the step counter that the two checks below
        // rely on.
        Agent avoider = (Agent) window.getSimulator().getEnvironment().agents.get(0);
        Thread.sleep(500);
        // background mode runs far faster than 10 steps a second
        assertTrue(avoider.getCounter() > 1000);
        // and the avoider still drives on after the wall it once froze at, near step 1380
        waitFor(() -> avoider.getCounter() > 2000);
        // Movement is checked only after the counter has passed 2000, so it is measured beyond the
        // step named in the comment above.
        agentsMove(window, 300);
    }

    @Test
    public void theHolodeckMenuReplaysASavedNetworkAndSurvivesOtherFiles() throws Exception {
        // A fresh temp folder holds two files: a serialised network under the champion file name,
        // and a text file that holds no network.
        File folder = Files.createTempDirectory("holodeck").toFile();
        File rnn = new File(folder, "GenerationChampionObject0.rnn");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(rnn))) {
            out.writeObject(avoiderGenome().createPhenotype());
        }
        File text = new File(folder, "notes.txt");
        Files.writeString(text.toPath(), "no network here");

        Obvovik.main(new String[0]);
        Obvovik window = window();
        // The menu bar can appear after the frame is visible, so both the bar and its first menu
        // are polled.
        JMenu menu = waitFor(() -> window.getJMenuBar() == null ? null : window.getJMenuBar().getMenu(0));
        JMenuItem maze = menu.getItem(0);

        // invokeLater lets the click run without holding the test thread, which then looks for the
        // chooser through dialogWith.
        SwingUtilities.invokeLater(maze::doClick);
        JFileChooser chooser = dialogWith(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(rnn);
            chooser.approveSelection();
        });
        // A successful load is seen only through the simulator's environment becoming the maze
        // evaluator.
        waitFor(() -> window.getSimulator().getEnvironment() instanceof Evaluator_Maze);
        Evaluator_Maze holo = (Evaluator_Maze) window.getSimulator().getEnvironment();
        // the network drives the robot away from its start, (7, 9)
        waitFor(() -> Math.hypot(holo.robot.position.x - 7, holo.robot.position.z - 9) > 0.3);

        SwingUtilities.invokeLater(menu.getItem(1)::doClick);
        JFileChooser second = dialogWith(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            second.setSelectedFile(text);
            second.approveSelection();
        });
        JOptionPane message = dialogWith(JOptionPane.class);
        assertTrue(String.valueOf(message.getMessage()).contains(".rnn"));
        // The JOptionPane sits inside its dialog, so getWindowAncestor finds the window to close.
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(message).dispose());
        // the maze goes on, and the menu answers again
        Thread.sleep(300);
        // The == check requires the very same maze object, so the rejected file must not have
        // replaced or reloaded the environment.
        assertTrue(window.getSimulator().getEnvironment() == holo);
        SwingUtilities.invokeLater(menu.getItem(0)::doClick);
        JFileChooser third = dialogWith(JFileChooser.class);
        // Cancelling the third chooser must also leave the running maze untouched.
        SwingUtilities.invokeAndWait(third::cancelSelection);
        assertTrue(window.getSimulator().getEnvironment() == holo);
    }

    /** A first genome of the avoider problem (13 inputs, 2 outputs) that drives the robot forward. */
    static obvovik.picoevo.ext.representation.Individual_NEATIndividual avoiderGenome() {
        // Builds a one-member population with 13 inputs and 2 outputs, then rewrites its link
        // weights.
        ParameterSet_Evolution_NEAT parameters = new ParameterSet_Evolution_NEAT();
        parameters.setInitPopSize(1);
        parameters.setInitialGenomeInputs(13);
        parameters.setInitialGenomeOutputs(2);
        parameters.setEvaluationOperator_Individual(new EvaluationOperator_NEATforXOR("holodeck"));
        parameters.setPopulationInitialisationOperator(new InitialisationOperator_Population_NEATPopulation("holodeck"));
        parameters.setIndividualInitialisationOperator(new InitialisationOperator_Individual_NEAT("holodeck"));
        parameters.setElementInitialisationOperator(new InitialisationOperator_Element_NEAT_Gene());
        Population_NEATPopulation population = new Population_NEATPopulation("holodeck", new World("holodeck", parameters));
        // Creates the genome that getIndividual(0) reads below.
        population.performInitialisation();
        // only the bias drives the outputs: forward at sigmoid(2), turning at sigmoid(0)
        for (obvovik.picoevo.ext.representation.Gene_NEATLink link : population.getIndividual(0).links) {
            // Only the link from neuron 13 to neuron 14 keeps a weight, 2; every other link gets
            // 0, so the sensors have no effect on the outputs.
            link.weight = link.fromNeuronID == 13 && link.toNeuronID == 14 ? 2 : 0;
        }
        return population.getIndividual(0);
    }
}
