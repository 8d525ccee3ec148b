/*
 * A confirmation popup for section help. OK opens the help PDF and logs an analytics event.
 */
package net.welrora.ui.popups;

import java.io.File;

import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.analytics.Analytics;
import net.welrora.ui.assets.Assets;

public class SectionHelpMessage extends ConfirmationPopup {

	public static class SectionHelpMessageStyle extends ConfirmationPopupStyle{}
	
	public SectionHelpMessage() {
		this(Assets.getSkin().get(SectionHelpMessageStyle.class));
	}
	
	public SectionHelpMessage(String styleName) {
		this(Assets.getSkin().get(styleName, SectionHelpMessageStyle.class));
	}
	
	public SectionHelpMessage(SectionHelpMessageStyle style) {
		super(style);
	}
	
	/**
	 * The OK button is enabled only if the PDF exists at start. onOk checks again, since the file
	 * may be gone by the time it is clicked. A missing file shows an error with its full path
	 * instead. Analytics is sent only after the book is opened.
	 */
	public void start(final String key, String title, String message, final File pdfFile, String picturesFolder) {
		if(okButton != null)
			okButton.setEnabled(pdfFile != null && pdfFile.exists() );
		
		start(message, new PopupCallback(){
			
			@Override
			public void onOk() {
				if(pdfFile.exists()){
					ExecutionContext.getContentResolver().openBook(pdfFile);
					Analytics.sendEvent("Help", "extended", key);
				}
				else{
					ExecutionContext.getMessagesHandler().showErrorMessage("No se encontr\u00f3 el archivo " + pdfFile.getAbsolutePath(), null);
				}
			}
			
			@Override
			public void onCancel(){
				
			}
		});
	}

}
