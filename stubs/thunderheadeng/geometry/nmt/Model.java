// Stand-in for Pathfinder's navigation geometry: rooms name the model they lie on.
package thunderheadeng.geometry.nmt;

public class Model {
}
