/*
 * Holds the skeletal animations of a rigged model: each MAnimation has a name, a frame length and
 * an array of MJointAni. A joint carries three translation channels, one rotation channel and
 * three scale channels. Translation and rotation channels store one float per key, while scale
 * channels store a float array per key. Every channel also has start and end positions and a
 * speed. The inner classes are not static, so instances are built through an enclosing
 * DModelAnimation, e.g. outer.new MAnimation(name, frames).
 */
package struct;

/** Represents an animated and rigged model */
public abstract class DModelAnimation extends DFormat {
	private MAnimation[] anim = new MAnimation[0];
	/**
	 * Keeps the caller's array itself; later changes to it show through getAnimation.
	 */
	public void setAnimations(MAnimation[] anim) { this.anim = anim; }
	/**
	 * No bounds check, so a bad index throws ArrayIndexOutOfBoundsException, unlike
	 * DModel.getModel(int).
	 */
	public MAnimation getAnimation(int index) { return anim[index]; }
	public int getAnimationCount() { return anim.length; }
	
	//---------------------------[ animation ]------------------------------
	
	/** Named animation with a length and per-joint values */
	public class MAnimation {
		private String name;
		private int length;
		private MJointAni[] joints = new MJointAni[0];
		
		/**
		 * The frames argument becomes the animation's length; joints start as an empty array.
		 */
		public MAnimation(String name, int frames) {
			this.name = name;
			this.length = frames;
		}
		
		public void setName(String name) { this.name = name; }
		public void setLength(int length) { this.length = length; }
		public void setJoints(MJointAni[] joints) { this.joints = joints; }
		
		public String getName() { return name; }
		public int getLength() { return length; }
		public MJointAni[] getJoints() { return joints; }
		public MJointAni getJoint(int index) { return joints[index]; }
		public int getJointCount() { return joints.length; }
	}
	
	/** Joint animation values */
	public class MJointAni {
		private int id;
		/**
		 * Package-private, so other classes in struct can read or replace channels without the
		 * setters.
		 */
		MTransformAni transX, transY, transZ;
		MTransformAni rotate;
		MScaleAni scaleX, scaleY, scaleZ;
		
		/**
		 * All seven channels start empty with speed 1.0, so getters never return null until a
		 * setter passes null.
		 */
		public MJointAni(int id) {
			this.id = id;
			transX = new MTransformAni();
			transY = new MTransformAni();
			transZ = new MTransformAni();
			rotate = new MTransformAni();
			scaleX = new MScaleAni();
			scaleY = new MScaleAni();
			scaleZ = new MScaleAni();
		}
		
		public void setId(int id) { this.id = id; }
		
		public void setTranslateX(MTransformAni x) { transX = x; }
		public void setTranslateY(MTransformAni y) { transY = y; }
		public void setTranslateZ(MTransformAni z) { transZ = z; }
		
		public void setRotate(MTransformAni r) { rotate = r; }
		
		public void setScaleX(MScaleAni x) { scaleX = x; }
		public void setScaleY(MScaleAni y) { scaleY = y; }
		public void setScaleZ(MScaleAni z) { scaleZ = z; }
		
		public int getId() { return id; }
		
		public MTransformAni getTranslateX() { return transX; }
		public MTransformAni getTranslateY() { return transY; }
		public MTransformAni getTranslateZ() { return transZ; }
		
		public MTransformAni getRotate() { return rotate; }
		
		public MScaleAni getScaleX() { return scaleX; }
		public MScaleAni getScaleY() { return scaleY; }
		public MScaleAni getScaleZ() { return scaleZ; }
	}
	
	
	/** Single-value animation values */
	public class MTransformAni {
		int start, end;
		double speed;
		float[] keys;
		
		public MTransformAni() {
			clearKeyFrames();
		}
		
		public void setStartPosition(int position) { start = position; }
		public void setEndPosition(int position) { end = position; }
		public void setSpeed(double speed) { this.speed = speed; }
		
		public int getStartPosition() { return start; }
		public int getEndPosition() { return end; }
		public double getSpeed() { return speed; }
		
		/**
		 * Resets start, end and speed before storing the single key, so set positions or speed
		 * after this call, not before.
		 */
		public void setFrame(float frame) {
			clearKeyFrames();
			keys = new float[] { frame };
		}
		
		public void setKeyFrames(float[] keys) { this.keys = keys; }
		public float[] getKeyFrames() { return this.keys; }
		/**
		 * Clearing leaves an empty key array rather than null, with positions 0 and speed 1.0.
		 */
		public void clearKeyFrames() { start = 0; end = 0; speed = 1.0; keys = new float[0]; }
	}
	
	/** Scale animation values */
	public class MScaleAni {
		int start, end;
		double speed;
		float[][] keys;
		
		public MScaleAni() {
			clearKeyFrames();
		}
		
		public void setStartPosition(int position) { start = position; }
		public void setEndPosition(int position) { end = position; }
		public void setSpeed(double speed) { this.speed = speed; }
		
		public int getStartPosition() { return start; }
		public int getEndPosition() { return end; }
		public double getSpeed() { return speed; }
		
		/**
		 * Same reset as the single-value channel; the given array becomes the only key and is
		 * stored as passed.
		 */
		public void setFrame(float[] frame) {
			clearKeyFrames();
			keys = new float[][] { frame };
		}
		
		public void setKeyFrames(float[][] keys) { this.keys = keys; }
		public float[][] getKeyFrames() { return this.keys; }
		/**
		 * Leaves zero keys of type float[], so getKeyFrames never returns null after clearing.
		 */
		public void clearKeyFrames() { start = 0; end = 0; speed = 1.0; keys = new float[0][]; }
	}
	
}
