package skeleton.objects;

import java.util.ArrayList;
import java.util.HashMap;

import skeleton.SkeletonArmature;

/** Skeleton data read by SkeletonFactory: armatures by name and their animations. */
public class Skeleton {
	public HashMap<String, ArrayList<BoneData>> armatures = new HashMap<String, ArrayList<BoneData>>();
	public HashMap<String, HashMap<String, MovementData>> animations = new HashMap<String, HashMap<String, MovementData>>();

	/**
	 * name must be an armature's name. Its clips are the animation stored under the same name.
	 */
	public SkeletonArmature buildArmature(String name) {
		return new SkeletonArmature(armatures.get(name), animations.get(name));
	}
}
