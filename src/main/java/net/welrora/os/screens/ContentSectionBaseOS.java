/*
 * Adds a "help" button to content sections. The help record stored under the section's key is
 * shown in a popup, together with the path of its local PDF and its download URL, and a "Help"
 * analytics event is sent. Any other button goes on to the parent section.
 */
package net.welrora.os.screens;

import java.io.File;

import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.Log;
import net.welrora.common.instrumentation.analytics.Analytics;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.os.entities.Help;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.screens.ContentSection;
import net.welrora.ui.screens.ScreenBase;

public abstract class ContentSectionBaseOS extends ContentSection {

	public ContentSectionBaseOS(String key, ScreenBase screen) {
		this(Assets.getSkin().get(key, ContentSectionStyle.class), screen);
	}

	public ContentSectionBaseOS(ContentSection.ContentSectionStyle style, ScreenBase screen){
		super(style, screen);
	}

	@Override
	protected boolean onButtonClick(String button){
		// Returning true marks the click as handled, so it is not passed on to ContentSection.
		if (button != null && button.equals("help")){
			this.showSectionHelp();

			return true;
		}
		
		return super.onButtonClick(button);
	}

	public void showSectionHelp(){
		Help help = Storage.Helps().data.get(this.getKey());

		if (help != null){
			// The PDF is expected in the local help directory as key-hash.pdf. For example, key
			// "radios" with hash "ab12" gives "radios-ab12.pdf".
			this.screen.showHelpMessage(help.key, help.title, help.help, new File(ExecutionContext.getInitializationHandler().getLocalHelpDir(), help.key + "-" + help.hash + ".pdf"), help.downloadUrl);

			Analytics.sendEvent("Help", "show popup", help.key);
		}else{
			Log.error("No se encontró ayuda para la secion " + this.getKey());
			this.screen.showErrorMessage("No se encontró ayuda para la sección " + this.getKey());
		}
	}
}
