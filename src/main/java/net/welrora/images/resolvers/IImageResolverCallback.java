/*
 * Receives notifications that resolving started, ended with a result file, or aborted.
 */
package net.welrora.images.resolvers;

import java.io.File;

public interface IImageResolverCallback {
	void imageResolvedStart();
    void imageResolvedEnd(File source);
	void imageResolvedAbort(Exception ex);
}
