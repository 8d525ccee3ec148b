/*
 * Builds the list of books for this section by merging book records from storage with book files
 * found under the local books directories. Records and files whose name matches a stored article
 * are left out. getContents computes the list once and caches it in contents, and show clears that
 * cache so the next call rescans. A stored book whose file is found on disk is marked local and
 * pointed at that file. A book file with no stored record becomes a new local entry titled from
 * its file name.
 */
package net.welrora.os.screens;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.util.ArrayList;

import net.welrora.common.ExecutionContext;
import net.welrora.common.utils.FilesUtil;
import net.welrora.content.VisualMediaHandler;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.os.entities.Content;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.screens.ScreenBase;

import org.apache.commons.io.FilenameUtils;

public abstract class BooksSection extends BaseContentListSection {
	private ArrayList<Content> contents;
	private Object wifiListener;
	/**
	 * Read from the options on every show; null when the "books_library_application" option is not
	 * set.
	 */
	private String libraryApplication;
	
	public BooksSection(BooksSectionStyle style, ScreenBase screen){
		super(style, screen);
	}

	public BooksSection(ScreenBase screen){
		this(Assets.getSkin().get(BooksSectionStyle.class), screen);
	}

	@Override
	public void show(){
		
		// Dropping the cache makes the next getContents call rebuild the list from storage and the
		// directories, so books added or removed since the last showing appear.
		contents = null;
		
		this.libraryApplication = Storage.Options().getString("books_library_application", null); 
		super.show();

		if (this.screen != null && this.screen.getFooter() != null){
			this.screen.getFooter().selectOption("books");
		}
	}


	protected boolean onButtonClick(String name){
		return super.onButtonClick(name);
	}
	
	
	@Override
	protected ArrayList<Content> getContents(){
		
		if (contents == null){
			ArrayList<File> localFiles = new ArrayList<File>();
			
			for(File dir : ExecutionContext.getInitializationHandler().getLocalBooksDirs())
				localFiles.addAll(FilesUtil.getDirectoryTreeFiles(dir));
			
			ArrayList<Content> downloaded = Storage.Contents().getByType(Content.BOOK_PREFIX);
			
			ArrayList<Content> downloadedArticles = Storage.Contents().getByType(Content.ARTICLE_PREFIX);
			
			ArrayList<Content> all = new ArrayList<Content>(); 
			
			for(Content book : downloaded){

				boolean isArticle = false;
				
				if (downloadedArticles != null && downloadedArticles.size() > 0){
					for(Content article : downloadedArticles){
						// Here the stored filenames are compared whole, so a book is skipped only
						// when an article has exactly the same local filename string.
						if (article.getArticleLocalFilename().equals(book.getBookLocalFilename())){
							isArticle = true;
							break;
						}
					}
				}
				
				if (isArticle)
					continue;

				File local = null;
				for(File f : localFiles){
					// Compares the bare names, as the second loop does.
					if (f.getName().equals(FilenameUtils.getName(book.getBookLocalFilename()))){
						local = f;
						break;
					}
				}

				// A matched stored book gets a "book:" URI with the absolute path of the file
				// found. An unmatched one keeps its stored uri and isLocal values.
				if (local != null && local.exists()){
					book.isLocal = true;
					book.uri = Content.BOOK_PREFIX + ":" + local.getAbsolutePath();
				}
				
				all.add(book);
			}
			
			// Second pass: adds every book file on disk that belongs to no stored article and no
			// stored book. Non-book files are dropped through VisualMediaHandler.isBook.
			for(File f : localFiles){
				if (!isBook(f))
					continue;
				
				boolean isArticle = false;
				if (downloadedArticles != null && downloadedArticles.size() > 0){
					for(Content article : downloadedArticles){
						if (FilenameUtils.getName(article.getArticleLocalFilename()).equals(f.getName())){
							isArticle = true;
						}
					}
				}
				
				if (isArticle)
					continue;
				
				// A file counts as already listed when its bare name equals the bare name of any
				// stored book's local filename, whatever directory either lives in.
				boolean found = false;
				
				for(Content book : downloaded){
					if (FilenameUtils.getName(book.getBookLocalFilename()).equals(f.getName())){
						found = true;
						break;
					}
				}
				
				if (!found){
					Content book = new Content();
					book.showTitle = true;
					book.title = getTitleFromFilename(f.getName());
					// The hash comes from the derived title, so two files that yield the same
					// title, for example "a-b.pdf" and "a_b.epub", get the same hash.
					book.hash = String.valueOf(book.title.hashCode());
					book.uri = Content.BOOK_PREFIX + ":" + f.getAbsolutePath();
					book.iconImage = Content.IMAGE_TEXTURE_PREFIX + ":sections/books/cover";
					book.position = 999;
					book.help = book.title;
					
					book.isLocal = true;
					
					all.add(book);
				}
			}
			
			this.contents = all;
		}
		
		return this.contents;
	}

	private boolean isBook(File f){
		return VisualMediaHandler.isBook(new FileHandle(f));
	}

	private String getTitleFromFilename(String filename) {
		// Strips the extension and turns dots, hyphens and underscores into spaces. For example,
		// "The_great.tale-2.pdf" becomes "The_great.tale-2", then "The_great tale-2", then
		// "The_great tale 2", and finally "The great tale 2".
		return FilenameUtils.removeExtension(filename).replace(".", " ").replace("-", " ").replace("_", " ").replace("  ", " ");
	}
	
/**
 * 
 * STYLE
 * 
 */
	public static class BooksSectionStyle extends HeaderFooterStaticContentSection.HeaderFooterStaticContentSectionStyle{
	}
}
