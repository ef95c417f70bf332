package skeleton;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.MathUtils;

import skeleton.objects.BoneData;
import skeleton.objects.NodeData;

/**
 * A bone of a built armature: its own pose, the animation's offset on it, and the display drawn on
 * it, a region whose top centre sits on the bone's origin.
 */
public class Bone {
	Bone parent;
	final BoneData origin = new BoneData();
	final NodeData tween = new NodeData();
	final Affine2 world = new Affine2();
	String display;
	TextureRegion region;

	Bone(BoneData data) {
		origin.copy(data);
		// A bone without displays keeps display null, and render skips it.
		if (!data.display_list.isEmpty()) {
			display = data.display_list.get(0).name;
		}
	}

	public void changeDisplayData(String displayName) {
		display = displayName;
		// Clearing the cached region makes the next render look up the new display in the atlas.
		region = null;
	}

	/** The transform from this bone to the armature; the parent's must be up to date. */
	void updateWorld() {
		float skewX = (origin.skew_x + tween.skew_x) * MathUtils.degreesToRadians;
		float skewY = (origin.skew_y + tween.skew_y) * MathUtils.degreesToRadians;
		// The animation adds to position and skew but multiplies scale, so a tween scale of 1
		// leaves the bone unchanged.
		float scaleX = origin.scale_x * tween.scale_x;
		float scaleY = origin.scale_y * tween.scale_y;
		// skewY turns the x axis and skewX the y axis. When both are equal this is a plain
		// rotation.
		world.m00 = scaleX * MathUtils.cos(skewY);
		world.m10 = scaleX * MathUtils.sin(skewY);
		world.m01 = -scaleY * MathUtils.sin(skewX);
		world.m11 = scaleY * MathUtils.cos(skewX);
		world.m02 = origin.x + tween.x;
		world.m12 = origin.y + tween.y;
		if (parent != null) {
			// This pre-multiplies by the parent's transform, so the parent must be updated first.
			// The parents-first order of bones keeps that.
			world.preMul(parent.world);
		}
	}
}
