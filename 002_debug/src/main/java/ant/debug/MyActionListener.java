/*
 * Turns button clicks into flag changes on the shared AntDebugger and then asks the canvas to
 * repaint. setCanvas must run before any click, because the canvas starts as null.
 */
package ant.debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MyActionListener implements ActionListener {
	AntDebugger master;

	MyCanvas canvas = null;

	public MyActionListener(AntDebugger master) {
		this.master = master;
	}

	public void setCanvas(MyCanvas m) {
		this.canvas = m;
	}

	public void actionPerformed(ActionEvent e) {
		// Matching uses the action command, which for an AWT Button defaults to its label.
		if (e.getActionCommand().equals("Start")) {
			this.master.oneStep = false;
			this.master.stop = false;
			this.canvas.repaint();
		} else if (e.getActionCommand().equals("Stop")) {
			// Stop only sets the flag and requests no repaint.
			this.master.stop = true;
		} else if (e.getActionCommand().equals("Forward")) {
			this.master.back = false;
			this.canvas.repaint();
		} else if (e.getActionCommand().equals("Back")) {
			this.master.back = true;
			this.canvas.repaint();
		} else if (e.getActionCommand().equals("OneStep")) {
			this.master.oneStep = true;
			this.master.stop = false;
			this.canvas.repaint();
		}
	}//actionPerformed
}//MyActionListener
