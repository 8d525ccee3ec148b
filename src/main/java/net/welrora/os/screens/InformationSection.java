/*
 * Popup section that shows either who the device is registered to or an option to register. Three
 * taps on the title show the time of the next scheduled task run, built from a random minute
 * offset kept in settings. "show-tos" reopens the terms popup with no callback.
 */
package net.welrora.os.screens;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

import net.welrora.business.RegisterManager;
import net.welrora.common.ExecutionContext;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.navigation.NavigationHandler;
import net.welrora.ui.screens.ScreenBase;
import net.welrora.ui.widgets.Slider;
import net.welrora.ui.widgets.lists.paged.IPagedContentSource;

public class InformationSection extends HeaderFooterContentSection {

	/**
	 * Counts title taps; it is reset on each show and after the debug message fires.
	 */
	public int debugTapCount = 0;
	
	public InformationSection(InformationSectionStyle style, ScreenBase screen) {
		super(style, screen);
	}
	
	public InformationSection(ScreenBase screen)
	{
		this(Assets.getSkin().get(InformationSectionStyle.class), screen);
	}
	
	public static class InformationSectionStyle extends HeaderFooterContentSection.HeaderFooterContentSectionStyle 
	{	
		public Slider.SliderStyle slider;
	}
	
	@Override
	public boolean isPopup() {
		return true;
	}
	
	@Override
	protected IPagedContentSource getPagedContentSource() {
		// Supplies no paged content source; this section shows only its fixed widgets.
		return null;
	}
	
	@Override
	protected void refreshContent() {}

	@Override
	protected boolean onButtonClick(String tag) {
		if(tag.equals("assign"))
		{
			NavigationHandler.gotoSection("register");
			return true;
		}
		
		if(tag.equals("title")){
			debugTapCount++;
			
			// The third tap takes the count to 3, which passes the check.
			if(debugTapCount> 2){
				debugTapCount = 0;
				showDebugInfo();
			}
			return true;
		}
		
		if(tag.equals("show-tos")){
			screen.showTOS(null);
			return true;
		}
		
		return super.onButtonClick(tag);
	}
 	
 	@Override
 	public void show() {
 		super.show();
 		
 		updateRegisterData();
 		
 		debugTapCount = 0;
 		
 	}
 	
 	/**
 	 * Hides all registration widgets first, then reveals the ones that apply. Any exception is
 	 * printed, and the remaining updates are skipped.
 	 */
 	private void updateRegisterData() {
 		try{
 			getButtonByTag("assign").setVisible(false);
 			getLabelByTag("user-title").setVisible(false);
			getLabelByTag("user-data").setVisible(false);
			getLabelByTag("user-footer").setVisible(false);
			
			if(RegisterManager.isRegistered())
			{
				getLabelByTag("user-title").setVisible(true);
				getLabelByTag("user-data").setVisible(true);
				getLabelByTag("user-footer").setVisible(true);
				
				// Texts come from options, with built-in defaults when none are set.
				getLabelByTag("user-title").setText(Storage.Options().getString("user-info-title", "Esta tablet está asignada a"));
				getLabelByTag("user-footer").setText(Storage.Options().getString("user-info-footer", "Si la información no es correcta llame al 0800-000-0000"));
				getLabelByTag("user-data").setText(RegisterManager.getUserInfo());
			}
			else
			{
				// The register button appears only for unregistered devices, and only while the
				// option allows it; the option defaults to true.
				boolean showRegisterOption = Storage.Options().getBoolean("show_register_option", true);
				getButtonByTag("assign").setVisible(showRegisterOption);
								
			}
 		}catch(Exception ex){
 			ex.printStackTrace();
 		}
	}

	/**
	 * Takes midnight at the start of tomorrow and adds the stored minutes. For example, a stored
	 * value of 90 gives tomorrow at 01:30, shown as dd/MM HH:mm.
	 */
	public void showDebugInfo(){
 		
 		GregorianCalendar today = new GregorianCalendar();
 		GregorianCalendar scheduledToday = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
 		scheduledToday.add(Calendar.DATE, 1);
 		
 		int randomExecutionDelayMinutes = getRandomMinuteValue();
 		
 		scheduledToday.add(Calendar.MINUTE, randomExecutionDelayMinutes);
 		
 		SimpleDateFormat nextExecutionFormat = new SimpleDateFormat("dd/MM HH:mm");
 		String nextExecutionMsg = "Proxima ejecucion de tareas: " + nextExecutionFormat.format(scheduledToday.getTime());
 		
 		ExecutionContext.getMessagesHandler().showAttentionMessage(nextExecutionMsg);

	}

	/**
	 * A stored value of 0 counts as unset; a new value in 0 to 1439, the minutes of one day, is
	 * drawn and saved so later calls agree.
	 */
	public int getRandomMinuteValue() {
 		//Random minute value
 		int storedValue = Storage.Settings().getInteger("task_random_minutes", 0);
 		if(storedValue == 0)
 		{
 			Random r = new Random();
 			storedValue = r.nextInt(1440);
 			Storage.Settings().setInteger("task_random_minutes", storedValue);
 		}

 		return storedValue;
 	}
	
 	@Override
 	protected boolean contentNeedsConnection() {
 		return false;
 	}	
	
	
}
