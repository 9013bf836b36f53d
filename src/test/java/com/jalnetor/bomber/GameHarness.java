/*
 * Gives the JUnit tests a BomberGame that runs frame by frame with no window or GPU. Before each
 * test, setUp points the Gdx statics at Mockito mocks, deletes the settings file and builds a new
 * game. Tests then call startGame or startLevel, script touches and keys by restubbing the Input
 * mock, and move time on only through frames, which calls render. The cell, bonus and monster
 * helpers write straight into the live map and monster slots, so a scene can be built after
 * quietLevel has emptied the level.
 */
package com.jalnetor.bomber;

import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.*;

import java.nio.IntBuffer;

import org.junit.Before;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.jalnetor.bomber.BomberGame.TEnum;

// Runs BomberGame as the launcher does, on the headless backend with a mocked GL20, 1024x768 graphics and input
public abstract class GameHarness
{
	/**
	 * This is created once and kept across tests. setUp does not replace Gdx.files, so the
	 * backend's file access stays in use and the settings file is a real local file.
	 */
	static HeadlessApplication headless;
	BomberGame game;
	Input input;

	@Before
	public void setUp()
	{
		if (headless == null) headless = new HeadlessApplication(new ApplicationAdapter() {});
		GL20 gl = mock(GL20.class);
		// Shader and program handles are 1 rather than 0, because GL treats 0 as a failed
		// creation.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		// These two answers write into the IntBuffer the caller passes. They write 1 for
		// GL_COMPILE_STATUS and GL_LINK_STATUS, so shaders compile and link, and 0 for any other
		// parameter queried.
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, i.<Integer>getArgument(1) == GL20.GL_COMPILE_STATUS ? 1 : 0)).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, i.<Integer>getArgument(1) == GL20.GL_LINK_STATUS ? 1 : 0)).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
		Gdx.gl = Gdx.gl20 = gl;
		Gdx.graphics = mock(Graphics.class);
		when(Gdx.graphics.getWidth()).thenReturn(1024);
		when(Gdx.graphics.getHeight()).thenReturn(768);
		Gdx.input = input = mock(Input.class);
		// RETURNS_MOCKS makes the Audio factories return mocks, so StartTest can verify calls such
		// as Mus1.play().
		Gdx.audio = mock(Audio.class, RETURNS_MOCKS);
		Gdx.app = mock(Application.class);
		// Deleting the file and resetting the static RunNum keep one test's saved settings out of
		// the next.
		Gdx.files.local(Settings.file).delete();
		Settings.RunNum = 1;
		game = new BomberGame();
	}

	// create(), then frames until the loading screen has handed over to the menu
	void startGame()
	{
		game.create();
		frames(10);
	}

	void startLevel()
	{
		startGame();
		// StartTest shows that 700,400 is the menu entry that switches to gplaying.
		tap(700, 400);
		frames(1);
	}

	void frames(int n)
	{
		for (int i = 0; i < n; i++) game.render();
	}

	// a touch held at window pixel x, y (y down)
	void hold(int x, int y)
	{
		// Both the plain and the pointer-0 forms are stubbed, so the game sees the touch whichever
		// one it reads. justTouched is left alone, so a hold by itself is not a new touch.
		when(input.isTouched()).thenReturn(true);
		when(input.isTouched(0)).thenReturn(true);
		when(input.getX()).thenReturn(x);
		when(input.getX(0)).thenReturn(x);
		when(input.getY()).thenReturn(y);
		when(input.getY(0)).thenReturn(y);
	}

	void release()
	{
		// getX and getY keep their last stubs; only the touched flags turn false.
		when(input.isTouched()).thenReturn(false);
		when(input.isTouched(0)).thenReturn(false);
		when(input.justTouched()).thenReturn(false);
	}

	// one frame with a new touch, then the touch ends
	void tap(int x, int y)
	{
		hold(x, y);
		// justTouched is true for exactly this one frame, and release clears it.
		when(input.justTouched()).thenReturn(true);
		frames(1);
		release();
	}

	// one frame with the key down
	void press(int key)
	{
		when(input.isKeyPressed(key)).thenReturn(true);
		frames(1);
		// Clearing the stub after the frame keeps a pressed key from leaking into later frames.
		when(input.isKeyPressed(key)).thenReturn(false);
	}

	String cfg()
	{
		return Gdx.files.local(Settings.file).readString();
	}

	BomberGame.TBlock at(int x, int y)
	{
		// The first index is the column and the second the row, each 96 pixels wide; at(3,3) is
		// the cell under a player at 288,288.
		return game.Map.Blocks[x][y];
	}

	void cell(int x, int y, TEnum type)
	{
		// Clearing BInside means the cell hides nothing that a blast could later uncover.
		at(x, y).BType = type;
		at(x, y).BAnimations = game.Animations[0];
		at(x, y).BAnimFase = 0;
		at(x, y).BInside = TEnum.bblank;
	}

	void bonus(int x, int y, TEnum kind)
	{
		cell(x, y, TEnum.bbonus);
		// BonusType is what stepping onto the cell gives the player.
		at(x, y).BonusType = kind;
		at(x, y).BAnimations = game.Animations[17];
	}

	// a level with no bricks, bonuses or monsters, the player standing at 96,96 and blinking long
	void quietLevel()
	{
		startLevel();
		// Starting at 1 and stopping before XSize and YSize skips the border, and the binvul check
		// spares the inner pillars.
		for (int i = 1; i < game.Map.XSize; i++)
			for (int j = 1; j < game.Map.YSize; j++)
				if (at(i, j).BType != TEnum.binvul) cell(i, j, TEnum.bblank);
		// All 48 slots are emptied; monster() refills a chosen one.
		for (int n = 0; n < 48; n++) game.Monsters[n].Exists = false;
		// Tests that check harm set isBlinking to false first.
		game.Player.BlinkTimer = 100000;
		frames(1);
	}

	BomberGame.TMonster monster(int n, TEnum type, int x, int y)
	{
		BomberGame.TMonster m = game.Monsters[n];
		// Grid coordinates become pixels at 96 per cell, and zero DX and DY leave the monster
		// standing until a test sets one.
		m.Exists = true; m.MonsterType = type; m.X = x * 96; m.Y = y * 96; m.DX = 0; m.DY = 0;
		// Resetting blink, dying, shot and NogaLife state makes a reused slot act like a new
		// monster.
		m.isBlinking = false; m.BlinkTimer = 0; m.isDying = false; m.NogaLife = game.NOGALIFE; m.ShotTimer = 0;
		m.Animations = game.Animations[19];
		return m;
	}
}
