package net.welrora.images;

import java.io.File;
import java.io.IOException;

import net.welrora.common.utils.FilesUtil;
import net.welrora.security.Crypto;

/**
 * Administrador de cache, de imagenes.
 */
public class ImagesCacheManager {

	/**
	 * Absolute cache path that always ends in "/", so file names can be appended directly; null
	 * until initialize runs.
	 */
	private static String _cacheDir;

	/**
	 * Inicializa el administrador de cache.
	 * 
	 * @param inCacheDir
	 *            Directorio donde se almacena la cache.
	 */
	public static void initialize(File inCacheDir) {
		_cacheDir = inCacheDir.getAbsolutePath();

		// Appends the separator because resolveFilePath concatenates strings instead of using
		// File(parent, child).
		if (_cacheDir.endsWith("/") == false) {
			_cacheDir += "/";
		}
		File dir = new File(_cacheDir);
		// The result is ignored, so a cache directory that cannot be created only shows up later
		// when files are written.
		dir.mkdirs();
	}

	private static String getCacheDir() {
		return _cacheDir;
	}

	private static String resolveFilePath(String uniqueKey) {
		// Every cache entry uses a ".jpg" name, even though ImagesUtil writes the content with
		// savePNG.
		return getCacheDir() + uniqueKey + ".jpg";
	}

	/**
	 * Se obtiene una clave única para identificar con un valor único una imagen con los parámetros indicados.
	 * 
	 * @param strURL
	 *            URL original de la imagen.
	 * @param scaleWidth
	 *            Anchura de escalado de la imagen.
	 * @param scaleHeight
	 *            Altura de escalado de la imagen.
	 * @return Clave única, a partir de los parametros recibidos
	 * 
	 */
	public static String getUniqueKey(String strURL, Integer scaleWidth,
			Integer scaleHeight) {
		// A null dimension becomes "*", so an unscaled request and a scaled one get different
		// keys; for example "a.png" at 100 wide and free height hashes "a.png-100x*".
		return Crypto.getHashValue(strURL + "-" + 
			((scaleWidth == null) ? "*" : scaleWidth.toString()) + "x" + 
			((scaleHeight == null) ? "*" : scaleHeight.toString()));
	}

	/**
	 * Keys on the absolute path, so two relative paths to the same file share one cache entry.
	 */
	public static String getUniqueKey(File f, Integer scaleWidth,
			Integer scaleHeight) {
		return getUniqueKey(f.getAbsolutePath(), scaleWidth, scaleHeight);
	}

	/**
	 * Obtiene un objeto File que representa una imagen solicitada añadida a la
	 * cache del dispositivo.
	 * 
	 * @param uniqueKey
	 *            Clave única, a partir de los parametros
	 *            url,scaleWidth,scaleHeight originales.
	 * @return Ruta donde está el fichero que se solicita, si no existe el
	 *         fichero, apunta a donde deberia estar este fichero.
	 * 
	 */
	public static File getFile(String uniqueKey) {
		return new File(resolveFilePath(uniqueKey));
	}

	/**
	 * Crea un nuevo fichero en la cache, si ya existe, lo elimina y vuelve a
	 * crearlo.
	 * 
	 * @param uniqueKey
	 *            Clave única, a partir de los parametros
	 *            url,scaleWidth,scaleHeight originales.
	 * @return Fichero nuevo vacio listo para escribir en él.
	 * @throws IOException
	 */
	public static File createFile(String uniqueKey) throws IOException {
		File file = new File(resolveFilePath(uniqueKey));
		// Per its contract, this replaces any existing entry with an empty file; a failed write
		// afterwards leaves that empty file behind unless the caller removes it.
		FilesUtil.createFile(file);
		return file;
	}

	/**
	 * Comprueba si un fichero ya ha sido descargado previamente, Es decir si ya
	 * ha sido agregado a la cache.
	 * 
	 * @param uniqueKey
	 *            Clave única, a partir de los parametros
	 *            url,scaleWidth,scaleHeight originales.
	 * @return Si existe dicho fichero o no.
	 */
	public static Boolean isInCache(String uniqueKey) {
		// This checks existence only, so an empty or partly written file still counts as cached.
		return getFile(uniqueKey).exists();
	}

	/**
	 * Obtiene la ruta a la cache de un determinado fichero, a partir de la URL
	 * original.
	 * 
	 * @param uniqueKey
	 *            Clave única, a partir de los parametros
	 *            url,scaleWidth,scaleHeight originales.
	 * @return Ruta donde está el fichero que se solicita, si no existe el
	 *         fichero, apunta a donde deberia estar este fichero.
	 */
	public static String getCacheFile(String uniqueKey) {
		return resolveFilePath(uniqueKey);
	}

	/**
	 * Elimina un fichero de la cache.
	 * 
	 * @param file
	 *            Ruta al fichero que se quiere eliminar.
	 */
	public static void removeFile(File file) {
		if (file.exists())
			file.delete();
	}

	/**
	 * Elimina un fichero de la cache.
	 * 
	 * @param uniqueKey
	 *            Clave única, a partir de los parametros
	 *            url,scaleWidth,scaleHeight originales.
	 */
	public static void removeFile(String uniqueKey) {
		File file = getFile(uniqueKey);
		if (file.exists())
			file.delete();
	}

	/**
	 * Vacia la cache por completo.
	 */
	public static void clearCache() {
		// Deletes the directory itself; the next createFile depends on FilesUtil recreating the
		// parent folders.
		FilesUtil.deleteDirectory(new File(getCacheDir()));
	}
}
