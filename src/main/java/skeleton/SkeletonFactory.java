package skeleton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;

import skeleton.objects.BoneData;
import skeleton.objects.DisplayData;
import skeleton.objects.FrameData;
import skeleton.objects.MovementData;
import skeleton.objects.Skeleton;

/**
 * Reads skeleton data from an XML resource of the running activity:
 *
 * <pre>
 * &lt;skeleton&gt;
 *  &lt;armature name&gt; &lt;b name parent x y kX kY cX cY z&gt;&lt;d name/&gt;...&lt;/b&gt;... &lt;/armature&gt;
 *  &lt;animation name(of its armature)&gt;
 *   &lt;mov name to drTW twE&gt; &lt;b name&gt;&lt;f dr x y kX kY cX cY/&gt;...&lt;/b&gt;... &lt;/mov&gt;...
 *  &lt;/animation&gt;
 * &lt;/skeleton&gt;
 * </pre>
 *
 * Pixels, y up; kX/kY skew in degrees counter-clockwise (kY defaults to kX, so kX alone is a
 * rotation); cX/cY scale (default 1); z the draw order. A bone's x, y are in its parent's space and
 * the parent is named; the first d is the display shown until changed. Keyframe values are offsets
 * on the bone's own pose (scale a factor), dr the frames to the next keyframe; a mov without drTW
 * plays in as many frames as its longest bone's keyframes take.
 */
public class SkeletonFactory {

	public static Skeleton createAnimationFromResource(int resourceId) {
		// Gdx.app is cast to the Android Context, so this works only while the application is an
		// Android activity.
		XmlResourceParser parser = ((Context) Gdx.app).getResources().getXml(resourceId);
		Skeleton skeleton = new Skeleton();
		ArrayList<BoneData> armature = null;
		BoneData bone = null;
		HashMap<String, MovementData> animation = null;
		MovementData movement = null;
		ArrayList<FrameData> frames = null;
		int boneDuration = 0;
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// The end of a mov is handled before the start-tag filter below skips all other
				// events. A mov without drTW gets its keyframe length here, once all its f tags
				// have been read.
				if (event == XmlPullParser.END_TAG && parser.getName().equals("mov")) {
					if (movement.duration_tween <= 0) {
						movement.duration_tween = movement.duration;
					}
					movement = null;
				}
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				// name is null for a tag without it, and a second armature, animation or mov of
				// the same name replaces the first in its map.
				String name = parser.getAttributeValue(null, "name");
				if (tag.equals("armature")) {
					armature = new ArrayList<BoneData>();
					skeleton.armatures.put(name, armature);
				} else if (tag.equals("animation")) {
					animation = new HashMap<String, MovementData>();
					skeleton.animations.put(name, animation);
				} else if (tag.equals("mov")) {
					movement = new MovementData();
					// to, drTW and dr are read as floats and then cut to whole frames, so "2.7"
					// gives 2.
					movement.duration_to = (int) read(parser, "to", 0);
					movement.duration_tween = (int) read(parser, "drTW", 0);
					movement.tween_easing = read(parser, "twE", 0);
					animation.put(name, movement);
				} else if (tag.equals("b") && movement != null) {
					frames = new ArrayList<FrameData>();
					movement.bone_frames.put(name, frames);
					// The count restarts for each bone, so duration ends as the longest bone's
					// total.
					boneDuration = 0;
				} else if (tag.equals("b")) {
					bone = new BoneData();
					// kX is read first so that kY can default to it.
					float skewX = read(parser, "kX", 0);
					bone.init(name, parser.getAttributeValue(null, "parent"), read(parser, "x", 0), read(parser, "y", 0),
							skewX, read(parser, "kY", skewX), read(parser, "cX", 1), read(parser, "cY", 1), (int) read(parser, "z", 0));
					armature.add(bone);
				} else if (tag.equals("d")) {
					// A d belongs to the last armature bone read.
					bone.display_list.add(new DisplayData(name, false));
				} else if (tag.equals("f")) {
					FrameData frame = new FrameData();
					frame.duration = (int) read(parser, "dr", 0);
					frame.x = read(parser, "x", 0);
					frame.y = read(parser, "y", 0);
					frame.skew_x = read(parser, "kX", 0);
					frame.skew_y = read(parser, "kY", frame.skew_x);
					frame.scale_x = read(parser, "cX", 1);
					frame.scale_y = read(parser, "cY", 1);
					frames.add(frame);
					boneDuration += frame.duration;
					// With one bone at dr 10 + 10 and another at dr 15, duration is 20.
					movement.duration = Math.max(movement.duration, boneDuration);
				}
			}
		} catch (XmlPullParserException | IOException e) {
			// Parse and read errors become unchecked exceptions that name the resource. The
			// finally block closes the parser on every path.
			throw new GdxRuntimeException("Could not read skeleton resource " + resourceId, e);
		} finally {
			parser.close();
		}
		return skeleton;
	}

	private static float read(XmlResourceParser parser, String attribute, float defaultValue) {
		String value = parser.getAttributeValue(null, attribute);
		// Text that is not a number throws NumberFormatException out of the factory.
		return value == null ? defaultValue : Float.parseFloat(value);
	}
}
