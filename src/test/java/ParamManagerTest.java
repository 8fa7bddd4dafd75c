/*
 * Exercises ParamManager's rules on the test's thread, with no game thread running. Each test
 * starts from a wired applet with a new game, stage 1 and one frame played, then steps frames with
 * Host.frame or calls move and encount directly. Positions in ParamData are fixed-point at 256
 * units a pixel, so spawn multiplies and the assertions divide. Input goes through the applet's
 * listeners, so KeyFlagTable and MouseChecker see it as in play.
 */
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

// The game's rules, frame by frame on the test's thread, with the real archive.dir.
class ParamManagerTest {
	WahaCannon1 applet;
	ParamManager p;

	@BeforeEach
	void wire() throws Exception {
		applet = Host.applet(Host.SERVED);
		p = Host.wire(applet);
		applet.initializeGame();
		applet.initializeStage(1);
		// One frame has the player and state set up before any test reads them.
		Host.frame(p);
	}

	/**
	 * Takes a free slot and runs one move at once, so the object takes its first step before the
	 * test looks at it.
	 */
	ParamData spawn(int action, int x, int y) {
		ParamData d = p.getSpaceData();
		d.action = action;
		d.x = x * 256;
		d.y = y * 256;
		p.move(d);
		return d;
	}

	int countOf(int action) {
		int n = 0;
		for (ParamData d : p.datas) {
			if (d.action == action) n++;
		}
		return n;
	}

	void framesUntil(String what, java.util.function.BooleanSupplier done) {
		for (int i = 0; !done.getAsBoolean(); i++) {
			// Gives up after 5000 frames, so a rule that never fires fails the test instead of
			// hanging it.
			assertTrue(i < 5000, what);
			Host.frame(p);
		}
	}

	@Test
	void aStagePlaysShipShotsAndScore() {
		assertEquals(192 * 256, p.player.x);
		// 60 frames of Left bring x from 192 * 256 to 0 and stop there at the edge; one frame of
		// numpad 6 then moves 1024, four pixels.
		Host.key(applet, KeyEvent.VK_LEFT, true);
		for (int i = 0; i < 60; i++) Host.frame(p);
		assertEquals(0, p.player.x);
		Host.key(applet, KeyEvent.VK_LEFT, false);
		Host.key(applet, KeyEvent.VK_NUMPAD6, true);
		Host.frame(p);
		assertEquals(1024, p.player.x);
		Host.key(applet, KeyEvent.VK_NUMPAD6, false);

		// The first frame of Space fires one mvShot2; holding it 20 more frames adds mvShot1 in
		// pairs, so the count stays even.
		Host.key(applet, KeyEvent.VK_SPACE, true);
		Host.frame(p);
		assertEquals(1, countOf(ParamManager.mvShot2));
		for (int i = 0; i < 20; i++) Host.frame(p);
		assertTrue(countOf(ParamManager.mvShot1) >= 2);
		assertEquals(0, countOf(ParamManager.mvShot1) % 2);
		Host.key(applet, KeyEvent.VK_SPACE, false);

		// Moving and pressing the mouse at x 96 steers the ship there; the first kill, an apple,
		// scores 100.
		Host.mouse(applet, MouseEvent.MOUSE_MOVED, 96, 300, 0);
		Host.mouse(applet, MouseEvent.MOUSE_PRESSED, 96, 300, InputEvent.BUTTON1_MASK);
		framesUntil("an apple shot down", () -> p.score > 0);
		assertEquals(96 * 256, p.player.x);
		assertEquals(100, p.score);
	}

	@Test
	void midBossesHoldTheMapAndBeatenBossesClearEachStage() {
		int[][] bosses = { {}, { ParamManager.mvAria, ParamManager.mvIyako },
			{ ParamManager.mvScream, ParamManager.mvHeika }, { ParamManager.mvNenaiko, ParamManager.mvYoshinani } };
		for (int stage = 1; stage <= 3; stage++) {
			int mid = bosses[stage][0], last = bosses[stage][1];
			p.stage = stage;
			applet.initializeStage(stage);
			framesUntil("mid-boss " + mid, () -> p.boss != null && p.boss.action == mid);
			// With the mid-boss alive, 200 frames leave waitEnemy at -1, so the map holds.
			for (int i = 0; i < 200; i++) Host.frame(p);
			assertEquals(-1, p.waitEnemy);
			p.boss.hp = 100;
			Host.frame(p);
			assertTrue(p.waitEnemy >= 0);
			framesUntil("boss " + last, () -> p.boss != null && p.boss.action == last);
			if (last == ParamManager.mvYoshinani) {
				assertEquals(p.bossArmL.widthAttack, p.bossArmR.widthAttack);
				assertEquals(p.bossArmL.heightAttack, p.bossArmR.heightAttack);
			}
			// A banana still on screen when the boss goes is destroyed within two frames, and the
			// clear message is set.
			ParamData banana = spawn(ParamManager.mvBanana, 300, 100);
			p.boss.hp = 100;
			Host.frame(p);
			Host.frame(p);
			assertEquals(ParamManager.mvEnemyDest, banana.action);
			assertEquals(stage < 3 ? "STAGE " + stage + " CLEAR_" : "FINAL STAGE CLEAR!", p.message);
			// Mode 2 is the stage clear that the loop reaches from play.
			framesUntil("the stage clear", () -> p.mode != 1);
			assertEquals(2, p.mode);
		}
	}

	@Test
	void contactCostsTheShipUnlessBlinking() {
		// A bullet on the ship is ignored while player.b counts down; once it is 0, encount loses
		// the ship.
		spawn(ParamManager.mvBullet, p.player.x / 256, p.player.y / 256);
		p.encount();
		assertEquals(ParamManager.mvPlayer, p.player.action);
		p.player.b = 0;
		p.encount();
		assertEquals(ParamManager.mvPlayerLost, p.player.action);
	}

	@Test
	void shotLowersHpThenDestroysForItsScore() {
		// The first shot1 hit leaves hp 2 and typeDraw 3 and is used up (action 0); at hp 1 the
		// next hit destroys and scores 200.
		ParamData banana = spawn(ParamManager.mvBanana, 100, 100);
		ParamData shot = spawn(ParamManager.mvShot1, 100, banana.y / 256);
		assertEquals(2, banana.hp);
		assertEquals(3, banana.typeDraw);
		assertEquals(0, shot.action);
		banana.hp = 1;
		spawn(ParamManager.mvShot1, 100, banana.y / 256);
		assertEquals(ParamManager.mvEnemyDest, banana.action);
		assertEquals(200, p.score);
	}

	@Test
	void chargeShotTradesItsHpWithTheEnemy() {
		// The charge shot leaves the branch at hp 10, is spent, and throws 12 stars; the second
		// destroys the branch for 300 and survives with hp 20.
		ParamData branch = spawn(ParamManager.mvBranch, 192, 100);
		ParamData shot = spawn(ParamManager.mvShot2, 192, branch.y / 256);
		assertEquals(10, branch.hp);
		assertEquals(0, shot.action);
		assertEquals(12, countOf(ParamManager.mvStar));
		shot = spawn(ParamManager.mvShot2, 192, branch.y / 256);
		assertEquals(ParamManager.mvEnemyDest, branch.action);
		assertEquals(300, p.score);
		assertEquals(ParamManager.mvShot2, shot.action);
		assertEquals(20, shot.hp);
	}

	void lose() {
		// bInitialize false makes the lost action start from its beginning; the loop steps it
		// until it turns into something else.
		p.player.action = ParamManager.mvPlayerLost;
		p.player.bInitialize = false;
		while (p.player.action == ParamManager.mvPlayerLost) p.move(p.player);
	}

	@Test
	void lostShipRespawnsBlinkingThenTheLastStockEndsTheGame() {
		// With stock 1, a loss leaves 0 and respawns with b at 90; while blinking, typeDraw
		// alternates 3 and 0 on each move.
		p.stock = 1;
		lose();
		assertEquals(0, p.stock);
		assertEquals(ParamManager.mvPlayer, p.player.action);
		assertEquals(90, p.player.b);
		p.move(p.player);
		assertEquals(3, p.player.typeDraw);
		p.move(p.player);
		assertEquals(0, p.player.typeDraw);

		// Losing at stock 0 takes it to -1 and ends play: the ship becomes mvDummy with no image,
		// and mode stays 1 until Space.
		lose();
		assertEquals(-1, p.stock);
		assertEquals(ParamManager.mvDummy, p.player.action);
		assertNull(p.player.image);
		assertEquals("HIT SPACE KEY OR CLICK_", p.message);
		p.move();
		assertEquals(1, p.mode);
		Host.key(applet, KeyEvent.VK_SPACE, true);
		p.move();
		assertEquals(3, p.mode);
	}

	@Test
	void aFullTableSpawnsNothing() {
		ParamData d;
		while ((d = p.getSpaceData()) != null) d.action = ParamManager.mvDummy;
		Host.key(applet, KeyEvent.VK_SPACE, true);
		for (int i = 0; i < 200; i++) Host.frame(p);
		assertEquals(ParamManager.MAX_DATA - ParamManager.INDEX_OTHER, countOf(ParamManager.mvDummy));
	}
}
