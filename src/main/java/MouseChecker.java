/*
 * Records mouse position, held buttons and whether the pointer is over the component, in volatile
 * fields that another thread reads. l and r follow presses and releases, while pressL and pressR
 * are only set here, so the reader must clear them. Motion and drag both update x and y.
 */
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class MouseChecker implements MouseListener, MouseMotionListener {
	volatile int x, y;
	volatile boolean l, r ;
	volatile boolean clickL, clickR;
	volatile boolean pressL, pressR;
	volatile boolean bEnter;

	public MouseChecker(Component cpn) {
		if (cpn != null) {
			cpn.addMouseListener(this);
			cpn.addMouseMotionListener(this);
		}
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		// push click on the mousebutton.
		int buttons = e.getModifiers();
		// A press or release means the pointer is over the component, so bEnter is set here as
		// well.
		bEnter = true ;
		if ((buttons & MouseEvent.BUTTON1_MASK) != 0) { // 1
			this.pressL = true;
      this.l = true ;
    }
		if ((buttons & MouseEvent.BUTTON3_MASK) != 0) { // 3
			this.pressR = true;
      this.r = true;
    }
	}

	public void mouseReleased(MouseEvent e) {
		// release click for the mousebutton.
		int buttons = e.getModifiers();
		bEnter = true ;
		if ((buttons & MouseEvent.BUTTON1_MASK) != 0) { // 1
			this.l = false ;
		}
		if ((buttons & MouseEvent.BUTTON3_MASK) != 0) { // 3
			this.r = false ;
		}
	}

	public void mouseEntered(MouseEvent e) {
	  bEnter = true ;
  }

	public void mouseExited(MouseEvent e) {
	  bEnter = false ;
  }

	public void mouseDragged(MouseEvent e) {
		x = e.getX();
		y = e.getY();
	}

	public void mouseMoved(MouseEvent e) {
		x = e.getX();
		y = e.getY();
	}
}
