/*
 * Builds a popup section for the mobile data connection. On initialization it hides the tagged
 * message, phone number and data usage widgets, and wraps a provider row in a clickable group near
 * the top. `updateInfo`, called there and on every `show`, sets those widgets' visibility and the
 * row's connected state from storage options, the phone number and the 3G handler. `onButtonClick`
 * handles the enable, disable, data usage and connect tags. `draw` paints a filled rectangle under
 * the section with a `ShapeRenderer` before the normal scene2d children.
 */
package net.welrora.os.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import net.welrora.common.ExecutionContext;
import net.welrora.common.lang.LocalizedString;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.popups.WiFiAlertPopup;
import net.welrora.ui.screens.ScreenBase;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Label;
import net.welrora.ui.widgets.WifiListItem;
import net.welrora.ui.widgets.lists.paged.IPagedContentSource;

public abstract class MobileConnectionSection extends HeaderFooterContentSection
{
	/**
	 * Created on the first `draw` call and reused on every later frame.
	 */
	ShapeRenderer shapeRenderer;

	private MobileConnectionSectionStyle style;

	/**
	 * Row naming the mobile provider; `updateInfo` sets its connected flag.
	 */
	private WifiListItem providerButton;
	/**
	 * Popup shown while a connect attempt runs; `show` hides it and a timer hides it after a
	 * connect.
	 */
	private WiFiAlertPopup infoPopup;

	public MobileConnectionSection(ScreenBase sb)
	{
		// Uses the skin's registered `MobileConnectionSectionStyle`, so the skin must define one.
		this(Assets.getSkin().get(MobileConnectionSectionStyle.class), sb);
	}

	public MobileConnectionSection(MobileConnectionSectionStyle style, ScreenBase sb)
	{
		super(style, sb);
		this.style = style;
	}

	@Override
	protected void onInitialized()
	{
		super.onInitialized();

		// These widgets stay hidden until `updateInfo` decides whether they have something to
		// show.
		if(getLabelByTag("message") != null)
			getLabelByTag("message").setVisible(false);

		if(getLabelByTag("phone-number") != null)
			getLabelByTag("phone-number").setVisible(false);

		if(getLabelByTag("phone-number-title") != null)
			getLabelByTag("phone-number-title").setVisible(false);

		if(getButtonByTag("data_usage") != null)
			getButtonByTag("data_usage").setVisible(false);

		infoPopup = new WiFiAlertPopup("mobile");
		addActor(infoPopup);
		infoPopup.setVisible(false);

		providerButton = new WifiListItem(null, "mobile");
		// The provider name comes from settings and falls back to a fixed default when the key is
		// absent.
		providerButton.setName(Storage.Settings().getString("mobile_internet_provider", "Antel"));
		addActor(providerButton);
		// The row is attached and laid out here so its height is known before the wrapping group
		// is sized from it.
		providerButton.layout();

		Group g = new Group();
		g.setWidth(getWidth());
		g.setHeight(providerButton.getHeight());
		// In scene2d, adding an actor to another group detaches it from its current parent, so the
		// row ends up only inside `g`.
		g.addActor(providerButton);
		addActor(g);

		g.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// A tap only acts while 3G is not connected; it then runs the same path as the
				// connect button.
				if(!ExecutionContext.get3GHandler().isConnected())
				{
					onButtonClick("connect");
				}
			}
		});

		// Places the group's top edge one top padding below the section's top; for height 800,
		// padding 20 and group height 100, y = 680.
		g.setY(getHeight() - style.connection.bounds.padding.top - g.getHeight());

		// The tappable provider row stands in for the separate connect button.
		if(getButtonByTag("connect") != null)
			getButtonByTag("connect").setVisible(false);

		updateInfo();
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);
	}

	@Override
	public void show()
	{
		super.show();

		infoPopup.setVisible(false);
		updateInfo();
	}

	/**
	 * Reads current state each time it runs, so it can be called repeatedly. It leaves visibility
	 * matching storage, the phone number and the handlers.
	 */
	public void updateInfo()
	{
		Label messageLabel = getLabelByTag("message");
		if(messageLabel != null)
		{
			LocalizedString ls = new LocalizedString(Storage.Options()
					.getString("mobile_connection_message", "Recuerde que el uso de Internet tiene un costo asociado que se debita del\nsaldo en el chip"), false);
			messageLabel.setText(ls);
			messageLabel.setVisible(true);
			messageLabel.setAlignment(Align.left);
			// Insets the inner label by 10% of the width and gives it 80%; a width of 500 gives x
			// 50 and width 400.
			messageLabel.label.setBounds(messageLabel.getWidth() * 0.1f, 0, messageLabel.getWidth() * 0.8f, messageLabel.getHeight());
			messageLabel.label.layout();
		}

		Button dataUsage = getButtonByTag("data_usage");
		if(dataUsage != null)
		{
			String app = Storage.Options().getString("data_usage_package", "internal");
			if(app != null)
				app = app.trim();

			// The button shows only for a non-blank package option; the default value keeps it
			// visible.
			dataUsage.setVisible(!(app == null || app.isEmpty()));
		}

		String phoneNumber = ExecutionContext.getPhoneNumber();

		// A missing or empty phone number hides both the number and its title.
		if(phoneNumber != null && !phoneNumber.isEmpty())
		{
			Label phoneNumberLabel = getLabelByTag("phone-number");
			if(phoneNumberLabel != null)
			{
				phoneNumberLabel.setVisible(true);
				phoneNumberLabel.setText(phoneNumber);

				if(getLabelByTag("phone-number-title") != null)
					getLabelByTag("phone-number-title").setVisible(true);
			}
		}
		else
		{
			if(getLabelByTag("phone-number") != null)
				getLabelByTag("phone-number").setVisible(false);

			if(getLabelByTag("phone-number-title") != null)
				getLabelByTag("phone-number-title").setVisible(false);
		}

		// When the 3G state can be changed, exactly one of enable and disable shows. Otherwise
		// both are hidden.
		if(ExecutionContext.get3GHandler().canChange3gState())
		{
			boolean isEnabled = ExecutionContext.get3GHandler().isEnabled();
			getButtonByTag("enable_connection").setVisible(!isEnabled);
			getButtonByTag("disable_connection").setVisible(isEnabled);
		}
		else
		{
			getButtonByTag("enable_connection").setVisible(false);
			getButtonByTag("disable_connection").setVisible(false);
		}

		// An active Wi-Fi connection makes the mobile row show as not connected, even if 3G is up.
		boolean isConnected = ExecutionContext.get3GHandler().isConnected() && !ExecutionContext.getWifiHandler().isConnected();
		providerButton.setConnected(isConnected);
	}

	@Override
	public void layout()
	{
		super.layout();
	}

	@Override
	protected boolean onButtonClick(String tag)
	{
		if(tag.equals("enable_connection"))
		{
			// Both toggle handlers swap the two buttons at once, without reading the handler's
			// state back.
			ExecutionContext.get3GHandler().enable();
			getButtonByTag("enable_connection").setVisible(false);
			getButtonByTag("disable_connection").setVisible(true);
			return true;
		}
		else if(tag.equals("disable_connection"))
		{
			ExecutionContext.get3GHandler().disable();
			getButtonByTag("enable_connection").setVisible(true);
			getButtonByTag("disable_connection").setVisible(false);
			return true;
		}
		else if(tag.equals("data_usage"))
		{
			// The option value `internal` or an empty value opens the native settings; any other
			// value is used as an application package to open.
			String app = Storage.Options().getString("data_usage_package", "internal");
			if(app.equals("internal") || app.isEmpty())
				ExecutionContext.get3GHandler().showNativeSettings();
			else if(!app.isEmpty())
				ExecutionContext.getContentResolver().openApplication(app);

			return true;

		}
		else if(tag.equals("connect"))
		{
			ExecutionContext.get3GHandler().refresh();
			// Refreshes the handler, shows the connecting popup and disables the connect button if
			// one exists.
			infoPopup.start("Conectando...");
			if(getButtonByTag("connect") != null)
				getButtonByTag("connect").setEnabled(false);
			// The libGDX Timer runs this task on the render thread four seconds later.
			Timer.schedule(new Timer.Task()
			{
				@Override
				public void run()
				{
					infoPopup.setVisible(false);
				}
			}, 4);
			return true;
		}
		// Tags not handled here go to the base section.
		return super.onButtonClick(tag);
	}

	public abstract float getMobileTraffic();

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// The sprite batch must be ended before the shape renderer begins, and restarted before
		// `super.draw` so the children render.
		batch.end();

		if(shapeRenderer == null)
			shapeRenderer = new ShapeRenderer();

		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		// Sharing the batch's projection keeps the rectangle in the same coordinate space as the
		// actors.
		shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());

		Vector2 origin = new Vector2(getX(), getY());
		origin = localToStageCoordinates(origin);
		// Width and height are a size, not a point, so they take no stage offset.
		Vector2 size = new Vector2(getWidth(), getHeight());

		shapeRenderer.rect(origin.x, origin.y, size.x, size.y);
		shapeRenderer.setColor(Color.WHITE);
		shapeRenderer.end();

		batch.begin();

		super.draw(batch, parentAlpha);
	}

	public static class MobileConnectionSectionStyle extends HeaderFooterContentSectionStyle
	{
		/**
		 * Its `bounds.padding.top` sets the vertical position of the provider group.
		 */
		public WifiListItem.WifiListItemStyle connection;
	}

	@Override
	protected IPagedContentSource getPagedContentSource()
	{
		//no se requiere lista paginada
		return null;
	}

	@Override
	protected boolean contentNeedsConnection()
	{
		// The section opens without requiring a network connection.
		return false;
	}

	@Override
	public boolean isPopup()
	{
		return true;
	}

	@Override
	protected void refreshContent()
	{
		//no hay nada para actualizar
	}
}
