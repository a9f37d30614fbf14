// Stand-in for Pathfinder's navigation geometry (the host program is not part of this project): rooms name the model they lie on.
package thunderheadeng.geometry.nmt;

public class Model {
}
