/*
 * Shows the contents of one category, passed as the first show argument, with that category's
 * tint, background colour, analytics section and a title built from a label and an icon.
 * getContents loads the category's items from storage. It then marks each article whose file is
 * found under the local book directories as local, pointing it at that file. The icon either comes
 * from a skin drawable straight away or is fetched from a URL. A fetched file becomes a Texture in
 * a timer task, and the next createTitle disposes of that texture. The help lookup tries a
 * category-specific key before the plain section key.
 */
package net.welrora.os.screens;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Timer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.Log;
import net.welrora.common.instrumentation.analytics.Analytics;
import net.welrora.common.lang.LocalizedString;
import net.welrora.common.utils.FilesUtil;
import net.welrora.images.resolvers.IImageResolverCallback;
import net.welrora.images.resolvers.ImageResolverUrlRequest;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.os.entities.Content;
import net.welrora.os.entities.ContentCategory;
import net.welrora.os.entities.Help;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.screens.ScreenBase;
import net.welrora.ui.widgets.Image;
import net.welrora.ui.widgets.Label;

public class HomeContentsSection extends BaseContentListSection {

	private HomeContentsSectionStyle style;
	/**
	 * Stays null until show receives a category; until then getContents queries storage with a
	 * null category.
	 */
	private String currentCategory = null;
	protected ArrayList<Texture> disposables = new ArrayList<Texture>();
	private Label titleLabel;
	private Image titleImage;
	private Timer timer = new Timer();

	public HomeContentsSection(HomeContentsSectionStyle style, ScreenBase screen) {
		super(style, screen);
		this.style = style;
	}

	public HomeContentsSection(ScreenBase base) {
		this(Assets.getSkin().get(HomeContentsSectionStyle.class), base);
	}


	@Override
	public void show(Object[] args) {
		// If the first argument is not a ContentCategory, the previous category and title are
		// kept, and the base show still runs.
		if(args.length> 0 && args[0]!= null && args[0] instanceof ContentCategory){
			ContentCategory category = (ContentCategory)args[0];
			if(category != null){
				currentCategory = category.getKey();
				iconsTint = category.color;
				createTitle(category);
				Analytics.setSection("home-contents-" + currentCategory);

				setBackgroundColor(category.color);
			}

		}
		super.show();
	}	

	@Override
	public void showFromPopup() {
		super.showFromPopup();
		Analytics.setSection("home-contents-" + currentCategory);
	}

	/**
	 * Removes the previous title actors and frees their textures first, so switching categories
	 * neither stacks titles nor keeps old textures alive.
	 */
	private void createTitle(ContentCategory category) {
		if(titleImage!= null)
			titleImage.remove();
		if(titleLabel != null)
			titleLabel.remove();
		for(Texture texture : disposables)
			texture.dispose();
		disposables.clear();

		try{
			Label.LabelStyle labelStyle = style.titleLabel;

			// Writes the title into the style object itself before building the label, so that
			// style keeps the last category's title.
			labelStyle.text = new LocalizedString(category.title, false);
			titleLabel = new Label(labelStyle);

			addActor(titleLabel);

		}catch(Exception ex){
			ex.printStackTrace();
		}

		if(category.isIconImageTexture()){
			Drawable drawable = Assets.getSkin().getDrawable(category.getIconImageTextureName());
			setTitleImageDrawable(drawable, style.titleImage);

		}else if(category.isIconImageUrl()){
			// Asks for an image sized to the title image style's bounds.
			ImageResolverUrlRequest request = new ImageResolverUrlRequest(
					ExecutionContext.getBitmapFactory(),
					category.getIconImageUrl(), 
					style.titleImage.bounds.size.width.intValue(), 
					style.titleImage.bounds.size.height.intValue());

			IImageResolverCallback callback = new IImageResolverCallback() {

				@Override
				public void imageResolvedStart() {
				}

				@Override
				public void imageResolvedEnd(final File image) {
					// Texture creation is handed to a libGDX Timer task, which runs on the
					// application's rendering thread, where GL textures can be created.
					timer.postTask(new Timer.Task() {

						@Override
						public void run() {
							try{
								FileHandle file = new FileHandle(image);						
								Texture texture = new Texture(file);
								// Textures are kept in disposables so the next title releases them.
								disposables.add(texture);
								Sprite sprite = new Sprite(texture);

								setTitleImageDrawable(new SpriteDrawable(sprite), style.titleImage);

							}catch(Exception ex){
								Log.error("Icon image resolved end", ex);
							}
						}
					});
				}

				@Override
				public void imageResolvedAbort(Exception ex) {
					// An aborted fetch is only logged, and no title image is shown for that
					// category.
					Log.error(ex.getMessage());
				}
			};

			try {
				request.setCallback(callback);
				ExecutionContext.getImageResolver().resolveImage(request);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}	

	/**
	 * Stores the drawable in the given style and builds a new Image from it. Any earlier image is
	 * removed only by createTitle.
	 */
	private void setTitleImageDrawable(Drawable drawable, Image.ImageStyle imageStyle) {
		imageStyle.image = drawable;
		titleImage = new Image(imageStyle);
		addActor(titleImage);		
		titleImage.setDrawOutsideBounds(false);				
		titleImage.layout();
	}

	@Override
	protected ArrayList<Content> getContents() {
		return getContents(getCategory());
	}

	/**
	 * Matches articles to local files by file name alone, across every file in each local book
	 * directory tree, and the first match wins. For example, an article whose local filename is
	 * found at /books/a/x.pdf gets isLocal set and the uri ARTICLE_PREFIX + ":/books/a/x.pdf".
	 * Items that are not articles, and articles with no match, keep their stored values.
	 */
	private ArrayList<Content> getContents(String category){
		ArrayList<Content> result = Storage.Contents().getByCategory(category);	
		ArrayList<File> localBooks = new ArrayList<File>();

		for (File rootFolder : ExecutionContext.getInitializationHandler().getLocalBooksDirs()) {
			localBooks.addAll(FilesUtil.getDirectoryTreeFiles(rootFolder));
		}

		for (Content content : result) {
			if(content.isArticle()){
				String localFilename = content.getArticleLocalFilename();

				File local = null;
				for(File book:localBooks){
					if(book.getName().equals(localFilename)){
						local = book;
						break;
					}
				}		

				// Checks that the file exists, because the match above only compared names from
				// the directory listing.
				if(local != null && local.exists()){
					content.isLocal = true;
					content.uri = Content.ARTICLE_PREFIX + ":" + local.getAbsolutePath();
					content.refreshInfo();
				}
			}
		}

		return result;
	}

	private String getCategory() {
		return currentCategory;
	}


	@Override
	public void showSectionHelp() {
		// For section key K and category C, this tries help "K-C" first and falls back to "K".
		Help help = Storage.Helps().data.get(getKey()+"-"+getCategory());
		if(help == null){
			help = Storage.Helps().data.get(getKey());
		}
		if(help!= null){
			// The help PDF is expected in the local help directory, named from the help key and
			// hash.
			screen.showHelpMessage(help.key, help.title, help.help, new File(ExecutionContext.getInitializationHandler().getLocalHelpDir(),help.key+"-"+help.hash+".pdf"), help.downloadUrl);
		}
		else{
			Log.error("No se encontró ayuda para la secion " + getKey());
			screen.showErrorMessage("No se encontró ayuda para la sección " + getKey());
		}
	}

	/**
	 * Supplies the title label and title image styles that createTitle uses; because it extends
	 * the static section style, listItems is also available.
	 */
	public static class HomeContentsSectionStyle extends HeaderFooterStaticContentSection.HeaderFooterStaticContentSectionStyle {
		public Label.LabelStyle titleLabel;
		public Image.ImageStyle titleImage;

	}	
}
