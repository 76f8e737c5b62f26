package unnamed;

/**
 * Loading screen that shows the progress of a number of weighted steps,
 * together with a title, a message and an optional detail text.
 */
public class ResourceLoader {

  public static String[] tips;
  public static long lastTipTime = 0L;
  /**
   * Math.abs(Integer.MIN_VALUE) stays negative, but its remainder by 4 is 0, so this always starts
   * between 0 and 3.
   */
  private static int loadCount = Math.abs(StreamUtil.random.nextInt()) % 4;
  boolean portrait = true;
  int barWidth = 160;
  String detail = null;
  private int width, height;
  private int x, y;
  private Image barImg;
  private Image knobImg;
  private String message, title;
  private int step, progress, maxProgress;
  private int[] stepPercents;
  private int[] stepPos;
  private int[] stepWidths;
  private String dots[] = {"..", "...", "....", "......"};
  private int dotIndex = 0;
  GameView screen;

  /**
   *
   * @param screen the canvas the loader is drawn on
   * @param message the initial message displayed to the user
   * @param title the title drawn above the progress bar
   * @param stepWeights an array with arbitrary-magnituded positive integers denoting the workload of every step
   * @param progress the initial progress value
   * @param range the initial maximum progress value
   */
	public ResourceLoader(GameView screen, String message, String title, int[] stepWeights, int progress, int range) {

		this.screen = screen;

    barImg = ImageManager.loadImageOrEmpty("/ld/ld_0.png");
    knobImg = ImageManager.loadImageOrEmpty("/ld/ld_1.png");

    this.message = message;
    this.title = title;

    // With step -1, no bar is drawn until setStep or advanceStep is called.
    this.step = -1;

    this.progress = progress;
    maxProgress = range;

    // The weights array is kept, not copied, and layout() reads it again on every call.
    stepPercents = stepWeights;

    stepPos = new int[stepWeights.length];
    stepWidths = new int[stepWeights.length];

    layout();

    loadCount++;
  }

  /**
   * Tiles the background images over the given area, with ornament rows at the top and bottom.
   * @param g
   * @param w
   * @param h
   */
  public static void drawTiledBackground(Graphics g, int w, int h) {
    Image[] backgroundImages = ImageLib.numberImages;
    // At least five tiles are needed: indices 0 to 3 are ornaments and 4 is the filler.
    if (backgroundImages == null || backgroundImages.length < 5) {
      return;
    }

    int tileSize = backgroundImages[0].getHeight();
    // Ornament rows are capped at 4 and at a third of the height. For example, h = 320 and tile 16
    // give min(4, 6) = 4. With fewer than 4 rows, one extra tile row is reserved at the bottom.
    int ornamentRows = Math.min(4, (h / 3) / tileSize);
    if (ornamentRows <= 0) {
      return;
    }
    int ornamentHeight = ornamentRows * tileSize;
    if (ornamentRows < 4) {
      ornamentHeight += tileSize;
    }
    int y2 = 0;
    // Paints top ornaments
    for (int i2 = ornamentRows; i2 >= 1; i2--, y2 += tileSize) {
      // With 4 rows the top uses tiles 0, 1, 2, 3. The bottom band below uses them in reverse.
      Image tile = backgroundImages[4 - i2];
      for (int x2 = 0; x2 < w; x2 += tileSize) {
        ImageManager.instance.drawImage(tile, g, x2, y2, 0x0001);
      }
    }

    for (; y2 < h - ornamentHeight; y2 += tileSize) {
      Image tile = backgroundImages[4];
      for (int x2 = 0; x2 < w; x2 += tileSize) {
        ImageManager.instance.drawImage(tile, g, x2, y2, 0x0000);
      }
    }
    // Paints bottom ornaments
    for (int i = 3; i >= 0; i--, y2 += tileSize) {
      // Bottom ornaments stop at the area's lower edge.
      if (y2 >= h) {
        break;
      }
      Image tile = backgroundImages[i];
      for (int x = 0; x < w; x += tileSize) {
        ImageManager.instance.drawImage(tile, g, x, y2, 0x0000);
      }
    }
  }

  public void layout() {
    barWidth = barImg.getWidth();
    height = 0;
    width = 0;

    int w2 = screen.getWidth();
    int h2 = screen.getHeight();
    portrait = (w2 <= h2);
    width = w2;
    height = h2;

    this.x = (screen.getWidth() - barWidth) / 2;
    // The bar is centred horizontally at 85% of the screen height.
    this.y = screen.getHeight() * 85 / 100;

    int l = 0;
    for (int i = 0; i < stepPercents.length; i++) {
      l += stepPercents[i];
    }

    for (int i = 0; i < stepPercents.length; i++) {
      // Widths are in hundredths of a pixel. For example, barWidth 160 and weights {1, 3} give
      // 4000 and 12000. The weights must not sum to zero.
      stepWidths[i] = barWidth * stepPercents[i] * 100 / l;
      if (i > 0) {
        // stepPos[0] stays 0. Later entries are the running start of each step in the same units.
        stepPos[i] = stepPos[i - 1] + stepWidths[i - 1];
      }
    }
  }

  /**
   * Sets the active step, its progress to 0 and its maximum value to 1.
   *
   * @param step
   */
  public void setStep(int step) {
    this.step = step;
    progress = 0;
    maxProgress = 1;
  }

  /**
   * Sets the message text shown to the user.
   *
   * @param operation the new message.
   */
  public void setMessage(String operation) {
    this.message = operation;
  }

  /**
   * Draws the loading screen: the background, the animated title, the detail
   * and message texts and the progress bar with its knob.
   */
	public void draw(Graphics g) {
		try {
			int width = screen.getWidth();
			int height = screen.getHeight();
			g.setClip(0, 0, width, height);
			g.setColor(0);
			g.fillRect(0, 0, width, height);
			int x, y;
			if (ImageLib.numberImages != null) {
				// Centres the laid-out size on the current screen. Without background tiles, the
				// offset is 0.
				x = width - this.width >> 1;
				y = height - this.height >> 1;
				drawTiledBackground(g, width, height);
			} else
				y = x = 0;

			g.setColor(0xffffff);
			x += this.x;
			y += this.y;

			int textX = x;
			int textY = y;
			g.setTextStyle(Theme.font);
			// Text stacks upward from 5 px above the bar: title, then detail, then message.
			y -= 5;
			if (this.title != null && this.title.length() > 0) {
				g.drawString(this.title + dots[dotIndex], x, y, 36);
				dotIndex++;
				if (dotIndex >= dots.length) {
					dotIndex = 0;
				}
				y -= Theme.fontHeight;
			}

			// Text spans the screen minus the bar's margin on both sides.
			int tw = screen.getWidth() - textX * 2;
			int lines;
			if (detail != null) {
				lines = DialogFactory.countLines(detail, tw, Theme.fontHeight + 2);
				int detailHeight = lines * (Theme.fontHeight + 2);
				y -= detailHeight;
				if (lines > 0) {
					g.setClip(0, y - 10, width, 10 + detailHeight);

					DialogFactory.drawWrappedText(g, detail, textX, y, tw, detailHeight, 0xF300FC, 0x6B460A);
					g.setClip(0, 0, width, height);
				}
			} else {
				lines = 0;
			}

            // When the layout is skipped, the message reuses the detail's line count.
            if (!GameControl.instance.skipMessageLayout) {
                lines = DialogFactory.countLines(message, tw, Theme.fontHeight + 2);
            }

			int th = lines * (Theme.fontHeight + 2);
			y -= th;
			if (lines > 0) {
				g.setClip(0, y - 10, width, 10 + th);
				DialogFactory.drawWrappedText(g, message, textX, y, tw, th, 0xFFFFCB, 0x6B460A);
				g.setClip(0, 0, width, height);
			}

			if (maxProgress > 0 && step >= 0 && step < stepPos.length) {
				// For example, step 1 with stepPos 4000, width 12000 and progress 1 of 2 gives
				// (4000 + 6000) / 100 = 100 px.
				int barLength = (stepPos[step] + progress * stepWidths[step] / maxProgress) / 100;
				if (barImg != null) {
					ImageManager.drawImageClipped(barImg, g, 0, 0, barLength,
							barImg.getHeight(), textX, textY);
				}
				if (knobImg != null) {
					// The knob is centred on the bar's filled end and vertically on the bar.
					ImageManager.drawImage(knobImg, g,
                        textX + barLength - knobImg.getWidth() / 2, textY
                            - (knobImg.getHeight() - barImg.getHeight()) / 2,
                        0);
				}
			}

		} catch (Throwable t) {

		}
	}

  /**
   * Refreshes the current message with a random tip, at most every 4 seconds.
   */
  public void nextTip() {
    // lastTipTime is static, so the 4 s spacing is shared by all loaders.
    if (tips != null && tips.length > 0
      && System.currentTimeMillis() - lastTipTime > 4000) {
      lastTipTime = System.currentTimeMillis();

      // return positive number between 0 and [length]-1:
      setMessage(tips[(StreamUtil.random.nextInt() >>> 1) % tips.length]);
    }
  }

  /**
   *
   * @param progress the new progress-level of this step, clamped to 0..maximum
   */
  public void setProgress(int progress) {
    this.progress = (progress < 0) ? 0
      : ((progress > maxProgress) ? maxProgress : progress);
  }

  /**
   *
   * @param detail the String that is displayed above the message.
   */
  public void setDetail(String detail) {
    this.detail = detail;
  }

  /**
   * Moves to the next step and sets its progress to 0 and its maximum progress
   * value to 1.
   *
   */
  public void advanceStep() {
    // step can reach stepWidths.length, one past the last step, and draw() then shows no bar.
    if (step < stepWidths.length) {
      step++;
    }
    progress = 0;
    maxProgress = 1;
  }

  /**
   * Sets the maximum progress value of the active step.
   *
   * @param newRange the maximum value of the progress bar
   * @exception IllegalArgumentException
   * newRange is less than or equal to zero
   */
  public void setMaxProgress(int newRange) {
    if (newRange <= 0) {
      throw new IllegalArgumentException("The new maximum value must be greater than zero.");
    }
    this.maxProgress = newRange;

    if (progress > maxProgress) {
      progress = maxProgress;
    }
  }

  /**
   * Sets the title displayed on the screen above the loader-bar.
   *
   * @param title the title to be displayed
   */
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Increments the progress by 1, up to {@linkplain #maxProgress}.
   */
  public void incrementProgress() {
    progress++;
    if (progress > maxProgress) {
      progress = maxProgress;
    }
  }
}
