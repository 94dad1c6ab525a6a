/*
 * Renders, through JOGL, the model held by the owning FModel frame, together with an optional
 * grid, bounding box, joint skeleton, light and corner axis gizmo. display clears the buffers and
 * calls redraw. redraw resets GL state, resets the per-slot matrix table and applies the camera
 * (translate, scale, rotate). It then draws the model in up to four passes (fill, wireframe,
 * points, joints), each walking the bone list in order. Joints write accumulated matrices into
 * fmatrix slots that later polygons read, and the shared cursor fields (stackId, jointId, polyId,
 * matId and the rest) carry the current item between drawModel, loadJoint, drawPolygon and
 * setColor.
 */
package uiClass;

import com.sun.opengl.util.GLUT;

import common.dataParser;

import java.awt.Dimension;
import java.awt.Point;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.glu.GLU;

import struct.MBounds;
import struct.MJoint;
import struct.MMaterial;
import struct.MMatrix;
import struct.MModel;
import struct.MPolygon;
import struct.MPrimitive;
import struct.MVertex;

import cyneTia.FModel;

public class GLRenderer implements GLEventListener {
	/**
	 * Concatenating with an empty string prints null as "null" instead of throwing.
	 */
	public static void msg(Object data) {
		System.out.println("" + data);
	}
	
	public static String line = "---------------------------------------------------------------------------";
	/**
	 * The four formatting helpers below dereference pa, so it must be set before any of them is
	 * called.
	 */
	public static dataParser pa;
	public static String bin(Object value, int size) {
		return pa.toBin(value, size);
	}
	public static String hex(Object value, int size) {
		return "0x" + pa.toHex(value, size);
	}
	public static String num(Object value, int size) {
		return pa.toDigits(value, size, "0");
	}
	public static String pad(Object value, int size) {
		return pa.toDigits(value, size, " ");
	}
	
	/**
	 * Reassigned from the drawable in init, reshape and display; every helper draws into whichever
	 * context was stored last.
	 */
	public GL gl;
	public float baseScale;
	/**
	 * Eye-space x, y, z offset; the starting z of -40 places the model inside the 0.02 to 2048
	 * depth range set in reshape.
	 */
	public float translate[];
	/**
	 * Degrees: element 0 turns about the Y axis, element 1 about the X axis.
	 */
	public float rotate[];
	public float baseRotate[];
	private FModel Frame;

	
	public GLRenderer(FModel parent) {
		Frame = parent;
		translate = new float[] { 0, 0,-40 };
		// baseScale is divided by 100 in setTranslation, so 25 gives a uniform scale of 0.25.
		baseScale = 25;
		rotate = new float[] { -25, 20 };
	}
	
	public void init(GLAutoDrawable drawable) {
		gl = drawable.getGL();
		refresh();
	}
	
	public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
		gl = drawable.getGL();
		GLU glu = new GLU();
		// Clamping to 1 keeps the aspect ratio below from dividing by zero for a collapsed window.
		if (height <= 0)
			height = 1;
		float h = (float) width / (float) height;
		gl.glViewport(x, y, width, height);
		gl.glMatrixMode(GL.GL_PROJECTION);
		gl.glLoadIdentity();
		glu.gluPerspective(40.0, h, 0.02f, 2048.0);
		gl.glMatrixMode(GL.GL_MODELVIEW);
		gl.glLoadIdentity();
	}
	
	public void display(GLAutoDrawable drawable) {
		gl = drawable.getGL();
		gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
		redraw();
		gl.glFlush();
	}
	
	public void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged) {
	}

	public void refresh() {
		// Called at init and several times per frame to restore state that the passes change. A
		// swap interval of 1 ties buffer swaps to vertical sync.
		gl.setSwapInterval(1);
		gl.glClearColor(0.2f, 0.2f, 0.2f, 0f);
		gl.glShadeModel(GL.GL_SMOOTH);
		gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
		// Fragments with alpha 0 are discarded, so polygons that setColor hides with alpha 0 write
		// neither colour nor depth.
		gl.glAlphaFunc(GL.GL_GREATER, 0f);
		
		gl.glEnable(GL.GL_DEPTH_TEST);
		gl.glEnable(GL.GL_BLEND);
		gl.glEnable(GL.GL_ALPHA_TEST);
		
		gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
		gl.glMatrixMode(GL.GL_MODELVIEW);
		gl.glPointSize(4f);
	}
	
	private void setPersp() {
		// Starts from identity each time; because later GL transforms act first on vertices,
		// points are rotated, then scaled, then translated.
		gl.glLoadIdentity();
		setTranslation();	
		setRotation();
	}
	
	private void setTranslation() {
		gl.glTranslatef(translate[0], translate[1], translate[2]);
		gl.glScalef(baseScale / 100f, baseScale / 100f, baseScale / 100f);
	}
	private void setRotation() {
		gl.glRotatef(rotate[0], 0, 1, 0);
		gl.glRotatef(rotate[1], 1, 0, 0);
	}
	/**
	 * Only the pitch wraps, and it resets to 0 past plus or minus 360 instead of taking a
	 * remainder; yaw grows without limit.
	 */
	public void setRotate(int x, int y) {
		rotate[0] += x;
		rotate[1] += y;
		if (rotate[1] > 360)
			rotate[1] = 0;
		if (rotate[1] < -360)
			rotate[1] = 0;
	}
	public void setMove(int x, int y) {
		// divide equals 1800 / baseScale, so panning speeds up as the view zooms in: at baseScale
		// 25, a delta of 72 moves one unit.
		float divide = 60f / (baseScale / 30f);
		translate[0] += x / divide;
		translate[1] -= y / divide;
	}
	public void setScale(int scale) {
		// divide equals 200 / baseScale, so each step is proportional to the current scale: at 25,
		// a scale of 8 adds 1.
		float divide = 10f / (baseScale / 20f);
		baseScale += scale / divide;
	}
	
	private float baseColor[] = { 1.00f, 1.00f, 1.00f, 1.00f };
	private float shadeColor[] = { 0.30f, 0.30f, 0.30f, 1.00f };
	private float selColor[] = { 1.00f, 0.00f, 0.00f, 1.00f };
	private float lineColorOff[] = { 0.00f, 0.02745098f, 0.5686275f, 1.00f };
	private float lineColorOn[] = { 0.2627451f, 1.00f, 0.6392157f, 1.00f };
	private float lineColorEdit[] = { 0.39215687f, 0.8627451f, 1.00f, 1.00f };
	private float pointColorOff[] = { 0.39215687f, 0.19607843f, 0.43137255f, 1.00f };	// dark pink
	private float pointColorOn[] = { 0.78431374f, 0.00f, 0.78431374f, 1.00f };
	private float pointColorEdit[] = { 0.78431374f, 0.00f, 0.78431374f, 1.00f };
	private float jointColor[] = { 0.00f, 0.40f, 0.00f, 1.00f };	// green
	private float jointColorOn[] = { 0.40f, 0.00f, 0.00f, 1.00f };
	private float linkColor[] = { 0.00f, 0.00f, 0.80f, 0.80f };
	private float linkColorOn[] = { 0.80f, 0.00f, 0.00f, 0.80f };
	private float curColor[];
	/**
	 * Picks the colour from drawMode (0 fill uses the passed colour, 1 wire, 2 point, 3 joint, 4
	 * bone link) and then lowers alpha. It reads the cursor fields jointId, stackId, polyId and
	 * matId. Joint and material indexes are range-checked, but polyId must be a valid polygonList
	 * index.
	 */
	private void setColor(int drawMode, float color[]) {
		boolean checkJoint = true, selJoint = true;
		if (jointId < Frame.jointList.length) {
			checkJoint = Frame.jointList[jointId].isChecked();
			selJoint = Frame.jointList[jointId].isSelected();
		}
		// Reads visible[stackId]; slot -1, set by drawModel until the first joint loads a slot,
		// has no entry and counts as visible.
		boolean checkStack = stackId == -1 || visible[stackId];
		boolean checkPoly = Frame.polygonList[polyId].isChecked();
		boolean checkMat = true, selMat = true;
		if (matId < Frame.materialList.length) {
			checkMat = Frame.materialList[matId].isChecked();
			selMat = Frame.materialList[matId].isSelected();
		}
		boolean selPoly = Frame.polygonList[polyId].isSelected();
		// Modes 3 and 4 replace the passed colour entirely, which is why callers pass null there.
		switch (drawMode) {
		case 1:
			color = lineColorOff;
			if (selPoly) {
				color = lineColorOn;
				if (Frame.points)
					color = lineColorEdit;
			}
			break;
		case 2:
			color = pointColorOff;
			if (selPoly) {
				color = pointColorOn;
			}
			break;
		case 3:
			color = jointColor;
			if (selJoint)
				color = jointColorOn;
			break;
		case 4:
			color = linkColor;
			if (selJoint)
				color = linkColorOn;
			break;
		}
		// Example: in the fill pass an unchecked polygon gets alpha 0.2. If its stack slot is also
		// hidden, alpha becomes 0 and the alpha test drops it.
		float alpha = color[3];
		if ((drawMode == 0 && !checkPoly)
			|| ((drawMode == 3 || drawMode == 4) && !checkJoint)) {
			alpha = 0.2f;
		}
		if (drawMode == 0 && !checkStack) {
			alpha = 0f;
		}
		gl.glColor4f(color[0], color[1], color[2], alpha);
	}
	/**
	 * Order matters: state reset, matrix slots cleared, camera set, then grid, box, passes, light
	 * and finally the gizmo, which changes the viewport.
	 */
	public void redraw() {
		refresh();
		initMatrix();
		setPersp();
		if (Frame.grid) { drawGrid(10, 50); }
		MModel data = getModel();
		if (data != null) {
			drawBox(data.getBounds());
			if (Frame.shading)
				drawModel(data, 0);
			if (Frame.wireframe)
				drawModel(data, 1);
			if (Frame.points)
				drawModel(data, 2);
			if (Frame.joints)
				drawModel(data, 3);
			// Light 0 is configured after the passes, so the fill pass is lit with the values left
			// from the previous frame.
			refresh();
			drawLight();
		}
		if (Frame.axis)
			drawAxisDisplay();
	}
	
	private MModel getModel() {
		return Frame.getModel();
	}
	
	/**
	 * 64 slots, each with a visibility flag and a 16-float matrix at offset slot * 16 in fmatrix.
	 */
	private boolean visible[] = new boolean[64];
	private float fmatrix[] = new float[visible.length * 16]; // stackMatrix[matrix]
	private float cmatrix[];
	private int stackId, jointId, polyId, matId, packId, primId, vtxId;
	private float jmatrix[];
	/**
	 * Writes 1 at offsets 0, 5, 10 and 15 of each slot, the identity diagonal, and marks every
	 * slot visible.
	 */
	private void initMatrix() {
		for (int i = 0; i < visible.length; i++) {
			int stack = i * 16;
			visible[i] = true;
			fmatrix[stack + 0] = 1;
			fmatrix[stack + 1] = 0;
			fmatrix[stack + 2] = 0;
			fmatrix[stack + 3] = 0;
			fmatrix[stack + 4] = 0;
			fmatrix[stack + 5] = 1;
			fmatrix[stack + 6] = 0;
			fmatrix[stack + 7] = 0;
			fmatrix[stack + 8] = 0;
			fmatrix[stack + 9] = 0;
			fmatrix[stack + 10] = 1;
			fmatrix[stack + 11] = 0;
			fmatrix[stack + 12] = 0;
			fmatrix[stack + 13] = 0;
			fmatrix[stack + 14] = 0;
			fmatrix[stack + 15] = 1;
		}
	}
	
	private void drawModel(MModel data, int drawMode) {
		refresh();
		curColor = baseColor;
		// Cursors are reset so setColor's index reads stay in range before the first bone is
		// processed.
		jointId = polyId = matId = packId = primId = vtxId = stackId = 0;
		// Line mode is the default; only the fill pass switches to filled polygons.
		gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_LINE);
		if (drawMode == 0 && Frame.shading) { // Faces
			gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
			if (!Frame.textured)
				curColor = shadeColor;
			if (Frame.lights)
				setLights(true);
		}
		setColor(drawMode, curColor);
		// Draw model
		stackId = -1;
		// Each pass rebuilds the slots from identity, so matrices left by an earlier pass never
		// leak into this one.
		initMatrix();
		
		// Initialize joint matrices
		jmatrix = new float[data.getJointCount() * 16];
		// The bone list interleaves joints (type 0) and polygons (type 1), and other types are
		// skipped. A joint must come before the polygons that read its slot.
		for (int i = 0; i < data.getBoneCount(); i++) {
			int type = data.getBone(i).getType();
			int id = data.getBone(i).getId();
			switch (type) {
			case 0:
				jointId = id;
				loadJoint(data, drawMode);
				break;
			case 1:
				if (drawMode != 3) {
					polyId = id;
					setColor(drawMode, curColor);
					drawPolygon(data, drawMode);
				}
				break;
			}
		}
		// Without a bone list, every joint is loaded first and then every polygon is drawn in
		// index order.
		if (data.getBoneCount() == 0) {
			for (jointId = 0; jointId < data.getJointCount(); jointId++)
				loadJoint(data, drawMode);
			for (polyId = 0; polyId < data.getPolygonCount() && drawMode != 3; polyId++)
				drawPolygon(data, drawMode);
		}
		
		// Texturing and lighting are turned off so that the grid, box and later passes are drawn
		// unaffected.
		gl.glDisable(GL.GL_TEXTURE_2D);
		setLights(false);
	}

	/**
	 * Starts from identity, or from the restore slot's matrix, multiplies in the joint's own
	 * matrix and stores the result in its stack slot. Example: restore 0 and stack 1 give slot 1 =
	 * slot 0 × local. A stack of -1 stores nothing.
	 */
	private void loadJoint(MModel data, int drawMode) {
		MJoint joint = data.getJoint(jointId);
		int restoreId = joint.getRestore();
		stackId = joint.getStack();
		cmatrix = MMatrix.loadIdentity();
		if (restoreId != -1)
			cmatrix = MMatrix.loadMatrix(fmatrix, restoreId);
		if (stackId != -1) {
			cmatrix = MMatrix.multMatrix(cmatrix, joint.getMatrix());
			visible[stackId] = Frame.jointList[jointId].isChecked();
			for (int j = 0; j < cmatrix.length; j++) {
				fmatrix[(stackId * 16) + j] = cmatrix[j];
				if (drawMode == 3) {
					jmatrix[(jointId * 16) + j] = cmatrix[j];
				}
			}
		}
		// In the joint pass, a link is drawn between points taken from the parent's and this
		// joint's jmatrix entries.
		if (drawMode == 3) {
			float parent[] = MMatrix.pullVector(jmatrix, joint.getParent() * 16);
			float point[] = MMatrix.pullVector(jmatrix, jointId * 16);
			// Depth testing is off so the skeleton shows through the mesh.
			gl.glDisable(GL.GL_DEPTH_TEST);
			setPersp();
			setColor(4, null);
			gl.glLineWidth(2);
			gl.glBegin(GL.GL_LINES);
				gl.glVertex3f(parent[0], parent[1], parent[2]);
				gl.glVertex3f(point[0], point[1], point[2]);
			gl.glEnd();
			// Multiplies the joint matrix onto the modelview so its box and circles are drawn in
			// joint space; the later setPersp undoes this.
			gl.glMultMatrixf(jmatrix, jointId * 16);
			MBounds bounds = joint.getBounds();
			if (bounds != null)
				drawBox(bounds);
			drawJoint(0.5f);
			setPersp();
			gl.glEnable(GL.GL_DEPTH_TEST);
		}
	}
	
	/**
	 * The base matrix comes from the polygon's stack slot only when the model has joints, and is
	 * then scaled by the model scale. A vertex restore or scale changes cmatrix and stackId for
	 * all following vertices of the polygon.
	 */
	private void drawPolygon(MModel data, int drawMode) {
		float modelScale[] = data.getScale();
		MPolygon polygon = data.getPolygon(polyId);
		matId = polygon.getMaterial();
		if (drawMode == 0)
			drawMaterial();
		stackId = polygon.getStack();
		cmatrix = MMatrix.loadIdentity();
		if (getModel().getJointCount() > 0)
			cmatrix = MMatrix.loadMatrix(fmatrix, stackId);
		cmatrix = MMatrix.scale(cmatrix, modelScale[0], modelScale[1], modelScale[2]);
		for (packId = 0; packId < polygon.getPacketCount(); packId++) {
			for (primId = 0; primId < polygon.getPrimitiveCount(packId); primId++) {
				MPrimitive prim = polygon.getPrimitive(packId, primId);
				switch (drawMode) {
				// The point pass draws each primitive's vertices as loose points; the joint pass
				// never reaches this method.
				case 2: gl.glBegin(GL.GL_POINTS); break;
				case 0: case 1:
					switch (prim.getMode()) {
					case MPrimitive.QUADS: gl.glBegin(GL.GL_QUADS); break;
					case MPrimitive.QUADSTRIP: gl.glBegin(GL.GL_QUAD_STRIP); break;
					case MPrimitive.TRIANGLES: gl.glBegin(GL.GL_TRIANGLES); break;
					case MPrimitive.TRIANGLESTRIP: gl.glBegin(GL.GL_TRIANGLE_STRIP); break;
					case MPrimitive.TRIANGLEFAN: gl.glBegin(GL.GL_TRIANGLE_FAN); break;
					default: msg("Unknown Primitive Type: " + prim.getMode());
					}
					break;
				}
				for (vtxId = 0; vtxId < prim.getVertexCount(); vtxId++) {
					// Colour is re-evaluated per vertex because a restore can change stackId, and
					// with it visibility, inside a primitive.
					setColor(drawMode, curColor);
					MVertex vertex = prim.getVertex(vtxId);
					if (vertex.getRestore() != -1) {
						stackId = vertex.getRestore();
						cmatrix = MMatrix.loadMatrix(fmatrix, stackId);
					}
					if (vertex.hasTexCoord()) {
						float tex[] = vertex.getTexCoord();
						// The s and t coordinates come from elements 1 and 2 of the array.
						gl.glTexCoord2f(tex[1], tex[2]);
					}
					if (vertex.hasScale()) {
						float scale[] = vertex.getScale();
						cmatrix = MMatrix.scale(cmatrix, scale[0], scale[1], scale[2]);
					}
					if (vertex.hasNormal()) {
						float normal[] = vertex.getNormal();
						gl.glNormal3f(normal[0], normal[1], normal[2]);
					}
					if (vertex.hasColor() && drawMode == 0) {
						setColor(drawMode, vertex.getColor());
					}
					float vtxTrans[] = vertex.getPosition();
					// With stackId -1 the raw position is used, skipping the model scale too.
					if (stackId != -1)	// multiply vertex.position with cmatrix
						vtxTrans = MMatrix.multVector(cmatrix, vtxTrans);
					gl.glVertex3f(vtxTrans[0], vtxTrans[1], vtxTrans[2]);
				}
				gl.glEnd();
			}
		}
	}
	/**
	 * A material that is out of range or unchecked falls back to the grey shade colour with
	 * texturing off. Otherwise the texture is re-uploaded on every call under name matId + 1,
	 * keeping 0 as the unbound texture.
	 */
	private void drawMaterial() {
		MModel data = getModel();
		boolean draw = false;
		if (matId < data.getMaterialCount() && Frame.materialList[matId].isChecked())
			draw = true;
		
		if (!draw) {
			gl.glDisable(GL.GL_TEXTURE_2D);
			curColor = shadeColor;
		} else {
			curColor = baseColor;
			MMaterial mat = data.getMaterial(matId);
			Dimension size = mat.getSize();
			Point mirror = mat.getMirror();
			Point scale = mat.getScale();
			Point wrap = mat.getWrap();
			if (Frame.textured)
				gl.glEnable(GL.GL_TEXTURE_2D);
			if (Frame.materialData != null) {
				try {
					// A mirrored axis doubles the dimension used for upload and for the
					// texture-matrix scale.
					if (mirror.x == 1) size.width *= 2;
					if (mirror.y == 1) size.height *= 2;
					gl.glBindTexture(GL.GL_TEXTURE_2D, matId + 1);
					gl.glTexImage2D(GL.GL_TEXTURE_2D, 0, GL.GL_RGBA, size.width, size.height, 0, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, Frame.materialData[matId]);
					gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_NEAREST);
					gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_NEAREST);
					switch (wrap.x) {
					case 0: gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, GL.GL_REPEAT); break;
					case 1: gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, GL.GL_CLAMP_TO_EDGE); break;
					}
					switch (wrap.y) {
					case 0: gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, GL.GL_REPEAT); break;
					case 1: gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, GL.GL_CLAMP_TO_EDGE); break;
					}
					// Texture coordinates are scaled by scale / size: with scale.x 1 and width 64,
					// an s of 32 maps to 0.5. The matrix mode is left at GL_TEXTURE until refresh
					// restores the modelview.
					gl.glMatrixMode(GL.GL_TEXTURE);
					gl.glLoadIdentity();
					float xscale = scale.x, yscale = scale.y;
					gl.glScalef(xscale / size.width, yscale / size.height, 1f);
				} catch (Exception e) {
					msg("Error displaying material..." + matId);
				}
			}
		}
	}
	
	public void setLights(boolean enable) {
		if (enable)
			gl.glEnable(GL.GL_LIGHTING);
		else
			gl.glDisable(GL.GL_LIGHTING);
		
	}
	/**
	 * A w of 1 makes light 0 positional rather than directional.
	 */
	public float lx = 60, ly = 50, lz = 95, lw = 1;
	public void drawLight() {
		setPersp();
		// The position given to glLightfv is transformed by this modelview, which already includes
		// the camera and the extra translation.
		gl.glTranslatef(lx, ly, lz);
		gl.glEnable(GL.GL_LIGHT0);
		gl.glLightfv(GL.GL_LIGHT0, GL.GL_POSITION, new float[] { lx, ly, lz, lw }, 0);
		gl.glLightfv(GL.GL_LIGHT0, GL.GL_AMBIENT, new float[] { 0f, 0f, 0f, 0.8f }, 0);
		gl.glLightfv(GL.GL_LIGHT0, GL.GL_DIFFUSE, new float[] { 1f, 1f, 1f, 0.0f }, 0);
		gl.glLightfv(GL.GL_LIGHT0, GL.GL_SPECULAR, new float[] { 1f, 1f, 1f, 0.0f }, 0);
	}
	
	/**
	 * Each axis row holds {first axis, second axis, enabled}; only the third, the X-Z plane, is
	 * enabled. With grid 10 and size 50 there are 11 lines per direction, and k = 5, the line
	 * through 0, is drawn darker and thicker.
	 */
	private void drawGrid(float grid, float size) {
		int[][] axis = new int[][] { { 0, 1, 0 }, { 1, 2, 0 }, { 0, 2, 1 } };
		for (int i = 0; i < axis.length; i++) {
			if (axis[i][2] == 1) {
				for (int j = 0; j < 2; j++) {
					int hor = axis[i][0], ver = axis[i][1];
					// The second run swaps the two axes so that lines are drawn in both
					// directions.
					if (j == 1) {
						hor = axis[i][1]; ver = axis[i][0];
					}
					float lines = size * 2f / grid + 1f;
					for (int k = 0; k < lines; k++) {
						float vertex[] = new float[] { 0f, 0f, 0f };
						vertex[hor] = size; vertex[ver] = (k * grid) - size;
						gl.glColor4f(1f, 1f, 1f, 0.20f);
						gl.glLineWidth(1f);
						if ((k + 1) == (lines + 1f) / 2f) {
							gl.glColor4f(0f, 0f, 0f, 0.50f);
							gl.glLineWidth(2.5f);
						}
						gl.glBegin(GL.GL_LINES);
							gl.glVertex3f(vertex[0], vertex[1], vertex[2]);
							vertex[hor] = -size;
							gl.glVertex3f(vertex[0], vertex[1], vertex[2]);
						gl.glEnd();
					}
				}
			}
		}
	}
	/**
	 * Builds the 12 box edges as 24 endpoints, extending toward negative z by depth. Nothing is
	 * drawn unless the frame's bounds flag is set.
	 */
	public void drawBox(MBounds bounds) {
		if (bounds != null) {
			float x = bounds.x, y = bounds.y, z = bounds.z;
			float width = x + bounds.width;
			float height = y + bounds.height;
			float depth = z - bounds.depth;
			float vtx[][] = {
					{ x, y, z }, { width, y, z }, { width, y, z },
					{ width, height, z }, { width, height, z }, { x, height, z },
					{ x, height, z }, { x, height, depth }, { x, height, depth },
					{ x, y, depth }, { x, y, depth }, { width, y, depth },
					{ width, y, depth }, { width, height, depth }, { x, y, z },
					{ x, height, z }, { x, y, z }, { x, y, depth },
					{ width, y, z }, { width, y, depth }, { width, height, z },
					{ width, height, depth }, { x, height, depth }, { width, height, depth },
				};
			if (Frame.bounds) {
				gl.glColor3f(1f, 1f, 1f);
				gl.glBegin(GL.GL_LINES);
				for (int i = 0; i < vtx.length; i++) {
					gl.glVertex3f(vtx[i][0], vtx[i][1], vtx[i][2]);
				}
				gl.glEnd();
				gl.glBegin(GL.GL_POINTS);
				for (int i = 0; i < vtx.length; i++) {
					gl.glVertex3f(vtx[i][0], vtx[i][1], vtx[i][2]);
				}
				gl.glEnd();
			}
		}
	}
	
	private void drawAxisDisplay() {
		// Temporarily shrinks the viewport to an 80 by 80 corner and applies only the camera
		// rotation, then restores the frame-sized viewport. Depth testing stays off until the next
		// refresh.
		reshape(Frame.panel, 0, -5, 80, 80);
		gl.glDisable(GL.GL_DEPTH_TEST);
		gl.glLoadIdentity();
		float dia = 12f;
		gl.glLoadIdentity();
		gl.glTranslatef(0, 0, -40);
		setRotation();
		gl.glLineWidth(1f);
		drawAxis(10f);
		drawAxisId(10f);
		reshape(Frame.panel, 0, 0, Frame.getWidth(), Frame.getHeight());
	}
	private void drawJoint(float radius) {
		setColor(3, null);
		gl.glLineWidth(1.5f);
		drawCircle(radius, 0);
		drawCircle(radius, 1);
		drawCircle(radius, 2);
		gl.glLineWidth(1.5f);
		drawAxis(radius);
	}
	/**
	 * 360 one-degree steps: axis 0 draws in the XY plane, 1 in YZ and 2 in XZ.
	 */
	private void drawCircle(float radius, int axis) {
		gl.glBegin(GL.GL_LINE_LOOP);
		float DEG2RAD = 3.14159f / 180f;
		for(int i = 0; i < 360; i++){
			float degInRad = i * DEG2RAD;
			float u = (float) Math.cos(degInRad) * radius;
			float v = (float) Math.sin(degInRad) * radius;
			switch (axis) {
			case 0: gl.glVertex3f(u, v, 0f); break;
			case 1: gl.glVertex3f(0f, u, v); break;
			case 2: gl.glVertex3f(u, 0f, v); break;
			}
		}
		gl.glEnd();
	}
	private final float[][] axisColor = { { 1f, 0f, 0f }, { 0f, 1f, 0f }, { 0f, 0f, 1f } };
	private void drawAxis(float radius) {
		// Each axis is drawn from the origin to radius, coloured red for X, green for Y and blue
		// for Z.
		for (int i = 0; i < 3; i++) {
			float start[] = { 0, 0, 0 };
			float end[] = { 0, 0, 0 };
			start[i] = 0;
			end[i] = radius;
			gl.glColor3f(axisColor[i][0], axisColor[i][1], axisColor[i][2]);
			gl.glBegin(GL.GL_LINES);
				gl.glVertex3f(start[0], start[1], start[2]);
				gl.glVertex3f(end[0], end[1], end[2]);
			gl.glEnd();
		}
	}
	private void drawAxisId(float radius) {
		float cent = 0.8f, ypos = 1.5f;
		// Each label sits near its axis tip, shifted by ypos and cent so it does not overlap the
		// line.
		float[][] text = { { radius, ypos, cent }, { -cent, radius + ypos, cent }, { -cent, ypos, radius + cent } };
		char[] id = { 'X', 'Y', 'Z' };
		GLUT glut = new GLUT();
		for (int i = 0; i < 3; i++) {
			gl.glColor3f(axisColor[i][0], axisColor[i][1], axisColor[i][2]);
			gl.glRasterPos3f(text[i][0], text[i][1], text[i][2]);
			glut.glutBitmapCharacter(GLUT.BITMAP_HELVETICA_10, id[i]);
		}
	}
}
