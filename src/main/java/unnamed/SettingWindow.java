/*
 * Edits fields of the Engine singleton in two tabbed panels. On confirm it writes them back, sends
 * a display packet through the navigator and saves. The constructor seeds one OptionPicker row per
 * setting through addChoice, which stacks rows using the shared rowOffset. That offset is reset
 * between the left and right panels, and each total becomes its panel's content height. Choosing a
 * tab, or holding the translated left or right key, shows one panel and hides the other.
 * AlertButton id 0 copies every picker back, id 55 closes without writing anything, and id 53
 * detaches a dialog.
 */
package unnamed;

public class SettingWindow extends TitledWindow {

   /**
    * Shared singleton. Pickers are seeded from it, and id 0 writes straight into it before saving.
    */
   private Engine settings = Engine.getInstance();
   /**
    * Running y position for the next addChoice row. It is reset to 0 once the left panel is full.
    */
   int rowOffset = 0;
   private GameView navigator;
   private SelectionList tabBar;
   private Panel rightPanel;
   private Panel leftPanel;
   public OptionPicker themeChoice;
   public OptionPicker pageModeChoice;
   public OptionPicker orientationChoice;
   public OptionPicker soundChoice;
   public OptionPicker vibrateChoice;
   public OptionPicker autoTurnChoice;
   public OptionPicker nightModeChoice;
   public OptionPicker keepScreenChoice;
   public OptionPicker lineSpacingChoice;
   public OptionPicker marginChoice;
   public OptionPicker indentChoice;
   public OptionPicker boldChoice;
   public OptionPicker hyphenChoice;
   public OptionPicker vibrateChoice2;
   public OptionPicker scrollChoice;
   public OptionPicker underlineChoice;
   public OptionPicker paddingChoice;
   public OptionPicker fontSizeChoice;
   public OptionPicker alignChoice;
   public OptionPicker smoothChoice;
   public OptionPicker pageShadowChoice;
   public OptionPicker pageCurlChoice;
   public OptionPicker volumeKeyChoice;
   public OptionPicker backKeyChoice;
   /**
    * Null unless OverlayRenderer.isDesktop() is true. Its index 1 means true, the reverse of the
    * yes/no and on/off rows.
    */
   public OptionPicker hdChoice;

   public SettingWindow(GameView view) {
      super(Strings.settingsTitle);
      this.typeName = "SettingWindow";
      this.navigator = view;
      String[] tabs = new String[]{Strings.settingsFirstTab, Strings.settingsTitle};
      this.tabBar = new SelectionList(1, 0, tabs);
      this.tabBar.setListener(this);
      this.tabBar.setX(8);
      this.tabBar.setY(bottomBarHeight);
      this.tabBar.setWidth(this.getPreferredWidth());
      this.tabBar.setInteractive(true);
      // Both panels share the same box: from 8 pixels below the tab bar down to the button row
      // plus two 8-pixel gaps. Only one of them is visible at a time.
      this.rightPanel = new Panel(8, this.tabBar.getY() + this.tabBar.getHeight() + 8, this.getPreferredWidth(), view.getHeight() - (this.tabBar.getY() + this.tabBar.getHeight() + 8) - (buttonHeight + 8 + 8));
      this.leftPanel = new Panel(8, this.tabBar.getY() + this.tabBar.getHeight() + 8, this.getPreferredWidth(), view.getHeight() - (this.tabBar.getY() + this.tabBar.getHeight() + 8) - (buttonHeight + 8 + 8));
      this.leftPanel.navigable = false;
      this.rightPanel.navigable = false;
      // For both two-option arrays, index 0 stands for true. Each boolean is shown as value?0:1
      // and read back as index == 0.
      String[] onOff = new String[]{Strings.optionOn, Strings.optionOff};
      String[] yesNo = new String[]{Strings.choiceYes, Strings.choiceNo};
      this.themeChoice = this.addChoice(Strings.themeLabel, new String[]{Strings.optionOff, Strings.firstLevel, Strings.secondLevel, Strings.thirdLevel}, this.leftPanel, this.settings.difficulty);
      // Without full-screen support the list has three entries in a different order, so the same
      // stored speedLevel index names a different label than in the four-entry list.
      if(!TitledWindow.supportsFullScreen()) {
         this.pageModeChoice = this.addChoice(Strings.pageModeLabel, new String[]{Strings.optionOff, Strings.thirdLevel, Strings.firstLevel}, this.leftPanel, this.settings.speedLevel);
      } else {
         this.pageModeChoice = this.addChoice(Strings.pageModeLabel, new String[]{Strings.optionOff, Strings.firstLevel, Strings.secondLevel, Strings.thirdLevel}, this.leftPanel, this.settings.speedLevel);
      }

      // On non-desktop platforms soundEnabled is forced false and no hd row exists, so saving also
      // stores false.
      if(!OverlayRenderer.isDesktop()) {
         this.settings.soundEnabled = false;
      } else {
         this.hdChoice = this.addChoice(Strings.hdLabel, new String[]{Strings.hdFirstOption, Strings.hdSecondOption}, this.leftPanel, this.settings.soundEnabled?1:0);
      }

      this.orientationChoice = this.addChoice(Strings.orientationLabel, yesNo, this.leftPanel, this.settings.musicEnabled?0:1);
      this.soundChoice = this.addChoice(Strings.soundLabel, onOff, this.leftPanel, this.settings.showPet?0:1);
      this.vibrateChoice = this.addChoice(Strings.vibrateLabel, onOff, this.leftPanel, this.settings.showDamage?0:1);
      this.autoTurnChoice = this.addChoice(Strings.autoTurnLabel, onOff, this.leftPanel, this.settings.showTips?0:1);
      this.nightModeChoice = this.addChoice(Strings.nightModeLabel, onOff, this.leftPanel, this.settings.showEffects?0:1);
      this.keepScreenChoice = this.addChoice(Strings.keepScreenLabel, onOff, this.leftPanel, this.settings.showShadow?0:1);
      this.lineSpacingChoice = this.addChoice(Strings.lineSpacingLabel, yesNo, this.leftPanel, this.settings.showHp?0:1);
      this.marginChoice = this.addChoice(Strings.marginLabel, yesNo, this.leftPanel, this.settings.debugMode?0:1);
      this.indentChoice = this.addChoice(Strings.indentLabel, yesNo, this.leftPanel, this.settings.fullScreen?0:1);
      this.boldChoice = this.addChoice(Strings.boldLabel, yesNo, this.leftPanel, this.settings.vibrate?0:1);
      this.hyphenChoice = this.addChoice(Strings.hyphenLabel, yesNo, this.leftPanel, this.settings.showNames?0:1);
      this.vibrateChoice2 = this.addChoice(Strings.secondVibrateLabel, yesNo, this.leftPanel, this.settings.fastMode?0:1);
      this.scrollChoice = this.addChoice(Strings.scrollLabel, yesNo, this.leftPanel, this.settings.cheatMode?0:1);
      this.underlineChoice = this.addChoice(Strings.underlineLabel, yesNo, this.leftPanel, this.settings.showMap?0:1);
      this.paddingChoice = this.addChoice(Strings.paddingLabel, yesNo, this.leftPanel, this.settings.autoPlay?0:1);
      // The left panel's total height is kept before rowOffset is reused for the right panel.
      int leftHeight = this.rowOffset;
      this.rowOffset = 0;
      // attackSpeed is one-based while picker indexes are zero-based. A stored 3 selects index 2,
      // and saving index 2 stores 3 again.
      this.fontSizeChoice = this.addChoice(Strings.fontSizeLabel, new String[]{Strings.fontSizeFirst, Strings.fontSizeSecond, Strings.fontSizeThird, Strings.fontSizeFourth}, this.rightPanel, this.settings.attackSpeed - 1);
      if(!TitledWindow.supportsFullScreen()) {
         // defaultLevel indexes a two-entry or a three-entry list depending on full-screen
         // support, and the save step's scale formula depends on the same check.
         this.alignChoice = this.addChoice(Strings.alignLabel, new String[]{Strings.alignSecond, Strings.alignThird}, this.rightPanel, this.settings.defaultLevel);
      } else {
         this.alignChoice = this.addChoice(Strings.alignLabel, new String[]{Strings.alignFirst, Strings.alignSecond, Strings.alignThird}, this.rightPanel, this.settings.defaultLevel);
      }

      this.smoothChoice = this.addChoice(Strings.smoothLabel, onOff, this.rightPanel, this.settings.lockScreen?0:1);
      this.pageShadowChoice = this.addChoice(Strings.pageShadowLabel, onOff, this.rightPanel, this.settings.allowSkill?0:1);
      this.pageCurlChoice = this.addChoice(Strings.pageCurlLabel, onOff, this.rightPanel, this.settings.allowItem?0:1);
      this.volumeKeyChoice = this.addChoice(Strings.volumeKeyLabel, new String[]{Strings.optionOn, Strings.optionOff}, this.rightPanel, this.settings.allowAttack?0:1);
      this.backKeyChoice = this.addChoice(Strings.backKeyLabel, new String[]{Strings.optionOn, Strings.optionOff}, this.rightPanel, this.settings.allowTrade?0:1);
      this.addChild(new Separator(this.tabBar.getY() + this.tabBar.getHeight(), this.getWidth()));
      this.addChild(new Separator(this.leftPanel.getY() + this.leftPanel.getHeight(), this.getWidth()));
      this.addChild(this.tabBar);
      this.addChild(this.leftPanel);
      this.addChild(this.rightPanel);
      // The left panel starts visible and the right one hidden.
      this.rightPanel.setVisible(false);
      this.bindKey(-6, new AlertButton("", this, 0));
      this.bindKey(-7, new AlertButton("", this, 55));
      this.refresh();
      // Each panel's content height is its stacked row total plus 4. At this point rowOffset holds
      // only the right panel's rows.
      leftHeight += 4;
      this.leftPanel.setContentHeight(leftHeight, true);
      this.rightPanel.setContentHeight(this.rowOffset + 4, true);
   }

   /**
    * Adds one row at rowOffset: a label on the left half and a picker on the right half at the
    * same y, as tall as the label. It then advances rowOffset by the picker's height, so call
    * order sets the row order within each panel.
    */
   public OptionPicker addChoice(String label, String[] options, Panel panel, int selected) {
      TextItem labelItem = new TextItem(label);
      labelItem.animated = false;
      labelItem.setY(this.rowOffset);
      labelItem.setWidth(this.getPreferredWidth() / 2);
      OptionPicker picker = new OptionPicker(panel.getWidth() / 2, this.rowOffset, panel.getPreferredWidth() / 2, labelItem.getHeight(), this);
      picker.setSelectedIndex(selected);
      // The picker keeps a reference to its label through owner.
      picker.owner = labelItem;

      for(int i = 0; i < options.length; ++i) {
         picker.addOption(options[i]);
      }

      panel.addChild(labelItem);
      panel.addChild(picker);
      this.rowOffset += picker.getHeight();
      return picker;
   }

   public void onFocus(Widget widget) {
      // Tab 0 shows the left panel, and any other tab shows the right panel.
      if(widget == this.tabBar) {
         if(this.tabBar.getSelected() == 0) {
            this.leftPanel.setVisible(true);
            this.rightPanel.setVisible(false);
         } else {
            this.leftPanel.setVisible(false);
            this.rightPanel.setVisible(true);
         }
      }

      if(widget instanceof AlertButton) {
         switch(((AlertButton)widget).getId()) {
         case 0:
            // Writes every picker back to Engine in a fixed order. soundEnabled becomes true only
            // when hdChoice exists and shows index 1.
            Engine config = this.settings;
            boolean flag;
            if(this.hdChoice != null && this.hdChoice.getSelectedIndex() == 1) {
               flag = true;
            } else {
               flag = false;
            }

            config.soundEnabled = flag;
            config = this.settings;
            // orientationChoice is seeded from and saved to musicEnabled.
            if(this.orientationChoice.getSelectedIndex() == 0) {
               flag = true;
            } else {
               flag = false;
            }

            config.musicEnabled = flag;
            config = this.settings;
            if(this.lineSpacingChoice.getSelectedIndex() == 0) {
               flag = true;
            } else {
               flag = false;
            }

            config.showHp = flag;
            config = this.settings;
            if(this.marginChoice.getSelectedIndex() == 0) {
               flag = true;
            } else {
               flag = false;
            }

            config.debugMode = flag;
            config = this.settings;
            if(this.indentChoice.getSelectedIndex() == 0) {
               flag = true;
            } else {
               flag = false;
            }

            config.fullScreen = flag;
            config = this.settings;
            // vibrateChoice2 maps to fastMode.
            if(this.vibrateChoice2.getSelectedIndex() == 0) {
               flag = true;
            } else {
               flag = false;
            }

            config.fastMode = flag;
            config = this.settings;
            // boldChoice maps to vibrate.
            if(this.boldChoice.getSelectedIndex() == 0) {
               flag = true;
            } else {
               flag = false;
            }

            config.vibrate = flag;
            config = this.settings;
            // vibrateChoice maps to showDamage.
            if(this.vibrateChoice.getSelectedIndex() == 0) {
               flag = true;
            } else {
               flag = false;
            }

            config.showDamage = flag;
            config = this.settings;
            if(this.nightModeChoice.getSelectedIndex() == 0) {
               flag = true;
            } else {
               flag = false;
            }

            config.showEffects = flag;
            config = this.settings;
            if(this.keepScreenChoice.getSelectedIndex() == 0) {
               flag = true;
            } else {
               flag = false;
            }

            config.showShadow = flag;
            config = this.settings;
            if(this.autoTurnChoice.getSelectedIndex() == 0) {
               flag = true;
            } else {
               flag = false;
            }

            config.showTips = flag;
            config = this.settings;
            if(this.scrollChoice.getSelectedIndex() == 0) {
               flag = true;
            } else {
               flag = false;
            }

            config.cheatMode = flag;
            config = this.settings;
            if(this.hyphenChoice.getSelectedIndex() == 0) {
               flag = true;
            } else {
               flag = false;
            }

            config.showNames = flag;
            config = this.settings;
            if(this.underlineChoice.getSelectedIndex() == 0) {
               flag = true;
            } else {
               flag = false;
            }

            config.showMap = flag;
            config = this.settings;
            if(this.paddingChoice.getSelectedIndex() == 0) {
               flag = true;
            } else {
               flag = false;
            }

            config.autoPlay = flag;
            // difficulty and speedLevel store raw indexes, so their meaning depends on which
            // option list the constructor built.
            this.settings.difficulty = this.themeChoice.getSelectedIndex();
            this.settings.speedLevel = this.pageModeChoice.getSelectedIndex();
            config = this.settings;
            // soundChoice maps to showPet.
            if(this.soundChoice.getSelectedIndex() == 0) {
               flag = true;
            } else {
               flag = false;
            }

            config.showPet = flag;
            config = this.settings;
            if(this.smoothChoice.getSelectedIndex() == 0) {
               flag = true;
            } else {
               flag = false;
            }

            config.lockScreen = flag;
            config = this.settings;
            if(this.pageShadowChoice.getSelectedIndex() == 0) {
               flag = true;
            } else {
               flag = false;
            }

            config.allowSkill = flag;
            config = this.settings;
            if(this.pageCurlChoice.getSelectedIndex() == 0) {
               flag = true;
            } else {
               flag = false;
            }

            config.allowItem = flag;
            config = this.settings;
            if(this.volumeKeyChoice.getSelectedIndex() == 0) {
               flag = true;
            } else {
               flag = false;
            }

            config.allowAttack = flag;
            config = this.settings;
            settings.allowTrade = this.backKeyChoice.getSelectedIndex() == 0;
            config.attackSpeed = this.fontSizeChoice.getSelectedIndex() + 1;
            settings.defaultLevel = this.alignChoice.getSelectedIndex();
            // Integer division gives a whole scale. With full-screen support, level 0 gives 2 and
            // levels 1 and 2 give 1. Without it, levels 0 and 1 both give 1.
            int scale = (4 - settings.defaultLevel) / 2;
            if(!TitledWindow.supportsFullScreen()) {
               scale = (3 - settings.defaultLevel) / 2;
            }

            // Sends attackSpeed together with the view size multiplied by the scale. Example: a
            // 240×320 view at scale 2 sends 480 and 640.
            navigator.setSelection(MessageCodec.buildThreeIntsPacket(settings.attackSpeed, navigator.getWidth() * scale, scale * navigator.getHeight()), false);
            // Settings are saved and applied only after the packet is sent, and only then is the
            // window dismissed.
            AccountScreen.saveSettings(true);
            AccountScreen.applyDisplaySettings();
            this.dismissTop();
            break;
         case 53:
            this.detachDialog();
            break;
         // Closes without touching Engine, so any picker changes made since the window opened are
         // discarded.
         case 55:
            this.dismissTop();
         }
      }

   }

   /**
    * Holding translated key 2 returns to tab 0 only from tab 1, while key 5 always selects tab 1.
    * Both branches set panel visibility directly, using the same pairing as onFocus does for the
    * tab list.
    */
   protected void onKeyHeld(long key) {
      switch(this.translateKey((int)key)) {
      case 2:
         if(this.tabBar.getSelected() == 1) {
            this.tabBar.setSelected(0);
            this.leftPanel.setVisible(true);
            this.rightPanel.setVisible(false);
         }
         break;
      case 5:
         this.tabBar.setSelected(1);
         this.leftPanel.setVisible(false);
         this.rightPanel.setVisible(true);
      }

   }
}
