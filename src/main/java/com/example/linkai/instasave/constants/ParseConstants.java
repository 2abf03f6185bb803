/*
 * Key names for media type and URL, and the codes 0 (image) and 1 (video) for the type.
 */
package com.example.linkai.instasave.constants;

public class ParseConstants {

	public static final String MEDIA_TYPE = "MediaType";
	public static final String MEDIA_URL = "MediaUrl";

	public static final int MEDIA_TYPE_IMAGE = 0;
	public static final int MEDIA_TYPE_VIDEO = 1;

}
