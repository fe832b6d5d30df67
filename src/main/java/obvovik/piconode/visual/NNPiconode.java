/*
 * Draws a RecurrentNeuralNetwork in a single Swing window shared by every caller and created on
 * first use. The two static entry points only swap the network the panel holds and ask for a
 * repaint on the event dispatch thread. Each paint then lays the neurons out again from their
 * depths and draws their current links and weights, so showing the same network after training
 * shows the new weights.
 */
package obvovik.piconode.visual;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import obvovik.piconode.core.node.Link;
import obvovik.piconode.core.node.Neuron;
import obvovik.piconode.core.node.RecurrentNeuralNetwork;

/**
 * One window showing a network: neurons in rows by depth (inputs at the top, outputs at the
 * bottom), links green for positive and red for negative weights, thicker for larger ones, loops
 * as small circles. Every call reuses the same window.
 */
public class NNPiconode extends JPanel {

    private static final long serialVersionUID = 1L;
    private static NNPiconode panel;
    private static JFrame frame;

    private RecurrentNeuralNetwork network;

    /** Shows the network and brings the window to the front. */
    public static void showNetwork(RecurrentNeuralNetwork network) {
        show(network, true);
    }

    /** Shows the network without taking the focus. */
    public static void showNetworkNoInterrupt(RecurrentNeuralNetwork network) {
        show(network, false);
    }

    /**
     * All of the work runs inside invokeLater, so the static frame and panel are created and
     * changed only on the event dispatch thread. The frame is built only when it is still null;
     * later calls reuse it and change only the network.
     */
    private static void show(RecurrentNeuralNetwork network, boolean focus) {
        SwingUtilities.invokeLater(() -> {
            if (frame == null) {
                panel = new NNPiconode();
                panel.setPreferredSize(new Dimension(500, 400));
                frame = new JFrame("PicoNode - network");
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                frame.add(panel);
                frame.pack();
            }
            panel.network = network;
            // When focus is false the window is shown without asking for the focus, so it does not
            // steal keyboard input.
            frame.setAutoRequestFocus(focus);
            frame.setVisible(true);
            if (focus) {
                frame.toFront();
            }
            panel.repaint();
        });
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (network == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The TreeMap keeps rows in increasing depth, so depth 0 (inputs and bias) is drawn at the
        // top and depth 1 (outputs) at the bottom. Neurons with exactly equal depth share a row.
        TreeMap<Double, ArrayList<Neuron>> rows = new TreeMap<Double, ArrayList<Neuron>>();
        for (Neuron neuron : network.neurons) {
            rows.computeIfAbsent(neuron.depth, d -> new ArrayList<Neuron>()).add(neuron);
        }
        HashMap<Neuron, int[]> places = new HashMap<Neuron, int[]>();
        int row = 0;
        for (ArrayList<Neuron> neurons : rows.values()) {
            // Integer arithmetic; for example, with a height of 400 and three rows, y is 30, 200
            // and 370. With a single row the divisor is clamped to 1, so that row sits at y = 30.
            int y = 30 + (getHeight() - 60) * row / Math.max(1, rows.size() - 1);
            for (int i = 0; i < neurons.size(); i++) {
                // The n neurons of a row split the width into n+1 equal gaps; for example, a width
                // of 500 and two neurons give x = 166 and 333.
                places.put(neurons.get(i), new int[] { getWidth() * (i + 1) / (neurons.size() + 1), y });
            }
            row++;
        }
        // Links are drawn before the neurons so the discs cover the line ends.
        for (Neuron neuron : network.neurons) {
            int[] to = places.get(neuron);
            for (Link link : neuron.incomingLinks) {
                int[] from = places.get(link.source);
                g2.setColor(link.weight >= 0 ? new Color(0, 150, 0) : Color.RED);
                g2.setStroke(new BasicStroke((float) Math.min(6, 1 + Math.abs(link.weight))));
                if (link.source == neuron) {
                    // A self-loop is a 20-pixel circle whose bounding box starts at the neuron
                    // centre and extends up and to the right.
                    g2.drawOval(to[0], to[1] - 20, 20, 20);
                } else {
                    g2.drawLine(from[0], from[1], to[0], to[1]);
                }
            }
        }
        // Resets the stroke so the neuron outlines do not take the width of the last link drawn.
        g2.setStroke(new BasicStroke(1));
        for (Neuron neuron : network.neurons) {
            int[] p = places.get(neuron);
            g2.setColor(neuron.type == Neuron.INPUT ? Color.CYAN : neuron.type == Neuron.BIAS ? Color.YELLOW : neuron.type == Neuron.OUTPUT ? Color.ORANGE : Color.LIGHT_GRAY);
            g2.fillOval(p[0] - 9, p[1] - 9, 18, 18);
            g2.setColor(Color.BLACK);
            g2.drawOval(p[0] - 9, p[1] - 9, 18, 18);
            g2.drawString(String.valueOf(neuron.neuronID), p[0] + 11, p[1] + 4);
        }
    }
}
