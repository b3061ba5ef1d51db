/*
 * Runs a malfunction-report form: the user types a name, email, phone and comment and picks a
 * gallery photo, then submit checks the inputs and the network before sending everything in one
 * SOAP call. The photo flows from onActivityResult into byteArray as JPEG bytes, and both the
 * validation and the background upload read that array. The click handler copies the text fields
 * into instance fields before starting sendContent, which reads them on its worker thread. A
 * progress dialog covers the upload, and a toast reports the outcome. A location listener class
 * can also center a map and place a marker from a location fix.
 */
package com.zaltenor.qoc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Malfunction1 extends Activity {

	/**
	 * Request code passed to startActivityForResult and checked again in onActivityResult, so only
	 * the gallery reply is handled there.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	private ProgressDialog progressDialog;

	EditText txt_name;
	EditText txt_email;
	EditText txt_phone;
	EditText txt_comment;
	String Name;
	String Email;
	String Phone;
	String Comment;
	String DeviceID;

	boolean ValidEmail;
	/**
	 * JPEG bytes of the chosen photo. It stays null until a picture decodes, and while null the
	 * submit is refused.
	 */
	byte[] byteArray = null;

	Activity activity = null;
	Location location;
	MapController mapController;
	double Lat_double;
	double long_double;
	MapView mapView;
	LocationManager locationManager;
	LocationListener locationListener;
	String responseString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.malfunction);

		txt_name = (EditText) findViewById(R.id.txt_name);
		txt_email = (EditText) findViewById(R.id.txt_email);
		txt_phone = (EditText) findViewById(R.id.txt_phone);
		txt_comment = (EditText) findViewById(R.id.txt_comment);
		Button btn = (Button) findViewById(R.id.btn_mal_submit);

		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// Copied into fields rather than locals because sendContent reads them on a
				// background thread after this handler returns.
				Name = txt_name.getText().toString();
				Email = txt_email.getText().toString();
				Phone = txt_phone.getText().toString();
				Comment = txt_comment.getText().toString();

				ValidEmail = isEmailValid(Email);

				// Any failed check lands here, and the chain below reports only the first problem,
				// in the order name, email, email format, comment, photo. Phone is never required.
				// Example: an empty name with no photo shows only the name message.
				if (Name.equals("") || Email.equals("") || Comment.equals("") || ValidEmail != true || byteArray == null) {
					Log.d("in if**********", "Name: " + Name);
					if (Name.equals(""))
						Toast.makeText(Malfunction1.this, "Please enter your name.", Toast.LENGTH_SHORT).show();
					else if (Email.equals(""))
						Toast.makeText(Malfunction1.this, "Please enter your email.", Toast.LENGTH_SHORT).show();
					else if (ValidEmail == false)
						Toast.makeText(Malfunction1.this, "Please enter a valid email.", Toast.LENGTH_SHORT).show();
					else if (Comment.equals(""))
						Toast.makeText(Malfunction1.this, "Please enter your comment.", Toast.LENGTH_SHORT).show();
					else if (byteArray == null)
						Toast.makeText(Malfunction1.this, "Please select a photo.", Toast.LENGTH_SHORT).show();
				} else {
					Log.d("in else**********", "all thing have values");
					DeviceID = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
					ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = cm.getActiveNetworkInfo();
					// getActiveNetworkInfo gives null when no network is active, so the null case
					// and the not-connected case show the same message; only a connected network
					// starts the upload.
					if (info != null) {
						if (!info.isConnected()) {
							Toast.makeText(Malfunction1.this, getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
						} else {
							new sendContent().execute("");
						}
					} else {
						Toast.makeText(Malfunction1.this, getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		activity = this;
		Button btn_talkPhoto = (Button) findViewById(R.id.btn_photo);
		registerForContextMenu(btn_talkPhoto);

		btn_talkPhoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Opens a picker over the external image store; the chosen item comes back to
				// onActivityResult under RESULT_LOAD_IMAGE.
				Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				startActivityForResult(i, RESULT_LOAD_IMAGE);
			}

		});
	}

	/**
	 * Runs the SOAP upload off the UI thread; onPreExecute and onPostExecute run on the UI thread
	 * and bracket the call with the dialog.
	 */
	class sendContent extends AsyncTask<String, String, String> {
		/** Before starting background thread Show Progress Dialog **/
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Malfunction1.this);
			progressDialog.setMessage("Loading ...");
			progressDialog.setIndeterminate(false);
			// Not cancelable, so the user cannot close it while the request runs; only
			// onPostExecute or onDestroy dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		protected String doInBackground(String... args) {

			String result = "";
			// With Base64.DEFAULT the encoded photo contains line breaks, and it travels as an
			// ordinary string property of the request.
			String image_byte_string = Base64.encodeToString(byteArray, Base64.DEFAULT);
			final String NAMESPACE = "http://tempuri.org/";
			final String URL = "https://api.example/Services/qocmainservice.asmx";
			final String METHOD_NAME = "SubmitMalfunction";
			final String SOAP_ACTION = "http://tempuri.org/SubmitMalfunction";

			// The property names below form the SubmitMalfunction parameters; latitude and
			// longitude are always sent as the fixed string "0.0".
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("ClientID", "3214664");
			request.addProperty("ClientName", Name);
			request.addProperty("ClientMail", Email);
			request.addProperty("ClientPhoneNumber", Phone);
			request.addProperty("MalfunctionComment", Comment);
			request.addProperty("MalfunctionImage", image_byte_string);
			request.addProperty("latitude", "0.0");
			request.addProperty("longitude", "0.0");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapSerializationEnvelope.VER11);

			// Makes ksoap2 serialize the envelope in the form ASP.NET web services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			androidHttpTransport.debug = true;
			try {
				androidHttpTransport.call(SOAP_ACTION, envelope);
				// The reply must be a single simple value; any other shape throws a
				// ClassCastException, which the catch below absorbs, leaving result empty.
				SoapPrimitive resultSoapPrimitive = (SoapPrimitive) envelope.getResponse();
				if (resultSoapPrimitive != null) {
					// here the result string can be further serialized as per
					// application requirement
					result = resultSoapPrimitive.toString();
					Log.d("Result", "result json : " + result);
				} else {
					Log.d("No Result", "result json : " + result);

				}
			} catch (Exception exception) {
				// Network errors, SOAP faults and bad casts all end here and are only logged, so
				// the method returns the empty string.
				exception.printStackTrace();
				Log.e("static", "Exception in making call to server");
			}

			return result;
		}

		protected void onPostExecute(String args) {
			progressDialog.dismiss();
			// An empty result (failure or null reply) shows the connection message; any non-empty
			// reply counts as success, whatever it says.
			Toast.makeText(Malfunction1.this, getString(args.equals("") ? R.string.check_connection : R.string.malfunction_sent_successfully), Toast.LENGTH_LONG).show();


		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick returns a different result code, and data can be null, so both are
		// checked before reading the URI.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			// Resolves the content URI to a file path through the DATA column, because decodeFile
			// needs a path.
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();

			Bitmap yourSelectedImage = BitmapFactory.decodeFile(picturePath);

			// a picture with no file path, or one that doesn't decode, keeps the photo chosen before
			if (yourSelectedImage != null) {
			ImageView imageView = (ImageView) findViewById(R.id.img_photo);
			imageView.setImageBitmap(yourSelectedImage);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Re-encodes at quality 100, so byteArray always holds JPEG whatever the source
			// format, and it can be larger than the original file.
			yourSelectedImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			byteArray = stream.toByteArray();

			Toast.makeText(this, "Image array length: " + byteArray.length, Toast.LENGTH_LONG).show();
			}
		}
	}

	public static boolean isEmailValid(String email) {
		boolean isValid = false;

		String expression = "[a-zA-Z0-9._-]+@([a-z0-9-]+\\.)+[a-z]+";
		CharSequence inputStr = email;

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * On each non-null fix, stores it in location, converts it to a GeoPoint, centers
	 * mapController and adds a new overlay holding one marker; mapView and mapController must
	 * already be assigned when a fix arrives.
	 */
	private class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location loc) {
			if (loc != null) {
				location = loc;
				List<Overlay> mapOverlays = mapView.getOverlays();
				Drawable drawable = getResources().getDrawable(R.drawable.androidmarker);
				HelloItemizedOverlay itemizedoverlay = new HelloItemizedOverlay(drawable, Malfunction1.this);
				// These locals shadow the fields of the same name, so the fields Lat_double and
				// long_double are not updated here.
				double Lat_double = location.getLatitude();
				double long_double = location.getLongitude();
				// GeoPoint takes integer microdegrees: 25.2854 becomes 25285400, and the cast
				// truncates toward zero.
				int Lat = (int) (Lat_double * 1E6);
				int lon = (int) (long_double * 1E6);
				Toast.makeText(Malfunction1.this, "lat: " + Lat_double + " Long: " + long_double, Toast.LENGTH_LONG).show();
				GeoPoint p = new GeoPoint(Lat, lon);
				OverlayItem overlayitem = new OverlayItem(p, "", "");

				mapController.setCenter(p);
				itemizedoverlay.addOverlay(overlayitem);
				// Every fix adds a further overlay, and earlier markers stay on the map.
				mapOverlays.add(itemizedoverlay);
			}
		}

		public void onProviderDisabled(String provider) {}

		public void onProviderEnabled(String provider) {}

		public void onStatusChanged(String provider, int status, Bundle extras) {}
	}
	@Override
	protected void onDestroy() {
		// a dialog left showing would leak this screen's window
		if (progressDialog != null) progressDialog.dismiss();
		super.onDestroy();
	}
}
