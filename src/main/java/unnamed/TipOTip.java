/*
 * Runs a MIDlet whose startup first hands control to an ad manager, and builds its own screens
 * only once VservManager.startMainApp is set. startMainApp loads settings from the first resource
 * entry, shows a splash form handled by SplashListener, then builds the main menu of tip items,
 * each with its own listener, plus About and Exit commands. Other classes reach that menu through
 * getMainForm.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class TipOTip extends MIDlet
{
  private ContentForm mainForm;
  private MenuItem weightLossTips;
  private MenuItem weightGainTips;
  private MenuItem fashionTips;
  private MenuItem beautyTips;
  private MenuItem flirtingTips;
  private MenuItem helpTips;
  
  static Hashtable configHashTable;
  static boolean isStartInstanceRunning = false;
  
  
  /**
   * The splash form is shown before mainForm is built, and mainForm itself is never shown here, so
   * showing it is left to the listeners.
   */
  public void startMainApp()
  {
    DisplayHelper.init(this);

    try
     {
       ResourceFile resourceFile = ResourceFile.open("/venkat.res");
 
       int[] entryNames = resourceFile.getEntryNames();
 
       AppSettings settings = AppSettings.getInstance();
       // Only the first entry is read; a missing file or an empty entry list throws and is caught
       // below, leaving the settings unloaded.
       settings.load(resourceFile.getEntry(entryNames[0]));
     }
    catch (Exception resourceException)
     {
       resourceException.printStackTrace();
     }
    
    final ContentForm splashPage = new ContentForm("TipOTip");
    Bitmap splashImage = null;
    try
    {
      splashImage = Bitmap.load("/splash.png");

      // fit the splash image to the form
      splashImage = splashImage.scale(splashPage.getWidth(), splashPage.getHeight());
    }    
    catch (Exception imageException)
    {
      imageException.printStackTrace();
    }

    final MenuCommand okCommand = new MenuCommand("Ok");

    splashPage.addCommand(new MenuCommand(""));
    splashPage.addCommand(okCommand);
    splashPage.add(new ImageView(splashImage));
    
    splashPage.addCommandListener(new SplashListener(this,okCommand));
    splashPage.show();
    
    
   mainForm = new ContentForm("Main Form");
   mainForm.setLayout(new LayoutStyle(2));
   
   weightLossTips = new MenuItem("Weight Losing Tips");
   weightGainTips = new MenuItem("Weight Gaining Tips");
   fashionTips = new MenuItem("Fashion Tips");
   beautyTips = new MenuItem("Beauty Tips");
   flirtingTips = new MenuItem("Flirting Tips");
   helpTips = new MenuItem("Help");
   
   mainForm.add(weightLossTips);
   mainForm.add(weightGainTips);
   mainForm.add(fashionTips);
   mainForm.add(beautyTips);
   mainForm.add(flirtingTips);
   mainForm.add(helpTips);
   
   
   weightLossTips.addActionListener(new WeightLossTipsListener(this));
   weightGainTips.addActionListener(new WeightGainTipsListener(this));
   fashionTips.addActionListener(new FashionTipsListener(this));
   beautyTips.addActionListener(new BeautyTipsListener(this));
   flirtingTips.addActionListener(new FlirtingTipsListener(this));
   // Each listener holds this MIDlet, which is how ReturnToMainListener later reaches mainForm
   // through HelpListener.getApp and getMainForm.
   helpTips.addActionListener(new HelpListener(this));
   
   final MenuCommand aboutCommand = new MenuCommand("About");
   final MenuCommand exitCommand = new MenuCommand("Exit");
  
   mainForm.addCommand(aboutCommand);
   mainForm.addCommand(exitCommand);
   
   // The listener receives the same About and Exit objects added above.
   mainForm.addCommandListener(new MainCommandListener(this, aboutCommand, exitCommand));
   
  }
  
  public void pauseMainApp() {}

  public void destroyMainApp(boolean unconditional) {}

  /**
   * Returns null until startMainApp has run.
   */
  static ContentForm getMainForm(TipOTip tip){
	  return tip.mainForm;
  }

  public void pauseApp() {
	  // Pause is ignored while the ad manager still has control.
	  if(VservManager.startMainApp == false) {
		  return;
	  }
	    pauseMainApp();
	  }

	  public void destroyApp(boolean unconditional) {
	    destroyMainApp(unconditional);
	  }

	  public void constructorMainApp() {}

	  // the ad manager is shown first; once it has run, the main app starts
	  protected void startApp() {
        // On resume after the main app has started, the current screen stays.
        if(VservManager.startMainApp == true) {          
			// A null mainForm means startMainApp has not yet run, so the UI is built at most once.
			if(mainForm == null) startMainApp();
			return;
		}
		 if(isStartInstanceRunning == true) {         
			return;
		}
		         
		 // Set before the ad manager is created, so a repeated startApp during the ad phase
		 // returns above instead of starting a second one.
		 isStartInstanceRunning = true;
		             
			 // The static table is the configuration passed to the ad manager.
			 configHashTable = new Hashtable();
			 configHashTable.put("appId", "YOUR_APP_ID");
			 configHashTable.put("viewMandatory", "true");
			                         
			 VservManager vservManager = new VservManager(this,configHashTable);
			 vservManager.showAtStart();
	  }
  
}
