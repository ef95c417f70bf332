package skeleton.objects;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An animation clip: keyframes per bone name. duration is the longest bone's keyframe total,
 * duration_tween the frames the clip takes to play it, duration_to the frames spent blending from
 * the previous pose, tween_easing from -1 (ease in) over 0 (linear) to 1 (ease out).
 */
public class MovementData {
	public int duration;
	/**
	 * A duration_to of 0 starts the clip with no blend.
	 */
	public int duration_to;
	/**
	 * Play speed is duration / duration_tween keyframe frames per frame, so a value below duration
	 * speeds the clip up.
	 */
	public int duration_tween;
	public float tween_easing;
	public HashMap<String, ArrayList<FrameData>> bone_frames = new HashMap<String, ArrayList<FrameData>>();
}
