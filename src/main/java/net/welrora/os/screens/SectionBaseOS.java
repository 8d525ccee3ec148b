/*
 * Base for the OS sections that handles a "help" button tag ahead of the base class. It looks up
 * the section's help entry by its key and opens it, or logs and shows an error when there is none.
 */
package net.welrora.os.screens;

import java.io.File;

import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.Log;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.os.entities.Help;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.screens.ScreenBase;
import net.welrora.ui.screens.SectionBase;

public abstract class SectionBaseOS extends SectionBase {
    public SectionBaseOS(String styleName, ScreenBase screen) {
        // Resolves the named SectionStyle from the shared skin.
        this( Assets.getSkin().get(styleName, SectionBase.SectionStyle.class), screen );
    }

    public SectionBaseOS(SectionBase.SectionStyle style, ScreenBase screen){
        super(style, screen);
    }

    @Override
    protected boolean onButtonClick(String buttonTag) {
        // A null tag goes straight to the base class.
        if ( buttonTag != null ){
            if ( buttonTag.equals("help") ){
                showSectionHelp();
                return true;
            }
        }
        return super.onButtonClick(buttonTag);
    }

    public void showSectionHelp(){
        Help help = Storage.Helps().data.get(getKey());
        if ( help != null ){
            // The local file is named key-hash.pdf in the help directory; for example, key "wifi"
            // with hash "a1" gives "wifi-a1.pdf". The download URL is passed along with the file.
            screen.showHelpMessage(help.key, help.title, help.help, new File(ExecutionContext.getInitializationHandler().getLocalHelpDir(), help.key + "-" + help.hash + ".pdf"), help.downloadUrl);
        } else {
            Log.error("No se encontró ayuda para la secion " + getKey());
            screen.showErrorMessage("No se encontró ayuda para la secion " + getKey());
        }
    }
}
