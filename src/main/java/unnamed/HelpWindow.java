/*
 * Shows help text in a scrolling panel. In standalone mode there is only the panel, fixed on index
 * 3 (client and version information). Otherwise a tab bar with four labels sits above the panel,
 * and choosing a label re-renders it through showHelpTab. The three help texts are loaded once, at
 * construction, before any tab is shown.
 */
package unnamed;

public class HelpWindow extends TitledWindow {
	/**
	 * Three entries, matching tabs 0 to 2. Tab 3 is built on each call.
	 */
	public String[] helpTexts = null;
	Panel contentArea;
	CursorList titleLabel;
	SelectionList tabBar;

	public HelpWindow(boolean standalone, String title) {
		super(title);
		this.loadHelpTexts();
		int tab;
		if (standalone) {
			int y = bottomBarHeight;
			contentArea = new Panel(8, y, getPreferredWidth(),
					getPreferredHeight());
			titleLabel = new CursorList(getPreferredWidth(), 130, "",
					0xdac7b6);
			// Standalone mode has no tab bar and always shows index 3.
			tab = 3;
		} else {

			String[] labels = new String[] { Strings.background,
					Strings.control, Strings.tips, Strings.about };
			tabBar = new SelectionList(1, 0, labels);
			tabBar.setListener(this);
			tabBar.setX(8);
			tabBar.setY(bottomBarHeight);
			tabBar.setWidth(getPreferredWidth());
			tabBar.setInteractive(true);
			addChild(tabBar);

			// Bottom edge of the tab bar. The separator sits there, and the panel starts 8 px
			// lower with 16 px less height than the tab bar area leaves.
			int w = tabBar.getY() + tabBar.getHeight();
			addChild(new Separator(w, getWidth()));
			contentArea = new Panel(8, w + 8, getPreferredWidth(),
					getPreferredHeight() - tabBar.getHeight() - 16);

			titleLabel = new CursorList(getPreferredWidth(), contentArea
					.getPreferredHeight(), "", 0xdac7b6);
			tab = tabBar.getSelected();
		}
		contentArea.addChild(titleLabel);
		addChild(contentArea);
		setLeftIcon(-1);
		this.bindKey(-7, new AlertButton("", this, 55));
		refresh();
		showHelpTab(tab);
	}

	private void loadHelpTexts() {
		if (helpTexts == null)
			try {
				helpTexts = new String[] {
						AvatarLibrary.loadText(this,
								"/help0.dat"),
						AvatarLibrary.loadText(this,
								"/help1.dat"),
						AvatarLibrary.loadText(this,
								"/help2.dat") };
			} catch (Throwable err) {
				// If any file fails to load, all three texts become empty strings, so tabs 0 to 2
				// still show (blank) instead of failing later.
				helpTexts = new String[] { "", "", "" };
				StreamUtil.logException(err, "读取帮助信息出错");
			}
	}

	/**
	 * Indexes below 3 show a loaded help text. Anything else builds the client id, the session id
	 * (when set) and the version label.
	 */
	private void showHelpTab(int index) {
		if (titleLabel != null) {
			String message;
			if (index < 3)
				message = helpTexts[index];
			else {
				// the last tab shows client id, session and version
				StringBuffer versionInfo = new StringBuffer(512);
				versionInfo.append(Strings.clientIdLabel);
				versionInfo.append(PatchManager.clientId);
				if (PatchManager.sessionId != null) {
					versionInfo.append(":");
					versionInfo.append(PatchManager.sessionId);
				}
				message = versionInfo.append(Strings.versionLabel).append(
						"2.12").toString();
			}

			titleLabel.setText(message);
			titleLabel.layoutText();
			// The height is set before layout so the panel's content height matches the
			// laid-out text for scrolling.
			titleLabel.setHeight(titleLabel.getTextHeight() + 4);

			// Layout runs before the content height is set, and the selected index is reset to 0
			// so a new tab shows from its top.
			layout();
			contentArea.setContentHeight(titleLabel.getTextHeight(),
					true);
			titleLabel.setSelectedIndex(0);
		}
	}

	@Override
	public void onFocus(Widget source) {
		if (tabBar == source) {
			showHelpTab(tabBar.getSelected());
		} else if (source instanceof AlertButton) {
			switch (((AlertButton) source).getId()) {
			// Id 55 comes from key -7, bound in the constructor.
			case 55:
				dismissTop();
				break;
			case 53:
				detachDialog();
				break;
			}
		}

	}
}
