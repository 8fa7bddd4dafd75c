/*
 * Drives KeyFlagTable and MouseChecker through a bare Canvas, calling their listeners as AWT
 * would, and checks the flags they raise. The tests cover which keys set which game flags, the
 * edge flags trans() derives, release of every key on focus loss, and the rolling capture of typed
 * characters.
 */
import java.awt.Canvas;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

// KeyFlagTable and MouseChecker as listeners of the applet's component.
class KeyFlagTableTest {
	/**
	 * JUnit makes a new instance per test, so each test gets its own canvas and listeners.
	 */
	final Canvas canvas = new Canvas();
	final KeyFlagTable key = new KeyFlagTable(canvas);

	void typed(char c) {
		// Only the character is set; the key code is VK_UNDEFINED, as in a real KEY_TYPED event.
		key.keyTyped(new KeyEvent(canvas, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
	}

	@Test
	void keysAndButtonsReachTheirFlags() {
		MouseChecker mouse = new MouseChecker(canvas);
		// Slot 1 of the custom keys maps A to KEY1.
		key.setCustomKeyCode(1, KeyEvent.VK_A);
		Host.key(canvas, KeyEvent.VK_Z, true);
		Host.key(canvas, KeyEvent.VK_NUMPAD4, true);
		Host.key(canvas, KeyEvent.VK_A, true);
		// Z alone raises both SHOT1 and HIT, and numpad 4 counts as LEFT.
		assertTrue(key.SHOT1 && key.HIT && key.LEFT && key.KEY1);
		assertFalse(key.SHOT2 || key.JUMP || key.KEY2);
		assertTrue(key.getKeyFlag(KeyEvent.VK_Z));
		Host.key(canvas, KeyEvent.VK_Z, false);
		assertFalse(key.SHOT1);

		Host.mouse(canvas, MouseEvent.MOUSE_MOVED, 30, 40, 0);
		Host.mouse(canvas, MouseEvent.MOUSE_PRESSED, 30, 40, InputEvent.BUTTON3_MASK);
		assertEquals(30, mouse.x);
		assertEquals(40, mouse.y);
		assertTrue(mouse.r);
		assertFalse(mouse.l);
		Host.mouse(canvas, MouseEvent.MOUSE_RELEASED, 30, 40, InputEvent.BUTTON3_MASK);
		assertFalse(mouse.r);
	}

	@Test
	void transMarksNewPressesOnceAndRepeatsPerEvent() {
		// nUP marks a new press for one trans() only, while rUP is set again by each further
		// KEY_PRESSED, as a key's auto-repeat would send.
		Host.key(canvas, KeyEvent.VK_UP, true);
		key.trans();
		assertTrue(key.nUP && key.rUP);
		key.trans();
		assertFalse(key.nUP || key.rUP);
		assertTrue(key.UP);
		Host.key(canvas, KeyEvent.VK_UP, true);
		key.trans();
		assertTrue(key.rUP);
		assertFalse(key.nUP);
	}

	@Test
	void focusLostReleasesEveryKey() {
		Host.key(canvas, KeyEvent.VK_SPACE, true);
		Host.key(canvas, KeyEvent.VK_DOWN, true);
		key.focusLost(new FocusEvent(canvas, FocusEvent.FOCUS_LOST));
		assertFalse(key.isFocus());
		assertFalse(key.SPACE || key.SHOT1 || key.DOWN || key.getKeyFlag(KeyEvent.VK_SPACE));
		key.trans();
		assertFalse(key.rDOWN);
		key.focusGained(new FocusEvent(canvas, FocusEvent.FOCUS_GAINED));
		assertTrue(key.isFocus());
	}

	@Test
	void commandCaptureKeepsTheLastTypedCharacters() {
		// Typed before capture starts, so it is not kept.
		typed('x');
		key.setCommandCapture(4);
		assertNull(key.getCommand());
		for (char c : "wahaha".toCharArray()) typed(c);
		assertTrue(key.isCommandUpdate());
		// A capture of 4 keeps the last four characters, "wahaha" giving "haha", and reading the
		// command clears the update flag.
		assertEquals("haha", key.getCommand());
		assertFalse(key.isCommandUpdate());
		// Matching ignores case: "AHA" is found at the end of "haha", "WAHA" is not.
		assertTrue(key.isCommand("AHA"));
		assertFalse(key.isCommand("WAHA"));
		key.clearCommand();
		assertNull(key.getCommand());
	}
}
