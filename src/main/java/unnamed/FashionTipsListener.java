/*
 * A HelpListener whose form is titled Fashion Tips and holds five numbered tips, one per line.
 */
package unnamed;

final class FashionTipsListener extends HelpListener
{
  FashionTipsListener(TipOTip app)
  {
    super(app, "Fashion Tips",
        "1. Wear clothes that fit you well.\n"
        + "2. Build your wardrobe on a few basic colours.\n"
        + "3. Keep your shoes clean and polished.\n"
        + "4. One bold piece is enough for an outfit.\n"
        + "5. Dress for the occasion and the weather.");
  }
}
