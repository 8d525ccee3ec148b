/*
 * Shows photos and videos from folders chosen by subclasses as a paged grid of icons, with an
 * optional entry that opens an online photos app. The VisualMediaHandler built in the constructor
 * supplies the files in content. refreshContent reloads that list, passes it through cleanContent
 * and prepends a placeholder when the online photos app is installed. The paged source builds one
 * icon per position in content. A click on an icon either views the item or, while onDeleteMode is
 * on, asks to delete it. show and switchDeleteMode use the same flag to swap the header buttons
 * and images.
 */
package net.welrora.os.screens;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.io.File;
import java.util.ArrayList;

import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.analytics.Analytics;
import net.welrora.content.VisualMediaHandler;
import net.welrora.images.resolvers.ImageResolverBaseRequest;
import net.welrora.images.resolvers.ImageResolverFileRequest;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.os.images.ImageResolverVideoRequest;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.popups.SpacePopup;
import net.welrora.ui.screens.ScreenBase;
import net.welrora.ui.screens.SectionBase;
import net.welrora.ui.widgets.Icon;
import net.welrora.ui.widgets.lists.paged.IPagedContentSource;

public abstract class GallerySection extends HeaderFooterContentSection {
	/**
	 * CONSTANTS
	 */
	private static String ONLINE_PHOTOS_ICON_NAME = "GooglePhotos";
	/**
	 * Used whenever the "online_photos_package" option is not set, both to test for the app and to
	 * open it.
	 */
	private static String ONLINE_PHOTOS_DEFAULT_PACKAGE = "com.google.android.apps.photos";
	private static String ONLINE_PHOTOS_DEFAULT_MESSAGE = "Usted accederá a contenido en línea. Recuerde que esta acción podrá tener un consumo asociado.\n\n¿Desea continuar? ";

	/**
	 * Read by the icon callbacks when an icon is clicked, not when the icon is built, so toggling
	 * the mode takes effect on icons already shown.
	 */
	private boolean onDeleteMode = false;
	private VisualMediaHandler handler;
	/**
	 * Item positions in the paged list are indexes into this list. When the online entry is
	 * present it sits at index 0 and shifts every file by one.
	 */
	private ArrayList<FileHandle> content;

	public GallerySection(ScreenBase screen){
		super(Assets.getSkin().get(GallerySectionStyle.class), screen);

		// getGalleryHandler is overridable and calls the abstract getGalleryFolders from this
		// constructor, before any subclass fields are initialized.
		this.handler = getGalleryHandler();

		
	}

	public void show(){
		
		
		// Each showing starts outside delete mode. Tagged buttons or images that the layout lacks
		// are skipped by the null checks.
		this.onDeleteMode = false;

		if (this.getButtonByTag("delete_enable") != null)
			this.getButtonByTag("delete_enable").setVisible(!this.onDeleteMode);

		if (this.getButtonByTag("delete_disable") != null)
			this.getButtonByTag("delete_disable").setVisible(this.onDeleteMode);

		if (this.getButtonByTag("open-camera-photo") != null)
			this.getButtonByTag("open-camera-photo").setVisible(!this.onDeleteMode);

		if (this.getButtonByTag("open-camera-video") != null)
			this.getButtonByTag("open-camera-video").setVisible(!this.onDeleteMode);

		if (this.getImageByTag("title-icon") != null)
			this.getImageByTag("title-icon").setVisible(!this.onDeleteMode);

		if (this.getImageByTag("title-text") != null)
			this.getImageByTag("title-text").setVisible(!this.onDeleteMode);

		if (this.getImageByTag("title-icon-delete") != null)
			this.getImageByTag("title-icon-delete").setVisible(this.onDeleteMode);

		if (this.getImageByTag("title-text-delete") != null)
			this.getImageByTag("title-text-delete").setVisible(this.onDeleteMode);

		
		super.show();

		if (this.screen != null && this.screen.getFooter() != null){
			this.screen.getFooter().selectOption("gallery");
		}
		
	}

	public void onResume() {
		super.onResume();
		
		// Reloading on resume picks up files that were added to or removed from the gallery
		// folders while the app was paused.
		this.refreshContent();
	}

	@Override
	protected void refreshContent(){
	    
		// Without a handler, content stays null and hasPage reports no pages.
		if (this.handler != null){
			this.content = this.handler.getContent();
			
			this.content = this.cleanContent(this.content);
			
			// The installed check is repeated on every refresh, so the online entry appears or
			// disappears as the app is installed or removed.
			boolean hasOnlinePhotos = ExecutionContext.getContentResolver().isApplicationInstalled(Storage.Options().getString("online_photos_package", ONLINE_PHOTOS_DEFAULT_PACKAGE)); 

			if (hasOnlinePhotos){
				// The placeholder is inserted after cleanContent, so subclass filtering never sees
				// it, and it is always the first item.
				this.content.add(0, new FileHandle(ONLINE_PHOTOS_ICON_NAME));
			}

			this.contentList.refresh();
		}
		
		
	}

	@Override
	protected void onButtonCreated(){
		super.onButtonCreated();
	}
	
	@Override
	protected IPagedContentSource getPagedContentSource(){
		return new IPagedContentSource(){
			@Override
			public boolean hasPage(int page, int itemsPerPage){
				
				if (GallerySection.this.content == null)
					return false;
				
				if (page < 0)
					return false;
				
				// Example: with 10 items and 4 per page, page 2 starts at 8 and exists, while page
				// 3 starts at 12 and does not.
				return page * itemsPerPage < GallerySection.this.content.size(); 
			}
			
			@Override
			public ArrayList<Actor> getItems(final int page, final int itemsPerPage){
				
				ArrayList<Actor> icons = new ArrayList<Actor>();
				
				for(int i = 0; i < itemsPerPage; i++){
					// Example: on page 2 with 4 per page, positions run 8 to 11. With 10 items the
					// loop stops at 10, so only two icons are returned.
					final int itemPosition = page * itemsPerPage + i;
					
					if (itemPosition < 0 || GallerySection.this.content.size() <= itemPosition)
						break;

					Icon icon;
					FileHandle file = GallerySection.this.content.get(itemPosition);

					if (file.name().equals(ONLINE_PHOTOS_ICON_NAME)){
						icon = new OnlinePhotosIcon();
					}else{
						if(VisualMediaHandler.isVideo(file)) {
							// itemPosition is final and captured, so the callback acts on the
							// position this icon was built for, even if content has changed since.
							icon = new VideoIcon(itemPosition){
								@Override
								protected void onShowVideo(File file, int position){
									if (GallerySection.this.onDeleteMode)
										GallerySection.this.deleteVideoFile(itemPosition);
									else
										GallerySection.this.showVideo(file, itemPosition);
								}
							};
						}else{
							icon = new PhotoIcon(itemPosition){
								@Override
								protected void onShowImage(FileHandle file, int position){
									if (file != null){
										if (GallerySection.this.onDeleteMode)
											GallerySection.this.deletePhotoFile(itemPosition);
										else
											GallerySection.this.showImage(file, position);
									}
								}
							};
						}
					}

					// The icon constructors have already read their file from content at the given
					// position, so that position must still be valid here.
					icon.initialize();

					icons.add(icon);

					// New icons match the current mode; icons already on screen are updated by
					// switchDeleteMode instead.
					if (icon.getButton("delete") != null){
						icon.getButton("delete").setVisible(GallerySection.this.onDeleteMode);
					}
				}
				
				return icons;
			}
		};
	}
	
	protected void deleteVideoFile(int index) {
		this.deleteFile(index,"¿Desea eliminar el video seleccionado?");
		
		Analytics.sendEvent("Video", "delete");
	}
	
	
	protected void deletePhotoFile(final int index) {
		this.deleteFile(index,"¿Desea eliminar la foto seleccionada?");
		
		Analytics.sendEvent("Photo", "delete");
	}
	
	/**
	 * Asks for confirmation first. The index is looked up in content only when OK is pressed, so
	 * it refers to the list as it stands at that moment.
	 */
	private void deleteFile(final int index, String message){
		this.screen.showSpaceMessage(message, new SpacePopup.SpacePopupCallback(){
			@Override
			public void onOk(){
				FileHandle fh = GallerySection.this.content.get(index);
				
				if (fh != null){
					fh.delete();
				}
				
				// refreshContent loads the list from the handler again and overwrites this
				// assignment, also rebuilding the online entry and refreshing contentList.
				GallerySection.this.content = GallerySection.this.handler.getContent();
				
				GallerySection.this.refreshContent();
			}
		});
	}
	
	/**
	 * Hook that lets subclasses filter or reorder the media files; by default the list is returned
	 * unchanged.
	 */
	protected ArrayList<FileHandle> cleanContent(ArrayList<FileHandle> content) {
		return content;
	}
	
	public ArrayList<FileHandle> getContent() {
		return content;
	}
	
	private void showImage(FileHandle f, int position){
		this.onShowImage(f, position);
		
		Analytics.sendEvent("Photo", "view");
	}

	private void showVideo(File f, int position){
		this.onShowVideo(f, position);
		
		Analytics.sendEvent("Video", "view");
	}
	
	@Override
	public void hide(){
		super.hide();
	}

	@Override
	public void invalidate(){
		super.invalidate();
	}
	
	@Override
	public void layout(){
		super.layout();
	}

	protected abstract void onShowImage(FileHandle file, int index);
	protected abstract void onShowVideo(File file, int index);

	protected VisualMediaHandler getGalleryHandler(){
		return new VisualMediaHandler(this.getGalleryFolders());
	}
	
	protected abstract File[] getGalleryFolders();
	
	@Override
	protected boolean contentNeedsConnection(){
		return false;
	}
	
	@Override
	protected boolean onButtonClick(String name){
		if (name != null && name.equals("open-camera-photo")){
			// The camera opens only from the callback, that is, when checkExecutionRestrictions
			// lets the action run.
			this.checkExecutionRestrictions(new SectionBase.CheckExecutionRestrictionsCallback(){
				@Override
				public void execute(){
					ExecutionContext.getContentResolver().openPhotoCamera();
					
					Analytics.sendEvent("Camera App", "open", "Photo");
				}
			}, false, true);
			
			return true;
		}
		
		if (name != null && name.equals("open-camera-video")){
			this.checkExecutionRestrictions(new SectionBase.CheckExecutionRestrictionsCallback(){
				@Override
				public void execute(){
					ExecutionContext.getContentResolver().openVideoCamera();
					
					Analytics.sendEvent("Camera App", "open", "Video");
				}
			}, false, true);
			
			return true;
		}
		
		// Both tags toggle the mode; show and switchDeleteMode keep only one of the pair visible
		// at a time.
		if(name!=null && (name.equals("delete_enable") || name.equals("delete_disable"))) {
			this.switchDeleteMode(); 
			
			return true;
		}
		
		return super.onButtonClick(name);
	}

	private void switchDeleteMode() {
		this.onDeleteMode = !this.onDeleteMode;

		if (this.getButtonByTag("delete_enable") != null)
			this.getButtonByTag("delete_enable").setVisible(!this.onDeleteMode);

		if (this.getButtonByTag("delete_disable") != null)
			this.getButtonByTag("delete_disable").setVisible(this.onDeleteMode);

		if (this.getButtonByTag("open-camera-photo") != null)
			this.getButtonByTag("open-camera-photo").setVisible(!this.onDeleteMode);

		if (this.getButtonByTag("open-camera-video") != null)
			this.getButtonByTag("open-camera-video").setVisible(!this.onDeleteMode);

		if (this.getImageByTag("title-icon") != null)
			this.getImageByTag("title-icon").setVisible(!this.onDeleteMode);

		if (this.getImageByTag("title-text") != null)
			this.getImageByTag("title-text").setVisible(!this.onDeleteMode);

		if (this.getImageByTag("title-icon-delete") != null)
			this.getImageByTag("title-icon-delete").setVisible(this.onDeleteMode);

		if (this.getImageByTag("title-text-delete") != null)
			this.getImageByTag("title-text-delete").setVisible(this.onDeleteMode);

		// Only items that are Icons and have a "delete" button are updated.
		for(Actor item : this.getItems()){
			if (item instanceof Icon){
				Icon icon = (Icon)item;
				
				if (icon.getButton("delete") != null){
					icon.getButton("delete").setVisible(this.onDeleteMode);
				}
			}
		}
	}

/**
 * 
 * ICONS
 * 
 */
		abstract public class PhotoIcon extends Icon{
		private int index;
		protected FileHandle fileImage;

			/**
			 * The file is captured when the icon is built; the index must be within content at
			 * that time.
			 */
			public PhotoIcon(int index){
			super("photo");
			this.index = index;
			this.fileImage = GallerySection.this.content.get(this.index);
		}
		
		abstract protected void onShowImage(FileHandle f, int position);
		
		@Override
		protected final void onClick(){
			if (this.fileImage != null){
				onShowImage(this.fileImage, this.index);
			}
		}

		@Override
		protected void onButtonClick(String name){
			onClick();
		}

		
		@Override
		protected ImageResolverBaseRequest getImageResolver(int width, int height, String scaleMode){

			// The file is read from content again here rather than taken from fileImage, so the
			// list current at request time decides the image.
			FileHandle file = GallerySection.this.content.get(this.index);
			
			if (file != null){
				return new ImageResolverFileRequest(ExecutionContext.getBitmapFactory(), file.file(), width, height, scaleMode, null);
			}

			return null;
		}
	}
	
	/**
	 * Subclasses supply the thumbnail request used by VideoIcon for its image.
	 */
	protected abstract ImageResolverVideoRequest getVideoThumbnail(File file, Integer width, Integer height);
	
	abstract public class VideoIcon extends Icon{
		private int index;
		private FileHandle file;
		
		public VideoIcon(int index){
			super("video");
			this.index = index;
			this.file = GallerySection.this.content.get(this.index);
		}
		
		abstract protected void onShowVideo(File file, int position);
		
		@Override
		protected final void onClick(){
			if (this.file != null){
				onShowVideo(this.file.file(), this.index);
			}
		}

		@Override
		protected void onButtonClick(String name){
			onClick();
		}

		
		@Override
		protected ImageResolverBaseRequest getImageResolver(int width, int height, String scaleMode){
			// Uses the file captured when the icon was built.
			return GallerySection.this.getVideoThumbnail(this.file.file(), width, height);
		}
	}
	
	public class OnlinePhotosIcon extends Icon{
		public OnlinePhotosIcon(){
			super("onlinephotos");
		}

		@Override
		protected final void onClick(){
			// Opens the same package whose presence refreshContent checked before adding this
			// icon.
			ExecutionContext.getContentResolver().openApplication(Storage.Options().getString("online_photos_package", ONLINE_PHOTOS_DEFAULT_PACKAGE));
		}

		@Override
		protected void onButtonClick(String name){
			onClick();
		}
	}

	/**
	 * 
	 * STYLE
	 * 
	 */
		public static class GallerySectionStyle extends HeaderFooterContentSection.HeaderFooterContentSectionStyle{
	}
}
