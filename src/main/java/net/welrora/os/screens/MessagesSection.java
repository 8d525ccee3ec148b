/*
 * Popup section that lists today's messages in a vertical scroll list. Each show rebuilds the
 * list: one MessageItem per message followed by a separator image. An item is marked new when its
 * hash is missing from the stored read list. After that, the stored list is overwritten with the
 * hashes just shown. A MessageItem lays out an optional title, a link button whose action depends
 * on the URL scheme, wrapped text, a remotely resolved image and a hidden "new" badge. Textures
 * created for the images are kept by the section and disposed of on the next rebuild.
 */
package net.welrora.os.screens;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.Log;
import net.welrora.common.instrumentation.analytics.Analytics;
import net.welrora.images.resolvers.IImageResolverCallback;
import net.welrora.images.resolvers.ImageResolverUrlRequest;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.os.entities.ContentCategory;
import net.welrora.os.entities.Message;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.navigation.NavigationHandler;
import net.welrora.ui.screens.ScreenBase;
import net.welrora.ui.screens.SectionBase;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Label;
import net.welrora.ui.widgets.ScrollPane;
import net.welrora.ui.widgets.WidgetGroup;

public class MessagesSection extends SectionBaseOS {

	public VerticalGroup listGroup;
	private ScrollPane listScroll;
	private MessagesSectionStyle style;
	/**
	 * Every texture created by the image callbacks. The section owns them, and createList disposes
	 * of them before building new items.
	 */
	private ArrayList<Texture> textures = new ArrayList<Texture>();

	public MessagesSection(ScreenBase screen) {
		this(Assets.getSkin().get(MessagesSectionStyle.class), screen);
	}

	@Override
	public boolean isPopup() {
		return true;
	}

	public MessagesSection(MessagesSectionStyle style, ScreenBase screen) {
		super(style, screen);
		this.style = style;
	}

	@Override
	protected void onInitialized() {
		listGroup = new VerticalGroup();
		listScroll = new ScrollPane(this.style.scroll, listGroup);
		this.addActor(listScroll);
		listScroll.setWidth(getWidth());
		listGroup.setWidth(getWidth());
	}

	@Override
	public void show() {
		super.show();

		// The list is rebuilt from storage on every show, not only the first.
		ArrayList<Message> todayMessages = Storage.Messages().getTodayMessages();
		createList(todayMessages);
	}

	@Override
	public void hide() {
		super.hide();
	}

	private void createList(ArrayList<Message> list) {
		// Clearing and scrolling to the top prevents items from a previous show from remaining in
		// the list; their image textures are disposed of with them.
		listGroup.clearChildren();
		for (Texture t : textures)
			t.dispose();
		textures.clear();
		listScroll.setScrollY(0);
		// Read before the loop so that "new" reflects state from the previous show, not hashes
		// added during this one.
		String readMessages = Storage.Settings().getString("read_messages", "");
		String currentReadMessages = "";
		for (Message item : list) {
			// A null imageUrl selects the "title-text" style. An empty imageUrl still gets
			// "default", but no image is requested for it.
			MessageItemStyle itemStyle = null;
			if (item.imageUrl == null) {
				itemStyle = Assets.getSkin().get("title-text", MessageItemStyle.class);
			} else {
				itemStyle = Assets.getSkin().get("default", MessageItemStyle.class);
			}

			MessageItem messageItem = new MessageItem(item, itemStyle, getWidth());

			Group g = new Group();
			g.addActor(messageItem);
			// The wrapper itself ignores touches while its children, such as the link button,
			// still receive them. Its size gives the VerticalGroup the row height.
			g.setTouchable(Touchable.childrenOnly);
			listGroup.addActor(g);

			g.setSize(getWidth(), messageItem.getPreferredHeight());
			messageItem.layout();

			Group separatorGroup = new Group();
			Image separator = new Image(style.separator);
			separator.setWidth(getWidth());
			separatorGroup.setWidth(getWidth());
			separatorGroup.setHeight(separator.getHeight());
			separatorGroup.addActor(separator);
			listGroup.addActor(separatorGroup);

			messageItem.setNew(!readMessages.contains(item.hash));
			// Hashes are joined with a trailing "|", for example h1 and h2 give "h1|h2|". The
			// write below replaces the stored value, so hashes of messages no longer listed are
			// dropped.
			currentReadMessages = currentReadMessages + item.hash + "|";
		}
		Storage.Settings().setString("read_messages", currentReadMessages);

	}

	public class MessageItem extends WidgetGroup {

		public Label title;
		public Button button;
		public com.badlogic.gdx.scenes.scene2d.ui.Label text;
		public net.welrora.ui.widgets.Image image;
		protected Message message;
		private MessageItemStyle style;
		public net.welrora.ui.widgets.Image newImage;

		public MessageItem(final Message item, MessageItemStyle style, float prefWidth) {
			super(style);
			this.style = style;
			this.message = item;
			this.setWidth(prefWidth);

			if (item.text == null) {
				// A null text is normalized to the empty string, which later makes
				// getPreferredHeight treat the text as absent.
				item.text = "";
			}

			if (item.title != null && style.title != null) {
				this.title = new Label(style.title);
				addActor(this.title);

				title.setText(item.title);
			}

			if (item.externalUrl != null && style.button != null) {
				if (item.externalUrl.startsWith("section://")) {
					this.button = new Button(style.button) {
						@Override
						protected boolean onClick() {
							Analytics.sendEvent("Message info", "open section", item.title);
							String[] section = item.externalUrl.replace("section://", "").split(",", 2);

							if (section.length == 1) {
								NavigationHandler.gotoSection(section[0]);
								return true;
							}

							for (ContentCategory category : Storage.ContentCategories().getRootCategories()) {
								if (category.id.equals(section[1])) {
									if (section[0].startsWith("home-")) {
										NavigationHandler.gotoSection("home");
									}
									NavigationHandler.gotoSection(section[0], new Object[] { category });
									return true;
								}
							}

							return true;
						}
					};
				} else if (item.externalUrl.startsWith("app://")) {
					this.button = new Button(style.button) {
						@Override
						protected boolean onClick() {
							Analytics.sendEvent("Message info", "open app", item.title);
							String componentName = item.externalUrl.replace("app://", "");
							ExecutionContext.getContentResolver().openApplication(componentName);

							return true;
						}
					};
				} else {
					// Any other URL is opened through onBtnClick, which runs execution restriction
					// checks first.
					this.button = new Button(style.button) {
						@Override
						protected boolean onClick() {
							MessageItem.this.onBtnClick();

							return true;
						}
					};
				}
				addActor(this.button);
				if (item.externalUrlText != null) {
					this.button.setText(item.externalUrlText);
				}
				this.button.layout();
			}

			if (item.text != null && style.text != null) {
				text = new com.badlogic.gdx.scenes.scene2d.ui.Label(item.text, style.text.getLabelStyle());
				text.setWrap(true);

				// measure the real text area using a styled label, then discard it
				Label textRealSize = new Label(style.text);
				addActor(textRealSize);
				textRealSize.layout();

				text.setWidth(textRealSize.getWidth());
				text.setX(textRealSize.getX());
				textRealSize.remove();

				// Height is the wrapped text height at that width, which getPreferredHeight relies
				// on.
				text.setHeight(new GlyphLayout(text.getStyle().font, item.text, Color.WHITE, text.getWidth(), Align.left, true).height);

				addActor(text);
			}

			if (item.imageUrl != null && !item.imageUrl.isEmpty()) {
				final net.welrora.ui.widgets.Image image = new net.welrora.ui.widgets.Image(style.image);
				addActor(image);
				image.layout();

				final Timer timer = new Timer();

				// The request asks for the image widget's laid-out size, truncated to whole
				// pixels.
				ImageResolverUrlRequest request = new ImageResolverUrlRequest(ExecutionContext.getBitmapFactory(),
						item.imageUrl, (int) image.getWidth(), (int) image.getHeight());

				IImageResolverCallback imageResolvedCallback = new IImageResolverCallback() {
					@Override
					public void imageResolvedAbort(Exception ex) {
						Log.error(ex.getMessage());
					}

					@Override
					public void imageResolvedStart() {
					}

					@Override
					public void imageResolvedEnd(final File iconPath) {
						// libGDX Timer tasks run on the application's render thread, where
						// textures can be created.
						timer.postTask(new Timer.Task() {
							@Override
							public void run() {
								try {
									FileHandle fh = new FileHandle(iconPath);
									// A new texture is created on each resolve; the section disposes
									// of it when the list is rebuilt.
									Texture t = new Texture(fh);
									textures.add(t);
									image.setImage(new Image(t));
								} catch (Exception ex) {
									Log.error("Icon image resolved end", ex);
								}
								// Each timer serves a single image and is stopped after its one
								// task.
								timer.stop();
							}
						});
					}
				};

				try {
					request.setCallback(imageResolvedCallback);
					ExecutionContext.getImageResolver().resolveImage(request);
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}

			if (style.newImage != null) {
				this.newImage = new net.welrora.ui.widgets.Image(style.newImage);
				addActor(this.newImage);
				// Hidden until createList calls setNew with whether the hash was unread.
				this.newImage.setVisible(false);
			}
		}

		public void setNew(boolean isNew) {
			if (this.newImage != null) {
				this.newImage.setVisible(isNew);
			}
		}

		private void onBtnClick() {
			// Offline, the restriction check can show the returned action text in place of opening
			// the URL.
			MessagesSection.this
					.checkExecutionRestrictions(new SectionBase.CheckExecutionRestrictionsCallback() {

						@Override
						public void execute() {
							ExecutionContext.getContentResolver().openApplication(message.externalUrl);
							Analytics.sendEvent("Message info", "open", message.title);
						}

						@Override
						public String getOfflineActionText() {
							return "acceder a sitios web";
						}

					}, true, false);
		}

		@Override
		public void layout() {
			super.layout();

			// Pins the text to the item's top edge, below the style's top padding.
			this.text.setY(getHeight() - this.text.getHeight() - style.text.bounds.padding.top);
		}

		/**
		 * Text height plus top and bottom padding, reset to 0 when the message text is empty. The
		 * button's height and y are added, and minHeight is a floor. For example, text 60 with
		 * padding 10 and 10 gives 80; a 40-high button at y 20 makes it 140; with minHeight 100
		 * the result is 140.
		 */
		public float getPreferredHeight() {
			float height = this.text.getHeight() + style.text.bounds.padding.bottom
					+ style.text.bounds.padding.top;

			if (this.message.text == null || this.message.text.isEmpty()) {
				height = 0;
			}

			if (this.button != null) {
				height += this.button.getHeight() + this.button.getY();
			}

			return height > style.minHeight ? height : style.minHeight;
		}
	}

	/**
	 * separator is drawn between items and scroll styles the list's pane.
	 */
	public static class MessagesSectionStyle extends SectionBase.SectionStyle {
		public Drawable separator;
		public ScrollPane.ScrollPaneStyle scroll;
	}

	/**
	 * Any component style left null skips that component in MessageItem; minHeight is the floor
	 * for getPreferredHeight.
	 */
	public static class MessageItemStyle extends WidgetGroup.WidgetGroupStyle {
		public Label.LabelStyle title;
		public Button.ButtonStyle button;
		public net.welrora.ui.widgets.Image.ImageStyle image;
		public net.welrora.ui.widgets.Label.LabelStyle text;
		public float minHeight;
		public net.welrora.ui.widgets.Image.ImageStyle newImage;
	}
}
