/*
 * Runs a balloon side-scroller on a MIDP canvas. start() loads all resources and launches a thread
 * that ticks about every 20 ms: each tick, update() polls the key flags for menu and input logic,
 * then a forced repaint runs paint(). paint() switches on the integer state, and several of its
 * branches also advance timers and change state: logo, then welcome, title, menu, level intro,
 * playing, then game over or level clear, credits, leaderboard. Level maps of 7 rows by 240 digit
 * columns are turned into sprites that drawGame collides with the player, updates and draws
 * through a camera. Key callbacks run on the UI thread and only set flags.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

final class BalloonGameCanvas extends Canvas implements CommandListener, Runnable {
    /**
     * Screen state read by paint() and update(): 0 loading, 1 logo, 2 welcome, 3 title, 4 menu, 5
     * level intro, 6 playing, 7 game over, 8 level clear, 9 help, 10 credits, 11 leaderboard.
     */
    private int state;
    /**
     * Saved when the star key opens the menu from play, and restored by the menu's Continue
     * option.
     */
    public int previousState;
    /**
     * Indexed 0 star, 1 pound, 2 left, 3 right, 4 up, 5 down, 6 fire; true while the key is held.
     */
    public boolean[] keysDown;
    /**
     * Set on release and cleared by whichever screen consumes it, so one press triggers one
     * action.
     */
    public boolean[] keysUp;
    private final BalloonMIDlet midlet;
    private final Display display;
    private long lastTickTime;
    /**
     * The run loop keeps going only while this equals the running thread; volatile makes stop()
     * from another thread visible to it.
     */
    private volatile Thread gameThread;
    /**
     * Length of the last tick in milliseconds; paint timers and sprite updates all advance by it.
     */
    private long elapsedTimeMS;
    private boolean paused;
    /**
     * Remembers that pound is still held, so holding it toggles pause only once.
     */
    private boolean pauseKeyHeld;
    public Image bkgImage;
    public Image logoImage;
    public Image titleImage;
    public Image menuBkgImage;
    public Image playerImage;
    public Image itemsImage;
    public Image trapsImage;
    public Image goodiesImage;
    private Image backBuffer;
    private Font smallFont;
    private Font boldFont;
    private Font largeFont;
    private Random random;
    private long introTimer;
    private long levelTimer;
    private long levelClearTimer;
    private long gameOverTimer;
    private long welcomeTimer;
    private long blinkTimer;
    private boolean blinkState;
    private String[] menuText;
    private Menu menu;
    public MusicPlayer music;
    private int creditsY;
    private Leaderboard leaderboard;
    private NameForm nameForm;
    /**
     * Set only by showLevelClear; the credits screen uses it to decide whether to offer the
     * leaderboard.
     */
    private boolean levelCleared;
    public ProgressBar meter;
    /**
     * The 176 by 208 play field, moved to screen coordinates once offsets are known in initGame.
     */
    public Rect zone;
    public int coins;
    private int level;
    private boolean[] validLevel;
    /**
     * Left and top of the 176 by 208 field centred on the screen; a 240 by 320 screen gives 32 and
     * 56.
     */
    private int offsetX;
    private int offsetY;
    /**
     * True from loadLevel until game over or the final credits; showMenu hands it to the menu.
     */
    private boolean levelPending;
    ScrollingLayer bkgd;
    public Player pickupSound;
    public Player explodeSound;
    public Settings settings;
    private PlayerSprite player1;
    /**
     * Tile code per cell as read from the map file: 0 empty, 1 to 4 items, 5 coin balloon, 6 trap.
     */
    private char levelData[][];
    /**
     * Sprite per tile cell, or null where the code creates none; filled by loadLevel.
     */
    private TimedSprite levelObjects[][];

    public BalloonGameCanvas(BalloonMIDlet midlet, Display display) {
        this.state = 0;
        this.previousState = 0;
        this.keysDown = new boolean[7];
        this.keysUp = new boolean[7];
        this.gameThread = null;
        this.paused = false;
        this.pauseKeyHeld = false;
        this.backBuffer = null;
        this.introTimer = 0L;
        this.levelTimer = 0L;
        this.levelClearTimer = 0L;
        this.gameOverTimer = 0L;
        this.welcomeTimer = 0L;
        this.blinkTimer = 0L;
        this.blinkState = true;
        // Order matches the option numbers in onMenuSelect; entries 2 and 3 are rewritten with the
        // current music and sound labels.
        this.menuText = new String[] {
            Strings.get(0), Strings.get(1), Strings.get(31), Strings.get(29), Strings.get(Strings.LEADERBOARD),
            Strings.get(3), Strings.get(Strings.HELP), Strings.get(5), Strings.get(6)
        };
        this.levelCleared = false;
        this.zone = new Rect(0, 0, 176, 208);
        // Starting at -1 makes the first loadLevel(1) count as a new level, so its map is read.
        this.level = -1;
        this.validLevel = new boolean[5];
        this.offsetX = 0;
        this.offsetY = 0;
        this.levelPending = false;
        this.pickupSound = null;
        this.explodeSound = null;
        this.player1 = null;

        this.midlet = midlet;
        this.display = display;

        if (getHeight() <= 182) {
            setFullScreenMode(true);
        }

        this.smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        repaint();
        this.boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        this.largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        this.elapsedTimeMS = 0L;
        this.random = new Random();

        setFullScreenMode(true);
	}

    private void initLevel() {
        // 7 rows by 240 columns of 32 px tiles give a world of 7680 by 224 pixels.
        this.levelData = new char[7][240];
        this.levelObjects = new TimedSprite[7][240];

        this.bkgd = new ScrollingLayer(this, this.bkgImage, 1, -1, 60);
        this.player1 = new PlayerSprite(this, this.playerImage);
        // Needs playerImage and the offsets, so it must run after initGame has loaded them.
        this.player1.setPosition(this.offsetX + 10, this.offsetY + 30);
   }

   /**
    * Loads everything the non-loading states draw; start() calls it before the game thread exists.
    */
   private void initGame() {
        this.level = -1;
        this.settings = new Settings();

        this.music = new MusicPlayer();
        this.pickupSound = createSound("/pickup.wav", "audio/x-wav");
        this.explodeSound = createSound("/explode.wav", "audio/x-wav");

        logoImage = BalloonMIDlet.loadImage("condetsoft");
        titleImage = BalloonMIDlet.loadImage("title");
        bkgImage = BalloonMIDlet.loadImage("bkg");
        menuBkgImage = BalloonMIDlet.loadImage("menu_bkg");
        playerImage = BalloonMIDlet.loadImage("player");
        itemsImage = BalloonMIDlet.loadImage("items");
        trapsImage = BalloonMIDlet.loadImage("traps");
        goodiesImage = BalloonMIDlet.loadImage("goodies");

        createBuffer(getWidth(), getHeight());

        // Negative when the screen is smaller than the field, which shifts the field up or left.
        this.offsetX = (getWidth() - 176) / 2;
        this.offsetY = (getHeight() - 208) / 2;

        this.zone.left += this.offsetX;
        this.zone.top += this.offsetY;
        this.zone.right += this.offsetX;
        this.zone.bottom += this.offsetY;

        // Its value is set to 3 by loadLevel; drawGame ends the game when it has reached zero and
        // the player is finished.
        this.meter = new ProgressBar(this.offsetX + 6, this.offsetY + 6, 40, 4, 255, 255, 255, 0, 0, 255, 3);

        initLevel();
        // Nine menu entries laid out over the whole screen.
        this.menu = new Menu(this.menuText, 9, new Rect(0, 0, getWidth(), getHeight()), this.smallFont);
        this.nameForm = new NameForm(this.display, this);
        this.leaderboard = new Leaderboard(this.nameForm, getWidth(), getHeight(), this.smallFont);
        for (int i = 0; i < 5; i++) {
            this.validLevel[i] = false;
	    }
    }

    /**
     * Black image that most paint states draw first to clear the screen.
     */
    private void createBuffer(int width, int height) {
    	backBuffer = Image.createImage(width, height);
    	Graphics g = backBuffer.getGraphics();
    	g.setColor(0);
    	g.fillRect(0, 0, width, height);
    }

    public final synchronized void start() {
        // Resources are loaded on the caller's thread before the loop starts.
        initGame();
        Thread t = new Thread(this);
        gameThread = t;
        // Set just before the thread starts so the first tick measures only a few milliseconds.
        lastTickTime = System.currentTimeMillis();
        t.start();
    }

    public final synchronized void stop() {
        // The loop notices on its next check, then closes the music and quits the midlet.
        gameThread = null;
    }

    public final void run() {
        long sleepTime = 20L;
        Thread currentThread = Thread.currentThread();

        // Moves from the loading text to the logo.
        state = 1;
        music.play("menu.mid");

		if (settings.musicOn) {
			music.startLoop(true);
		}

        try {
            // The loop ends when stop() clears gameThread or the midlet's quitRequested is set;
            // both paths close music and quit the midlet. An interrupt returns without doing either.
            while (currentThread == gameThread) {
                if (currentThread == null) {
                    break;
                }
                if (midlet.quitRequested) {
                    break;
                }

                long time = System.currentTimeMillis();
                long timeDiff = time - lastTickTime;
                // Stored before the zero check, so a skipped tick leaves elapsedTimeMS at zero.
                elapsedTimeMS = timeDiff;

                // When the clock has not advanced the loop retries at once without updating or
                // waiting.
                if (timeDiff == 0L) {
                    continue;
                }

                lastTickTime = time;
                update();
                // serviceRepaints blocks until paint() has run, so paint-side timers step once per
                // tick and the work time below includes drawing.
                repaint(0, 0, getWidth(), getHeight());
                serviceRepaints();

                // Target is a 20 ms tick (50 per second): the wait is what this tick's work left of
                // it. A late frame only yields instead of waiting.
                long workTime = System.currentTimeMillis() - time;
                // If update and paint took 7 ms, the thread waits 13 ms.
                if (workTime < sleepTime) {
	                synchronized (this) {
	                    wait(sleepTime - workTime);
	                }
                } else {
                    if (currentThread != null) {
                        Thread.yield();
                    }
                }
            }

            music.close();

            if (midlet != null)
            {
                midlet.quit();
            }

            return;
        } catch (InterruptedException e) {
            return;
        }
    }

    private void drawBackBuffer(Graphics g) {
    	// Covers paints that arrive before initGame has created the buffer.
    	if (backBuffer == null) {
    		g.setColor(0, 0, 0);
    		g.fillRect(0, 0, getWidth(), getHeight());
    		return;
    	}

        g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public final void paint(Graphics g) {
        switch (this.state) {
        case 0:
        	drawBackBuffer(g);
            drawCenteredText(g, Strings.get(7), smallFont);
            break;
        case 1:
        	drawBackBuffer(g);
        	drawBackground(g);
            drawImage(g, this.logoImage);

            // The logo stays until more than 1000 ms of ticks have passed, about 50 ticks at 20
            // ms.
            introTimer += elapsedTimeMS;

            if (introTimer > 1000L) {
                state = 2;
                introTimer = 0L;
            }
            break;
        case 2:
        	drawBackBuffer(g);
        	drawBackground(g);
            drawCenteredText(g, Strings.get(8), boldFont);
            welcomeTimer += elapsedTimeMS;
            if (welcomeTimer > 1000L) {
				showTitle();
                welcomeTimer = 0L;
            }
            break;
        case 3:
        	drawBackBuffer(g);
            drawTitle(g);
            break;
        case 4:
        	drawBackBuffer(g);
        	drawBackground(g);
            menu.draw(g);
            break;
        case 5:
        	drawBackBuffer(g);
        	drawBackground(g);
            // Level intro shows the level number for 3 seconds before play starts.
            drawCenteredText(g, Strings.get(9) + " " + this.level, boldFont);
            levelTimer += elapsedTimeMS;
            if (levelTimer > 3000L) {
                levelTimer = 0L;
                startPlaying();
            }
            break;
        case 6:
            drawGame(g);
            break;
        case 7:
        	drawGame(g);
            // The timer runs only while unpaused, so pausing holds the game over screen.
            if (!this.paused) {
	            drawCenteredText(g, Strings.get(10), largeFont);

	            gameOverTimer += elapsedTimeMS;

	            if (gameOverTimer > 3000L) {
	            	gameOverTimer = 0L;
	                // The leaderboard is offered only when findPlayerIndex finds the player among
	                // the records.
	                if (leaderboard.findPlayerIndex() != -1) {
	                	showLeaderboard();
	                } else {
	                	showMenu();
	                }
	            }
            }
            break;
        case 8:
        	drawGame(g);
            if (!this.paused) {
	             // Level 10 is the last: it shows its own message and leads to the credits instead
	             // of another level.
	             drawCenteredText(g, Strings.get((this.level == 10) ? 11 : 12), largeFont);

	            levelClearTimer += elapsedTimeMS;

	            if (levelClearTimer > 3000L) {
	            	levelClearTimer = 0L;

	            	if (this.level == 10) {
						levelPending = false;
						showCredits();
					} else {
		                // loadLevel switches to the level intro state.
		                this.loadLevel(level + 1);
					}
	            }
            }
            break;
        case 9:
        	drawBackBuffer(g);
        	drawBackground(g);
            drawHelp(g);
            break;
        case 10:
        	drawBackBuffer(g);
            drawBackground(g);
            drawImage(g, this.logoImage);
            drawCredits(g);
            drawBorders(g);
            break;
        case 11:
        	drawBackBuffer(g);
            drawBackground(g);
            leaderboard.draw(g);
            break;
        }
    }

    private void showTitle() {
    	blinkTimer = 0L;
    	blinkState = true;
		// Drops any fire release left from the intro so it cannot skip the title at once.
		keysUp[6] = false;
        state = 3;
    }

    private void showHelp() {
    	state = 9;
    }

    private void showLeaderboard() {
    	state = 11;
    }

    private void drawTitle(Graphics g) {
    	int x = (getWidth() - this.titleImage.getWidth()) / 2;
    	int y = (getHeight() - this.titleImage.getHeight()) / 2;
    	g.drawImage(this.titleImage, x, y, Graphics.TOP | Graphics.LEFT);
    	if (blinkState) {
    		// 88 and 104 are the centre of the field, so the prompt is centred on it.
    		drawOutlinedText(g, Strings.get(13), smallFont, offsetX + 88, offsetY + 104);
    	}

    	blinkTimer += elapsedTimeMS;

        // The prompt toggles every 500 ms, a one-second blink cycle.
        if (blinkTimer > 500L) {
        	blinkState = !blinkState;
        	blinkTimer = 0L;
		}
    }

    private void drawBlinkText(Graphics g, String str, Font font) {

    	// Shares blinkTimer and blinkState with the title; pausing resets both so the text starts
    	// visible.
    	if (blinkState) {
    		drawCenteredText(g, str, font);
    	}

    	blinkTimer += elapsedTimeMS;

        if (blinkTimer > 500L) {
        	blinkState = !blinkState;
        	blinkTimer = 0L;
		}

   	}

    private void drawImage(Graphics g, Image image) {
    	int x = (getWidth() - image.getWidth()) / 2;
    	int y = (getHeight() - image.getHeight()) / 2;

    	g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * x and y give the centre of the text; the gray copy at the point and white copy one pixel
     * lower right form a shadow.
     */
    private static void drawOutlinedText(Graphics g, String str, Font font, int x, int y) {
        x -= font.stringWidth(str) / 2;
        y -= font.getHeight() / 2;

        g.setFont(font);
        g.setColor(64, 64, 64);
        g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);

        g.setColor(255, 255, 255);
        g.drawString(str, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
    }

    private void drawCenteredText(Graphics g, String str, Font font) {
        // Centres on the whole screen, not on the field.
        int x = (getWidth() - font.stringWidth(str)) / 2;
        int y = (getHeight() - font.getHeight()) / 2;

        g.setFont(font);

        g.setColor(64, 64, 64);
        g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);

        g.setColor(255, 255, 255);
        g.drawString(str, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
    }

    private void drawCredits(Graphics g) {
    	String[] credits = new String[] {
            "热气球",
            "v1.0 汉化版",
            "",
            "汉化作者",
            "Translator",
            "",
            "感谢你选择ExampleGroup汉化组的作品",
            "Translator",
            "",
            "ExampleGroup智能手机中文网",
            "www.translators.example"
        };
        // Total height of all lines with 3 px gaps; 11 lines of a 12 px font give 132 plus 30,
        // 162.
        int blockHeight = smallFont.getHeight() * credits.length + 3 * (credits.length - 1);

        int y = this.creditsY;
        g.setFont(smallFont);
        for (int i = 0; i < credits.length; i++) {
        	int x = (getWidth() - smallFont.stringWidth(credits[i])) / 2;
            g.setColor(64, 64, 64);
            g.drawString(credits[i], x, y, Graphics.TOP | Graphics.LEFT);

            g.setColor(255, 255, 255);
            g.drawString(credits[i], x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
            y += smallFont.getHeight() + 3;
        }
        // scroll upwards and wrap around once all lines have left the screen
        this.creditsY--;
        if (this.creditsY <= -blockHeight) {
            // Restarts just below the bottom edge once the last line has gone above the top.
            this.creditsY = getHeight();
        }
    }

    private void drawHelp(Graphics g) {
    	String help = Strings.get(14);
    	String[] controls = new String[] {
            Strings.get(15), "2", "8", "4", "6", "5", "*", "#"
        };
    	String[] descrips = new String[] {
            Strings.get(27), Strings.get(17), Strings.get(18), Strings.get(19),
            Strings.get(20), Strings.get(21), Strings.get(22), Strings.get(23)
        };

        // Centres a block of 11 font rows plus 10 px: title, a blank row and 8 control rows.
        int y = (getHeight() - ((smallFont.getHeight() * 11) + 10)) / 2;
        g.setFont(this.smallFont);

        int x = (getWidth() - smallFont.stringWidth(help)) / 2;

        g.setColor(128, 128, 128);
        g.drawString(help, x, y, Graphics.TOP | Graphics.LEFT);
        g.setColor(255, 255, 255);
        g.drawString(help, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
        // Skips the title row and one empty row.
        int rowY = y + (smallFont.getHeight() + smallFont.getHeight()) + 1;

        // descriptions start after the key column
        x = (getWidth() - smallFont.stringWidth(Strings.get(15) + "   " + descrips[5])) / 2;
        // Every description starts at the same column, after the widest key label and three
        // spaces.
        int descX = x + smallFont.stringWidth(Strings.get(15) + "   ");

        for (int i = 0; i < controls.length; i++) {
            g.setColor(128, 128, 128);
            g.drawString(controls[i], x, rowY, Graphics.TOP | Graphics.LEFT);
            g.setColor(255, 255, 255);
            g.drawString(controls[i], x + 1, rowY + 1, Graphics.TOP | Graphics.LEFT);
            g.setColor(128, 128, 128);
            g.drawString(descrips[i], descX, rowY, Graphics.TOP | Graphics.LEFT);
            g.setColor(255, 255, 255);
            g.drawString(descrips[i], descX + 1, rowY + 1, Graphics.TOP | Graphics.LEFT);
            rowY += smallFont.getHeight() + 1;
        }
    }

    private void loadLevel(int n) {
    	boolean firstTime = false;
    	// The map is re-read only when the level number changes; loading the same level again
    	// reuses the existing sprites.
    	if (level != n) {
    		firstTime = true;
    	}
        level = n;
        paused = false;
        levelPending = true;

        // Coins reset only on level 1, so they carry across later levels.
        if (level == 1) {
            coins = 0;
        }
        if (firstTime) {
            loadLevelMap("map" + level + ".lvl", levelData);

        	for (int y = 0; y < 7; y++) {
        		for (int x = 0; x < 240; x++) {
        			levelObjects[y][x] = null;

        			if (levelData[y][x] > 0) {
        				// Codes 1 to 4 become item sprites of type 0 to 3.
        				if (levelData[y][x] >= 1 && levelData[y][x] <= 4) {
        					levelObjects[y][x] = new TimedSprite(this, itemsImage);
        					levelObjects[y][x].reset();
        					levelObjects[y][x].setType(levelData[y][x] - 1);
        				} else if (levelData[y][x] == 5) {
        					levelObjects[y][x] = new BalloonSprite(this, goodiesImage);
        					levelObjects[y][x].reset();
        					// Coin balloons get a random type below the level number; level 3
        					// gives 0, 1 or 2.
        					levelObjects[y][x].setType(randomInt(level));
        				} else if (levelData[y][x] == 6) {
        					levelObjects[y][x] = new CyclingSprite(this, trapsImage);
        					levelObjects[y][x].reset();
        				} else {
        					continue;
        				}
        			} else {
        				continue;
        			}

        			// World position is tile times 32: column 10, row 2 sits at 320, 64.
        			levelObjects[y][x].setPosition(x * 32, y * 32);
        		}
        	}
   		} else {
   			for (int y = 0; y < 7; y++) {
        		for (int x = 0; x < 240; x++) {
        			if (levelObjects[y][x] == null) {
        				continue;
        			}

        			levelObjects[y][x].reset();
        			// Brings back objects taken in the last attempt, as drawGame marks a taken
        			// coin with setCollected(false).
        			levelObjects[y][x].setCollected(true);
        		}
        	}
   		}

        // Each level starts with a meter value of 3.
        meter.setValue(3);
        this.levelCleared = false;
        this.levelTimer = 0L;
        bkgd.reset();
        player1.reset();
        player1.setPosition(this.offsetX + 10, this.offsetY + 42);
        // The player starts sinking; movePlayer keeps this vertical speed until up or down is
        // pressed.
        player1.setVelocityY(3);
        player1.setVelocityX(0);

    	this.music.play("bkgm.mid");
        // The intro state starts play after its 3 second timer.
        state = 5;
    }

    /**
     * Used when the player is finished but the meter is above zero; coins and the meter keep their
     * values and play resumes without the intro.
     */
    private void restartLevel()
    {
        bkgd.reset();
        player1.reset();
        player1.setPosition(this.offsetX + 10, this.offsetY + 42);
        player1.setVelocityY(3);
        player1.setVelocityX(0);

        for (int y = 0; y < 7; y++) {
    		for (int x = 0; x < 240; x++) {
    			if (levelObjects[y][x] == null) {
    				continue;
    			}

    			levelObjects[y][x].reset();
    			levelObjects[y][x].setCollected(true);
    		}
    	}

		startPlaying();
    }

    private void startPlaying() {
        if (settings.musicOn) {
			music.startLoop(true);
		}

        state = 6;
    }

    private int randomInt(int m) {
        // Result lies in 0 to m minus 1, so m must be positive; loadLevel passes the level number.
        return Math.abs(random.nextInt()) % m;
    }

    private void showGameOver() {
        levelPending = false;

        // Records are updated and saved on every game over.
        leaderboard.addScore(coins);
        leaderboard.saveRecords();

        gameOverTimer = 0L;
        // Saving can take time; restarting the tick clock keeps it out of the next elapsedTimeMS,
        // so the game over timer starts near zero.
        lastTickTime = System.currentTimeMillis();

        state = 7;
    }

    private void showCredits() {
        // Credits start just below the screen and scroll upward.
        this.creditsY = getHeight();
        this.state = 10;
    }

    private void showLevelClear() {
        this.levelCleared = true;

        leaderboard.addScore(coins);
        leaderboard.saveRecords();

        levelClearTimer = 0L;
        // Same reason as in showGameOver: saving records must not count as game time.
        lastTickTime = System.currentTimeMillis();

        state = 8;
    }

    private void update() {
    	// index 6 is the middle "fire" key(s)
    	if (state == 3) {
    		if (keysUp[6]) {
    			keysUp[6] = false;
    			// From the title the name form takes over the display.
    			display.setCurrent(nameForm);
    		}
    	} else if (state == 11) {
    		if (keysUp[6]) {
    			keysUp[6] = false;
        		showMenu();
        	}
    	} else if (state == 9) {
    		if (keysUp[6]) {
    			keysUp[6] = false;
    			showMenu();
    		}
    	} else if (state == 10) {
    		if (keysUp[6]) {
    			keysUp[6] = false;
    			// levelCleared is set only by clearing a level, so after credits reached from the
    			// menu the leaderboard is skipped.
    			if (levelCleared) {
    				if (leaderboard.findPlayerIndex() != -1) {
    					showLeaderboard();
    					return;
    				}
    			}
    			showMenu();
    		}
    	} else if (state == 4) {
    		// The menu reads the key flags itself and receives this canvas for its callbacks.
    		menu.update(this);
	    } else {
	    	// Covers states 0 to 2 and 5 to 8.
	    	if (keysDown[0]) { // *
	    		// Saved so Continue can return to this screen.
	    		previousState = state;
	    		showMenu();
	    	}

	    	// toggle pause only once per press of the key
	    	if (keysDown[1]) { // #
	    		if (!pauseKeyHeld) {
	    			pauseKeyHeld = true;
	    			paused = !paused;

	    			// Pausing restarts the blink visible and stops the music; unpausing resumes it
	    			// if music is on.
	    			if (paused) {
	    				blinkTimer = 0L;
	    				blinkState = true;
	    				if (settings.musicOn) {
	    					music.stop();
	    				}
	    			} else if (settings.musicOn) {
	    				music.startLoop(true);
	    			}
	    		}
	    	} else {
	    		pauseKeyHeld = false;
	    	}

	    	// Called in every state of this branch but acts only in state 6.
	    	movePlayer();
    	}
    }

    private void movePlayer() {
    	if (state != 6) {
    		return;
    	}

    	if (paused) {
    		return;
    	}

    	if (player1 == null) {
    		return;
    	}

    	if (player1.isPopped()) {
    		return;
    	}

    	// Left wins when both left and right are held; up likewise wins over down.
    	if (keysDown[2]) { // left
    	    player1.setVelocityX(-3);
    	} else if (keysDown[3]) { // right
    	    player1.setVelocityX(3);
    	} else {
    		player1.setVelocityX(0);
    	}

    	// With neither up nor down held the vertical speed stays, at first the sink loadLevel sets.
    	if (keysDown[4]) { // up
    	    player1.setVelocityY(-3);
    	} else if (keysDown[5]) { // down
    	    player1.setVelocityY(3);
    	}
    }

    private void drawBorders(Graphics g) {
        // Nothing to mask when the field fills the screen.
        if (getWidth() <= 176 && getHeight() <= 208) {
            return;
        }

        // Black fills outside the field hide the player and HUD, which are drawn after the clip is
        // reset.
        int right = this.offsetX + 176;
        int bottom = this.offsetY + 208;

        g.setColor(0, 0, 0);

        // draw rects on all four borders of the screen
  	    g.fillRect(0, 0, this.offsetX, getHeight());
  	    g.fillRect(right, 0, getWidth(), getHeight());
  	    g.fillRect(this.offsetX, 0, right, this.offsetY);
  	    g.fillRect(this.offsetX, bottom, right, getHeight());
    }

    /**
     * Checks the end of a level, then draws the field, objects, player and HUD; objects and player
     * move only in state 6 while unpaused.
     */
    private synchronized void drawGame(Graphics g) {

        int playerPosX;
        int playerPosY;
        if (state == 6 && !paused) {
	        // 7680 is the world width, 240 tiles of 32 px, so passing it clears the level.
	        if (player1.getX() >= 7680) {
	        	showLevelClear();
	        } else if (player1.isFinished()) {
	        	// A finished player ends the game when the meter has reached zero, otherwise the
	        	// level restarts.
	        	if (meter.getValue() <= 0) {
	        		showGameOver();
	        	} else {
	        		restartLevel();
	        	}
	        }
        }

        // The camera keeps the player 44 px from the left edge; 7504 is 7680 minus the 176 px
        // field, so the view never passes the last column. x 100 gives 56, x 7600 is held at 7504.
        playerPosX = this.player1.getX() - 44;

        if (playerPosX < 0) {
            playerPosX = 0;
        } else {
            if (playerPosX > 7504) {
            	playerPosX = 7504;
            }
        }

        // Works out to y minus 4, kept within 0 to 16, where 16 is the 224 px world height minus
        // the 208 px field; y 50 gives 16, y 10 gives 6.
        playerPosY = (this.player1.getY() - 104) + 100;

        if (playerPosY < 0) {
            playerPosY = 0;
        } else {
            if (playerPosY > 16) {
            	playerPosY = 16;
            }
        }

        // Objects and background are clipped to the field.
        g.setClip(this.offsetX, this.offsetY, 176, 208);

       if (state == 6 && !paused) {
         bkgd.update(elapsedTimeMS);
       }
       bkgd.draw(g, this.offsetX, this.offsetY - playerPosY);

       for (int y = 0; y < 7; y++) {
		    for (int x = 0; x < 240; x++) {
				if (levelObjects[y][x] == null) {
			    	continue;
				}

				if (state == 6 && !paused) {
			  		// Collision uses the player position from the previous tick, since the player
			  		// updates after the objects.
			  		if (!player1.isPopped() && player1.collidesWith(levelObjects[y][x])) {
				  		if (levelData[y][x] == 5) { // coin
							playSound(pickupSound);
							// Marks the coin as taken; the reset paths call setCollected(true) to
							// bring it back.
							levelObjects[y][x].setCollected(false);
							// A coin with value 2 adds 3 coins.
							coins += levelObjects[y][x].getValue() + 1;
						} else if (levelData[y][x] == 6) {
							playSound(explodeSound);
				  			player1.pop();
						}
			  		}

			  		levelObjects[y][x].update(elapsedTimeMS);
		        }

		        // draw even when not playing
	            levelObjects[y][x].draw(g, this.offsetX + (levelObjects[y][x].getX() - playerPosX), this.offsetY + (levelObjects[y][x].getY() - playerPosY));
		    }
        }

        // The player and HUD may draw past the field; drawBorders masks the overflow.
        g.setClip(0, 0, getWidth(), getHeight());

		if (state == 6 && !paused) {
			player1.update(elapsedTimeMS);
		}

        this.player1.draw(g, this.offsetX + (this.player1.getX() - playerPosX), this.offsetY + (this.player1.getY() - playerPosY));

        meter.render(g);

        // Level at the top centre of the field and coins near its right edge.
        drawOutlinedText(g, Strings.get(9) + ": " + this.level, smallFont, this.offsetX + 88, this.offsetY + 8);
        drawOutlinedText(g, Strings.get(28) + ": " + this.coins, smallFont, this.offsetX + 146, this.offsetY + 8);

        if (paused) {
            drawBlinkText(g, Strings.get(24), boldFont);
        }

        drawBorders(g);
    }

    public final void showMenu() {
        // Updates the menu before reset so the reset can use the current value.
        menu.levelPending = levelPending;
        menu.reset();

        // Clears pending fire, up and down releases so the menu does not act on keys pressed
        // before it opened.
        keysUp[4] = keysUp[5] = keysUp[6] = false;


    	if (settings.musicOn) {
    		// Labels are refreshed because settings can change while the menu is closed.
    		menuText[2] = Strings.get(31);
    	} else {
    		menuText[2] = Strings.get(32);
    	}

    	if (settings.soundOn) {
    		menuText[3] = Strings.get(29);
    	} else {
    		menuText[3] = Strings.get(30);
    	}

    	music.play("menu.mid");

		if (settings.musicOn) {
			music.startLoop(true);
		}

        state = 4;
    }

    /**
     * Option numbers follow the order of menuText.
     */
    public final void onMenuSelect(int option) {
    	switch (option) {
    		case 0: // Continue
                music.play("bkgm.mid");

					if (settings.musicOn) {
						music.startLoop(true);
					}

                // Returns to the screen the star key left, or state 0 if none was saved.
                state = this.previousState;
    		break;

    		case 1: // New Game
    			// With level already 1 this resets the current sprites instead of re-reading the
    			// map.
    			loadLevel(1);
    		break;

    		case 2: // Music
                settings.musicOn = !settings.musicOn;
                // Saved on every toggle so the choice survives a restart.
                settings.save();

                if (settings.musicOn) {
                    menuText[2] = Strings.get(31);
                	music.startLoop(true);
                } else {
                    menuText[2] = Strings.get(32);
                	music.stop();
				}
			break;

    		case 3: // Sound
                settings.soundOn = !settings.soundOn;
                settings.save();

                if (settings.soundOn) {
                    menuText[3] = Strings.get(29);
                } else {
                    menuText[3] = Strings.get(30);
				}
			break;

    		case 4:
                this.showLeaderboard();
			break;

    		case 5: // Help
                this.showHelp();
			break;

    		case 6:
                AlertDialog.show(display);
			break;

    		case 7: // Credits
                this.showCredits();
			break;

    		case 8: // Quit
                // The run loop exits on its next check, closes the music and quits the midlet.
                this.midlet.quitRequested = true;
			break;
    	}
    }

    public final void commandAction(Command command, Displayable displayable) {
    }

    public final void keyPressed(int keyCode) {
        // A game action of 0 means the key has none, so the keypad digits 2, 4, 8, 6 and 5 map to
        // the same flags instead.
        switch (getGameAction(keyCode)) {
		case 0:

            switch (keyCode) { // number keys without a game action
                // A press clears the matching release flag so an old release is not acted on.
                case KEY_NUM2: keysDown[4] = true; keysUp[4] = false; break;
                case KEY_NUM4: keysDown[2] = true; keysUp[2] = false; break;
                case KEY_NUM8: keysDown[5] = true; keysUp[5] = false; break;
                case KEY_NUM6: keysDown[3] = true; keysUp[3] = false; break;
                case KEY_NUM5: keysDown[6] = true; keysUp[6] = false; break;
            }

			break;

		case UP:
			keysDown[4] = true; keysUp[4] = false;
			break;

		case DOWN:
           	keysDown[5] = true; keysUp[5] = false;
			break;

		case LEFT:
			keysDown[2] = true; keysUp[2] = false;
			break;

		case RIGHT:
			keysDown[3] = true; keysUp[3] = false;
			break;

		case FIRE:
			keysDown[6] = true; keysUp[6] = false;
			break;

        }

        // Star and pound are checked by raw key code, whatever game action they map to.
        switch (keyCode) {
        case KEY_STAR:
            keysDown[0] = true;
            keysUp[0] = false;
            break;
        case KEY_POUND:
            keysDown[1] = true;
            keysUp[1] = false;
        	break;
        }
    }

    /**
     * Mirrors keyPressed: clears the held flag and raises the release flag that screens consume.
     */
    public final void keyReleased(int keyCode) {
        switch (getGameAction(keyCode)) {

		case 0:

            switch (keyCode) { // number keys without a game action
                case KEY_NUM2: keysDown[4] = false; keysUp[4] = true; break;
                case KEY_NUM4: keysDown[2] = false; keysUp[2] = true; break;
                case KEY_NUM8: keysDown[5] = false; keysUp[5] = true; break;
                case KEY_NUM6: keysDown[3] = false; keysUp[3] = true; break;
                case KEY_NUM5: keysDown[6] = false; keysUp[6] = true; break;
            }

			break;

		case UP:
			keysDown[4] = false; keysUp[4] = true;
			break;

		case LEFT:
			keysDown[2] = false; keysUp[2] = true;
			break;

		case RIGHT:
			keysDown[3] = false; keysUp[3] = true;
			break;

		case DOWN:
			keysDown[5] = false; keysUp[5] = true;
			break;

		case FIRE:
			keysDown[6] = false; keysUp[6] = true;
			break;
        }

        switch (keyCode) {
        case KEY_STAR:
            keysDown[0] = false;
            keysUp[0] = true;
            break;
        case KEY_POUND:
			keysDown[1] = false;
			keysUp[1] = true;
			return;
        }
    }

    private void drawBackground(Graphics g)
    {
        // The menu background fills the field, not the whole screen.
        g.drawImage(this.menuBkgImage, this.offsetX, this.offsetY, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Shows the part of image starting at positionX, positionY of size width by height at x, y,
     * such as one frame of a sprite sheet.
     */
    public static void drawImageClipped(Graphics g, int x, int y, int width, int height, Image image, int positionX, int positionY) {
        g.setClip(x, y, width, height);
        g.drawImage(image, x - positionX, y - positionY, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, image.getWidth(), image.getHeight());
    }

    /**
     * Returns a prefetched player, or null when the resource cannot be read or decoded; playSound
     * ignores null.
     */
    private Player createSound(String file, String type)
    {
        Player player = null;

        try
        {
            InputStream is = getClass().getResourceAsStream(file);
            player = Manager.createPlayer(is, type);
			player.prefetch();
        }
        catch (IOException ex)
        {
        }
        catch (MediaException mediaException)
        {
        }
        return player;
    }

    public final void playSound(Player sound)
    {
        if(!settings.soundOn) return;

        if (sound == null) {
            return;
        }

        try
        {
            // Stopping and rewinding first makes a repeated pickup restart the sound from the
            // beginning.
            sound.stop();
            sound.setMediaTime(0L);
            sound.start();
        }
        catch (MediaException exception)
        {
        }
    }

    private void loadLevelMap(String name, char data[][])
    {
        InputStream inputStream = getClass().getResourceAsStream(name);
        int row = 0;
        int col = 0;

        try
        {
            int read;
            // one digit per tile, one line per row
            while ((read = inputStream.read()) > -1)
            {
                if ((read != 13) && (read != 10))
                {
                    String str = String.valueOf((char) read);
                    data[row][col] = (char) Integer.parseInt(str);
                    col++;
                }
                else if (read == 10)
                {
                    col = 0;
                    row++;
                }
            }

            inputStream.close();

            return;
        }
        catch (Exception exception)
        {
            // A read error or a non-digit byte stops parsing; rows read so far keep their values.
            System.out.println("Cannot read file: " + exception);
        }
    }
}
