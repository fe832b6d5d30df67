/*
 * Paints the current simulator's environment as a flat map each time Swing repaints the panel.
 * paintComponent fetches the environment from the simulator field on every call, so setSimulator
 * is all it takes to show another world. World coordinates become pixels through one scale factor,
 * with the origin moved to the panel centre. Boxes are drawn from their centre position and size.
 * Agents are skipped when detached, and drawn as rings when above ground or as filled discs
 * otherwise. Only Agent instances also get a heading line and a lamp dot.
 */
package obvovik.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;
import javax.vecmath.Color3f;

import obvovik.sim.Agent;
import obvovik.sim.Box;
import obvovik.sim.EnvironmentDescription;
import obvovik.sim.SimpleAgent;
import obvovik.sim.Simulator;

/**
 * The top-down view of a simulated world, standing in for a 3D renderer: the ground as wide as
 * the world size, x to the right and z downwards, the axes, the walls and boxes in their colours,
 * and the agents as discs with their heading and their lamp. Objects above the ground are drawn
 * as rings.
 */
public class WorldView extends JPanel {

    private static final long serialVersionUID = 1L;

    private Simulator simulator;

    public WorldView(Simulator __simulator) {
        simulator = __simulator;
        setPreferredSize(new Dimension(600, 600));
        setBackground(Color.DARK_GRAY);
    }

    public void setSimulator(Simulator __simulator) {
        simulator = __simulator;
        repaint();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        EnvironmentDescription environment = simulator.getEnvironment();
        // A 600 by 600 panel and worldSize 12 give 600 / 12.6, about 47.6 pixels per unit; the
        // factor 1.05 leaves a margin of ground-coloured border around the world.
        double scale = Math.min(getWidth(), getHeight()) / (environment.worldSize * 1.05);
        g2.translate(getWidth() / 2.0, getHeight() / 2.0);
        // With the numbers above, half is about 285, so the ground square is about 570 pixels wide
        // and centred on the translated origin.
        int half = (int) (environment.worldSize * scale / 2);
        g2.setColor(new Color(225, 225, 215));
        g2.fillRect(-half, -half, 2 * half, 2 * half);
        if (environment.axisShown) {
            g2.setColor(Color.RED);
            g2.drawLine(0, 0, (int) scale, 0);
            g2.drawString("x", (int) scale + 2, 4);
            g2.setColor(Color.BLUE);
            g2.drawLine(0, 0, 0, (int) scale);
            g2.drawString("z", -3, (int) scale + 12);
        }
        for (Box box : environment.obstacles) {
            g2.setColor(color(box.color));
            // The top-left corner is the centre minus half the size. Width and height are at least
            // 1 pixel so that very thin boxes stay visible.
            g2.fillRect((int) Math.round((box.position.x - box.size.x / 2) * scale), (int) Math.round((box.position.z - box.size.z / 2) * scale),
                    (int) Math.max(1, Math.round(box.size.x * scale)), (int) Math.max(1, Math.round(box.size.z * scale)));
        }
        for (SimpleAgent agent : environment.agents) {
            if (agent.detached) {
                continue;
            }
            int x = (int) Math.round(agent.position.x * scale), z = (int) Math.round(agent.position.z * scale), r = (int) Math.round(agent.radius * scale);
            g2.setColor(color(agent.color));
            // The stroke goes back to width 1 before continue, otherwise every later outline would
            // be drawn thick.
            if (agent.position.y > 0) {
                g2.setStroke(new BasicStroke(2));
                g2.drawOval(x - r, z - r, 2 * r, 2 * r);
                g2.setStroke(new BasicStroke(1));
                continue;
            }
            g2.fillOval(x - r, z - r, 2 * r, 2 * r);
            if (agent instanceof Agent) {
                g2.setColor(Color.BLACK);
                // Screen y grows downwards, hence the minus: heading 0 points right along +x, and
                // heading π/2 points up the screen, toward -z.
                g2.drawLine(x, z, x + (int) Math.round(Math.cos(agent.heading) * r), z - (int) Math.round(Math.sin(agent.heading) * r));
                Agent robot = (Agent) agent;
                // While blinking, the counter divided by 3 alternates parity, so the lamp is lit
                // for counts 0 to 2, dark for 3 to 5, and so on.
                boolean lit = robot.lamp != null && (robot.lamp.isBlinking() ? (robot.getCounter() / 3) % 2 == 0 : robot.lamp.isOn());
                if (lit) {
                    g2.setColor(Color.YELLOW);
                    // r / 3 is integer division: r = 10 gives a dot 7 pixels wide around the
                    // centre.
                    g2.fillOval(x - r / 3, z - r / 3, 2 * (r / 3) + 1, 2 * (r / 3) + 1);
                }
            }
        }
    }

    private static Color color(Color3f c) {
        // Each component is clamped into [0,1] because the float Color constructor throws
        // IllegalArgumentException outside that range.
        return new Color(Math.max(0, Math.min(1, c.x)), Math.max(0, Math.min(1, c.y)), Math.max(0, Math.min(1, c.z)));
    }
}
