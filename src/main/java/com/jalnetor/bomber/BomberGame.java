/*
 * Runs a complete grid-based bomb game on libGDX inside one Game subclass. create builds every
 * object pool and a virtual screen 768 units high. render works as a mode machine that moves from
 * loading through the menu and options screens into play. Each playing frame calls a fixed
 * sequence of update and draw methods, and all of them read and write the same shared state: the
 * Map grid of 96-pixel cells, the 48 Monsters slots, the 64 Kakashki slots, the Player record and
 * the static Game record. Positions are kept in map pixels with Y growing downward and are flipped
 * against YRes only when drawn.
 */
package com.jalnetor.bomber;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;

import java.util.Random;

public class BomberGame extends Game {

	/**
	 * Holds every state the code switches on in one enum. Values starting with bo are stored as
	 * bonus kinds, b as block types in TBlock.BType, p as Player.Direction, g as Game.GameMode,
	 * and m as MonsterType and as keys for PlayRandomSound. The bdoll values exist only while
	 * ArrangeMonsters places monsters, and bspecial is written into blank cells of the start area
	 * during that same step.
	 */
	public enum TEnum { bonone, bobomb, bofire, boexit, bocasque, bobabah, botime, bovpn, bospeed, bonoga, bblank, binvul, bspecial, bwall, bbonus, bexplosion, bphone, bdoll1, bdoll2, bdoll3, bdoll4, bdoll5, bdoll6, pup, pdown, pright, pleft, pstand, gmmenu, gpaused, gplaying, goptions, gloading, mzhopa, mshkolnik, mhach, magrohach, mpizda, mnoga, mvolvah, mvoldie, msmeh }

	/**
	 * Frame list shared by blocks, monsters and the player. Each Anims slot holds an index into
	 * Regions. A -1 slot ends a looping sequence, and a -2 slot tells ProceedAnimations to turn
	 * the block back into a blank or a revealed bonus. BAnimDelay is the countdown reloaded after
	 * each frame change.
	 */
	public class TAnimations {
		public Integer[] Anims;
		public Integer BAnimDelay;

		public TAnimations()
		{
			// Thirty-two slots cover the longest sequence, the 15-entry explosions; monster
			// sequences also keep their death frame at slot 10.
			Anims = new Integer[32];
		}
	}

	/**
	 * One map cell. BType is what the cell is now. A brick that hides something carries BInside
	 * set to bbonus and the kind in BInsideBonus; ProceedAnimations turns these into BType bbonus
	 * with BonusType once an explosion over that cell finishes. BAnimations usually points at a
	 * shared Animations entry, so writing to its Anims changes every cell that uses it. BombTimer
	 * counts down only while BType is bphone.
	 */
	public class TBlock{
		public TEnum BType;
		public Integer BAnimFase;
		public TAnimations BAnimations;
		public Integer BAnimDelayCount;
		public TEnum BInside;
		public TEnum BInsideBonus;
		public TEnum BonusType;
		public Integer BombTimer;
	};

	/**
	 * Fixed 80 by 49 grid of which only indices 0..XSize and 0..YSize are used. CreateMap picks
	 * XSize from 20 to 36 and YSize from 10 to 14, so the loops over the used area stay well
	 * inside the array.
	 */
	public class TMap {
		public Integer XSize;
		public Integer YSize;
		public TBlock[][] Blocks;

		public TMap()
		{
			Blocks = new TBlock[80][49];
		}
	};

	/**
	 * State of the sprite Textures[3], which HarmPlayer triggers. It slides in from the right
	 * screen edge and back out, moved by ProceedGoose.
	 */
	public class TGoose {
		public Integer X;
		public boolean Exists;
		public boolean toLeft;
	}

	/**
	 * Geometry of one on-screen control layout in camera units, with Y measured up from the
	 * bottom: a circular direction pad and a circular fire button. KeyPadNum selects which of the
	 * three layouts from InitScreenPads is drawn and tested.
	 */
	public class TScreenPad {
		public Integer PadRadius;
		public Integer PadCenterX;
		public Integer PadCenterY;
		public Integer FireRadius;
		public Integer FireCenterX;
		public Integer FireCenterY;
	}
 
	/**
	 * One projectile slot shot by an mnoga monster. X and Y are the top-left of its 32-pixel
	 * sprite in map pixels, and DX and DY are -1, 0 or 1. ProcessKakashki moves it PSTEP*3 pixels
	 * per call until it hits something.
	 */
	public class TKakashka {
		public boolean Exists;
		public Integer X;
		public Integer Y;
		public Integer DX;
		public Integer DY;
		public Integer AnimFase;
	}
	
	/**
	 * Global session record, shared through the static Game field. Score is what the HUD shows,
	 * while ScoreToAdd holds points that render still has to count in one at a time. WShift,
	 * ShiftDelay and the Prank fields drive the menu animation, and MMenuPos and OptionsPos are
	 * the highlighted rows. SoundOn, MusicOn and KeyPadNum are the values LoadSettings and
	 * SaveSettings persist.
	 */
	public class TGame {
		public Integer Level;	
		public Integer Score;
		public Integer ScoreToAdd;
		public Integer ScoreAddDelayTimer;
		public Integer WShift;
		public Integer ShiftDelay;	
		public Integer PrankShift;
		public Integer PrankShiftDelay;
		public Integer MMenuPos;
		public Integer OptionsPos;
		public TEnum GameMode;
		public boolean SoundOn;
		public boolean MusicOn;
		public boolean PrankDir;
		public int KeyPadNum;
	};

	/**
	 * Clears the touch-driven key flags. getScreenKeys calls this every frame and then sets only
	 * the flags for pointers that are down now, so a released touch never leaves a key held.
	 */
	public void clearKeys(){
		keyDown=false;
		keyRight=false;
		keyUp=false;
		keyFire=false;	
		keyLeft=false;
		keyCheat=false;
	}

	  /**
	   * One slot of the fixed 48-slot monster pool; Exists marks the slot as in use. X and Y are
	   * map pixels, and DX and DY are -1, 0 or 1, moving the monster 2 pixels per call. While
	   * isBlinking is set, explosions ignore the monster. While isDying is set, DyingFase counts
	   * up to removal and DeathSize is the drawn size. NogaLife and ShotTimer are used only for
	   * the mnoga type.
	   */
	  public class TMonster {
		  public Integer X;
		  public Integer Y;
		  public boolean Exists;
		  public Integer DX;
		  public Integer DY;
		  public TEnum MonsterType;
		  public Integer AnimFase;
		  public Integer AnimDelayCount;
		  public TAnimations Animations;
		  public boolean isBlinking;
		  public Integer BlinkTimer;
		  public boolean isDying;
		  public Integer DyingFase;
		  public Integer NogaLife;
		  public Integer ShotTimer;
		  public Integer DeathSize;
	  };


	/**
	 * Position and power-ups of the player. X and Y are map pixels of the sprite's top-left
	 * corner, and both are multiples of 96 when the player stands on a cell. FireSize is the
	 * explosion reach in cells, MaxBombs the number of bombs allowed at once and BombsPlanted how
	 * many are out. The two timers count the update calls left for the frozen-time and VPN
	 * effects.
	 */
	public class TPlayer{
		public Integer X;
		public Integer Y;
		public Integer AnimFase;
		public TAnimations LeftAnimations; 
		public TAnimations RightAnimations;
		public TAnimations UpAnimations;
		public TAnimations DownAnimations;
		public TAnimations StandAnimations;
		public TEnum Direction;
		public Integer AnimDelayCount;
		public boolean isBlinking;
		public Integer BlinkTimer;
		public Integer FireSize;
		public Integer MaxBombs;
		public Integer BombsPlanted;
		public boolean Casque;
		public boolean SpeedUp;
		public boolean FrozenTime;
		public Integer FrozenTimeTimer;
		public boolean VPN;
		public Integer VPNTimer;
	}	

	final Random random = new Random();
	
	int NowPlaying = -1;
	
	int RozhaClickTimer = 60;

	/**
	 * Builds a Roman numeral greedily. Starting from the largest value, it subtracts each entry of
	 * Nums while it fits and appends the matching letters, so 14 gives X and then IV, that is XIV.
	 * The input is first reduced modulo 7000, and zero or a negative input gives an empty string.
	 * Thousands are written as repeated M.
	 */
	public static String ArabtoRoman(int arab)
	{
		String result = "";
		int[] Nums = {1, 4, 5, 9, 10, 40, 50, 90, 100, 400, 500, 900, 1000};
		String[] Letters = { "I", "IV", "V", "IX", "X", "XL", "L", "XC", "C", "CD", "D", "CM", "M"};
		int n = arab % 7000;
		for (int i = Nums.length-1; i>=0; i--)
			while (n>=Nums[i]){
				n-=Nums[i];
				result = result + Letters[i];
			}
		return result;
	}

	/**
	 * Fills the three layouts, from large to small. Each direction pad sits a fixed distance in
	 * from the bottom-left corner, and its fire button is mirrored the same distance from the
	 * right edge. XRes must therefore be set first; create calls this after computing it.
	 */
	public void InitScreenPads(){
		ScreenPad[0].FireRadius = 80; ScreenPad[0].FireCenterX = XRes - 220; ScreenPad[0].FireCenterY = 220; ScreenPad[0].PadRadius = 160; ScreenPad[0].PadCenterX = 220; ScreenPad[0].PadCenterY = 220;
		ScreenPad[1].FireRadius = 50; ScreenPad[1].FireCenterX = XRes - 140; ScreenPad[1].FireCenterY = 140; ScreenPad[1].PadRadius = 100; ScreenPad[1].PadCenterX = 140; ScreenPad[1].PadCenterY = 140;
		ScreenPad[2].FireRadius = 36; ScreenPad[2].FireCenterX = XRes - 110; ScreenPad[2].FireCenterY = 110; ScreenPad[2].PadRadius =  72; ScreenPad[2].PadCenterX = 110; ScreenPad[2].PadCenterY = 110;
	}

	/**
	 * Plays one randomly chosen clip from the sound set for the given m value. It does nothing
	 * while sound is off or for any other TEnum value. LoadAll fills every set with one clip,
	 * except msmeh, which holds six.
	 */
	public void PlayRandomSound(TEnum pers){
		if (!Game.SoundOn) return;
		switch (pers) { 
		case mzhopa: SndZhopa[random.nextInt(SndZhopa.length)].play(); break;
		case mshkolnik: SndShkolo[random.nextInt(SndShkolo.length)].play(); break;
		case mhach: SndHach[random.nextInt(SndHach.length)].play(); break;
		case magrohach: SndAgro[random.nextInt(SndAgro.length)].play(); break;
		case mpizda: SndPizda[random.nextInt(SndPizda.length)].play(); break;
		case mnoga: SndNoga[random.nextInt(SndNoga.length)].play(); break;
		case mvolvah: SndVolvah[random.nextInt(SndVolvah.length)].play(); break;
		case mvoldie: SndVoldie[random.nextInt(SndVoldie.length)].play(); break;
		case msmeh:
			SndSmeh[random.nextInt(SndSmeh.length)].play();
			break;
		}
	}

	// 0 - right, 1 - up, 2 - left, 3 - down
	public static int getDirKey(long ang)
	{
		// Rotates the angle by 45 degrees so that each direction owns a 90-degree sector centred
		// on its axis. An input of 100 becomes 145 and yields 1 (up); an input of 330 becomes 15
		// and yields 0 (right). Angles are degrees counter-clockwise from the positive X axis. A
		// negative input stays negative after % and falls into sector 0.
		int currDir = 0;
		
		ang = (ang + 45) % 360;
		if (ang < 90) currDir=0;
		else if (ang < 180) currDir=1; 
    	else if (ang < 270) currDir=2; 
    	else currDir=3; 
		
		return currDir; 
	}
	
	/**
	 * Tuning constants; those that are times are counted in render calls. BOMBSMAX and FIREMAX cap
	 * the bomb and fire power-ups, and SCOREDELAY paces the score counter. MINWALLSFILL is the
	 * brick percentage for ArrangeBricks, and PLAYERBLINK is the blink length used for the player
	 * and for newly spawned monsters. BONUSTIMERS is the length of frozen time and VPN, NOGALIFE
	 * the number of hits an mnoga takes, and SHOTDELAY the pause between its shots.
	 */
	Integer BOMBSMAX=5, FIREMAX=5, SCOREDELAY=3, MINWALLSFILL = 30, PLAYERBLINK=260, BONUSTIMERS=1500, TIMERSDIV=15, NOGALIFE=5, SHOTDELAY=32; 
	/**
	 * XRes and YRes are the virtual screen size set in create. PSTEP is the player's pixel step
	 * per call, LeftShift centres the 1024-wide menu art, and BOMBTIME is the number of calls
	 * before a planted bomb explodes.
	 */
	Integer XRes, YRes, PSTEP, LeftShift, BOMBTIME;
	SpriteBatch batch;
	Texture splash;
	Texture joyimg;	
	Texture fireimg;
	/**
	 * Textures follows the order of PicNames, so Textures[12] is the atlas that every Regions
	 * entry is cut from. Sounds is indexed by the numbers passed to SoundPlay.
	 */
	Texture[] Textures;     
	TextureRegion[] Regions; 
	Sound[] Sounds, SndZhopa, SndHach, SndAgro, SndPizda, SndShkolo, SndNoga, SndVoldie, SndVolvah, SndSmeh;    
	
	Music Mus1;
	Music Mus2;
	Music Mus3;
	
	TGoose Goose;
	TMap Map;
	TPlayer Player;
	/**
	 * Mode the menu was opened from: gmmenu before any game, and gplaying once a game has been
	 * left through the back key.
	 */
	TEnum WasBeforeMenu;
	OrthographicCamera camera;
    Vector3 touchPos;
    BitmapFont font;
	TScreenPad[] ScreenPad = new TScreenPad[3];

	Integer LoadTimer = 10;
	/**
	 * JustStarted and LoadTimer hold back LoadAll for a few frames of the loading screen, and
	 * Loaded tells render that assets are ready. The key flags mirror the on-screen controls as
	 * getScreenKeys sets them.
	 */
	boolean JustStarted = true, Loaded = false, keyUp, keyDown, keyLeft, keyRight, keyFire, keyCheat;
	/**
	 * creditsPicSize is a percentage scale of Textures[1], which render animates between 100 and
	 * 160. creditsPicTimer holds the enlarged picture on screen, and -1 means idle.
	 */
	boolean creditsPicMove, creditsPicDir;
	Integer creditsPicSize, creditsPicTimer;
	/**
	 * Blocks bomb planting until the fire input has been released once. Menu taps and GoNextLevel
	 * set it, so a touch or key still held from before does not plant at once. In the options
	 * screen it also swallows the tap that opened the screen.
	 */
	boolean SpacePressed;

	/**
	 * Public and static, assigned once in create.
	 */
	public static TGame Game;

	/**
	 * Pools sized to match the literal counts in the loops that use them: 64 animation entries, 48
	 * monster slots and 64 projectile slots. Resizing an array means changing those loop bounds as
	 * well.
	 */
	TAnimations Animations[] = new TAnimations[64];
	TMonster Monsters[] = new TMonster[48];
	TKakashka Kakashki[] = new TKakashka[64];

	/**
	 * Set once the all-clear sound has played for the current level. It is cleared on a new level
	 * and whenever CreateMonster adds a monster, so the sound can play again.
	 */
	boolean ExitOpenedSaid = false;
	/**
	 * Countdown that ignores further back-key presses for 50 frames after one is handled.
	 */
	int BackKeyDelay = 0;

	float MusicVol = 0.6f;

	/**
	 * Loaded into Textures in this order, so the positions here are the indices used throughout;
	 * atlas.png must stay last, at index 12.
	 */
	String[] PicNames = {"bluewall.png", "creator.png", "galochka.png", "guse_pidrilniy.png", 
			"krestik.png", "mainmenu.png", "options.png", "prank1.png", "prank2.png", "redline.png", "version.png", "volvah.png", "atlas.png"};
	
	/**
	 * Stops all three tracks and then starts one looping track: 1 for the menu, 2 while playing,
	 * and 3 for the power-up state set by VPN, the bonoga bonus and the cheat input. When StopAll
	 * is true or music is off, nothing starts and MusicOn is forced to false, so a StopAll call
	 * also turns the music setting off. Any other MusicNum only stops the tracks.
	 */
	public void PlayMusic(int MusicNum, boolean StopAll){
		if (Mus1.isPlaying()) Mus1.stop();
		if (Mus2.isPlaying()) Mus2.stop();
		if (Mus3.isPlaying()) Mus3.stop();
		if (StopAll || !Game.MusicOn) 
		{
			Game.MusicOn = false;
			return;
		}
		switch (MusicNum)
		{
		case 1: Mus1.play(); Mus1.setLooping(true); Mus1.setVolume(MusicVol);
			break;
		case 2: Mus2.play(); Mus2.setLooping(true); Mus2.setVolume(1f);
			break;
		case 3: Mus3.play(); Mus3.setLooping(true); Mus3.setVolume(0.6f);
			break;
		}
	}


	public void CreateMap(int LevelNumber){

		int i, j;

		if (Map!=null){
			Map = new TMap();
			Map.Blocks = new TBlock[80][49];
			for( i=0 ; i<80 ; i++ )
				for ( j=0 ; j<49 ; j++ )
				{
					Map.Blocks[i][j] = new TBlock();
					Map.Blocks[i][j].BAnimations = new TAnimations();
					Map.Blocks[i][j].BAnimations.Anims = new Integer[32];
				} 

		}

		// XSize is an even number from 20 to 36 and YSize an even number from 10 to 14. They are
		// the last index, so the arena is XSize+1 by YSize+1 cells. Because both are even, the
		// outer walls land on even indices and the pillar grid below leaves one-cell corridors
		// along every odd row and column.
		Map.XSize = 20 + 2* random.nextInt(9);
		Map.YSize = 10 + 2* random.nextInt(3);

		// Resets every used cell to a plain blank with no bonus. The zeroing loop writes into the
		// cell's own array created above, before BAnimations is pointed at the shared
		// Animations[0].
		for( i=0 ; i<=Map.XSize ; i++ )
			for(j=0 ; j<=Map.YSize ; j++){
				Map.Blocks[i][j].BType=TEnum.bblank;
				for( int k=0 ; k<32 ; k++ )
					Map.Blocks[i][j].BAnimations.Anims[k] = 0;
				Map.Blocks[i][j].BAnimFase=0;
				Map.Blocks[i][j].BAnimations = Animations[0];
				Map.Blocks[i][j].BAnimDelayCount = 0;
				Map.Blocks[i][j].BInside=TEnum.bblank;
				Map.Blocks[i][j].BInsideBonus=TEnum.bonone;
				Map.Blocks[i][j].BonusType=TEnum.bonone;
				Map.Blocks[i][j].BombTimer = 0;
			}

		//Left-up corner
		Map.Blocks[0][0].BType=TEnum.binvul;
		Map.Blocks[0][0].BAnimations = Animations[4];
		//Left-down
		Map.Blocks[0][Map.YSize].BType=TEnum.binvul;
		Map.Blocks[0][Map.YSize].BAnimations = Animations[6];
		//Right-up
		Map.Blocks[Map.XSize][0].BType=TEnum.binvul;
		Map.Blocks[Map.XSize][0].BAnimations = Animations[5];
		//Right-down
		Map.Blocks[Map.XSize][Map.YSize].BType=TEnum.binvul;
		Map.Blocks[Map.XSize][Map.YSize].BAnimations = Animations[7];
		//Upper and lower sides
		for( i=1 ; i<Map.XSize ; i++){
			Map.Blocks[i][0].BType=TEnum.binvul;
			Map.Blocks[i][0].BAnimations = Animations[8];
			Map.Blocks[i][Map.YSize].BType=TEnum.binvul;
			Map.Blocks[i][Map.YSize].BAnimations = Animations[9];
		}
		//Left and right sides
		for(j=1;j<Map.YSize; j++)
		{
			Map.Blocks[0][j].BType=TEnum.binvul;
			Map.Blocks[0][j].BAnimations = Animations[10];
			Map.Blocks[Map.XSize][j].BType=TEnum.binvul;
			Map.Blocks[Map.XSize][j].BAnimations = Animations[11];
		}
		//Inner walls
		for(i=2;i<Map.XSize-1;i++)
			for(j=2;j<Map.YSize-1;j++)
				if ((i % 2 == 0) && (j % 2 == 0))
				{
					// With XSize 20 and YSize 10, this places pillars in columns 2, 4 ... 18 and
					// rows 2, 4, 6, 8. That makes 36 pillars and leaves 135 blank inner cells.
					Map.Blocks[i][j].BType=TEnum.binvul;
					Map.Blocks[i][j].BAnimations = Animations[1];
				}

	}

	/**
	 * Only cells that are still blank can become bricks, so borders and pillars are kept. The
	 * cleared corner is cell (1,1), where InitPlayer and GoNextLevel put the player at pixel
	 * (96,96), plus its right and lower neighbours. Pillar (2,2) stays, so these three cells form
	 * an L-shaped opening.
	 */
	public void ArrangeBricks(int percents){

		for(int i=1;i<Map.XSize;i++)
			for (int j=1;j<Map.YSize;j++){
				// Each blank inner cell becomes a brick with a chance of percents out of 100.
				if (random.nextInt(100)<percents && (Map.Blocks[i][j].BType==TEnum.bblank))
				{
					Map.Blocks[i][j].BType=TEnum.bwall;
					Map.Blocks[i][j].BAnimations = Animations[2];
				}          
			}

		//Keep the starting corner free
		Map.Blocks[1][1].BType=TEnum.bblank;
		Map.Blocks[1][1].BAnimations = Animations[0];
		Map.Blocks[2][1].BType=TEnum.bblank;
		Map.Blocks[2][1].BAnimations = Animations[0];
		Map.Blocks[1][2].BType=TEnum.bblank;
		Map.Blocks[1][2].BAnimations = Animations[0];
	}

	//insert bonus into one of walls
	public boolean InsertBonusIntoWall( Integer wallnum, TEnum bonus){
		int Count=0;
		boolean result=false;

		for(int i=1;i<Map.XSize;i++)
			for (int j=1;j<Map.YSize;j++) 
				if (Map.Blocks[i][j].BType==TEnum.bwall) 
				{
					if (Count==wallnum)
					{
						if (Map.Blocks[i][j].BInside==TEnum.bblank)
						{
							Map.Blocks[i][j].BInside=TEnum.bbonus;
							Map.Blocks[i][j].BInsideBonus=bonus;
							result = true;
						}
						return result;
					}
					Count++;
				}
		return result;
	}

	/**
	 * Counts only inner cells, 1 to size minus 1 on each axis, so border tiles never count, even
	 * for binvul.
	 */
	public Integer CountBlocks( TEnum block){
		int Count = 0;
		for(int i=1;i<Map.XSize;i++)
			for (int j=1;j<Map.YSize;j++)
				if (Map.Blocks[i][j].BType == block) Count++;
		return Count;
	}

	// XSize and YSize must be already set !
	public void ArrangeBonuses(){
		// Places every bonus by drawing a random brick index until InsertBonusIntoWall accepts it.
		// From 6 to 15 items are placed: one exit and one speed, one to three bombs and fires, one
		// or two casques and bobabah, and at most one each of vpn, time and noga. The loops can
		// only end while there are enough bricks without an item, and a brick count of zero makes
		// nextInt throw.
		int Count;
		int i, k;

		Count = CountBlocks(TEnum.bwall);

		//exit
		do { i=random.nextInt(Count);} while (!InsertBonusIntoWall( i, TEnum.boexit));		

		//bombs
		int j = random.nextInt(3);
		// j is 0 to 2 and the loop runs j+1 times, giving one to three bonuses. The same pattern
		// with nextInt(2) gives one or two casques and bobabah.
		for (i=0;i<=j;i++)
			do {k=random.nextInt(Count);} while (!InsertBonusIntoWall(k,TEnum.bobomb));

		//fires
		j=random.nextInt(3);
		for (i=0;i<=j;i++)
			do {k=random.nextInt(Count);} while (!InsertBonusIntoWall(k,TEnum.bofire));

		//casques
		j=random.nextInt(2);
		for (i=0;i<=j;i++)
			do {k=random.nextInt(Count);} while (!InsertBonusIntoWall(k,TEnum.bocasque));
		
		//babahs
		j=random.nextInt(2);
		for (i=0;i<=j;i++)
			do {k=random.nextInt(Count);} while (!InsertBonusIntoWall(k,TEnum.bobabah));

		//vpns
		if (random.nextInt(2)==0)
			do {k=random.nextInt(Count);} while (!InsertBonusIntoWall(k,TEnum.bovpn));
		
		//times
		if (random.nextInt(2)==0)
			do {k=random.nextInt(Count);} while (!InsertBonusIntoWall(k,TEnum.botime));

		//speeds
		k=random.nextInt(Count);
		while (!InsertBonusIntoWall(k,TEnum.bospeed)) k=random.nextInt(Count);

		//nogas
		if (random.nextInt(3)==0){
		k=random.nextInt(Count);
		while (!InsertBonusIntoWall(k,TEnum.bonoga)) k=random.nextInt(Count);
		}
	}

	/**
	 * Resets all 48 slots to empty. The slot objects must already exist, since create and
	 * GoNextLevel allocate them. InitAnimationArrays must also have run, because the delay is read
	 * from Animations[21].
	 */
	public void InitMonsters(){

		for ( int i=0 ; i<48 ; i++ ){
			Monsters[i].X=0;
			Monsters[i].Y=0;
			Monsters[i].Exists=false;
			Monsters[i].MonsterType=TEnum.mzhopa;
			Monsters[i].isBlinking=false;
			Monsters[i].BlinkTimer=0;
			Monsters[i].DX=0;
			Monsters[i].DY=0;
			Monsters[i].AnimFase=0;
			Monsters[i].AnimDelayCount = Animations[21].BAnimDelay;
			Monsters[i].isDying=false;
			Monsters[i].DyingFase=0;
		}
	}


	/**
	 * Same column-order search as InsertBonusIntoWall, but over blank cells, writing the doll
	 * marker into BType. Each success turns a blank into a doll, so the number of blanks shrinks
	 * while ArrangeMonsters keeps drawing below its original count. An index past the current end
	 * falls through both loops and returns false, and the caller draws again.
	 */
	public boolean InsertMonsterIntoMap( Integer blanknum, TEnum monster)
	{
		int Count=0;
		boolean result=false;

		for(int i=1;i<Map.XSize;i++)
			for (int j=1;j<Map.YSize;j++) 
				if (Map.Blocks[i][j].BType==TEnum.bblank ) 
				{
					if (Count==blanknum)
					{
						if (Map.Blocks[i][j].BType==TEnum.bblank){
							Map.Blocks[i][j].BType=monster;
							result=true;
						}
						return result;
					}
					Count++;
				}
		return result;
	}

	/**
	 * Returns the lowest slot whose Exists is false, or -1 when all 48 are in use.
	 */
	public int FindFreeMonsterSlot(){
		int i;

		for ( i=0 ; i<48 && Monsters[i].Exists; i++);
		if (i==48) i=-1;
		return i;		
	}

	//places dolls on the map, then turns them into monsters
	public void ArrangeMonsters(){

		// Marks the blank cells with both indices from 1 to 4 as bspecial so that no monster is
		// placed around the player's start. It then places doll markers, converts them into
		// monster slots at their cell's pixel position, and turns every doll and bspecial cell
		// back into blank. Each of the five common kinds gets three to five monsters (j is 2 to 4
		// and the loop runs j+1 times), and mnoga appears once with one chance in three. At most
		// 26 of the 48 slots are used.
		Integer Blanks, Slot;
		int k;

		for(int i=1;i<=4;i++)
			for (int j=1;j<=4;j++){
				if (Map.Blocks[i][j].BType == TEnum.bblank)
					Map.Blocks[i][j].BType = TEnum.bspecial;
			}

		Blanks=CountBlocks(TEnum.bblank);
		int j = random.nextInt(3)+2;
		for( int i=0 ; i<=j ; i++) do k=random.nextInt(Blanks);  while (!InsertMonsterIntoMap( k, TEnum.bdoll1));

		j = random.nextInt(3)+2;
		for( int i=0 ; i<=j ; i++) do k=random.nextInt(Blanks);  while (!InsertMonsterIntoMap( k, TEnum.bdoll2));

		j = random.nextInt(3)+2;
		for( int i=0 ; i<=j ; i++) do k=random.nextInt(Blanks);  while (!InsertMonsterIntoMap( k, TEnum.bdoll3));
		
		j = random.nextInt(3)+2;
		for( int i=0 ; i<=j ; i++) do k=random.nextInt(Blanks);  while (!InsertMonsterIntoMap( k, TEnum.bdoll4));

		j = random.nextInt(3)+2;
		for( int i=0 ; i<=j ; i++) do k=random.nextInt(Blanks);  while (!InsertMonsterIntoMap( k, TEnum.bdoll5));

		if (random.nextInt(3)==0) {
			do k=random.nextInt(Blanks);  while (!InsertMonsterIntoMap( k, TEnum.bdoll6));
		}
		
		
		// dolls convert
		for(int i=1;i<=Map.XSize;i++)
			for (j=1;j<Map.YSize;j++){
				if ( Map.Blocks[i][j].BType == TEnum.bdoll1 || Map.Blocks[i][j].BType == TEnum.bdoll2 ||
						Map.Blocks[i][j].BType == TEnum.bdoll3 || Map.Blocks[i][j].BType == TEnum.bdoll4 || Map.Blocks[i][j].BType == TEnum.bdoll5|| Map.Blocks[i][j].BType == TEnum.bdoll6) 
				{// Replace dolls with monsters
					// With a full pool the doll gets no monster, but its cell is still cleared
					// below.
					Slot = FindFreeMonsterSlot();
					if (Slot>=0) 
						switch (Map.Blocks[i][j].BType)
						{
						// The pixel position is the cell index times 96. AnimFase starts at a
						// random frame within the kind's loop (three frames for mshkolnik, two for
						// the rest), so monsters of one kind do not animate in step.
						case bdoll1: Monsters[Slot].X=i*96; Monsters[Slot].Y=j*96; Monsters[Slot].Exists=true; Monsters[Slot].MonsterType=TEnum.mzhopa; Monsters[Slot].DX=0; Monsters[Slot].DY=0;
						Monsters[Slot].Animations = Animations[19]; Monsters[Slot].AnimFase=random.nextInt(2); Monsters[Slot].AnimDelayCount = Animations[19].BAnimDelay;
						break;
						case bdoll2: Monsters[Slot].X=i*96; Monsters[Slot].Y=j*96; Monsters[Slot].Exists=true; Monsters[Slot].MonsterType=TEnum.mshkolnik; Monsters[Slot].DX=0; Monsters[Slot].DY=0;
						Monsters[Slot].Animations = Animations[22]; Monsters[Slot].AnimFase=random.nextInt(3); Monsters[Slot].AnimDelayCount = Animations[22].BAnimDelay;
						break;
						case bdoll3: Monsters[Slot].X=i*96; Monsters[Slot].Y=j*96; Monsters[Slot].Exists=true; Monsters[Slot].MonsterType=TEnum.mhach; Monsters[Slot].DX=0; Monsters[Slot].DY=0;
						Monsters[Slot].Animations = Animations[21]; Monsters[Slot].AnimFase=random.nextInt(2); Monsters[Slot].AnimDelayCount = Animations[21].BAnimDelay;
						break;
						case bdoll4: Monsters[Slot].X=i*96; Monsters[Slot].Y=j*96; Monsters[Slot].Exists=true; Monsters[Slot].MonsterType=TEnum.magrohach; Monsters[Slot].DX=0; Monsters[Slot].DY=0;
						Monsters[Slot].Animations = Animations[20]; Monsters[Slot].AnimFase=random.nextInt(2); Monsters[Slot].AnimDelayCount = Animations[20].BAnimDelay;
						break;
						case bdoll5: Monsters[Slot].X=i*96; Monsters[Slot].Y=j*96; Monsters[Slot].Exists=true; Monsters[Slot].MonsterType=TEnum.mpizda; Monsters[Slot].DX=0; Monsters[Slot].DY=0;
						Monsters[Slot].Animations = Animations[23]; Monsters[Slot].AnimFase=random.nextInt(2); Monsters[Slot].AnimDelayCount = Animations[23].BAnimDelay;
						break;
						case bdoll6: Monsters[Slot].X=i*96; Monsters[Slot].Y=j*96; Monsters[Slot].Exists=true; Monsters[Slot].MonsterType=TEnum.mnoga; Monsters[Slot].DX=0; Monsters[Slot].DY=0;
						// Only the mnoga kind gets hit points and a shot timer; NOGALIFE explosion
						// hits are needed to kill it.
						Monsters[Slot].NogaLife=NOGALIFE;  Monsters[Slot].ShotTimer=0;
						Monsters[Slot].Animations = Animations[31]; Monsters[Slot].AnimFase=random.nextInt(2); Monsters[Slot].AnimDelayCount = Animations[31].BAnimDelay;
						break;
						}
					Map.Blocks[i][j].BType=TEnum.bblank;
				} // if specials
			}

		// Clears any marker left over, including the bspecial start area, so that after this
		// method only real block types remain on the map.
		for(int i=0;i<=Map.XSize;i++)
			for (j=0;j<=Map.YSize;j++)
				if (Map.Blocks[i][j].BType == TEnum.bdoll1 || Map.Blocks[i][j].BType == TEnum.bdoll2 || Map.Blocks[i][j].BType == TEnum.bdoll3 ||
						Map.Blocks[i][j].BType == TEnum.bdoll4 || Map.Blocks[i][j].BType == TEnum.bdoll5 || Map.Blocks[i][j].BType == TEnum.bdoll6 ||
						Map.Blocks[i][j].BType == TEnum.bspecial) Map.Blocks[i][j].BType = TEnum.bblank;

	}

	/**
	 * Puts the player on cell (1,1) with base power: one bomb, fire reach one and no timed
	 * effects. The player starts blinking for PLAYERBLINK calls, and during that time monsters and
	 * explosions cannot harm it. All four walking directions share the walking sequence
	 * Animations[13].
	 */
	public void InitPlayer(){

		Player.X=96;
		Player.Y=96;
		Player.LeftAnimations=Animations[13];
		Player.RightAnimations=Animations[13];
		Player.UpAnimations=Animations[13];
		Player.DownAnimations=Animations[13];
		Player.StandAnimations=Animations[12];
		Player.Direction=TEnum.pstand;
		Player.AnimDelayCount=Player.StandAnimations.BAnimDelay;
		Player.AnimFase=0;
		Player.FireSize=1;
		Player.MaxBombs=1;
		Player.BombsPlanted=0;
		Player.isBlinking=true;
		Player.BlinkTimer=PLAYERBLINK;
		Player.Casque=false;
		Player.FrozenTime=false;		
		Player.FrozenTimeTimer=0;
		Player.VPN=false;
		Player.VPNTimer=0;
		Player.SpeedUp=false;
	}

	/**
	 * Marks all 64 projectile slots unused and zeroes their fields; the slot objects must already
	 * exist.
	 */
	public void InitKakashki(){
		for ( int i=0 ; i<64 ; i++ ){
			Kakashki[i].Exists = false;
			Kakashki[i].X = 0;
			Kakashki[i].Y = 0;
			Kakashki[i].DX = 0;
			Kakashki[i].DY = 0;
			Kakashki[i].AnimFase =0;
		}
	}

	/**
	 * Starts a new session from the menu. It resets the score, draws a random level number from 1
	 * to 1000 for the HUD, and builds the map. It then fills bricks, bonuses and monsters in that
	 * order, because bonuses need bricks and monsters need the blanks that remain.
	 */
	public void InitGame(){

		Game.Score = 0; //Score set to zero, for beginning
		Game.ScoreToAdd = 0;
		Game.ScoreAddDelayTimer = SCOREDELAY;
		
		Game.Level=random.nextInt(1000)+1;
		Integer Blanks;
		// The retry needs at least 46 blank inner cells. With CreateMap's size ranges, the
		// smallest arena, 20 by 10, already has 135 before bricks, so one pass is enough.
		do {
			CreateMap(Game.Level);
			Blanks = CountBlocks(TEnum.bblank);
		}
		while (Blanks<46);
		ArrangeBricks(MINWALLSFILL);
		ArrangeBonuses();
		InitMonsters();
		ArrangeMonsters();
		InitPlayer();
		ExitOpenedSaid = false;
		InitKakashki();
		
		PlayMusic(2, false);
	}

	/**
	 * Fills the shared Animations table. Every slot starts at -1 with delay 0, so single-frame
	 * entries never advance, and the numbers stored are Regions indices. By use in the code, entry
	 * 0 is the blank, 1 the pillar, 2 the brick, 3 the exit, and 4 to 11 the border pieces. 12 and
	 * 13 are the player standing and walking, 14 the bomb and 15 and 16 the explosions. 17, 18, 24
	 * to 28 and 30 are bonuses, 19 to 23 and 31 monsters, and 29 a bonus shown as capped.
	 */
	public void InitAnimationArrays(){

		int i,j;

		for(i=0; i<64; i++) {
			for (j=0; j<32; j++){
				Animations[i].Anims[j]=-1;
				Animations[i].BAnimDelay=0;
			}
		}
		//bblank
		Animations[0].Anims[0]=1;
		//bspecial
		Animations[1].Anims[0]=24;
		//bwall
		Animations[2].Anims[0]=2;
		//bonus exit
		Animations[3].Anims[0]=45;
		Animations[3].Anims[1]=46;
		Animations[3].BAnimDelay=5;
		//binvul LeftUpCorner and other corners
		Animations[4].Anims[0]=15; //LU
		Animations[5].Anims[0]=21; //RU
		Animations[6].Anims[0]=14; //LD
		Animations[7].Anims[0]=20; //RD
		Animations[8].Anims[0]=23; //U
		Animations[9].Anims[0]=3;  //D
		Animations[10].Anims[0]=16;//L
		Animations[11].Anims[0]=22;//R
		//player standing
		Animations[12].Anims[0]=67;
		Animations[12].Anims[1]=66;
		Animations[12].Anims[2]=69;
		Animations[12].Anims[3]=68;
		Animations[12].BAnimDelay=30;
		
		//player walking
		Animations[13].Anims[0]=66;
		Animations[13].Anims[1]=68;
		Animations[13].BAnimDelay=10;
		
		//bphone
		Animations[14].Anims[0]=17;
		Animations[14].Anims[1]=18;
		Animations[14].Anims[2]=19;
		Animations[14].Anims[3]=18;
		Animations[14].BAnimDelay=6;
		//explosion, center and horizontal
		Animations[15].Anims[0]=12;
		Animations[15].Anims[1]=12;
		Animations[15].Anims[2]=12;
		Animations[15].Anims[3]=12;
		Animations[15].Anims[4]=12;
		Animations[15].Anims[5]=5;
		Animations[15].Anims[6]=4;
		Animations[15].Anims[7]=5;
		Animations[15].Anims[8]=6;
		Animations[15].Anims[9]=7;
		Animations[15].Anims[10]=8;
		Animations[15].Anims[11]=9;
		Animations[15].Anims[12]=10;
		Animations[15].Anims[13]=11;
		Animations[15].Anims[14]=-2;
		Animations[15].BAnimDelay=4;
		//explosion, vertical
		Animations[16].Anims[0]=13;
		Animations[16].Anims[1]=13;
		Animations[16].Anims[2]=13;
		Animations[16].Anims[3]=13;
		Animations[16].Anims[4]=13;
		Animations[16].Anims[5]=5;
		Animations[16].Anims[6]=4;
		Animations[16].Anims[7]=5;
		Animations[16].Anims[8]=6;
		Animations[16].Anims[9]=7;
		Animations[16].Anims[10]=8;
		Animations[16].Anims[11]=9;
		Animations[16].Anims[12]=10;
		Animations[16].Anims[13]=11;
		Animations[16].Anims[14]=-2;
		Animations[16].BAnimDelay=4;
		//bomb bonus
		Animations[17].Anims[0]=27;
		Animations[17].Anims[1]=28;
		Animations[17].BAnimDelay=12;
		//fire bonus
		Animations[18].Anims[0]=33;
		Animations[18].Anims[1]=34;
		Animations[18].BAnimDelay=12;
		//zhopa
		Animations[19].Anims[0]=63;
		Animations[19].Anims[1]=64;
		Animations[19].Anims[10]=65;
		Animations[19].BAnimDelay=12;
		//agrohach
		Animations[20].Anims[0]=47;
		Animations[20].Anims[1]=48;
		Animations[20].Anims[10]=49;
		Animations[20].BAnimDelay=13;
		//hach
		Animations[21].Anims[0]=50;
		Animations[21].Anims[1]=51;
		Animations[21].Anims[10]=52;
		Animations[21].BAnimDelay=14;
		//shkolnik
		Animations[22].Anims[0]=59;
		Animations[22].Anims[1]=60;
		Animations[22].Anims[2]=61;
		Animations[22].Anims[10]=62;
		Animations[22].BAnimDelay=20;
		//pizda
		Animations[23].Anims[0]=56;
		Animations[23].Anims[1]=57;
		Animations[23].Anims[10]=58;
		Animations[23].BAnimDelay=16;
		//noga
		Animations[31].Anims[0]=53;
		Animations[31].Anims[1]=54;
		Animations[31].Anims[10]=55;
		Animations[31].BAnimDelay=14;
		//cassq
		Animations[24].Anims[0]=31;
		Animations[24].Anims[1]=32;
		Animations[24].BAnimDelay=12;
		//speed upper
		Animations[26].Anims[0]=39;
		Animations[26].Anims[1]=40;
		Animations[26].BAnimDelay=12;
		//baba
		Animations[25].Anims[0]=29;
		Animations[25].Anims[1]=30;
		Animations[25].BAnimDelay=12;
		//time
		Animations[27].Anims[0]=41;
		Animations[27].Anims[1]=42;
		Animations[27].BAnimDelay=12;
		//vpn
		Animations[28].Anims[0]=43;
		Animations[28].Anims[1]=44;
		Animations[28].BAnimDelay=12;
		//bonus that is already at maximum
		Animations[29].Anims[0]=37;
		Animations[29].Anims[1]=38;
		Animations[29].BAnimDelay=12;
		//noga bonus
		Animations[30].Anims[0]=35;
		Animations[30].Anims[1]=36;
		Animations[30].BAnimDelay=12;
	}

	/**
	 * Called once after loading. It builds the animation table, enters the main menu, resets the
	 * menu animation state and starts the menu music. Setting WasBeforeMenu to gmmenu makes the
	 * first menu item start a new game and makes the back key quit.
	 */
	public void StartGame() {

		InitAnimationArrays();
		Game.GameMode=TEnum.gmmenu;	
		Game.WShift=0;
		Game.ShiftDelay=10;
		Game.PrankShift=0;
		Game.PrankShiftDelay=15;
		Game.PrankDir=false;
		Game.MMenuPos = 0;
		Game.OptionsPos = 0;
		WasBeforeMenu=TEnum.gmmenu;
		PlayMusic(1, false);

	}


	/**
	 * Draws the menu or the options screen, depending on GameMode, inside one batch. The menu art
	 * is laid out for a 1024-wide design and offset by LeftShift to centre it on wider screens.
	 */
	public void DrawMMenu(){

		int i, j;


		batch.begin();
		int CellsNum = XRes / 96 + 1; //  1024 (768) STANDART RESOLUTION 
		// Scrolling background: tiles of Textures[0] are stacked 96 apart and shifted up by
		// WShift. WShift wraps from 96 back to 0, so the scroll repeats without a visible jump.
		for (i=0;i<CellsNum;i++)
		{
			for (j=9;j>-1;j--)
				batch.draw(Textures[0], i*96,j*96+Game.WShift-128 );
			Game.ShiftDelay--;
			if (Game.ShiftDelay==0)
			{
				Game.ShiftDelay=20;
				Game.WShift++;
				if (Game.WShift==96)
					Game.WShift=0;
			}
		}

		//Draw bomber
		batch.draw(Textures[11], LeftShift + 38-Game.PrankShift*4, 198 - Game.PrankShift*4 ,Textures[11].getWidth() + Game.PrankShift*8 ,Textures[11].getHeight() + Game.PrankShift*8);

		//Draw credits
		batch.draw(Textures[7],LeftShift + 6,748-Game.PrankShift-44-520); // 1024 (768) STANDART RESOLUTION 
		batch.draw(Textures[8],LeftShift + 6+512,748-Game.PrankShift-520); // 1024 (768) STANDART RESOLUTION 

		// PrankShift swings one step per call from -10 to 10 and back, reversing at each end. Each
		// step enlarges Textures[11] by 8 pixels around its centre and moves the two credits
		// images up or down.
		if (Game.PrankDir)
			Game.PrankShift--;
		else
			Game.PrankShift++;

		if (Game.PrankShift==-10)
			Game.PrankDir=!Game.PrankDir;
		else
			if (Game.PrankShift==10)
				Game.PrankDir=!Game.PrankDir;

		if ( Game.GameMode == TEnum.gmmenu ) //draw menu items
		{
			// The highlight bar Textures[9] marks the current row. These y positions match the
			// touch bands render uses to select rows, so both must change together.
			switch (Game.MMenuPos)
			{
			case 0: batch.draw(Textures[9], LeftShift + 575, 319); break; //continue/start new
			case 1: batch.draw(Textures[9], LeftShift + 575, 213); break;
			case 2: batch.draw(Textures[9], LeftShift + 575, 105); break;
			}
			batch.draw(Textures[5], LeftShift+600, 112);
		}
		else //draw options
		{
			// Rows 0 to 3 mean music, sound, back and keypad, both here and in render. Row 3 is
			// drawn highest on screen. The keypad icon shows Regions 87, 88 or 89 for KeyPadNum 0,
			// 1 or 2.
			switch (Game.OptionsPos)
			{
			case 0: batch.draw(Textures[9], LeftShift + 575, 263); break; // Music
			case 1: batch.draw(Textures[9], LeftShift + 575, 165); break; // Sound
			case 2: batch.draw(Textures[9], LeftShift + 575, 67); break; // Back
			case 3: batch.draw(Textures[9], LeftShift + 575, 356); break; // Keypad
			}

			batch.draw(Textures[6],LeftShift + 610, 62); // 1024 (768) STANDART RESOLUTION

			//draw Music on/off
			if (Game.MusicOn)
				batch.draw(Textures[2],LeftShift + 895, 278);
			else 
				batch.draw(Textures[4],LeftShift + 895, 278);

			//draw Sound on/off
			if (Game.SoundOn)
				batch.draw(Textures[2],LeftShift + 895, 180);
			else 
				batch.draw(Textures[4],LeftShift + 895, 180);

			//draw keys type
			if (Game.KeyPadNum==0) batch.draw(Regions[87],LeftShift + 886, 370);
			else if (Game.KeyPadNum==1) batch.draw(Regions[88],LeftShift + 886, 370);
			else if (Game.KeyPadNum==2) batch.draw(Regions[89],LeftShift + 886, 370);
			
		}

		//Draw Credits Picture
		batch.draw(Textures[1], 0, 0, Textures[1].getWidth() *  (creditsPicSize / 100f), Textures[1].getWidth() * (creditsPicSize / 100f)); // 1024 STANDART RESOLUTION 

		batch.draw(Textures[10], XRes-Textures[10].getWidth() , 0 ); // 1024, 768 STANDART RESOLUTION

		batch.end();
	}

	/**
	 * Plays one of the Sounds loaded in LoadAll by index, only while sound is on. By use: 0 step,
	 * 1 all monsters gone, 2 level exit, 3 bonus revealed, 4 bonus taken, 5 explosion, 6 bomb
	 * planted, 7 menu click, 8 shot, 9 bobabah blast, 10 projectile hit.
	 */
	public void SoundPlay( Integer SoundNum )
	{if (Game.SoundOn) Sounds[SoundNum].play();}

	/**
	 * Pads to at least two digits, so 3 gives 03 and 12 stays 12. LoadAll uses it to build
	 * numbered sound file names.
	 */
	public static String AddZero( Integer i ){
		String s = "" + i;
		if (s.length() < 2) s = "0"+s;
		return s;
	}

	/**
	 * Settings use a three-character form: a sound flag, a music flag ('1' means on) and a keypad
	 * digit. Anything shorter than 3 characters leaves the defaults.
	 */
	public void LoadSettings(){
		Game.SoundOn = true;
		Game.MusicOn = true;
		Game.KeyPadNum = 0;
		// KeyPadNum indexes ScreenPad, so the stored third character must be a digit from 0 to 2.
		String s = Settings.getFromFile();
		if (s.length()>2){
			if (s.charAt(0) != '1') Game.SoundOn = false;
			if (s.charAt(1) != '1') Game.MusicOn = false;
			Game.KeyPadNum = Character.getNumericValue(s.charAt(2));
		}
	}

	/**
	 * Writes the same three-character form LoadSettings reads; sound on, music off and keypad 2
	 * give 102.
	 */
	public void SaveSettings(){
		String s = "";
		if (Game.SoundOn) s = "1"; else s = "0";
		if (Game.MusicOn) s = s + "1"; else s = s + "0";
		s = s + Integer.toString(Game.KeyPadNum);
		Settings.putToFile(s);
	}

	/**
	 * True when no slot is in use. Dying monsters still count until ProceedMonsterDying frees
	 * them, so the exit opens only after the last death animation ends.
	 */
	public boolean NoMonsters(){
		for (int i=0;i<48;i++)
			if (Monsters[i].Exists) return false;
		return true;
	}

	/**
	 * Draws one playing frame in this order: map cells, player, monsters, projectiles, timer bars,
	 * goose, HUD and on-screen controls, so later items appear on top. SX and SY are scroll
	 * offsets added to map pixels. Each map Y is flipped with YRes - (SY + Y) - height, because
	 * map rows grow downward while the camera's Y grows upward.
	 */
	public void DrawScene() {

		Integer i, j;
		Integer SX, SY; //shift X, Y, to align viewport on map

		SX = 0; SY = 0; 

		// The view follows the player vertically once its Y passes 336 and stops scrolling when
		// the bottom row reaches the screen edge. The arena has YSize+1 rows and 8 fit into 768,
		// so the largest shift is (YSize-7)*96, which is 672 for YSize 14.
		if (Player.Y>336) SY = 336 - Player.Y;
		if (Math.abs(SY)>(Map.YSize-7)*96) SY = (Map.YSize - 7) * -1 * 96;
		// Horizontally the player is kept centred, and the shift is limited to the arena width
		// minus XRes. With XRes 1024 (10 full cells plus 64 pixels) and XSize 20, the bound is
		// (20-9)*96-64 = 992, which equals 21 cells of 96 (2016 pixels) minus 1024.
		if (Player.X>(XRes-96)/2) SX = (XRes-96)/2 - Player.X;
		if (Math.abs(SX)>(Map.XSize-(XRes/96-1) )*96 - XRes%96) SX = ((Map.XSize-(XRes/96-1))*96 - XRes%96)*-1;
		
		// While any explosion is on the map, the view shakes by a random offset from -8 to 7
		// pixels on each axis.
		if (CountBlocks(TEnum.bexplosion) != 0){
			SX+=random.nextInt(16)-8;
			SY+=random.nextInt(16)-8;
		}

		batch.begin();
       
		//Drawing walls and umbrella
		for ( i=0 ; i<=Map.XSize ; i++ )
			for( j=0 ; j<=Map.YSize ; j++)
				if (SX+i*96>=-95 && SX+i*96<=(XRes-1) && SY+j*96>=-95 && SY+j*96<=(YRes-1)) //draw map blocks
				{  
					// Only cells at least partly on screen reach this point; a 96-wide cell counts
					// as visible from screen x -95 up to XRes-1.
					if (Map.Blocks[i][j].BType != TEnum.bblank)  //draw umbrella under that block
						batch.draw( Regions[1] ,SX+i*96,YRes - (SY+j*96)-96 );

					if (Map.Blocks[i][j].BType == TEnum.bbonus) //Draw bonus, only if it is already revealed
						switch (Map.Blocks[i][j].BonusType)
						{
						case boexit:
							batch.draw(Regions[Map.Blocks[i][j].BAnimations.Anims[Map.Blocks[i][j].BAnimFase]],SX+i*96,YRes - (SY+j*96)-96);
							break;
						// Bonus kinds that can no longer help the player are drawn with
						// Animations[29], using the cell's own frame index. That covers bomb or
						// fire at its cap, and casque or speed-up already owned.
						case bobomb: 
							if (Player.MaxBombs >= BOMBSMAX )
								batch.draw(Regions[Animations[29].Anims[Map.Blocks[i][j].BAnimFase]],SX+i*96,YRes - (SY+j*96)-96);
							else
								batch.draw(Regions[Map.Blocks[i][j].BAnimations.Anims[Map.Blocks[i][j].BAnimFase]],SX+i*96,YRes - (SY+j*96)-96);
							break;
						case bofire:
							if (Player.FireSize >= FIREMAX )
								batch.draw(Regions[Animations[29].Anims[Map.Blocks[i][j].BAnimFase]],SX+i*96,YRes - (SY+j*96)-96);
							else
								batch.draw(Regions[Map.Blocks[i][j].BAnimations.Anims[Map.Blocks[i][j].BAnimFase]],SX+i*96,YRes - (SY+j*96)-96);
							break;
						case bocasque:
							if (Player.Casque )
								batch.draw(Regions[Animations[29].Anims[Map.Blocks[i][j].BAnimFase]],SX+i*96,YRes - (SY+j*96)-96);
							else
								batch.draw(Regions[Map.Blocks[i][j].BAnimations.Anims[Map.Blocks[i][j].BAnimFase]],SX+i*96,YRes - (SY+j*96)-96);
							break;
						case bobabah:
						case botime:
						case bovpn: 
						case bonoga:
							batch.draw(Regions[Map.Blocks[i][j].BAnimations.Anims[Map.Blocks[i][j].BAnimFase]],SX+i*96,YRes - (SY+j*96)-96);
							break;
						case bospeed:
							if (Player.SpeedUp)
								batch.draw(Regions[Animations[29].Anims[Map.Blocks[i][j].BAnimFase]],SX+i*96,YRes - (SY+j*96)-96);
							else
								batch.draw(Regions[Map.Blocks[i][j].BAnimations.Anims[Map.Blocks[i][j].BAnimFase]],SX+i*96,YRes - (SY+j*96)-96);
							break;
						}
					else if ( Map.Blocks[i][j].BAnimations.Anims[Map.Blocks[i][j].BAnimFase] != null )
					{
						// Regions 14 and 20, the two lower corner tiles, are drawn 2 pixels
						// higher.
						int shift = 0;
						if ( Map.Blocks[i][j].BAnimations.Anims[Map.Blocks[i][j].BAnimFase] == 14 || Map.Blocks[i][j].BAnimations.Anims[Map.Blocks[i][j].BAnimFase] == 20 )
							shift = 2;
						
						batch.draw(Regions[Map.Blocks[i][j].BAnimations.Anims[Map.Blocks[i][j].BAnimFase]],SX+i*96,YRes - (SY+j*96)-96+shift);
					}
					//draw bonus icon if there is one
					if (Map.Blocks[i][j].BInside!=TEnum.bblank)
						batch.draw(Regions[25],SX+i*96,YRes - (SY+j*96)-96);

					//exit is closed while monsters are alive
					if (Map.Blocks[i][j].BType==TEnum.bbonus && Map.Blocks[i][j].BonusType==TEnum.boexit)
						if (!NoMonsters()) batch.draw(Regions[26],SX+i*96,YRes - (SY+j*96)-96);
				}

		//Draw player
		if (!Player.isBlinking || (Player.BlinkTimer % 10)<5 ) //player blinking - something like Mario
			switch (Player.Direction)
			{
			case pstand: batch.draw(Regions[Player.StandAnimations.Anims[Player.AnimFase]],SX+Player.X,YRes-(SY+Player.Y)-96);
			break;
			case pdown: batch.draw(Regions[Player.DownAnimations.Anims[Player.AnimFase]],SX+Player.X,YRes-(SY+Player.Y)-96);
			break;
			case pup: batch.draw(Regions[Player.UpAnimations.Anims[Player.AnimFase]],SX+Player.X,YRes-(SY+Player.Y)-96);
			break;
			case pleft: batch.draw(Regions[Player.LeftAnimations.Anims[Player.AnimFase]],SX+Player.X,YRes-(SY+Player.Y)-96);
			break;
			case pright: batch.draw(Regions[Player.RightAnimations.Anims[Player.AnimFase]],SX+Player.X,YRes-(SY+Player.Y)-96);
			break;
			}

		// The casque and VPN overlays follow the same blink rule, so they vanish together with the
		// player sprite.
		if ((!Player.isBlinking || (Player.BlinkTimer % 10)<5) && Player.Casque ) batch.draw(Regions[70],SX+Player.X,YRes-(SY+Player.Y)-96);
		if ((!Player.isBlinking || (Player.BlinkTimer % 10)<5) && Player.VPN ) batch.draw(Regions[71],SX+Player.X,YRes-(SY+Player.Y)-96);
		
	
	//draw monsters
	for (i=0; i<48; i++)	
		if (Monsters[i].Exists)
			{
		if (Monsters[i].Animations.Anims[Monsters[i].AnimFase]<0) Monsters[i].Animations.Anims[Monsters[i].AnimFase]=0; //Fix oversloping monster animation
		if (SX+Monsters[i].X>=-95 && SX+Monsters[i].X<=(XRes-1) && SY+Monsters[i].Y>=-95 && SY+Monsters[i].Y<=(YRes-1)) 
			if (Monsters[i].isDying) {
				if (Monsters[i].DyingFase>100) 
					batch.draw(Regions[Monsters[i].Animations.Anims[Monsters[i].AnimFase]],SX+Monsters[i].X+48-Monsters[i].DeathSize/2,
							YRes-(SY+Monsters[i].Y-(48-Monsters[i].DeathSize/2))-96, Monsters[i].DeathSize, Monsters[i].DeathSize);
				else 
					batch.draw(Regions[Monsters[i].Animations.Anims[Monsters[i].AnimFase]],SX+Monsters[i].X-27,YRes-(SY+Monsters[i].Y+27)-96,150,150);
			}
			else if (Monsters[i].BlinkTimer % 20 < 9)
				batch.draw(Regions[Monsters[i].Animations.Anims[Monsters[i].AnimFase]],SX+Monsters[i].X,YRes-(SY+Monsters[i].Y)-96);
			}
		
		//draw Kakashki
		for (i=0 ; i<64 ; i++)	
			if ((SX+Kakashki[i].X>=-31 && SX+Kakashki[i].X<=(XRes-1) && SY+Kakashki[i].Y>=-31 && SY+Kakashki[i].Y<=(YRes-1)) && (Kakashki[i].Exists) )
				if (Kakashki[i].AnimFase < 5) batch.draw(Regions[84],SX+Kakashki[i].X,YRes-(SY+Kakashki[i].Y)-32);
				else 	batch.draw(Regions[85],SX+Kakashki[i].X,YRes-(SY+Kakashki[i].Y)-32);
		

		//draw Freeze Bonus Timer bar and pic
		if (Player.FrozenTime)
		{
			// Each timer bar is a 500-pixel background plus a fill of timer/3 pixels. The full
			// BONUSTIMERS of 1500 fills it exactly, and 750 remaining fills half.
			batch.draw(Regions[83],XRes-24-515+6,33,500,22);
			batch.draw(Regions[82],XRes-24-515+6,33,Player.FrozenTimeTimer/3,22);
			batch.draw(Regions[86],XRes-24-515,24);
		}

		//draw VPN Bonus Timer bar and pic
		if (Player.VPN)
		{
			Integer YPos;
			// When both timers run, the VPN bar moves up 50 pixels so that it sits above the
			// frozen-time bar.
			if (!Player.FrozenTime) YPos =  33; else YPos = 83;
			batch.draw(Regions[83],XRes-24-515+6,YPos,500,22);
			batch.draw(Regions[81],XRes-24-515+6,YPos,Player.VPNTimer/3,22);
			batch.draw(Regions[86],XRes-24-515,YPos-9);
		}

		if ( Goose.Exists ) batch.draw( Textures[3], Goose.X,0);


		//drawing bombs number
		j = XRes -69;
		// Power-up icons run right to left from the top-right corner, 64 pixels each. First comes
		// one bomb icon per MaxBombs, then, continuing from where those end, one fire icon per
		// FireSize.
		for (i=1;i<=Player.MaxBombs; i++)
		{
			batch.draw( Regions[27] ,j,YRes - 69,64,64);
			j=j-64;
		}

		//drawing fire
		for (i=1;i<=Player.FireSize; i++)
		{
			batch.draw( Regions[33] ,j,YRes - 69,64 ,64);
			j=j-64;
		}

		//draw score

		batch.draw( Regions[80] ,5,YRes - 5 - Regions[80].getRegionHeight()); 
		j = Regions[80].getRegionWidth() + 10;
		// The score is written in Roman numerals using the per-letter Regions 72 to 78, placed
		// side by side, with each letter advancing j by its trimmed width. A score of 0 shows only
		// the label.
		if ( Game.Score>0 )
		{
			String s = ArabtoRoman(Game.Score);
			for (i=0;i<s.length(); i++)
			{
				switch (s.charAt(i))
				{
				case 'M': batch.draw( Regions[78] ,j,YRes - 5 - Regions[80].getRegionHeight()); j+=Regions[78].getRegionWidth(); break;
				case 'L': batch.draw( Regions[75] ,j,YRes - 5 - Regions[80].getRegionHeight()); j+=Regions[75].getRegionWidth(); break;
				case 'I': batch.draw( Regions[72] ,j,YRes - 5 - Regions[80].getRegionHeight()); j+=Regions[72].getRegionWidth(); break;
				case 'V': batch.draw( Regions[73] ,j,YRes - 5 - Regions[80].getRegionHeight()); j+=Regions[73].getRegionWidth(); break;
				case 'X': batch.draw( Regions[74] ,j,YRes - 5 - Regions[80].getRegionHeight()); j+=Regions[74].getRegionWidth(); break;
				case 'C': batch.draw( Regions[76] ,j,YRes - 5 - Regions[80].getRegionHeight()); j+=Regions[76].getRegionWidth(); break;
				case 'D': batch.draw( Regions[77] ,j,YRes - 5 - Regions[80].getRegionHeight()); j+=Regions[77].getRegionWidth(); break;
				}
			}
		}


		// draw level letters
		batch.draw( Regions[79] ,5, 5 ); 
		j = Regions[79].getRegionWidth() + 10;
		// Level is 1 to 1000 here, so it always has at least one letter; level 14 is drawn as X,
		// I, V.
		if ( Game.Level>0 )
		{
			String s = ArabtoRoman(Game.Level);
			for (i=0;i<s.length(); i++)
			{
				switch (s.charAt(i))
				{
				case 'M': batch.draw( Regions[78] ,j, 5 ); j+=Regions[78].getRegionWidth(); break;
				case 'L': batch.draw( Regions[75] ,j, 5 ); j+=Regions[75].getRegionWidth(); break;
				case 'I': batch.draw( Regions[72] ,j, 5 ); j+=Regions[72].getRegionWidth(); break;
				case 'V': batch.draw( Regions[73] ,j, 5 ); j+=Regions[73].getRegionWidth(); break;
				case 'X': batch.draw( Regions[74] ,j, 5 ); j+=Regions[74].getRegionWidth(); break;
				case 'C': batch.draw( Regions[76] ,j, 5 ); j+=Regions[76].getRegionWidth(); break;
				case 'D': batch.draw( Regions[77] ,j, 5 ); j+=Regions[77].getRegionWidth(); break;
				}
			}
		}

		//drawing screen pads
		batch.draw(joyimg, ScreenPad[Game.KeyPadNum].PadCenterX-ScreenPad[Game.KeyPadNum].PadRadius, ScreenPad[Game.KeyPadNum].PadCenterY-ScreenPad[Game.KeyPadNum].PadRadius, 
				ScreenPad[Game.KeyPadNum].PadRadius*2, ScreenPad[Game.KeyPadNum].PadRadius*2);
		// Both controls are drawn as squares whose side is twice the radius, centred on the same
		// points getScreenKeys tests touches against.
		batch.draw(fireimg, ScreenPad[Game.KeyPadNum].FireCenterX-ScreenPad[Game.KeyPadNum].FireRadius, ScreenPad[Game.KeyPadNum].FireCenterY-ScreenPad[Game.KeyPadNum].FireRadius, 
				ScreenPad[Game.KeyPadNum].FireRadius*2,ScreenPad[Game.KeyPadNum].FireRadius*2);
		
		
		batch.end();
	}


	/**
	 * Advances the animation counters for the inner map cells and for every monster slot, once per
	 * playing frame. A cell only animates when slot 1 of its sequence is positive, so single-frame
	 * tiles keep frame 0.
	 */
	public void ProceedAnimations(){

		int i, j;

		//Check first
		for( i=1 ; i<Map.XSize; i++)
			for (j=1; j<Map.YSize; j++)
				if (Map.Blocks[i][j].BAnimFase<0) Map.Blocks[i][j].BAnimFase=1;
		for( i=0 ; i<48; i++)
			if (Monsters[i].AnimFase<0) Monsters[i].AnimFase=1;
		
		for( i=1 ; i<Map.XSize; i++)
			for (j=1; j<Map.YSize; j++)
			{
				// After each frame change the delay is reloaded, so a frame lasts BAnimDelay+1
				// calls. An explosion cell starting at index 5 with delay 4 needs 9 changes of 5
				// calls each, 45 calls, to reach -2.
				if (Map.Blocks[i][j].BAnimDelayCount>0) Map.Blocks[i][j].BAnimDelayCount--; else {
					if ( Map.Blocks[i][j].BAnimations.Anims[1] != null && Map.Blocks[i][j].BAnimations.Anims[1] > 0 ){
						Map.Blocks[i][j].BAnimDelayCount=Map.Blocks[i][j].BAnimations.BAnimDelay;
						Map.Blocks[i][j].BAnimFase++;
						if ( Map.Blocks[i][j].BAnimations.Anims[Map.Blocks[i][j].BAnimFase] < 0 )
						{
							// -2 ends the cell. It becomes blank, or, when a brick hid a bonus, a
							// revealed bbonus with that bonus's animation. The hidden-item fields
							// are cleared either way, so a cell reveals its bonus only once.
							if ( Map.Blocks[i][j].BAnimations.Anims[Map.Blocks[i][j].BAnimFase] == -2 )
							{
								Map.Blocks[i][j].BType=TEnum.bblank;
								Map.Blocks[i][j].BAnimations = Animations[0];
								Map.Blocks[i][j].BAnimFase=0;
								Map.Blocks[i][j].BAnimDelayCount=Animations[0].BAnimDelay;
								Map.Blocks[i][j].BonusType = TEnum.bonone;
								if ( Map.Blocks[i][j].BInside != TEnum.bblank && Map.Blocks[i][j].BInside == TEnum.bbonus ) //there was bonus inside
									switch (Map.Blocks[i][j].BInsideBonus)
									{
									case bobomb:
										Map.Blocks[i][j].BType=TEnum.bbonus;
										Map.Blocks[i][j].BAnimations = Animations[17];
										Map.Blocks[i][j].BAnimDelayCount=Animations[17].BAnimDelay;
										Map.Blocks[i][j].BonusType = TEnum.bobomb;
										SoundPlay(3);
										break;
									case bofire:
										Map.Blocks[i][j].BType=TEnum.bbonus;
										Map.Blocks[i][j].BAnimations = Animations[18];
										Map.Blocks[i][j].BAnimDelayCount=Animations[18].BAnimDelay;
										Map.Blocks[i][j].BonusType = TEnum.bofire;
										SoundPlay(3);
										break;
									case boexit:
										Map.Blocks[i][j].BType=TEnum.bbonus;
										Map.Blocks[i][j].BAnimations = Animations[3];
										Map.Blocks[i][j].BAnimDelayCount=Animations[3].BAnimDelay;
										Map.Blocks[i][j].BonusType = TEnum.boexit;
										SoundPlay(3);
										break;
									case bobabah:
										Map.Blocks[i][j].BType=TEnum.bbonus;
										Map.Blocks[i][j].BAnimations = Animations[25];
										Map.Blocks[i][j].BAnimDelayCount=Animations[25].BAnimDelay;
										Map.Blocks[i][j].BonusType = TEnum.bobabah;
										SoundPlay(3);
										break;
									case botime:
										Map.Blocks[i][j].BType=TEnum.bbonus;
										Map.Blocks[i][j].BAnimations = Animations[27];
										Map.Blocks[i][j].BAnimDelayCount=Animations[27].BAnimDelay;
										Map.Blocks[i][j].BonusType = TEnum.botime;
										SoundPlay(3);
										break;
									case bovpn:
										Map.Blocks[i][j].BType=TEnum.bbonus;
										Map.Blocks[i][j].BAnimations = Animations[28];
										Map.Blocks[i][j].BAnimDelayCount=Animations[28].BAnimDelay;
										Map.Blocks[i][j].BonusType = TEnum.bovpn;
										SoundPlay(3);
										break;
									case bonoga:
										Map.Blocks[i][j].BType=TEnum.bbonus;
										Map.Blocks[i][j].BAnimations = Animations[30];
										Map.Blocks[i][j].BAnimDelayCount=Animations[30].BAnimDelay;
										Map.Blocks[i][j].BonusType = TEnum.bonoga;
										SoundPlay(3);
										break;
									case bocasque:
										Map.Blocks[i][j].BType=TEnum.bbonus;
										Map.Blocks[i][j].BAnimations = Animations[24]; 
										Map.Blocks[i][j].BAnimDelayCount=Animations[24].BAnimDelay;
										Map.Blocks[i][j].BonusType = TEnum.bocasque;
										SoundPlay(3);
										break;
									case bospeed: 
										Map.Blocks[i][j].BType=TEnum.bbonus;
										Map.Blocks[i][j].BAnimations = Animations[26];
										Map.Blocks[i][j].BAnimDelayCount=Animations[26].BAnimDelay;
										Map.Blocks[i][j].BonusType = TEnum.bospeed;
										SoundPlay(3);
										break;
									}
								Map.Blocks[i][j].BInside=TEnum.bblank;
								Map.Blocks[i][j].BInsideBonus=TEnum.bonone;
								Map.Blocks[i][j].BombTimer=0;
							}
							// Any other negative slot (-1) restarts the loop at frame 0. After the
							// -2 branch, this also starts the new bonus or blank at frame 0.
							Map.Blocks[i][j].BAnimFase = 0;
						} //if anims<0
					} //if countdown.. then block's animation started
				} //if countdown
			} // i j cycles
			
			// Monster frames wrap at a fixed count per kind (two frames, three for mshkolnik)
			// rather than at -1, and only when the delay reaches 0. Dying monsters get a delay of
			// 999999, so they stay on their death frame.
			for( i=0 ; i<48 ; i++ )
				if (Monsters[i].Exists)
				 if ( Monsters[i].AnimDelayCount>0 ) Monsters[i].AnimDelayCount--; else {
					 switch (Monsters[i].MonsterType) {
					 case mzhopa: Monsters[i].AnimFase++; if (Monsters[i].AnimFase>1) Monsters[i].AnimFase=0;  Monsters[i].AnimDelayCount=Animations[19].BAnimDelay; break;
					 case mshkolnik: Monsters[i].AnimFase++; if (Monsters[i].AnimFase>2) Monsters[i].AnimFase =0;  Monsters[i].AnimDelayCount=Animations[22].BAnimDelay; break;
					 case mhach: Monsters[i].AnimFase++; if (Monsters[i].AnimFase>1) Monsters[i].AnimFase = 0;  Monsters[i].AnimDelayCount=Animations[21].BAnimDelay; break;
					 case magrohach: Monsters[i].AnimFase++; if (Monsters[i].AnimFase>1) Monsters[i].AnimFase = 0;  Monsters[i].AnimDelayCount=Animations[20].BAnimDelay; break;
					 case mpizda: Monsters[i].AnimFase++; if (Monsters[i].AnimFase>1) Monsters[i].AnimFase = 0;  Monsters[i].AnimDelayCount=Animations[23].BAnimDelay; break;
					 case mnoga: Monsters[i].AnimFase++; if (Monsters[i].AnimFase>1) Monsters[i].AnimFase=0; Monsters[i].AnimDelayCount=Animations[31].BAnimDelay; break;
					 }
				 } //if monster and count 
			
			for( i=0 ; i<48; i++) if (Monsters[i].AnimFase<0) Monsters[i].AnimFase = 0; //Fix second
	}

	/**
	 * Builds a fresh level while keeping the score and the player's power-ups and timers. The map,
	 * monster pool and projectile pool are reallocated and then filled in the same order as
	 * InitGame. The player returns to cell (1,1) and blinks, and SpacePressed keeps a held fire
	 * input from planting at once. Level music restarts unless VPN is running, in which case its
	 * music keeps playing.
	 */
	public void GoNextLevel(){

		// Next levels draw 1..1000, as InitGame does.
		Game.Level = random.nextInt(1000)+1;
		CreateMap(Game.Level);
		Monsters = new TMonster[48];
		int i = 0;
		for ( i=0 ; i<48 ; i++ ) { Monsters[i] = new TMonster(); Monsters[i].Animations = new TAnimations(); Monsters[i].Animations.Anims = new Integer[32]; }
		Kakashki = new TKakashka[64];
		for ( i=0 ; i<64 ; i++ ) { Kakashki[i] = new TKakashka(); Kakashki[i].Exists = false; }
		ArrangeBricks(MINWALLSFILL);
		ArrangeBonuses();
		InitMonsters();
		ArrangeMonsters();
		Player.X=96;
		Player.Y=96;
		Player.Direction=TEnum.pstand;
		Player.AnimDelayCount=Player.StandAnimations.BAnimDelay;
		Player.AnimFase = 0;
		Player.BombsPlanted=0;
		Player.isBlinking = true;
		Player.BlinkTimer = PLAYERBLINK;

		ExitOpenedSaid=false;
		SpacePressed = true;
		InitKakashki();
		
		if (!Player.VPN) PlayMusic(2, false);
	}

	/**
	 * True when the two points are less than 90 pixels apart; 8100 is 90 squared.
	 */
	public boolean isIntersect(Integer X1, Integer Y1, Integer X2, Integer Y2){
		return ((X1-X2)*(X1-X2)+(Y1-Y2)*(Y1-Y2))<8100;
	}

	/**
	 * Spawns a random kind, never mnoga, on cell (X, Y) given in cell units. Nothing happens when
	 * the pool is full or when a living monster is within 90 pixels of the spot, which stops
	 * several monsters from stacking on one cell. The new monster blinks for PLAYERBLINK calls, so
	 * CheckMonsterExplodes ignores it and the explosion that created it cannot kill it at once.
	 */
	public void CreateMonster(Integer X, Integer Y){
	int i, j;
	
	i = FindFreeMonsterSlot();
		if ( i<0 ) return;

		boolean toReturn = false;
		for (j=0;j<48;j++)
			if (Monsters[j].Exists && !Monsters[j].isDying && isIntersect(X*96,Y*96,Monsters[j].X,Monsters[j].Y)) toReturn=true;
		if (toReturn) return;

		ExitOpenedSaid = false;
		Monsters[i].X=X*96;
		Monsters[i].Y=Y*96;
		Monsters[i].Exists=true;
		switch (random.nextInt(5)){
		case 0: 
			Monsters[i].MonsterType=TEnum.mzhopa;
			Monsters[i].Animations = Animations[19];
			Monsters[i].AnimDelayCount = Animations[19].BAnimDelay;
			break;
		case 1:
			Monsters[i].MonsterType=TEnum.mshkolnik;
			Monsters[i].Animations = Animations[22];
			Monsters[i].AnimDelayCount = Animations[22].BAnimDelay;
			break;
		case 2: 
			Monsters[i].MonsterType=TEnum.mhach;
			Monsters[i].Animations = Animations[21];
			Monsters[i].AnimDelayCount = Animations[21].BAnimDelay;
			break;
		case 3: 
			Monsters[i].MonsterType=TEnum.magrohach;
			Monsters[i].Animations = Animations[20];
			Monsters[i].AnimDelayCount = Animations[20].BAnimDelay;
			break;
		case 4: 
			Monsters[i].MonsterType=TEnum.mpizda;
			Monsters[i].Animations = Animations[23];
			Monsters[i].AnimDelayCount = Animations[23].BAnimDelay;
			break;
		}
		Monsters[i].isBlinking = true;
		Monsters[i].BlinkTimer = PLAYERBLINK;
		Monsters[i].DX=0;
		Monsters[i].DY=0;
		Monsters[i].AnimFase=0;
		Monsters[i].isDying=false;
		Monsters[i].DyingFase=0;
	}

	/**
	 * Blast of the bobabah bonus: a 9 by 9 square of cells centred on the player, clipped to the
	 * inner area. Every cell except binvul and a revealed exit becomes an explosion at frame 5,
	 * including bricks, bombs and other revealed bonuses, and each such bonus also spawns a
	 * monster. The player's own cell is blanked first, so the bobabah being taken does not become
	 * a monster. Bombs are removed, not detonated, so BombsPlanted is reset.
	 */
	public void DoBigBang(){
		Player.BombsPlanted=0;
		Map.Blocks[Player.X / 96][Player.Y / 96].BType=TEnum.bblank;
		for ( int i=Player.X / 96-4 ; i<=Player.X / 96+4 ; i++ )
			for ( int j=Player.Y / 96 -4 ; j<=Player.Y /96 + 4 ;j++)
				if ( i>0 && i<Map.XSize && j>0 && j<Map.YSize)
				{
					if ( Map.Blocks[i][j].BType == TEnum.bbonus && Map.Blocks[i][j].BonusType != TEnum.boexit ) CreateMonster(i,j);
					if ( Map.Blocks[i][j].BType != TEnum.binvul && !(Map.Blocks[i][j].BType == TEnum.bbonus && Map.Blocks[i][j].BonusType == TEnum.boexit) )
					{
						Map.Blocks[i][j].BType=TEnum.bexplosion;
						Map.Blocks[i][j].BAnimations = Animations[15];
						Map.Blocks[i][j].BAnimFase=5;
						Map.Blocks[i][j].BAnimDelayCount=Animations[15].BAnimDelay; 
					}
				}
		SoundPlay(9);
	}

	/**
	 * Applies the revealed bonus on the player's current cell; PlayerAutoCome calls it each time
	 * the player arrives on a cell. Every kind except the exit adds 21 to ScoreToAdd, even a
	 * capped bomb or fire bonus that changes nothing. The exit works only once NoMonsters holds,
	 * and it returns early either way, so the exit cell is never cleared.
	 */
	public void CheckBonusTaken(){

		if (Map.Blocks[Player.X / 96][Player.Y / 96].BType==TEnum.bbonus)
		{
			switch (Map.Blocks[Player.X / 96][Player.Y / 96].BonusType)
			{
			case bobomb: if (Player.MaxBombs < BOMBSMAX) Player.MaxBombs++; Game.ScoreToAdd += 21; SoundPlay(4); break;
			case bofire: if (Player.FireSize < FIREMAX) Player.FireSize++; Game.ScoreToAdd += 21;  SoundPlay(4); break;
			case bocasque: Player.Casque=true; Game.ScoreToAdd += 21; SoundPlay(4); break;
			case bospeed: Player.SpeedUp=true; 
						  Player.X-=Player.X % (PSTEP*3/2); // align position to the speed-up step
						  Player.Y-=Player.Y % (PSTEP*3/2);
						  Game.ScoreToAdd += 21;  SoundPlay(4); break;
			case boexit:
				if (NoMonsters())
				{
					SoundPlay(2);
					GoNextLevel();
				}
				return;
			// bobabah also makes the player blink, so the blast around the player cannot harm it.
			case bobabah: DoBigBang(); Player.isBlinking = true; Player.BlinkTimer = PLAYERBLINK; Game.ScoreToAdd += 21; SoundPlay(4); break;
			case botime: Player.FrozenTime=true; Player.FrozenTimeTimer=BONUSTIMERS; Game.ScoreToAdd += 21; SoundPlay(4); break;
			case bovpn: 
				// VPN makes the player immune and lets bombs be planted without counting them, see
				// BombPlant, for BONUSTIMERS calls.
				Player.VPN=true; Player.VPNTimer=BONUSTIMERS; Player.BombsPlanted=0; Game.ScoreToAdd += 21; SoundPlay(4);
				PlayMusic(3, false);
			break;
			// Grants the other power-ups at once: one more bomb and one more fire, casque, frozen
			// time, VPN and speed-up.
			case bonoga:
				if (Player.FireSize < FIREMAX) Player.FireSize++; 
				if (Player.MaxBombs < BOMBSMAX) Player.MaxBombs++; 
				Player.BombsPlanted=0;
				Player.Casque=true;
				Player.FrozenTime=true; 
				Player.FrozenTimeTimer=BONUSTIMERS;
				Player.VPN=true; 
				Player.VPNTimer=BONUSTIMERS;
				Player.SpeedUp=true; 
				Game.ScoreToAdd += 21; SoundPlay(4);
				PlayMusic(3, false);
			break;
			}
			// clear the taken bonus
			Map.Blocks[Player.X / 96][Player.Y / 96].BType=TEnum.bblank;
			Map.Blocks[Player.X / 96][Player.Y / 96].BAnimations = Animations[0];
			Map.Blocks[Player.X / 96][Player.Y / 96].BAnimFase=0;
			Map.Blocks[Player.X / 96][Player.Y / 96].BAnimDelayCount=Animations[0].BAnimDelay;
			Map.Blocks[Player.X / 96][Player.Y / 96].BInside=TEnum.bblank;
			Map.Blocks[Player.X / 96][Player.Y / 96].BInsideBonus=TEnum.bonone;
			Map.Blocks[Player.X / 96][Player.Y / 96].BonusType=TEnum.bonone;
			Map.Blocks[Player.X / 96][Player.Y / 96].BombTimer=0;
		}

	}

	/**
	 * Continues a step that CheckButtons started. While the coordinate on the moving axis is off
	 * the 96 grid, it keeps stepping; once it lands on a multiple of 96, the player stands and any
	 * bonus there is taken. Obstacles are tested only when a step starts, so a step once begun
	 * always completes. The step must divide the remaining distance exactly: 4 pixels, or 6 with
	 * speed-up, and the per-frame snapping keeps positions on those multiples.
	 */
	public void PlayerAutoCome(){

		switch (Player.Direction)
		{
		case pleft: if (Player.X % 96 != 0) { Player.X -= PSTEP;  if (Player.SpeedUp) Player.X-=2; } //additional step if speedup
		if (Player.X % 96 == 0) 
		{
			Player.Direction = TEnum.pstand; 
			Player.AnimDelayCount = Player.StandAnimations.BAnimDelay;
			Player.AnimFase = 0; 	
			CheckBonusTaken();
		}; break;
		case pright: if (Player.X % 96 != 0) { Player.X += PSTEP; if (Player.SpeedUp) Player.X+=2; } //additional step if speedup
		if (Player.X % 96 == 0) 
		{
			Player.Direction = TEnum.pstand; 
			Player.AnimDelayCount = Player.StandAnimations.BAnimDelay;
			Player.AnimFase = 0;
			CheckBonusTaken();
		}; break;
		case pup: if (Player.Y % 96 != 0) { Player.Y -= PSTEP; if (Player.SpeedUp) Player.Y-=2; } //additional step if speedup
		if (Player.Y % 96 == 0) 
		{
			Player.Direction = TEnum.pstand; 
			Player.AnimDelayCount = Player.StandAnimations.BAnimDelay;
			Player.AnimFase = 0;	
			CheckBonusTaken();
		}; break;
		case pdown: if (Player.Y % 96 != 0) { Player.Y += PSTEP; if (Player.SpeedUp) Player.Y+=2; } //additional step if speedup
		if (Player.Y % 96 == 0) 
		{
			Player.Direction = TEnum.pstand; 
			Player.AnimDelayCount = Player.StandAnimations.BAnimDelay;
			Player.AnimFase = 0;	
			CheckBonusTaken();
		}; break;
		}
	}

	/**
	 * Plants on the cell nearest the player's centre, because adding 48 before dividing rounds to
	 * the nearer cell: X 140 gives 188/96, cell 1, and X 150 gives 198/96, cell 2. Only a blank
	 * cell accepts a bomb, which also prevents two bombs on one cell. Returns true when a bomb was
	 * planted, with a 1 in 5 chance of an msmeh clip.
	 */
	public boolean BombPlant(){

		int X = (Player.X + 48) / 96;
		int Y=(Player.Y + 48) / 96;

		if ( Map.Blocks[X][Y].BType == TEnum.bblank && Player.BombsPlanted < Player.MaxBombs )
		{
			Map.Blocks[X][Y].BType=TEnum.bphone;
			Map.Blocks[X][Y].BAnimations = Animations[14];
			Map.Blocks[X][Y].BAnimFase=0;
			Map.Blocks[X][Y].BAnimDelayCount=Animations[14].BAnimDelay;
			Map.Blocks[X][Y].BombTimer = BOMBTIME;
			SoundPlay(6);

			if (random.nextInt(5) == 1) PlayRandomSound(TEnum.msmeh);

			if (!Player.VPN) Player.BombsPlanted++; else Player.BombsPlanted=0; // VPN - do not count bombs
			return true;
		}
		else return false;
	}

	/**
	 * Snaps the player onto the current step grid every frame after movement and input. If the
	 * position were not a multiple of the step, PlayerAutoCome would never land exactly on 96.
	 * With X 102 and step 4, the remaining 90 pixels cannot be covered, so 102 is cut to 100.
	 */
	public void FixPlayerPos(){

		//Snap position to the movement step
		if (Player.SpeedUp){
			Player.X-=Player.X % (PSTEP*3/2);
			Player.Y-=Player.Y % (PSTEP*3/2);
		}
		else{
			Player.X-=Player.X % PSTEP;
			Player.Y-=Player.Y % PSTEP;
		}


	}

	/**
	 * Counts down and, on reaching zero, moves to the next frame of the current direction's
	 * sequence, wrapping at the first negative slot. A step sound plays on each frame change while
	 * moving. Because the decrement comes first, a frame lasts BAnimDelay calls.
	 */
	public void ProceedPlayerAnimations(){

		Player.AnimDelayCount--;
		if (Player.AnimDelayCount>0) return;
		if (Player.Direction != TEnum.pstand) SoundPlay(0);
		switch (Player.Direction)
		{
		case pstand: Player.AnimFase++; Player.AnimDelayCount = Player.StandAnimations.BAnimDelay; if (Player.StandAnimations.Anims[Player.AnimFase]<0) Player.AnimFase=0; break;
		case pleft: Player.AnimFase++; Player.AnimDelayCount = Player.LeftAnimations.BAnimDelay; if (Player.LeftAnimations.Anims[Player.AnimFase]<0) Player.AnimFase=0; break;
		case pright: Player.AnimFase++; Player.AnimDelayCount = Player.RightAnimations.BAnimDelay; if (Player.RightAnimations.Anims[Player.AnimFase]<0) Player.AnimFase=0; break;
		case pup: Player.AnimFase++; Player.AnimDelayCount = Player.UpAnimations.BAnimDelay; if (Player.UpAnimations.Anims[Player.AnimFase]<0) Player.AnimFase=0; break;
		case pdown: Player.AnimFase++; Player.AnimDelayCount = Player.DownAnimations.BAnimDelay; if (Player.DownAnimations.Anims[Player.AnimFase]<0) Player.AnimFase=0; break;
		}

	}

	/**
	 * Runs each dying monster's timeline. At DyingFase 15 a death voice plays; at 100 DeathSize
	 * becomes 150; after that it shrinks by 2 per call down to 2; past 195 the slot is freed.
	 * OneToSpeak lets only the first non-mnoga monster reaching 15 in one call speak, using its
	 * own set five times in six and mvolvah otherwise. mnoga always plays its own sound and does
	 * not use up the turn.
	 */
	public void ProceedMonsterDying(){

		int i;
		boolean OneToSpeak = true;
		for ( i=0; i<48; i++)
			if (Monsters[i].Exists && Monsters[i].isDying)
			{
				Monsters[i].DyingFase++;
				if (Monsters[i].DyingFase==100) Monsters[i].DeathSize=150;	
				if (Monsters[i].DyingFase==15 && OneToSpeak) 
				{Monsters[i].DeathSize=150;
				if (Monsters[i].MonsterType!=TEnum.mnoga) {
					if (random.nextInt(6) > 0) {PlayRandomSound(Monsters[i].MonsterType); } else {PlayRandomSound(TEnum.mvolvah);} OneToSpeak = false; } else PlayRandomSound(TEnum.mnoga);
				}
				if (Monsters[i].DyingFase>100 && Monsters[i].DeathSize % 2 == 0 && Monsters[i].DeathSize>2) Monsters[i].DeathSize-=2;
				if (Monsters[i].DyingFase>195) {Monsters[i].Exists=false; Monsters[i].isDying=false;}
			}
	}

	/**
	 * Explodes the bomb at cell (x, y). The centre and up to FireSize cells in each of the four
	 * directions become explosion cells, and one bomb is returned to the player. Each arm stops at
	 * binvul or at another bomb. A brick explodes but ends the arm and adds 4 points. A revealed
	 * non-exit bonus is destroyed and spawns a monster, while the exit is skipped and the arm
	 * carries on past it. A bomb that stops an arm gets BombTimer 5, so chained bombs go off a few
	 * calls apart.
	 */
	public void MakeExplosion( int x, int y  ){

		int i, j, k, f;
		f=4;

		Map.Blocks[x][y].BType=TEnum.bexplosion;
		Map.Blocks[x][y].BAnimations = Animations[15];
		Map.Blocks[x][y].BAnimFase=5;
		Map.Blocks[x][y].BAnimDelayCount=Animations[15].BAnimDelay; 

		// The floor at 0 matters because chained bombs and bombs planted under VPN were never
		// counted, yet each explosion still decrements the count.
		Player.BombsPlanted--;
		if (Player.BombsPlanted<0) Player.BombsPlanted=0;

		//Top
		i = x; 
		j = y-1;
		k = Player.FireSize;
		while ((Map.Blocks[i][j].BType!=TEnum.binvul) && (Map.Blocks[i][j].BType!=TEnum.bphone) && (k>0))  //bphone is indestructive wall
		{
			if (Map.Blocks[i][j].BType==TEnum.bwall) {k=0; Game.ScoreToAdd += 4;}
			if (Map.Blocks[i][j].BType==TEnum.bbonus && !(Map.Blocks[i][j].BonusType == TEnum.boexit)) CreateMonster(i, j);
			if ( !(Map.Blocks[i][j].BType==TEnum.bbonus && Map.Blocks[i][j].BonusType==TEnum.boexit) ) 
			{
				Map.Blocks[i][j].BType=TEnum.bexplosion;
				Map.Blocks[i][j].BAnimations = Animations[16];
				Map.Blocks[i][j].BAnimFase=f;
				Map.Blocks[i][j].BAnimDelayCount=Animations[16].BAnimDelay;
			}
			k--;
			// j moves on only while reach remains, so after the loop j still points at the last
			// cell visited, and the bomb test below sees a bomb only when the arm stopped at one.
			// With FireSize 2 and a clear path from (5,5), cells (5,4) and (5,3) explode and j
			// ends at 3.
			if (k>0) j--;
			f--;
			if (f<0) f=0;
		}
		if (Map.Blocks[i][j].BType==TEnum.bphone) //detonate other bombs
			Map.Blocks[i][j].BombTimer = 5;

		//Bottom
		f=4;
		j = y+1;
		i = x; 
		k = Player.FireSize;
		while ((Map.Blocks[i][j].BType!=TEnum.binvul) && (Map.Blocks[i][j].BType!=TEnum.bphone) && (k>0))
		{
			if (Map.Blocks[i][j].BType==TEnum.bwall) {k=0; Game.ScoreToAdd += 4;}
			if (Map.Blocks[i][j].BType==TEnum.bbonus && !(Map.Blocks[i][j].BonusType == TEnum.boexit)) CreateMonster(i, j);
			if ( !(Map.Blocks[i][j].BType==TEnum.bbonus && Map.Blocks[i][j].BonusType==TEnum.boexit) ) 
			{
				Map.Blocks[i][j].BType=TEnum.bexplosion;
				Map.Blocks[i][j].BAnimations = Animations[16];
				Map.Blocks[i][j].BAnimFase=f;
				Map.Blocks[i][j].BAnimDelayCount=Animations[16].BAnimDelay;
			}
			k--;
			if (k>0) j++;
			f--;
			if (f<0) f=0;
		}
		if (Map.Blocks[i][j].BType==TEnum.bphone) //detonate other bombs
			Map.Blocks[i][j].BombTimer = 5;

		//Left
		f=4;
		j = y;
		i = x-1;
		k = Player.FireSize;
		while ((Map.Blocks[i][j].BType!=TEnum.binvul) && (Map.Blocks[i][j].BType!=TEnum.bphone) && (k>0))
		{
			if (Map.Blocks[i][j].BType==TEnum.bwall) {k=0; Game.ScoreToAdd += 4;}
			if (Map.Blocks[i][j].BType==TEnum.bbonus && !(Map.Blocks[i][j].BonusType == TEnum.boexit)) CreateMonster(i, j);
			if ( !(Map.Blocks[i][j].BType==TEnum.bbonus && Map.Blocks[i][j].BonusType==TEnum.boexit) ) 
			{
				Map.Blocks[i][j].BType=TEnum.bexplosion;
				Map.Blocks[i][j].BAnimations = Animations[15];
				Map.Blocks[i][j].BAnimFase=f;
				Map.Blocks[i][j].BAnimDelayCount=Animations[15].BAnimDelay;
			}
			k--;
			if (k>0) i--;
			f--;
			if (f<0) f=0;
		}
		if (Map.Blocks[i][j].BType==TEnum.bphone) //detonate other bombs
			Map.Blocks[i][j].BombTimer = 5;

		//Right
		f=4;
		j = y;
		i = x+1;
		k = Player.FireSize;
		while ((Map.Blocks[i][j].BType!=TEnum.binvul) && (Map.Blocks[i][j].BType!=TEnum.bphone) && (k>0))
		{
			if (Map.Blocks[i][j].BType==TEnum.bwall) {k=0; Game.ScoreToAdd += 4;}
			if (Map.Blocks[i][j].BType==TEnum.bbonus && !(Map.Blocks[i][j].BonusType == TEnum.boexit)) CreateMonster(i, j);
			if ( !(Map.Blocks[i][j].BType==TEnum.bbonus && Map.Blocks[i][j].BonusType==TEnum.boexit) ) 
			{
				Map.Blocks[i][j].BType=TEnum.bexplosion;
				Map.Blocks[i][j].BAnimations = Animations[15];
				Map.Blocks[i][j].BAnimFase=f;
				Map.Blocks[i][j].BAnimDelayCount=Animations[15].BAnimDelay;
			}
			k--;
			if (k>0) i++;
			f--;
			if (f<0) f=0;
		}
		if (Map.Blocks[i][j].BType==TEnum.bphone) //detonate other bombs
			Map.Blocks[i][j].BombTimer = 5;

		SoundPlay(5);

	}

	/**
	 * Counts down every bomb once per frame and explodes it at 0; the explosion changes the cell's
	 * type, so the bomb is not counted again. A bomb set to 5 by MakeExplosion or to 1 by a
	 * projectile goes off when its timer next reaches 0.
	 */
	public void ProceedBombsTimers(){

		for(int i=1;i<Map.XSize;i++)
			for(int j=1;j<Map.YSize;j++)
				if ( Map.Blocks[i][j].BType==TEnum.bphone ){
					Map.Blocks[i][j].BombTimer--;
					if (Map.Blocks[i][j].BombTimer==0) MakeExplosion( i, j);
				}
	}

	/**
	 * The +48 terms cancel, so this is true when two 96-pixel squares overlap, that is, when both
	 * coordinate differences are under 96.
	 */
	public boolean isIntersectSquares(Integer X1, Integer Y1, Integer X2, Integer Y2){
		return (Math.abs(X1+48-(X2+48))<96 && Math.abs(Y1+48-(Y2+48))<96);
	}
 
	/**
	 * Tests every explosion cell against every living monster that is neither dying nor blinking
	 * and whose square overlaps the cell. An mhach is not killed: it becomes a magrohach and
	 * blinks. An mnoga loses one NogaLife and blinks until its last hit. Any other kind, or an
	 * mnoga on its last hit, starts dying on its death frame (slot 10) and adds its points to
	 * ScoreToAdd. Blinking gives the immunity: a monster that was just hit is ignored until its
	 * blink runs out.
	 */
	public void CheckMonsterExplodes(){
		int i, j, n;
		for( i=1 ; i<Map.XSize; i++)
			for(j=1; j<Map.YSize; j++)
				if (Map.Blocks[i][j].BType==TEnum.bexplosion)
				{
					for(n=0 ; n<48; n++)
						if( Monsters[n].Exists && !Monsters[n].isDying && !Monsters[n].isBlinking && isIntersectSquares(i*96, j*96, Monsters[n].X, Monsters[n].Y ) )
							if (Monsters[n].MonsterType==TEnum.mhach){ //Get Agro
								Monsters[n].Animations = Animations[20];
								Monsters[n].MonsterType = TEnum.magrohach;
								Monsters[n].AnimDelayCount = Animations[20].BAnimDelay;
								Monsters[n].isBlinking=true;
								Monsters[n].BlinkTimer=PLAYERBLINK;
								PlayRandomSound( TEnum.mhach );
							}
							else
							{
								if (Monsters[n].MonsterType==TEnum.mnoga)
								{
									Monsters[n].NogaLife--;
									Monsters[n].isBlinking=true;
									Monsters[n].BlinkTimer=PLAYERBLINK;
									if (Monsters[n].NogaLife > 0) {PlayRandomSound( TEnum.mnoga ); continue; }
									else {Monsters[n].isBlinking=false; Monsters[n].BlinkTimer=0;} 
								}
								// An AnimDelayCount of 999999 keeps ProceedAnimations from
								// advancing past the death frame for the whole death sequence.
								Monsters[n].isDying=true; Monsters[n].DyingFase = 0; Monsters[n].DX=0; Monsters[n].DY=0; Monsters[n].AnimFase = 10; Monsters[n].AnimDelayCount=999999; 
								switch(Monsters[n].MonsterType) {
								case mzhopa: Game.ScoreToAdd+=20; break;
								case mshkolnik: Game.ScoreToAdd+=30; break;
								case magrohach: Game.ScoreToAdd+=60; break;
								case mpizda: Game.ScoreToAdd+=50; break;
								case mnoga: Game.ScoreToAdd+=100; break;
								}
							}
				}
	}

	/**
	 * Picks a random open neighbour, where open means blank or a revealed bonus, and sets DX and
	 * DY toward it; with no open neighbour the monster stops. For example, if only up and right
	 * are open, WaysCount is 2, and a WayNum of 1 is used up on up and then selects right.
	 */
	public void MakeMonsterWayDecision(Integer n)
	{
		int WaysCount = 0, WayNum;

		if (Map.Blocks[Monsters[n].X / 96 - 1][Monsters[n].Y / 96].BType == TEnum.bblank || 
				Map.Blocks[Monsters[n].X / 96 - 1][Monsters[n].Y / 96].BType == TEnum.bbonus )WaysCount++;
		if (Map.Blocks[Monsters[n].X / 96][Monsters[n].Y / 96 - 1].BType == TEnum.bblank ||
				Map.Blocks[Monsters[n].X / 96][Monsters[n].Y / 96 - 1].BType == TEnum.bbonus )WaysCount++;
		if (Map.Blocks[Monsters[n].X / 96 + 1][Monsters[n].Y / 96].BType == TEnum.bblank ||
				Map.Blocks[Monsters[n].X / 96 + 1][Monsters[n].Y / 96].BType == TEnum.bbonus) WaysCount++;
		if (Map.Blocks[Monsters[n].X / 96][Monsters[n].Y / 96 + 1].BType == TEnum.bblank ||
				Map.Blocks[Monsters[n].X / 96][Monsters[n].Y / 96 + 1].BType == TEnum.bbonus) WaysCount++;

		if (WaysCount>0 ){
			WayNum=random.nextInt(WaysCount);
			// Counts down WayNum over the open neighbours in a fixed order (left, up, right, down),
			// so the random pick selects one open way with equal chance for each.
			if (Map.Blocks[Monsters[n].X / 96 - 1][Monsters[n].Y / 96].BType == TEnum.bblank || 
					Map.Blocks[Monsters[n].X / 96 - 1][Monsters[n].Y / 96].BType == TEnum.bbonus ) {if (WayNum==0) {Monsters[n].DX=-1; Monsters[n].DY=0;} WayNum--;} 
			if (Map.Blocks[Monsters[n].X / 96][Monsters[n].Y / 96 - 1].BType == TEnum.bblank ||
					Map.Blocks[Monsters[n].X / 96][Monsters[n].Y / 96 - 1].BType == TEnum.bbonus ) {if (WayNum==0) {Monsters[n].DX=0; Monsters[n].DY=-1;} WayNum--;}
			if (Map.Blocks[Monsters[n].X / 96 + 1][Monsters[n].Y / 96].BType == TEnum.bblank ||
					Map.Blocks[Monsters[n].X / 96 + 1][Monsters[n].Y / 96].BType == TEnum.bbonus) {if (WayNum==0) {Monsters[n].DX=+1; Monsters[n].DY=0;} WayNum--;}
			if (Map.Blocks[Monsters[n].X / 96][Monsters[n].Y / 96 + 1].BType == TEnum.bblank ||
					Map.Blocks[Monsters[n].X / 96][Monsters[n].Y / 96 + 1].BType == TEnum.bbonus) {if (WayNum==0) {Monsters[n].DX=0; Monsters[n].DY=1;}}
		}
		else {Monsters[n].DX=0; Monsters[n].DY=0;} //no way found
	}

	/**
	 * Moves every living, non-dying monster 2 pixels along DX and DY per call, so crossing a cell
	 * takes 48 calls. Direction changes happen only on cell centres or when a monster is stopped:
	 * a new way is chosen when the next cell in its direction is not blank, an explosion or a
	 * revealed bonus. Monsters can walk into explosion cells, which is where CheckMonsterExplodes
	 * catches them. While frozen time runs, only blink timers tick and nothing moves.
	 */
	public void NewMonstersMove(){

		int i, j;

		// Freeze
		if (Player.FrozenTime) 
		{
			for ( int n=0 ; n<48 ; n++ )
				if (Monsters[n].Exists && !Monsters[n].isDying && Monsters[n].isBlinking ) 
				{
					if (Monsters[n].BlinkTimer>0) Monsters[n].BlinkTimer--;
					else Monsters[n].isBlinking=false;
				}
			return;
		}

		for( i=0 ; i<48; i++ ) //check blink
			if (Monsters[i].Exists && !Monsters[i].isDying )
			{
				if (Monsters[i].isBlinking) 
				{
					if (Monsters[i].BlinkTimer>0) Monsters[i].BlinkTimer--;
					else Monsters[i].isBlinking=false; 
				}

				// A stopped monster, whether new or halted by a collision, picks a way before the
				// cell-centre check below.
				if ( Monsters[i].DX==0 && Monsters[i].DY==0 ) 
					MakeMonsterWayDecision(i);//Defining new way
				if ( ( (Monsters[i].DX!=0 || Monsters[i].DY!=0) && (Monsters[i].X % 96 == 0 && Monsters[i].Y % 96 == 0) ) )
				{
					if (Monsters[i].DX!=0)
						switch (Monsters[i].DX)
						{
						case -1: if ( Map.Blocks[Monsters[i].X/96-1][Monsters[i].Y/96].BType != TEnum.bblank &&
								Map.Blocks[Monsters[i].X/96-1][Monsters[i].Y/96].BType != TEnum.bexplosion &&
								Map.Blocks[Monsters[i].X/96-1][Monsters[i].Y/96].BType != TEnum.bbonus ) MakeMonsterWayDecision(i);
						break; //going left
						case 1: if ( Map.Blocks[Monsters[i].X/96+1][Monsters[i].Y/96].BType != TEnum.bblank &&
								Map.Blocks[Monsters[i].X/96+1][Monsters[i].Y/96].BType != TEnum.bexplosion &&
								Map.Blocks[Monsters[i].X/96+1][Monsters[i].Y/96].BType != TEnum.bbonus ) MakeMonsterWayDecision(i);
						break; //going right
						}
					else
						switch (Monsters[i].DY)
						{
						case -1: if ( Map.Blocks[Monsters[i].X/96][Monsters[i].Y/96-1].BType != TEnum.bblank &&
								Map.Blocks[Monsters[i].X/96][Monsters[i].Y/96-1].BType != TEnum.bexplosion &&
								Map.Blocks[Monsters[i].X/96][Monsters[i].Y/96-1].BType != TEnum.bbonus ) MakeMonsterWayDecision(i);
						break; //going up
						case 1: if ( Map.Blocks[Monsters[i].X/96][Monsters[i].Y/96+1].BType != TEnum.bblank &&
								Map.Blocks[Monsters[i].X/96][Monsters[i].Y/96+1].BType != TEnum.bexplosion &&
								Map.Blocks[Monsters[i].X/96][Monsters[i].Y/96+1].BType != TEnum.bbonus ) MakeMonsterWayDecision(i);
						break; //going down
						}
				} //decide new way
				//collision with other monsters
				boolean Collided = false;
				// Looks one step ahead against every other living monster. On a cell centre the
				// monster stops and picks a way on the next call; elsewhere it turns back. If the
				// new heading would still collide, it stops. Only the first collision found is
				// handled.
				for ( j=0 ; !Collided && j<48 ; j++)
					if (i != j) //Another monster
						if ( Monsters[j].Exists && !Monsters[j].isDying && isIntersect( Monsters[i].X + Monsters[i].DX * 2, Monsters[i].Y + Monsters[i].DY * 2, Monsters[j].X, Monsters[j].Y ) )
						{
							//inverse directions or stop
							if ( Monsters[i].X % 96 == 0 && Monsters[i].Y % 96 == 0 )
							{
								Monsters[i].DX = 0;
								Monsters[i].DY = 0;
							}
							else {
								Monsters[i].DX *= -1;
								Monsters[i].DY *= -1;
							}
							Collided = true;
							//if next will be a colision as well -- trivial stop
							if (isIntersect( Monsters[i].X + Monsters[i].DX *2 , Monsters[i].Y + Monsters[i].DY *2, Monsters[j].X, Monsters[j].Y ) ) 
							{
								Monsters[i].DX = 0;
								Monsters[i].DY = 0;
							}
						} 
				Monsters[i].X +=Monsters[i].DX * 2;
				Monsters[i].Y +=Monsters[i].DY * 2;
			}

	}

	/**
	 * Reads fire, cheat and direction input from the on-screen flags and the keyboard. A direction
	 * starts a step only when the player stands on the grid line of the other axis, the direction
	 * differs from the current one, and the neighbouring cell is not binvul, a brick or a bomb.
	 * The first PSTEP pixels, plus 2 with speed-up, are taken here, and PlayerAutoCome finishes
	 * the cell. When the neighbour is blocked, the player only turns and PlayerAutoCome sets it
	 * standing again.
	 */
	public void CheckButtons(){

		//Planting bombs
		if ( keyFire || Gdx.input.isKeyPressed(Keys.SPACE) )
		{
			if (!SpacePressed) BombPlant();
		}
		else
			SpacePressed = false;
		
		if (keyCheat||Gdx.input.isKeyPressed(Keys.I)) { Player.FireSize = FIREMAX; Player.MaxBombs = BOMBSMAX; Player.BombsPlanted = 0;
			Player.Casque = true; Player.FrozenTime=true;  Player.FrozenTimeTimer=BONUSTIMERS; Player.VPN=true; 
			Player.VPNTimer=BONUSTIMERS; Player.SpeedUp=true; PlayMusic(3, false);}
		
		//Changing movement direction by pressing key
		if (Player.X % 96 == 0)
		{
			if ( keyDown || Gdx.input.isKeyPressed(Keys.DOWN) )
				if ( Player.Direction != TEnum.pdown  )
				{
					Player.Direction=TEnum.pdown;
					Player.AnimFase=0; 
					Player.AnimDelayCount = Player.DownAnimations.BAnimDelay;
					//check if we can move down right now
					if ( Map.Blocks[Player.X / 96][Player.Y / 96+1].BType != TEnum.binvul && 
							Map.Blocks[Player.X / 96][Player.Y / 96+1].BType != TEnum.bwall && 
							Map.Blocks[Player.X / 96][Player.Y / 96+1].BType != TEnum.bphone )
					{
						Player.Y+=PSTEP;
						if (Player.SpeedUp) Player.Y+=2; // Additional step if Speedup
					}
				}
			if ( keyUp || Gdx.input.isKeyPressed(Keys.UP) )
				if ( Player.Direction != TEnum.pup  )
				{
					Player.Direction=TEnum.pup;
					Player.AnimFase=0;	
					Player.AnimDelayCount = Player.UpAnimations.BAnimDelay;
					//check if we can move up right now
					if ( Map.Blocks[Player.X / 96][Player.Y / 96-1].BType != TEnum.binvul && 
							Map.Blocks[Player.X / 96][Player.Y / 96-1].BType != TEnum.bwall && 
							Map.Blocks[Player.X / 96][Player.Y / 96-1].BType != TEnum.bphone )
					{
						Player.Y -= PSTEP;
						if (Player.SpeedUp) Player.Y-=2; // Additional step if Speedup
					}
				}
		}
		if (Player.Y % 96 == 0)
		{
			if ( keyLeft || Gdx.input.isKeyPressed(Keys.LEFT) )
				if ( Player.Direction != TEnum.pleft  )
				{
					Player.Direction=TEnum.pleft;
					Player.AnimFase=0;	
					Player.AnimDelayCount = Player.UpAnimations.BAnimDelay;
					//check if we can move left right now
					if ( Map.Blocks[Player.X / 96-1][Player.Y / 96].BType != TEnum.binvul && 
							Map.Blocks[Player.X / 96-1][Player.Y / 96].BType != TEnum.bwall && 
							Map.Blocks[Player.X / 96-1][Player.Y / 96].BType != TEnum.bphone )
					{
						Player.X -= PSTEP;
						if (Player.SpeedUp) Player.X-=2; // Additional step if Speedup
					}
				}
			if ( keyRight || Gdx.input.isKeyPressed(Keys.RIGHT) )
				if ( Player.Direction != TEnum.pright  )
				{
					Player.Direction=TEnum.pright;
					Player.AnimFase=0;	
					Player.AnimDelayCount = Player.UpAnimations.BAnimDelay;
					//check if we can move right right now
					if ( Map.Blocks[Player.X / 96+1][Player.Y / 96].BType != TEnum.binvul && 
							Map.Blocks[Player.X / 96+1][Player.Y / 96].BType != TEnum.bwall && 
							Map.Blocks[Player.X / 96+1][Player.Y / 96].BType != TEnum.bphone )
					{
						Player.X += PSTEP;
						if (Player.SpeedUp) Player.X+=2; // Additional step if Speedup
					}
				}
		}
	}

	/**
	 * Turns up to two touch pointers into key flags after converting each into camera units. A
	 * touch inside the direction pad sets one direction from the angle to the pad's centre, and a
	 * touch inside the fire button sets keyFire. A touch within 80 units of the point 80 units in
	 * from the top-right corner sets keyCheat.
	 */
	public void getScreenKeys(){
		double dist;
		clearKeys();
		for ( int i = 0 ; i<2 ; i++)
			if (Gdx.input.isTouched(i) )
			{
				touchPos.set(Gdx.input.getX(i), Gdx.input.getY(i), 0);
				camera.unproject(touchPos);
				dist = (ScreenPad[Game.KeyPadNum].PadCenterX-touchPos.x)*(ScreenPad[Game.KeyPadNum].PadCenterX-touchPos.x)+(ScreenPad[Game.KeyPadNum].PadCenterY-touchPos.y)*(ScreenPad[Game.KeyPadNum].PadCenterY-touchPos.y);
				if ( dist <= (ScreenPad[Game.KeyPadNum].PadRadius*ScreenPad[Game.KeyPadNum].PadRadius)  )
				{
					//getting direction right
					double ang;
					// atan2 gives -180 to 180 with Y up, and the two folds below turn it into 0 to
					// 360 counter-clockwise. A touch straight above the centre gives 90 and
					// direction 1 (up); a touch straight below gives 270 and direction 3 (down).
					// The +0.01 keeps the X difference from being exactly zero.
					ang = Math.atan2( touchPos.y - ScreenPad[Game.KeyPadNum].PadCenterY, touchPos.x-ScreenPad[Game.KeyPadNum].PadCenterX + 0.01) * 180 / Math.PI;
					if (ang < 0) ang = Math.abs(ang); else ang = 360 - ang;
					double ang2 = 360 - ang;
					int n = getDirKey(Math.round(ang2));
					if (n==3) keyDown = true;
					if (n==1) keyUp = true;
					if (n==2) keyLeft = true;
					if (n==0) keyRight = true;
				}
				else	
				{ //in fire pad
					dist = (ScreenPad[Game.KeyPadNum].FireCenterX-touchPos.x)*(ScreenPad[Game.KeyPadNum].FireCenterX-touchPos.x)+(ScreenPad[Game.KeyPadNum].FireCenterY-touchPos.y)*(ScreenPad[Game.KeyPadNum].FireCenterY-touchPos.y);
					if (  dist < ScreenPad[Game.KeyPadNum].FireRadius*ScreenPad[Game.KeyPadNum].FireRadius ) 
					{
						keyFire = true;
					}
					else //Cheat, please forgive us
					{
						keyFire = false;
						if ((XRes-80-touchPos.x)*(XRes-80-touchPos.x)+(YRes-80-touchPos.y)*(YRes-80-touchPos.y) < 6400) keyCheat = true;
					}//in cheat pad
				}
			}
	}


	/**
	 * Starts the goose at the right screen edge moving left; a goose already on screen is left
	 * alone.
	 */
	public void ActivateGoose()
	{
		if (Goose.Exists) return;
		Goose.Exists=true;
		Goose.toLeft=true;
		Goose.X=XRes;
	}


	/**
	 * Ignored while the player blinks or has VPN. With a casque, the hit only removes the casque.
	 * Without one, bomb count, fire reach, frozen time and speed-up are reset, and the position is
	 * cut to a multiple of PSTEP so that movement at the normal step still ends on a cell. Either
	 * way the player blinks for PLAYERBLINK calls, which makes it immune, and the goose appears.
	 */
	public void HarmPlayer(){
		if (Player.isBlinking || Player.VPN) return;

		if (!Player.Casque){
			Player.FireSize=1;
			Player.MaxBombs=1;
			Player.FrozenTime=false;
			Player.FrozenTimeTimer=0;
			Player.SpeedUp=false;
			Player.X-=Player.X % PSTEP;
			Player.Y-=Player.Y % PSTEP;
		}
		else
			Player.Casque=false;
		Player.isBlinking=true;
		Player.BlinkTimer=PLAYERBLINK;
		PlayRandomSound( TEnum.mvoldie );
		ActivateGoose();

	}

	/**
	 * Checks contact with living monsters, whose centres must be within 90 pixels, and with
	 * projectiles. A projectile hits when the centre of its 32-pixel sprite is within 64 pixels of
	 * the player's centre on both axes, and it is then removed. After the first hit the player
	 * blinks, so HarmPlayer ignores further hits in the same call.
	 */
	public void PlayervsMonsters(){
		int i;
		if (Player.isBlinking || Player.VPN) return;
		for ( i=0 ; i<48 ; i++)
			if (Monsters[i].Exists && !Monsters[i].isDying && !Player.isBlinking && isIntersect( Player.X, Player.Y, Monsters[i].X, Monsters[i].Y ))
				HarmPlayer();
		for( i=0 ; i<64 ; i++ )
		if ((Math.abs(Kakashki[i].X+16-(Player.X+48))<64 && Math.abs(Kakashki[i].Y+16-(Player.Y+48))<64) && (Kakashki[i].Exists) ) //kakashki
		{ HarmPlayer(); Kakashki[i].Exists = false; }
	}

	/**
	 * Harms the player when an explosion cell overlaps its square and the cell's frame index is
	 * below 10; the last burst frames, 10 to 13, no longer harm.
	 */
	public void PlayervsExplosions(){
		int i, j;
		if (Player.isBlinking || Player.VPN) return;
		for ( i=0 ; i<Map.XSize ; i++ )
			for (j=0 ; j<Map.YSize ; j++)
				if ( Map.Blocks[i][j].BType==TEnum.bexplosion && isIntersectSquares( i*96, j*96, Player.X, Player.Y ) && !Player.isBlinking )
				{
					if (Map.Blocks[i][j].BAnimFase<10) HarmPlayer();
				}
	}

	/**
	 * Moves 3 pixels per call: left until it is 300 pixels in from the right edge, then right
	 * until it is off screen, where it is removed. That takes 100 calls in and 100 out.
	 */
	public void ProceedGoose(){

		if ( !Goose.Exists ) return;
		if ( Goose.toLeft )
		{
			Goose.X-=3;
			if ( Goose.X<=XRes - 300 ) Goose.toLeft = false; 
		}
		else
		{
			Goose.X+=3;
			if ( Goose.X>=XRes ) Goose.Exists = false;
		}
	}

	/**
	 * Counts down the frozen-time and VPN timers once per frame, so BONUSTIMERS lasts 1500 frames.
	 * When VPN ends, the player blinks for PLAYERBLINK calls, keeping it immune for that time, and
	 * level music 2 replaces the VPN music.
	 */
	public void ProcessBonusTimers(){

		if ( Player.FrozenTime ) {
			Player.FrozenTimeTimer--;
			if ( Player.FrozenTimeTimer<=0 ) {
				Player.FrozenTime = false;
				Player.FrozenTimeTimer=0;
			}
		}

		if ( Player.VPN ) {
			Player.VPNTimer--;
			if ( Player.VPNTimer<=0 ) {
				Player.VPN = false;
				Player.VPNTimer=0;
				Player.isBlinking  = true;
				Player.BlinkTimer = PLAYERBLINK;
				PlayMusic(2, false);
			}
		}

	}

	/**
	 * True when the player is within 4 cells, 384 pixels, of the monster on both axes.
	 */
	public boolean PlayerNearNoga(Integer NogaX, Integer NogaY)
	{
		return ( ( Math.abs(Player.X-NogaX) <= 96*4 ) && ( Math.abs(Player.Y-NogaY) <= 96*4 ) );
	}

	/**
	 * Same search as FindFreeMonsterSlot over the 64 projectile slots; -1 means all are in use.
	 */
	public int FindFreeKakashkaSlot(){
		int i;

		for ( i=0 ; i<64 && Kakashki[i].Exists; i++);
		if (i==64) i=-1;
		return i;		
	}

	/**
	 * Fires one projectile up when the player is level with or above the monster, otherwise down,
	 * but only if the neighbouring cell on that side is not binvul or a brick. For a monster on
	 * row j at a cell centre, (j*96-88)/96 is row j-1 and (j*96+184)/96 is row j+1. The shot
	 * starts 32 pixels in, centring its 32-pixel sprite, just outside the monster's cell. A
	 * successful shot reloads ShotTimer with SHOTDELAY.
	 */
	public void MakeVerticalShot(Integer n, Integer NogaX, Integer NogaY)
	{
		if (Player.Y <= NogaY)
		{
			if ( Map.Blocks[NogaX / 96][(NogaY-96+8)/96].BType != TEnum.binvul && Map.Blocks[NogaX / 96][(NogaY-96+8)/96].BType != TEnum.bwall )
			{
				int i = FindFreeKakashkaSlot();
				if (i>=0)
				{
					Kakashki[i].Exists = true;
					Kakashki[i].AnimFase = random.nextInt(2);
					Kakashki[i].X = Monsters[n].X+32;
					Kakashki[i].Y = Monsters[n].Y-32;
					Kakashki[i].DX = 0;
					Kakashki[i].DY = -1;
					SoundPlay(8);
					Monsters[n].ShotTimer=SHOTDELAY;
				}
			}
		}
		else
		{
			if ( Map.Blocks[NogaX / 96][(NogaY+88+96)/96].BType != TEnum.binvul && Map.Blocks[NogaX / 96][(NogaY+88+96)/96].BType != TEnum.bwall )
			{
				int i = FindFreeKakashkaSlot();
				if (i>=0)
				{
					Kakashki[i].Exists = true;
					Kakashki[i].AnimFase = random.nextInt(2);
					Kakashki[i].X = Monsters[n].X+32;
					Kakashki[i].Y = Monsters[n].Y+96;
					Kakashki[i].DX = 0;
					Kakashki[i].DY = 1;
					SoundPlay(8);
					Monsters[n].ShotTimer=SHOTDELAY;
				}
			}
		}
	}

	/**
	 * Same rule on the X axis: the shot goes left when the player's X is not greater than the
	 * monster's, otherwise right.
	 */
	public void MakeHorizontalShot(Integer n, Integer NogaX, Integer NogaY)
	{
		if (Player.X <= NogaX)
		{
			if ( Map.Blocks[(NogaX-96+8)/96][ NogaY / 96 ].BType != TEnum.binvul && Map.Blocks[(NogaX-96+8)/96][ NogaY / 96 ].BType != TEnum.bwall )
			{
				int i = FindFreeKakashkaSlot();
				if (i>=0)
				{
					Kakashki[i].Exists = true;
					Kakashki[i].AnimFase = random.nextInt(2);
					Kakashki[i].X = Monsters[n].X-32;
					Kakashki[i].Y = Monsters[n].Y+32;
					Kakashki[i].DX = -1;
					Kakashki[i].DY = 0;
					SoundPlay(8);
					Monsters[n].ShotTimer=SHOTDELAY;
				}
			}
		}
		else
		{
			if ( Map.Blocks[(NogaX+88+96)/96][ NogaY / 96 ].BType != TEnum.binvul && Map.Blocks[(NogaX+88+96)/96][ NogaY / 96 ].BType != TEnum.bwall )
			{
				int i = FindFreeKakashkaSlot();
				if (i>=0)
				{
					Kakashki[i].Exists = true;
					Kakashki[i].AnimFase = random.nextInt(2);
					Kakashki[i].X = Monsters[n].X+96;
					Kakashki[i].Y = Monsters[n].Y+32;
					Kakashki[i].DX = 1;
					Kakashki[i].DY = 0;
					SoundPlay(8);
					Monsters[n].ShotTimer=SHOTDELAY;
				}
			}
		}
	}

	/**
	 * For each living mnoga, counts ShotTimer down; once it is 0 and the player is near, tries
	 * both a vertical and a horizontal shot, and any shot that fires restarts the delay. Nothing
	 * happens while frozen time runs, and the timer does not count down then.
	 */
	public void ProcessNoga()
	{
		if (Player.FrozenTime) return;
		for ( int n=0 ; n<48 ; n++ ){
			if ( Monsters[n].Exists && !Monsters[n].isDying )
				if ( Monsters[n].MonsterType == TEnum.mnoga ) 
				{
					if (Monsters[n].ShotTimer>0) Monsters[n].ShotTimer--;
					if ( Monsters[n].ShotTimer==0 && PlayerNearNoga(Monsters[n].X, Monsters[n].Y ) )
					{
						MakeVerticalShot(n, Monsters[n].X, Monsters[n].Y);
						MakeHorizontalShot(n, Monsters[n].X, Monsters[n].Y);
					}
				}

		}
	}

	/**
	 * Each call first tests the cell under the shot's centre (X+16, Y+16) and then moves the shot
	 * PSTEP*3 = 12 pixels. A shot hitting binvul, a brick, a revealed bonus or a bomb is removed.
	 * A brick or a non-exit bonus becomes an explosion, and a non-exit bonus also spawns a
	 * monster. A brick keeps any hidden bonus, which appears when that explosion ends. A hit bomb
	 * gets BombTimer 1 and goes off on the next ProceedBombsTimers.
	 */
	public void ProcessKakashki()
	{
		int i;
		for (i=0; i<64; i++)
			if ( Kakashki[i].Exists )
			{
				Kakashki[i].AnimFase = (Kakashki[i].AnimFase + 1) % 2;
				if (( Map.Blocks[(Kakashki[i].X + 16)/96][(Kakashki[i].Y + 16)/96].BType == TEnum.binvul ) ||
					( Map.Blocks[(Kakashki[i].X + 16)/96][(Kakashki[i].Y + 16)/96].BType == TEnum.bwall ) ||
					( Map.Blocks[(Kakashki[i].X + 16)/96][(Kakashki[i].Y + 16)/96].BType == TEnum.bbonus ) ||
					( Map.Blocks[(Kakashki[i].X + 16)/96][(Kakashki[i].Y + 16)/96].BType == TEnum.bphone )
					)
				{
					Kakashki[i].Exists = false;
					SoundPlay(10 );
					if ( ( Map.Blocks[(Kakashki[i].X + 16)/96][(Kakashki[i].Y + 16)/96].BType == TEnum.bwall ) ||
							( Map.Blocks[(Kakashki[i].X + 16)/96][(Kakashki[i].Y + 16)/96].BType == TEnum.bbonus ) )
					{

						if ( ( Map.Blocks[(Kakashki[i].X + 16)/96][(Kakashki[i].Y + 16)/96].BType == TEnum.bbonus ) && 
								!( Map.Blocks[(Kakashki[i].X + 16)/96][(Kakashki[i].Y + 16)/96].BonusType == TEnum.boexit ) ) 
						{
							CreateMonster((Kakashki[i].X + 16)/96,(Kakashki[i].Y + 16)/96);
							//a hit bonus turns into a monster, the block becomes blank
							Map.Blocks[(Kakashki[i].X + 16)/96][(Kakashki[i].Y + 16)/96].BType = TEnum.bblank;
							Map.Blocks[(Kakashki[i].X + 16)/96][(Kakashki[i].Y + 16)/96].BonusType = TEnum.bonone;
							Map.Blocks[(Kakashki[i].X + 16)/96][(Kakashki[i].Y + 16)/96].BInsideBonus = TEnum.bonone;
						}

						if ( !( 
							( Map.Blocks[(Kakashki[i].X + 16)/96][(Kakashki[i].Y + 16)/96].BType == TEnum.bbonus ) && 
							( Map.Blocks[(Kakashki[i].X + 16)/96][(Kakashki[i].Y + 16)/96].BonusType == TEnum.boexit )
						  ) )
						{
							Map.Blocks[(Kakashki[i].X + 16)/96][(Kakashki[i].Y + 16)/96].BType = TEnum.bexplosion;
							Map.Blocks[(Kakashki[i].X + 16)/96][(Kakashki[i].Y + 16)/96].BAnimations = Animations[15];
							Map.Blocks[(Kakashki[i].X + 16)/96][(Kakashki[i].Y + 16)/96].BAnimFase=5;
							Map.Blocks[(Kakashki[i].X + 16)/96][(Kakashki[i].Y + 16)/96].BAnimDelayCount=Animations[15].BAnimDelay; 
							SoundPlay(5);
						}
					}
					if ( Map.Blocks[(Kakashki[i].X + 16)/96][(Kakashki[i].Y + 16)/96].BType == TEnum.bphone )
						Map.Blocks[(Kakashki[i].X + 16)/96][(Kakashki[i].Y + 16)/96].BombTimer = 1;
				}
				if ( Kakashki[i].Exists )
				{
					Kakashki[i].X += Kakashki[i].DX * PSTEP * 3;
					Kakashki[i].Y += Kakashki[i].DY * PSTEP * 3;
				}
			}
	}

	/**
	 * Frees any monster slot whose position is outside the arena's pixel area, 0 to XSize*96 by 0
	 * to YSize*96.
	 */
	public void FixMonsters()
	{
		for ( int i=0; i<48; i++)
		if ( Monsters[i].Exists && ( Monsters[i].X < 0 || Monsters[i].Y < 0 || Monsters[i].X > Map.XSize*96 || Monsters[i].Y > Map.YSize*96 ) )
			Monsters[i].Exists = false;
	}

	public void PlayAnySound()
	{
	}	
	
	/**
	 * Loads every texture, sound and music track, then sets Loaded. render calls it once from the
	 * loading screen, after the splash has been shown for LoadTimer frames, so the splash stays
	 * visible while this blocks.
	 */
	public void LoadAll(){
		int i;
		
		joyimg = new Texture("joy.png");
		fireimg = new Texture("fire.png");
		Textures = new Texture[13];
		
		for (i=0; i<13; i++) Textures[i] = new Texture("Grafix/"+PicNames[i]);

		Regions = new TextureRegion[92];

		Regions[0] = new TextureRegion(Textures[12],   4,    4, 98, 98);	//bblank 0
		Regions[1] = new TextureRegion(Textures[12], 104,    4, 98, 98);	//UMBRELLA, globe 1
		Regions[2] = new TextureRegion(Textures[12], 204,    8, 98, 96);	//Wall  2

		//Cutting the atlas into 96x96 tiles
		for( i = 0; i < 10; i++)
			for ( int j = 0; j < 7; j++)
				if (i >=3 || (i < 3 && j != 0))
				Regions[j*10+i] = new TextureRegion(Textures[12],4+i*100,4+j*100,96,96);

		// These border and corner tiles are cut 98 pixels wide or high instead of 96, so they draw
		// 2 pixels past the 96 grid.
		Regions[3].setRegionWidth(98);
		Regions[14].setRegionWidth(98);
		Regions[15].setRegionWidth(98);
		Regions[23].setRegionWidth(98);
		Regions[16].setRegionHeight(98);
		Regions[22].setRegionHeight(98);

		Regions[70] = new TextureRegion(Textures[12],   4,  704, 96, 96);  //Casque 70
		Regions[71] = new TextureRegion(Textures[12], 104,  704, 96, 96);  //VPN 71

		//score mini letters
		for( i=0 ; i < 7 ; i++)
			Regions[i+72] = new TextureRegion(Textures[12], 204 + i*64, 704, 64, 64);  

		//cutting out precise letters 72 73 74 75 76 77 78
		Regions[0+72].setRegionWidth(30);
		// DrawScene maps I, V, X, L, C, D and M to Regions 72 to 78 in that order and advances by
		// these trimmed widths, so each letter sits right after the previous one.
		Regions[1+72].setRegionWidth(44);
		Regions[2+72].setRegionWidth(40);
		Regions[3+72].setRegionWidth(37);
		Regions[4+72].setRegionWidth(37);
		Regions[5+72].setRegionWidth(39);
		Regions[6+72].setRegionWidth(45);

		//level num scores background 79 80
		Regions[79] = new TextureRegion(Textures[12],   4, 804,  190, 64); 
		Regions[80] = new TextureRegion(Textures[12], 204, 804,  190, 64); 

		// By their use in DrawScene, 81 and 82 are the VPN and frozen-time bar fills, 83 the bar
		// background, and 84 and 85 the projectile frames.
		for (i=0 ; i<5 ; i++) Regions[81+i] = new TextureRegion(Textures[12], 404+i*36, 804, 32, 32); //timer bars and shots 81 82 83 84 85
		Regions[86] = new TextureRegion(Textures[12],   4, 904, 515, 41);	//bonus timer frame 86
		
		Regions[87] = new TextureRegion(Textures[12],   800, 700, 64, 64);	//Keys pic 87
		Regions[88] = new TextureRegion(Textures[12],   864, 700, 64, 64);	//Keys pic 88 
		Regions[89] = new TextureRegion(Textures[12],   928, 700, 64, 64);	//Keys pic 89
		
		Sounds = new Sound[11];
		Sounds[0] = Gdx.audio.newSound(Gdx.files.internal("Sounds/_step.wav"));
		Sounds[1] = Gdx.audio.newSound(Gdx.files.internal("Sounds/_dooropen.wav"));
		Sounds[2] = Gdx.audio.newSound(Gdx.files.internal("Sounds/_orchestra.wav"));
		Sounds[3] = Gdx.audio.newSound(Gdx.files.internal("Sounds/_bonusrevealed.wav"));
		Sounds[4] = Gdx.audio.newSound(Gdx.files.internal("Sounds/_bonustaken.wav"));
		Sounds[5] = Gdx.audio.newSound(Gdx.files.internal("Sounds/_boom.wav"));
		Sounds[6] = Gdx.audio.newSound(Gdx.files.internal("Sounds/_setbomb.wav"));
		Sounds[7] = Gdx.audio.newSound(Gdx.files.internal("Sounds/_click.wav"));
		Sounds[8] = Gdx.audio.newSound(Gdx.files.internal("Sounds/_shot.wav"));
		Sounds[9] = Gdx.audio.newSound(Gdx.files.internal("Sounds/_bigboom.wav"));
		Sounds[10] = Gdx.audio.newSound(Gdx.files.internal("Sounds/_wallhit.wav"));

		// Each voice set is filled from numbered files built with AddZero, starting at 01.
		// PlayRandomSound picks within the array length, so the size given here is the number of
		// clips in the set.
		SndZhopa = new Sound[1];
		for (i = 0; i<1; i++) SndZhopa[i] = Gdx.audio.newSound(Gdx.files.internal("Sounds/zhopa"+AddZero(i+1)+".wav"));
		SndHach = new Sound[1];
		for (i = 0; i<1; i++) SndHach[i] = Gdx.audio.newSound(Gdx.files.internal("Sounds/hach"+AddZero(i+1)+".wav"));
		SndAgro = new Sound[1];
		for (i = 0; i<1; i++) SndAgro[i] = Gdx.audio.newSound(Gdx.files.internal("Sounds/agro"+AddZero(i+1)+".wav"));
		SndPizda = new Sound[1];
		for (i = 0; i<1; i++) SndPizda[i] = Gdx.audio.newSound(Gdx.files.internal("Sounds/pizda"+AddZero(i+1)+".wav"));
		SndShkolo = new Sound[1];
		for (i = 0; i<1; i++) SndShkolo[i] = Gdx.audio.newSound(Gdx.files.internal("Sounds/shkolo"+AddZero(i+1)+".wav"));
		SndNoga = new Sound[1];
		for (i = 0; i<1; i++) SndNoga[i] = Gdx.audio.newSound(Gdx.files.internal("Sounds/noga"+AddZero(i+1)+".wav"));
		SndVoldie = new Sound[1];
		for (i = 0; i<1; i++) SndVoldie[i] = Gdx.audio.newSound(Gdx.files.internal("Sounds/voldie"+AddZero(i+1)+".wav"));
		SndVolvah = new Sound[1];
		for (i = 0; i<1; i++) SndVolvah[i] = Gdx.audio.newSound(Gdx.files.internal("Sounds/volvah"+AddZero(i+1)+".wav"));
		SndSmeh = new Sound[6];
		for (i = 0; i<6; i++) SndSmeh[i] = Gdx.audio.newSound(Gdx.files.internal("Sounds/smeh"+AddZero(i+1)+".wav"));

		// Mus1 is the menu track, Mus2 the playing track and Mus3 the power-up track, matching the
		// numbers PlayMusic takes.
		Mus1 = Gdx.audio.newMusic(Gdx.files.internal("Sounds/music2.mp3"));
		Mus2 = Gdx.audio.newMusic(Gdx.files.internal("Sounds/music1.mp3"));
		Mus3 = Gdx.audio.newMusic(Gdx.files.internal("Sounds/music3.mp3"));

		Loaded=true;
	}

	/**
	 * Allocates every object the rest of the class writes into: animation entries, the full 80 by
	 * 49 map grid, player, session record, the 48 monster and 64 projectile slots, goose and
	 * screen pads. Drawing and input use a virtual screen 768 units high whose width follows the
	 * device's aspect ratio. Assets are loaded later by render, so the first frames can show the
	 * splash.
	 */
	@Override
	public void create () {
		
	    // Lets render handle the back key as a menu command.
	    Gdx.input.setCatchBackKey(true);
		
		clearKeys();
		int i, j;

		Animations = new TAnimations[64];
		for( i=0; i<64;i++) {
			Animations[i] = new TAnimations();
			Animations[i].Anims = new Integer[32];
		}

		Map = new TMap();
		Map.Blocks = new TBlock[80][49];
		for( i=0 ; i<80 ; i++ )
			for ( j=0 ; j<49 ; j++ )
			{
				Map.Blocks[i][j] = new TBlock();
				Map.Blocks[i][j].BAnimations = new TAnimations();
				Map.Blocks[i][j].BAnimations.Anims = new Integer[32];
			}

		Player = new TPlayer();

		Game = new TGame();

		Monsters = new TMonster[48];
		for ( i=0 ; i<48 ; i++ ) { Monsters[i] = new TMonster(); Monsters[i].Animations = new TAnimations(); Monsters[i].Animations.Anims = new Integer[32]; }

		Goose = new TGoose();
		
		Kakashki = new TKakashka[64];
		for ( i=0 ; i<64 ; i++ ) { Kakashki[i] = new TKakashka(); Kakashki[i].Exists = false; }

		ExitOpenedSaid = false;

		batch = new SpriteBatch();
		batch.maxSpritesInBatch = 300;

	    camera = new OrthographicCamera();
	    
	    YRes=768;
	    // On a 1920 by 1080 screen this gives 768/1080*1920 = 1365.3, rounded to 1365 units, and
	    // LeftShift then becomes (1365-1024)/2 = 170.
	    XRes = (int) Math.round((double) YRes / Gdx.graphics.getHeight() * Gdx.graphics.getWidth());
	    camera.setToOrtho(false, XRes, YRes);
		
	    touchPos = new Vector3();
	    font = new BitmapFont(Gdx.files.internal("font.fnt"), Gdx.files.internal("font.png"), false);
	    font.setUseIntegerPositions(true);
		splash = new Texture("splash.png");
		
		LeftShift = (XRes - 1024) / 2;
		
		
		Gdx.graphics.setVSync(true);

		Goose = new TGoose();
		Goose.X = XRes;

		ScreenPad = new TScreenPad[3];
		for ( i = 0; i<3 ; i++) ScreenPad[i] = new TScreenPad();
		InitScreenPads();
		
		// PSTEP 4 divides the 96-pixel cell into 24 steps. 4 plus the speed-up's 2 gives 6, the
		// PSTEP*3/2 grid used while speed-up is on. BOMBTIME of 155 frames is the bomb fuse.
		PSTEP=4; BOMBTIME=155;
		LoadSettings();
		NowPlaying = -1;
		Loaded = false;
		// render starts in loading mode, and StartGame moves to the menu once LoadAll has run.
		Game.GameMode = TEnum.gloading;
	}

	/**
	 * Called once per frame by libGDX. It advances the credits animation, runs the mode machine
	 * (loading, playing, or drawing the menu and options), and then handles the back key and menu
	 * touches. Menu and options input is handled after drawing, so a new selection shows from the
	 * next frame.
	 */
	@Override
	public void render () {
		Gdx.gl.glClearColor( 0, 0, 0, 1 );
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		camera.update();
		batch.setProjectionMatrix(camera.combined);
		if ( !batch.isBlendingEnabled() ) batch.enableBlending();

		if (RozhaClickTimer>0) RozhaClickTimer--;
		// Credits picture cycle started by a tap. It grows 4 percent per frame from 100 to 160 (15
		// frames), holds for 120 frames through creditsPicTimer, and shrinks back to 100. It then
		// returns to idle, direction up with timer -1, ready for the next tap.
		if (creditsPicMove)
		{
			if (creditsPicDir && creditsPicMove)
			{
				if ((creditsPicSize == 160) && (creditsPicTimer < 0)) creditsPicTimer=120;
				if (creditsPicSize<160) creditsPicSize+=4;
			}
			else 
			{
				if (creditsPicSize>100) creditsPicSize=creditsPicSize-4;
				if (creditsPicSize==100)
				{
					creditsPicDir=true;
					creditsPicMove=false;				
				}
			}
			if (creditsPicTimer>0) creditsPicTimer--;
			if (creditsPicTimer==0) {creditsPicTimer--; creditsPicDir=false;}
		}
		
		if (Game.GameMode == TEnum.gloading) // Loading screen
		{
			batch.begin();
			batch.draw(splash,LeftShift,0);
			font.draw(batch, "LOADING...",XRes/2-85,98);
			batch.end();
			// LoadAll runs when LoadTimer reaches 0, ten frames in, so the splash is drawn before
			// loading blocks. Loaded then frees the splash and enters the menu in the same frame.
			if (JustStarted) { if ((--LoadTimer)==0) {JustStarted = false; LoadAll();} }
			if (Loaded) {
				 splash.dispose();
				 creditsPicSize = 100;
				 creditsPicDir = true;
				 creditsPicTimer = -1;
				 creditsPicMove = false;
				 StartGame();}			
		}
		
		if (Game.GameMode == TEnum.gplaying) // gplaying
		{

			//Adding score to show
			if ( Game.ScoreToAdd>0 )
			{
				// Points move from ScoreToAdd to Score one at a time. With SCOREDELAY 3 the timer
				// counts 3, 2, 1, 0 and a point is added on the next frame: one point per 4
				// frames, so a 20-point monster counts up over 80 frames.
				if ( Game.ScoreAddDelayTimer>0 ) Game.ScoreAddDelayTimer--; else
				{
					Game.Score++;
					Game.ScoreToAdd--;
					Game.ScoreAddDelayTimer = SCOREDELAY;
				}
			}
			
			// Player blink and immunity last PLAYERBLINK frames, and this is the only place the
			// player's blink timer counts down.
			if (Player.isBlinking) 
			{	
				if (Player.BlinkTimer>0) Player.BlinkTimer--;
				else Player.isBlinking=false; 
			}	
			
			// Animations advance and the frame is drawn first; then movement and input are applied
			// and positions snapped. Bombs and explosions are resolved before monsters move, and
			// contacts are checked after both have moved.
			ProceedAnimations();
			DrawScene();
			PlayerAutoCome();
			getScreenKeys();
			CheckButtons();
			FixPlayerPos();

			ProceedPlayerAnimations();

			ProceedMonsterDying();
			ProceedBombsTimers();
			CheckMonsterExplodes();
			NewMonstersMove();
			PlayervsMonsters();
			PlayervsExplosions();
			ProceedGoose();
			ProcessBonusTimers();
			ProcessNoga();
			ProcessKakashki();
			FixMonsters();

			if (!ExitOpenedSaid && NoMonsters()) { ExitOpenedSaid = true; SoundPlay(1); }
		}
		else if (Game.GameMode == TEnum.gmmenu || Game.GameMode == TEnum.goptions) 
		{
			DrawMMenu();
		}

		// A handled back press blocks the next 50 frames. From the menu it returns to the mode
		// saved in WasBeforeMenu, and quits the app when that mode is the menu itself. From play
		// it opens the menu and remembers play, so the first item resumes. From options it goes
		// back to the menu.
		if (BackKeyDelay > 0) BackKeyDelay--;
		if ( (BackKeyDelay <= 0) && (Gdx.input.isKeyPressed(Keys.BACK)) )
		{
			BackKeyDelay = 50;
			switch (Game.GameMode)
			{
				case gmmenu: 
					Game.GameMode = WasBeforeMenu;
					if (WasBeforeMenu == TEnum.gmmenu) Gdx.app.exit();
				break;
				case gplaying:
					Game.GameMode = TEnum.gmmenu;
					WasBeforeMenu = TEnum.gplaying;
					Game.OptionsPos = 0;
				break;
				case goptions: Game.GameMode = TEnum.gmmenu;
				break;
			}
		}
		
		// While a finger is down over the menu or options column, x from LeftShift+575 to
		// LeftShift+978, the highlighted row follows its y band. Actions happen only on the first
		// touch frame, below.
		if (Gdx.input.isTouched()) //choosing
		{
			  touchPos.set(Gdx.input.getX(), Gdx.input.getY(), 0);
			  camera.unproject(touchPos);
			  if ((Game.GameMode == TEnum.gmmenu)) 
			  {
				if (touchPos.x>(LeftShift+575) && touchPos.x<=(403+LeftShift + 575))
				{
					if (touchPos.y>=319 && touchPos.y<=422) Game.MMenuPos=0; //   // 1024 (768) STANDART RESOLUTION
					if (touchPos.y>=213 && touchPos.y<=316) Game.MMenuPos=1;
					if (touchPos.y>=105 && touchPos.y<=208) Game.MMenuPos=2;
				}
			  }
			  
			  if ((Game.GameMode == TEnum.goptions))
			  {
				  if (touchPos.x>=(LeftShift+575) && touchPos.x<=(403+LeftShift + 575))
				  {
					

					  if (touchPos.y>=263 && touchPos.y<=355) {Game.OptionsPos=0;}
					  if (touchPos.y>=165 && touchPos.y<=262) {Game.OptionsPos=1;}
					  if (touchPos.y>=67 && touchPos.y<=164) {Game.OptionsPos=2;}
					  if (touchPos.y>=356 && touchPos.y<=459) {Game.OptionsPos=3;}
		
					  

				  }
			  }
		  }	

		// Acts on a new touch only. The first band resumes play when WasBeforeMenu is gplaying and
		// otherwise starts a new game. SpacePressed keeps the touch from also planting a bomb.
		if (Gdx.input.justTouched()) //menu action
		{
			  touchPos.set(Gdx.input.getX(), Gdx.input.getY(), 0);
			  camera.unproject(touchPos);
			  if ((Game.GameMode == TEnum.gmmenu)) 
			  {
				  boolean hitMenuItem = false;
				  //Button continued
				  if (touchPos.x>LeftShift +575 && touchPos.x<=(403+LeftShift + 575))
				  {
					if (touchPos.y>=319 && touchPos.y<=422) 
					 {
						 hitMenuItem = true;
						if (WasBeforeMenu == TEnum.gplaying) {Game.GameMode = TEnum.gplaying; SpacePressed = true; Game.MMenuPos = 0;}
						else {	InitGame();	SpacePressed = true; Game.GameMode = TEnum.gplaying; }
						SoundPlay(7);
					 } // begin or continue
				  
					// Opening options sets SpacePressed, which the options block below uses to
					// skip this same touch; otherwise the tap would also hit the music or sound
					// row, whose bands overlap this one.
					if (touchPos.y>=213 && touchPos.y<=316) 
					{
						Game.GameMode = TEnum.goptions;
						Game.OptionsPos = 2;	
						SpacePressed = true;
						hitMenuItem = true;
						SoundPlay(7);
					}
				  
					if (touchPos.y>=105 && touchPos.y<=208)
					{
						SoundPlay(7);
						Gdx.app.exit();
					} // quit
				  }

				  // Touches away from the items can start the credits picture while it is idle at
				  // normal size, using a strip 160 units high at the lower left.
				  if (!hitMenuItem)
				  {
					  if ( ( touchPos.x >= 0 ) && ( touchPos.x < Textures[1].getWidth() ) ) 
						  if ( ( touchPos.y >= 0) && ( touchPos.y < 160 ) )
							  if ( (creditsPicSize == 100) && (creditsPicDir) && (creditsPicTimer == -1) ) 
								  { SoundPlay(7); creditsPicMove = true; }

					  if (( Math.abs(touchPos.x-(LeftShift + 294 ))  *  Math.abs(touchPos.x-(LeftShift + 294)) + Math.abs(touchPos.y-454) * Math.abs(touchPos.y-454) < 57600) && (RozhaClickTimer <= 0)) RozhaClickTimer=60;
				  }
			  }

			  // In options, a touch acts only when SpacePressed is clear; in any other mode the
			  // flag is just cleared here.
			  if (!(Game.GameMode == TEnum.goptions) || SpacePressed ) 
				  SpacePressed = false;
			  else
			  {
				  if (touchPos.x>=LeftShift +575 && touchPos.x<=(403+LeftShift + 575))
				  {
					  if (touchPos.y>=263 && touchPos.y<=355) 
					  {
						  Game.MusicOn = !Game.MusicOn; 
						  SaveSettings(); 
						  if (Game.MusicOn) 
						  {
							  // Turning music back on restarts the track for the current context:
							  // menu music before the first game, otherwise the VPN music or the
							  // playing music.
							  if (WasBeforeMenu==TEnum.gmmenu) PlayMusic(1, false); else {if (Player.VPN) PlayMusic(3, false); else PlayMusic(2, false); }; 
						  } 
						  else PlayMusic(0, true); 
						  SoundPlay(7); 
					  }
					  
					  if (touchPos.y>=165 && touchPos.y<=262) 
					  {
						  Game.SoundOn = !Game.SoundOn; 
						  SaveSettings(); 
						  // When sound has just been turned off, it is switched on for a moment so
						  // that the click still plays as feedback.
						  if (!Game.SoundOn){Game.SoundOn = true; SoundPlay(7); Game.SoundOn = false;} else SoundPlay(7); 
					  }
					  
					  if (touchPos.y>=67 && touchPos.y<=164) 
					  {
						  Game.GameMode = TEnum.gmmenu;
						  Game.MMenuPos = 0;
						  SoundPlay(7);
					  }			
					  	  
					  if (touchPos.y>=356 && touchPos.y<=459) 
					  {
						  // Cycles the on-screen layout through 0, 1 and 2, back to 0, and saves
						  // the choice at once.
						  Game.KeyPadNum = ++Game.KeyPadNum % 3;
						  SaveSettings();
						  SoundPlay(7);
					  }
					  
	
				  }

				  if ( ( touchPos.x >= 0 ) &&( touchPos.x < Textures[1].getWidth() ) )
					  if ( ( touchPos.y >= 0) && ( touchPos.y < 160 ) )
						  if ( (creditsPicSize == 100) && (creditsPicDir) && (creditsPicTimer == -1) ) { SoundPlay(7); creditsPicMove = true; }
			  }
			  
		}

	}
	
	/**
	 * Releases the textures, sounds, music, font and batch created in create and LoadAll.
	 */
	@Override
	public void dispose () {
		joyimg.dispose();
		fireimg.dispose();
		font.dispose();
		Mus1.dispose();
		Mus2.dispose();
		Mus3.dispose();
		for (int i=0; i<Textures.length; i++){ Textures[i].dispose(); }
		for (int i = 0; i<Sounds.length; i++) Sounds[i].dispose();
		for (int i = 0; i<SndZhopa.length; i++) SndZhopa[i].dispose();
		for (int i = 0; i<SndHach.length; i++) SndHach[i].dispose();
		for (int i = 0; i<SndAgro.length; i++) SndAgro[i].dispose();
		for (int i = 0; i<SndPizda.length; i++) SndPizda[i].dispose();
		for (int i = 0; i<SndShkolo.length; i++) SndShkolo[i].dispose();
		for (int i = 0; i<SndNoga.length; i++) SndNoga[i].dispose();
		for (int i = 0; i<SndVoldie.length; i++) SndVoldie[i].dispose();
		for (int i = 0; i<SndVolvah.length; i++) SndVolvah[i].dispose();
		for (int i = 0; i<SndSmeh.length; i++) SndSmeh[i].dispose();
		batch.dispose();
		super.dispose();
	}
}
