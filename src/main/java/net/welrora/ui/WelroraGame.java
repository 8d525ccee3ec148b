/*
 * Base application class that drives startup and screen switching. `create` shows the splash
 * screen and hands control to the subclass through `onCreate`. Until the subclass calls back
 * `onDone`, `render` only draws. After that it loads the skin and localization across several
 * frames, then runs `initialize` once. When localization needs a refresh, the current screen
 * vanishes, and one second later the splash returns, every screen is disposed and the flags reset,
 * so loading and initialization start over. Screens are registered by key and switched with
 * `gotoScreen`.
 */
package net.welrora.ui;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Timer;

import java.util.HashMap;

import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.Log;
import net.welrora.common.lang.Localization;
import net.welrora.common.lang.LocalizationManager;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.assets.ScreensDimensions;
import net.welrora.ui.navigation.IScreensHandler;
import net.welrora.ui.navigation.ISectionsHandler;
import net.welrora.ui.screens.ScreenBase;
import net.welrora.ui.screens.SplashScreen;
import net.welrora.ui.utils.IActionListener;

public abstract class WelroraGame extends Game implements IScreensHandler
{

	private SplashScreen splashScreen;

	protected abstract ScreensDimensions getScreenDimensions();
	protected abstract void onInitialize();
	protected abstract void onCreate(SplashScreen splashScreen, IActionListener listener);

	/**
	 * Shadows the screen held by `Game`; `getScreen` returns this field.
	 */
	protected ScreenBase currentScreen = null;
	protected HashMap<String, ScreenBase> screens = new HashMap<String, ScreenBase>();
	/**
	 * Startup states: neither loading flag set starts a load, `loadingAssets` polls
	 * `Assets.update`, and `assetsLoaded` without `initialized` runs `initialize`.
	 */
	private boolean initialized = false;
	private boolean assetsLoaded = false;
	private boolean loadingAssets = false;
	protected boolean onCreateFinalized = false;

	public WelroraGame()
	{
	}

	@Override
	public void create()
	{
		Assets.initialize(getScreenDimensions());

		currentScreen = getSplashScreen();
		setScreen(currentScreen);

		// Startup waits until the subclass calls `onDone` on this listener.
		onCreate(splashScreen, new IActionListener()
		{
			@Override
			public void onDone()
			{
				onCreateFinalized = true;
			}
		});
	}

	@Override
	public void render()
	{
		// The current screen is rendered before any startup step, so the splash keeps drawing
		// while loading.
		super.render();

		if(! onCreateFinalized)
		{
			return;
		}

		// Loading advances one step per frame
		if(! assetsLoaded && ! loadingAssets)
		{
			loadingAssets = true;
			String skinName = ExecutionContext.getSkin();
			Assets.loadSkin(skinName);
			Localization.initialize(new LocalizationManager(skinName, ExecutionContext.getLanguage()));
			return;
		}
		else if(loadingAssets && Assets.update())
		{
			assetsLoaded = true;
			loadingAssets = false;
			return;
		}
		else if(assetsLoaded && ! isInitialized())
		{
			initialize();
		}

		// Skipped while loading; otherwise the current screen vanishes over 1 second, and the
		// timer then swaps in the splash after the same delay.
		if(Localization.needsRefresh() && ! loadingAssets)
		{
			Localization.refresh();
			getScreen().vanish(1f);

			Timer.schedule(new Timer.Task()
			{
				@Override
				public void run()
				{
					getSplashScreen().setSkin(Assets.getSkinName(), getScreen().getClearColor());
					setScreen(getSplashScreen());

					Localization.refresh();
					disposeScreens();
					currentScreen = getSplashScreen();

					// With both flags false and `initialized` cleared by `disposeScreens`, the
					// next frames reload the skin and run `onInitialize` again.
					assetsLoaded = false;
					loadingAssets = false;
				}
			}, 1f);
		}
	}

	private final void initialize()
	{
		System.out.println("initialize");
		initialized = true;

		onInitialize();

		Gdx.graphics.setContinuousRendering(true);
	}

	public final boolean isInitialized()
	{
		return initialized;
	}

	@Override
	public void addScreen(String screenKey, ScreenBase screen)
	{
		// A duplicate key is ignored, so the first screen registered under a key stays.
		if(screens.containsKey(screenKey))
		{
			return;
		}

		screen.setKey(screenKey);
		screens.put(screenKey, screen);
	}

	@Override
	public void gotoScreen(final String screenKey)
	{
		if(! screens.containsKey(screenKey))
		{
			Log.error("Screen id '" + screenKey + "' not found");
		}

		Gdx.input.setOnscreenKeyboardVisible(false);

		// Leaving the splash, the splash screen's `goToSkin` runs towards the target screen's
		// clear color for 1.5 s, and the switch happens after the same delay.
		if(currentScreen == getSplashScreen())
		{
			getSplashScreen().goToSkin(Assets.getSkinName(), screens.get(screenKey).getClearColor(), 1.5f);

			Timer.schedule(new Timer.Task()
			{
				@Override
				public void run()
				{
					currentScreen = screens.get(screenKey);
					ExecutionContext.setMessagesHandler(currentScreen);
					WelroraGame.super.setScreen(currentScreen);
				}
			}, 1.5f);

		}
		else
		{
			currentScreen = screens.get(screenKey);
			// The messages handler always follows the screen that becomes current.
			ExecutionContext.setMessagesHandler(currentScreen);
			super.setScreen(currentScreen);
		}
	}

	@Override
	public ScreenBase getScreen()
	{
		return currentScreen;
	}

	@Override
	public ISectionsHandler getCurrentSectionsHandler()
	{
		if(getScreen() == null)
		{
			return null;
		}

		return getScreen().getSectionsHandler();
	}

	@Override
	public void disposeScreens()
	{
		// The current screen is disposed first, then every registered screen.
		if(currentScreen != null)
		{
			currentScreen.dispose();
		}

		for(ScreenBase screen : screens.values())
		{
			screen.dispose();
		}

		screens.clear();
		currentScreen = null;
		initialized = false;
	}

	protected SplashScreen getSplashScreen()
	{
		// Created once; later color changes go through `setSkin`.
		if(splashScreen == null)
		{
			splashScreen = new SplashScreen();

			// Used only when no screen exists yet to supply a clear color.
			Color defaultColor = new Color(32.0f/255.0f, 195.0f/255.0f, 219.0f/255.0f, 1);
			Color c = (getScreen() != null) ? getScreen().getClearColor() : defaultColor;
			splashScreen.setSkin(Assets.getSkinName(), c);
		}

		return splashScreen;
	}

}
