/*
 * Builds an LWJGL3 configuration with a title and window size. It then hands that configuration
 * and a new BomberGame to Lwjgl3Application, whose constructor runs the game loop.
 */
package com.jalnetor.bomber.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.jalnetor.bomber.BomberGame;

// Desktop start: the game in a 1024x768 window
public class DesktopLauncher
{
	public static void main (String[] arg)
	{
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("BomberGame");
		config.setWindowedMode(1024, 768);
		new Lwjgl3Application(new BomberGame(), config);
	}
}
