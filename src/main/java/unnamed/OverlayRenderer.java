/*
 * Draws everything shown on and above map objects: clipped sprite frames, name tags, HP gauges,
 * target markers, status icons and floating buff text. It holds two animation tables. The primary
 * sprites are chosen by a Target's range and each has its own frame counter. The secondary effects
 * are chosen by a small index: 3 for the cursor, 4 for the status marker and the hero's distance
 * for the target ring. advanceAnimations must run once per tick to step those counters and
 * tick1/tick2, which drawCursor and drawEffects wrap. The static drawText and getTextHeight give
 * every label the same shadow and line spacing. Both setters must run before drawing; until then
 * every lookup yields null and nothing is drawn.
 */
package unnamed;

import java.util.Vector;

public class OverlayRenderer implements OverlayPainter {

    /**
     * Primary animations; frames holds one counter per entry at the same index.
     */
    private Animation[] sprites;
    /**
     * Frame counters, sized in setPrimarySprites, stepped and wrapped in advanceAnimations, and
     * read by drawEffects through the Target's range.
     */
    private int[] frames;
    private Animation[] effects;
    /**
     * Stepped per tick; drawEffects resets it to 0 once it reaches the target effect's sequence
     * length, and drawStatusIcon reads it as is.
     */
    private int tick2;
    /**
     * Cursor counter; only drawCursor wraps it.
     */
    private int tick1;
    /**
     * Supplies the object drawEffects compares with to decide whether to draw the target ring.
     */
    private TargetLock host;

    public OverlayRenderer(TargetLock offset) {

        host = offset;
    }

    /**
     * Draws an Avatar's name tag above posEnd and returns the vertical space used, 0 when nothing
     * is drawn. clip2 forces the tag regardless of the display flags, and clip allows the second
     * title line. The method casts to Avatar, so elem must be one.
     */
    public static int drawNameTag(Positioned elem, Graphics frame, int posStart, int posEnd, boolean clip, boolean clip2) {

        Avatar sprite = (Avatar) elem;

        int tick3 = 0;

        if (sprite.getKind() == 0) {

            if (Engine.getInstance().fullScreen || clip2) {

                if (Engine.getInstance().soundEnabled) {

                    int count2 = Engine.getInstance().getHero().getStrength() - sprite.getStrength();

                    // Colour from the hero's strength minus the avatar's. Example: hero 20 and
                    // avatar 25 give -5, red; 22 gives -2, orange; 21 gives -1, orange as well; 23
                    // gives 3, green; 27 gives 7, grey.
                    int glitched =
                        count2 < -3 ? 0xff0000 :
                            count2
                                < 0 ?
                            0xeb6100 : count2 < 3 ? 0xffc800 : count2 < 7 ? 0xa0ff00 : 0x959595;

                    drawText(frame, sprite.getName3(), glitched, 0, posStart, posEnd, 0x1 | 0x10);

                } else {

                    // With soundEnabled off, drawText never draws a shadow, so the matching second
                    // colour has no effect.
                    drawText(frame, sprite.getName3(), 0xffffff, 0xffffff, posStart, posEnd, 0x1 | 0x10);
                }

                return getTextHeight(frame);
            }

        } else {

            if (Engine.getInstance().debugMode || clip2) {

                // Class 10 gets no tag and falls through to return 0.
                if (sprite.getClassId() != 10) {

                    drawText(frame, sprite.getName3(), 0, 0xffff00, posStart, posEnd, 0x1 | 0x10);

                    if (Engine.getInstance().autoPlay) {

                        // A title also counts as missing when it is the literal text "null".
                        if (sprite.title() != null && !sprite.title().equals("null") && sprite.title().length() > 0) {

                            if (clip) {

                                drawText(frame, sprite.title(), 0, 0xffffa0, posStart, posEnd, 0x1 | 0x20);

                                // Two lines are reserved: the name above and the title.
                                return getTextHeight(frame) * 2;
                            }
                        }
                    }

                    return getTextHeight(frame);
                }
            }
        }

        return tick3;
    }

    /**
     * Draws up to two extra lines above the name when autoPlay is on and element is set, moving
     * count1 up by the font height plus 2 after each line. It returns the height it used. The
     * first line is the zone name with the tab name for the ship's level in angle brackets. It is
     * drawn only when the level is a valid index into GroupWindow.tabNames.
     */
    public static int drawNameAndTitle(Ship frame, Graphics organ, int index, int count1, boolean element) {

        int count2 = 0;

        if (Engine.getInstance().autoPlay && element) {

            String selected = frame.getZoneName();

            if (selected != null && selected.length() > 0 && frame.getLevel() >= 0 && frame.getLevel() < GroupWindow.tabNames.length) {

                drawText(organ, frame.getZoneName() + "<" + GroupWindow.tabNames[frame.getLevel()] + ">", 0, 0xff00ff, index, count1, 0x1 | 0x20);

                count2 += getTextHeight(organ);

                count1 -= Theme.fontHeight + 2;
            }

            String label = frame.getName();
            int tick4 = frame.getSequence();

            if (label != null && label.length() > 0) {

                int event = frame.getWeight();

                Image selection = ImageManager.instance.getIndexedImage(event);

                // The label is centred on index; with an icon, the icon is centred on the label's
                // left edge and the text moves right. Example: index 100 and label width 40 give x
                // 80; a 10-wide icon is drawn from 75 and the text starts at 86.
                int x = index - TextLayout.measureWidth(label) / 2;


                if (selection != null) {

                    ImageManager.drawImage(selection, organ, x - selection.getWidth() / 2, count1 - (Theme.fontHeight + selection.getHeight()) / 2, 0);
                    x += selection.getWidth() / 2 + 1;
                }

                drawText(organ, label, 0, tick4, x, count1, 0x4 | 0x20);

                count1 -= Theme.fontHeight + 2;

                count2 += getTextHeight(organ);
            }
        }

        return count2;
    }

    /**
     * Adds 2 pixels when soundEnabled is on, the flag that also turns on drawText's offset shadow.
     */
    public static int getTextHeight(Graphics next) {

        return next.getTextStyle().getLineHeight() + (Engine.getInstance().soundEnabled ?
            2 : 0);
    }

    /**
     * Chooses the image source by the animation's type 0 to 3; any other type gives null, and
     * callers skip that part.
     */
    private static Image pickSprite(Animation merged, int timesAngry) {

        Image map = null;

        switch (merged.type) {

            case 0:

                map = ImageManager.instance.getFixedImage(timesAngry);
                break;

            case 1:

                // On displays 176 or fewer pixels wide these four ids yield null and are not
                // drawn.
                if (timesAngry == 0 || timesAngry == 30 || timesAngry == 70 || timesAngry == 78) {

                    if (Window.getDisplay().getWidth() <= 176) {

                        break;
                    }
                }

                map = ImageManager.instance.getCachedImage(timesAngry);
                break;

            case 2:

                map = ImageManager.instance.getGroupImage(timesAngry);
                break;

            case 3:

                map = ImageManager.instance.getAvatarImage(timesAngry);
                break;

            default:

                break;
        }

        return map;
    }

    public static void drawSpriteFrame(Animation image, int token, int x, int posX, Graphics next) {

        // Uses a clip rectangle spanning the whole int range, so clipping does not limit the draw.
        drawSpriteFrameClipped(image, token, x, posX, next, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Draws each part of one frame of an animation, with id as the x origin and x as the y origin.
     * It returns silently for a null animation, a frame index at or past the frame count, or a
     * frame missing any of its arrays. The loop runs over ids.length, so xs, ys and flips need at
     * least that many entries.
     */
    public static void drawSpriteFrameClipped(Animation merged, int inc, int id, int x, Graphics organ, int posY, int index, int height, int clipRight)
    {
        if(merged == null)
            return;

        if(inc >= merged.getFrameCount())
            return;

        Frame start = merged.getFrame(inc);

        if(start == null)
            return;

        if(start.ids == null || start.flips == null)
            return;

        if(start.xs == null || start.ys == null)
            return;

        int queue = start.ids.length;

        for(int text = 0; text < queue; text++)
        {
            int len = start.ids[text];

            // Negative part ids mark empty parts.
            if(len < 0)
                continue;

            Image map = pickSprite(merged, len);

            if(map == null)
                continue;

            // A part sits at its frame offset plus the origin. Example: an xs of 5 with origin 100
            // draws at x 105, and parts whose box misses the clip rectangle are skipped.
            int length = start.xs[text] + id;
            int window = start.ys[text] + x;

            if(!Geometry.intersects(length, window, length + map.getWidth(), window + map.getHeight(), posY, index, height, clipRight))
                continue;

            ImageManager.drawImage(map, organ, length, window, start.flips[text]);
        }
    }

    public static void drawText(Graphics text, String next, int queue, int token, int len, int width, int position)
    {
        // The shadow is drawn first, one pixel right and down, so the main text covers it. Equal
        // colours skip the shadow. The graphics colour is left at the text colour afterwards.
        if(isDesktop() && Engine.getInstance().soundEnabled)
        {
            if(queue != token)
            {
                text.setColor(queue);
                text.drawString(next, len + 1, width + 1, position);
            }
        }
        text.setColor(token);
        text.drawString(next, len, width, position);
    }

    /**
     * Draws a marker above a head selected by drawHead. The y is the sprite's top minus one text
     * line, moved up further by the HP icon for kind-0 avatars and by selectedIndex for ships. At
     * hero distance 0 it draws the bobbing target marker and returns. Otherwise it draws secondary
     * effect 4 using tick2.
     */
    private void drawStatusIcon(Graphics background, Sprite mark) {

        Animation splash = null;

        int text = mark.getPosY() - mark.getDefaultIndex() - getTextHeight(background);

        if (mark instanceof Avatar && ((Avatar) mark).getKind() == 0) {

            text -= ImageLib.hpIcon.getHeight();
        }

        if (mark instanceof Ship) {

            text -= ((Ship) mark).selectedIndex;
        }

        boolean queue = false;

        if (mark instanceof Entity) {

            if (Engine.getInstance().getHero().getDistanceTo((Entity) mark) == 0) {

                queue = true;
            }
        }

        if (queue) {

            // The marker is drawn before bobOffset moves, and each end value is held for two
            // calls. Starting at 0 and falling, the offsets are 0, -1, -2, -2, -1 … 3, 3, 2.
            background.drawImageAligned(ImageLib.targetMarker, mark.getPosX(), text + bobOffset, 0x1 | 0x20);

            // bob the marker up and down between -2 and 3
            if (bobRising) {

                if (bobOffset < 3) {

                    bobOffset++;

                } else {

                    bobRising = false;
                }

            } else {

                if (bobOffset > -2) {

                    bobOffset--;

                } else {

                    bobRising = true;
                }
            }

            return;
        }

        splash = getSecondarySprite(4);

        if (splash != null) {

            drawSpriteFrame(splash, splash.getSequenceFrame(tick2), mark.getPosX(), text, background);
        }
    }

    /**
     * Draws a Ship's name and returns the height used; other objects return 0. The hero's name is
     * green when showHp or b is set. Another ship at distance 0 is red when showNames or b is set.
     */
    public static int drawEntityLabel(Positioned elem, Graphics frame, int posStart, int posEnd, boolean a, boolean b) {

        Ship mark = null;

        int tick = 0;

        if (elem instanceof Ship) {

            mark = (Ship) elem;

            if (mark == Engine.getInstance().getHero()) {

                boolean queue = Engine.getInstance().showHp;

                if (queue || b) {

                    drawText(frame, mark.getName3(), 0, 0xff00, posStart, posEnd, 0x1 | 0x10);

                    tick += drawNameAndTitle(mark, frame, posStart, posEnd, a);
                    tick += getTextHeight(frame);
                }

            } else {

                if (Engine.getInstance().getHero().getDistanceTo(mark) == 0) {

                    boolean queue = Engine.getInstance().showNames;

                    if (queue || b) {

                        drawText(frame, mark.getName3(), 0, 0xff0000, posStart, posEnd, 0x1 | 0x10);

                        tick += drawNameAndTitle(mark, frame, posStart, posEnd, a);
                        tick += getTextHeight(frame);
                    }
                }


                // When no name was drawn yet, one line height is added whichever branch runs, even
                // if no text is drawn.
                if (tick == 0) {

                    boolean count7 = false;

                    if (Engine.getInstance().getHero().getHooks() != null) {

                        if (b || Engine.getInstance().showHp) {

                            for (int tick7 = 0; tick7 < Engine.getInstance().getHero().getHooks().getTargets().length; tick7++) {

                                if (Engine.getInstance().getHero().getHooks().getTargets()[tick7].getId() == mark.getId()) {

                                    drawText(frame, mark.getName3(), 0, 0xff00, posStart, posEnd, 0x1 | 0x10);

                                    // A ship among the hero's hook targets is drawn green. The
                                    // title height is not added here; only the single line below
                                    // is.
                                    drawNameAndTitle(mark, frame, posStart, posEnd, a);

                                    count7 = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (!count7 && (Engine.getInstance().vibrate || b)) {

                        drawText(frame, mark.getName3(), 0, 0xb4ffff, posStart, posEnd, 0x1 | 0x10);

                        tick += drawNameAndTitle(mark, frame, posStart, posEnd, a);
                        tick += getTextHeight(frame);
                    } else {

                        tick += getTextHeight(frame);
                    }
                }
            }
        }

        return tick;
    }

    /**
     * True unless GameControl.isE63 is set.
     */
    public static boolean isDesktop() {

        return !GameControl.isE63;
    }

    /**
     * Marker offset kept between -2 and 3; bobRising gives the direction of the next step.
     */
    int bobOffset = 0;
    boolean bobRising = false;

    @Override
    public Animation getSprite(int id) {

        // Null for an out-of-range id or before setPrimarySprites.
        return sprites != null && id >= 0 && id < sprites.length ? sprites[id] : null;
    }

    /**
     * Each counter wraps to 0 when it equals its sprite's sequence length. With length 4 it runs
     * 0, 1, 2, 3, 0. sprites and frames have the same length because setPrimarySprites sizes
     * frames from sprites.
     */
    public void advanceAnimations() {

        for (int text = 0; sprites != null && frames != null && text < frames.length; text++) {

            frames[text] ++;

            if (frames[text] == sprites[text].getSequenceLength()) {

                frames[text] = 0;
            }
        }

        // Left unbounded here; their users wrap them.
        tick2++;

        tick1++;
    }

    @Override
    public void drawHead(Sprite head, Graphics graph, int posStart, int posEnd, int posOffsetX, int posOffsetY) {

        // True when head is the renderer's target; it is passed as the force flag, so the target
        // always gets its labels.
        boolean foobar;

        int count2 = 0;

        int tick7 = 0;

        // Any Throwable is logged with the step tick7 reached and is not passed to the caller.
        try {

            if (head == Engine.getInstance().getRenderer().getTarget()) {

                foobar = true;

            } else {

                foobar = false;
            }

            // Top of the sprite; tick starts one text line above it and moves up as each label is
            // placed.
            int count1 = head.getPosY() - head.getDefaultIndex();

            int tick = count1 - getTextHeight(graph);

            if (head instanceof ProximityTrigger) {

                ProximityTrigger flasher = (ProximityTrigger) head;

                tick7 = 1;

                drawText(graph, Strings.routeLabelPrefix + flasher.getLabel(), 0xffffff, 0x0000ff, flasher.getPosX(), flasher.getTop(), 0x1 | 0x20);

                // count2 adds up the text height drawn so far, so the status icon and buffs below
                // sit above it.
                count2 += getTextHeight(graph);

                tick7 = 2;
            }

            Ship mark = null;

            if (head instanceof Ship) {

                mark = (Ship) head;

                tick -= mark.selectedIndex;

                if (Engine.getInstance().fastMode) {

                    tick -= ImageLib.hpIcon.getHeight();
                }

                count2 += drawEntityLabel(head, graph, head.getPosX(), tick, true, foobar);
            }

            Avatar sprite = null;

            if (head instanceof Avatar) {

                tick7 = 3;

                sprite = (Avatar) head;

                // Dead avatars that are not the target get no name tag.
                if (sprite.getHp() <= 0 && !foobar) {

                } else {

                    if (sprite.getKind() == 0) {

                        tick -= ImageLib.hpIcon.getHeight();
                    }

                    count2 += drawNameTag(head, graph, head.getPosX(), tick, true, foobar);
                    tick7 = 3;
                }
            }

            if (foobar) {

                drawStatusIcon(graph, head);
            }

            if (head instanceof Ship && Engine.getInstance().fastMode) {

                // Gauge 40 pixels wide centred on the object, with the HP icon drawn just left of
                // it.
                int length = 40;
                int window = length / 2;

                int posX = head.getPosX() - window;

                int posY = head.getPosY() - head.getDefaultIndex();

                posY -= ImageLib.hpIcon.getHeight();
                posY -= 2;

                mark = (Ship) head;

                posY -= mark.selectedIndex;

                GameHud.drawGauge(graph, posX, posY, length);

                ImageManager.drawImage(ImageLib.hpIcon, graph, posX - ImageLib.hpIcon.getWidth(), posY, 2);

                int count5 = mark.getMaxHp();

                int count3 = 0;

                if (count5 > 0) {

                    // Fill width = 40 × hp / maxHp, truncated. Example: 30 of 120 gives 10 pixels.
                    // A maxHp of 0 or a fill of 0 draws only the empty gauge.
                    count3 = length * mark.getHp() / count5;
                }

                if (count3 > 0) {

                    boolean count4 = Engine.getInstance().getHero().getDistanceTo(mark) == 0;

                    // Segment style 2 when the hero's distance to this ship is 0, otherwise 1.
                    int event = count4 ? 2 : 1;

                    posY++;

                    GameHud.drawSegments(graph, event, posX, posY, count3);
                }
            }

            if (head instanceof Avatar) {

                tick7 = 3;

                sprite = (Avatar) head;

                if (sprite.getKind() == 1 && Engine.getInstance().getHero().getDistanceTo(sprite) != 0) {

                    tick7 = 5;

                    int count7 = ItemRegistry.getInstance().lookupStatus(sprite.getName3());

                    // Codes 1 to 6 select an icon column as code minus 1; 0 draws nothing.
                    if (count7 != 0) {

                        tick7 = 6;

                        int arg = StreamUtil.retries;

                        // Alternates every 4 counts of retries (0–3 give 0, 4–7 give 1). It picks
                        // the icon row and lifts the icon by that many pixels.
                        int injured = arg / 4 % 2 == 0 ? 0 : 1;

                        graph.drawImageAligned(ImageLib.statusIcons[injured][count7 - 1], head.getPosX(), tick + getTextHeight(graph) - count2 - ImageLib.statusIcons[injured][count7 - 1].getHeight() - injured, 0x1 | 0x10);
                    }

                    tick7 = 7;
                } else {

                    tick7 = 3;
                }

                if (sprite.getKind() == 0) {

                    if (Engine.getInstance().fullScreen || foobar) {

                        if (sprite.getHp() > 0) {

                            int h = 40;
                            int count6 = h / 2;

                            int posX = head.getPosX() - count6;

                            int posY = head.getPosY() - head.getDefaultIndex();

                            posY -= ImageLib.hpIcon.getHeight();
                            posY -= 2;

                            GameHud.drawGauge(graph, posX, posY, h);

                            ImageManager.drawImage(ImageLib.hpIcon, graph, posX - ImageLib.hpIcon.getWidth(), posY, 2);

                            int count5 = sprite.getMaxHp();

                            int count8 = 0;

                            if (count5 > 0) {

                                // Same fill rule as the ship gauge: 40 × hp / maxHp, skipped when
                                // maxHp is 0.
                                count8 = h * sprite.getHp() / count5;
                            }

                            if (count8 > 0) {

                                boolean count4 = Engine.getInstance().getHero().getDistanceTo(sprite) == 0;

                                int a = count4 ? 2 : 1;
                                posY++;

                                GameHud.drawSegments(graph, a, posX, posY, count8);
                            }
                        }
                    }
                }

                tick7 = 8;
            }

            boolean count2203 = head instanceof Target;

            // Buff text is placed at the target's x plus offsetX and its y minus the label height
            // count2 plus totalDamage.
            if (count2203) {

                tick7 = 9;

                Target atom = (Target) head;

                int count37 = atom.getPosX();

                int count22 = atom.getPosY();

                Vector record = atom.getBuffList().buffs;

                tick7 = 10;

                // Walks from the last entry to the first, so index 0 is drawn last and lands on
                // top; only entries with tick above 0 are shown.
                for (int text = record.size() - 1; text >= 0; text--) {

                    Buff buff = (Buff) record.elementAt(text);

                    if (buff.tick > 0) {

                        if (buff.kind == Buff.PHASE_START) {

                            graph.setColor(buff.getId());

                            graph.drawString(buff.getName(), buff.offsetX + count37, count22 - count2 + buff.totalDamage, 0x1 | 0x20);

                        } else if (buff.kind == Buff.KIND_LOCKED) {

                            // The buff name must be a decimal image index; a non-numeric name
                            // throws and is logged with step 10.
                            Image map = ImageManager.instance.getIndexedImage(Integer.parseInt(buff.getName()));

                            if (map != null) {

                                graph.drawImageAligned(map, buff.offsetX + count37, count22 - count2 + buff.totalDamage, 0x1 | 0x20);
                            }

                        } else if (buff.kind == Buff.KIND_STACKING || buff.kind == Buff.KIND_AURA) {

                            // Glyphs are 13 wide, so the name is centred by subtracting half its
                            // length times 13. Example: "120" gives 39/2 = 19.
                            Theme.getInstance().getColor(buff.kind).drawAligned(graph, buff.getName(), buff.offsetX + count37 - buff.getName().length() * 13 / 2, buff.totalDamage + (count22 - count2), 13, 16, 0x4 | 0x20);

                        } else if (buff.kind == Buff.PHASE_ACTIVE) {

                            Image map = ImageLib.buffIcon;

                            // The icon and the 9-wide text are centred together as one block.
                            graph.drawImageAligned(map, buff.offsetX + count37 - (buff.getName().length() * 13 + ImageLib.buffIcon.getWidth()) / 2, count22 - count2 + buff.totalDamage - 1, 0x4 | 0x10);

                            Theme.getInstance().getColor(buff.kind).drawAligned(graph, buff.getName(), ImageLib.buffIcon.getWidth() + count37 + buff.offsetX - (buff.getName().length() * 13 + ImageLib.buffIcon.getWidth()) / 2, buff.totalDamage + (count22 - count2), 9, 12, 0x4 | 0x20);

                        } else {

                            Theme.getInstance().getColor(buff.kind).drawAligned(graph, buff.getName(), buff.offsetX + count37 - buff.getName().length() * 9 / 2, buff.totalDamage + (count22 - count2), 9, 12, 0x4 | 0x20);
                        }
                    }
                }
            }

        } catch (Throwable oops) {

            oops.printStackTrace();

            StreamUtil.logException(oops, "paintHead:" + tick7);
        }
    }

    @Override
    public void drawEntity(Positioned sprite, Graphics graph, int posStart, int posEnd, int posOffsetX, int posOffsetY) {

        // nextFrame is called only when the bounds meet the clip rectangle.
        if (Geometry.intersects(sprite.getLeft(), sprite.getTop(), sprite.getRight(), sprite.getBottom(), posStart, posEnd, posOffsetX, posOffsetY)) {

            Animation map = sprite.getAnimation();

            int i = sprite.nextFrame();

            drawSpriteFrameClipped(map, i, sprite.getPosX(), sprite.getPosY(), graph, posStart, posEnd, posOffsetX, posOffsetY);
        }
    }

    @Override
    public void drawCursor(Graphics next, int length, int id) {

        // Secondary effect 3 is the cursor; tick1 is wrapped before its frame is chosen.
        Animation frame = getSecondarySprite(3);

        if (frame != null) {

            if (tick1 >= frame.getSequenceLength()) {

                tick1 = 0;
            }

            drawSpriteFrame(frame, frame.getSequenceFrame(tick1), length, id, next);
        }
    }

    /**
     * Replaces the primary table and resets every frame counter to 0; the array must be non-null,
     * since its length sizes frames.
     */
    public void setPrimarySprites(Animation[] next) {

        sprites = next;
        frames = new int[sprites.length];

        ImageManager.instance.addSprites(sprites);
    }

    public Animation getSecondarySprite(int takenCount) {

        // Null for an out-of-range index or before setSecondarySprites.
        return effects != null && takenCount >= 0 && takenCount < effects.length ? effects[takenCount] : null;
    }

    @Override
    public void drawEntityOverlay(Positioned sprite, Graphics graph, int posStart, int posEnd, int posOffsetX, int posOffsetY) {

        boolean count2 = true;

        // Skill effects are drawn only while allowSkill is on; everything else always passes.
        if (sprite instanceof TripleRecord) {

            count2 = Engine.getInstance().allowSkill;
        }

        if (count2) {

            if (Geometry.intersects(sprite.getLeft(), sprite.getTop(), sprite.getRight(), sprite.getBottom(), posStart, posEnd, posOffsetX, posOffsetY)) {

                int h = sprite.getPosY();

                if (sprite instanceof Ship) {

                    Ship atom = (Ship) sprite;

                    // Ships are drawn lifted by selectedIndex.
                    h -= atom.selectedIndex;
                }

                drawSpriteFrameClipped(sprite.getAnimation(), sprite.nextFrame(), sprite.getPosX(), h, graph, posStart, posEnd, posOffsetX, posOffsetY);

                if (sprite instanceof Entity) {

                    Entity elem = (Entity) sprite;

                    // Track offsets come from getDuration and getInterval; the lift applies to
                    // tracks only while the ship isDragging. getTracks must not return null.
                    PlanCommand[] trail = elem.getTracks();

                    for (int text = 0; text < trail.length; text++) {

                        PlanCommand swipe = trail[text];

                        if (swipe != null && swipe.getTrack() != null) {

                            int count9 = elem.getPosX();

                            count9 += swipe.getDuration();

                            int blocks = elem.getPosY();

                            blocks += swipe.getInterval();

                            if (sprite instanceof Ship) {

                                Ship frame = (Ship) sprite;

                                if (frame.isDragging()) {

                                    blocks -= frame.selectedIndex;
                                }
                            }

                            drawSpriteFrameClipped(swipe.getTrack(), swipe.getCurrentFrame(), count9, blocks, graph, posStart, posEnd, posOffsetX, posOffsetY);
                        }
                    }
                }
            }
        }
    }

    /**
     * No counters are kept for these; their users drive frames from tick1, tick2 or
     * getSequenceFrame.
     */
    public void setSecondarySprites(Animation[] next) {

        effects = next;

        ImageManager.instance.addSprites(effects);
    }

    /**
     * Draws effects only for Targets. A range sprite is drawn under the object when musicEnabled
     * is on; kind-1 avatars of class 9 are left out. When the object is host's target, a ring
     * chosen by the hero's distance is drawn over it.
     */
    @Override
    public void drawEffects(Positioned frame, Graphics graph, int posStart, int posEnd, int posOffsetX, int posOffsetY) {

        Target atom = null;

        if (frame instanceof Target) {

            atom = (Target) frame;

            boolean count6 = true;

            if (frame instanceof Avatar) {

                Avatar anReal = (Avatar) frame;

                if (anReal.getKind() == 1 && anReal.getClassId() == 9) {

                    count6 = false;
                }
            }

            if (Engine.getInstance().musicEnabled && count6) {

                int h = frame.getPosY();

                if (frame instanceof Ship) {

                    Ship elem = (Ship) frame;

                    h -= elem.selectedIndex;
                }

                byte count40 = atom.getRange();

                Animation frames = getSprite(count40);

                if (frames != null && this.frames != null) {

                    // A non-null sprite means range is a valid index into sprites, and so into
                    // frames, which has the same length.
                    drawSpriteFrameClipped(frames, frames.getSequenceFrame(this.frames[count40]), frame.getPosX(), h, graph, posStart, posEnd, posOffsetX, posOffsetY);
                }

                // A shadow marks the ground position when there is no range sprite or when the
                // ship is lifted by selectedIndex.
                if (frames == null || h != frame.getPosY()) {

                    Image overlay = ImageLib.shadow;

                    graph.drawImageAligned(overlay, frame.getPosX(), frame.getPosY(), 0x1 | 0x2);
                }
            }


            if (atom == host.getTarget()) {

                Animation effect = getSecondarySprite(Engine.getInstance().getHero().getDistanceTo((Entity) atom));

                if (effect != null) {

                    // tick2 is wrapped against this effect before use.
                    if (tick2 >= effect.getSequenceLength()) {

                        tick2 = 0;
                    }

                    drawSpriteFrameClipped(effect, effect.getSequenceFrame(tick2), frame.getPosX(), frame.getPosY(), graph, posStart, posEnd, posOffsetX, posOffsetY);
                }
            }
        }
    }
}
