/*
 * Plays the applet's host for the tests: it acts as the applet's stub and context, builds the
 * game's parts by hand, and feeds input straight to the registered listeners. applet() attaches a
 * Host whose code base is a directory, so the applet loads its files from there. wire() then
 * builds the managers, links them through one ParamManager and writes them into the applet's
 * private fields by reflection, so that frame() can run play on the test's own thread. key, tap,
 * mouse and click call listeners directly with synthetic events on the calling thread. await polls
 * a condition that the game thread is expected to make true, and status, shown and shownTarget
 * keep what the applet asked of its context.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.fail;

// The host's part in the tests (IcedTea-Web's or a browser's): the applet's code base and context,
// recording showStatus and showDocument; and the input that AWT would deliver to its listeners.
class Host implements AppletStub, AppletContext {
	/**
	 * A relative path, so it resolves against the working directory the tests run in; archive.dir
	 * and the images are read from here.
	 */
	static final File SERVED = new File("applet");

	/**
	 * Returned as both document base and code base, so any relative name the applet resolves lands
	 * in the same directory.
	 */
	final URL codeBase;
	/**
	 * Synchronized because showStatus may run on the game thread while a test reads the list.
	 */
	final List<String> status = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Volatile so a test polling from its own thread sees the game thread's write; showDocument
	 * writes shownTarget before shown, so once shown is non-null the target is already set.
	 */
	volatile URL shown;
	volatile String shownTarget;

	Host(File dir) throws Exception {
		// File.toURI ends an existing directory's URI with a slash, which is why codeBase +
		// "clear.html" in WahaCannon1Test names a file inside the directory.
		codeBase = dir.getAbsoluteFile().toURI().toURL();
	}

	static WahaCannon1 applet(File dir) throws Exception {
		// The applet is built without init(), so nothing runs until a test wires it or calls init
		// itself.
		WahaCannon1 applet = new WahaCannon1();
		applet.setStub(new Host(dir));
		return applet;
	}

	// the parts joined as WahaCannon1.run() joins them, on the caller's thread
	static ParamManager wire(WahaCannon1 applet) throws Exception {
		// Both are built on the applet, which is how Host.key and Host.mouse on the applet reach
		// their flags (KeyFlagTableTest shows the same with a Canvas).
		KeyFlagTable key = new KeyFlagTable(applet);
		MouseChecker mouse = new MouseChecker(applet);
		SynchroWait2 sync = new SynchroWait2(applet, 20);
		ImageManager images = new ImageManager(applet, WahaCannon1.WIDTH, WahaCannon1.HEIGHT);
		// ImageManager and ParamManager share this one SynchroWait2.
		images.sync = sync;
		MapManager maps = new MapManager(applet, images);
		ParamManager params = new ParamManager();
		params.sync = sync;
		params.mouse = mouse;
		params.key = key;
		params.maps = maps;
		params.images = images;
		params.width = WahaCannon1.WIDTH;
		params.height = WahaCannon1.HEIGHT;
		set(applet, "key", key);
		set(applet, "mouse", mouse);
		set(applet, "sync", sync);
		set(applet, "images", images);
		set(applet, "maps", maps);
		set(applet, "params", params);
		// The applet's own fields now hold these same objects, so applet methods a test calls,
		// such as initializeGame or initializeStage, act on the returned ParamManager.
		return params;
	}

	// one frame of WahaCannon1.loopMain, without its background and its wait
	static void frame(ParamManager params) {
		// trans() comes first so the edge flags for this frame are set before move() reads them,
		// and drawState also runs the score and 1-up bookkeeping that ImageManagerTest checks.
		params.key.trans();
		params.move();
		params.encount();
		params.images.drawChar(params);
		params.images.drawState(params);
	}

	/**
	 * Only fields declared by the object's own class are found, not inherited ones; reflective
	 * failures become AssertionError so lambdas passed to await can call this without handling
	 * checked exceptions.
	 */
	static Object get(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms for up to 20 s; fail throws, so the loop cannot outlast the deadline.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(10);
		}
	}

	// true when most of the sprite is that colour
	static boolean shows(PixelSprite sprite, int rgb) {
		int n = 0;
		for (int p : sprite.getDatas()) {
			if (p == rgb) n++;
		}
		// Strictly more than half: with 10 pixels, 6 matches give 12 > 10, while 5 give 10 > 10
		// and fail.
		return n * 2 > sprite.getDatas().length;
	}

	static void key(Component c, int code, boolean down) {
		// Time and modifiers are 0; the event goes to each listener directly rather than through
		// the AWT event queue.
		KeyEvent e = new KeyEvent(c, down ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
		for (KeyListener l : c.getKeyListeners()) {
			if (down) l.keyPressed(e); else l.keyReleased(e);
		}
	}

	// a key held long enough for the game's frames to see it
	static void tap(Component c, int code) throws InterruptedException {
		key(c, code, true);
		Thread.sleep(150);
		key(c, code, false);
	}

	static void mouse(Component c, int id, int x, int y, int buttons) {
		// buttons goes in as the event's modifiers, with one click and no popup trigger.
		MouseEvent e = new MouseEvent(c, id, 0, buttons, x, y, 1, false);
		// Only pressed, released and moved ids are dispatched; any other id reaches no listener.
		for (MouseListener l : c.getMouseListeners()) {
			if (id == MouseEvent.MOUSE_PRESSED) l.mousePressed(e);
			if (id == MouseEvent.MOUSE_RELEASED) l.mouseReleased(e);
		}
		for (MouseMotionListener l : c.getMouseMotionListeners()) {
			if (id == MouseEvent.MOUSE_MOVED) l.mouseMoved(e);
		}
	}

	static void click(Component c, int x, int y) throws InterruptedException {
		// The move comes first so the listener holds the position before the press; the 250 ms
		// hold gives running frames time to see the button down.
		mouse(c, MouseEvent.MOUSE_MOVED, x, y, 0);
		mouse(c, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_MASK);
		Thread.sleep(250);
		mouse(c, MouseEvent.MOUSE_RELEASED, x, y, InputEvent.BUTTON1_MASK);
	}

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return codeBase; }
	public URL getCodeBase() { return codeBase; }
	public String getParameter(String name) { return null; }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) { }
	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().createImage(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
	/**
	 * A target-less call is recorded as "_self".
	 */
	public void showDocument(URL url) { showDocument(url, "_self"); }
	public void showDocument(URL url, String target) { shownTarget = target; shown = url; }
	public void showStatus(String text) { status.add(text); }
	public void setStream(String key, InputStream stream) { }
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
