/*
 * Painting and the frame thread share currentFrame, started and paused. addGraphic paints whatever
 * frame run last set, and the first paint that finds a non-empty GameControl.configData picks the
 * frames and starts run. While paused and the fonts are ready, the screen shows
 * Strings.splashPrompt with an icon in each bottom corner. A touch on either icon goes through
 * handleKey to setMargin, which records the choice in Preferences.accepted and clears paused so
 * run can move on. Presses, drags and the other host callbacks are ignored.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Splash screen: the first paint loads the logo frames and starts a thread that shows each
 * frame, centred, for its duration and then opens MainMenuScreen once the fonts are ready.
 */
public class SplashScreen implements Runnable, ItemHost
{

    public SplashScreen(MIDlet midlet, GameControl owner)
    {
        this.owner = owner;
        this.midlet = midlet;
        started = false;
    }

    @Override
    public void addItem(Window item) {
    }

    /**
     * Fills the whole screen first: one fixed colour when configData starts with U9YFC and done is
     * false, another otherwise. Each paint therefore starts from a cleared background.
     */
    @Override
    public void addGraphic(Graphics graphics) {
        if(GameControl.configData.startsWith("U9YFC") && !done)
            graphics.setColor(0xf78638);
        else
            graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, owner.getScreenWidth(), owner.getScreenHeight());
        try {
            if (started) {
                if (currentFrame != null) {
                    // Shifting right by 1 halves each size, for example a width of 240 gives 120,
                    // placing the frame at the screen's midpoint.
                    graphics.drawImageAligned(currentFrame, owner.getScreenWidth() >> 1, owner.getScreenHeight() >> 1, 3);
                }
                if (paused && ImageLib.numberFontsReady) {
                    graphics.setColor(0);
                    // The prompt sits half a font height above the bottom button row, between the
                    // two corner icons.
                    graphics.drawString(Strings.splashPrompt, owner.getScreenWidth() >> 1, owner.getScreenHeight() - TitledWindow.buttonHeight - Theme.fontHeight / 2, 65);
                    TitledWindow.drawIcon(graphics, 8, 0, owner.getScreenHeight() - TitledWindow.buttonHeight, true);
                    TitledWindow.drawIcon(graphics, 9, owner.getScreenWidth() - TitledWindow.iconWidth, owner.getScreenHeight() - TitledWindow.buttonHeight, true);
                }
            } else
            if(!GameControl.configData.equals("") ) {
                if(GameControl.configData.startsWith("U9YFC"))
                {
                    // Screens at least 240 by 240 get the full-size logo; smaller ones get the
                    // small variant.
                    if(owner.getScreenWidth() >= 240 && owner.getScreenHeight() >= 240)
                        this.frames = (new Image[] {
                            ImageManager.loadImageOrEmpty("/logo_9u.png"), ImageManager.loadImageOrEmpty("/logo_0.png")
                        });
                    else
                        this.frames = (new Image[] {
                            ImageManager.loadImageOrEmpty("/logo_9u_small.png"), ImageManager.loadImageOrEmpty("/logo_0.png")
                        });
                    // durations[i] is how many milliseconds run keeps frames[i] up: here 1000 then
                    // 1500, or 2500 ms in all.
                    durations = new int[] {
                        1000, 1500
                    };
                } else {
                    this.frames = (new Image[] {
                        ImageManager.loadImage("/logo_0.png")
                    });
                    durations = new int[] {
                        2000
                    };
                }
                // started is set only after frames and durations exist, so later paints take the
                // drawing branch and the thread is started once.
                currentFrame = this.frames[0];
                started = true;
                thread = new Thread(this);
                thread.start();
            }
        }
        catch(Exception e) { }
    }

    @Override
    public boolean handlePress(int x, int y) {
        return false;
    }

    @Override
    public boolean handleDrag(int x1, int y1, int x2, int y2) {
        return false;
    }

    // Touches in the bottom-left and bottom-right corners act as the soft keys.
    @Override
    public boolean handleKey(int key, int actionId, boolean hadRepetitions) {
        // key is treated as the x and actionId as the y of a touch. Only the bottom button row
        // counts, and within it only the strip iconWidth wide at each edge.
        if (actionId >= owner.getScreenHeight() - TitledWindow.buttonHeight) {
            if (key < TitledWindow.iconWidth)
                setMargin(-6);
            else
            if (key > owner.getScreenWidth() - TitledWindow.iconWidth)
                setMargin(-7);
        }
        // Returns true for every input, so the splash consumes all keys and touches.
        return true;
    }

    @Override
    public void setSpeed(int speed) {
    }

    @Override
    public void setTime(long time) {
    }

    @Override
    public void clearItems() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    // Waits until the fonts are ready and no prompt is pending, then opens the main menu.
    @Override
    public void run()
    {
        try
        {
            // Shows each frame for its duration, then polls every 50 ms; any Throwable ends the
            // wait early and the menu opens anyway.
            for (int i = 0; i < frames.length; i++) {
                currentFrame = frames[i];
                Thread.sleep(durations[i]);
            }
            while (!ImageLib.numberFontsReady || paused) {
                try {
                    Thread.sleep(50L);
                } catch(InterruptedException interruptedexception1) {interruptedexception1.printStackTrace();}
            }
        }
        catch(Throwable t) { }
        // Clears the frame references before handing over to the main menu.
        for(int j = 0; j < frames.length; j++)
        {
            frames[j] = null;
        }
        currentFrame = null;
        thread = null;
        // Called from the frame thread, not from the painting code.
        owner.setHost((ItemHost) new MainMenuScreen(owner, true));
    }

    @Override
    public void setMargin(int tag)
    {
        // These are the tags handleKey passes: -6 for the left corner, -7 for the right.
        if(tag == -6) {
            Preferences.accepted = true;
            paused = false;
        } else if(tag == -7) {
            Preferences.accepted = false;
            paused = false;
        }
    }

    private boolean started;

    /**
     * Written by run and read by addGraphic, which can be on different threads.
     */
    private Image currentFrame;
    private int durations[];
    private Image frames[];
    MIDlet midlet;
    private GameControl owner;
    /**
     * Written by setMargin and read by run, which keeps polling every 50 ms while it is true.
     */
    private boolean paused = false;
    private boolean done;
    Thread thread;
}
