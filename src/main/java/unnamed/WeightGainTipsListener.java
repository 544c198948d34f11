/*
 * Passes the title and five newline-separated weight-gain tips to HelpListener, whose command
 * opens them as a page.
 */
package unnamed;

final class WeightGainTipsListener extends HelpListener
{
  WeightGainTipsListener(TipOTip app)
  {
    super(app, "Weight Gaining Tips",
        "1. Eat five or six smaller meals a day.\n"
        + "2. Add nuts, cheese and milk to your meals.\n"
        + "3. Drink shakes and juices between meals.\n"
        + "4. Lift weights to build muscle.\n"
        + "5. Do not drink water just before a meal.");
  }
}
