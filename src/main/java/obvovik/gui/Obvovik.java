package obvovik.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import obvovik.holodeck.Evaluator_Empty;
import obvovik.holodeck.Evaluator_Environment;
import obvovik.holodeck.Holo;
import obvovik.holodeck.HoloManager;
import obvovik.sim.EnvironmentDescription;
import obvovik.sim.Simulator;

/**
 * The simulator window: it shows an environment in the top-down view and runs it continuously,
 * at real-time pace, or in background mode as fast as it can with the view redrawn now and then.
 * Its File menu replays a network saved by an avoider evolution in one of the holodeck worlds.
 */
public class Obvovik extends JFrame implements ActionListener {

    private static final long serialVersionUID = 1L;
    private static final int BACKGROUND_REDRAW_STEPS = 500;

    private Simulator simulator;
    private WorldView view;
    private boolean backgroundMode;
    private volatile boolean running = true;

    public Obvovik(EnvironmentDescription environment, boolean __backgroundMode) {
        backgroundMode = __backgroundMode;
        simulator = new Simulator(environment);
        view = new WorldView(simulator);
        SwingUtilities.invokeLater(() -> {
            JMenuBar menuBar = new JMenuBar();
            menuBar.add(HoloManager.createMenu(this));
            setJMenuBar(menuBar);
            add(view);
            setTitle(environment);
            setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            pack();
            setVisible(true);
        });
        Thread loop = new Thread(this::run, "Obvovik simulation");
        loop.start();
    }

    private void setTitle(EnvironmentDescription environment) {
        setTitle("Obvovik - " + environment.getClass().getName() + (backgroundMode ? " (background mode)" : ""));
    }

    private void run() {
        long steps = 0;
        while (running) {
            synchronized (this) {
                simulator.step();
            }
            steps++;
            if (!backgroundMode) {
                view.repaint();
                try {
                    Thread.sleep((long) (Simulator.DT * 1000));
                } catch (InterruptedException e) {
                    return;
                }
            } else if (steps % BACKGROUND_REDRAW_STEPS == 0) {
                view.repaint();
            }
        }
    }

    /** The simulator now running, for whoever needs to look at it. */
    public synchronized Simulator getSimulator() {
        return simulator;
    }

    /** A holodeck world from the File menu replaces the current one once it holds a network. */
    public void actionPerformed(ActionEvent event) {
        Holo hologram = HoloManager.getHoloFromOpenDialogue(event, this);
        if (hologram instanceof Evaluator_Environment && ((Evaluator_Environment) hologram).phenome != null) {
            synchronized (this) {
                simulator = new Simulator(hologram);
                view.setSimulator(simulator);
            }
            setTitle(hologram);
        }
    }

    public void dispose() {
        running = false;
        super.dispose();
    }

    /**
     * Opens the environment class named by the argument (for example obvovik.demo.BusyRoomDemo),
     * or the holodeck's empty room without one.
     */
    public static void main(String[] args) throws Exception {
        EnvironmentDescription environment = args.length == 0 ? new Evaluator_Empty()
                : (EnvironmentDescription) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        new Obvovik(environment, false);
    }
}
