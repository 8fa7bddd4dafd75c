/*
 * Reads the stage map through MapManager after wiring, and checks how a damaged archive is
 * reported. The first test walks each stage's entries with getEnemy, getPos and next until it
 * meets two holds, checking every spawn position and which enemies appear. The second writes an
 * edited copy of archive.dir to a temporary directory and checks the one status message the applet
 * sends.
 */
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// The stage map (table 90 of archive.dir) as MapManager reads it.
class MapManagerTest {
	@Test
	void eachStageSpawnsItsEnemiesThenHoldsForItsMidBossAndBoss() throws Exception {
		WahaCannon1 applet = Host.applet(Host.SERVED);
		ParamManager p = Host.wire(applet);
		int[][] enemies = { {}, { 11, 12, 13, 14, 15, 16, 17, 18, 41 }, { 21, 22, 23, 24, 25, 26, 42 }, { 31, 32, 33, 34, 35, 36, 37, 38 } };
		for (int stage = 1; stage <= 3; stage++) {
			p.stage = stage;
			p.maps.initializeStage(p, p.images);
			Set<Integer> spawned = new TreeSet<>();
			List<Integer> heldAfter = new ArrayList<>();
			int last = 0;
			// Enemy 0 with pos -1 is a hold, enemy 0 with a positive pos is a gap, and anything
			// else spawns that enemy at x pos within the 384-pixel field.
			while (heldAfter.size() < 2) {
				int enemy = p.maps.getEnemy();
				int pos = p.maps.getPos();
				if (enemy == 0 && pos == -1) {
					heldAfter.add(last);
				} else if (enemy == 0) {
					assertTrue(pos > 0);
				} else {
					assertTrue(pos >= 0 && pos <= 384, "x " + pos);
					spawned.add(enemy);
					last = enemy;
				}
				p.maps.next();
			}
			// The enemies spawned just before the two holds are 50 + stage and 60 + stage, e.g. 51
			// and 61 in stage 1.
			assertEquals(List.of(50 + stage, 60 + stage), heldAfter);
			for (int e : enemies[stage]) assertTrue(spawned.contains(e), "stage " + stage + " enemy " + e);
		}
	}

	@Test
	void anEmptyMapShowsTheWarningStatus(@TempDir File dir) throws Exception {
		byte[] archive = Files.readAllBytes(new File(Host.SERVED, "archive.dir").toPath());
		ByteBuffer header = ByteBuffer.wrap(archive).order(ByteOrder.LITTLE_ENDIAN);
		// The header is read as little-endian ints; table 90's entry is copied into the next slot,
		// and the copy goes to a temporary directory so the served archive stays as it is.
		header.putInt(91 * 4, header.getInt(90 * 4));
		Files.write(new File(dir, "archive.dir").toPath(), archive);
		WahaCannon1 applet = Host.applet(dir);
		// Wiring alone reads the map; init() is never called.
		Host.wire(applet);
		assertEquals(List.of("★はわ？マップデータが読み込めないわはー"), ((Host) applet.getAppletContext()).status);
	}
}
