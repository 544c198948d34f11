/*
 * A HelpListener whose form is titled Flirting Tips and holds five numbered tips, one per line.
 */
package unnamed;

final class FlirtingTipsListener extends HelpListener
{
  FlirtingTipsListener(TipOTip app)
  {
    super(app, "Flirting Tips",
        "1. Smile and make eye contact.\n"
        + "2. Ask questions and listen to the answers.\n"
        + "3. Keep it light and have fun.\n"
        + "4. Give a sincere compliment.\n"
        + "5. Respect a no and move on gracefully.");
  }
}
