/*
 * Collects a title and a phone number in a form screen and submits them through the navigator. The
 * constructor builds the form and makes it current. onButtonClick validates the fields on OK,
 * sends MessageCodec.encodeStringPair2(number, title) only when both pass, and always replaces the
 * form with a result alert. The back button dismisses the window and makes GameControl.instance
 * current again.
 */
package unnamed;

public class RecommendWindow extends TitledWindow implements ButtonListener {

   GameView navigator;
   ButtonEntry okItem;
   ButtonEntry backItem;
   ButtonMenu form;
   EditField titleField;
   EditField numberField;

   public RecommendWindow(GameView view) {
      super(Strings.recommend);
      this.typeName = "RecommendWindow";
      this.name = this.title;
      this.navigator = view;
      this.okItem = new ButtonEntry(Strings.recommend, 4, 0);
      this.backItem = new ButtonEntry(Strings.back, 2, 1);
      this.form = new ButtonMenu(Strings.recommend);
      this.form.addText(AccountScreen.sessionKey);
      this.titleField = new EditField(Strings.recommendTitleLabel, "", 6, 0);
      this.numberField = new EditField(Strings.recommendNumberLabel, "", 14, 3);
      this.form.addView(this.numberField);
      this.form.addView(this.titleField);
      this.form.addButton(this.okItem);
      this.form.addButton(this.backItem);
      this.form.setListener(this);
      this.navigator.getHandle();
      ScreenManager.setCurrent(this.form);
   }

   // accepts an 11-digit number starting with 1, optionally prefixed with 086
   private String normalizePhone(String number) {
      String result = null;
      // Null or shorter than 11 characters returns null.
      if(number != null && number.length() >= 11) {
         char[] digits = number.toCharArray();
         String local = number;
         // For longer input only the first three characters are compared and then dropped. The
         // remainder is what the digit check below sees.
         if(digits.length > 11) {
            if(digits[0] != 48 || digits[1] != 56 || digits[2] != 54) {
               return null;
            }

            local = number.substring(3);
            digits = local.toCharArray();
         }

         // result stays null unless the first character is '1'. The loop then requires every later
         // character to be in '0'..'9' and returns null at the first one that is not. Example: '1'
         // followed by ten digits is returned as is, and the same string with the prefix in front
         // comes back without the prefix.
         if(digits[0] == 49) {
            int i = 1;

            while(true) {
               result = local;
               if(i >= digits.length) {
                  break;
               }

               if(digits[i] < 48 || digits[i] > 57) {
                  return null;
               }

               ++i;
            }
         }
      }

      return result;
   }

   public void showMessage(String title, String message) {
      AlertScreen dialog = new AlertScreen(title);
      dialog.setMessage(message);
      dialog.setFlags(-1);
      this.navigator.getHandle();
      ScreenManager.setCurrent(dialog);
   }

   public void onButtonClick(ButtonEntry button, Screen screen) {
      StreamUtil.logMessage("Command command, Displayable arg1");
      if(screen == this.form) {
         if(button == this.okItem) {
            String title = this.titleField.getText();
            String number = this.normalizePhone(this.numberField.getText().trim());
            AlertScreen dialog = new AlertScreen(Strings.recommendResultTitle);
            // An empty title wins over a bad number, so the missing-title message is shown
            // whatever the number field holds.
            if(number != null && title.length() > 0) {
               // The normalized number is written back, so the field no longer shows the prefix.
               this.numberField.setText(number);
               this.navigator.setSelection(MessageCodec.encodeStringPair2(number, title), false);
               dialog.setMessage(Strings.recommendSentMessage);
            } else if(title.length() > 0) {
               dialog.setMessage(Strings.recommendInvalidNumber);
            } else {
               dialog.setMessage(Strings.recommendMissingTitle);
            }

            dialog.setFlags(-1);
            this.navigator.getHandle();
            ScreenManager.setCurrent(dialog);
         } else if(button == this.backItem) {
            this.dismissTop();
            this.navigator.getHandle();
            ScreenManager.setCurrent(GameControl.instance);
         }
      }

   }
}
