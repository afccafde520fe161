/*
 * Stand-in for the OpenGL ES 1.x renderer (GL10), which is not rebuilt here: every call answers
 * its type's default and draws nothing, but glGenTextures hands out fresh texture ids.
 */
package opengl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class GL10StandIn {
	private static int lastTextureId = 0;
	
	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glGenTextures")) {
						int[] ids = (int[]) args[1];
						int offset = (Integer) args[2];
						for (int i = 0; i < (Integer) args[0]; i++) {
							ids[offset + i] = ++lastTextureId;
						}
						return null;
					}
					// Unlike a real GL10, other calls draw nothing and change no state.
					Class<?> type = method.getReturnType();
					if (type == boolean.class) return false;
					if (type == int.class) return 0;
					if (type == String.class) return "";
					return null;
				});
	}
}
