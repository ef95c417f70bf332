package skeleton;

import java.util.ArrayList;
import java.util.HashMap;

import skeleton.objects.FrameData;
import skeleton.objects.MovementData;
import skeleton.objects.NodeData;

/** Plays an armature's clips on its bones, one frame per update times the time scale. */
public class Animation {
	/**
	 * A fresh NodeData has zero offsets and scale factors of 1, so copying it leaves a bone in its
	 * own pose.
	 */
	private static final NodeData OWN_POSE = new NodeData();
	/** True once the current clip has played to its end (for a looping clip, once per start). */
	public boolean _is_complete;
	private ArrayList<Bone> bones;
	private HashMap<String, MovementData> movements;
	/** The bones' offsets when the current clip started, blended out over duration_to frames. */
	private ArrayList<NodeData> from = new ArrayList<NodeData>();
	private MovementData movement;
	private boolean playing;
	private boolean loop;
	private int duration_to;
	private int duration_tween;
	private float tween_easing;
	private float time_scale = 1;
	private float time;

	Animation(ArrayList<Bone> bones, HashMap<String, MovementData> movements) {
		this.bones = bones;
		this.movements = movements;
		for (int i = 0; i < bones.size(); i++) {
			from.add(new NodeData());
		}
	}

	/**
	 * Starts the clip from its beginning. durationTo (blend frames) and durationTween (play frames)
	 * below 0 and tweenEasing -2 take the clip's own values.
	 */
	public void gotoAndPlay(String name, int durationTo, int durationTween, boolean loop, float tweenEasing) {
		// An unknown name gives null here, and the next line then fails.
		movement = movements.get(name);
		duration_to = durationTo < 0 ? movement.duration_to : durationTo;
		duration_tween = durationTween < 0 ? movement.duration_tween : durationTween;
		tween_easing = tweenEasing == -2 ? movement.tween_easing : tweenEasing;
		this.loop = loop;
		// The snapshot is taken before apply() overwrites bone.tween, so the blend starts from the
		// pose shown when the call is made.
		for (int i = 0; i < bones.size(); i++) {
			from.get(i).copy(bones.get(i).tween);
		}
		time = 0;
		playing = true;
		_is_complete = false;
		// Applying at once means the clip's first pose shows even before the next update.
		apply();
	}

	public void setTimeScale(float timeScale) {
		time_scale = timeScale;
	}

	public boolean isPlaying() {
		return playing;
	}

	void update() {
		if (!playing) {
			return;
		}
		time += time_scale;
		if (time >= duration_to + duration_tween) {
			_is_complete = true;
			if (loop) {
				// A loop wraps back into the play part only, skipping the blend. With duration_to
				// 5, duration_tween 10 and time 16, time becomes 5 + 11 % 10 = 6.
				time = duration_to + (time - duration_to) % duration_tween;
			} else {
				// A clip that does not loop holds its last pose and stops.
				time = duration_to + duration_tween;
				playing = false;
			}
		}
		apply();
	}

	private void apply() {
		float clipTime = time - duration_to;
		// Play frames are stretched onto keyframe frames. With duration 20, duration_tween 10 and
		// clipTime 5, position is 10.
		float position = clipTime <= 0 ? 0 : clipTime / duration_tween * movement.duration;
		for (int i = 0; i < bones.size(); i++) {
			Bone bone = bones.get(i);
			sample(movement.bone_frames.get(bone.origin.name), position, bone.tween);
			// A negative clipTime implies time < duration_to, so duration_to is above 0 in the
			// division below.
			if (clipTime < 0) {
				// During the blend, the pose mixes from the snapshot to the clip's first sample by
				// time / duration_to.
				tween(from.get(i), bone.tween, time / duration_to, bone.tween);
			}
		}
	}

	/** The offset at position (in keyframe frames); a bone without keyframes keeps its own pose. */
	private void sample(ArrayList<FrameData> frames, float position, NodeData out) {
		if (frames == null) {
			out.copy(OWN_POSE);
			return;
		}
		int i = 0;
		float start = 0;
		// This finds the keyframe whose span holds position. The last keyframe takes any position
		// past the end.
		while (i < frames.size() - 1 && start + frames.get(i).duration <= position) {
			start += frames.get(i++).duration;
		}
		FrameData frame = frames.get(i);
		// A looping clip tweens its last keyframe towards the first. Otherwise the last keyframe
		// is held.
		FrameData next = i + 1 < frames.size() ? frames.get(i + 1) : loop ? frames.get(0) : frame;
		// k stops at 1 past the last keyframe's span. A zero-length keyframe gives 0, so it is
		// shown as it is.
		float k = frame.duration > 0 ? Math.min(1, (position - start) / frame.duration) : 0;
		// Easing keeps 0 and 1 fixed. At k = 0.5, an easing of 1 gives 0.75 and an easing of -1
		// gives 0.25.
		tween(frame, next, k + tween_easing * k * (1 - k), out);
	}

	/** Sets out between a and b; skews turn the short way round. out may be a or b. */
	private static void tween(NodeData a, NodeData b, float k, NodeData out) {
		// Each field reads a and b before writing only the same field of out, so out may be the
		// same object as a or b.
		out.x = a.x + (b.x - a.x) * k;
		out.y = a.y + (b.y - a.y) * k;
		out.skew_x = a.skew_x + turn(b.skew_x - a.skew_x) * k;
		out.skew_y = a.skew_y + turn(b.skew_y - a.skew_y) * k;
		out.scale_x = a.scale_x + (b.scale_x - a.scale_x) * k;
		out.scale_y = a.scale_y + (b.scale_y - a.scale_y) * k;
	}

	private static float turn(float degrees) {
		// This wraps a difference into -180..180, so 350 degrees becomes -10 and the skew turns 10
		// degrees back instead of 350 forward.
		return degrees - 360 * Math.round(degrees / 360);
	}
}
