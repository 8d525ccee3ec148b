/*
 * Builds a paged list of content icons and keeps each icon's badges in step with install state,
 * connection, download progress and favourites. Subclasses supply the raw contents through
 * getContents. getContentsInternal sorts them, and the paged source slices them into pages of
 * icons. A tap goes through onContentClick, which can first read the item aloud and then acts
 * according to the content kind. Books and articles that are not yet local go through downloadFile
 * and InstallManager, whose callback moves the finished file into the local books directory and
 * marks the Content as local.
 */
package net.welrora.os.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.Log;
import net.welrora.common.instrumentation.analytics.Analytics;
import net.welrora.common.utils.FilesUtil;
import net.welrora.images.resolvers.ImageResolverBaseRequest;
import net.welrora.images.resolvers.ImageResolverFileRequest;
import net.welrora.images.resolvers.ImageResolverUrlRequest;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.os.entities.Content;
import net.welrora.os.images.ImageResolverVideoRequest;
import net.welrora.os.mobile.android.business.components.Installer.IInstallManagerCallback;
import net.welrora.os.mobile.android.business.components.Installer.InstallBaseRequest;
import net.welrora.os.mobile.android.business.components.Installer.InstallManager;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.navigation.NavigationHandler;
import net.welrora.ui.navigation.SectionTransitions;
import net.welrora.ui.popups.BasePopup;
import net.welrora.ui.screens.ScreenBase;
import net.welrora.ui.widgets.Icon;
import net.welrora.ui.widgets.Image;
import net.welrora.ui.widgets.lists.paged.IPagedContentSource;

import org.apache.commons.io.FilenameUtils;

public abstract class BaseContentListSection extends HeaderFooterContentSection
{
	/**
	 * When non-null, this colour is applied to the front image of each standard icon built in
	 * getItems; null leaves the icons untinted.
	 */
	protected Color iconsTint = null;

	public BaseContentListSection(HeaderFooterContentSectionStyle style, ScreenBase screen)
	{
		super(style, screen);
	}

	@Override
	protected void refreshContent()
	{
		// Makes the list query the paged source again, so icons are rebuilt from a fresh
		// getContents result.
		contentList.refresh();
	}

	/**
	 * hasPage treats a null result as having no pages. The returned list is sorted in place by
	 * getContentsInternal, so its order changes.
	 */
	protected abstract ArrayList<Content> getContents();

	@Override
	protected IPagedContentSource getPagedContentSource()
	{
		// Each call builds a new source, and both of its methods call getContentsInternal, so
		// every call fetches and sorts the contents again.
		return new IPagedContentSource()
		{
			@Override
			public boolean hasPage(int page, int pageSize)
			{
				// A page exists when its first index, page*pageSize, falls inside the list. For
				// example, 10 items with pageSize 4 give pages 0, 1 and 2 (first indexes 0, 4 and
				// 8), while page 3 would start at 12 and is rejected.
				if (page < 0)
					return false;

				if (getContentsInternal() != null && page * pageSize < getContentsInternal().size())
				{
					if (getContentsInternal().size() > page * pageSize)
						return true;
					else
						return false;
				}
				else
					return false;
			}

			@Override
			public ArrayList<Actor> getItems(int page, int pageSize)
			{
				// Builds at most one actor per content in the index range from page*pageSize up to
				// page*pageSize+pageSize, clipped to the list size, so the last page can be short.
				// For example, page 2 of 10 items at size 4 covers indexes 8 and 9 only.
				ArrayList<Actor> result = new ArrayList<Actor>();

				if (page < 0)
					return result;

				ArrayList<Content> contents = getContentsInternal();
				// This snapshot of the foreground install request is used below to show the
				// downloading badge on the book or article the request is tagged with.
				InstallBaseRequest currentDownloadRequest = null;
				if (InstallManager.getForegroundCurrentRequest() != null)
				{
					currentDownloadRequest = InstallManager.getForegroundCurrentRequest();
				}
				InstallManager.getFailedRequests();

				// Agregamos el contenido disponible a la lista de icones
				for (int i = page * pageSize; i < page * pageSize + pageSize; i++)
				{
					if (i < contents.size())
					{
						final Content content = contents.get(i);

						// The subclass hook gets the first chance. A non-null actor replaces the
						// standard icon, and none of the badge handling below is applied to it.
						Actor actor = getSpecialListItem(content);
						if (actor != null)
						{
							if (actor instanceof Icon)
								((Icon) actor).initialize();

							result.add(actor);
						}
						else if (!content.getType().equals("file"))
						{
							// Content whose type is exactly "file" gets no actor unless the hook
							// supplied one. Other types get a ContentIcon whose favourite buttons
							// write to Storage and then resynchronise the add and remove buttons.
							Icon icon = new ContentIcon(content)
							{
								@Override
								protected void onClick()
								{
									onContentClick(content, this);
								}

								@Override
								protected String getTitle()
								{
									return resolveTitle(content.title);
								}

								@Override
								protected String getSubTitle()
								{
									return resolveSubTitle(content.title);
								}

								@Override
								protected ImageResolverBaseRequest onGetApplicationImageResolverRequest(String packageName,
										int width, int height)
								{
									return getApplicationImageResolverRequest(packageName, width, height);
								}

								@Override
								protected void addToFavorites()
								{
									Storage.Contents().addToFavorites(content.getKey());

									setFavoriteFlag(this, content);
								}

								@Override
								protected void removeFromFavorites()
								{
									Storage.Contents().removeFromFavorites(content.getKey());

									setFavoriteFlag(this, content);
								}
							};
							// The icon is initialized before its buttons and images are looked up.
							// Each lookup below is null-checked because a given icon may lack that
							// button or image.
							icon.initialize();

							result.add(icon);

							if (iconsTint != null)
							{
								if (icon.getFrontImage() != null)
									icon.getFrontImage().setColor(iconsTint);
							}

							// Only installed applications and non-application content get the new
							// and favourite badges; applications that are not installed skip them.
							boolean setFavoriteFlags = false;
							if (content.isApplication())
							{
								// For an application that is not installed, the install button is
								// shown, and the offline badge appears only while there is no
								// connection.
								if (!ExecutionContext.getContentResolver().isApplicationInstalled(content.getUri())) // Es una aplicacion no instalada.
								{
									if (icon.getButton("install") != null)
										icon.getButton("install").setVisible(true);

									if (icon.getButton("offline") != null)
										icon.getButton("offline").setVisible(!ExecutionContext.isOnline());
								}
								else // Es una aplicacion y está instalada.
								{
									if (icon.getButton("install") != null)
										icon.getButton("install").setVisible(false);

									setFavoriteFlags = true;
								}
							}
							else
							{
								// Contenido Web
								if (content.isWeb() || content.isNewspaper() || content.isRadio())
								{
									if (icon.getButton("offline") != null)
										icon.getButton("offline").setVisible(!ExecutionContext.isOnline());
								}
								else
								// Solo para Libros
								if (content.isBook() || content.isArticle())
								{
									Image downloadImg = icon.getImage("download");
									Image downloadingImg = icon.getImage("downloading");

									// The downloading badge goes to the content that equals the
									// foreground request's tag. For other books and articles, the
									// download badge shows only when the content is not yet local.
									if (currentDownloadRequest != null && content.equals(currentDownloadRequest.getTag()))
									{
										if (downloadingImg != null)
											downloadingImg.setVisible(true);

										if (downloadImg != null)
											downloadImg.setVisible(false);
									}
									else
									{
										if (downloadImg != null)
											downloadImg.setVisible((!content.isLocal));

										if (downloadingImg != null)
											downloadingImg.setVisible(false);
									}
								}

								// This is reached for every non-application content, including
								// kinds other than web, newspaper, radio, book and article.
								setFavoriteFlags = true;
							}

							if (setFavoriteFlags)
							{
								if (icon.getButton("new") != null)
									icon.getButton("new").setVisible((Storage.Contents().isNew(content.getKey())));

								setFavoriteFlag(icon, content);
							}
						}
					}
				}
				return result;
			}

			// Shows exactly one of favorite-add or favorite-remove according to Storage, so the
			// button offered is always the opposite of the current state. It is called when icons
			// are built and after each toggle.
			private void setFavoriteFlag(Icon icon, Content content)
			{
				if (Storage.Contents().isInFavorites(content.getKey()))
				{
					if (icon.getButton("favorite-add") != null)
						icon.getButton("favorite-add").setVisible(false);

					if (icon.getButton("favorite-remove") != null)
						icon.getButton("favorite-remove").setVisible(true);
				}
				else
				{
					if (icon.getButton("favorite-add") != null)
						icon.getButton("favorite-add").setVisible(true);

					if (icon.getButton("favorite-remove") != null)
						icon.getButton("favorite-remove").setVisible(false);
				}
			}
		};
	}

	/**
	 * With text-to-speech enabled, the first tap on an icon only reads its help text, or
	 * "instalar" plus the title for an application that is not installed, or else the title. A
	 * second tap on the same icon clears speech and carries on to the action. Content kinds are
	 * then checked in the order section, application, web, book or article, newspaper, radio,
	 * file.
	 */
	private void onContentClick(final Content content, Icon icon)
	{
		if (ExecutionContext.getTextToSpeechHandler().isEnabled())
		{
			if (!ExecutionContext.getTextToSpeechHandler().isLastObject(icon))
			{
				if (content.help != null)
					ExecutionContext.getTextToSpeechHandler().read(content.help, icon);
				else
				{
					if ((content.isApplication()) && !ExecutionContext.getContentResolver().isApplicationInstalled(content.getUri()))
					{
						ExecutionContext.getTextToSpeechHandler().read("instalar " + content.title, icon);
					}
					else
						ExecutionContext.getTextToSpeechHandler().read(content.title, icon);
				}

				return;
			}
			else
				ExecutionContext.getTextToSpeechHandler().clear();
		}

		if (content.isSection())
		{
			NavigationHandler.gotoSection(content.getSectionId());
		}
		else if (content.isApplication())
		{
			// Installed applications open directly. Otherwise the install runs through
			// checkExecutionRestrictions, and this is the only call here that passes true as its
			// last argument.
			if (ExecutionContext.getContentResolver().isApplicationInstalled(content.getUri()))
			{
				ExecutionContext.getContentResolver().openApplication(content.getUri());
				Analytics.sendEvent("Application", "open", content.title);
			}
			else
			{
				checkExecutionRestrictions(new CheckExecutionRestrictionsCallback()
				{
					@Override
					public void execute()
					{
						ExecutionContext.getContentResolver().installApplicationUri(content.getUri());
						Analytics.sendEvent("Application", "install", content.title);
					}

					@Override
					public String getOfflineActionText()
					{
						return "descargar esta aplicación";
					}
				}, true, true);
			}
		}
		else if (content.isWeb())
		{
			checkExecutionRestrictions(new CheckExecutionRestrictionsCallback()
			{
				@Override
				public void execute()
				{
					ExecutionContext.getContentResolver().openWeb(content.getWebUrl());
					Analytics.sendEvent("Site", "open", content.title);
				}

				@Override
				public String getOfflineActionText()
				{
					return "acceder a sitios web";
				}
			}, true, false);
		}
		else if (content.isBook() || content.isArticle())
		{
			// Local books and articles open from their local filename; the others start a download
			// once checkExecutionRestrictions runs the action.
			if (content.isLocal)
			{
				if (content.isBook())
					ExecutionContext.getContentResolver().openBook(content.getBookLocalFilename());
				else if (content.isArticle())
					ExecutionContext.getContentResolver().openBook(content.getArticleLocalFilename());

				Analytics.sendEvent("Book", "open", content.title);
			}
			else
			{
				checkExecutionRestrictions(new CheckExecutionRestrictionsCallback()
				{
					@Override
					public void execute()
					{
						// The badges are looked up when the action runs and are captured by the
						// callback below, which toggles them as the request moves through download
						// start, failure and end.
						final Image downloadImg = icon.getImage("download");
						final Image downloadingImg = icon.getImage("downloading");

						// downloadFile returns null when InstallManager does not accept the
						// request; that case is handled after the callback.
						final InstallBaseRequest currentRequest = downloadFile(content, new IInstallManagerCallback()
						{
							@Override
							public void onDownloadStart(InstallBaseRequest request)
							{
								if (downloadImg != null)
									downloadImg.setVisible(false);

								if (downloadingImg != null)
									downloadingImg.setVisible(true);
							}

							@Override
							public void onDownloadFailed(InstallBaseRequest request, Exception e)
							{
								// Mostramos mensaje de error
								ExecutionContext.getMessagesHandler()
										.showErrorMessage("La descarga ha fallado, revise su conexión a Internet y vuelva a intentarlo.");

								if (downloadImg != null)
									downloadImg.setVisible(true);

								if (downloadingImg != null)
									downloadingImg.setVisible(false);
							}

							@Override
							public void onInstallFailed(InstallBaseRequest request, File contentFile, Exception e)
							{

							}

							@Override
							public void onDownloadEnd(InstallBaseRequest request)
							{
								if (downloadImg != null)
									downloadImg.setVisible(false);

								if (downloadingImg != null)
									downloadingImg.setVisible(false);
							}

							@Override
							public void onInstallStart(InstallBaseRequest request, File contentFile)
							{
								try
								{
									// Movemos el archivo descargado al almacenamiento local
									File dstDir = ExecutionContext.getInitializationHandler().getLocalBooksDirs()[0];
									// The file goes into the first local books directory, which
									// mkdirs creates if it is missing, under the request id plus
									// extension. For example, a local filename ending in
									// atlas.epub gives id "atlas" and extension "epub", so the
									// file is saved as atlas.epub.
									dstDir.mkdirs();

									File dstFile = new File(dstDir, request.getId() + "." + request.getExtension());

									try
									{
										boolean moveSuccessful = true;

										// When the downloaded file is already at the destination,
										// no move is made and the step counts as successful.
										if (!contentFile.equals(dstFile))
											moveSuccessful = FilesUtil.moveFile(contentFile, dstFile);

										if (moveSuccessful)
										{
											// The tag is the Content set in downloadFile. It gets
											// isLocal and a uri made of the book or article prefix
											// plus the absolute path. The clicked content gets the
											// same values, and refreshInfo is then called on it.
											Content downloadedContent = (Content) request.getTag();

											downloadedContent.isLocal = true;
											if (content.isBook())
												downloadedContent.uri = Content.BOOK_PREFIX + ":" + dstFile.getAbsolutePath();
											else if (content.isArticle())
												downloadedContent.uri = Content.ARTICLE_PREFIX + ":" + dstFile.getAbsolutePath();

											// Actualizamos content
											content.isLocal = true;
											content.uri = downloadedContent.uri;
											content.refreshInfo();
										}
										else
											Log.error("No se pudo mover el archivo descargado desde '" + contentFile + "' a '" + dstFile + "'.");
									}
									catch (Exception e)
									{
										Log.error("No se pudo mover el archivo descargado desde '" + contentFile + "' a '" + dstFile + "'.", e);
									}
								}
								catch (Exception e)
								{
									Log.error("No se pudo agregar un elemento desde el store.", e);
								}
							}

							@Override
							public void onInstallEnd(InstallBaseRequest request, File contentFile)
							{
								// The completion notice is shown only for books, and only when the
								// current section is not the books section.
								if (content.isBook() && !NavigationHandler.getCurrentSectionKey().equals(MainScreen.SECTION_BOOKS))
								{
									ExecutionContext.getMessagesHandler()
											.showAttentionMessage("Ha finalizado la descarga del libro \"" + ((Content) request.getTag()).title
													+ "\". Puedes encontrarlo en la sección Libros.");
								}
							}

							@Override
							public void onCancel(InstallBaseRequest request)
							{

							}

							@Override
							public void onAbort(InstallBaseRequest request, Exception e)
							{
								// Mostramos mensaje de error
								ExecutionContext.getMessagesHandler()
										.showErrorMessage("La descarga ha fallado, revise su conexión a Internet y vuelva a intentarlo.");
							}

							@Override
							public void onStart(InstallBaseRequest request)
							{

							}

							@Override
							public void onEnd(InstallBaseRequest request)
							{

							}

							@Override
							public void onDownloadSkipped(InstallBaseRequest request)
							{

							}

							@Override
							public void onDownloadProgress(InstallBaseRequest request, Integer progress)
							{

							}

							@Override
							public void onInstallPending(InstallBaseRequest request, File contentFile)
							{
							}
						});

						if (currentRequest == null) // Cuando es null no pudo lanzar la download. Hay otras en curso.
						{
							// If the foreground request belongs to this same content, the user is
							// offered a cancel. Otherwise the user is told that only one download
							// can run at a time.
							final InstallBaseRequest currentDownloadRequest = InstallManager.getForegroundCurrentRequest();

							Object tag = null;
							if (currentDownloadRequest != null)
								tag = currentDownloadRequest.getTag();

							if (content.equals(tag))
							{
								ExecutionContext.getMessagesHandler()
										.showConfirmation("La descarga de este libro está en curso, ¿desea cancelarla?", new BasePopup.PopupCallback()
										{
											@Override
											public void onOk()
											{
												Image downloadingImg = icon.getImage("downloading");
												if (downloadingImg != null)
													downloadingImg.setVisible(false);

												// The downloading badge is hidden in either case.
												// The request is cancelled and the download badge
												// restored only if the request has not already
												// finished.
												if (!currentDownloadRequest.isFinished())
												{
													InstallManager.cancel(currentDownloadRequest);

													Image downloadImg = icon.getImage("download");
													if (downloadImg != null)
														downloadImg.setVisible(true);
												}
											}
										});
							}

							else
							{
								// Hay otra descarga en curso, pero no es la misma.
								ExecutionContext.getMessagesHandler()
										.showAttentionMessage("Ya hay una descarga en curso. Solo puede realizar una descarga a la vez.");
							}
						}
					}

					@Override
					public String getOfflineActionText()
					{
						return "descargar libros";
					}
				}, true, false);
			} // if (content.isLocal)
		}
		else if (content.isNewspaper())
		{
			checkExecutionRestrictions(new CheckExecutionRestrictionsCallback()
			{
				@Override
				public void execute()
				{
					ExecutionContext.getContentResolver().openNewspaper(content.getNewspaperUrl());
					Analytics.sendEvent("Newspaper", "open", content.title);
				}

				@Override
				public String getOfflineActionText()
				{
					return "acceder a diarios";
				}
			}, true, false);
		}
		else if (content.isRadio())
		{
			checkExecutionRestrictions(new CheckExecutionRestrictionsCallback()
			{
				@Override
				public void execute()
				{
					// The radio player receives the tapped content together with the list from
					// getContents.
					NavigationHandler.gotoSection("radio-player", new Object[] { content, getContents() }, SectionTransitions.SLIDE_LEFT);

					Analytics.sendEvent("Radio", "open", content.title);
				}

				@Override
				public String getOfflineActionText()
				{
					return "escuchar radios";
				}
			}, true, false);
		}
		else if (content.isFile())
		{
			ExecutionContext.getContentResolver().openFile(new File(content.getFilePath()));
		}
		else
		{
			// Fallback for any content kind not matched above; the message includes the content
			// uri.
			screen.showErrorMessage("Tipo de contenido desconocido.\n" + content.uri);
		}
	}

	/**
	 * Builds a FILE install request for a book or article. The request is identified by the base
	 * name of the local filename and uses that filename's extension. It is tagged with the content
	 * and handed to InstallManager. Returns the request when install accepts it and null when
	 * install refuses it.
	 */
	public InstallBaseRequest downloadFile(final Content content, final IInstallManagerCallback callback)
	{
		InstallBaseRequest request = null;

		if (content.isBook())
		{
			request = new InstallBaseRequest(FilenameUtils.getBaseName(content.getBookLocalFilename()), InstallBaseRequest.InstallType.FILE,
					content.getBookDownloadUrl())
			{
				@Override
				public String getExtension()
				{
					return FilenameUtils.getExtension(content.getBookLocalFilename());
				}
			};
		}
		else if (content.isArticle())
		{
			request = new InstallBaseRequest(FilenameUtils.getBaseName(content.getArticleLocalFilename()), InstallBaseRequest.InstallType.FILE,
					content.getArticleDownloadUrl())
			{
				@Override
				public String getExtension()
				{
					return FilenameUtils.getExtension(content.getArticleLocalFilename());
				}
			};
		}

		request.addListener(callback);

		request.setRunInBackground(false);

		// The tag lets getItems and onContentClick match a running request to its content through
		// equals, and lets onInstallStart get the content back.
		request.setTag(content);

		if (InstallManager.install(request))
		{
			return request;
		}
		else
			return null;
	}

	/**
	 * The default returns no resolver, so file-video icons get no image unless a subclass
	 * overrides this.
	 */
	protected ImageResolverVideoRequest getVideoThumbnailImageResolver(File videoFile, Integer maxWidth, Integer maxHeight)
	{
		return null;
	}

	/**
	 * The default returns null, so icons whose image comes from an application package get no
	 * resolver unless a subclass overrides this.
	 */
	public ImageResolverBaseRequest getApplicationImageResolverRequest(String applicationPackage, int maxWidth, int maxHeight)
	{
		return null;
	}

	/**
	 * Returning null means the standard ContentIcon is built for this content.
	 */
	protected Actor getSpecialListItem(Content content)
	{
		return null;
	}

	/**
	 * Returns the getContents list sorted in place by the comparator below. A null list, or one
	 * with fewer than two items, is returned as it is.
	 */
	protected ArrayList<Content> getContentsInternal()
	{
		ArrayList<Content> result = getContents();

		// Ordenamos por posición, con los favoritos primero
		if (result != null && result.size() > 1)
		{
			Collections.sort(result, new Comparator<Content>()
			{
				@Override
				public int compare(Content content1, Content content2)
				{
					// A favorite sorts before a non-favorite regardless of position; two favorites,
					// or two non-favorites, go by position. Items with a null position, or null
					// items, are put before those with positions.
					if (content1 != null && content1.position != null)
					{
						if (content2 != null && content2.position != null)
						{
							// Favourite state is looked up in Storage on every comparison, and
							// only when both items have positions.
							boolean favorite1 = Storage.Contents().isInFavorites(content1.getKey());
							if (favorite1 != Storage.Contents().isInFavorites(content2.getKey()))
								return favorite1 ? -1 : 1;
							else
								return content1.position.compareTo(content2.position);
						}
						else
							return 1;
					}
					else
						return (content2 != null && content2.position != null) ? -1 : 0;
				}
			});
		}

		return result;
	}

	@Override
	protected boolean contentNeedsConnection()
	{
		// Lets this section show its contents without needing a connection.
		return false;
	}

	public String resolveTitle(String title)
	{
		// The title must be non-null. Titles longer than 25 characters are cut to 23 characters
		// plus "...". For example, a 30-character title becomes 26 characters.
		if (title.length() > 25)
			return title.substring(0, 23) + "...";
		else
			return title;
	}

	/**
	 * The default returns no subtitle.
	 */
	public String resolveSubTitle(String title)
	{
		return null;
	}

	/**
	 * An icon bound to one Content and built with the content's type. Its favourite buttons go to
	 * abstract hooks, and its image source is chosen from the content.
	 */
	public abstract class ContentIcon extends Icon
	{
		private Content content;

		public ContentIcon(Content content)
		{
			super(content.getType());

			this.content = content;
		}

		@Override
		protected void onButtonClick(String button)
		{
			// The favourite buttons are handled here and stop. "install" only logs, and then, like
			// any other button, goes on to the Icon handling.
			if (button.equals("favorite-add"))
			{
				addToFavorites();
				return;
			}
			else if (button.equals("favorite-remove"))
			{
				removeFromFavorites();
				return;
			}
			else if (button.equals("install"))
			{
				Log.debug("INSTALL");
			}

			super.onButtonClick(button);
		}

		@Override
		protected ImageResolverBaseRequest getImageResolver(int width, int height, String scaleMode)
		{
			// Image sources are tried in this order: a skin texture, set directly and returning
			// null so nothing is resolved; a URL; an application package through the hook; a file
			// (images load directly, videos use the thumbnail hook, and any other file gets no
			// image); and otherwise content.iconImage used as a URL.
			if (content.isIconImageTexture())
			{
				setContentDrawable(Assets.getSkin().getDrawable(content.getIconImageTextureName()), getContentStyle());
				return null;
			}
			else if (content.isIconImageUrl())
				return new ImageResolverUrlRequest(ExecutionContext.getBitmapFactory(), content.getIconImageUrl(), width, height);
			else if (content.isIconImagePackage())
				return onGetApplicationImageResolverRequest(content.getApplicationPackageName(), width, height);
			else if (content.isFile())
			{
				// Si es un video mostramos el thumbnail
				if (content.getType().equals("file-image"))
					return new ImageResolverFileRequest(ExecutionContext.getBitmapFactory(), new File(content.getFilePath()), width, height,
							scaleMode, null);
				else if (content.getType().equals("file-video"))
					return getVideoThumbnailImageResolver(new File(content.getFilePath()), width, height);
				else
					return null;
			}
			else
				return new ImageResolverUrlRequest(ExecutionContext.getBitmapFactory(), content.iconImage, width, height);
		}

		@Override
		protected void setContentDrawable(Drawable icon, Image.ImageStyle style)
		{
			super.setContentDrawable(icon, style);

			// Each time a drawable is set, both the title and the front image follow
			// content.showTitle.
			setTitleVisible(content.showTitle);

			if (getFrontImage() != null)
				getFrontImage().setVisible(content.showTitle);
		}

		@Override
		public void act(float delta)
		{
			super.act(delta);
		}

		protected abstract void addToFavorites();

		protected abstract void removeFromFavorites();

		protected abstract ImageResolverBaseRequest onGetApplicationImageResolverRequest(String packageName, int width, int height);
	}

}
