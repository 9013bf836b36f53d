/*
 * Plays small scripted scenes on a live level and checks what the game does with them. Most tests
 * start from quietLevel, build the scene cell by cell with the harness helpers, then run exact
 * frame counts. They read back map cells, player fields and the static score, so each assert is
 * tied to the game's per-frame speeds and timers. A few tests call game methods such as
 * MakeExplosion or HarmPlayer directly, or pure helpers without starting the game.
 */
package com.jalnetor.bomber;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.jalnetor.bomber.BomberGame.TEnum;

public class PlayTest extends GameHarness
{
	// one arrow key for a frame, then the frames that carry the player to the next cell
	void walk(int key)
	{
		press(key);
		// A plain step is 4 pixels (see screenPadMovesByAngle), so 24 frames after the press cover
		// the 96 pixels of one cell.
		frames(24);
	}

	@Test
	public void newLevel()
	{
		startGame();
		// InitGame is called again to build a new level, which is checked before any frame can
		// change it.
		game.InitGame();
		BomberGame.TMap map = game.Map;
		// Indices run from 0 to XSize inclusive, so an even size puts the right and bottom borders
		// on even indices.
		assertTrue(map.XSize >= 20 && map.XSize <= 36 && map.XSize % 2 == 0);
		assertTrue(map.YSize >= 10 && map.YSize <= 14 && map.YSize % 2 == 0);
		int exits = 0, bonuses = 0;
		for (int i = 0; i <= map.XSize; i++)
			for (int j = 0; j <= map.YSize; j++)
			{
				// A cell is binvul exactly when it lies on the border or has both indices even:
				// for example (2,2) and (4,6) are, but (2,3) is not.
				boolean wall = i == 0 || j == 0 || i == map.XSize || j == map.YSize || (i % 2 == 0 && j % 2 == 0);
				assertEquals(wall, map.Blocks[i][j].BType == TEnum.binvul);
				// Every hidden bonus sits inside a bwall. Exactly one is the exit and at least
				// five are other kinds.
				if (map.Blocks[i][j].BInside == TEnum.bbonus)
				{
					assertEquals(TEnum.bwall, map.Blocks[i][j].BType);
					if (map.Blocks[i][j].BInsideBonus == TEnum.boexit) exits++; else bonuses++;
				}
			}
		assertEquals(1, exits);
		assertTrue(bonuses >= 5);
		// There are more bwall cells than bonuses, so some walls hide nothing.
		assertTrue(game.CountBlocks(TEnum.bwall) > bonuses);
		int monsters = 0;
		for (BomberGame.TMonster m : game.Monsters)
			if (m.Exists)
			{
				monsters++;
				// A monster fails this check only if both coordinates are 384 or less, meaning it
				// is within cells 0..4 on both axes around the start at 1,1.
				assertTrue(m.X > 4 * 96 || m.Y > 4 * 96);
			}
		assertTrue(monsters >= 15);
		assertEquals(96, (int) game.Player.X);
		assertEquals(96, (int) game.Player.Y);
	}

	@Test
	public void arrowKeysMoveOneCellAndAreBlocked()
	{
		quietLevel();
		// Y grows downward, so DOWN takes Y from 96 to 192.
		walk(Keys.DOWN);
		assertEquals(192, (int) game.Player.Y);
		walk(Keys.UP);
		assertEquals(96, (int) game.Player.Y);
		walk(Keys.RIGHT);
		assertEquals(192, (int) game.Player.X);
		walk(Keys.LEFT);
		assertEquals(96, (int) game.Player.X);
		// A bwall to the right and a bphone below both block, and the border cells at column 0 and
		// row 0 block left and up, so all four walks end at 96,96.
		cell(2, 1, TEnum.bwall);
		cell(1, 2, TEnum.bphone);
		walk(Keys.RIGHT);
		walk(Keys.DOWN);
		walk(Keys.LEFT);
		walk(Keys.UP);
		assertEquals(96, (int) game.Player.X);
		assertEquals(96, (int) game.Player.Y);
	}

	@Test
	public void screenPadMovesByAngle()
	{
		quietLevel();
		// Each row is a window touch x, y and the expected step direction. The touches sit 100
		// pixels right of, above, left of and below 220,548, with window y growing downward like
		// the game's Y.
		int[][] touches = { { 320, 548, 1, 0 }, { 220, 448, 0, -1 }, { 120, 548, -1, 0 }, { 220, 648, 0, 1 } };
		for (int[] t : touches)
		{
			// Resetting to 288 and pstand each time makes every touch start from rest on cell 3,3,
			// so one frame shows a single 4-pixel step.
			game.Player.X = game.Player.Y = 288;
			game.Player.Direction = TEnum.pstand;
			hold(t[0], t[1]);
			frames(1);
			release();
			assertEquals(288 + 4 * t[2], (int) game.Player.X);
			assertEquals(288 + 4 * t[3], (int) game.Player.Y);
		}
		// A touch at 804,548 plants a bomb in the player's cell, 3,3.
		hold(804, 548);
		frames(1);
		assertEquals(TEnum.bphone, at(3, 3).BType);
	}

	@Test
	public void bombsPlantExplodeAndChain()
	{
		quietLevel();
		// The reach is 3. The wall at 4,3 hides bofire and has a second wall behind it at 5,3. The
		// bomb at 3,5 has a long timer, so only a chain can set it off.
		game.Player.FireSize = 3;
		game.Player.X = game.Player.Y = 288;
		cell(4, 3, TEnum.bwall);
		at(4, 3).BInside = TEnum.bbonus;
		at(4, 3).BInsideBonus = TEnum.bofire;
		cell(5, 3, TEnum.bwall);
		cell(3, 5, TEnum.bphone);
		at(3, 5).BombTimer = 1000;
		press(Keys.SPACE);
		assertEquals(TEnum.bphone, at(3, 3).BType);
		// While the first bomb stands, a second SPACE at 1,1 plants nothing.
		game.Player.X = 96;
		game.Player.Y = 96;
		press(Keys.SPACE);
		assertEquals(TEnum.bblank, at(1, 1).BType);
		// The bomb stands for 152 more frames and blows on the next one.
		frames(152);
		assertEquals(TEnum.bphone, at(3, 3).BType);
		frames(1);
		assertEquals(TEnum.bexplosion, at(3, 3).BType);
		// Up and left, two cells burn, and the border at index 0 stays binvul instead of taking
		// the third step.
		for (int k = 1; k <= 2; k++)
		{
			assertEquals(TEnum.bexplosion, at(3, 3 - k).BType);
			assertEquals(TEnum.bexplosion, at(3 - k, 3).BType);
		}
		assertEquals(TEnum.binvul, at(3, 0).BType);
		assertEquals(TEnum.binvul, at(0, 3).BType);
		// The right arm burns the first wall and stops there, leaving 5,3 intact.
		assertEquals(TEnum.bexplosion, at(4, 3).BType);
		assertEquals(TEnum.bwall, at(5, 3).BType);
		// Points go to ScoreToAdd first and tick into Score over later frames, so the sum is
		// checked.
		assertEquals(4, BomberGame.Game.Score + BomberGame.Game.ScoreToAdd);
		// The bomb at 3,5 is two cells down, within reach 3, and it goes off four frames later,
		// not in the same frame.
		frames(4);
		assertEquals(TEnum.bexplosion, at(3, 5).BType);
		// When the burning at 4,3 ends, the hidden bofire shows as a bbonus cell.
		frames(56);
		assertEquals(TEnum.bbonus, at(4, 3).BType);
		assertEquals(TEnum.bofire, at(4, 3).BonusType);
	}

	@Test
	public void monstersInABlast()
	{
		quietLevel();
		// Frozen time keeps monsters in place (see bonusesTakenByStepping), so each stays in its
		// cell for the blast.
		game.Player.FrozenTime = true;
		game.Player.FrozenTimeTimer = 100000;
		game.Player.FireSize = 2;
		BomberGame.TMonster zhopa = monster(0, TEnum.mzhopa, 3, 1);
		BomberGame.TMonster hach = monster(1, TEnum.mhach, 1, 3);
		BomberGame.TMonster noga = monster(2, TEnum.mnoga, 5, 3);
		// Reach 2 from 3,3 covers 3,1, 1,3, 5,3 and 3,5, so every piece of the scene is hit.
		bonus(3, 5, TEnum.bofire);
		cell(3, 3, TEnum.bphone);
		at(3, 3).BombTimer = 1;
		frames(1);
		// One blast kills mzhopa and turns mhach into magrohach without killing it, and the
		// running score reaches 20.
		assertTrue(zhopa.isDying);
		assertEquals(TEnum.magrohach, hach.MonsterType);
		assertFalse(hach.isDying);
		assertEquals(20, BomberGame.Game.Score + BomberGame.Game.ScoreToAdd);
		// The cells burn for several frames. Clearing isBlinking before each frame lets mnoga be
		// hit again; the fifth hit kills it and adds 100.
		for (int hit = 1; hit < 5; hit++)
		{
			assertFalse(noga.isDying);
			noga.isBlinking = false;
			frames(1);
		}
		assertTrue(noga.isDying);
		assertEquals(120, BomberGame.Game.Score + BomberGame.Game.ScoreToAdd);
		// The bonus caught in the blast spawns a blinking monster on its cell, in slot 3, the
		// first free one.
		BomberGame.TMonster born = game.Monsters[3];
		assertTrue(born.Exists && born.X == 3 * 96 && born.Y == 5 * 96 && born.isBlinking);
	}

	@Test
	public void bonusesTakenByStepping()
	{
		quietLevel();
		TEnum[] kinds = { TEnum.bobomb, TEnum.bofire, TEnum.bocasque, TEnum.botime };
		// Each bonus goes on 2,1 and is collected by walking onto it, and X is put back to 96 for
		// the next.
		for (TEnum kind : kinds)
		{
			bonus(2, 1, kind);
			walk(Keys.RIGHT);
			assertEquals(TEnum.bblank, at(2, 1).BType);
			game.Player.X = 96;
		}
		assertEquals(2, (int) game.Player.MaxBombs);
		assertEquals(2, (int) game.Player.FireSize);
		assertTrue(game.Player.Casque && game.Player.FrozenTime);
		assertEquals(84, BomberGame.Game.Score + BomberGame.Game.ScoreToAdd);
		// With FrozenTime on, a monster given DX 1 is still on its cell after 10 frames.
		BomberGame.TMonster m = monster(0, TEnum.mzhopa, 7, 7);
		m.DX = 1;
		frames(10);
		assertEquals(7 * 96, (int) m.X);
		m.Exists = false;

		// With both counts already at 5, bonoga leaves them at 5 and also grants VPN and SpeedUp.
		game.Player.MaxBombs = game.Player.FireSize = 5;
		bonus(2, 1, TEnum.bonoga);
		walk(Keys.RIGHT);
		assertEquals(5, (int) game.Player.MaxBombs);
		assertEquals(5, (int) game.Player.FireSize);
		assertTrue(game.Player.VPN && game.Player.SpeedUp);

		game.Player.SpeedUp = false;
		game.Player.X = 96;
		bonus(2, 1, TEnum.bospeed);
		walk(Keys.RIGHT);
		assertTrue(game.Player.SpeedUp);
		// Sped up, one pressed frame moves 6 pixels, from 192 to 198; the 16 frames after let the
		// step end before X is reset.
		press(Keys.RIGHT);
		assertEquals(198, (int) game.Player.X);
		frames(16);
		game.Player.X = 96;
		bonus(2, 1, TEnum.bovpn);
		game.Player.VPN = false;
		walk(Keys.RIGHT);
		assertTrue(game.Player.VPN);
		// Under VPN the bomb is planted in the player's cell, yet BombsPlanted stays 0.
		press(Keys.SPACE);
		assertEquals(TEnum.bphone, at(2, 1).BType);
		assertEquals(0, (int) game.Player.BombsPlanted);

		// Stepping on bobabah sets off blasts away from the player: the wall at 3,1 and the far
		// cell 6,5 burn, the pillar 2,2 stays binvul and 7,1 stays blank.
		game.Player.X = 96;
		bonus(2, 1, TEnum.bobabah);
		cell(3, 1, TEnum.bwall);
		walk(Keys.RIGHT);
		assertEquals(TEnum.bexplosion, at(3, 1).BType);
		assertEquals(TEnum.bexplosion, at(6, 5).BType);
		assertEquals(TEnum.binvul, at(2, 2).BType);
		assertEquals(TEnum.bblank, at(7, 1).BType);
		assertEquals(8 * 21, BomberGame.Game.Score + BomberGame.Game.ScoreToAdd);
	}

	@Test
	public void gettingHurt()
	{
		quietLevel();
		BomberGame.TPlayer p = game.Player;
		p.FireSize = 3;
		// Casque takes the first hit. It is lost but FireSize stays 3, and the player starts
		// blinking while Goose appears.
		p.Casque = true;
		p.isBlinking = false;
		cell(1, 1, TEnum.bexplosion);
		at(1, 1).BAnimations = game.Animations[15];
		at(1, 1).BAnimFase = 5;
		frames(1);
		assertFalse(p.Casque);
		assertEquals(3, (int) p.FireSize);
		assertTrue(p.isBlinking && game.Goose.Exists);
		cell(1, 1, TEnum.bblank);
		// After 99 more frames Goose stands at XRes minus 300, and 100 frames later it is gone.
		frames(99);
		assertEquals(game.XRes - 300, (int) game.Goose.X);
		frames(100);
		assertFalse(game.Goose.Exists);

		// While the player blinks, a monster on the same cell does no harm. With blinking cleared,
		// a VPN with time left still blocks the harm.
		BomberGame.TMonster m = monster(0, TEnum.mzhopa, 1, 1);
		frames(1);
		assertEquals(3, (int) p.FireSize);
		p.VPN = true;
		p.VPNTimer = 1000;
		p.isBlinking = false;
		frames(1);
		assertEquals(3, (int) p.FireSize);
		// With neither guard in place, the hit sets FireSize back to 1 and removes SpeedUp.
		p.VPN = false;
		p.SpeedUp = true;
		frames(1);
		assertTrue(p.isBlinking);
		assertEquals(1, (int) p.FireSize);
		assertFalse(p.SpeedUp);

		m.Exists = false;
		p.isBlinking = false;
		// A Kakashka at 130,130 overlaps the player at 96,96; touching it harms the player and
		// removes the Kakashka.
		game.Kakashki[0].Exists = true;
		game.Kakashki[0].X = game.Kakashki[0].Y = 130;
		game.Kakashki[0].DX = game.Kakashki[0].DY = 0;
		frames(1);
		assertTrue(p.isBlinking);
		assertFalse(game.Kakashki[0].Exists);
	}

	@Test
	public void nogaShoots()
	{
		quietLevel();
		// The player is on 3,3 and an mnoga on 5,5 moves right. Within 20 frames the wall at 5,3
		// burns and the long-timer bomb at 3,5 goes off.
		game.Player.X = game.Player.Y = 288;
		monster(0, TEnum.mnoga, 5, 5).DX = 1;
		cell(5, 3, TEnum.bwall);
		cell(3, 5, TEnum.bphone);
		at(3, 5).BombTimer = 1000;
		frames(20);
		assertEquals(TEnum.bexplosion, at(5, 3).BType);
		assertEquals(TEnum.bexplosion, at(3, 5).BType);

		monster(0, TEnum.mnoga, 5, 5).DX = 1;
		bonus(5, 3, TEnum.bofire);
		frames(1);
		// Even with the player moved far off to column 15, the shot burns the bonus at 5,3. That
		// spawns a non-mnoga monster in slot 1, and no Kakashka is left.
		game.Player.X = 15 * 96;
		frames(40);
		assertEquals(TEnum.bexplosion, at(5, 3).BType);
		assertTrue(game.Monsters[1].Exists && game.Monsters[1].MonsterType != TEnum.mnoga);
		for (BomberGame.TKakashka k : game.Kakashki) assertFalse(k.Exists);
	}

	@Test
	public void exitOpensWhenNoMonstersAreLeft()
	{
		quietLevel();
		BomberGame.TMap map = game.Map;
		game.Player.FireSize = 3;
		// While any monster lives, stepping on boexit leaves the Map and the bonus as they were.
		monster(0, TEnum.mzhopa, 9, 9);
		bonus(2, 1, TEnum.boexit);
		walk(Keys.RIGHT);
		assertSame(map, game.Map);
		assertEquals(TEnum.boexit, at(2, 1).BonusType);
		game.Monsters[0].Exists = false;
		game.Player.X = 96;
		walk(Keys.RIGHT);
		// With no monster left, the same step loads a new Map, puts the player back at 96,96 and
		// keeps FireSize.
		assertNotSame(map, game.Map);
		assertEquals(96, (int) game.Player.X);
		assertEquals(96, (int) game.Player.Y);
		assertEquals(3, (int) game.Player.FireSize);
	}

	@Test
	public void nextLevelNumberIsNeverZero()
	{
		startLevel();
		// The fixed seed makes the random draws inside GoNextLevel repeatable, and the level
		// number after it must be 1.
		game.random.setSeed(2082);
		game.GoNextLevel();
		assertEquals(1, (int) BomberGame.Game.Level);
	}

	@Test
	public void pendingScoreTicksIntoScore()
	{
		quietLevel();
		// With ScoreToAdd 2 and a delay of 3, the first point lands on frame 4 and the second four
		// frames later, leaving ScoreToAdd at 0.
		BomberGame.Game.ScoreToAdd = 2;
		BomberGame.Game.ScoreAddDelayTimer = 3;
		frames(3);
		assertEquals(0, (int) BomberGame.Game.Score);
		frames(1);
		assertEquals(1, (int) BomberGame.Game.Score);
		frames(4);
		assertEquals(2, (int) BomberGame.Game.Score);
		assertEquals(0, (int) BomberGame.Game.ScoreToAdd);
		// ArabtoRoman writes Roman numerals; 1994 is M, CM, XC, IV.
		assertEquals("MCMXCIV", BomberGame.ArabtoRoman(1994));
		assertEquals("", BomberGame.ArabtoRoman(0));
		assertEquals("I", BomberGame.ArabtoRoman(7001));
	}

	@Test
	public void cheatGivesAllBonuses()
	{
		quietLevel();
		press(Keys.I);
		assertEquals(5, (int) game.Player.FireSize);
		assertTrue(game.Player.VPN && game.Player.SpeedUp && game.Player.Casque && game.Player.FrozenTime);
		// Two values are lowered first to show that a tap at 944,80 restores them just as the key
		// does.
		game.Player.FireSize = 1;
		game.Player.VPN = false;
		tap(944, 80);
		assertEquals(5, (int) game.Player.MaxBombs);
		assertEquals(5, (int) game.Player.FireSize);
		assertTrue(game.Player.VPN);
	}

	@Test
	public void dirKeySectorEdges()
	{
		// Each pair is an angle and its expected sector: 315..44 give 0, 45..134 give 1, 135..224
		// give 2 and 225..314 give 3, each lower bound inclusive.
		int[][] cases = { { 314, 3 }, { 315, 0 }, { 44, 0 }, { 45, 1 }, { 134, 1 }, { 135, 2 }, { 224, 2 }, { 225, 3 } };
		for (int[] c : cases) assertEquals(c[1], BomberGame.getDirKey(c[0]));
	}

	@Test
	public void intersectLimits()
	{
		// isIntersect on a horizontal offset holds up to 89 and fails from 90. isIntersectSquares
		// holds while both offsets stay under 96 in size and fails at 96 on either axis.
		assertTrue(game.isIntersect(0, 0, 89, 0));
		assertFalse(game.isIntersect(0, 0, 90, 0));
		assertTrue(game.isIntersectSquares(0, 0, 95, -95));
		assertFalse(game.isIntersectSquares(0, 0, 96, 0));
		assertFalse(game.isIntersectSquares(0, 0, 0, -96));
	}

	@Test
	public void explosionArmsAtTheEdgeAndOfLengthOne()
	{
		quietLevel();
		// With reach 1 from 1,1, the arms toward column 0 and row 0 stop at the border. The other
		// two burn one cell each and leave index 3 blank.
		game.Player.FireSize = 1;
		game.MakeExplosion(1, 1);
		assertEquals(TEnum.binvul, at(0, 1).BType);
		assertEquals(TEnum.binvul, at(1, 0).BType);
		assertEquals(TEnum.bexplosion, at(2, 1).BType);
		assertEquals(TEnum.bexplosion, at(1, 2).BType);
		assertEquals(TEnum.bblank, at(3, 1).BType);
		assertEquals(TEnum.bblank, at(1, 3).BType);
	}

	@Test
	public void mapCountingAndBonusInsertion()
	{
		quietLevel();
		BomberGame.TMap map = game.Map;
		// CountBlocks counts only the inner pillars, not the border: XSize 20 and YSize 12 give 9
		// times 5, which is 45.
		assertEquals((map.XSize - 2) / 2 * ((map.YSize - 2) / 2), (int) game.CountBlocks(TEnum.binvul));
		cell(3, 1, TEnum.bwall);
		cell(5, 1, TEnum.bwall);
		assertEquals(2, (int) game.CountBlocks(TEnum.bwall));
		// InsertBonusIntoWall picks a wall by index, 0 being 3,1 and 1 being 5,1. It fails when
		// that wall already holds a bonus.
		assertTrue(game.InsertBonusIntoWall(0, TEnum.bofire));
		assertFalse(game.InsertBonusIntoWall(0, TEnum.bobomb));
		assertEquals(TEnum.bofire, at(3, 1).BInsideBonus);
		assertTrue(game.InsertBonusIntoWall(1, TEnum.bobomb));
		assertEquals(TEnum.bobomb, at(5, 1).BInsideBonus);
	}

	@Test
	public void harmWhileSpedUpSnapsToTheWalkingStep()
	{
		quietLevel();
		BomberGame.TPlayer p = game.Player;
		p.isBlinking = false;
		p.MaxBombs = 4;
		p.SpeedUp = true;
		// The 6-pixel sped-up step leaves 198 off the 4-pixel grid. HarmPlayer brings X down to
		// 196 and sets MaxBombs back to 1.
		p.X = 198;
		game.HarmPlayer();
		assertEquals(196, (int) p.X);
		assertEquals(1, (int) p.MaxBombs);
	}
}
