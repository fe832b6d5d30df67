package obvovik.gui;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import obvovik.sim.EnvironmentDescription;
import obvovik.sim.Simulator;

/**
 * Runs an environment step by step for a program (no own thread). With show, a window draws the
 * world, redrawn at most 25 times a second so that the steps run on at full speed.
 */
public class Simbatch {

    private static final long REDRAW_NANOS = 40000000L;

    private Simulator simulator;
    private WorldView view = null;
    private long lastRedraw = 0;

    public Simbatch(EnvironmentDescription environment, boolean show) {
        simulator = new Simulator(environment);
        if (show) {
            view = new WorldView(simulator);
            SwingUtilities.invokeLater(() -> {
                JFrame frame = new JFrame("Obvovik - " + environment.getClass().getSimpleName());
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                frame.add(view);
                frame.pack();
                frame.setVisible(true);
            });
        }
    }

    public void step() {
        simulator.step();
        if (view != null && System.nanoTime() - lastRedraw > REDRAW_NANOS) {
            lastRedraw = System.nanoTime();
            view.repaint();
        }
    }

    public void reset() {
        simulator.reset();
        if (view != null) {
            view.repaint();
        }
    }
}
