/*
 * Shows a content list that switches between installable applications and downloaded files, using
 * the "apps" and "files" buttons to set contentType. getContents builds each list on first use and
 * keeps it until show or refreshContent clears it. The app list comes from the subclass's
 * getApplications, minus apps already stored as contents or bound in options, plus an app store
 * entry, sorted by title. The file list comes from the subclass's downloads folder, filtered by
 * extension. show relies on onInitialized having already looked up both buttons.
 */
package net.welrora.os.screens;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.analytics.Analytics;
import net.welrora.common.utils.files.FileHandleDateTimeComparator;
import net.welrora.content.VisualMediaHandler;
import net.welrora.os.content.handlers.IApplicationInfo;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.os.entities.Content;
import net.welrora.os.entities.KeyValue;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.screens.ScreenBase;
import net.welrora.ui.screens.SectionBase;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Icon;

public abstract class AppsSection extends BaseContentListSection {

	private AppsSectionStyle style;
	public ContentType contentType=ContentType.APPS;

	private Button filesBtn;
	private Button appsBtn;

	private ArrayList<Content> contentsApps;
	private ArrayList<Content> contentsFiles;

	public AppsSection(ScreenBase screen){
		this(Assets.getSkin().get(AppsSectionStyle.class),screen);
	}

	public AppsSection(AppsSectionStyle style, ScreenBase screen) {
		super(style,screen);
		this.style=style;
	}

	@Override
	public void show() {
		filesBtn.setChecked(this.contentType==ContentType.FILES);
		appsBtn.setChecked(this.contentType==ContentType.APPS);
		super.show();

		// The app list is dropped so it is rebuilt on demand, while files are read right away
		// because the files button is enabled only when at least one allowed file exists.
		contentsApps=null;
		contentsFiles=getFiles();
		filesBtn.setEnabled(contentsFiles!=null && contentsFiles.size()>0);
	}

	protected void onInitialized() {
		super.onInitialized();

		filesBtn=getButtonByTag("files");
		appsBtn=getButtonByTag("apps");
	}

	@Override
	protected void refreshContent() {
		contentsApps=null;
		contentsFiles=null;
		super.refreshContent();
	}

	@Override
	protected boolean onButtonClick(String tag){
		if (tag.equals("apps")){
			appsBtn.setChecked(true);
			filesBtn.setChecked(false);
			this.contentType=ContentType.APPS;
			// contentType is set before the restart, so anything the restart reads through
			// getContents sees the new type.
			contentList.restart();

			return true;
		}else if (tag.equals("files")){
			appsBtn.setChecked(false);
			filesBtn.setChecked(true);
			this.contentType=ContentType.FILES;
			contentList.restart();
			return true;
		}else {
			return super.onButtonClick(tag);
		}
	}

	/**
	 * Returns the cached list for the current type, building it first if it is null; any other
	 * type yields null.
	 */
	protected final ArrayList<Content> getContents(){
		if (this.contentType==ContentType.APPS){
			if (contentsApps==null) contentsApps=getApps();
			return contentsApps;
		}else if (this.contentType==ContentType.FILES){
			if (contentsFiles==null) contentsFiles=getFiles();
			return contentsFiles;
		}else return null;
	}

	/**
	 * An application is left out if its id equals the package name of any stored application
	 * content. It is also left out if its id equals the value of any option whose key ends in
	 * "_application".
	 */
	protected ArrayList<Content> getApps(){
		ArrayList<IApplicationInfo> apps=this.getApplications();
		ArrayList<Content> activeApps=Storage.Contents().getByType(Content.APPLICATION_PREFIX);
		boolean installed=false;
		ArrayList<Content> result=new ArrayList<Content>();
		// The store entry has no uri and is recognised later only by its title. The sort below
		// places it by that title, not necessarily first.
		Content googleStore=new Content();
		googleStore.title=APPS_STORE_NAME;
		result.add(googleStore);

		for (IApplicationInfo ai:apps){
			installed=false;
			for (Content ca:activeApps){
				if (ca.getApplicationPackageName().equals(ai.getApplicationId())){
					installed=true;
					break;
				}
			}
			// Applications already bound to a content type in the options are not listed
			for (KeyValue opt:Storage.Options().data.items){
				if (opt.key != null && opt.key.endsWith("_application")){
					if (opt.value!=null && opt.value.equals(ai.getApplicationId())){
						installed=true;
						break;
					}
				}
			}
			if (!installed){
				Content item=new Content();
				item.showTitle=true;
				item.title=ai.getName();
				// The hash is the decimal form of the id's hashCode, so two different ids can
				// share a hash.
				item.hash=""+ai.getApplicationId().hashCode();

				item.uri=Content.APPLICATION_PREFIX + ":" + ai.getApplicationId();
				item.iconImage=Content.IMAGE_PACKAGE_PREFIX + ":" + ai.getApplicationId();
				item.position=0;
				item.help=ai.getName();
				result.add(item);
			}
		}

		// Titles are compared lower-cased, e.g. "calc", "GooglePlay", "Zoom" stay in that order; a
		// null title would throw here.
		Collections.sort(result, new Comparator<Content>(){
			public int compare(Content ct1, Content ct2) {
				return ct1.title.toLowerCase().compareTo(ct2.title.toLowerCase());// Ascending
			}
		});

		return result;
	}

	protected ArrayList<Content> getFiles(){
		ArrayList<Content> result=new ArrayList<Content>();

		File folder=getDownloadsFolder();
		final List<FileHandle> files = Arrays.asList((new FileHandle(folder)).list());
		// The listing order, and so the order of the result, is whatever
		// FileHandleDateTimeComparator defines.
		Collections.sort(files, new FileHandleDateTimeComparator());

		for (FileHandle file : files){
			if (!isAllowedExtension(file.extension())) continue;
			String name=file.nameWithoutExtension();
			String extension=file.extension();
			// Dots in the base name are replaced by dashes, renaming the file on disk
			String lname=name.replace(".","-");
			if (!lname.equals(name)){
				FileHandle lfile=new FileHandle(new File(file.file().getParent(), lname+"."+extension));
				file.moveTo(lfile);
				file=lfile;
			}

			Content item=new Content();
			item.showTitle=true;
			item.title=file.nameWithoutExtension();
			// Hashed from the full name after any rename, extension included.
			item.hash=""+file.name().hashCode();
			item.uri=Content.FILE_PREFIX + ":" + file.file().getAbsolutePath();
			item.position=0;
			item.help=item.title;
			result.add(item);
		}

		return result;
	}

	/**
	 * The extension is lower-cased before comparison, so "JPG" matches only if the allowed list
	 * holds "jpg".
	 */
	private boolean isAllowedExtension(String extension){
		if (extension==null) return false;
		String[] allowed=VisualMediaHandler.getAllowedDownloadsExtensions();
		for (String e:allowed){
			if (e.equals(extension.toLowerCase())){
				return true;
			}
		}
		return false;
	}

	/**
	 * Matching is by title only, so any item titled APPS_STORE_NAME gets the store icon. Other
	 * items return null.
	 */
	protected Actor getSpecialListItem(Content c) {
		if (APPS_STORE_NAME.equals(c.title)){
			return new AppsStoreIcon();
		}
		return null;
	}

	public enum ContentType {
		APPS,
		FILES
	};

	private static String APPS_STORE_NAME="GooglePlay";

	/**
	 * Subclasses supply the installed or available applications and the folder scanned for
	 * downloads.
	 */
	protected abstract ArrayList<IApplicationInfo> getApplications();
	protected abstract File getDownloadsFolder();

	public class AppsStoreIcon extends Icon{

		public AppsStoreIcon(){
			super("appsstore");
		}
		@Override
		protected void onContentInitialized(){
			super.onContentInitialized();
			this.setTitle("Añadir aplicaciones");
		}
		@Override
		protected final void onClick(){
			// The store opens and the analytics event is sent only when the restriction check
			// calls execute. The offline text describes the blocked action.
			checkExecutionRestrictions(new SectionBase.CheckExecutionRestrictionsCallback(){
				@Override
				public void execute() {
					ExecutionContext.getContentResolver().openApplicationsStore();
					Analytics.sendEvent("Market App", "open", "Google Play");
				}
				@Override
				public String getOfflineActionText() {
					return "descargar aplicaciones";
				}
			},true,true);
		}
		@Override
		protected void onButtonClick(String tag) {
			// Button clicks inside the icon take the same path as a click on the icon itself.
			onClick();
		}
	}

	public static class AppsSectionStyle extends HeaderFooterStaticContentSection.HeaderFooterStaticContentSectionStyle{
	}
}
