/*
 * Shows the nearby Wi-Fi networks as a scrollable list inside a header/footer section. It also
 * lets the user enable or disable Wi-Fi, connect to a network, or forget a saved password. Wi-Fi
 * listener callbacks and button handlers only raise flags (`_updateList`, `showPopup`,
 * `hidePopup`). `act` consumes those flags on the next frame, rebuilding the list and opening or
 * closing the scanning popup there. `onInitialized` must run before `show` or `act`, because it
 * creates the list, scroll pane and popups they use. Each rebuild sorts networks by signal level
 * and puts the connected one at the top.
 */
package net.welrora.os.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.Log;
import net.welrora.communication.wifi.ConnectionState;
import net.welrora.communication.wifi.IWifiListener;
import net.welrora.communication.wifi.WifiInfo;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.popups.BasePopup;
import net.welrora.ui.popups.WiFiAlertPopup;
import net.welrora.ui.screens.ScreenBase;
import net.welrora.ui.widgets.ScrollPane;
import net.welrora.ui.widgets.WifiConnectionPopup;
import net.welrora.ui.widgets.WifiListItem;
import net.welrora.ui.widgets.lists.paged.IPagedContentSource;

public abstract class WifiSection extends HeaderFooterContentSection
{
	/**
	 * Rows keyed by SSID, replaced with a new map on every rebuild; a key already present marks
	 * the SSID as seen, so later duplicates are skipped.
	 */
	private HashMap<String, WifiListItem> buttons;
	private VerticalGroup listGroup;
	private ScrollPane connectionsScroll;
	/**
	 * Row for the network currently connected to, or null; it is detached from its wrapper group
	 * at the start of each rebuild.
	 */
	private WifiListItem currentConnection;
	private WiFiAlertPopup infoPopup;
	/**
	 * Set from listener callbacks, which may arrive outside the frame loop; `act` clears it and
	 * rebuilds once per frame, so several events in one frame cost a single rebuild.
	 */
	private boolean _updateList = false;
	private boolean showPopup = false;
	private boolean hidePopup = false;
	/**
	 * True while the forget-password confirmation is open; every row's click listener returns
	 * early while it is set.
	 */
	private boolean onForgetPassPopup = false;
	/**
	 * Countdown in seconds until button visibility is next read from the Wi-Fi handler; toggling
	 * sets it to 10 so the manual visibility holds while the radio changes state.
	 */
	private float updateBtnState = 0;

	public WifiConnectionPopup connPopup;

	private WifiSectionStyle style;

	public WifiSection(ScreenBase screen)
	{
		this(Assets.getSkin().get(WifiSectionStyle.class), screen);
	}

	public WifiSection(WifiSectionStyle style, ScreenBase screen)
	{
		super(style, screen);
		this.style = style;
	}

	@Override
	protected void onInitialized()
	{
		super.onInitialized();

		listGroup = new VerticalGroup();
		connectionsScroll = new ScrollPane(style.scroll, listGroup);
		addActor(connectionsScroll);
		infoPopup = new WiFiAlertPopup();
		addActor(infoPopup);
		infoPopup.setVisible(false);

		connPopup = new WifiConnectionPopup(style.connPopup);
		connPopup.setVisible(false);
		addActor(connPopup);
		// The connection popup receives scan and state events directly, alongside the list
		// listener below.
		ExecutionContext.getWifiHandler().addWifiListener(connPopup);

		ExecutionContext.getWifiHandler().addWifiListener(new IWifiListener()
		{
			@Override
			public void onWiFiScan(List<WifiInfo> result)
			{
				_updateList = true;
			}

			@Override
			public void onWiFiChange(ConnectionState state)
			{
				_updateList = true;
			}
		});
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);

		// The flag is cleared before rebuilding, so a null connection list, which sets it again in
		// `createList`, causes a retry on the next frame.
		if(_updateList)
		{
			_updateList = false;
			updateList();
		}

		// With the countdown at 1 and frames of 0.016 s, it drops below zero on the 63rd frame, so
		// visibility is polled about once a second.
		updateBtnState -= delta;
		if(updateBtnState < 0)
		{
			updateBtnState = 1;
			getButtonByTag("enable_wifi").setVisible(!ExecutionContext.getWifiHandler().isEnabled());
			getButtonByTag("disable_wifi").setVisible(ExecutionContext.getWifiHandler().isEnabled());
		}

		// If both show and hide were requested in the same frame, the start is skipped and the
		// close still runs, so hide wins.
		if(showPopup)
		{
			showPopup = false;
			if(! hidePopup)
			{
				infoPopup.start("Buscando redes...");
			}
		}
		if(hidePopup)
		{
			hidePopup = false;
			infoPopup.close();
		}

	}

	@Override
	public void show()
	{
		super.show();
		// Clears a confirmation state left over from an earlier showing, so clicks are not
		// blocked.
		onForgetPassPopup = false;
		// The scanning popup is only requested when Wi-Fi is on, since only then is a scan result
		// expected to close it.
		if(ExecutionContext.getWifiHandler().isEnabled())
		{
			showInfoPopup();
		}
		else
		{
			hideInfoPopup();
		}

		_updateList = true;
		updateBtnState = 1;

		getButtonByTag("enable_wifi").setVisible(!ExecutionContext.getWifiHandler().isEnabled());
		getButtonByTag("disable_wifi").setVisible(ExecutionContext.getWifiHandler().isEnabled());

		// Sizes are applied on every showing, so the list follows the section's current size.
		listGroup.setWidth(getWidth());
		connectionsScroll.setSize(getWidth(), getHeight());
	}

	protected void updateList()
	{
		createList(getConnections());
		listGroup.layout();
	}

	/**
	 * Rebuilding from an empty list removes all rows; the loop never runs, so this path does not
	 * request the popup to close.
	 */
	private void clearList()
	{
		createList(new ArrayList<WifiInfo>());
	}

	private void createList(List<WifiInfo> connections)
	{
		listGroup.clearChildren();
		if(currentConnection != null)
		{
			currentConnection.remove();
			currentConnection = null;
		}

		// A null list builds no rows and marks the list for a retry; this repeats every frame
		// while the handler keeps returning null.
		if(connections == null)
		{
			this._updateList = true;
			return;
		}

		WifiInfo currentWifiInfo = ExecutionContext.getWifiHandler().getCurrentWifiInfo();
		// When offline, no row is marked as connected, even if the handler reports a current
		// network.
		if(! ExecutionContext.isOnline())
		{
			currentWifiInfo = null;
		}

		buttons = new HashMap<String, WifiListItem>();

		// Strongest signal first
		Collections.sort(connections, new Comparator<WifiInfo>()
		{
			@Override
			public int compare(WifiInfo wifi1, WifiInfo wifi2)
			{
				// Sorts by level in descending order, e.g. levels -70, -40, -55 become -40, -55,
				// -70.
				return new Integer(wifi2.level).compareTo(wifi1.level);
			}
		});

		for(final WifiInfo wifiinfo : connections)
		{
			// Because the list is already sorted, the row kept for a repeated SSID is the entry
			// with the highest level.
			if(wifiinfo.SSID.isEmpty() || buttons.containsKey(wifiinfo.SSID))
			{
				continue;
			}

			final WifiListItem btn = new WifiListItem(wifiinfo)
			{
				@Override
				protected void onForgetPass()
				{
					// OK removes the stored configuration and rebuilds right away, without waiting
					// for a flag; both answers clear the block on clicks.
					onForgetPassPopup = true;
					WifiSection.this.screen.showWifiConfirmation("\u00bfDesea borrar la contrase\u00f1a de " + wifiinfo.SSID + "?", new BasePopup.PopupCallback()
					{
						@Override
						public void onOk()
						{
							onForgetPassPopup = false;
							ExecutionContext.getWifiHandler().removeWifiConfiguration(wifiinfo);
							updateList();
						}

						@Override
						public void onCancel()
						{
							onForgetPassPopup = false;
						}
					});
				}
			};

			// Each row is wrapped in a group as wide as the section, so the whole row width is
			// touchable.
			Group group = new Group();
			group.setSize(getWidth(), btn.getHeight());
			group.addActor(btn);
			group.setTouchable(Touchable.enabled);

			// Recorded before the try block, so the SSID counts as seen even if building its row
			// fails.
			buttons.put(wifiinfo.SSID, btn);

			try
			{
				// The current SSID may arrive quoted: "\"Home\"" matches a scanned SSID `Home`; a
				// `networkId` of -1 is treated as no connection.
				if( (currentWifiInfo != null) &&
					 (currentWifiInfo.SSID != null) &&
					 (currentWifiInfo.networkId != -1) &&
					 (currentWifiInfo.SSID.equals(wifiinfo.SSID) || (currentWifiInfo.SSID.equals("\"" + wifiinfo.SSID + "\"")))
					)
				{
					btn.setConnected(true);
					currentConnection = btn;
					group.setPosition((int)((getWidth()-btn.getWidth())/2.0f), (int)(getHeight() - 60));
					// Index 0 puts the connected row first, whatever its signal level.
					listGroup.addActorAt(0, group);

					btn.addListener(new ClickListener()
					{
						@Override
						public void clicked(InputEvent event, float x, float y)
						{
							if(onForgetPassPopup)
							{
								return;
							}

							System.out.println("clicked");
							// The connected row only announces itself through text-to-speech and
							// opens no popup.
							if(ExecutionContext.getTextToSpeechHandler().isEnabled())
							{
								ExecutionContext.getTextToSpeechHandler().read("Conectado a " + wifiinfo.SSID, null);
							}
						}
					});
				}
				else
				{
					listGroup.addActor(group);
					// The forget button is shown only for networks with a stored configuration;
					// any security string other than "OPEN" marks the row as secured.
					btn.setForgetButtonVisible(ExecutionContext.getWifiHandler().isWifiConfigured(wifiinfo));
					if(!ExecutionContext.getWifiHandler().getWifiInfoSecurity(wifiinfo).equalsIgnoreCase("OPEN"))
					{
						btn.setSecured(true);
					}

					btn.addListener(new ClickListener()
					{
						@Override
						public void clicked(InputEvent event, float x, float y)
						{
							if(onForgetPassPopup)
							{
								return;
							}

							// With text-to-speech on, the first tap reads the name and passes the
							// row to the reader; the popup opens only once the handler reports
							// this row as the last object read. With speech off, one tap opens it.
							if(ExecutionContext.getTextToSpeechHandler().isEnabled() && ! ExecutionContext.getTextToSpeechHandler().isLastObject(btn))
							{
								ExecutionContext.getTextToSpeechHandler().read("Conectar a " + wifiinfo.SSID, btn);
							}
							else
							{
								onShowPassPopup(wifiinfo);
							}
						}
					});
				}
			}
			catch(Exception e)
			{
				// A failure is logged and the loop continues with the next network; the row's
				// group may already be in the list.
				Log.error(e);
			}

			// Requested for each network that gets a row, so the scanning popup closes as soon as
			// at least one network is listed.
			hideInfoPopup();
		}
	}

	/**
	 * Subclasses can override this to supply a different network source.
	 */
	protected List<WifiInfo> getConnections()
	{
		return ExecutionContext.getWifiHandler().getConnections();
	}

	/**
	 * Subclasses can override this to change what happens when an unconnected row is chosen.
	 */
	protected void onShowPassPopup(WifiInfo wifiinfo)
	{
		connPopup.start(wifiinfo);
	}

	@Override
	public boolean isPopup()
	{
		return true;
	}

	@Override
	public void layout()
	{
		super.layout();
	}

	/**
	 * Left empty because list refreshes are driven by the flags consumed in `act`.
	 */
	@Override
	protected void refreshContent()
	{
	}

	@Override
	protected boolean onButtonClick(String tag)
	{
		if(tag.equals("enable_wifi"))
		{
			// Visibility is switched at once instead of waiting for the handler to report the new
			// state.
			ExecutionContext.getWifiHandler().enable();
			getButtonByTag("enable_wifi").setVisible(false);
			getButtonByTag("disable_wifi").setVisible(true);
			showInfoPopup();
			_updateList = true;
			updateBtnState = 10;
			return true;
		}
		else if(tag.equals("disable_wifi"))
		{
			ExecutionContext.getWifiHandler().disable();
			getButtonByTag("enable_wifi").setVisible(true);
			getButtonByTag("disable_wifi").setVisible(false);
			// The list is emptied immediately rather than waiting for a scan or state event.
			clearList();
			updateBtnState = 10;
			hideInfoPopup();
			return true;
		}

		return super.onButtonClick(tag);
	}

	@Override
	protected boolean contentNeedsConnection()
	{
		return false;
	}

	/**
	 * Only sets a flag; `act` opens the popup on the next frame.
	 */
	private void showInfoPopup()
	{
		showPopup = true;
	}

	private void hideInfoPopup()
	{
		hidePopup = true;
	}

	@Override
	protected IPagedContentSource getPagedContentSource()
	{
		return null;
	}

	/**
	 * Created lazily on the first draw and kept for later frames.
	 */
	ShapeRenderer shapeRenderer;
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// The batch is ended so the shape renderer can draw, then restarted so `super.draw` finds
		// it active.
		batch.end();
		if(shapeRenderer == null)
		{
			shapeRenderer = new ShapeRenderer();
		}
		// Fills the section's bounds before the children are drawn, giving the list a solid
		// background.
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setProjectionMatrix( batch.getProjectionMatrix() );

		Vector2 origin = localToStageCoordinates(new Vector2(this.getX(), this.getY()));
		// The width and height are a size, not a point, so they take no stage offset.
		Vector2 dimension = new Vector2(this.getWidth(), this.getHeight());
		shapeRenderer.rect(origin.x, origin.y, dimension.x, dimension.y);

		shapeRenderer.setColor(Color.WHITE);
		shapeRenderer.end();
		batch.begin();

		super.draw(batch, parentAlpha);
	}

	public static class WifiSectionStyle extends HeaderFooterContentSectionStyle
	{
		public ScrollPane.ScrollPaneStyle scroll;
		public WifiConnectionPopup.WifiConnectionPopupStyle connPopup;
	}
}
