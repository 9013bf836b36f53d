/*
 * Checks the path from create() through the loading screen to the main menu, options, pause and
 * credits, and the settings file the game keeps. Main-menu entries are tapped at x 700, 100 pixels
 * apart in y: play at 400, options at 500 and exit at 600. The settings text is three digits for
 * sound, music and key pad, then a space and a run count that each read of a full file raises by
 * one.
 */
package com.jalnetor.bomber;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.jalnetor.bomber.BomberGame.TEnum;

public class StartTest extends GameHarness
{
	@Test
	public void startsAndReachesALevel()
	{
		startGame();
		assertEquals(TEnum.gmmenu, BomberGame.Game.GameMode);
		tap(700, 400);
		assertEquals(TEnum.gplaying, BomberGame.Game.GameMode);
		BomberGame.TMap map = game.Map;
		// The whole outer ring is binvul: rows 0 and YSize and columns 0 and XSize.
		for (int i = 0; i <= map.XSize; i++)
			assertTrue(map.Blocks[i][0].BType == TEnum.binvul && map.Blocks[i][map.YSize].BType == TEnum.binvul);
		for (int j = 0; j <= map.YSize; j++)
			assertTrue(map.Blocks[0][j].BType == TEnum.binvul && map.Blocks[map.XSize][j].BType == TEnum.binvul);
		assertEquals(96, (int) game.Player.X);
		assertEquals(96, (int) game.Player.Y);
	}

	@Test
	public void loadingScreenLoadsThenMenuShows()
	{
		game.create();
		// After nine frames the screen is still gloading with nothing loaded. The tenth frame
		// finishes loading, shows the menu, starts Mus1 and writes the defaults.
		frames(9);
		assertEquals(TEnum.gloading, BomberGame.Game.GameMode);
		assertFalse(game.Loaded);
		frames(1);
		assertTrue(game.Loaded);
		assertEquals(TEnum.gmmenu, BomberGame.Game.GameMode);
		verify(game.Mus1).play();
		assertEquals("110 1", cfg());
	}

	@Test
	public void mainMenuItems()
	{
		startGame();
		// A hold with no new touch only moves the cursor; y 600 gives MMenuPos 2.
		hold(700, 600);
		frames(1);
		release();
		assertEquals(2, (int) BomberGame.Game.MMenuPos);
		tap(700, 500);
		assertEquals(TEnum.goptions, BomberGame.Game.GameMode);
		// In options, 658 is back; exit is called only once 600 is tapped in the main menu.
		tap(700, 658);
		assertEquals(TEnum.gmmenu, BomberGame.Game.GameMode);
		verify(Gdx.app, never()).exit();
		tap(700, 600);
		verify(Gdx.app).exit();
	}

	@Test
	public void optionsToggleAndSave()
	{
		startGame();
		tap(700, 500);
		assertTrue(BomberGame.Game.MusicOn && BomberGame.Game.SoundOn);
		// Each option tap saves at once. 458 toggles music, the second digit, and 558 toggles
		// sound, the first. 358 cycles the key-pad digit through 0, 1, 2 and back to 0.
		tap(700, 458);
		assertFalse(BomberGame.Game.MusicOn);
		assertEquals("100 1", cfg());
		tap(700, 558);
		assertFalse(BomberGame.Game.SoundOn);
		assertEquals("000 1", cfg());
		tap(700, 358);
		assertEquals("001 1", cfg());
		tap(700, 358);
		assertEquals("002 1", cfg());
		tap(700, 358);
		assertEquals(0, BomberGame.Game.KeyPadNum);
		assertEquals("000 1", cfg());
		tap(700, 658);
		assertEquals(TEnum.gmmenu, BomberGame.Game.GameMode);
	}

	@Test
	public void existingSettingsFileIsReadAndCounted()
	{
		// The existing file sets sound off, music on and key pad 2, and its count of 7 is written
		// back as 8.
		Gdx.files.local(Settings.file).writeString("012 7", false);
		startGame();
		assertFalse(BomberGame.Game.SoundOn);
		assertTrue(BomberGame.Game.MusicOn);
		assertEquals(2, BomberGame.Game.KeyPadNum);
		assertEquals("012 8", cfg());
	}

	@Test
	public void twoCharacterSettingsFileLeavesTheDefaults()
	{
		// A file too short to hold three flags leaves every default in place, and the game still
		// reaches the menu.
		Gdx.files.local(Settings.file).writeString("01", false);
		startGame();
		assertEquals(TEnum.gmmenu, BomberGame.Game.GameMode);
		assertTrue(BomberGame.Game.SoundOn && BomberGame.Game.MusicOn);
		assertEquals(0, BomberGame.Game.KeyPadNum);
	}

	@Test
	public void backKeyPausesAndResumes()
	{
		startLevel();
		BomberGame.TMap map = game.Map;
		BomberGame.Game.Score = 7;
		// Holding BACK for two frames during play pauses to the menu. Tapping play then resumes
		// the same Map and Score instead of starting over.
		when(input.isKeyPressed(Keys.BACK)).thenReturn(true);
		frames(2);
		when(input.isKeyPressed(Keys.BACK)).thenReturn(false);
		assertEquals(TEnum.gmmenu, BomberGame.Game.GameMode);
		tap(700, 400);
		assertEquals(TEnum.gplaying, BomberGame.Game.GameMode);
		assertSame(map, game.Map);
		assertEquals(7, (int) BomberGame.Game.Score);
	}

	@Test
	public void backKeyLeavesOptionsThenExits()
	{
		startGame();
		tap(700, 500);
		press(Keys.BACK);
		assertEquals(TEnum.gmmenu, BomberGame.Game.GameMode);
		// After 50 frames, a second BACK from the menu exits.
		frames(50);
		press(Keys.BACK);
		verify(Gdx.app).exit();
	}

	@Test
	public void creditsPictureGrowsHoldsAndShrinks()
	{
		startGame();
		// A tap at 50,700 starts the credits picture. It is size 160 within 15 frames and still
		// 160 after 100 more; 40 frames later it is back to 100 with creditsPicMove false.
		tap(50, 700);
		frames(15);
		assertEquals(160, (int) game.creditsPicSize);
		frames(100);
		assertEquals(160, (int) game.creditsPicSize);
		frames(40);
		assertEquals(100, (int) game.creditsPicSize);
		assertFalse(game.creditsPicMove);
	}

	@Test
	public void settingsFileRules()
	{
		// With no file, getFromFile returns the default flags and creates the file with count 1. A
		// full file comes back whole and its count rises by one. A two-character file is returned
		// and left unchanged.
		assertEquals("110", Settings.getFromFile());
		assertEquals("110 1", cfg());
		Gdx.files.local(Settings.file).writeString("010 4", false);
		assertEquals("010 4", Settings.getFromFile());
		assertEquals("010 5", cfg());
		Gdx.files.local(Settings.file).writeString("11", false);
		assertEquals("11", Settings.getFromFile());
		assertEquals("11", cfg());
	}

	@Test
	public void settingsRoundTrip()
	{
		// A new TGame is used without create(). SaveSettings followed by LoadSettings must restore
		// each of three flag and key-pad combinations.
		BomberGame.Game = game.new TGame();
		boolean[][] flags = { { false, true }, { true, false }, { true, true } };
		int[] pads = { 0, 1, 2 };
		for (int k = 0; k < 3; k++)
		{
			BomberGame.Game.SoundOn = flags[k][0];
			BomberGame.Game.MusicOn = flags[k][1];
			BomberGame.Game.KeyPadNum = pads[k];
			game.SaveSettings();
			game.LoadSettings();
			assertEquals(flags[k][0], BomberGame.Game.SoundOn);
			assertEquals(flags[k][1], BomberGame.Game.MusicOn);
			assertEquals(pads[k], BomberGame.Game.KeyPadNum);
		}
	}
}
