/*
 * On any command, builds and shows a new form with the given title, one text element and a Back
 * command. The Back command's listener receives this listener and that command. The one-argument
 * constructor supplies the help text; the tips listeners and the About command pass their own.
 */
package unnamed;

// shows a form of text with a Back command to the main form; the tips listeners give it theirs
class HelpListener implements ActionListener
{
  private final TipOTip app;
  private final String title;
  private final String text;

  HelpListener(TipOTip app)
  {
    this(app, "Help", "Up and Down move between the items of the main menu and scroll a long page.\n"
        + "Fire opens the item that is selected.\n"
        + "Back, on the left soft key, returns to the main menu.\n"
        + "About, on the left soft key of the main menu, tells the version.\n"
        + "Exit, on its right soft key, closes TipOTip.");
  }

  HelpListener(TipOTip app, String title, String text)
  {
    this.app = app;
    this.title = title;
    this.text = text;
  }

  static TipOTip getApp(HelpListener listener)
  {
    return listener.app;
  }

  public void onCommand(CommandEvent commandEvent)
  {
    // A fresh form is built on each command, so nothing is kept from an earlier showing.
    ContentForm form = new ContentForm(title);
    form.add(new TextElement(text));
    MenuCommand back = new MenuCommand("Back");
    form.addCommand(back);
    form.addCommandListener(new ReturnToMainListener(this, back));
    form.show();
  }
}
