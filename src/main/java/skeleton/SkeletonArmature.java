/*
 * Builds an armature from its bone data and then, each frame, advances its animation and draws it.
 * The constructor creates one Bone per name and then orders them so each parent comes before its
 * children. It also keeps a second list of the same bones sorted by z_order, and hands the
 * parent-first list to Animation. update writes each bone's animation offset, and render turns
 * offsets into world transforms before drawing. Regions are looked up lazily from the atlas, so
 * setTextureAtlas must come before render whenever any bone has a display.
 */
package skeleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Affine2;

import skeleton.objects.BoneData;
import skeleton.objects.MovementData;

/** An armature built from skeleton data; x and y place its origin in stage pixels. */
public class SkeletonArmature {
	public float x;
	public float y;
	public Animation animation;
	/** Parents come before their children. */
	private ArrayList<Bone> bones = new ArrayList<Bone>();
	private ArrayList<Bone> drawOrder;
	private HashMap<String, Bone> boneMap = new HashMap<String, Bone>();
	private TextureAtlas atlas;
	private Affine2 transform = new Affine2();

	public SkeletonArmature(ArrayList<BoneData> boneDatas, HashMap<String, MovementData> movements) {
		for (BoneData data : boneDatas) {
			boneMap.put(data.name, new Bone(data));
		}
		// A second pass, once every Bone exists, so a parent can be found by name wherever it
		// appears in the data.
		for (BoneData data : boneDatas) {
			addBone(boneMap.get(data.name));
		}
		drawOrder = new ArrayList<Bone>(bones);
		// Collections.sort is stable, so bones with equal z_order keep their parent-first order
		// when drawn.
		Collections.sort(drawOrder, new Comparator<Bone>() {
			@Override
			public int compare(Bone a, Bone b) {
				return a.origin.z_order - b.origin.z_order;
			}
		});
		animation = new Animation(bones, movements);
	}

	private void addBone(Bone bone) {
		// A parent may already have been added by a child's recursion. For data ordered child C
		// then parent P, C adds [P, C], and P's own turn returns here.
		if (bones.contains(bone)) {
			return;
		}
		if (bone.origin.parent != null) {
			bone.parent = boneMap.get(bone.origin.parent);
			addBone(bone.parent);
		}
		bones.add(bone);
	}

	public Bone getBone(String name) {
		return boneMap.get(name);
	}

	public void setTextureAtlas(TextureAtlas atlas) {
		this.atlas = atlas;
		for (Bone bone : bones) {
			bone.region = null;
		}
	}

	/** Advances the animation one frame times its time scale. */
	public void update() {
		animation.update();
	}

	/** Draws each bone's display in z order; the batch must have begun. */
	public void render(Batch batch) {
		// Parent-first order matters here, because updateWorld premultiplies by the parent's world
		// and that must already be current.
		for (Bone bone : bones) {
			bone.updateWorld();
		}
		for (Bone bone : drawOrder) {
			if (bone.display == null) {
				continue;
			}
			if (bone.region == null) {
				// The region is cached until setTextureAtlas or changeDisplayData resets it to
				// null.
				bone.region = atlas.findRegion(bone.display);
			}
			float width = bone.region.getRegionWidth();
			float height = bone.region.getRegionHeight();
			// Places the armature, applies the bone's world transform, then shifts the region so
			// its top centre sits on the bone origin. A 40x60 region, for example, is moved by
			// (-20, -60).
			transform.setToTranslation(x, y).mul(bone.world).translate(-width / 2, -height);
			batch.draw(bone.region, width, height, transform);
		}
	}
}
