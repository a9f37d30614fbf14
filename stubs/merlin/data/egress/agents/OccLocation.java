// Stand-in for Pathfinder's occupant location.
package merlin.data.egress.agents;

public class OccLocation {
    public final double x, y;

    public OccLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
