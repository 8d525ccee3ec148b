/*
 * Holds descriptive fields of a backend resource as public fields, such as name, version, sizes,
 * image and download URLs, and categories. Sizes are kept as strings.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.entities;

import java.util.ArrayList;

public class ResourceInfoResponse extends ResourceBaseResponse {
	
	public String title;
	public String key;
	public String resource_name;
	public String resource_version;
	public String resource_size;
	public String image_url;
	public String image_size;
	public String download_url;
	public ArrayList<String> categories;
}
