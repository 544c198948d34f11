/*
 * A HelpListener whose form is titled Beauty Tips and holds five numbered tips, one per line.
 */
package unnamed;

final class BeautyTipsListener extends HelpListener
{
  BeautyTipsListener(TipOTip app)
  {
    super(app, "Beauty Tips",
        "1. Wash your face morning and night.\n"
        + "2. Use sunscreen, even on cloudy days.\n"
        + "3. Drink plenty of water for clear skin.\n"
        + "4. Remove make-up before you sleep.\n"
        + "5. Eat fruit and vegetables every day.");
  }
}
