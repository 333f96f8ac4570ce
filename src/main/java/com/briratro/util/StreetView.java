package com.briratro.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.briratro.server.JBBField;
import com.briratro.server.model.workorder.Workorder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;

/**
 * The street view image of a work order: fetched once from the street view image service and then
 * kept, Base64 encoded, in the work order's local Street_View_Image field.
 */
public class StreetView {

	/**
	 * The image service; the system property briratro.streetview.url points it elsewhere, e.g. at
	 * a server on this machine.
	 */
	public static final String URL = System.getProperty("briratro.streetview.url",
			"https://maps.googleapis.com/maps/api/streetview");

	public static Bitmap decodeStreetView(String streetView) {
		byte[] bytes = Base64.decode(streetView, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static String encodeStreetView(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * Loads the image for the address into the target. Without an address the work order's
	 * location coordinates are used; with neither, nothing is loaded.
	 */
	public static void fetchStreetViewImage(Workorder workorder, String address, Target target) {
		String location = address;
		if (location == null || location.isEmpty()) {
			JBBField latitude = workorder.findJBBField("Location__Latitude");
			JBBField longitude = workorder.findJBBField("Location__Longitude");
			if (latitude == null || longitude == null) {
				return;
			}
			location = latitude.getValueAsString() + "," + longitude.getValueAsString();
		}
		String url = Uri.parse(URL).buildUpon()
				.appendQueryParameter("size", "600x300")
				.appendQueryParameter("location", location)
				.build().toString();
		Picasso.get().load(url).into(target);
	}
}
