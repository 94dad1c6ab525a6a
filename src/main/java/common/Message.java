package common;

import java.awt.Component;

import javax.swing.JOptionPane;

import main.Global;

public class Message {
	public static final int ERROR = JOptionPane.ERROR_MESSAGE;
	public static final int DEFAULT = JOptionPane.INFORMATION_MESSAGE;
	public static final int WARNING = JOptionPane.WARNING_MESSAGE;
	public static final int QUESTION = JOptionPane.QUESTION_MESSAGE;
	public static final int NONE = JOptionPane.PLAIN_MESSAGE;
	
	public static void show(Object msg){
		Component frame = Global.Main;
		JOptionPane.showMessageDialog(frame,msg);
	}
	public static void error(Object msg){
		Component frame = Global.Main;
		JOptionPane.showMessageDialog(frame,msg,"Error",JOptionPane.ERROR_MESSAGE);
	}
	/**
	 * Returns true only when the first button ("Yes") is chosen; closing the dialog returns -1 and
	 * so counts as No.
	 */
	public static boolean option(Object msg, String title){
		Component frame = Global.Main;
		Object[] options = { "Yes", "No" };
		return JOptionPane.showOptionDialog(frame,
				msg,title,JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE,null,options,options[0]) == 0;
	}
}
