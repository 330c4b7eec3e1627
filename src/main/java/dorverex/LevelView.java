package dorverex;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * The LevelView class displays tile based levels which are comprised of two
 * TileLayers representing barriers and the level background. A Vector object is
 * used to hold Actors being displayed in the level. Several helper methods are
 * provided which convert pixel coordinates into map coordinates and vice
 * versa.
 */
public final class LevelView extends LayerManager
{
	// level number
	private int worldNumber;

	// static reference to the current level view-
	private static LevelView instance;

	// tile codes-
	private static final byte[][] tileCodes = new byte[3][9];

	// level layers-
	private TiledLayer barrierLayer, backgroundLayer;

	// objects in view (displayed in front of layers) -
	private Player player;
	/**
	 * Every sprite held in these three vectors is also inserted into the layer manager, so
	 * loadLevel has to remove each one before the vectors are cleared.
	 */
	private Vector actors = new Vector();
	private Vector effects = new Vector();
	private Vector projectiles = new Vector();

	// view dimensions-
	private int viewHeight, viewWidth;

	// dimensions of a scratch image created on startup-
	private int sliceWidth, sliceHeight;

	// view window-
	private int viewX, viewY;

	// sprite images-
	private Image heroImage;
	private Image headImage;
	private Image batImage;
	private Image hedgehogImage;
	private Image knightImage;
	private Image springImage;
	private Image coinImage;
	private Image heartImage;
	private Image checkpointImage;
	private Image pointsImage;
	private Image boomImage;
	private Image boomPlayerImage;
	private Image projectileImage;

	// image for the life counter
	private Image lifeImage;

	/**
	 * Creates a new LevelView object and initializes its size and images.
	 * 
	 * @param height
	 *            the height of the view to display on the screen
	 * @param width
	 *            the width of the view to display on the screen
	 */
	public LevelView(int height, int width)
	{
		// set view port-
		viewHeight = height;
		viewWidth = width;

		// set tile codes-
		tileCodes[0][0] = 19; // heart
		tileCodes[0][1] = 20; // coin
		tileCodes[0][2] = 21; // checkpoint
		tileCodes[0][3] = 22; // spring
		tileCodes[0][4] = 23; // head monster
		tileCodes[0][5] = 24; // bat monster
		tileCodes[0][6] = 25; // hedgehog monster
		tileCodes[0][7] = 26; // player start
		tileCodes[0][8] = 27; // knight monster

		// The scratch slice is a fifth of the view wide and 5 pixels tall; a 240-pixel view gives
		// 48 x 5.
		sliceWidth = viewWidth / 5;
		sliceHeight = 5;

		// If an image fails to load, it and every image after it in this block stay null, and
		// construction still completes.
		try
		{
			heroImage = Image.createImage("/dorverex/res/hero.png");
			headImage = Image.createImage("/dorverex/res/head.png");
			batImage = Image.createImage("/dorverex/res/bat.png");
			hedgehogImage = Image.createImage("/dorverex/res/hedgehog.png");
			knightImage = Image.createImage("/dorverex/res/knight.png");
			springImage = Image.createImage("/dorverex/res/spring.png");
			heartImage = Image.createImage("/dorverex/res/heart.png");
			coinImage = Image.createImage("/dorverex/res/coin.png");
			checkpointImage = Image.createImage("/dorverex/res/checkpoint.png");
			pointsImage = Image.createImage("/dorverex/res/points.png");
			boomImage = Image.createImage("/dorverex/res/boom.png");
			boomPlayerImage = Image.createImage("/dorverex/res/boomplayer.png");			
			projectileImage = Image.createImage("/dorverex/res/projectile.png");
			Image.createImage(sliceWidth, sliceHeight);

			lifeImage = Image.createImage("/dorverex/res/life.png");

			Image.createImage("/dorverex/res/numbers.png");
			Image.createImage(30, 7);
		}
		catch (Exception e)
		{
			System.out.println("Error while trying to load images");
		}

		// store static reference-
		instance = this;

		// zero world number
		worldNumber = 0;
	}

	/**
	 * Loads a level map and resets the player and actors in the level.
	 * 
	 * @param mapNumber
	 *            the map to load.
	 */
	public final void loadLevel(int mapNumber)
	{
		// clear barrier layer-
		if (barrierLayer != null)
		{
			// Layers and sprites are removed from the manager before the vectors are cleared;
			// clearing the vectors first would leave the old sprites painted.
			this.remove(barrierLayer);
		}

		// clear background layer-
		if (backgroundLayer != null)
		{
			this.remove(backgroundLayer);
		}

		// clear player-
		if (player != null)
		{
			// The player object is kept and re-placed by loadLayer, so its health and lives carry
			// over to the next level.
			this.remove(player);
		}

		// clear actors in level-
		Enumeration e = actors.elements();
		while (e.hasMoreElements()) this.remove((Sprite) e.nextElement());
		// clear effects
		e = effects.elements();
		while (e.hasMoreElements()) this.remove((Effect2) e.nextElement());
		// Projectiles hold Effect objects and effects hold Effect2; these casts must match what
		// fireProjectile and spawnEffect store.
		e = projectiles.elements();
		while (e.hasMoreElements()) this.remove((Effect) e.nextElement());

		// clear vectors-
		actors.removeAllElements();
		effects.removeAllElements();
		projectiles.removeAllElements();

		// store world number
		worldNumber = mapNumber;

		// create map layers-
		barrierLayer = loadLayer(mapNumber, (byte) 1);
		// The barrier is appended before the background, so it paints over it; sprites inserted at
		// index 0 during loading sit in front of both.
		append(barrierLayer);
		backgroundLayer = loadLayer(mapNumber, (byte) 2);
		append(backgroundLayer);
	}

	/**
	 * Reads one layer of a level from the level data file and places the
	 * actors found in it.
	 * 
	 * @param mapNumber
	 *            the map number to load
	 * @param layerType
	 *            1 for the barrier layer, otherwise the background layer
	 * 
	 * @return the loaded layer
	 */
	private TiledLayer loadLayer(int mapNumber, byte layerType)
	{
		// name of map and file to load-
		String mapName = null, mapFileName = null;
		TiledLayer layer = null;

		// determine which map to load-
		switch (mapNumber)
		{
		// Maps 1 to 3 share one tile image and differ only in the name searched for in the data
		// file. Any other number leaves mapName and mapFileName null.
		case 1:
			mapName = "World Onea";
			mapFileName = "/dorverex/res/worldone.png";
			break;
		case 2:
			mapName = "World Oneb";
			mapFileName = "/dorverex/res/worldone.png";
			break;
		case 3:
			mapName = "World Onec";
			mapFileName = "/dorverex/res/worldone.png";
			break;
		default:
			break;
		}

		// output message to debug stream-
		System.out.println("Loading map file: " + mapFileName);

		// [!] starts a barrier layer, [@] starts a background layer
		int seek;
		if (layerType == 1)
		{
			System.out.println("Loading Barrier");
			seek = 33;
		}
		else
		{
			System.out.println("Loading Background");
			seek = 64;
		}

		InputStream fs = null;
		try
		{
			// levels data file-
			String dataFile = "/dorverex/res/levels.dat";

			// string used to store level name in data file-
			String levelName;

			// open level data file
			fs = this.getClass().getResourceAsStream(dataFile);

			// search for contents of map: a layer marker followed by the
			// level name ending in '~'
			int firstByte;
			boolean levelFound = false;
			boolean mapFound = false;

			firstByte = fs.read();

			// Matching ignores case. Reading a candidate name consumes it up to the '~', so the
			// scan resumes after it.
			while (firstByte != -1 && levelFound == false)
			{
				if (firstByte == seek)
				{
					// get level name and determine if it is the level we're looking
					// for
					levelName = readString(fs, (byte) 126).toLowerCase();
					if (levelName.equals(mapName.toLowerCase()))
					{
						levelFound = true;
					}
				}

				// Once found, reading stops so that the stream sits just after the '~', where the
				// size digits begin.
				if (levelFound == false) firstByte = fs.read();

				// we've reached the end of the file without finding the level
				if (firstByte == -1)
				{
					// This is caught below before any layer exists, so the method returns null.
					throw new Exception("unknown level: " + mapName);
				}
			}

			// read width and height (two characters each)-
			int h, w;
			byte[] sbuf = new byte[2];

			// Width comes first, then height, two digits each: "4012" gives 40 columns by 12 rows.
			// Sizes under 10 must be zero-padded, because parseInt rejects a leading space.
			fs.read(sbuf); // width

			String swidth = new String(sbuf, 0, 2);

			fs.read(sbuf); // height

			String sheight = new String(sbuf, 0, 2);

			h = Integer.parseInt(sheight);
			w = Integer.parseInt(swidth);

			// create cells and tiled layer for background-
			layer = new TiledLayer(w, h, Image.createImage(mapFileName), 20, 20);

			int b;

			// obtain and set cells in tiled cell set (two characters per cell)-
			for (int r = 0; r < h; r++)
			{
				for (int c = 0; c < w; c++)
				{
					// Each cell is two characters, trimmed, so " 5" and "05" both give tile 5. If
					// the read returns -1 at the end of the data, the cell is skipped and stays 0
					// (empty).
					b = fs.read(sbuf);
					if (b > 0)
					{
						String s = new String(sbuf, 0, 2);
						byte t = Byte.parseByte(s.trim());
						// Object codes are not drawn: each one spawns a sprite and its cell is set
						// to 0. The player-start cell is never set, so it stays empty.
						if (t == tileCodes[0][7])
						{
							mapFound = true;

							// row/column position of tile in pixels
							int tileY = r * 20;
							int tileX = c * 20;

							// Reusing the existing player keeps its lives and health across levels
							// and across both layer passes. The last start tile found wins.
							if (player == null)
							{
								player = new Player(heroImage, 32, 32);
							}
							else
							{
								System.out.println("Player already exists...");
							}

							player.placeAt(tileX, tileY, true);
							System.out.println("starting player at: " + "x = " + tileX + " y = " + tileY);
						}
						else if (t == tileCodes[0][4])
						{
							Monster m = new Monster(headImage, 26, 27, 0);
							m.place(c * 20, r * 20);
							// Index 0 puts each new sprite in front of everything inserted before
							// it.
							insert(m, 0);
							actors.addElement(m);
							layer.setCell(c, r, 0);
						}
						else if (t == tileCodes[0][5])
						{
							Monster m = new Monster(batImage, 20, 17, 1);
							m.place(c * 20, r * 20);
							insert(m, 0);
							actors.addElement(m);
							layer.setCell(c, r, 0);
						}
						else if (t == tileCodes[0][6])
						{
							Monster m = new Monster(hedgehogImage, 21, 18, 2);
							m.place(c * 20, r * 20);
							insert(m, 0);
							actors.addElement(m);
							layer.setCell(c, r, 0);
						}
						else if (t == tileCodes[0][8])
						{
							Monster m = new Monster(knightImage, 36, 39, 3);
							m.place(c * 20, r * 20);
							insert(m, 0);
							actors.addElement(m);
							layer.setCell(c, r, 0);
						}
						else if (t == tileCodes[0][3])
						{
							Knight m = new Knight(springImage, 28, 19);
							m.place(c * 20, r * 20, 3);
							insert(m, 0);
							actors.addElement(m);
							layer.setCell(c, r, 0);
						}
						else if (t == tileCodes[0][1])
						{
							Knight m = new Knight(coinImage, 8, 8);
							m.place(c * 20, r * 20, 0);
							insert(m, 0);
							actors.addElement(m);
							layer.setCell(c, r, 0);
						}
						else if (t == tileCodes[0][0])
						{
							Knight m = new Knight(heartImage, 14, 15);
							m.place(c * 20, r * 20, 1);
							insert(m, 0);
							actors.addElement(m);
							layer.setCell(c, r, 0);
						}
						else if (t == tileCodes[0][2])
						{
							// checkpoint
							Knight m = new Knight(checkpointImage, 15, 26);
							// The checkpoint is raised by half its height: 26 / 2 = 13 pixels
							// above the tile row.
							m.place(c * 20, (r * 20) - (m.getHeight() / 2), 2);
							insert(m, 0);
							actors.addElement(m);
							layer.setCell(c, r, 0);
						}
						else
						{
							// Any other code is a plain tile index into the 20 x 20 tile image.
							layer.setCell(c, r, t);
						}
					}
				}
			}
			// Inserting a layer the manager already holds moves it rather than adding a copy.
			// After both passes the player is held once and sits in front of all actors.
			if (player != null) insert(player, 0);
		}
		catch (Exception e)
		{
			// Errors are only printed; the layer returned may be null or only partly filled.
			System.out.println("Exception loading map file  :  ERROR: " + e.toString());
			e.printStackTrace();
		}
		finally
		{
			// The data file is closed after each layer, read or not.
			try
			{
				if (fs != null) fs.close();
			}
			catch (IOException e)
			{
			}
		}

		return layer;
	}

	/**
	 * A helper method to help read a string from an input stream
	 * 
	 * 
	 * @param fs
	 *            input stream
	 * @param stopCharacter
	 *            the delimiter
	 * 
	 * @return the string, null in error
	 */
	private static String readString(InputStream fs, byte stopCharacter)
	{
		try
		{
			int firstByte;
			StringBuffer word = new StringBuffer();
			firstByte = fs.read();
			// Returns null if the stream ends before the delimiter. In loadLayer, toLowerCase on
			// that null throws, and the exception is caught there.
			while (firstByte != -1)
			{
				if (firstByte == stopCharacter)
				{
					return word.toString();
				}
				word.append((char) firstByte);
				firstByte = fs.read();
			}

		}
		catch (IOException e)
		{
			System.out.println("IOException: " + e);
			e.printStackTrace();
		}

		return null;
	}

	/** Convenience method for player access. */
	public final Player getPlayer()
	{
		return player;
	}

	/**
	 * Updates the position of the window into the level based on the position
	 * of the player. To ensure the player is visible on the screen, any part of
	 * the map not contained within the view is not displayed. The view also
	 * checks to ensure that it is not panning beyond the bounds of the map.
	 */
	public final void updateView()
	{
		// determine position of view based on position of player-
		if (player == null)
		{
			// place window into top of world if we have no player.
			viewX = 0;
			viewY = 0;
		}
		else
		{
			// This centres the player horizontally: with a 240-wide view and a 32-wide player at x
			// = 500, viewX = 500 + 16 - 120 = 396.
			viewX = player.getX() + (player.getWidth() / 2) - (viewWidth / 2);
			// view is to the left of the map-
			if (viewX < 0)
				viewX = 0;
			// view is to the right of the map
			else if (viewX + viewWidth > barrierLayer.getWidth()) viewX = barrierLayer.getWidth() - viewWidth;

			// Division binds before the shift, so this is two thirds of the view height. In a
			// 300-high view the player sits 200 pixels down.
			viewY = player.getY() + (player.getHeight() / 2) - (viewHeight / 3 << 1);
			// view is to the top of the map
			if (viewY < 0)
				viewY = 0;
			// view is to the bottom of the map
			else if (viewY + viewHeight > barrierLayer.getHeight())
				viewY = barrierLayer.getHeight() - viewHeight;
		}

		setViewWindow(viewX, viewY, viewWidth, viewHeight);
	}

	/** Returns the view X-offset. */
	public final int getViewX()
	{
		return viewX;
	}

	/**
	 * Converts a pixel value to its corresponding column.
	 * 
	 * @param x
	 *            pixel X to convert
	 * 
	 * @return the column (0 - width)
	 */
	public final int toColumn(int x)
	{
		// Integer division truncates toward zero, so x = -1 maps to column 0. With 20-pixel cells,
		// x = 59 gives column 2.
		return x / barrierLayer.getCellWidth();
	}

	/**
	 * Converts a pixel value to its corresponding row.
	 * 
	 * @param y
	 *            pixel y to convert
	 * 
	 * @return row (0 - height)
	 */
	public final int toRow(int y)
	{
		return y / barrierLayer.getCellHeight();
	}

	/**
	 * Converts a column position to its to pixel position.
	 * 
	 * @param column
	 *            the column to convert
	 * 
	 * @return the pixel X position
	 */
	public final int toPixelX(int column)
	{
		return column * barrierLayer.getCellWidth();
	}

	/**
	 * Converts a row position to its pixel position.
	 * 
	 * @param row
	 *            the row to convert
	 * 
	 * @return the pixel Y position
	 */
	public final int toPixelY(int row)
	{
		return row * barrierLayer.getCellHeight();
	}

	/** This method retuns the width of the currently loaded map in pixels. */
	public final int getMapWidth()
	{
		return barrierLayer.getWidth();
	}

	/** This method retuns the height of the currently loaded map in pixels. */
	public final int getMapHeight()
	{
		return barrierLayer.getHeight();
	}

	/**
	 * Convenience method to access the barrier layer cell array.
	 * 
	 * @param column
	 *            column to access in barrier layer.
	 * @param row
	 *            row to access in barrier layer.
	 * 
	 * @return the cell index.
	 */
	public final int getCell(int column, int row)
	{
		// Returns 0 for an empty cell; TiledLayer throws for indices outside the map.
		return barrierLayer.getCell(column, row);
	}

	/**
	 * Returns an enumeration of all the Actor objects being handled by the
	 * LevelView.
	 */
	public final Enumeration getActors()
	{
		return actors.elements();
	}

	/**
	 * Returns an enumeration of all the effects objects being handled by the
	 * LevelView.
	 */
	public final Enumeration getEffects()
	{
		return effects.elements();
	}

	public final void spawnEffect(int kind, int x, int y)
	{
		boolean spawned = false;
		Effect2 f;

		// recycle
		Enumeration effectEnumeration = effects.elements();
		// A hidden effect of the same kind is reused before a new one is allocated. Effects stay
		// until the next loadLevel, so the vector only grows to the peak number visible at once.
		while (effectEnumeration.hasMoreElements() && spawned == false)
		{
			f = (Effect2) effectEnumeration.nextElement();
			if (f.getKind() == kind && f.isVisible() == false)
			{
				spawned = true;
				f.place(x, y);
			}
		}

		// no effects available
		if (spawned == false)
		{
			// Kinds 0 and 1 share the points image and differ only in frame; an unknown kind
			// spawns nothing.
			switch (kind)
			{
			case 0:
				System.out.println("adding 25 points");
				f = new Effect2(pointsImage, 16, 16, 0);
				effects.addElement(f);
				this.insert(f, 0);
				f.place(x, y);
				break;
			case 1:
				f = new Effect2(pointsImage, 16, 16, 1);
				effects.addElement(f);
				this.insert(f, 0);
				f.place(x, y);
				break;
			case 2:
				// explosion
				f = new Effect2(boomImage, 18, 13, 2);
				effects.addElement(f);
				this.insert(f, 0);
				f.place(x, y);
				break;
			case 3:
				// player explosion
				f = new Effect2(boomPlayerImage, 12, 12, 3);
				effects.addElement(f);
				this.insert(f, 0);
				f.place(x, y);
				break;
			}
		}
	}

	/**
	 * Returns an enumeration of all the projectiles being handled by the
	 * LevelView.
	 */
	public final Enumeration getProjectiles()
	{
		return projectiles.elements();
	}

	public final void fireProjectile(int kind, int x, int y)
	{

		Effect f;
		boolean recycled = false;

		// recycle
		Enumeration projectileEnumeration = projectiles.elements();
		// Any hidden projectile is reused whatever its earlier kind, since spawn receives the new
		// kind.
		while (projectileEnumeration.hasMoreElements() && recycled == false)
		{
			f = (Effect) projectileEnumeration.nextElement();
			if (f.isVisible() == false)
			{
				recycled = true;
				f.spawn(x, y, kind);
			}
		}

		// no effects available, need more
		if (recycled == false)
		{
			f = new Effect(projectileImage, 11, 11);
			projectiles.addElement(f);
			this.insert(f, 0);
			f.spawn(x, y, kind);
		}
	}

	/** Convenience method for retrieving the life image. */
	public final Image getLifeImage()
	{
		return lifeImage;
	}

	/**
	 * Returns a reference to the level manager.
	 * 
	 * @return a reference to level manager
	 */
	public static LevelView getInstance()
	{
		// Holds the most recently constructed view, or null before the first one.
		return instance;
	}

	/**
	 * Returns the number of the currently loaded world.
	 * 
	 * @return the current world number, 0 before any level is loaded
	 */
	public final int getWorldNumber()
	{
		return worldNumber;
	}
}
