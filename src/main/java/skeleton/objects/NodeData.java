package skeleton.objects;

/**
 * A transform in armature pixels: position, skew (rotation when skew_x equals skew_y) in degrees
 * counter-clockwise, scale and draw order.
 */
public class NodeData {
	public float x;
	public float y;
	public float skew_x;
	public float skew_y;
	/**
	 * Scales default to 1, so a new NodeData is a zero offset that leaves a pose as it is.
	 */
	public float scale_x = 1;
	public float scale_y = 1;
	public int z_order;

	/**
	 * This also copies z_order, so copying a pose takes its draw order too.
	 */
	public void copy(NodeData node) {
		x = node.x;
		y = node.y;
		skew_x = node.skew_x;
		skew_y = node.skew_y;
		scale_x = node.scale_x;
		scale_y = node.scale_y;
		z_order = node.z_order;
	}
}
