/*
 * Keeps a three-character settings string and a run counter in a local libGDX config file,
 * defaulting to "110". getFromFile reads the file, increments the shared static RunNum and
 * rewrites the file through putToFile, so each call counts one more run.
 */
package com.jalnetor.bomber;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class Settings {
    public static final String file = "bomberprank.cfg";
    public static String fromFile = "110";
    public static Integer RunNum = 1;

    // Saves the settings followed by a space and the run counter
    public static void putToFile(String mystr)
    {
        try {
            FileHandle file = Gdx.files.local(Settings.file);

            // Passing false overwrites the whole file instead of appending.
            file.writeString((mystr + " " + RunNum.toString()), false);
        }
        catch (Throwable e)
        {
            System.out.println("Config saving fail!");
        }
    }
    // Reads the config (three setting characters, a space, then the run counter),
    // bumps the run counter and writes it back
    public static String getFromFile()
    {
        try{
            // Resetting to the default first means a missing file yields "110".
            fromFile = "110";
            FileHandle file = Gdx.files.local(Settings.file);
            if (file.exists())
            {
                fromFile = file.readString();
                StringBuilder strBuilder = new StringBuilder();
                // Index 4 skips the three setting characters and the space: "101 7" gives "7", so
                // RunNum becomes 8.
                for(int i = 4; i < fromFile.length(); i++)
                {
                    strBuilder.append(fromFile.charAt(i));
                }

                RunNum = (Integer.parseInt(strBuilder.toString())+1);
                strBuilder = new StringBuilder();
                for(int i = 0; i < 3; i++)
                {
                    strBuilder.append(fromFile.charAt(i));
                }
                putToFile(strBuilder.toString());


            }
            else
            {
                // With no file, RunNum keeps its current value, 1 on first launch.
                putToFile(fromFile);
            }
            // Returns the full file text, counter included.
            return fromFile;
        }
        catch(Throwable e)
        {
            System.out.println("Config loading fail!");
            return fromFile;
        }
    }

}
