/*
 * Keeps one global skin in static state and loads it through a libGDX AssetManager. initialize
 * must run first, because it sets the screen size used in every path and creates the manager.
 * loadSkin, or changeSkin followed by refresh, then queues the skin, and update must be polled
 * until it returns true before getSkin returns it. The skin JSON for each screen size is made from
 * a base file by scaling every number wrapped in @ markers by that size's ratio. Numbered atlas
 * files found next to the skin are merged into the region map handed to the skin loader.
 */
package net.welrora.ui.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.welrora.common.ExecutionContext;

public class Assets {
	private static Skin _skin;
	private static String _newSkinName;
	private static String _skinName;
	private static ScreensDimensions _screenDimension;
	private static TextureAtlas splashAtlas;
	private static AssetManager assetManager;
	private static String _skinPath;
	private static ArrayList<TextureAtlas> skinExtraTextures = new ArrayList<TextureAtlas>();
	private static ArrayList<TextureAtlas> generalExtraTextures = new ArrayList<TextureAtlas>();
	private static String _assetsDirBase = null;
	private static boolean _skinChanged = false;
	private static boolean _generalTexturesLoaded = false;
	

	
	/**
	 * Parses all skins and regions, writing a scaled skin file for every screen dimension.
	 */
	public static void parseSkins(){
		// Each call reads the same base file and writes one variant named with the size's suffix,
		// e.g. tangos_small.json scaled by 0.41666666.
		parseSkinFile(getAssetsDirBase()+"skins/tangos.json",getAssetsDirBase()+"skins/tangos_"+ScreensDimensions.Small.toString()+".json",ScreensDimensions.Small);
		parseSkinFile(getAssetsDirBase()+"skins/tangos.json",getAssetsDirBase()+"skins/tangos_"+ScreensDimensions.Normal.toString()+".json",ScreensDimensions.Normal);
		parseSkinFile(getAssetsDirBase()+"skins/tangos.json",getAssetsDirBase()+"skins/tangos_"+ScreensDimensions.Large.toString()+".json",ScreensDimensions.Large);
		parseSkinFile(getAssetsDirBase()+"skins/tangos.json",getAssetsDirBase()+"skins/tangos_"+ScreensDimensions.XLarge.toString()+".json",ScreensDimensions.XLarge);
		_skinName = "tangos";
	}
	
	private static String getAssetsDirBase(){
		// The prefix is computed once and cached. On Android paths stay relative to the internal
		// assets root; every other platform reads from ./bin/.
		if(_assetsDirBase == null){
			switch(Gdx.app.getType()){
			case Android:
				_assetsDirBase = "";
				break;
			case Desktop:
				_assetsDirBase = "./bin/";
				break;
			default:
				_assetsDirBase = "./bin/";
				break;
			
			}
		}
		return _assetsDirBase;
	}

	/**
	 * Initializes the splash screen and the assets (skins, etc)
	 */
	public static void initialize(ScreensDimensions dimensions) {
		_screenDimension = dimensions;
		splashAtlas = new TextureAtlas(Gdx.files.internal(getAssetsDirBase()+"skins/"+_screenDimension.toString()+"/splash.atlas"));
		
		assetManager = new AssetManager();
		// Registers the manager with Texture so that managed textures it loaded can be reloaded
		// when the GL context is lost.
		Texture.setAssetManager(assetManager);
	}
	
	public static void initialize(ScreensDimensions dimensions, String atlasName){
		_screenDimension = dimensions;
		splashAtlas = new TextureAtlas(Gdx.files.internal(getAssetsDirBase()+"skins/"+_screenDimension.toString()+"/"+atlasName+".atlas"));
		
		assetManager = new AssetManager();
		Texture.setAssetManager(assetManager);
	}

	public static TextureAtlas getSplashAtlas() {
		return splashAtlas;
	}

	/**
	 * Helper function. Sets the skin name and calls <code>refresh</code>.
	 */
	public static void loadSkin(String skinName) {
		
		_skinName = skinName;
		refresh();
	}

	/**
	 * Method that would be exposed for changing the skin in game.
	 */
	public static void changeSkin(String skinName){
		// Only records the request. Nothing is unloaded or loaded until refresh runs, and
		// needsRefresh reports true until then.
		_newSkinName = skinName;
		_skinChanged = true;
		ExecutionContext.setSkin(skinName);
	}
	
	/**
	 * This method should be called once a frame when changing the skin.
	 */
	public static void refresh() {
		// On a pending change, the old skin and its numbered atlases are released before the new
		// skin is queued, while the shared atlases stay loaded. With no change, this just queues
		// the current name. If a change is pending but no new name is set, the flag is cleared and
		// nothing is queued.
		if (_skinChanged) {
			// the skin has changed

			if (_newSkinName != null) {
				_skinName = _newSkinName;
				// unloads the old skin
				assetManager.unload(_skinPath);
				disposeExtraTextures();
				// loads new skin

				loadSkin();
			}
			_skinChanged = false;

		} else {
			loadSkin();
		}
		
	}

	private static void disposeExtraTextures() {
		for(TextureAtlas a : skinExtraTextures){
			a.dispose();
		}
		skinExtraTextures .clear();
	}

	private static void loadSkin() {

		switch(ExecutionContext.getPlatform()){
		case ANDROID:
			_skinPath = getAssetsDirBase()+"skins/" + _skinName + "_" + _screenDimension.toString() + ".json";
			break;
		case DESKTOP:
			_skinPath = getAssetsDirBase()+"skins/" + _skinName + "_" + _screenDimension.toString() + ".json";
			// Desktop regenerates the scaled JSON from the base skin file before every load, so
			// edits to the base take effect.
			parseSkinFile(getAssetsDirBase()+"skins/" + _skinName + ".json",
					_skinPath, _screenDimension);
			break;
		default:
			break;
		
		}

		// Skin atlases are probed from suffix 1 upward until a file is missing, e.g. with name1
		// and name2 present, two are loaded. Suffix 0 is the skin's main atlas, which is passed to
		// the loader below.
		FileHandle h = Gdx.files.internal(getAssetsDirBase()+"skins/"
				+ _screenDimension.toString() + "/" + _skinName + "1" + ".atlas");

		int i = 2;

		ObjectMap<String, Object> rs = new ObjectMap<String, Object>();

		while (h.exists()) {

			TextureAtlas t = new TextureAtlas(h);

			skinExtraTextures.add(t);

			for (TextureAtlas.AtlasRegion r : t.getRegions()) {
				rs.put(r.name, new TextureRegion(r));
			}

			h = Gdx.files
					.internal(getAssetsDirBase()+"skins/" + _screenDimension.toString()
							+ "/" + _skinName + i + ".atlas");
			i++;
		}
		
		// The shared atlas series, starting at suffix 0, is read only once per run; later loads
		// reuse the kept atlases.
		if(!_generalTexturesLoaded){
			h = Gdx.files
					.internal(getAssetsDirBase()+"skins/" + _screenDimension.toString()
							+ "/" + "conceptualbrowser" + 0 + ".atlas");
			i = 1;
			while (h.exists()) {
	
				TextureAtlas t = new TextureAtlas(h);
	
				generalExtraTextures.add(t);
	
				h = Gdx.files
						.internal(getAssetsDirBase()+"skins/" + _screenDimension.toString()
								+ "/" +"conceptualbrowser" + i + ".atlas");
				i++;
			}
			_generalTexturesLoaded = true;
		}
		
		// Shared regions are put after the skin's own, so they replace them when a region name
		// clashes.
		for(TextureAtlas t: generalExtraTextures){
			for (TextureAtlas.AtlasRegion r : t.getRegions()) {
				rs.put(r.name, new TextureRegion(r));
			}
		}
		

		assetManager.load(_skinPath, Skin.class,
				new SkinLoader.SkinParameter(getAssetsDirBase()+"skins/" + _screenDimension.toString()
						+ "/" + _skinName + "0" + ".atlas",rs));
	}

	/**
	 * Reads the skin file, scales its marked values by the dimension's ratio and writes the result.
	 */
	private static void parseSkinFile(String skinOrig, String skinFinal,
			ScreensDimensions dimension) {
		try {
			String in = "";

			// Android reads through Gdx internal files, and desktop reads the plain file and
			// rejoins its lines with newlines. On any other platform the input stays empty, so an
			// empty file is written.
			switch (ExecutionContext.getPlatform()) {
			case ANDROID:
				in = Gdx.files.internal(skinOrig).readString();
				break;
			case DESKTOP:
				BufferedReader br = new BufferedReader(new FileReader(skinOrig));
				String a;
				while ((a = br.readLine()) != null) {
					in += a + "\n" ;
				}
				br.close();
				break;
			}
			// The resulting string from the last operation

			String out = parseValues(in, dimension.getRatio());

			// Output goes to a plain file path and overwrites any existing file. An IOException is
			// only printed, and the output may then not be written.
			FileOutputStream o = new FileOutputStream(skinFinal);

			o.write(out.getBytes());

			o.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	private static String parseValues(String in, float ratio) {
		// Create a Pattern object
		Pattern r = Pattern.compile("(@)([-+]?[0-9]*\\.?[0-9]*)(f?)(@?)");
		// Now create matcher object.
		Matcher m = r.matcher(in);

		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
		otherSymbols.setDecimalSeparator(".".charAt(0));

		StringBuffer out = new StringBuffer();

		while (m.find()) {

			String number = m.group(2);
			boolean isFloat = number.indexOf(".") > -1;
			isFloat = isFloat
					|| (m.group(3) != null && !m.group(3).isEmpty());

			// Whole numbers are rounded to the nearest int, e.g. @20@ at ratio 0.41666666 gives
			// 8.333 and becomes 8.
			if (!isFloat) {

				int value = Integer.parseInt(number);

				m.appendReplacement(out, "" + Math.round(value * ratio));

			} else {
				float value = Float.parseFloat(number);

				BigDecimal b = new BigDecimal(value * ratio);

				// Values between -1 and 1 keep two significant digits, e.g. 0.0123 becomes 0.012.
				// Larger values always get two decimals with a dot separator whatever the locale,
				// e.g. @25f@ at ratio 0.5 becomes 12.50.
				if (b.doubleValue() < 1 && b.doubleValue() > -1) {
					m.appendReplacement(out,
							b.setScale(2 - b.precision() + b.scale(),
									RoundingMode.HALF_UP).toPlainString());
				} else {
					DecimalFormat df = new DecimalFormat("#.00");
					df.setDecimalSeparatorAlwaysShown(false);
					df.setDecimalFormatSymbols(otherSymbols);

					m.appendReplacement(out, df.format(b.doubleValue()));
				}
			}

		}
		m.appendTail(out);

		return out.toString();
	}

	public static float getProgress() {
		return assetManager.getProgress();
	}

	public static boolean update() {
		
		// Advances the queued loading one step. Once everything queued has finished, the skin is
		// fetched from _skinPath and true is returned, so callers poll this each frame.
		if (assetManager.update()){
			_skin = assetManager.get(_skinPath, Skin.class);
			return true;
		}
		
		return false;
	}

	public static String getSkinName() {
		return _skinName;
	}

	public static Skin getSkin() {
		return _skin;
	}

	public static boolean needsRefresh() {
		return _skinChanged;
	}
	
	

}
