package skeleton.objects;

/**
 * A keyframe of one bone: an offset added to the bone's own position and skew, a factor on its
 * scale, held or tweened towards the next keyframe for duration frames.
 */
public class FrameData extends NodeData {
	/**
	 * A duration of 0 shows this keyframe as it is and adds nothing to the clip's length.
	 */
	public int duration;
}
