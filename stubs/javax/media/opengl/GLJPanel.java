/*
 * STAND-IN for JOGL 1.1.1's javax.media.opengl.GLJPanel, for machines without JOGL's native
 * libraries. It is not the program's code: it is put ahead of the JOGL jar only by the README's
 * start command and by the tests. It draws nothing. It makes a stand-in context current and calls
 * its listeners' init, reshape and display with a GL whose methods do nothing; that GL is
 * generated at run time with Byte Buddy and records in `calls` the names of the methods called
 * during the last display.
 * With JOGL's natives installed, leave it off the classpath and the real GLJPanel is used.
 */
package javax.media.opengl;

import java.awt.Graphics;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.implementation.InvocationHandlerAdapter;
import net.bytebuddy.matcher.ElementMatchers;

@SuppressWarnings("serial")
public class GLJPanel extends JPanel implements GLAutoDrawable {
	// the names of the GL methods called during the last display, in order
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private static GL none;
	private GL gl;
	private List<GLEventListener> listeners = new ArrayList<GLEventListener>();
	private GLContext context = new Context();
	private boolean initialized;
	private int width = -1, height = -1;

	public GLJPanel() { gl = getNone(); }
	/**
	 * The capabilities are ignored in this stub, unlike JOGL, which uses them to choose the pixel
	 * format.
	 */
	public GLJPanel(GLCapabilities capabilities) { this(); }

	private static synchronized GL getNone() {
		if(none == null) {
			try {
				none = (GL) new ByteBuddy().subclass(Object.class).implement(GL.class)
					.method(ElementMatchers.isDeclaredBy(GL.class))
					.intercept(InvocationHandlerAdapter.of((proxy, method, args) -> {
						calls.add(method.getName());
						Class<?> type = method.getReturnType();
						return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
					}).withoutMethodCache())
					.make().load(GL.class.getClassLoader()).getLoaded().getDeclaredConstructor().newInstance();
			} catch(ReflectiveOperationException e) { throw new GLException(e); }
		}
		return none;
	}

	// calls the listeners at once, as a drawable with a current context would
	public void display() {
		calls.clear();
		context.makeCurrent();
		try {
			if(!initialized) {
				initialized = true;
				for(GLEventListener l : listeners.toArray(new GLEventListener[0])) { l.init(this); }
			}
			if(width != getWidth() || height != getHeight()) {
				width = getWidth();
				height = getHeight();
				for(GLEventListener l : listeners.toArray(new GLEventListener[0])) { l.reshape(this, 0, 0, width, height); }
			}
			for(GLEventListener l : listeners.toArray(new GLEventListener[0])) { l.display(this); }
		} finally { context.release(); }
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		display();
	}

	public void addGLEventListener(GLEventListener listener) { listeners.add(listener); }
	public void removeGLEventListener(GLEventListener listener) { listeners.remove(listener); }
	/**
	 * This stub hands back its one shared context and ignores shareWith, unlike JOGL, which
	 * creates a new context sharing with it.
	 */
	public GLContext createContext(GLContext shareWith) { return context; }
	public void setRealized(boolean realized) {}
	public GLContext getContext() { return context; }
	public GL getGL() { return gl; }
	public void setGL(GL gl) { this.gl = gl; }
	public void setAutoSwapBufferMode(boolean onOrOff) {}
	public boolean getAutoSwapBufferMode() { return true; }
	public void swapBuffers() {}
	public GLCapabilities getChosenGLCapabilities() { return new GLCapabilities(); }

	private class Context extends GLContext {
		public GLDrawable getGLDrawable() { return GLJPanel.this; }
		public int makeCurrent() { setCurrent(this); return CONTEXT_CURRENT; }
		public void release() { setCurrent(null); }
		public void copy(GLContext source, int mask) {}
		public void destroy() {}
		public boolean isSynchronized() { return true; }
		public void setSynchronized(boolean isSynchronized) {}
		public GL getGL() { return gl; }
		public void setGL(GL gl) { GLJPanel.this.gl = gl; }
	}
}
