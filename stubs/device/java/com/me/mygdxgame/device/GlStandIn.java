/*
 * Device stand-in: the phone's GPU. A GL20 (and the khronos GL10 the renderer calls get) that draws
 * nothing, hands out ids from glGen and glCreate, reports each shader compiled and each program
 * linked, and answers the size queries.
 */
package com.me.mygdxgame.device;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

final class GlStandIn implements InvocationHandler {

	private int lastId;

	static GL20 gl20() {
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, new GlStandIn());
	}

	static GL10 gl10() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, new GlStandIn());
	}

	@Override
	public synchronized Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		Class<?> type = method.getReturnType();
		if (method.getDeclaringClass() == Object.class) {
			return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : "GL stand-in";
		}
		// Compile and link status are always 1 here, so a shader that a real GL would reject still
		// passes.
		if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
			// compiled and linked; no active attributes or uniforms to list
			int pname = (Integer) args[1];
			((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
		} else if (name.equals("glGetIntegerv")) {
			int pname = (Integer) args[0];
			((IntBuffer) args[1]).put(0, pname == GL20.GL_MAX_TEXTURE_SIZE ? 4096 : pname == GL20.GL_MAX_TEXTURE_IMAGE_UNITS ? 16 : 0);
		} else if (name.startsWith("glGen") && type == void.class && args.length == 2) {
			IntBuffer ids = (IntBuffer) args[1];
			for (int i = 0; i < (Integer) args[0]; i++) {
				ids.put(ids.position() + i, ++lastId);
			}
		}
		if (type == int.class) {
			if (name.equals("glGetError")) return GL20.GL_NO_ERROR;
			if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
			return ++lastId; // glGen*, glCreate*, glGet*Location
		}
		if (type == boolean.class) return false;
		if (type == float.class) return 0f;
		if (type == String.class) return "";
		return null;
	}
}
