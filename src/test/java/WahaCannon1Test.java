/*
 * Runs the real applet with its game thread against the files in Host.SERVED, reaching it only
 * through its listeners, its context and reflection on its private fields. Each test starts with
 * init() and waits until the title is drawn and the frame counter has moved, and ends with
 * destroy(). Screen checks read pixels of ImageManager's pxBuffer, which the game thread draws, so
 * they wait with Host.await instead of checking at once.
 */
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

// The applet as its host runs it: init(), the game thread, destroy(); input through its listeners.
class WahaCannon1Test {
	static final int TITLE = 0x102060, ENDING = 0x606000, GAME_OVER = 0x600000;
	/**
	 * Indexed by stage; entry 0 is unused.
	 */
	static final int[] BACKGROUND = { 0, 0x102040, 0x203020, 0x302010 };

	WahaCannon1 applet;
	Host host;

	@BeforeEach
	void start() throws Exception {
		applet = Host.applet(Host.SERVED);
		host = (Host) applet.getAppletContext();
		applet.init();
		// count() > 0 means the game loop has finished at least one frame.
		Host.await("the title menu", () -> images() != null && Host.shows(images().pxBuffer, TITLE) && count() > 0);
	}

	@AfterEach
	void stop() {
		// Stops the game thread so it does not run on into the next test.
		applet.destroy();
	}

	/**
	 * Read afresh on each call because the game thread assigns these fields, as wire() shows.
	 */
	ImageManager images() { return (ImageManager) Host.get(applet, "images"); }
	ParamManager params() { return (ParamManager) Host.get(applet, "params"); }
	SynchroWait2 sync() { return (SynchroWait2) Host.get(applet, "sync"); }
	int count() { return (Integer) Host.get(applet, "count"); }

	void startGame() throws Exception {
		// A click at (50, 260) on the title menu starts the game.
		Host.click(applet, 50, 260);
		Host.await("stage 1", () -> params().mode == 1 && params().stageDisp < 90);
	}

	@Test
	void initLoadsTheArchiveAndShowsTheTitle() {
		ImageManager images = images();
		assertEquals(44, images.pxPlayer[5].getWidth());
		assertEquals(128, images.pxBoss[1][2].getWidth());
		assertEquals(42, images.pxBoss[3][3].getWidth());
		assertEquals(0x8000, images.pxEnemy[41].getTransColor());
		assertEquals(384, images.pxField.getWidth());
		assertTrue(host.status.isEmpty(), host.status.toString());
	}

	@Test
	void menuTakesArrowKeysAndRapidHalvesTheWait() throws Exception {
		// Down then Enter picks the second menu entry, which starts play with rapid on and the
		// frame wait at half of slow.
		Host.tap(applet, KeyEvent.VK_DOWN);
		Host.tap(applet, KeyEvent.VK_ENTER);
		Host.await("stage 1", () -> params().mode == 1);
		assertTrue((Boolean) Host.get(applet, "rapid"));
		assertEquals((Integer) Host.get(applet, "slow") / 2, sync().getSynchroTime());
	}

	@Test
	void eachStageShowsItsTitleAndScrollsItsBackgroundThenTheNext() throws Exception {
		startGame();
		for (int stage = 1; stage <= 3; stage++) {
			int s = stage;
			Host.await("stage " + s, () -> params().stage == s && params().mode == 1);
			Host.await("stage title " + s, () -> images().pxBuffer.getPixel(192, 168) == 0x80ff80);
			Host.await("background " + s, () -> params().stageDisp == 0 && Host.shows(images().pxBuffer, BACKGROUND[s]));
			// Forcing mode 2 ends the stage as a beaten boss would, so the loop moves on to the
			// next stage.
			params().mode = 2;
		}
	}

	@Test
	void escPausesAndLostFocusHoldsTheGame() throws Exception {
		startGame();
		// Esc pauses, so count stays still for 300 ms; a second Esc lets the frames go on.
		Host.tap(applet, KeyEvent.VK_ESCAPE);
		int paused = count();
		Thread.sleep(300);
		assertEquals(paused, count());
		Host.tap(applet, KeyEvent.VK_ESCAPE);
		Host.await("the game to go on", () -> count() > paused + 5);

		FocusListener focus = applet.getFocusListeners()[0];
		// Losing focus draws the CLICK HERE! prompt and holds count until focus returns.
		focus.focusLost(new FocusEvent(applet, FocusEvent.FOCUS_LOST));
		Host.await("CLICK HERE!", () -> images().pxBuffer.getPixel(119, 179) == 0x99ccff);
		int held = count();
		Thread.sleep(300);
		assertEquals(held, count());
		focus.focusGained(new FocusEvent(applet, FocusEvent.FOCUS_GAINED));
		Host.await("the game to go on", () -> count() > held + 5);
	}

	@Test
	void lastStockEndsInGameOverThenTitleKeepingTheTopScore() throws Exception {
		startGame();
		ParamManager params = params();
		// With no stock left and the blink over, the placed bullet ends the game; the score of
		// 4321 must survive as scoreTop back on the title.
		params.stock = 0;
		params.score = 4321;
		Host.await("the blinking to end", () -> params.player.b == 0);
		ParamData bullet = params.getSpaceData();
		bullet.x = params.player.x;
		bullet.y = params.player.y;
		bullet.action = ParamManager.mvBullet;
		Host.await("the message", () -> params.player.action == ParamManager.mvDummy);
		assertEquals("HIT SPACE KEY OR CLICK_", params.message);
		Host.key(applet, KeyEvent.VK_SPACE, true);
		// (31, 31) turns black when the fade-in starts and shows the picture when it ends
		Host.await("the fade-in", () -> images().pxBuffer.getPixel(31, 31) == 0x000000);
		Host.await("the game over picture", () -> images().pxBuffer.getPixel(31, 31) == GAME_OVER);
		Thread.sleep(300);
		assertEquals(GAME_OVER, images().pxBuffer.getPixel(31, 31), "Space held from play skips the picture");
		Host.key(applet, KeyEvent.VK_SPACE, false);
		// Enter is a new press, so it leaves the picture where the held Space did not.
		Host.tap(applet, KeyEvent.VK_ENTER);
		Host.await("the title", () -> Host.shows(images().pxBuffer, TITLE));
		assertEquals(4321, params.scoreTop);
	}

	@Test
	void allClearAddsTheBonusAndOpensClearPage() throws Exception {
		startGame();
		Host.await("the stage title to end", () -> params().stageDisp == 0);
		// Stage 3 with mode 2 acts as clearing the final stage, so the applet asks its context to
		// open clear.html in the "GameClearPage" target.
		params().stage = 3;
		params().mode = 2;
		Host.await("clear.html", () -> host.shown != null);
		assertEquals(host.codeBase + "clear.html", host.shown.toString());
		assertEquals("GameClearPage", host.shownTarget);
		assertEquals(9 * 3000, params().score);
		Host.await("the ending picture", () -> Host.shows(images().pxBuffer, ENDING));
		// A click on the ending picture returns to the title.
		Host.click(applet, 300, 100);
		Host.await("the title", () -> Host.shows(images().pxBuffer, TITLE));
	}

	@Test
	void frameWaitIsAdjustedToTheRateShownBottomRight() throws Exception {
		// The rate shown bottom right is drawn in white; the wait starts at 20 and changes once
		// frames have been measured.
		assertEquals(0xffffff, images().pxBuffer.getPixel(360, 378));
		Host.await("an adjusted wait", () -> sync().getSynchroTime() != 20);
		assertTrue(images().getFPS() > 0);
	}

	@Test
	void destroyEndsTheGameThread() throws Exception {
		// th0 in SynchroWait2 holds the game thread, joined for up to 5 s after destroy().
		Thread game = (Thread) Host.get(sync(), "th0");
		applet.destroy();
		game.join(5000);
		assertFalse(game.isAlive());
	}
}
