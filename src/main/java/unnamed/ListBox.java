/*
 * Shows the frames of a Selection as a centred grid of square cells, each a Theme.buttonHeight
 * square with a 1-pixel gap. Each cell shows the registered item's icon, count, tier colour,
 * overlays and cooldown. Pointer input from handleKey and navigation events from handleTimer move
 * selectedIndex, scroll the cell into view and call refreshTooltip. refreshTooltip feeds the root
 * window's dragger either text or a target, depending on the dragger's state. Confirming a
 * selected cell builds an action menu popup, and onFocus passes the picked entry to the
 * ProgressHandler through applyTo.
 */
package unnamed;

public class ListBox extends ScrollPane implements ItemSource, FocusListener {
	public static final int cellWidth = Theme.buttonHeight;
	public static final int cellHeight = Theme.buttonHeight;
	/**
	 * flashStep and flashOn drive the pulsing highlight in paint; flashColor and plainColor are
	 * the two colours it alternates between.
	 */
	int flashStep, flashColor, plainColor;
	/**
	 * pressed is set by onShow and consumed by the next handleKey.
	 */
	boolean flashOn, pressed;
	/**
	 * 1 selects single mode. That mode shows the ProgressHandler's icons in empty slots, uses its
	 * labels directly and always offers defaultActions.
	 */
	private int mode3;
	Window popup;
	private boolean enabled4 = true;
	/**
	 * Set once the dragger has been fed for the current selection, so paint does not refresh it
	 * again every frame; cleared on hide.
	 */
	public boolean refreshPending = false;
	public boolean showHeader = true;
	private int selectedIndex = 0;
	public boolean addTargetAction = false;
	public boolean allowExtras = true;
	public boolean singleAction = false;
	Selection source;
	public String[] defaultActions, unitActions, objectActions;
	ProgressHandler labeler;
	public Ship document;

	{
		flashColor = 0xF77526;
		plainColor = 0xFF;
		pressed = false;
	}

	public ListBox(Selection source, String[] defaultActions,
			ProgressHandler labeler) {
		this(source, defaultActions, null, null, labeler, null);
	}

	public ListBox(Selection source, String[] defaultActions,
			String[] unitActions, String[] objectActions, ProgressHandler labeler,
			Ship document) {
		this.source = source;
		this.defaultActions = defaultActions;
		this.unitActions = unitActions;
		this.objectActions = objectActions;
		this.labeler = labeler;
		content = new Size(getWidth(), getHeight());
		this.document = document;
	}

	private boolean isSingleMode() {
		return mode3 == 1;
	}

	private int getLeftMargin() {
		// Centres the grid. For example, a width of 100 with a cellWidth of 20 gives 4 columns and
		// a margin of (100 - 84) / 2 = 8.
		return (getWidth() - getColumns() * (cellWidth + 1)) >> 1;
	}

	public int getColumns() {
		// Each cell takes cellWidth + 1 pixels, and 2 pixels are reserved for the border;
		// setWidthInCells uses the same sizes.
		return (getWidth() - 2) / (cellWidth + 1);
	}

	public String getItemName(Account account) {
		return account.getDisplayName();
	}

	public void setMode(int n) {
		mode3 = n;
	}

	@Override
	public void onFocus(Widget event) {
		// A pick from the action menu goes to the ProgressHandler along with the selected cell
		// index. The popup is detached only if it is still the root frame's current dialog.
		if (event instanceof SelectionList) {
			SelectionList choice = (SelectionList) event;
			labeler.applyTo(source, selectedIndex, choice
					.getItem(choice.getSelected()), choice.getSelected());
			if (getRootFrame().getDialog() == popup) {
				getRootFrame().detachDialog();
			}
		} else if (event instanceof AlertButton) {
			getRootFrame().detachDialog();
		}
	}

	public void setSource(Selection source) {
		this.source = source;
		// The index is reset because the old one may be out of range for the new source's frames.
		selectedIndex = 0;
	}

	@Override
	protected void paint(Graphics g,
			Window context) {
		// The tooltip is refreshed on paint only until one has been set, which covers focus
		// arriving without any navigation.
		if (!refreshPending) {
			refreshTooltip();
		}
		int w = getLeftMargin();
		int h = 1;
		int x = w;
		int y = h;
		int rowOpen = 0;
		try {
			LinkRef[] objectSlots = source.getFrames();
			for (int i = 0; i < objectSlots.length; i++) {
				int baseX = x + cellWidth / 2;
				int baseY = offsetY + y + cellHeight / 2;
				Account obj = ItemRegistry.instance
						.getById(objectSlots[i].id);
				if (obj != null && objectSlots[i].id != -1) {
					// The current-page item pulses. flashOn flips when flashStep reaches 3 or 0,
					// so each colour holds for four paints: false at 0 flips to true, then 1, 2,
					// 3, then back to false.
					if (SearchPage.isCurrentPage(document, obj.getId())) {
						// pulse the highlight back and forth over four steps
						if (flashOn) {
							if (flashStep < 3) {
								flashStep++;
							} else {
								flashOn = false;
							}
						} else {
							if (flashStep > 0) {
								flashStep--;
							} else {
								flashOn = true;
							}
						}
						DialogFactory.drawSlot(g, baseX, baseY,
								flashOn ? flashColor : plainColor, 0);
					} else {
						if (obj.getTier() == 0) {
							DialogFactory.drawSlot(g, baseX, baseY);
						} else {
							DialogFactory.drawSlot(g, baseX, baseY, StreamUtil
									.getLevelColor(obj.getTier()), 0);
						}
					}
					Image img = ImageManager.instance.getIndexedImage(
							obj.getCost());
					int endX = cellWidth;
					int endY = cellHeight;
					if (img != null) {
						g.drawImageAligned(img, baseX, baseY, 3);
					}
					// A stack count is drawn only for counts of 2 or more.
					if (objectSlots[i].index > 1) {
						Theme.getInstance().getColor(3).drawAligned(
								g, java.lang.Integer.toString(
										objectSlots[i].index),
								x + cellWidth - 19, offsetY + y
										+ cellHeight - 10, 18, 9,
										40);
					}
					// Loaded slots get the B overlay; otherwise slots the ProgressHandler reports
					// valid get the R overlay.
					if (objectSlots[i].loaded) {
						DialogFactory.drawImageRect(g, ImageLib.translucenceBImage,
								baseX - cellWidth / 2, baseY
										- cellHeight / 2, endX, endY);
					} else if (labeler.isValid(objectSlots[i])) {
						DialogFactory.drawImageRect(g, ImageLib.translucenceRImage,
								baseX - cellWidth / 2, baseY
										- cellHeight / 2, endX, endY);
					}
					if (obj instanceof ToolItem) {
						ToolItem c = (ToolItem) obj;
						ToolManager st = Engine
								.getInstance().gameTimer;
						if (st.isCoolingDown(c.getName2())) {
							long[] date = st.getCooldownRange(
									c.getName2());
							if (date != null) {
								DialogFactory.drawCooldown(g, baseX - cellWidth / 2,
										baseY - cellHeight / 2, endX, endY,
										date[0], date[1]);
							}
						}
					}
				} else {
					DialogFactory.drawSlot(g, baseX, baseY);
					if (isSingleMode()) {
						g.drawImageAligned(labeler.getIcon(
								objectSlots[i]), baseX, baseY,
							3);
						if (objectSlots[i].index > 1) {
							Theme.getInstance()
									.getColor(3)
									.drawAligned(g,
											java.lang.Integer.toString(
													objectSlots[i].index),
											x + cellWidth - 19,
											offsetY + y + cellHeight - 10,
											18, 9,
											40);
						}
					}
				}
				if (context.getFocus() == this) {
					if (i == selectedIndex) {
						ImageLib.drawCentered(g, baseX, baseY);
					}
				}
				x += cellWidth + 1;
				// Starts a new row when the next cell would pass width - 1. rowOpen records
				// whether the last row is partly filled, so its height is still counted.
				if (x + cellWidth + 1 > getWidth() - 1) {
					y += cellHeight + 1;
					x = w;
					rowOpen = 0;
				} else {
					rowOpen = 1;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		int actualHeight = y;
		if (rowOpen != 0) {
			actualHeight = y + cellHeight + 1;
		}
		// Content height and the scrollbar are updated only when showHeader is set.
		if (showHeader) {
			content.setHeight(actualHeight);
			drawScrollbar(g);
		}
	}

	@Override
	public boolean handleKey(int x, int y, boolean clicked) {
		boolean intercepted = false;
		// Reads and clears pressed first. The first tap after onShow can then select a cell but
		// cannot open the menu.
		boolean btn = pressed;
		pressed = false;
		int cols = getColumns();
		int w = getLeftMargin();
		// Pointer to cell index. For example, with a margin of 8, 4 columns, a cellHeight of 20
		// and an offsetY of 0, a tap at (50, 30) gives col (50 - 8) / 21 = 2 and row (30 - 1) / 21
		// = 1, so index 6.
		int col = (x - w) / (cellWidth + 1);
		if (col < cols) {
			int newSelect = cols * ((y - offsetY - 1)
					/ (cellHeight + 1)) + col;
			LinkRef[] objectSlots = source.getFrames();
			if (newSelect < 0 || newSelect >= objectSlots.length) {
				return false;
			}
			// A tap on another cell selects it; a second tap on the selected cell confirms it and
			// opens the menu through handleTimer with a zero shift.
			if (newSelect != selectedIndex) {
				if (getColumns() > 0) {
					selectedIndex = newSelect;
					keepInBounds(new Bounds(
							(selectedIndex % getColumns())
									* (cellWidth + 1) + w,
							(selectedIndex / getColumns())
									* (cellHeight + 1),
									cellWidth + 1, cellHeight + 1 + 1));
					refreshTooltip();
				}
			} else {
				if (!btn) {
					handleTimer(0, 8);
				}
			}
			pressed = false;
			intercepted = true;
		} else {
			// Taps beyond the last column are left to snapIfNearEnd.
			intercepted = snapIfNearEnd(x, y);
		}
		return intercepted;
	}

	@Override
	public boolean draw(Graphics g, Object object, int x,
			int y, int slotNum, int textAlign, boolean selected) {
		return false;
	}

	public int getRows() {
		return (getHeight() - 2) / (cellHeight + 1);
	}

	@Override
	public Image getIcon(Object object) {
		return null;
	}

	@Override
	public void setHeight(int height) {
		// Rounds down to whole rows. For example, 100 with a cellHeight of 20 becomes 100 / 21 *
		// 21 = 84.
		super.setHeight(height / (cellHeight + 1)
				* (cellHeight + 1));
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public int getWidth(Object object) {
		return 0;
	}

	@Override
	public void setWidth(int width) {
		if (showHeader) {
			// When showHeader is set, 3 pixels are added to the width given, and paint also draws
			// the scrollbar only then.
			super.setWidth(width + 3);
		} else {
			super.setWidth(width);
		}
	}

	@Override
	public String getText(Object object) {
		LinkRef[] slots = source.getFrames();
		// Counts slots whose id is not -1. For example, 3 filled slots out of 8 give "3/8".
		int filled = 0;
		for(int i=0; i<slots.length; i++)
			if(slots[i].id != -1)
				filled++;
		return filled + "/" + slots.length;
	}

	public void setWidthInCells(int width) {
		// For example, 4 cells give 4 * 21 + 2 = 86, and getColumns turns that back into (86 - 2)
		// / 21 = 4.
		setWidth((cellWidth + 1) * width + 2);
	}

	@Override
	public int getHeight(Object object) {
		return 0;
	}

	public void setHeightInCells(int height) {
		setHeight((cellHeight + 1) * height + 2);
	}

	@Override
	public boolean isFocusable() {
		return enabled4 && source.getFrames() != null
				&& source.getFrames().length != 0;
	}

	public void setTooltipState(int state) {
		((Window) getRootFrame()).getDragger().setState(state);
		refreshTooltip();
	}

	@Override
	protected void onShow() {
		// Makes the next handleKey only able to select, not confirm; see handleKey.
		pressed = true;
	}

	@Override
	protected void onHide() {
		((Window) getRootFrame()).getDragger().reset();
		refreshPending = false;
	}

	public void refreshTooltip() {
		if (getParent() != null) {
			Window rn = ((Window) getRootFrame());
			if (rn != null) {
				// Runs only while this list has the root window's focus and selectedIndex is
				// within the frames.
				if (rn.getFocus() == this) {
					LinkRef[] items = source.getFrames();
					if (selectedIndex < items.length) {
						if (isSingleMode()) {
							if (rn.getDragger().getState() == 0) {
								String tooltip = labeler
										.getLabel(items[selectedIndex]);
								// The tooltip anchor is the selected cell's on-screen rectangle,
								// inset 5 pixels and narrowed by 10, with the scroll offsets
								// applied.
								rn.getDragger()
										.setText(
												new Bounds(
														getAbsoluteX()
																+ getLeftMargin()
																+ (selectedIndex % getColumns())
																* (cellWidth + 1)
																+ offsetX
																+ 5,
														getAbsoluteY()
																+ 1
																+ (selectedIndex / getColumns())
																* (cellHeight + 1)
																+ offsetY,
														cellWidth - 10,
														cellHeight), tooltip,
														0xFFFFFF);
							} else if (rn.getDragger().getState() == 1) {
								rn.getDragger().setTarget(
										labeler.getValue(items[selectedIndex]));
							}
							refreshPending = true;
						} else {
							if (rn.getDragger().getState() == 0) {
								Account obj = ItemRegistry.instance
										.getById(items[selectedIndex].id);
								if (obj != null) {
									// The text colour comes from the item's tier. If the
									// ProgressHandler has no label, the item's display name is
									// used.
									int infoColor = StreamUtil.getLevelColor(obj
											.getTier());
									String tooltip = labeler
											.getLabel(items[selectedIndex]);
									if (tooltip == null) {
										tooltip = getItemName(obj);
									}
									rn.getDragger()
											.setText(
													new Bounds(
															getAbsoluteX()
																	+ getLeftMargin()
																	+ (selectedIndex % getColumns())
																	* (cellWidth + 1)
																	+ offsetX
																	+ 5,
															getAbsoluteY()
																	+ 1
																	+ (selectedIndex / getColumns())
																	* (cellHeight + 1)
																	+ offsetY,
															cellWidth - 10,
															cellHeight), tooltip,
															infoColor);
									refreshPending = true;
								} else {
									// A slot with no registered item clears the tooltip;
									// refreshPending stays false, so the next paint tries again.
									rn.getDragger().setText(
											new Bounds(0, 0, 0, 0),
											(String) null, 0);
								}
							} else if (rn.getDragger().getState() == 1) {
								rn.getDragger().setTarget(
										labeler.getValue(items[selectedIndex]));
								refreshPending = true;
							}
						}
					}
				}
			}
		}
	}

	public void toggleTooltip() {
		if (((Window) getRootFrame()).getDragger().getState() == 1) {
			setTooltipState(0);
		} else {
			setTooltipState(1);
		}
	}

	// events: 1 moves up a row, 6 down a row, 2 left, 5 right, 8 and 9 open the action menu
	@Override
	protected boolean handleTimer(long j, int event) {
		// The high 32 bits of j are the shift. Movement events act only when the shift is
		// positive, and the menu events 8 and 9 act only when it is zero.
		int shift = (int) (j >>> 32);
		LinkRef[] items = source.getFrames();
		if (event == 1) {
			if (shift > 0) {
				// Up is refused from the first row.
				if (selectedIndex > getColumns() - 1) {
					selectedIndex -= getColumns();
				} else {
					return false;
				}
				keepInBounds(new Bounds(getLeftMargin()
						+ (selectedIndex % getColumns())
						* (cellWidth + 1), (selectedIndex / getColumns())
						* (cellHeight + 1), cellWidth + 1,
						cellHeight + 1 + 1));
				refreshTooltip();
			}
		} else if (event == 6) {
			if (shift > 0) {
				// Down is refused from the last row, whose size is items.length % columns, or a
				// full row when that is zero. Where the column below is empty, the selection moves
				// to the last item instead. For example, with 10 items and 4 columns, index 5 goes
				// to 9 and index 8 is refused.
				if (selectedIndex < items.length
						- (items.length % getColumns() == 0 ? getColumns()
								: items.length % getColumns())) {
					if (selectedIndex < items.length - getColumns()) {
						selectedIndex += getColumns();
					} else {
						selectedIndex = items.length - 1;
					}
				} else {
					return false;
				}
				keepInBounds(new Bounds(getLeftMargin()
						+ (selectedIndex % getColumns())
						* (cellWidth + 1), (selectedIndex / getColumns())
						* (cellHeight + 1), cellWidth + 1,
						cellHeight + 1 + 1));
				refreshTooltip();
			}
		} else if (event == 2) {
			if (shift > 0) {
				if (selectedIndex > 0) {
					selectedIndex--;
				} else {
					return false;
				}
				keepInBounds(new Bounds(getLeftMargin()
						+ (selectedIndex % getColumns())
						* (cellWidth + 1), (selectedIndex / getColumns())
						* (cellHeight + 1), cellWidth + 1,
						cellHeight + 1 + 1));
				refreshTooltip();
			}
		} else if (event == 5) {
			if (shift > 0) {
				if (selectedIndex < items.length - 1) {
					selectedIndex++;
				} else {
					return false;
				}
				keepInBounds(new Bounds(getLeftMargin()
						+ (selectedIndex % getColumns())
						* (cellWidth + 1), (selectedIndex / getColumns())
						* (cellHeight + 1), cellWidth + 1,
						cellHeight + 1 + 1));
				refreshTooltip();
			}
		} else if (event == 8 || event == 9) {
			if (shift == 0) {
				// The menu opens only for a filled slot that is not loaded.
				if (items[selectedIndex].id != -1 
						&& !(items[selectedIndex].loaded)) {
					if (isSingleMode()) {
						popup = DialogFactory.createMenu(defaultActions, 0,
								this, true);
						getRootFrame().attachDialog(popup);
						return true;
					}
					Account obj = ItemRegistry.instance
							.getById(items[selectedIndex].id);
					if (obj != null) {
						if (defaultActions != null
								&& defaultActions.length != 0) {
							// The base list is unitActions for a Gem and objectActions for a
							// ToolItem, each only when non-empty; otherwise it is defaultActions.
							String[] actionsToShow = defaultActions;
							if (obj instanceof Gem
									&& unitActions != null
									&& unitActions.length != 0) {
								actionsToShow = unitActions;
							} else {
								if (obj instanceof ToolItem
										&& objectActions != null
										&& objectActions.length != 0) {
									actionsToShow = objectActions;
								}
							}
							String[] clearActions = actionsToShow;
							// The slot action is appended on a new array, so the shared arrays are
							// not changed.
							if (addTargetAction
									&& obj.getSlot() == 1) {
								clearActions = new String[actionsToShow.length + 1];
								System.arraycopy(actionsToShow, 0,
										clearActions, 0, actionsToShow.length);
								clearActions[actionsToShow.length] = Strings.slotAction;
							}
							String[] targetActions = clearActions;
							if (addTargetAction
									&& obj instanceof Gem) {
								Gem u = (Gem) obj;
								// For Gems outside categories 6, 7 and 8, followUpAction is
								// inserted directly after markerAction.
								if (u.getCategory() != 6
										&& u.getCategory() != 7
										&& u.getCategory() != 8) {
									targetActions = new String[clearActions.length + 1];
									int p = 0;
									for (int i = 0; i < targetActions.length; i++) {
										targetActions[i] = clearActions[p];
										if (clearActions[p]
												.equals(Strings.markerAction)) {
											i++;
											targetActions[i] = Strings.followUpAction;
										}
										p++;
									}
								}
							}
							if (obj instanceof ToolItem) {
								ToolItem c = (ToolItem) obj;
								if (c.getKind2() == 80) {
									// For kind 80, skippedAction entries are removed only when
									// skippedAction is second in the list.
									if (targetActions.length >= 2
											&& targetActions[1]
													.equals(Strings.skippedAction)) {
										String[] noServantActions = new String[targetActions.length - 1];
										int der = 0;
										for (int i = 0; i < targetActions.length; i++) {
											if (!targetActions[i]
													.equals(Strings.skippedAction)) {
												noServantActions[der] = targetActions[i];
												der++;
											}
										}
										targetActions = noServantActions;
									}
									// Off the current page, the three extra actions are appended
									// when allowExtras is set. On it, the first entry is replaced,
									// or only onlyAction is offered when allowExtras is not set.
									if (!SearchPage.isCurrentPage(
											document, obj.getId())) {
										if (allowExtras) {
											String str[] = {
													Strings.firstExtraAction,
													Strings.secondExtraAction,
													Strings.thirdExtraAction,
											};
											String[] ba = new String[targetActions.length
													+ str.length];
											for (int i = 0; i < ba.length; i++) {
												if (i < targetActions.length) {
													ba[i] = targetActions[i];
												} else {
													ba[i] = str[i
															- targetActions.length];
												}
											}
											targetActions = ba;
										}
									} else {
										if (allowExtras) {
											if (targetActions.length > 0) {
												// The array is cloned before the overwrite, because
												// it may still be one of the shared action fields.
												targetActions = targetActions.clone();
												targetActions[0] = Strings.currentPageAction;
											}
										} else {
											targetActions = new String[] {
													Strings.onlyAction
											};
										}
									}
									// singleAction overrides all of the above with onlyAction
									// alone.
									if (singleAction) {
										targetActions = new String[] {
												Strings.onlyAction
										};
									}

								}
							}
							popup = DialogFactory.createMenu(targetActions,
									0, this, true);
							getRootFrame().attachDialog(popup);
						} else {
							// With no default actions, the pick is applied at once with an empty
							// name and a zero index instead of opening a menu.
							labeler.applyTo(source, selectedIndex, "",
									'\0');
						}
					}
					return true;
				}
			}
		} else {
			return false;
		}
		return true;
	}
}
