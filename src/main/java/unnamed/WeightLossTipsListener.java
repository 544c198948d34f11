/*
 * Passes the title and five newline-separated weight-loss tips to HelpListener, whose command
 * opens them as a page.
 */
package unnamed;

final class WeightLossTipsListener extends HelpListener
{
  WeightLossTipsListener(TipOTip app)
  {
    super(app, "Weight Losing Tips",
        "1. Eat breakfast every day.\n"
        + "2. Fill half your plate with vegetables.\n"
        + "3. Drink water instead of sweet drinks.\n"
        + "4. Walk for half an hour each day.\n"
        + "5. Sleep seven to eight hours a night.");
  }
}
