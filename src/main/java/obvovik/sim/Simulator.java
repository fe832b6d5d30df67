package obvovik.sim;

/**
 * The simulation of an environment: every step advances DT seconds of simulated time. It moves
 * the agents described by the environment and keeps them from overlapping anything.
 */
public class Simulator {

    /** simulated seconds per step */
    public static final double DT = 0.1;
    public static final double GRAVITY = 9.81;
    /** largest gap at which another agent counts as very near */
    public static final double VERY_NEAR = 0.1;

    private EnvironmentDescription environment;
    private boolean started = false;

    public Simulator(EnvironmentDescription __environment) {
        environment = __environment;
        for (SimpleAgent agent : environment.agents) {
            if (agent instanceof Agent) {
                ((Agent) agent).simulator = this;
            }
        }
    }

    public EnvironmentDescription getEnvironment() {
        return environment;
    }

    public void step() {
        if (!started) {
            started = true;
            for (SimpleAgent agent : environment.agents) {
                if (agent instanceof Agent) {
                    ((Agent) agent).initBehavior();
                }
            }
        }
        for (SimpleAgent agent : environment.agents) {
            if (agent.detached) {
                continue;
            }
            if (environment.usePhysics && agent.position.y > 0) {
                fall(agent);
            }
            if (agent instanceof Agent) {
                ((Agent) agent).step();
            }
        }
    }

    /** Every object back to the state it was created in; initBehavior() runs again at the next step. */
    public void reset() {
        for (SimpleAgent agent : environment.agents) {
            agent.reset();
        }
        started = false;
    }

    private void fall(SimpleAgent agent) {
        agent.verticalVelocity -= GRAVITY * DT;
        double y = Math.max(0, agent.position.y + agent.verticalVelocity * DT);
        if (blocker(agent, agent.position.x, y, agent.position.z) == null) {
            agent.position.y = y;
        }
        if (agent.position.y != y || y == 0) {
            // landed, on the ground or on something
            agent.verticalVelocity = 0;
        }
    }

    void move(Agent agent, double translationalVelocity, double rotationalVelocity) {
        agent.heading += rotationalVelocity * DT;
        double x = agent.position.x + Math.cos(agent.heading) * translationalVelocity * DT;
        double z = agent.position.z - Math.sin(agent.heading) * translationalVelocity * DT;
        Object blocker = blocker(agent, x, agent.position.y, z);
        if (blocker instanceof BallAgent && environment.usePhysics && push((BallAgent) blocker, agent, x, z)) {
            blocker = blocker(agent, x, agent.position.y, z);
        }
        agent.collision = blocker != null;
        if (blocker == null) {
            agent.position.x = x;
            agent.position.z = z;
        }
    }

    /** Pushes the ball out of the way of the agent moving to (x, z), if the ball has room. */
    private boolean push(BallAgent ball, Agent pusher, double x, double z) {
        double dx = ball.position.x - x, dz = ball.position.z - z;
        double distance = Math.max(1e-9, Math.sqrt(dx * dx + dz * dz));
        double reach = pusher.radius + ball.radius + 1e-6;
        double bx = x + dx / distance * reach, bz = z + dz / distance * reach;
        Object blocker = blocker(ball, bx, ball.position.y, bz);
        if (blocker != null && blocker != pusher) {
            return false;
        }
        ball.position.x = bx;
        ball.position.z = bz;
        return true;
    }

    /** The first box or attached agent that the given object would overlap at (x, y, z), or null. */
    private Object blocker(SimpleAgent agent, double x, double y, double z) {
        for (Box box : environment.obstacles) {
            if (y < box.position.y + box.size.y && box.position.y < y + agent.height && box.distanceTo(x, z) < agent.radius) {
                return box;
            }
        }
        for (SimpleAgent other : environment.agents) {
            if (other != agent && !other.detached && other.overlapsVertically(y, agent.height)
                    && Math.hypot(other.position.x - x, other.position.z - z) < agent.radius + other.radius) {
                return other;
            }
        }
        return null;
    }

    /**
     * Distance from the agent's body to the nearest box or attached agent along the ray at the
     * given heading, at half the agent's height; infinity beyond range.
     */
    double sense(Agent agent, double angle, double range) {
        double x = agent.position.x, z = agent.position.z, y = agent.position.y + agent.height / 2;
        double dx = Math.cos(angle), dz = -Math.sin(angle);
        double nearest = Double.POSITIVE_INFINITY;
        for (Box box : environment.obstacles) {
            if (box.position.y <= y && y <= box.position.y + box.size.y) {
                nearest = Math.min(nearest, box.rayDistance(x, z, dx, dz));
            }
        }
        for (SimpleAgent other : environment.agents) {
            if (other == agent || other.detached || !other.overlapsVertically(y, 0)) {
                continue;
            }
            double ox = other.position.x - x, oz = other.position.z - z;
            double along = ox * dx + oz * dz;
            double across2 = ox * ox + oz * oz - along * along;
            double r2 = other.radius * other.radius;
            if (across2 <= r2) {
                double t = along - Math.sqrt(r2 - across2);
                if (t >= 0 || ox * ox + oz * oz <= r2) {
                    nearest = Math.min(nearest, Math.max(0, t));
                }
            }
        }
        double measurement = Math.max(0, nearest - agent.radius);
        return measurement <= range ? measurement : Double.POSITIVE_INFINITY;
    }

    SimpleAgent veryNearAgent(Agent agent) {
        SimpleAgent nearest = null;
        double nearestGap = VERY_NEAR;
        for (SimpleAgent other : environment.agents) {
            if (other == agent || other.detached || !other.overlapsVertically(agent.position.y, agent.height)) {
                continue;
            }
            double gap = Math.hypot(other.position.x - agent.position.x, other.position.z - agent.position.z) - agent.radius - other.radius;
            if (gap < nearestGap) {
                nearest = other;
                nearestGap = gap;
            }
        }
        return nearest;
    }
}
