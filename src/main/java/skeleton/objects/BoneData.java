/*
 * Holds a bone's name, its parent's name and its display entries, alongside the transform fields
 * it inherits from NodeData.
 */
package skeleton.objects;

import java.util.ArrayList;

public class BoneData extends NodeData{
	private String TAG = BoneData.class.getName();
    public String name;
    public String parent;
	public ArrayList<DisplayData> display_list = new ArrayList<DisplayData>();
	/**
	 * Copies the inherited fields and both names; display_list is left as it was.
	 */
	public void copy(BoneData bone_data) {
		super.copy(bone_data);
		name = bone_data.name;
		parent = bone_data.parent;
    }

	/**
	 * Sets the names and the inherited transform and z_order fields; display_list is not touched.
	 */
	public void init(String _name, String _parent, float _x, float _y, float _skew_x, float _skew_y, float _scale_x, float _scale_y, int _z_order){
		name = _name;
		parent = _parent;
		x = _x;
		y = _y;
		skew_x = _skew_x;
		skew_y = _skew_y;
		scale_x = _scale_x;
		scale_y = _scale_y;
		z_order = _z_order;
	}
   
}
