/*
 * Names one display entry in a bone's list and flags whether it is an armature.
 */
package skeleton.objects;

public class DisplayData {
	private String TAG = DisplayData.class.getName();
	public boolean is_armature = false;
    public String name;
    
    public DisplayData(String _name, boolean is_armature){
        this.is_armature = is_armature;
        this.name = _name;
    }
}
